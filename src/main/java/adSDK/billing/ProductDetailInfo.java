/*
 * Fills a product's price fields from the billing library's offer details.
 */
package adSDK.billing;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * A product's details as the game gets them: the one-time price for in-app products, the offers
 * for subscriptions.
 */
public class ProductDetailInfo {
    public String productId;
    public String productType;
    public String price;
    public long priceAmountMicros;
    public String priceCurrencyCode;
    public List<SubscriptionOfferDetailsInfo> subscriptionOfferDetails;

    /**
     * Null for products without a one-time offer, such as subscriptions; the price fields then
     * stay null and priceAmountMicros 0.
     */
    public void applyOneTimePurchaseOfferDetails(ProductDetails.OneTimePurchaseOfferDetails details) {
        if (details == null) {
            return;
        }
        price = details.getFormattedPrice();
        // Micros are millionths of the currency unit: 1990000 with USD is 1.99 dollars.
        priceAmountMicros = details.getPriceAmountMicros();
        priceCurrencyCode = details.getPriceCurrencyCode();
    }

    /**
     * A null list leaves subscriptionOfferDetails null rather than empty; otherwise each call
     * replaces the list with one entry per offer.
     */
    public void applySubscriptionOfferDetails(List<ProductDetails.SubscriptionOfferDetails> detailsList) {
        if (detailsList == null) {
            return;
        }
        subscriptionOfferDetails = new ArrayList<>();
        for (ProductDetails.SubscriptionOfferDetails details : detailsList) {
            subscriptionOfferDetails.add(new SubscriptionOfferDetailsInfo(details));
        }
    }
}
