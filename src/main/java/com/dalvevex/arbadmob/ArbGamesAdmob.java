/*
 * Runs banner, interstitial and rewarded ads for a game screen whose base class supplies the
 * window, inflater, UI-thread and ad-network calls. createStartAds must run first: it builds the
 * banner box that setViewAds and settingHeightBanner rely on, floats it over the screen through
 * the WindowManager, starts it hidden, then requests the ads. Visibility depends on the shared
 * static flags isFree and isStartBannerAds and on the static settings in ArbTypeGameAdmob. The
 * methods startAdsOther, isPageGames, setHeightAds2, showAdsInterstitialOther and setGiftRewarded2
 * return defaults so that a subclass can override them.
 */
package com.dalvevex.arbadmob;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dalvevex.arbstandard.ArbGlobal;

public class ArbGamesAdmob extends ArbBaseAdmob {
    /**
     * Set to true each time showAdsInterstitial asks for an interstitial to be shown; nothing in
     * this class sets it back to false.
     */
    public	boolean				isViewInterstitial=false;
    /**
     * Stays null until createStartAds runs.
     */
    private BannerAds bannerBox;

    /**
     * Holds the root layout added to the window and the inner layoutADS container that receives
     * the banner; getHeight measures the root.
     */
    private class BannerAds{
        public LinearLayout layoutADS;
        public LinearLayout linearLayout;
        /**
         * Shows the banner only when isShow is true and isStartBannerAds is false, and otherwise
         * makes it INVISIBLE. An INVISIBLE view still takes part in layout, so the root can keep
         * reporting a height.
         */
        public void setView(boolean isShow){
            if (ArbGlobalGamesAdmob.isStartBannerAds)
                ArbGlobalGamesAdmob.addMes("isStartBannerAds: True");

            if (isShow&&!ArbGlobalGamesAdmob.isStartBannerAds) {
                ArbGlobalGamesAdmob.addMes("Ads: VISIBLE");
                layoutADS.setVisibility(View.VISIBLE);
            } else{
                ArbGlobalGamesAdmob.addMes("Ads: GONE");
                layoutADS.setVisibility(View.INVISIBLE);
            }
        }
        public int getHeight(){
            return linearLayout.getHeight();
        }
    }
    /**
     * Does nothing unless the app is free. A banner is requested only when the type is not None
     * and adsID is non-empty. An exception in one step skips all later steps and is logged as
     * Error0350.
     */
    private void startAdsSetting2(){
        try{
            if (!ArbGlobalGamesAdmob.isFree) return;

            if (ArbTypeGameAdmob.typeAdmob != ArbTypeGameAdmob.TypeAdmob.None) {
                if (!ArbTypeGameAdmob.adsID.equals(""))
                    startAdmob(ArbTypeGameAdmob.adsID, bannerBox.layoutADS, null, true);
            }
            startAdmobInterstitial(ArbTypeGameAdmob.adsInterstitialID, true);

            startAdsOther();

            if (ArbTypeGameAdmob.isRewardedAds)
                startAdmobRewarded(ArbTypeGameAdmob.adsRewardedID);
        }catch (Exception e){
            ArbGlobalGamesAdmob.addError(ArbMessageAdmob.Error0350, e);
        }
    }
    public boolean startAdsOther(){
        return false;
    }

