/*
 * Runs the app's Unity Ads interstitial and banner ads through one shared instance. intializeads
 * starts the SDK, registers a listener that requests a new "interstitial" after each one finishes,
 * and loads the first one; showads plays it only once it reports ready. getAdView builds a 320x50
 * banner that is added to the given LinearLayout when it loads, shown or hidden according to the
 * flag set by setfalg, and later toggled by setvisible or setINviesibl. Each path reads its own
 * stored int from the account preferences and does nothing unless that value is exactly 0.
 * Destroyall releases the banner and unregisters the listener.
 */
package com.lorvano.notesfin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

class _admanager {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static _admanager sigletone;
    /**
     * Read only when a banner finishes loading, so changing it later does not affect a banner
     * already on screen; setvisible and setINviesibl handle that case.
     */
    private boolean isshowads = true;
    /**
     * Kept so that Destroyall can remove the same listener object that was added.
     */
    private IUnityAdsListener iUnityAdsListener;
    /**
     * The current banner, which setadview destroys and replaces on each call.
     */
    private BannerView view;

    static _admanager getInstance() {
        if (sigletone == null) {
            sigletone = new _admanager();
        }
        return sigletone;
    }

    void Destroyall() throws Exception{
        if(view != null){
            view.destroy();
        }
        if(iUnityAdsListener != null){
            UnityAds.removeListener(iUnityAdsListener);
        }
    }

    void intializeads(Activity activity)throws Exception{
        if(getPremiourkey() == 1){
            return;
        }
        UnityAds.initialize(activity,"YOUR_UNITY_GAME_ID",false);
        iUnityAdsListener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
            }

            @Override
            public void onUnityAdsStart(String placementId) {

            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                // Requesting the next interstitial as soon as one ends means a later showads call
                // usually finds one ready.
                UnityAds.load("interstitial");
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            }
        };

        UnityAds.addListener(iUnityAdsListener);
        // Loading is asynchronous, so a showads call made before this load completes finds nothing
        // ready and shows nothing.
        UnityAds.load("interstitial");
    }

    void showads(Activity activity){
        try{
            // Interstitials are shown only when ready, and any SDK exception is swallowed, so the
            // caller never fails here.
            if(UnityAds.isReady("interstitial")){
                UnityAds.show(activity,"interstitial");
            }
        }catch (Exception e){}
    }

    void setfalg(boolean flag){
        isshowads = flag;
    }

    void setINviesibl(){
        try{
            if(view != null){
                view.setVisibility(View.GONE);
            }
        }catch (Exception e){}
    }

    void setvisible(){
        try{
            if(view != null){
                view.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){}
    }

    private void setadview(final Activity activity, final LinearLayout linearLayout) throws Exception{
        if(getPremiourkey_b() == 1){
            return;
        }
        try{
            // Drops any earlier banner before building a new one. The interstitial listener added
            // by intializeads stays registered.
            if(view != null){
                view.destroy();
            }
        }catch (Exception e){}
        // The banner path starts the SDK itself, so banners work even when intializeads returned
        // early.
        UnityAds.initialize(activity,"YOUR_UNITY_GAME_ID",false,true);
        final UnityBannerSize size = new UnityBannerSize(320,50);
        view = new BannerView(activity,"banner_ads",size);
        view.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerView) {
                if(bannerView != null){
                    try{
                        // a view that already has a parent must be removed from it first

                        if(bannerView.getParent() != null){
                            ((ViewGroup)bannerView.getParent()).removeView(bannerView);
                        }
                        linearLayout.addView(bannerView);
                        // When the flag is false, the banner is still added to the layout but
                        // stays hidden.
                        bannerView.setVisibility(isshowads ? View.VISIBLE : View.GONE);
                    }catch (Exception e){}
                }
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {

            }

            @Override
            public void onBannerClick(BannerView bannerView) {

            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {

            }
        });
        // The banner enters the layout only in onBannerLoaded. If loading fails, nothing is added.
        view.load();
    }

    private int getPremiourkey(){
        // Only a stored 0 allows ads. A missing key reads as -1 and returns 1, so interstitials
        // stay off until the key is written as 0.
        int key = _all_.getInstance().get_pre_acc().getInt("showads_key",-1);
        if(key == 0){
            return 0;
        }else{
            // means unlock all premium
            return 1;
        }
    }
    private int getPremiourkey_b(){
        // This is a separate key from the interstitial one, so banners and interstitials can be
        // switched independently. The same rule applies: only a stored 0 allows banners.
        int key = _all_.getInstance().get_pre_acc().getInt("showads_key_b",-1);
        if(key == 0){
            return 0;
        }else{
            // means unlock all premium
            return 1;
        }
    }

    /**
     * This is the entry point callers use. It swallows any exception from setadview, including
     * those from initialization or view creation.
     */
    void getAdView(Activity activity,LinearLayout linearLayout){
        try {
            setadview(activity, linearLayout);
        }catch (Exception e){}
    }
}
