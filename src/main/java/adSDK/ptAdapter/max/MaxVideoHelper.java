/*
 * Loads one rewarded video slot, shows it on request and reports loading, display, reward and
 * close to the script side as JSHelper events. One shared instance holds the state, and initialize
 * must come before any load. reqShowVideo records a pending request that a display, a display
 * failure, a second load failure or the timeout checker then settles by clearing isReqShow.
 * onUserRewarded sets a reward flag during the show, and closing or failing a display starts the
 * next load.
 */
package adSDK.ptAdapter.max;

import adSDK.E_AndroidEvent;
import adSDK.GameConst;
import adSDK.JSHelper;
import adSDK.common.CustomLog;
import adSDK.common.E_AdState;
import adSDK.common.ErrorInfo;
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
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

/**
 * Its own instance is the listener of the rewarded ad, so every callback below works on the same
 * fields as reqShowVideo.
 */
public class MaxVideoHelper implements MaxRewardedAdListener {
    /**
     * The single shared instance; it keeps the Activity in a static field once initialize has run.
     */
    @SuppressLint("StaticFieldLeak")
    static private final MaxVideoHelper instance = new MaxVideoHelper();
    private Activity gameView;
    private MaxRewardedAd mAdView;
    /**
     * Static and cleared by the first loadAd, so only that load requests an Amazon video bid.
     */
    private static boolean isFirstLoad=true;
    /**
     * Load failures counted since the last success; reset to 0 on a load and on each second
     * consecutive failure.
     */
    private int retryAttempt;
    /**
     * Set to Showing by showAd and back to Loading only by loadAd, so while an ad is up new
     * requests are refused.
     */
    private E_AdState state = E_AdState.None;
    private boolean isReqShow = false;
    /** Numbers the show requests, so a timeout checker acts only for the request that armed it. */
    private int reqShowCount = 0;
    /**
     * Set by onUserRewarded during a show; showAd and onAdHidden reset it, so it reflects only the
     * current show.
     */
    private boolean getReward = false;
    private MyMaxAdEventListener adEventListener;
    /**
     * Lets a preload asked for before initialize run once initialize has stored the activity.
     */
    private boolean isLoadOnInitialize = false;

    static public MaxVideoHelper getInstance() {
        return instance;
    }

