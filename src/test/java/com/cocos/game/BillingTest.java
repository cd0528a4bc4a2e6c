/*
 * Exercises Play Billing from the catalog query to a finished purchase. A @Before step writes a
 * two-product catalog to a temp file: a one-time coin pack and a weekly subscription that opens
 * with a free phase. It names that file in the "billing.catalog" property, starts the activity and
 * asks for both products, so each test begins with the product list already sent to the scripts.
 * Purchases are injected by calling BillingHelper.onPurchasesUpdated directly. Results are read
 * from the BillingClient and Adjust logs and from the script messages, and SubscriptionHelper's
 * expiry arithmetic is also checked on its own.
 */
package com.cocos.game;

import static adSDK.E_AndroidEvent.*;
import static org.junit.Assert.*;

import adSDK.AppHelper;
import adSDK.GameConst;
import adSDK.billing.BillingHelper;
import adSDK.billing.SubscriptionHelper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;

public class BillingTest extends GameTestBase {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = Duration.ofDays(1).toMillis();
    /**
     * A free phase three days long that runs for a single cycle.
     */
    private static final String TRIAL = "{\"priceAmountMicros\":0,\"priceCurrencyCode\":\"USD\","
            + "\"billingPeriod\":\"P3D\",\"billingCycleCount\":1,\"recurrenceMode\":2}";
    /**
     * A weekly phase at 4,990,000 micros, that is 4.99 USD, with a cycle count of 0.
     */
    private static final String WEEK = "{\"priceAmountMicros\":4990000,\"priceCurrencyCode\":\"USD\","
            + "\"billingPeriod\":\"P1W\",\"billingCycleCount\":0,\"recurrenceMode\":1}";
    /**
     * coins_100 costs 990,000 micros ($0.99); vip_weekly has one offer, token tok-vip, whose
     * pricing phases are TRIAL then WEEK.
     */
    private static final String CATALOG = "[{\"productId\":\"coins_100\",\"productType\":\"inapp\",\"oneTimePurchaseOfferDetails\":"
            + "{\"formattedPrice\":\"$0.99\",\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"USD\"}},"
            + "{\"productId\":\"vip_weekly\",\"productType\":\"subs\",\"subscriptionOfferDetails\":[{\"basePlanId\":\"vipweekly\","
            + "\"offerToken\":\"tok-vip\",\"pricingPhases\":{\"pricingPhaseList\":[" + TRIAL + "," + WEEK + "]}}]}]";

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startWithCatalog() throws Exception {
        // writeString returns the path it wrote to, so the property holds the temp file's path
        // before start() reads it.
        System.setProperty("billing.catalog", Files.writeString(folder.newFile().toPath(), CATALOG).toString());
        start();
        assertTrue(AppHelper.isPurchaseReady());
        AppHelper.queryProductsInfo("{\"list\":[{\"productId\":\"coins_100\",\"productType\":\"inapp\"},"
                + "{\"productId\":\"vip_weekly\",\"productType\":\"subs\"}]}");
        // Runs the queued query callbacks, so the OnGotProductsList message is sent before a test
        // body starts.
        idle();
    }

    @Test
    public void productsArePricedAndAPurchaseTheUserCancelsIsReported() throws Exception {
        JSONObject coins = product("coins_100");
        assertEquals("$0.99", coins.getString("price"));
        assertEquals(990000, coins.getLong("priceAmountMicros"));
        assertEquals("USD", coins.getString("priceCurrencyCode"));
        JSONObject offer = product("vip_weekly").getJSONArray("subscriptionOfferDetails").getJSONObject(0);
        assertEquals("vipweekly", offer.getString("basePlanId"));
        StringBuilder phases = new StringBuilder();
        for (int i = 0; i < offer.getJSONArray("pricingPhases").length(); i++) {
            JSONObject p = offer.getJSONArray("pricingPhases").getJSONObject(i);
            phases.append(p.getString("billingPeriod")).append(' ').append(p.getLong("priceAmountMicros")).append(' ')
                    .append(p.getInt("billingCycleCount")).append(' ').append(p.getInt("recurrenceMode")).append(';');
        }
        // Each phase reads "period micros cycles recurrence;" in catalog order, so this is TRIAL
        // followed by WEEK.
        assertEquals("P3D 0 1 2;P1W 4990000 0 1;", phases.toString());

        // An inapp product with an empty third argument; the test expects errCode 1 and an empty
        // purchases list after the flow.
        AppHelper.toGooglePay("coins_100", "inapp", "");
        idle();
        JSONObject rsp = handled();
        assertEquals(1, rsp.getInt("errCode"));
        assertEquals(0, rsp.getJSONArray("purchases").length());

        // Querying owned purchases asks for both product types, and the count stays at 1, so the
        // query sends no HandlePurchase message beyond the one from the flow above.
        AppHelper.queryPurchasesAsync();
        idle();
        assertTrue(logs("BillingClient").containsAll(List.of("queryPurchasesAsync inapp", "queryPurchasesAsync subs")));
        assertEquals(1, count(EventID_HandlePurchase));
    }

    @Test
    public void aSubscriptionOfferIsChosenBySubIdAndAnUnknownOneIsRefused() throws Exception {
        AppHelper.toGooglePay("vip_weekly", "subs", "vip_weekly");
        idle();
        // Passing "vip_weekly" selects the catalog's only offer, whose token tok-vip goes to
        // launchBillingFlow.
        assertTrue(logs("BillingClient").contains("launchBillingFlow vip_weekly offerToken=tok-vip: cancelled"));
        // Clearing the logs keeps the launch line above from being seen by the later check that no
        // flow starts for an unknown offer.
        clearLogs();
        AppHelper.toGooglePay("vip_weekly", "subs", "no_such_offer");
        idle();
        assertEquals(4, handled().getInt("errCode"));
        assertFalse(logs("BillingClient").stream().anyMatch(m -> m.startsWith("launchBillingFlow")));
    }

