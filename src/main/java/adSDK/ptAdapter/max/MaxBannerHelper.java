/*
 * Singleton that owns a single MAX banner view inside a vertical LinearLayout pinned to the bottom
 * of the activity's content, raised by a safe margin. initialize stores the activity and creates
 * the event listener. startLoadBanner either defers the load until initialize or posts
 * doLoadBanner to the UI thread, which rebuilds the view and, when an Amazon placement id is set,
 * fetches an Amazon bid before calling loadAd. showBanner and hideBanner record the wanted
 * visibility first and then apply it on the UI thread, so a banner built later starts in the last
 * requested state. Load callbacks only log; clicks and displays are forwarded to
 * MyMaxAdEventListener.
 */
package adSDK.ptAdapter.max;

import adSDK.GameConst;
import adSDK.common.CustomLog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

public class MaxBannerHelper implements MaxAdViewAdListener{

    // 静态实例
    @SuppressLint("StaticFieldLeak")
    private static final MaxBannerHelper instance = new MaxBannerHelper();

    // 公共方法，用于获取单例对象
    public static MaxBannerHelper getInstance() {
        // The instance is created eagerly, so all callers share the same view, activity and
        // visibility state.
        return instance;
    }
    /**
     * Gap in dp kept below the banner. It is used both as the layout's bottom margin and as part
     * of getBannerHight, and because it is public and static a change applies to the next load and
     * the next height query.
     */
    public static int safeBottomHeightDP = 12;


    private Activity gameView;
    private MaxAdView mAdView;
    /**
     * Last requested visibility. It starts INVISIBLE, so a banner loaded before any showBanner
     * call stays hidden.
     */
    private int visibility = View.INVISIBLE;
    /**
     * Created in initialize; it is the view's revenue listener and also receives clicks and
     * displays, and is null before initialize.
     */
    private MyMaxAdEventListener adEventListener;
    private LinearLayout bannerLayout;
    /**
     * Rebuilds the banner from scratch on every call. The old ad view is destroyed, and it and its
     * container are removed before new ones are added, so repeated loads do not stack banners.
     * Touches views, so run it on the UI thread as startLoadBanner does.
     */
    protected void doLoadBanner() {
        // The adaptive height below always comes from the BANNER format; the tablet switch further
        // down changes only the size of the Amazon request.
        MaxAdFormat adType = MaxAdFormat.BANNER;
        if (mAdView != null) {
            bannerLayout.removeView(mAdView);
            mAdView.destroy();
        }

        if(bannerLayout != null) {
            // The parent is the activity's content frame that addContentView attached the layout
            // to on the previous load.
            ViewGroup parentView =  (ViewGroup) bannerLayout.getParent();
            parentView.removeView(bannerLayout);
        }

        mAdView = new MaxAdView( GameConst.maxBannerId );
        mAdView.setListener( this );
        mAdView.setRevenueListener(adEventListener);
        mAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        bannerLayout = new LinearLayout(gameView);
        bannerLayout.setOrientation(LinearLayout.VERTICAL);
        // The fresh layout takes the remembered visibility, so a hideBanner or showBanner issued
        // before or during a reload is not lost.
        bannerLayout.setVisibility(visibility);

        // The adaptive height is in dp; for example 50 dp becomes 150 px through dpToPx on a
        // 3.0-density screen, and the width fills the parent.
        int height = adType.getAdaptiveSize(gameView).getHeight();

        // Stretch to the width of the screen for banners to be fully functional
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx( gameView, height ) );

        mAdView.setLayoutParams( layoutParams );
        bannerLayout.addView(mAdView);