    /**
     * Resets the reward flag and marks Showing before switching to the UI thread; if the ad is not
     * ready there, it reports a display failure, drops the request and placement, and reloads.
     */
    private void showAd() {
        getReward = false;
        state = E_AdState.Showing;
        gameView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdView==null || !mAdView.isReady()) {
                    JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnRewardAdDisplayFailed);
                    isReqShow = false;
                    adPlacement=null;
                    loadAd();
                    CustomLog.d("video onAdDisplayFailed: not ready");
                }else {
                    if (adPlacement == null) {
                        mAdView.showAd(gameView);
                    } else {
                        CustomLog.d("showAd video adPlacement:" + adPlacement);
                        mAdView.showAd(adPlacement, gameView);
                    }
                }

                // A shown ad keeps isReqShow until onAdDisplayed or onAdDisplayFailed answers it.
            }
        });
    }

    /**
     * The rewarded ad comes from MaxRewardedAd.getInstance for GameConst.maxVideoId and this
     * activity; getInstance() here is this same helper.
     */
    public void initialize(Activity context) {
        gameView = context;
        adEventListener=new MyMaxAdEventListener(gameView);
        mAdView = MaxRewardedAd.getInstance(GameConst.maxVideoId, gameView);
        mAdView.setListener(getInstance());
        mAdView.setRevenueListener(adEventListener);
        if(isLoadOnInitialize)preload();
    }

    /**
     * False before initialize, and otherwise asks the ad object directly.
     */
    public boolean isAdReady() {
        if (isInitialized()) {
            if (mAdView != null && mAdView.isReady()) {
                return true;
            }
        }
        return false;
    }

    public boolean isInitialized() {
        return gameView != null;
    }

    /**
     * The first call with a non-empty APS slot requests an Amazon video bid sized from
     * GameConst.screenWidth and screenHeight and passes the response or error to MAX before
     * loading; later calls load directly.
     */
    protected void loadAd() {
        state = E_AdState.Loading;
        if(isFirstLoad) {
            String APS_Video_Rewarded=GameConst.APS_Video_Rewarded;
            if(APS_Video_Rewarded!=null&&!APS_Video_Rewarded.isEmpty()) {
                CustomLog.d("amazon ads rewarded load");
                DTBAdNetworkInfo dtbAdNetworkInfo = new DTBAdNetworkInfo(ApsAdNetwork.MAX);
                DTBAdRequest loader = new DTBAdRequest(gameView, dtbAdNetworkInfo);
                loader.setSizes(new DTBAdSize.DTBVideo(GameConst.screenWidth,GameConst.screenHeight,GameConst.APS_Video_Rewarded));
                loader.loadAd(new DTBAdCallback() {
                    @Override
                    public void onFailure(AdError adError) {
                        // handle ad request failure
                        CustomLog.d("amazon ads rewarded load failure [error code]:" + adError.getCode() + ",[error message]:" + adError.getMessage());
                        mAdView.setLocalExtraParameter("amazon_ad_error", adError);
                        mAdView.loadAd();
                    }

                    @Override
                    public void onSuccess(final DTBAdResponse dtbAdResponse) {
                        // pass the Amazon bid to MAX before loading
                        CustomLog.d("amazon ads rewarded load success");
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
        // Cleared right away, so a loadAd before the Amazon callback arrives skips the bid.
        isFirstLoad=false;
    }

    /**
     * Forwards the click to the shared event listener and sends network, ad unit and revenue as
     * JSON.
     */
    @Override
    public void onAdClicked(@NonNull MaxAd ad) {
        CustomLog.d("video onAdClicked" );
        adEventListener.onAdClicked(ad);
        String EventInfo = String.format(
                "{\"source\":\"%s\",\"adUnit\":\"%s\",\"currency\":\"%f\"}",
                ad.getNetworkName(), ad.getAdUnitId(), ad.getRevenue()
        );
        JSHelper.dispatchMsg(E_AndroidEvent.EventID_MaxSDK_AdClick, EventInfo);
    }

    /**
     * Only a pending request hears of the failure; the reload always runs so the slot leaves
     * Showing.
     */
    @Override
    public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
        if (isReqShow) {
            isReqShow = false;
            JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnRewardAdDisplayFailed,error.getMessage());
            adPlacement=null;
        }
        loadAd();
        CustomLog.d("video onAdDisplayFailed:"+error.getMessage() );
    }
    /**
     * Placement for the pending show, read on the UI thread by showAd and reset by the outcome
     * paths.
     */
    public String adPlacement=null;

    /**
     * Clears isReqShow, which also stops the timeout checker from firing for this request.
     */
    @Override
    public void onAdDisplayed(@NonNull MaxAd ad) {
        CustomLog.d("video onAdDisplayed" );
        String EventInfo = String.format(
                "{\"source\":\"%s\",\"adUnit\":\"%s\",\"currency\":\"%f\"}",
                ad.getNetworkName(), ad.getAdUnitId(), ad.getRevenue()
        );
        JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnRewardAdDisplayed,EventInfo);
        isReqShow = false;
        adEventListener.onAdShow(ad);
    }

    /**
     * The Closed event is sent whether or not a reward arrived; the reward itself is reported by
     * onUserRewarded.
     */
    @Override
    public void onAdHidden(@NonNull MaxAd ad) {
        CustomLog.d("video onAdHidden" );
        ErrorInfo result = new ErrorInfo(0, null, null);


        if (getReward) {
            result.setErrCode(0);
        } else {
            result.setErrCode(1);
        }
        String EventInfo = String.format(
                "{\"source\":\"%s\",\"adUnit\":\"%s\",\"currency\":\"%f\"}",
                ad.getNetworkName(), ad.getAdUnitId(), ad.getRevenue()
        );
        JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnRewardAdClosed,EventInfo);

        getReward = false;
//        auto reload
        adPlacement=null;
        loadAd();
    }

    /**
     * First failure: count 1, retry after 2^1 = 2 s. Second failure: count 2, a waiting caller
     * gets LoadFailed, the count resets to 0 and the retry waits 2^0 = 1 s.
     */
    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        retryAttempt++;
        if (retryAttempt >= 2) {
            retryAttempt=0;
            if (isReqShow) {
                JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnRewardAdLoadFailed,error.getMessage());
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
    }

    /**
     * Marks Loaded; a pending request is shown at once and the Loaded event sent after showAd is
     * called.
     */
    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {
        CustomLog.d("video onAdLoaded" );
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
        JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnRewardAdLoaded,EventInfo);
    }

    /**
     * Sets the flag that onAdHidden reads and reports the reward immediately.
     */
    @Override
    public void onUserRewarded(@NonNull MaxAd ad, @NonNull MaxReward reward) {
        getReward = true;

        CustomLog.d("video onUserRewarded" );
        String EventInfo = String.format(
                "{\"source\":\"%s\",\"adUnit\":\"%s\",\"currency\":\"%f\"}",
                ad.getNetworkName(), ad.getAdUnitId(), ad.getRevenue()
        );
        JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnRewardAdRewarded,EventInfo);
    }

    /**
     * Defers the load until initialize when called too early; otherwise loads on the UI thread.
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
     * records the request, shows now if Loaded, and else arms the timeout checker.
     */
    public void reqShowVideo(String adPlacement) {
        if (!isInitialized()) {
            CustomLog.d("video show fail,not initialized");
            JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnRewardAdLoadFailed);
            this.adPlacement=null;
            return;
        }

        if (state == E_AdState.Showing) {
            JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnRewardAdDisplayFailed);
            CustomLog.d("video onAdDisplayFailed: showing");
            this.adPlacement=null;
            return;
        }
        isReqShow = true;
        // The timeout runnable keeps this id, so checkers from superseded requests stay silent.
        final int reqId = ++reqShowCount;
        this.adPlacement=adPlacement;
        if (state == E_AdState.Loaded) {
            showAd();
            return;
        }
        // Reports a timeout after GameConst.adTimeout only if isReqShow is still set for this,
        // the latest request, and no ad is showing.
        MainHandler.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomLog.d("video Time out checker" );
                if (isReqShow && reqId == reqShowCount && state != E_AdState.Showing) {
                    isReqShow = false;
                    JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnRewardAdTimeout);
                    MaxVideoHelper.this.adPlacement=null;
                }
            }
        }, GameConst.adTimeout);
        // A Loading state already has a load or retry in flight, so only None starts one.
        if (state == E_AdState.None) {
            loadAd();
        }
    }

}