    public WindowManager.LayoutParams getParamsAds(){

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // TopPlace gets the same top gravity as Top.
        if (ArbTypeGameAdmob.wayAdmob == ArbTypeGameAdmob.WayAdmob.Top||ArbTypeGameAdmob.wayAdmob == ArbTypeGameAdmob.WayAdmob.TopPlace)
            params.gravity = Gravity.TOP;
        else if (ArbTypeGameAdmob.wayAdmob == ArbTypeGameAdmob.WayAdmob.Bottom) {
            params.gravity = Gravity.BOTTOM;
        }
        params.x = 0;
        params.y = 0;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (ArbTypeGameAdmob.isSmartAds)
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        else
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The overlay never takes focus and lets touches outside it reach the window below; it may
        // also extend past the screen insets.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = 0;
        return params;
    }
    /**
     * The view setup is inside the try, but ad loading is called after it, so startAdsSetting2
     * runs even when setup has thrown.
     */
    public void createStartAds(){
        try {
            ArbGlobalGamesAdmob.addMes("startAds");
            bannerBox = new BannerAds();

            View view = getLayoutInflater().inflate(R.layout.arb_box_ads, null);

            bannerBox.linearLayout = view.findViewById(R.id.linearLayout);
            bannerBox.layoutADS = view.findViewById(R.id.layoutADS);

            // Only the inflated root is attached; layoutADS is shown and hidden inside it.
            getWindowManager().addView(bannerBox.linearLayout, getParamsAds());
            if (Build.VERSION.SDK_INT >= 16) {
                bannerBox.layoutADS.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            setViewAds(false);

            isViewAdsStart = false;
        } catch (Exception e) {
            ArbGlobalGamesAdmob.addError(ArbMessageAdmob.Error0200, e);
        }
        startAdsSetting2();
    }

    /**
     * A request to show is dropped unless the app is free, while a request to hide always goes
     * ahead. The view change is posted to the UI thread, and when isPageGames reports false a show
     * request becomes a hide.
     */
    public void setViewAds(final boolean isShow){

        if (isShow&&!ArbGlobalGamesAdmob.isFree) return;

        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (ArbTypeGameAdmob.typeAdmob== ArbTypeGameAdmob.TypeAdmob.None) return;

                    if (isShow) {
                        if (!isPageGames()) {
                            bannerBox.setView(false);
                            return;
                        }

                        bannerBox.setView(true);
                    } else {
                        bannerBox.setView(false);
                    }

                } catch (Exception e) {
                    ArbGlobalGamesAdmob.addError(ArbMessageAdmob.Error0200, e);
                }
            }
        });
    }
    public boolean isPageGames(){
        return true;
    }
    public void clickGamePlay(boolean isPlaying){

    }

    /**
     * A heightAds of zero means no banner height has been recorded yet, so it sets
     * isStartBannerAds, which keeps setView(true) invisible. Example: heightAds is 0 and the box
     * measures 150, so the banner stays hidden, setViewAds(false) runs, and setHeightAds2 gets
     * 150.
     */
    @Override
    public void settingHeightBanner(boolean isShow) {
        super.settingHeightBanner(isShow);
        try {
            if (ArbGlobalGamesAdmob.heightAds == 0)
                ArbGlobalGamesAdmob.isStartBannerAds = true;

            if (isShow && ArbGlobalGamesAdmob.heightAds == 0)
                bannerBox.setView(true);

            int height = bannerBox.getHeight();
            // Rejects 0 (not yet laid out) and any value of 500 or more.
            if (height > 0&&height<500) {
                if (ArbGlobalGamesAdmob.heightAds != height) {
                    if (ArbGlobalGamesAdmob.heightAds==0) {
                        ArbGlobalGamesAdmob.addMes("Ads202: GONE");
                        setViewAds(false);
                    }
                    ArbGlobalGamesAdmob.addMes("------heightAds: " + Integer.toString(ArbGlobalGamesAdmob.heightAds) + "____" + Integer.toString(height));
                    setHeightAds2(height);
                }
            }
        }catch (Exception e){
            ArbGlobal.addError(ArbMessageAdmob.Error0220, e);
        }
    }
    public void setHeightAds2(int height){

    }

    /**
     * Returns true when there is nothing to show in a paid app, or when the override has handled
     * the request. Returns false when no interstitial is loaded or an exception is caught.
     * isInterstitialThread chooses between the threaded and the direct show call.
     */
    public boolean showAdsInterstitial(String mes){
        if (!ArbGlobalGamesAdmob.isFree) return true;

        try{
            ArbGlobal.addMes("showAdsInterstitial:" + mes);

            if (showAdsInterstitialOther(mes))
                return true;
            if (!isLoadInterstitial()) return false;

            isViewInterstitial =true;

            if (ArbTypeGameAdmob.isInterstitialThread)
                showAdmobInterstitialThread();
            else
                showAdmobInterstitial();

            return true;
        }catch (Exception e){
            ArbGlobal.addError(ArbMessageAdmob.Error0210, e);
            return false;
        }
    }
    public boolean showAdsInterstitialOther(String mes){
        return false;
    }

    /**
     * Nothing here checks that a rewarded ad is loaded; mes is used only in the log.
     */
    public boolean showAdsRewarded(int mes){
        if (!ArbGlobalGamesAdmob.isFree) return true;

        try{
            ArbGlobal.addMes("showAdsRewarded:" + Integer.toString(mes));
            showAdmobRewarded();
            return true;
        }catch (Exception e){
            ArbGlobal.addError(ArbMessageAdmob.Error0210, e);
            return false;
        }
    }

    /**
     * The superclass runs first, and the subclass hook is reached only when rewarded ads are
     * enabled.
     */
    @Override
    public void setGiftRewarded(){
        super.setGiftRewarded();

        try{
            if (!ArbTypeGameAdmob.isRewardedAds) return;

            ArbGlobal.addMes("setGiftRewarded");
            setGiftRewarded2();
        }catch (Exception e){
            ArbGlobal.addError(ArbMessageAdmob.Error0204, e);
        }
    }
    public void setGiftRewarded2(){

    }
    @Override
    public void closeAdsRewarded(){
        super.closeAdsRewarded();

        try{
            ArbGlobalGamesAdmob.addMes("closeAdsRewarded");

        }catch (Exception e){
            ArbGlobal.addError(ArbMessageAdmob.Error0204, e);
        }
    }
}