        int marginInDp = safeBottomHeightDP;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Converts the dp margin to pixels; for example 12 dp at density 3.0 is 36 px.
        int marginInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginInDp, gameView.getResources().getDisplayMetrics());
        params.bottomMargin = marginInPixels;
        // addContentView places the layout on top of the existing content, and the bottom gravity
        // plus margin keep it above the screen's bottom edge.
        gameView.addContentView(bannerLayout,params);

        String apsAdId = GameConst.APS_Banner320x50_ID;
        // With no Amazon placement id configured, the banner loads straight from MAX without a bid
        // request.
        if(apsAdId != null && !apsAdId.isEmpty()) {

            String amazonPlacement = GameConst.APS_Banner320x50_ID;
            // Tablets use the 728x90 placement and LEADER dimensions for the Amazon request;
            // phones keep 320x50.
            if (AppLovinSdkUtils.isTablet(gameView)) {
                amazonPlacement = GameConst.APS_Banner728x90_ID;
                adType = MaxAdFormat.LEADER;
            }

            final DTBAdSize[] sizes = {
                    new DTBAdSize(
                            adType.getSize().getWidth(),
                            adType.getSize().getHeight(),
                            amazonPlacement
                    ),
            };

            DTBAdNetworkInfo networkInfo = new DTBAdNetworkInfo(ApsAdNetwork.MAX);
            DTBAdRequest adLoader = new DTBAdRequest(gameView,networkInfo);
            adLoader.setSizes(sizes);
            // loadAd runs on either outcome: on failure the error is attached as a local extra,
            // and on success the bid response is attached, so the MAX load is never skipped.
            adLoader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    CustomLog.d("amazon ads banner load failure"+ " [error code]:" + adError.getCode()
                            + ",[error message]:" + adError.getMessage());
                    mAdView.setLocalExtraParameter("amazon_ad_error", adError);
                    mAdView.loadAd();

                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    CustomLog.d("amazon ads banner load success");
                    mAdView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                    mAdView.loadAd();
                }
            });
        }else{
            mAdView.loadAd();
        }
    }
    /**
     * Returns the pixel height the banner occupies, including the safe margin, and 0 before
     * initialize. Example: a phone with an adaptive height of 50 gives max(50, 50) + 12 = 62 dp,
     * which is 124 px at density 2.0. A tablet with an adaptive height of 60 is raised to 90,
     * giving 102 dp.
     */
    public int getBannerHight() {

        if(gameView == null)
            return 0;

        MaxAdFormat adType = MaxAdFormat.BANNER;
        CustomLog.d("MaxAdFormat.BANNER");
        int height = adType.getAdaptiveSize(gameView).getHeight();
        // Banner height on phones and tablets is 50 and 90, respectively
        if (AppLovinSdkUtils.isTablet(gameView)) {
            height = Math.max(height, 90);
            CustomLog.d("MaxAdFormat.LEADER");

        } else {
            height = Math.max(height, 50);
        }
        height += safeBottomHeightDP;

        return AppLovinSdkUtils.dpToPx(gameView,  height);
    }
    public void hideBanner() {

        // Recorded before the initialization check, so a banner built later still comes up hidden.
        visibility = View.INVISIBLE;
        if (!isInitialized()) {
            CustomLog.w("hideBanner" + " fail not isInitialized");
            return;
        }

        CustomLog.d("native hideBanner" );
        // View changes run on the UI thread; stopping auto refresh halts reloads while the banner
        // is hidden, and showBanner restarts it.
        gameView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(bannerLayout != null)
                    bannerLayout.setVisibility(visibility);
                if (mAdView != null) {
                    mAdView.stopAutoRefresh();
                }

            }
        });


    }
    /**
     * Set when startLoadBanner is called before initialize; initialize then performs that deferred
     * load.
     */
    private boolean isLoadOnInitialize = false;
    public void initialize(Activity gameView){
        this.gameView = gameView;
        adEventListener = new MyMaxAdEventListener(gameView);
        if(isLoadOnInitialize) {
            this.startLoadBanner();
        }
    }

    /**
     * True once an activity is stored; it does not mean a banner view exists yet, which is why the
     * UI steps check bannerLayout and mAdView for null.
     */
    public boolean isInitialized() {
        return gameView != null;
    }

///////////////////////////////// ad ///////////////////////

    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {
        CustomLog.d("[banner] onAdLoaded");
    }

    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        CustomLog.e("[banner] onAdLoadFailed");
        CustomLog.e(adUnitId);
        CustomLog.e(error.getMessage());
    }

    @Override
    public void onAdClicked(@NonNull MaxAd ad) {
        CustomLog.d("[banner] onAdClicked");
        adEventListener.onAdClicked(ad);
    }

    @Override
    public void onAdExpanded(@NonNull MaxAd ad) {
        CustomLog.d("[banner] onAdExpanded");
    }

    /**
     * This method is invoked when an ad has collapsed.
     *
     * @param ad The ad associated with this ad listener callback.
     */
    @Override
    public void onAdCollapsed(@NonNull MaxAd ad) {
        CustomLog.d("[banner] onAdCollapsed");
    }
    @Override
    public void onAdDisplayed(@NonNull MaxAd ad) {
        CustomLog.d("[banner] onAdDisplayed");
        adEventListener.onAdShow(ad);
    }

    @Override
    public void onAdHidden(@NonNull MaxAd ad) {
        CustomLog.d("[banner] onAdHidden");
    }
    @Override
    public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
        CustomLog.e("[banner] onAdDisplayFailed");
        CustomLog.e(error.getMessage());
    }

/////////////////// public //////////
    public void showBanner(int position)
    {

        // As in hideBanner, the state is stored even when not yet initialized; the position
        // argument does not affect placement.
        visibility = View.VISIBLE;
        if (!isInitialized()) {
            CustomLog.w("showBanner" + " fail not isInitialized");
            return;
        }

        CustomLog.d("native showBanner" );
        gameView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(bannerLayout != null)
                    bannerLayout.setVisibility(visibility);
                if (mAdView != null) {
                    // Resumes the refresh that hideBanner stopped.
                    mAdView.startAutoRefresh();
                }
            }
        });


    }

    /**
     * Before initialize it only records the request. After that, every call posts a full rebuild
     * to the UI thread, replacing any existing banner.
     */
    public void startLoadBanner() {

        if (!isInitialized()) {
            isLoadOnInitialize = true;
            return;
        }

        gameView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLoadBanner();
            }
        });
    }
}
