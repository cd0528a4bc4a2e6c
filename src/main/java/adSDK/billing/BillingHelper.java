/*
 * Wraps the Google Play Billing client in one shared instance that connects to the store, looks up
 * product details, starts purchase flows and settles finished purchases. Every outcome goes to the
 * JavaScript side as Gson-serialised JSON through JSHelper.dispatchMsg. init must run first,
 * because connect builds the client from the Activity stored there. Any product details fetched
 * are cached in detailsMap, where consumePurchase, checkoutForAdjust and dispatchSubscriptionInfo
 * look them up. Purchases arrive through onPurchasesUpdated after a flow or through
 * queryPurchasesAsync. Both paths go through consumePurchase, which consumes one-time items or
 * acknowledges subscriptions, then reports the result, tracks revenue with Adjust and, for
 * subscriptions, sends expiry data.
 */
package adSDK.billing;

import adSDK.E_AndroidEvent;
import adSDK.GameConst;
import adSDK.JSHelper;
import adSDK.common.CustomLog;
import adSDK.common.ErrorInfo;
import adSDK.wrapper.ProductBaseInfoWrapper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The client is built with setListener(this), so every purchase flow result comes back to
 * onPurchasesUpdated on this single instance.
 */
public class BillingHelper implements PurchasesUpdatedListener {
    private static final String TAG = "BillingHelper";
    /**
     * The instance is created eagerly and keeps a reference to an Activity in view for its whole
     * life; the lint suppression covers that static reference.
     */
    @SuppressLint("StaticFieldLeak")
    private final static BillingHelper instance = new BillingHelper();
    /**
     * Null until the first connect builds it, then reused by every later connect and query for the
     * life of the singleton.
     */
    private BillingClient billingClient;
    /**
     * Set by init. connect uses it to build the client, and toGooglePay uses it to host the
     * purchase screen.
     */
    private Activity view;
    //ProductId --> ProductDetails
    private HashMap<String, ProductDetails> detailsMap = new HashMap<>();
    /**
     * Moves from None to Connecting when the client is first built, then to Connected or None when
     * setup finishes, and back to None on disconnect.
     */
    protected E_BillingHelperState state = E_BillingHelperState.None;
    /**
     * Read only in onBillingServiceDisconnected; while true, a disconnect does not schedule a
     * retry.
     */
    protected boolean isReconnecting = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the singleton; it
     * runs the delayed reconnect in connect.
     */
    private Handler handler = new Handler();

    /**
     * Builds one ProductDetailInfo per store entry, in the order received, copying the one-time
     * and subscription offer data; an empty list yields an empty response.
     */
    private QueryProductDetailListRsp productDetailsList2Rsp(@NonNull List<ProductDetails> details) {
        QueryProductDetailListRsp rsp = new QueryProductDetailListRsp();
        for (ProductDetails info : details) {
            ProductDetailInfo detailInfo = new ProductDetailInfo();
            detailInfo.productId = info.getProductId();
            detailInfo.productType = info.getProductType();
            detailInfo.applyOneTimePurchaseOfferDetails(info.getOneTimePurchaseOfferDetails());
            detailInfo.applySubscriptionOfferDetails(info.getSubscriptionOfferDetails());
            rsp.add(detailInfo);
        }
        return rsp;
    }

    /**
     * Every failure path calls this with a null purchase, so only the code and debug message are
     * set; a non-null purchase adds exactly one PurchaseResult entry.
     */
    private PurchaseRspObj billingInfo2Result(@NonNull BillingResult billingResult, Purchase purchase) {
        PurchaseRspObj result = new PurchaseRspObj();
        result.errCode = billingResult.getResponseCode();
        result.errMsg = billingResult.getDebugMessage();
        if (null != purchase) {
            PurchaseResult purchaseResult = new PurchaseResult();
            purchaseResult.quantity = purchase.getQuantity();
            purchaseResult.orderId = purchase.getOrderId();
            purchaseResult.productIds = purchase.getProducts();
            purchaseResult.token = purchase.getPurchaseToken();
            purchaseResult.purchaseTime = purchase.getPurchaseTime();
            purchaseResult.signature = purchase.getSignature();
            result.purchases.add(purchaseResult);
        }
        return result;
    }

