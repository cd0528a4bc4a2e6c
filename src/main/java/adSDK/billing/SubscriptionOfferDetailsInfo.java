/*
 * Copies a subscription offer's ids and pricing phases out of the billing library into plain
 * fields.
 */
package adSDK.billing;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * One subscription offer: its base plan, its offer (null for the base plan itself) and its
 * pricing phases in order.
 */
public class SubscriptionOfferDetailsInfo {
    public String basePlanId;
    public String offerId;
    public List<PricingPhaseInfo> pricingPhases = new ArrayList<>();

    public SubscriptionOfferDetailsInfo(ProductDetails.SubscriptionOfferDetails details) {
        basePlanId = details.getBasePlanId();
        offerId = details.getOfferId();
        for (ProductDetails.PricingPhase phase : details.getPricingPhases().getPricingPhaseList()) {
            PricingPhaseInfo info = new PricingPhaseInfo();
            info.price = phase.getFormattedPrice();
            info.priceAmountMicros = phase.getPriceAmountMicros();
            info.priceCurrencyCode = phase.getPriceCurrencyCode();
            info.billingPeriod = phase.getBillingPeriod();
            info.billingCycleCount = phase.getBillingCycleCount();
            // Holds a ProductDetails.RecurrenceMode constant, the same kind of value
            // getSubscriptionExpiryTime compares with INFINITE_RECURRING.
            info.recurrenceMode = phase.getRecurrenceMode();
            pricingPhases.add(info);
        }
    }

    /**
     * A plain copy of one phase; billingPeriod stays an ISO-8601 string such as P1M, the form
     * getSubscriptionExpiryTime parses.
     */
    public static class PricingPhaseInfo {
        public String price;
        public long priceAmountMicros;
        public String priceCurrencyCode;
        public String billingPeriod;
        public int billingCycleCount;
        public int recurrenceMode;
    }
}
