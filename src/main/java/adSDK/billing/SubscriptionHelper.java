package adSDK.billing;

import com.android.billingclient.api.ProductDetails;

import java.time.Instant;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;

public class SubscriptionHelper {
    /**
     * The end of the current paid period, in ms. From the purchase time, each finite phase adds
     * its billing period (ISO-8601, e.g. P3D, P1W, P1M, P1Y) times its cycle count; an infinitely
     * recurring phase then renews its period until the time has passed now. Example: bought on
     * Jan 1 with a P3D trial (1 cycle) and then P1W, checked on Jan 12: Jan 4, 11, then Jan 18.
     */
    public static long getSubscriptionExpiryTime(long purchaseTimeMs, List<ProductDetails.PricingPhase> pricingPhases) {
        ZonedDateTime time = Instant.ofEpochMilli(purchaseTimeMs).atZone(ZoneOffset.UTC);
        long now = System.currentTimeMillis();
        for (ProductDetails.PricingPhase phase : pricingPhases) {
            Period period = Period.parse(phase.getBillingPeriod());
            if (phase.getRecurrenceMode() == ProductDetails.RecurrenceMode.INFINITE_RECURRING) {
                while (time.toInstant().toEpochMilli() <= now) {
                    time = time.plus(period);
                }
            } else {
                time = time.plus(period.multipliedBy(phase.getBillingCycleCount()));
            }
        }
        return time.toInstant().toEpochMilli();
    }
}
