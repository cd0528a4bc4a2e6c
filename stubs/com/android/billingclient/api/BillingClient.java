// Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api): lists products from the
// JSON file named by the system property "billing.catalog" and never takes a payment: every purchase flow
// ends as cancelled and nothing is owned. Answers are posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final String TAG = "BillingClient";

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
    }

    private PurchasesUpdatedListener listener;
    private boolean ready;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private final BillingClient client = new BillingClient();

        public Builder setListener(PurchasesUpdatedListener listener) {
            client.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return client;
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        Log.i(TAG, "startConnection");
        // Ready at once with no service binding, so setup always reports OK and
        // onBillingServiceDisconnected is never called.
        ready = true;
        post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails d : catalogue()) {
            for (QueryProductDetailsParams.Product p : params.productList) {
                if (p.productId.equals(d.getProductId()) && p.productType.equals(d.getProductType())) {
                    found.add(d);
                    break;
                }
            }
        }
        Log.i(TAG, "queryProductDetailsAsync " + params.productList.size() + " asked, " + found.size() + " found");
        post(() -> responseListener.onProductDetailsResponse(ok(), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
            Log.i(TAG, "launchBillingFlow " + p.productDetails.getProductId() + " offerToken=" + p.offerToken + ": cancelled");
        }
        // The listener always hears USER_CANCELED with no purchases, yet the call itself returns
        // OK, as Play Billing does once the flow has launched.
        post(() -> listener.onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingResponseCode.USER_CANCELED).setDebugMessage("no payment here").build(), null));
        return ok();
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        Log.i(TAG, "queryPurchasesAsync " + params.productType);
        // Always an empty list, unlike Play Billing, which returns the user's owned purchases.
        post(() -> responseListener.onQueryPurchasesResponse(ok(), new ArrayList<>()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Log.i(TAG, "consumeAsync " + params.purchaseToken);
        // Any token, even an unknown one, is reported consumed with OK.
        post(() -> responseListener.onConsumeResponse(ok(), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Log.i(TAG, "acknowledgePurchase " + params.purchaseToken);
        post(() -> responseListener.onAcknowledgePurchaseResponse(ok()));
    }

    private static List<ProductDetails> catalogue() {
        List<ProductDetails> products = new ArrayList<>();
        String name = System.getProperty("billing.catalog");
        if (name != null && Files.isRegularFile(Paths.get(name))) {
            try (Reader reader = Files.newBufferedReader(Paths.get(name))) {
                products.addAll(List.of(new Gson().fromJson(reader, ProductDetails[].class)));
            } catch (IOException e) {
                Log.w(TAG, "cannot read " + name, e);
            }
        }
        return products;
    }

    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