    /**
     * Settles one PURCHASED purchase according to its product type. Null details return silently
     * and report nothing. The result reaches JS later, from the acknowledge or consume callback.
     */
    private void checkConsumePurchase(ProductDetails details, Purchase purchase, String productID) {

        if (details == null) return;

        // Any type other than INAPP takes the subscription path, which needs an acknowledgement
        // but no consume.
        if (!details.getProductType().equals(BillingClient.ProductType.INAPP)) {
            /* 订阅，只需要确认，不用消耗 */
            if (!purchase.isAcknowledged()) {
                // On failure, reports only the response code. On success, it tracks revenue,
                // reports the purchase, and then sends expiry data. That order means JS receives
                // the purchase message before the subscription message.
                AcknowledgePurchaseResponseListener acknowledgedListener = billingResult -> {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        CustomLog.w("BillingHelper onAcknowledgedResponse:" + billingResult.getResponseCode());
                        PurchaseRspObj result = billingInfo2Result(billingResult, null);
                        Gson gson = new Gson();
                        String res = gson.toJson(result);
                        JSHelper.dispatchMsg(E_AndroidEvent.EventID_HandlePurchase, res);
                        return;
                    }
                    // The literal "subs" is the string value of BillingClient.ProductType.SUBS, so
                    // doTrackPurchaseEvent takes its subscription branch.
                    checkoutForAdjust(purchase, "subs");
                    PurchaseRspObj result = billingInfo2Result(billingResult, purchase);
                    Gson gson = new Gson();
                    String res = gson.toJson(result);
                    JSHelper.dispatchMsg(E_AndroidEvent.EventID_HandlePurchase, res);
                    // details came from detailsMap, so the lookup inside dispatchSubscriptionInfo
                    // finds the same entry.
                    dispatchSubscriptionInfo(productID, purchase);
                    CustomLog.d("BillingHelper onAcknowledgedResponse productID:" + productID);
                    CustomLog.d("BillingHelper onAcknowledgedResponse getPurchaseToken:" + purchase.getPurchaseToken());
                    CustomLog.d("BillingHelper onAcknowledgedResponse getSignature:" + purchase.getSignature());
                    CustomLog.d("BillingHelper onAcknowledgedResponse oriJson:" + purchase.getOriginalJson());
                };

                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                // With no client, neither the request nor the callback runs, so JS gets no message
                // for this purchase.
                if (billingClient != null) {
                    CustomLog.d("BillingHelperacknowledgePurchase productID:" + productID);
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgedListener);
                }
            } else {
                // An already acknowledged subscription, for example one found again by
                // queryPurchasesAsync, only resends its expiry data; no purchase message and no
                // revenue event are produced.
                dispatchSubscriptionInfo(productID, purchase);
            }
        } else {
            /*道具，需要消耗 */
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            // Consuming uses up the one-time item so it can be bought again; the purchase is
            // reported to JS only from this callback.
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                    // A failed consume reports the code and message with an empty purchase
                    // payload, and the purchase stays unconsumed.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        CustomLog.w("BillingHelper onConsumeResponse:" +
                                billingResult.getResponseCode() +
                                " token:" + purchaseToken);
                        CustomLog.w("BillingHelper onConsumeResponse:" +
                                billingResult.getDebugMessage() +
                                " token:" + purchaseToken);
                        PurchaseRspObj result = billingInfo2Result(billingResult, null);
                        Gson gson = new Gson();
                        String res = gson.toJson(result);
                        JSHelper.dispatchMsg(E_AndroidEvent.EventID_HandlePurchase, res);
                        return;
                    }
                    // Revenue is tracked only after a successful consume, so a failed consume
                    // never produces an Adjust event.
                    checkoutForAdjust(purchase, "inapp");
                    PurchaseRspObj result = billingInfo2Result(billingResult, purchase);
                    Gson gson = new Gson();
                    String res = gson.toJson(result);
                    JSHelper.dispatchMsg(E_AndroidEvent.EventID_HandlePurchase, res);
                    CustomLog.d("BillingHelperonConsumeResponse getPurchaseToken:" + purchase.getPurchaseToken());
                    CustomLog.d("BillingHelperonConsumeResponse getSignature:" + purchase.getSignature());
                    CustomLog.d("BillingHelperonConsumeResponse oriJson:" + purchase.getOriginalJson());
                }
            };
            // As with acknowledging, a null client means no consume and no report.
            if (billingClient != null) {
                billingClient.consumeAsync(consumeParams, listener);
            }
        }
    }

    /**
     * Reports revenue for a purchase, using cached details when present. Otherwise it queries the
     * store with the given type; that query's result is used once and is not added to detailsMap.
     */
    private void checkoutForAdjust(Purchase purchase, String productType) {
        // Only the first product id of the purchase is looked up, so a purchase with several
        // products is tracked by its first one.
        String productID = purchase.getProducts().get(0);
        ProductDetails details = getDetailsFromMap(productID);
        if (details != null) {
            CustomLog.d("checkoutForAdjust cache details hit:" + productID);
            doTrackPurchaseEvent(details, purchase, productType);
        } else {
            CustomLog.d("checkoutForAdjust cache details not hit, start query:" + productID);
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productID)
                    .setProductType(productType)
                    .build());
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(products)
                            .build();
            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                             @NonNull List<ProductDetails> details) {
                            // The response code is not checked; only an empty result stops
                            // tracking, and then silently.
                            if (details.isEmpty()) return;
                            ProductDetails productDetails = details.get(0);
                            doTrackPurchaseEvent(productDetails, purchase, productType);
                        }
                    }
            );
        }
    }

    /**
     * Shared entry for flow results and restored purchases. Only PURCHASED purchases go on;
     * pending ones, allowed by enablePendingPurchases, and other states are ignored here.
     */
    private void consumePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            String productID = purchase.getProducts().get(0);
            ProductDetails details = getDetailsFromMap(productID);
            // On a cache miss the type cannot be read from the Purchase, so it is chosen from the
            // fixed id set in isSubsType. For example, "vip_monthly" is queried as SUBS and any
            // other id as INAPP.
            if (null == details) {
                String productType = BillingClient.ProductType.INAPP;
                if (isSubsType(productID)) {
                    productType = BillingClient.ProductType.SUBS;
                }
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productID)
                        .setProductType(productType)
                        .build());

                QueryProductDetailsParams queryProductDetailsParams = builder
                        .setProductList(products)
                        .build();
                billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                                 @NonNull List<ProductDetails> details) {
                                // The response is cached before the lookup. If the store returned
                                // nothing for this id, newlyDetails is null and
                                // checkConsumePurchase returns without reporting anything.
                                detailMapUpdate(details);
                                ProductDetails newlyDetails = getDetailsFromMap(productID);
                                checkConsumePurchase(newlyDetails, purchase, productID);
                            }
                        });
            } else {
                checkConsumePurchase(details, purchase, productID);
            }
        }
    }

    /**
     * Stores each entry by product id. Both branches amount to a put, so a later response
     * overwrites an earlier one for the same id.
     */
    private void detailMapUpdate(List<ProductDetails> details) {
        for (ProductDetails detail : details) {
            if (!detailsMap.containsKey(detail.getProductId())) {
                detailsMap.put(detail.getProductId(), detail);
            } else {
                detailsMap.replace(detail.getProductId(), detail);
            }
        }
    }

    /**
     * Always sends a JSON list to JS. It holds one SubscriptionObj when the first offer matches
     * the product id and an expiry was computed; otherwise it is an empty list "[]".
     */
    private void dispatchSubscriptionInfo(String productID, Purchase purchase) {
        SubscriptionObj obj = new SubscriptionObj();
        List<SubscriptionObj> list = new ArrayList<>();
        obj.productId = productID;
        // Depends on detailsMap holding this product id; both callers reach here with details
        // taken from that map.
        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = getDetailsFromMap(productID).getSubscriptionOfferDetails();
        if (null != subscriptionOfferDetails) {
            // Only the first subscription offer is examined; later offers never contribute an
            // expiry.
            ProductDetails.SubscriptionOfferDetails subsDetails = subscriptionOfferDetails.get(0);
            // Underscores are removed so that an id such as "vip_monthly" can also match a base
            // plan written "vipmonthly".
            String id = productID.replace("_", "");
            // Three forms are accepted: base plan equals the raw id, offer id equals the raw id,
            // or base plan equals the id without underscores.
            if (subsDetails.getBasePlanId().equals(productID)
                    || productID.equals(subsDetails.getOfferId())
                    || subsDetails.getBasePlanId().equals(id)) {
                // The value from SubscriptionHelper, based on the purchase time and the offer's
                // pricing phases, is stored as a string through concatenation with "".
                obj.expiresDateMS = "" + SubscriptionHelper.getSubscriptionExpiryTime(purchase.getPurchaseTime(),
                        subsDetails.getPricingPhases().getPricingPhaseList());
            }
        }
        // expiresDateMS stays null when no match was found, so the list is sent empty.
        if (null != obj.expiresDateMS) {
            list.add(obj);
        }
        Gson gson = new Gson();
        String res = gson.toJson(list);
        JSHelper.dispatchMsg(E_AndroidEvent.EventID_SubscriptionProducts, res);
    }

    /**
     * Sends at most one Adjust event, and only when the checkout event token is non-null and
     * non-empty. Types other than INAPP and SUBS send nothing.
     */
    private void doTrackPurchaseEvent(ProductDetails details, Purchase purchase, String productType) {
        if (null != GameConst.adjustEvent_iap_checkout &&
                !GameConst.adjustEvent_iap_checkout.isEmpty()) {
            AdjustEvent adjustEvent = new AdjustEvent(GameConst.adjustEvent_iap_checkout);
            if (productType.equals(BillingClient.ProductType.INAPP)) {
                ProductDetails.OneTimePurchaseOfferDetails detailsInfo = details.getOneTimePurchaseOfferDetails();
                if (detailsInfo != null) {
                    adjustEvent.setProductId(details.getProductId());
                    // Prices arrive in micros. For example, 1990000 micros divided by 1000000
                    // gives a revenue of 1.99 in the offer's currency.
                    adjustEvent.setRevenue(detailsInfo.getPriceAmountMicros() / 1000000d, detailsInfo.getPriceCurrencyCode());
                    adjustEvent.setPurchaseToken(purchase.getPurchaseToken());
                    adjustEvent.setOrderId(purchase.getOrderId());
                    Adjust.trackEvent(adjustEvent);
                }
            } else if (productType.equals(BillingClient.ProductType.SUBS)) {

                List<ProductDetails.SubscriptionOfferDetails> detailsList = details.getSubscriptionOfferDetails();
                if (null != detailsList) {

                    // Starting values: if every phase is free, priceMicros stays 0 and the check
                    // below sends no event.
                    String currency = "";
                    long priceMicros = 0;

                    // Walks every phase of every offer. priceMicros ends as the last phase's
                    // amount, and currency as that of the last non-zero phase. Example: phases [0
                    // (trial), 4990000 USD] give a revenue of 4.99 USD.
                    for (ProductDetails.SubscriptionOfferDetails detailsInfo : detailsList) {
                        List<ProductDetails.PricingPhase> pricingPhaseList = detailsInfo.getPricingPhases().getPricingPhaseList();
                        for (ProductDetails.PricingPhase priceInfo : pricingPhaseList) {
                            priceMicros = priceInfo.getPriceAmountMicros();
                            if (priceMicros != 0) {
                                currency = priceInfo.getPriceCurrencyCode();
                            }
                        }
                    }
                    // Decided by the last phase walked: a zero there means no event, even if an
                    // earlier phase had a price.
                    if (priceMicros > 0) {
                        adjustEvent.setProductId(details.getProductId());
                        adjustEvent.setRevenue(priceMicros / 1000000d, currency);
                        adjustEvent.setPurchaseToken(purchase.getPurchaseToken());
                        adjustEvent.setOrderId(purchase.getOrderId());
                        Adjust.trackEvent(adjustEvent);
                    }
                }
            }
        }
    }

    /**
     * Failure object for errors found locally rather than returned by the store; it carries no
     * purchase.
     */
    private PurchaseRspObj errorBillingRspObj(int errCode, String errMsg) {
        PurchaseRspObj purchaseRspObj = new PurchaseRspObj();
        purchaseRspObj.errCode = errCode;
        purchaseRspObj.errMsg = errMsg;
        return purchaseRspObj;
    }

    /**
     * Returns null when the id has never been cached by detailMapUpdate.
     */
    private ProductDetails getDetailsFromMap(String productID) {
        return detailsMap.get(productID);
    }


    /**
     * Always the same eagerly created instance.
     */
    public static BillingHelper getInstance() {
        return instance;
    }

    /**
     * Returns the token of the first offer whose offer id or base plan id equals offerId. Returns
     * null when the product has no subscription offers or none match. offerId must be non-null
     * because equals is called on it.
     */
    private String getOfferTokenForId(ProductDetails details, String offerId) {
        List<ProductDetails.SubscriptionOfferDetails> detailsList = details.getSubscriptionOfferDetails();

        if (null != detailsList) {
            for (ProductDetails.SubscriptionOfferDetails detailsInfo : detailsList) {
                if (offerId.equals(detailsInfo.getOfferId()) ||
                        offerId.equals(detailsInfo.getBasePlanId())) {
                    return detailsInfo.getOfferToken();
                }
            }
        }
        return null;
    }

    /**
     * Fixed set of three ids; consumePurchase treats any other uncached id as INAPP.
     */
    private boolean isSubsType(String productID) {
        return productID.equals("vip_weekly") || productID.equals("vip_monthly") || productID.equals("vip_yearly");
    }

    /**
     * Returns early while state is Connecting, so a repeated call during the first setup does
     * nothing. Otherwise it builds the client once and calls startConnection on every call. During
     * a retry the client already exists, so state stays None until setup finishes.
     */
    public void connect() {
        if (state == E_BillingHelperState.Connecting) {
            return;
        }
        CustomLog.d("BillingHelper connect");
        if (billingClient == null) {
            // view must already be set by init, since the builder needs an Activity context.
            billingClient = BillingClient.newBuilder(view)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
            state = E_BillingHelperState.Connecting;
        }

        // One listener per startConnection call; both callbacks update state, which getState
        // exposes.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                CustomLog.d("BillingHelper onBillingServiceDisconnected");
                // Clearing state here lets the scheduled connect pass the Connecting guard.
                state = E_BillingHelperState.None;
                if (isReconnecting) {
                    return;
                }
                // Each disconnect schedules one retry after 2000 ms on handler, and the retry
                // calls connect again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connect();
                    }
                }, 2000);

            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Any non-OK setup result leaves state None; there is no automatic retry unless
                // the service later disconnects.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    state = E_BillingHelperState.Connected;
                } else {
                    state = E_BillingHelperState.None;
                }
                CustomLog.d("BillingHelper onBillingSetupFinished:" + billingResult.getResponseCode());
                // Every setup result, success included, goes to JS as ErrorInfo JSON so the caller
                // learns whether billing is usable.
                ErrorInfo info = new ErrorInfo(billingResult.getResponseCode(), billingResult.getDebugMessage(), null);
                JSHelper.dispatchMsg(E_AndroidEvent.EventID_BillingConnectRsp, info.toJsonString());
            }
        });
    }

    /**
     * Lets callers check for Connected before querying or buying.
     */
    public E_BillingHelperState getState() {
        return state;
    }

    /**
     * Must be called before any other method, because connect and toGooglePay use the stored
     * Activity.
     */
    public void init(Activity activity) {
        this.view = activity;
        CustomLog.d("BillingHelper init");
        connect();
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // A null list is reported as a failure with only the code, even if the code is OK; a user
        // cancel typically arrives this way.
        if (purchases == null) {
            PurchaseRspObj result = billingInfo2Result(billingResult, null);
            Gson gson = new Gson();
            String res = gson.toJson(result);
            JSHelper.dispatchMsg(E_AndroidEvent.EventID_HandlePurchase, res);
            CustomLog.e("BillingHelper onPurchasesUpdated: purchases is null, errCode:" + result.errCode);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchases) {
                consumePurchase(purchase);
                CustomLog.d("purchase.getPurchaseState():" + purchase.getPurchaseState());
            }
        } else {
            // A non-OK code with a list present is reported the same way as a null list, and the
            // purchases are not processed.
            PurchaseRspObj result = billingInfo2Result(billingResult, null);
            Gson gson = new Gson();
            String res = gson.toJson(result);
            JSHelper.dispatchMsg(E_AndroidEvent.EventID_HandlePurchase, res);
            CustomLog.e("BillingHelper onPurchasesUpdated: purchases is null, errCode:" + result.errCode);
        }
        CustomLog.d("BillingHelper onPurchasesUpdated:" + billingResult.getResponseCode());
    }

    /**
     * Uses billingClient directly, so connect must already have built it. The converted list is
     * sent to JS first and the details are cached afterwards.
     */
    public void queryProductsDetails(QueryProductDetailsParams params) {
        billingClient.queryProductDetailsAsync(
                params,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                         @NonNull List<ProductDetails> list) {
                        QueryProductDetailListRsp rsp = productDetailsList2Rsp(list);
                        rsp.errCode = billingResult.getResponseCode();
                        rsp.errMsg = billingResult.getDebugMessage();
                        Gson gson = new Gson();
                        String res = gson.toJson(rsp);
                        JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnGotProductsList, res);
                        detailMapUpdate(list);
                    }
                }
        );
    }

    /**
     * INAPP and SUBS ids are queried separately, so JS may receive several OnGotProductsList
     * messages for one call.
     */
    public void queryProductsInfo(List<ProductBaseInfoWrapper> idList) {
        queryProductsInfo_INAPP(idList);
        queryProductsInfo_SUBS(idList);
    }

    /**
     * All INAPP ids go into one batched query. When there are none, an OK response with an empty
     * list is still sent so JS always gets a reply.
     */
    public void queryProductsInfo_INAPP(List<ProductBaseInfoWrapper> idList) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
        for (int i = 0; i < idList.size(); ++i) {
            ProductBaseInfoWrapper wrapper = idList.get(i);
            if (wrapper.productType.equals(BillingClient.ProductType.INAPP)) {
                products.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(wrapper.productId)
                                .setProductType(wrapper.productType)
                                .build()
                );
            }
        }
        if (products.isEmpty()) {
            QueryProductDetailListRsp rsp = new QueryProductDetailListRsp();
            rsp.errCode = BillingClient.BillingResponseCode.OK;
            Gson gson = new Gson();
            String res = gson.toJson(rsp);
            JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnGotProductsList, res);
        } else {
            QueryProductDetailsParams queryProductDetailsParams =
                    builder.setProductList(products)
                            .build();
            queryProductsDetails(queryProductDetailsParams);
        }
    }

    /**
     * Each SUBS id gets its own query, so N subscription ids yield N separate messages; no ids
     * means no message at all.
     */
    public void queryProductsInfo_SUBS(List<ProductBaseInfoWrapper> idList) {
        for (int i = 0; i < idList.size(); ++i) {
            ProductBaseInfoWrapper wrapper = idList.get(i);
            if (wrapper.productType.equals(BillingClient.ProductType.SUBS)) {
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
                products.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(wrapper.productId)
                                .setProductType(wrapper.productType)
                                .build());

                QueryProductDetailsParams queryProductDetailsParams =
                        builder.setProductList(products)
                                .build();
                queryProductsDetails(queryProductDetailsParams);
            }
        }
    }

    /**
     * Does nothing unless the client exists and is ready. Restores owned purchases of both types,
     * each handled by consumePurchase; non-OK responses are dropped without any message.
     */
    public void queryPurchasesAsync() {
        if (billingClient != null && billingClient.isReady()) {

            PurchasesResponseListener listener_in_app = new PurchasesResponseListener() {
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Returning on an empty list has the same effect as looping over nothing.
                        if (purchases.isEmpty()) return;
                        for (Purchase purchase : purchases) {
                            consumePurchase(purchase);
                        }
                    }
                }
            };
            // Already acknowledged subscriptions found here only resend expiry data through
            // checkConsumePurchase.
            PurchasesResponseListener listener_subs = new PurchasesResponseListener() {
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (Purchase purchase : purchases) {
                            CustomLog.d("BillingHelper Query Purchases Async:" + purchase.getOriginalJson());
                            consumePurchase(purchase);
                        }
                    }
                }
            };

            // query in-app purchases
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    listener_in_app
            );
            // query sub purchase
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                    listener_subs
            );
        }
    }

    /**
     * Fetches details for one product, caches them, then opens the purchase screen on the stored
     * Activity. The final result arrives through onPurchasesUpdated; only setup failures are
     * reported from here.
     */
    public void toGooglePay(String productID, String productType, String subId) {
        CustomLog.d("BillingHelper toGooglePay, id:" + productID +
                " type:" + productType +
                " subId:" + subId);
        // subId must be non-null. Underscores are stripped before matching, for example
        // "vip_monthly" becomes "vipmonthly".
        subId = subId.replace("_", "");
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        products.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productID)
                        .setProductType(productType)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();
        // Java requires an effectively final copy for the anonymous listener, since subId was
        // reassigned above.
        final String finalSubId = subId;
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                         @NonNull List<ProductDetails> details) {
                        // Caching before launching means consumePurchase later finds these details
                        // without another query.
                        detailMapUpdate(details);
                        if (!details.isEmpty()) {
                            ProductDetails productDetails = details.get(0);
                            List<BillingFlowParams.ProductDetailsParams> productParams = new ArrayList<>();
                            // For subscriptions, the flow needs the offer token of the offer
                            // chosen by subId; INAPP needs none.
                            if (productType.equals(BillingClient.ProductType.SUBS)) {
                                String offerToken = getOfferTokenForId(productDetails, finalSubId);
                                // No offer or base plan matched, so ITEM_UNAVAILABLE is reported
                                // and no flow is launched.
                                if (null == offerToken) {
                                    PurchaseRspObj result = errorBillingRspObj(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
                                            "offerToken is empty [subId]:" + finalSubId);
                                    Gson gson = new Gson();
                                    String res = gson.toJson(result);
                                    JSHelper.dispatchMsg(E_AndroidEvent.EventID_HandlePurchase, res);
                                    return;
                                } else {
                                    CustomLog.d("BillingHelper toGooglePay, setOfferToken subId:" + finalSubId + ",offerToken:" + offerToken);
                                    productParams.add(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(productDetails)
                                                    .setOfferToken(offerToken)
                                                    .build()
                                    );
                                }
                            } else {
                                productParams.add(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .build()
                                );
                            }
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productParams)
                                    .build();
                            // launchBillingFlow returns as soon as the screen opens or fails to. A
                            // non-OK code here is reported at once, while a completed purchase
                            // comes later through onPurchasesUpdated.
                            BillingResult result = billingClient.launchBillingFlow(view, billingFlowParams);
                            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {

                                PurchaseRspObj result2 = billingInfo2Result(result, null);
                                Gson gson = new Gson();
                                String res = gson.toJson(result2);
                                JSHelper.dispatchMsg(E_AndroidEvent.EventID_HandlePurchase, res);
                            }

                        } else {
                            // Unknown product: the query's own code is reported with no purchase,
                            // which can be OK with an empty payload.
                            PurchaseRspObj result = billingInfo2Result(billingResult, null);
                            Gson gson = new Gson();
                            String res = gson.toJson(result);
                            JSHelper.dispatchMsg(E_AndroidEvent.EventID_HandlePurchase, res);
                        }

                    }
                });
    }
}