    @Test
    public void aPaidCoinPackIsConsumedReportedAndTrackedWithItsRevenue() throws Exception {
        // The purchase time is now and purchaseState is 0; this body is the JSON that Purchase
        // parses.
        pay("{\"orderId\":\"GPA.1\",\"productId\":\"coins_100\",\"purchaseToken\":\"tok-coins\",\"purchaseTime\":"
                + System.currentTimeMillis() + ",\"purchaseState\":0,\"quantity\":1}");
        assertTrue(logs("BillingClient").contains("consumeAsync tok-coins"));
        JSONObject rsp = handled();
        assertEquals(0, rsp.getInt("errCode"));
        JSONObject bought = rsp.getJSONArray("purchases").getJSONObject(0);
        assertEquals("GPA.1", bought.getString("orderId"));
        assertEquals("tok-coins", bought.getString("token"));
        // The revenue 0.99 USD is the catalog's 990,000 micros divided by 1,000,000.
        assertTrue(logs("Adjust").stream().anyMatch(m -> m.startsWith("trackEvent token=" + GameConst.adjustEvent_iap_checkout)
                && m.contains("revenue=0.99 USD")));
    }

    @Test
    public void aPaidSubscriptionIsAcknowledgedAndItsExpirySent() throws Exception {
        // bought is ten days ago, so the three-day free phase ended seven days ago.
        long now = System.currentTimeMillis(), bought = now - 10 * DAY;
        pay("{\"orderId\":\"GPA.2\",\"productId\":\"vip_weekly\",\"purchaseToken\":\"tok-vip\",\"purchaseTime\":" + bought
                + ",\"purchaseState\":0,\"quantity\":1,\"acknowledged\":false}");
        assertTrue(logs("BillingClient").contains("acknowledgePurchase tok-vip"));
        assertEquals(0, handled().getInt("errCode"));
        JSONArray subs = new JSONArray(data(EventID_SubscriptionProducts));
        assertEquals(1, subs.length());
        assertEquals("vip_weekly", subs.getJSONObject(0).getString("productId"));
        long expiry = Long.parseLong(subs.getJSONObject(0).getString("expiresDateMS"));
        // Worked expiry: bought+3 days is now−7 days, and one more week is exactly now, which is
        // not after now. A further week gives now+7 days, that is bought+17 days.
        ZonedDateTime expected = ZonedDateTime.ofInstant(Instant.ofEpochMilli(bought), ZoneOffset.UTC).plusDays(3);
        while (expected.toInstant().toEpochMilli() <= now) {
            expected = expected.plusWeeks(1);
        }
        assertTrue(expiry > now && expiry <= now + 7 * DAY);
        assertEquals(expected.toInstant().toEpochMilli(), expiry);
    }

    @Test
    public void expiryEndsARunningTrialAndAddsCalendarMonths() {
        long bought = System.currentTimeMillis() - DAY;
        // One day into the three-day free phase, the expiry is that phase's end, bought+3 days,
        // with no week added.
        assertEquals(bought + 3 * DAY, SubscriptionHelper.getSubscriptionExpiryTime(bought, phases(TRIAL + "," + WEEK)));
        ZonedDateTime jan15 = ZonedDateTime.parse("2023-01-15T08:30:00Z");
        // Two cycles of P1M from 15 Jan 08:30 UTC land on 15 Mar 08:30, 59 days later, so months
        // are added by calendar rather than as fixed lengths.
        String months = "{\"billingPeriod\":\"P1M\",\"billingCycleCount\":2,\"recurrenceMode\":2}";
        assertEquals(ZonedDateTime.parse("2023-03-15T08:30:00Z").toInstant().toEpochMilli(),
                SubscriptionHelper.getSubscriptionExpiryTime(jan15.toInstant().toEpochMilli(), phases(months)));
    }

    /**
     * Clears the logs first, so each assertion after pay() sees only what this purchase produced;
     * response code 0 and the signature "sig" go with the purchase.
     */
    private void pay(String purchase) throws Exception {
        clearLogs();
        BillingHelper.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                List.of(new Purchase(purchase, "sig")));
        idle();
    }

    /**
     * Wraps the comma-separated phase objects in brackets, so Gson reads them as an array of
     * PricingPhase.
     */
    private static List<PricingPhase> phases(String json) {
        return List.of(new Gson().fromJson("[" + json + "]", PricingPhase[].class));
    }

    /**
     * Fails when no HandlePurchase message was sent; otherwise parses the last one's data.
     */
    private static JSONObject handled() throws Exception {
        assertNotNull(data(EventID_HandlePurchase));
        return new JSONObject(data(EventID_HandlePurchase));
    }

    /**
     * Searches every message. Messages other than OnGotProductsList are read as an empty list so
     * they match nothing, and the response holding the match must have errCode 0.
     */
    private static JSONObject product(String id) throws Exception {
        for (String[] m : messages()) {
            JSONObject rsp = new JSONObject(m[0].equals(EventID_OnGotProductsList.name()) ? m[1] : "{\"list\":[]}");
            for (int i = 0; i < rsp.getJSONArray("list").length(); i++) {
                if (rsp.getJSONArray("list").getJSONObject(i).getString("productId").equals(id)) {
                    assertEquals(0, rsp.getInt("errCode"));
                    return rsp.getJSONArray("list").getJSONObject(i);
                }
            }
        }
        throw new AssertionError("no product " + id + " sent");
    }
}
