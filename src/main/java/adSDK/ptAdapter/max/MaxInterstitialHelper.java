/*
 * Loads one interstitial ad slot, shows it when the game asks, and reports each outcome to the
 * script side as JSHelper events. All state lives in one shared instance, and initialize must run
 * before anything loads; a preload asked for earlier waits until then. reqShowAd stores the
 * request in isReqShow and adPlacement. The request is then settled by a display, a display
 * failure, a second load failure or the timeout checker, and each of these clears isReqShow.
 * Hidden or failed displays start a new load, and failed loads retry through the main handler.
 */
package adSDK.ptAdapter.max;

import adSDK.E_AndroidEvent;
import adSDK.GameConst;
import adSDK.JSHelper;
import adSDK.common.CustomLog;
import adSDK.common.E_AdState;
import adSDK.common.MainHandler;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.annotation.NonNull;

import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.TimeUnit;

/**
 * Registered as listener on its own ad object, so the load and display callbacks below update the
 * same fields that reqShowAd and showAd read.
 */
public class MaxInterstitialHelper implements MaxAdViewAdListener {
    /**
     * The single instance returned by getInstance; after initialize it holds an Activity in a
     * static field, which the lint suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    static private final MaxInterstitialHelper instance = new MaxInterstitialHelper();

    private Activity gameView;
    private MaxInterstitialAd mAdView;

    /**
     * Load failures since the last success; onAdLoaded resets it to 0, and so does every second
     * consecutive failure.
     */
    private int retryAttempt;
    /**
     * Goes None, then Loading in loadAd, Loaded in onAdLoaded and Showing in showAd; it only
     * leaves Showing when a later loadAd sets Loading.
     */
    private E_AdState state = E_AdState.None;
    /**
     * True while a game request waits for an answer; onAdLoaded reads it to show the ad as soon as
     * a load completes.
     */
    private boolean isReqShow = false;
    /** Numbers the show requests, so a timeout checker acts only for the request that armed it. */
    private int reqShowCount = 0;
    /**
     * Set when preload runs before initialize, so initialize can start that load.
     */
    private boolean isLoadOnInitialize = false;
    private MyMaxAdEventListener adEventListener;
    /**
     * Static, and cleared by the first loadAd, so only that first load asks for an Amazon bid.
     */
    private static boolean isFirstLoad=true;
    static public MaxInterstitialHelper getInstance() {
        return instance;
    }

