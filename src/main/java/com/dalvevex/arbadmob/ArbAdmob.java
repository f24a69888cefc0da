/*
 * Drives a banner, an interstitial and a rewarded video ad from the Google Mobile Ads SDK for one
 * ArbCompatActivity. Each start method builds its ad object, attaches listeners and requests a
 * load. Loads and shows are posted through act.runOnUiThread, and listener callbacks set loaded
 * flags so callers off the main thread can check readiness without calling into the SDK. Ad events
 * go back to the activity (banner height, interstitial closed, rewarded closed, gift granted) and
 * to two optional callbacks registered with startBackPressed and startSuperFinishAds. When
 * isCloseInterstitial is set, back presses and adsClose show the interstitial first and run the
 * super-finish callback once it closes or cannot be shown.
 */
package com.dalvevex.arbadmob;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dalvevex.arbactivity.ArbCompatActivity;
import com.dalvevex.arbstandard.ArbDeveloper;
import com.dalvevex.arbstandard.ArbGlobal;

public class ArbAdmob {

    /**
     * Unit IDs used in place of the caller's unit ID whenever ArbDeveloper.isAds is true; the
     * check is made each time an ad is configured or loaded.
     */
    public final static String adsDemoID = "ca-app-pub-3940256099942544/6300978111";
    public final static String adsDemoAppID="ca-app-pub-3940256099942544~3347511713";
    public final static String adsDemoInterstitialID = "ca-app-pub-3940256099942544/1033173712";
    public final static String adsDemoRewardedID = "ca-app-pub-3940256099942544/5224354917";

    /**
     * Used as the ads' context, for view lookup and UI-thread posting, and as the receiver of ad
     * event notifications.
     */
    public ArbCompatActivity act;
    public AdView adViewBanner;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedAd;
    /**
     * isLoadedBanner lets startAdmobVisibility act only once per banner and is reset by each
     * startAdmob call; isRewardedAds becomes true once startAdmobRewarded passes its empty-ID
     * check and gates every rewarded check and show.
     */
    private boolean isLoadedBanner = false,
            isRewardedAds = false;

    // Show the banner layout once the banner is loaded
    public boolean isViewAdsStart = true;

    // Interstitial and rewarded state
    private boolean
            isReloadInterstitial = false, // This state is to reloading the interstitial ads again whenever it dismissed
            isCloseInterstitial = false, // This state is to finish the activity once the interstitial ad is closed
            isAdsInterstitial = false,
            isAdsInterstitialloaded = false,
            isLoadedRewarded = false;

    // Essential
    public ArbAdmob(ArbCompatActivity act){
        this.act=act;
    }