    /**
     * Sets Showing at once on the caller's thread, so a second request is refused, then shows on
     * the UI thread. If the ad is not ready it reports a display failure, drops the request and
     * placement, and reloads, which moves the state back to Loading.
     */
    private void showAd() {
        state = E_AdState.Showing;
        gameView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdView==null || !mAdView.isReady()){
                    JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnInterstitialDisplayFailed);
                    isReqShow = false;
                    adPlacement = null;
                    loadAd();
                    CustomLog.d("showAd Inter fail EventID_OnInterstitialDisplayFailed");
                }else {
                    if (adPlacement == null) {
                        mAdView.showAd(gameView);
                    } else {
                        CustomLog.d("showAd Inter adPlacement:" + adPlacement);
                        mAdView.showAd(adPlacement, gameView);
                    }
                }
                // A shown ad keeps isReqShow until onAdDisplayed or onAdDisplayFailed answers it.
            }
        });
    }

    /**
     * Stores the activity that isInitialized checks, builds the ad for GameConst.maxInterstitialId
     * and wires this class as listener and the shared event listener as revenue listener.
     */
    public void initialize(Activity context) {
        gameView = context;
        adEventListener=new MyMaxAdEventListener(gameView);
        mAdView = new MaxInterstitialAd(GameConst.maxInterstitialId);
        mAdView.setListener(this);
        mAdView.setRevenueListener(adEventListener);

        // Starts a preload that was asked for before initialization.
        if(isLoadOnInitialize)preload();
    }

    public boolean isAdReady() {
        if (isInitialized()) {
            if (mAdView != null && mAdView.isReady()) {
                return true;
            }
        }
        return false;
    }
    public boolean isInitialized(){
        return gameView!=null;
    }
    /**
     * On the first call with a non-empty APS slot it requests an Amazon bid first and hands MAX
     * either the response or the error as a local extra, so the MAX load runs in both outcomes;
     * later calls load directly.
     */
    protected void loadAd() {
        state=E_AdState.Loading;
        if(isFirstLoad){
            String APS_Video_Interstitial=GameConst.APS_Video_Interstitial;
            if(APS_Video_Interstitial!=null&&!APS_Video_Interstitial.isEmpty()){
                CustomLog.d("amazon ads interstitial load");
                DTBAdNetworkInfo dtbAdNetworkInfo = new DTBAdNetworkInfo(ApsAdNetwork.MAX);
                DTBAdRequest loader = new DTBAdRequest(gameView, dtbAdNetworkInfo);
                loader.setSizes(new DTBAdSize.DTBInterstitialAdSize(GameConst.APS_Video_Interstitial));
                loader.loadAd(new DTBAdCallback() {
                    @Override
                    public void onFailure(AdError adError) {
                        // handle ad request failure
                        CustomLog.d("amazon ads interstitial load failure [error code]:"+adError.getCode()+",[error message]:"+adError.getMessage());
                        mAdView.setLocalExtraParameter("amazon_ad_error", adError);
                        mAdView.loadAd();
                    }

                    @Override
                    public void onSuccess(final DTBAdResponse dtbAdResponse) {
                        // pass the Amazon bid to MAX before loading
                        CustomLog.d("amazon ads interstitial load success");
                        mAdView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                        mAdView.loadAd();
                    }
                });
            }else{
                mAdView.loadAd();
            }
        }else{
            mAdView.loadAd();
        }
        // Cleared before the Amazon callback arrives, so a loadAd in the meantime loads without a
        // bid.
        isFirstLoad=false;
        CustomLog.d("[inter] loadAd");
    }

    @Override
    public void onAdExpanded(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(@NonNull MaxAd ad) {

    }

    /**
     * Forwards the click to the shared event listener and sends network, ad unit and revenue as a
     * JSON string, the same payload the display, hide and load callbacks build.
     */
    @Override
    public void onAdClicked(@NonNull MaxAd ad) {
        adEventListener.onAdClicked(ad);
        String EventInfo = String.format(
                "{\"source\":\"%s\",\"adUnit\":\"%s\",\"currency\":\"%f\"}",
                ad.getNetworkName(), ad.getAdUnitId(), ad.getRevenue()
        );
        JSHelper.dispatchMsg(E_AndroidEvent.EventID_MaxSDK_I_AdClick ,EventInfo);
    }

    /**
     * Reports only when a request is pending, so a failure with no waiting caller stays silent; it
     * always reloads so the slot leaves Showing.
     */
    @Override
    public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
        if (isReqShow) {
            isReqShow = false;
            JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnInterstitialDisplayFailed,error.getMessage());
            adPlacement=null;
        }
        loadAd();
        CustomLog.d("Interstitial onAdDisplayFailed" + error.getMessage());
    }
    /**
     * Placement for the pending show, read on the UI thread by showAd; the outcome paths reset it
     * so a later unnamed show does not reuse it.
     */
    public String adPlacement=null;
    /**
     * Clearing isReqShow here also disarms the timeout checker for this request; adPlacement stays
     * set until onAdHidden.
     */
    @Override
    public void onAdDisplayed(@NonNull MaxAd ad) {
        CustomLog.d("[inter] Interstitial onAdDisplayed");
        String EventInfo = String.format(
                "{\"source\":\"%s\",\"adUnit\":\"%s\",\"currency\":\"%f\"}",
                ad.getNetworkName(), ad.getAdUnitId(), ad.getRevenue()
        );
        JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnInterstitialDisplayed,EventInfo);
        isReqShow = false;
        adEventListener.onAdShow(ad);

    }

    /**
     * Closing the ad ends the show: the placement is cleared and a reload starts, which takes
     * state out of Showing.
     */
    @Override
    public void onAdHidden(@NonNull MaxAd ad) {
        CustomLog.d("[inter] Interstitial onAdHidden");
        String EventInfo = String.format(
                "{\"source\":\"%s\",\"adUnit\":\"%s\",\"currency\":\"%f\"}",
                ad.getNetworkName(), ad.getAdUnitId(), ad.getRevenue()
        );
        JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnInterstitialClosed,EventInfo);
        adPlacement=null;
        //auto reload
        loadAd();
    }

    /**
     * Traced: the first failure makes retryAttempt 1 and waits 2^1 = 2 s; the second makes it 2,
     * reports the failure to a waiting caller, resets the count to 0 and waits 2^0 = 1 s. Every
     * failure posts a retry on the main handler.
     */
    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        retryAttempt++;
        if (retryAttempt >= 2) {
            retryAttempt=0;
            if (isReqShow) {
                JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnInterstitialLoadFailed,error.getMessage());
                isReqShow = false;
                adPlacement=null;
            }
        }
        // exponential backoff, capped at 8 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(3, retryAttempt)));
        MainHandler.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayMillis);
        CustomLog.e("[inter] onAdLoadFailed:" + adUnitId);
        CustomLog.e("[inter] onAdLoadFailed:" + error.getMessage());
    }

    /**
     * With no pending request the loaded ad waits for reqShowAd; otherwise it is shown at once and
     * the Loaded event is sent after showAd is called.
     */
    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {
        CustomLog.d("[inter] Interstitial onAdLoaded"+ad.getAdUnitId() +"," +ad.getNetworkName()+","+ad.getRevenue());
        retryAttempt=0;
        state = E_AdState.Loaded;
        if (!isReqShow) {
            return;
        }
        showAd();
        String EventInfo = String.format(
                "{\"source\":\"%s\",\"adUnit\":\"%s\",\"currency\":\"%f\"}",
                ad.getNetworkName(), ad.getAdUnitId(), ad.getRevenue()
        );

        JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnInterstitialLoaded,EventInfo);
    }

    /**
     * Before initialize it only records the wish; after it, the load runs on the UI thread.
     */
    public void preload() {
        if(!isInitialized()){
            isLoadOnInitialize=true;
            return;
        }
        gameView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
    }
    /**
     * Refuses with LoadFailed before initialize and with DisplayFailed while Showing; otherwise it
     * records the request and shows now if Loaded. While Loading it only arms the timeout and lets
     * the running load or retry finish, and from None it also starts a load.
     */
    public void reqShowAd(String adPlacement) {
        if (!isInitialized()) {
            CustomLog.d("[inter] EventID_InterstitialNotInitialize");
            JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnInterstitialLoadFailed);
            this.adPlacement=null;
        }else {
            CustomLog.d("[inter] showAd");
            if (state == E_AdState.Showing) {
                CustomLog.d("[inter] state == E_AdState.Showing");
                JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnInterstitialDisplayFailed);
                this.adPlacement=null;
            } else {
                isReqShow = true;
                // Captured by the timeout runnable; a newer request raises the counter, so
                // checkers armed by older requests do nothing.
                final int reqId = ++reqShowCount;
                this.adPlacement = adPlacement;
                if (state == E_AdState.Loaded) {
                    CustomLog.d("[inter] state == E_AdState.Loaded");
                    showAd();
                    return;
                }
                // Fires after GameConst.adTimeout. It reports a timeout only if this is still the
                // latest request, no ad is showing, and no display, display failure or load
                // failure has cleared isReqShow by then.
                MainHandler.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CustomLog.d("[inter] Time out checker");
                        if (isReqShow && reqId == reqShowCount && state != E_AdState.Showing) {
                            isReqShow = false;
                            JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnInterstitialTimeout);
                            MaxInterstitialHelper.this.adPlacement = null;
                        }
                    }
                }, GameConst.adTimeout);
                if (state == E_AdState.None) {
                    CustomLog.d("[inter] state == E_AdState.None");
                    loadAd();
                }
            }

        }
    }
}