    // Banner
    public void startAdmob(String unitID, int id, boolean isSmartBanner){
        try{
            // A view that is not a LinearLayout throws ClassCastException, which is logged below;
            // a missing id yields null, and the overload then returns without loading.
            startAdmob(unitID,(LinearLayout)act.findViewById(id),null,isSmartBanner);
        }
        catch (Exception e){
            ArbGlobal.addError("ArbAdmob",e);
        }
    } // Make sure the view layout id is exists at your own activity(context)
    public void startAdmob(String unitID, final LinearLayout layoutADS, final ImageView imageAds, boolean isSmartBanner){
        try{
            // An empty unit ID means no banner for this activity; a null ID throws
            // NullPointerException, which the catch logs.
            if(unitID.equals("")){
                return;
            }
            if(layoutADS == null){
                return;
            }

            ArbGlobal.addMes("loadAdmobBanner: " + unitID);

            // Each call makes a new AdView and appends it to layoutADS; adViewBanner keeps only
            // the newest, and that one is what setHideAds, resume, pause and destroy act on.
            adViewBanner = new com.google.android.gms.ads.AdView(act);
            if(isSmartBanner) {
                adViewBanner.setAdSize(AdSize.SMART_BANNER);
            }
            else {
                adViewBanner.setAdSize(AdSize.BANNER);
            }
            if(ArbDeveloper.isAds) {
                adViewBanner.setAdUnitId(adsDemoID);
            }
            else {
                adViewBanner.setAdUnitId(unitID);
            }
            // Cleared before loading so the first onAdLoaded of this banner makes the layout
            // visible.
            isLoadedBanner=false;

            layoutADS.addView(adViewBanner);
            // onAdLoaded can fire again when the banner refreshes; startAdmobVisibility ignores
            // repeats, but the height call and the hiding of the placeholder image run every time.
            adViewBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        ArbGlobal.addMes("Ad loaded. Admob Banner!");
                        startAdmobVisibility(layoutADS);

                        act.settingHeightBanner(true);
                        if(imageAds!=null) {
                            imageAds.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception e){
                        ArbGlobal.addError("ArbAdmob",e);
                    }
                }
            });
            // Fires on every layout pass of the banner and is not removed here, so
            // settingHeightBanner(false) runs repeatedly, while the loaded callback passes true.
            adViewBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        act.settingHeightBanner(false);
                    }
                    catch (Exception e) {
                        ArbGlobal.addError("ArbAdmob",e);
                    }
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewBanner.loadAd(adRequest);

        }
        catch (Exception e){
            ArbGlobal.addError("ArbAdmob",e);
        }
    }
    public void startAdmobVisibility(LinearLayout layoutADS){
        try {
            // Only the first loaded event per banner goes on; later refreshes leave the layout as
            // it is.
            if(isLoadedBanner){
                return;
            }

            isLoadedBanner=true;
            // With isViewAdsStart false the banner still counts as loaded, but the layout keeps
            // whatever visibility the activity gave it.
            if(isViewAdsStart){
                ArbGlobal.addMes("layoutADS: VISIBLE");
                layoutADS.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e) {
            ArbGlobal.addError("ArbAdmob",e);
        }
    }

    // Interstitial
    public void startAdmobInterstitial(String unitID, boolean isReloadInterstitial){startAdmobInterstitial(unitID, isReloadInterstitial, false);}
    /**
     * Stores the flags read by the close listener, adsClose and onBackPressed, then replaces any
     * earlier InterstitialAd with a new one and starts loading it.
     */
    public void startAdmobInterstitial(String unitID, boolean isReloadInterstitial,boolean isCloseInterstitial){
        if(unitID.equals("")){
            return;
        }
        try{
            ArbGlobal.addMes("loadAdmobInterstitial: " + unitID);

            this.isCloseInterstitial=isCloseInterstitial;
            isAdsInterstitial = true;
            this.isReloadInterstitial = isReloadInterstitial;
            isAdsInterstitialloaded=false;

            interstitialAd = new InterstitialAd(act);
            if (ArbDeveloper.isAds) {
                interstitialAd.setAdUnitId(adsDemoInterstitialID);
            }
            else {
                interstitialAd.setAdUnitId(unitID);
            }
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdLoaded() {
                    ArbGlobal.addMes("Ad loaded. Admob Interstitial!");
                    // Lets isLoadInterstitial report readiness from any thread; loadInterstitial
                    // clears it before each new request.
                    isAdsInterstitialloaded=true;
                }

                @Override
                public void onAdClosed() {
                    // Order matters: in close mode the super-finish callback runs first, then the
                    // activity is told, and only then is a reload requested.
                    closeAdsInterstitial();
                    act.closeAdsInterstitialLevel();

                    // Qualified so the listener reads the field, not the method's same-named
                    // parameter, which would otherwise be captured at its start value.
                    if(ArbAdmob.this.isReloadInterstitial) {
                        loadInterstitial();
                    }
                }
            });

            loadInterstitial();
        }
        catch (Exception e){
            ArbGlobal.addError("ArbAdmob",e);
        }
    }

    // Rewarded
    public void startAdmobRewarded(final String unitID){
        {
            // An empty unit ID leaves rewarded ads off, so isLoadRewarded and showAdmobRewarded
            // keep returning false.
            if(unitID.equals("")){
                return;
            }
            try{
                ArbGlobal.addMes("loadAdmobRewarded: " + unitID);

                isRewardedAds = true;
                rewardedAd = MobileAds.getRewardedVideoAdInstance(act);
                rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() { isLoadedRewarded = true; }
                    @Override
                    public void onRewardedVideoAdOpened() { }
                    @Override
                    public void onRewardedVideoStarted() {}
                    @Override
                    public void onRewardedVideoAdClosed() {
                        try {
                            // Requests the next video right after one closes, reusing the captured
                            // unitID, so another show can follow.
                            act.closeAdsRewarded();
                            loadRewarded(unitID);
                        }
                        catch (Exception e){
                            ArbGlobal.addError("ArbAdmob",e);
                        }
                    }
                    @Override
                    public void onRewarded(RewardItem rewardItem) {}
                    @Override
                    public void onRewardedVideoAdLeftApplication() {}
                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {}
                    @Override
                    public void onRewardedVideoCompleted() {
                        // The gift is granted when the video completes; the onRewarded callback
                        // above does nothing.
                        act.setGiftRewarded();
                    }
                });

                loadRewarded(unitID);
            }
            catch (Exception e){
                ArbGlobal.addError("ArbAdmob",e);
            }
        }
    }

    // Essential Super action
    public void adsClose(){
        // In close mode the interstitial is shown and finishing waits for its close; if it is not
        // ready, showAdmobInterstitial calls closeAdsInterstitial, which finishes at once.
        if(isCloseInterstitial){
            showAdmobInterstitial();
        }
        else {
            setSuperFinishAds();
        }
    }
    public void setHideAds(){
        try {
            if (adViewBanner != null) {
                // Only the AdView is hidden; the layout around it keeps its visibility and height.
                adViewBanner.setVisibility(View.GONE);
                ArbGlobal.addMes("adViewBanner: GONE");
            }
        }
        catch (Exception e) {
            ArbGlobal.addError("ArbAdmob",e);
        }
    }
    public void closeAdsInterstitial(){
        // Outside close mode a closed or unavailable interstitial leaves the activity as it is.
        if(isCloseInterstitial){
            setSuperFinishAds();
        }
    }
    /**
     * Works like adsClose, but outside close mode it runs the registered back-press callback
     * instead of the finish callback.
     */
    public void onBackPressed(){
        if(isCloseInterstitial){
            showAdmobInterstitial();
        }
        else {
            setBackPressed();
        }
    }

    // Essential Code Action
    private void loadInterstitial(){
        // Posted so the SDK load runs on the UI thread whatever thread calls this; the flag is
        // cleared first so readiness reads false until onAdLoaded sets it.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    isAdsInterstitialloaded = false;

                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
                catch (Exception e) {
                    ArbGlobal.addError("ArbAdmob",e);
                }
            }
        });
    }
    private void loadRewarded(final String unitID){
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cleared before each request so isLoadRewarded reads false until
                    // onRewardedVideoAdLoaded fires for this load.
                    isLoadedRewarded = false;
                    if (ArbDeveloper.isAds) {
                        rewardedAd.loadAd(adsDemoRewardedID, new AdRequest.Builder().build());
                    }
                    else {
                        rewardedAd.loadAd(unitID, new AdRequest.Builder().build());
                    }
                }
                catch (Exception e) {
                    ArbGlobal.addError("ArbAdmob",e);
                }
            }
        });
    }

    // Essential Interstitial ADS
    public boolean isLoadInterstitial(){
        try {
            if(interstitialAd==null){
                return false;
            }

            if(!isAdsInterstitialloaded){
                return false;
            }

            // Off the main thread the SDK's isLoaded is not called and the flag alone decides; on
            // the main thread both the flag and isLoaded must be true.
            if(Looper.myLooper() != Looper.getMainLooper()){
                return true;
            }
            return interstitialAd.isLoaded();
        }
        catch (Exception e){
            ArbGlobal.addError("ArbAdmob",e);
        }
        return false;
    }
    private boolean showAdmobInterstitialIn(){
        // If no interstitial was started, this falls through to the close handling, which finishes
        // only in close mode.
        if (!isAdsInterstitial) {
            closeAdsInterstitial();
            return false;
        }

        // Returns true as soon as the show is posted, before the ad is actually on screen.
        if (isLoadInterstitial()) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        interstitialAd.show();
                    } catch (Exception e) {
                        ArbGlobal.addError("ArbAdmob", e);
                    }
                }
            });
            return true;
        } else {
            closeAdsInterstitial();
            return false;
        }
    }
    public void showAdmobInterstitial(){
        // If nothing is ready, there is no waiting: close mode finishes immediately, and otherwise
        // nothing happens.
        if(!isLoadInterstitial()){
            closeAdsInterstitial();
            return;
        }
        if(isAdsInterstitial){
            showAdmobInterstitialIn();
        }
    }
    public void showAdmobInterstitialThread(){
        // The dialog must be built on the UI thread, so calls from other threads are posted there.
        if(Looper.myLooper() != Looper.getMainLooper()){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showAdmobInterstitialThreadIn();
                    }
                    catch (Exception e){
                        ArbGlobal.addError("ArbAdmob",e);
                    }
                }
            });
        }
        else {
            showAdmobInterstitialThreadIn();
        }
    }
    private void showAdmobInterstitialThreadIn(){
        try {
            // A full-screen dialog with a transparent background and the arb_ads_dialog layout
            // stays up for 2.5 seconds, then the interstitial is shown; touches outside do not
            // close it.
            final Dialog dialog = new Dialog(act, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.arb_ads_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(act.getResources().getColor(R.color.arb_ads_background_transparent)));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            Thread thread = new Thread(){
                @Override
                public void run() {
                    try {
                        // The 2500 ms wait runs on a background thread so the UI stays responsive;
                        // dismissing and showing are posted back because views must be touched on
                        // the UI thread.
                        sleep(2500);
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    dialog.dismiss();
                                }
                                catch (Exception e){
                                    ArbGlobal.addError("ArbAdmob",e);
                                }
                                // In its own try so a failed dismiss still lets the ad show; if
                                // the ad is not loaded by now, close mode finishes instead.
                                try {
                                    showAdmobInterstitial();
                                }
                                catch (Exception e){
                                    ArbGlobal.addError("ArbAdmob",e);
                                }
                            }
                        });
                    }
                    catch (Exception e){
                        ArbGlobal.addError("ArbAdmob",e);
                    }
                }
            } ;
            thread.start();
        }
        catch (Exception e){
            ArbGlobal.addError("ArbAdmob",e);
        }
    }

    // Essential Rewarded ADS
    public boolean isLoadRewarded(){
        try {
            if(!isRewardedAds){
                return false;
            }

            if(!isLoadedRewarded) {
                return false;
            }

            // Same thread rule as isLoadInterstitial: off the main thread the flag set by
            // onRewardedVideoAdLoaded decides alone.
            if(Looper.myLooper() != Looper.getMainLooper()){
                return true;
            }
            return rewardedAd.isLoaded();
        }
        catch (Exception e){
            ArbGlobal.addError("ArbAdmob",e);
        }
        return false;
    }
    /**
     * True means the show was posted to the UI thread; false means rewarded ads were not started
     * or no video is loaded.
     */
    public boolean showAdmobRewarded(){
        if(!isRewardedAds){
            return false;
        }

        if(!isLoadRewarded()){
            return false;
        }

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    rewardedAd.show();
                }
                catch (Exception e){
                    ArbGlobal.addError("ArbAdmob",e);
                }
            }
        });
        return true;
    }

    // Essential Interface
    public OnBackPressed mOnBackPressed;
    public interface OnBackPressed{
        public void onBackPressed();
    }
    public void startBackPressed(OnBackPressed mOnBackPressed){
        this.mOnBackPressed = mOnBackPressed;
    }
    public void setBackPressed(){
        try {
            // Exceptions from the callback are discarded without logging.
            if (mOnBackPressed != null) {
                mOnBackPressed.onBackPressed();
            }
        }
        catch (Exception d) {}
    }

    /**
     * Runs the activity's finishing step: from adsClose outside close mode, and from
     * closeAdsInterstitial in close mode.
     */
    public OnSuperFinishAds mOnSuperFinishAds;
    public interface OnSuperFinishAds{
        public void onSuperFinishAds();
    }
    public void startSuperFinishAds(OnSuperFinishAds mOnSuperFinishAds){
        this.mOnSuperFinishAds = mOnSuperFinishAds;
    }
    public void setSuperFinishAds(){
        try {
            if (mOnSuperFinishAds != null) {
                mOnSuperFinishAds.onSuperFinishAds();
            }
        }
        catch (Exception d) {}
    }

    // Essential Code
    public void resume() {
        // Meant to be forwarded from the activity lifecycle; before a banner exists, resume, pause
        // and destroy skip the banner.
        if (adViewBanner != null) {
            adViewBanner.resume();
        }
    }
    public void pause() {
        if (adViewBanner != null) {
            adViewBanner.pause();
        }
    }
    public void destroy() {
        if (adViewBanner != null) {
            adViewBanner.destroy();
        }
        // The rewarded instance is released with the same activity it was created with.
        if (rewardedAd != null) {
            rewardedAd.destroy(act);
        }
    }
}
