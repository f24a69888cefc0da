/*
 * Wraps the Google Mobile Ads banner, interstitial and rewarded formats for one ArbCompatActivity,
 * and swaps in test unit IDs when ArbDeveloper.isAds is set. A banner is built as an AdView, added
 * to a caller's layout, and shown once it loads, while the activity is asked to adjust the banner
 * height. Interstitials and rewarded ads are loaded on the UI thread into fields that later show
 * calls check. Back presses and close requests either try an interstitial first or go straight to
 * the registered OnBackPressed or OnSuperFinishAds callbacks. The isClose flag from
 * startAdmobInterstitial chooses between these paths.
 */
package arb.mhm.arbadmob;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbstandard.ArbDeveloper;
import arb.mhm.arbstandard.ArbGlobal;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class ArbAdmob {
    /**
     * The banner, interstitial and rewarded IDs here replace the caller's unit IDs whenever
     * ArbDeveloper.isAds is true.
     */
    public static final String adsDemoID = "ca-app-pub-3940256099942544/6300978111";
    public static final String adsDemoAppID = "ca-app-pub-3940256099942544~3347511713";
    public static final String adsDemoInterstitialID = "ca-app-pub-3940256099942544/1033173712";
    public static final String adsDemoNativeID = "ca-app-pub-3940256099942544/2247696110";
    public static final String adsDemoRewardedID = "ca-app-pub-3940256099942544/5224354917";
    /**
     * Replaced by each startAdmob call and null until the first one, which is why pause, resume,
     * destroy and setHideAds check it for null.
     */
    public AdView adViewBanner;
    public ArbCompatActivity act;
    /**
     * Reset for each new banner and set by its first load, so the layout is made visible at most
     * once per banner.
     */
    private boolean isLoadedBanner = false;
    /**
     * When false, a loaded banner leaves the layout's visibility unchanged; it must be set before
     * the banner loads to have effect.
     */
    public boolean isViewAdsStart = true;
    /**
     * Holds a loaded interstitial until it is shown or fails to show; both of those callbacks set
     * it back to null.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Set together with the three flags below on every startAdmobInterstitial call;
     * isCloseInterstitial decides whether showing or skipping an interstitial also runs the finish
     * callback.
     */
    private boolean isReloadInterstitial = false;
    private boolean isCloseInterstitial = false;
    private boolean isAdsInterstitial = false;
    private boolean isAdsInterstitialloaded = false;
    /**
     * Set only by startAdmobRewarded; until then showAdmobRewarded and isLoadRewarded return
     * false.
     */
    private boolean isRewardedAds = false;
    private boolean isLoadedRewarded = false;
    private RewardedAd mRewardedAd;

    public ArbAdmob(ArbCompatActivity act) {
        this.act = act;
    }

    /**
     * Looks the layout up in the activity and passes no placeholder image; an unknown id gives a
     * null layout, which the overload ignores.
     */
    public void startAdmob(String ads_id , int layoutADS_id, boolean isSmartBanner){
        try {
            LinearLayout layoutADS=act.findViewById(layoutADS_id);
            startAdmob(ads_id,layoutADS,null,isSmartBanner);
        } catch (Exception e) {
            ArbGlobal.addError("ArbAdmob",e);

        }

    }
    /**
     * An empty id or null layout returns before any view is created; a null id throws and is
     * logged by the catch below.
     */
    public void startAdmob(String ads_id , LinearLayout layoutADS, ImageView imageAds, boolean isSmartBanner){
        try {
            if (ads_id.equals("")) return;
            if (layoutADS==null) return;

            ArbGlobal.addMes("loadAdmobBanner: "+ads_id);
            // Create an ad.
            adViewBanner =new AdView(act);
            if (isSmartBanner){
                adViewBanner.setAdSize(AdSize.SMART_BANNER);
            }else adViewBanner.setAdSize(AdSize.BANNER);

            // In developer mode the test banner ID is used regardless of ads_id.
            if (ArbDeveloper.isAds){
                adViewBanner.setAdUnitId(adsDemoID);
            }else {
                adViewBanner.setAdUnitId(ads_id);
            }

            // Cleared before the new view loads so that its first onAdLoaded makes the layout
            // visible again.
            isLoadedBanner=false;

            // The view is added before the request is made, so it stays in the layout even if
            // loading fails; only the layout's visibility waits for a load.
            layoutADS.addView(adViewBanner);

            adViewBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    try {
                        ArbGlobal.addMes("Ad loaded. Admob Banner!");
                        // Visibility is handled first, then settingHeightBanner(true) runs on each
                        // successful load, including later refreshes of the same view.
                        startAdmobVisibility(layoutADS);

                        // Change the height
                        act.settingHeightBanner(true);

                        // The optional placeholder image is hidden only once a real ad has
                        // arrived.
                        if (imageAds!=null) imageAds.setVisibility( View.GONE);
                    } catch (Exception e) {
                        ArbGlobal.addError("ArbAdmob",e);
                    }

                }
            });

            // The listener is never removed, so settingHeightBanner(false) runs on every layout
            // pass of the view tree, both before and after the load callback.
            adViewBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Change the height
                        act.settingHeightBanner(false);
                    } catch (Exception e) {
                        ArbGlobal.addError("ArbAdmob",e);
                    }
                }
            });


            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adViewBanner.loadAd(adRequest);
        } catch (Exception e) {
            ArbGlobal.addError("ArbAdmob",e);
        }

    }

    /**
     * Acts only on the first call after a banner starts; later loads of the same banner pass
     * through because isLoadedBanner is already true.
     */
    public void startAdmobVisibility(LinearLayout layoutADS) {
        try {
            if (!isLoadedBanner) {
                isLoadedBanner=true;
                if (isViewAdsStart) {
                    ArbGlobal.addMes("layoutADS: VISIBLE");
                    layoutADS.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError("ArbAdmob",e);
        }
    }

    public void startAdmobInterstitial(String ads,boolean isReload){
        startAdmobInterstitial(ads,isReload,false);
    }
    /**
     * The empty-id check sits outside the try, so a null id throws out of this method instead of
     * being logged.
     */
    public void startAdmobInterstitial(String ads,boolean isReload,boolean isClose){
        if (ads.equals("")) return;
        try {
            ArbGlobal.addMes("loadAdmobInterstitial: "+ads);
            isCloseInterstitial=isClose;
            isAdsInterstitial=true;
            isReloadInterstitial=isReload;
            // Clearing the loaded flag means an ad still held in mInterstitialAd is not reported
            // as loaded until the new load completes.
            isAdsInterstitialloaded=false;

            if (ArbDeveloper.isAds){
                loadInterstitial(adsDemoInterstitialID);
            }else loadInterstitial(ads);
        } catch (Exception e) {
            ArbGlobal.addError("ArbAdmob",e);

        }

    }
    /**
     * Posts the request to the UI thread so it can be called from any thread, including the reload
     * from inside the show callback.
     */
    private void loadInterstitial(final String ads) {

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    isAdsInterstitialloaded=false;
                    AdRequest adRequest = new AdRequest.Builder().build();

                    InterstitialAd.load(act,ads, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            isAdsInterstitialloaded=true;
                            ArbGlobal.addMes("Ad loaded. Admob Interstitial!");

                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    ArbGlobal.addMes("The ad was dismissed.");

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show: the screen closes without it.
                                    ArbGlobal.addMes("The ad failed to show.");
                                    // On a show failure the reference is dropped and the screen is
                                    // finished only when isCloseInterstitial is set; no reload is
                                    // made on this path.
                                    mInterstitialAd=null;
                                    closeAdsInterstitial();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    try {
                                        ArbGlobal.addMes("The ad was shown.");
                                        // The reference is dropped so the same ad is never shown
                                        // twice. The finish callback runs as soon as the ad
                                        // appears, not when it is dismissed, and a reload with the
                                        // same unit ID follows only when isReloadInterstitial is
                                        // set.
                                        mInterstitialAd=null;
                                        closeAdsInterstitial();
                                        act.closeAdsInterstitialLevel();
                                        if (isReloadInterstitial) loadInterstitial(ads);
                                    } catch (Exception e) {
                                        ArbGlobal.addError("ArbAdmob",e);
                                    }

                                }
                            });
                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            // Handle the error
                            ArbGlobal.addMes("Ad Failed. Admob Interstitial! "+adError.getMessage());
                            // A failed load is not retried; isLoadInterstitial stays false until
                            // another start or reload succeeds.
                            mInterstitialAd = null;
                        }
                    });

                } catch (Exception e) {
                    ArbGlobal.addError("ArbAdmob",e);
                }
            }
        });
    }

    /**
     * With isCloseInterstitial set, the finish callback runs through closeAdsInterstitial, either
     * at once when no ad is ready or when the ad is shown; otherwise it runs directly.
     */
    public void adsClose() {
        if (isCloseInterstitial) {
            showAdmobInterstitial();
        } else setSuperFinishAds();
    }

    /**
     * Hides only the banner view; the surrounding layout keeps its visibility.
     */
    public void setHideAds() {
        try {
            if (adViewBanner!=null) {
                adViewBanner.setVisibility(View.GONE);
                ArbGlobal.addMes("adViewBanner: GONE");
            }
        } catch (Exception e) {
            ArbGlobal.addError("ArbAdmob",e);
        }
    }

    /**
     * Does nothing unless the interstitial was started with isClose true.
     */
    public void closeAdsInterstitial() {
        if (isCloseInterstitial) setSuperFinishAds();
    }


    /**
     * Same branching as adsClose, but without isClose the registered back handler runs instead of
     * the finish callback.
     */
    public void onBackPressed() {
        if (isCloseInterstitial) {
            showAdmobInterstitial();
        } else setBackPressed();
    }

    /**
     * Both the reference and the flag are needed. For example, after an ad is shown the flag is
     * still true but the reference is null, so this returns false.
     */
    public boolean isLoadInterstitial(){
        try {
            if (mInterstitialAd==null) return false;
            if (!isAdsInterstitialloaded) return false;

            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Operation is on Main Thread
            } else {
                // Operation is off Main Thread
            }

            return true;
        } catch (Exception e) {
            ArbGlobal.addError("ArbAdmob",e);
            return false;
        }
    }

    /**
     * Returns true as soon as the show is posted to the UI thread, before it runs; on both false
     * paths closeAdsInterstitial is called first.
     */
    private boolean showAdmobInterstitialIn(){
        if (!isAdsInterstitial){
            closeAdsInterstitial();
            return false;
        }
        if (isLoadInterstitial()) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mInterstitialAd.show(act);
                    } catch (Exception e) {
                        ArbGlobal.addError("ArbAdmob",e);
                    }
                }
            });
            return true;
        }

        closeAdsInterstitial();
        return false;
    }
    /**
     * When no ad is ready, the close path runs at once; otherwise the show is delegated and
     * closing waits for the show callbacks.
     */
    public void showAdmobInterstitial(){
        if (!isLoadInterstitial()) {
            closeAdsInterstitial();
            return;
        }

        if (isAdsInterstitial){
            showAdmobInterstitialIn();
        }
    }

    /**
     * Routes to the UI thread because the countdown dialog must be created there.
     */
    public void showAdmobInterstitialThread(){
        if (Looper.myLooper() != Looper.getMainLooper()) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showAdmobInterstitialThreadIn();
                    } catch (Exception e) {
                        ArbGlobal.addError("ArbAdmob",e);
                    }
                }
            });
        }else showAdmobInterstitialThreadIn();
    }

    /**
     * Shows a full-screen countdown dialog that cannot be cancelled, then tries the interstitial
     * once the countdown ends.
     */
    private void showAdmobInterstitialThreadIn(){
        try {
            final Dialog dialog = new Dialog(act, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(arb.mhm.arbstandard.R.layout.arb_ads_dialog_v2);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(act.getResources().getColor(arb.mhm.arbstandard.R.color.arb_ads_background_transparent)));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            final ImageView imageNumber=dialog.findViewById(arb.mhm.arbstandard.R.id.imageNumber);
            dialog.show();

            // Because the sleeps run here, the UI thread stays free to draw each countdown image.
            final Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        int i = 0;
                        // i runs from 0 to 5, so the body runs six times at 400 ms each, about 2.4
                        // seconds. indexImage takes the values 1 to 6, which select arb_num_4,
                        // arb_num_3, arb_num_2, arb_num_1, then arb_num_0 twice.
                        while (i<=5) {
                            sleep(400);
                            i++;
                            // A final copy is needed for the inner Runnable to capture the current
                            // step.
                            final int indexImage=i;
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (indexImage==1) imageNumber.setImageResource(arb.mhm.arbstandard.R.drawable.arb_num_4);
                                        else if (indexImage==2) imageNumber.setImageResource(arb.mhm.arbstandard.R.drawable.arb_num_3);
                                        else if (indexImage==3) imageNumber.setImageResource(arb.mhm.arbstandard.R.drawable.arb_num_2);
                                        else if (indexImage==4) imageNumber.setImageResource(arb.mhm.arbstandard.R.drawable.arb_num_1);
                                        else imageNumber.setImageResource(arb.mhm.arbstandard.R.drawable.arb_num_0);
                                    } catch (Exception e) {
                                        ArbGlobal.addError("ArbFacebook",e);
                                    }
                                }
                            });
                        }
                        // Dismissal and showing have separate try blocks, so a failed dismiss
                        // still lets the interstitial be attempted.
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    ArbGlobal.addError("ArbAdmob",e);
                                }
                                try {
                                    showAdmobInterstitial();
                                } catch (Exception e) {
                                    ArbGlobal.addError("ArbAdmob",e);
                                }

                            }
                        });

                    } catch (Exception e) {
                        ArbGlobal.addError("ArbAdmob",e);
                    }
                }
            };
            thread.start();

        } catch (Exception e) {
            ArbGlobal.addError("ArbAdmob",e);
        }
    }

    /**
     * Lets the activity supply its own back behaviour, used when no interstitial is tied to
     * closing.
     */
    public interface OnBackPressed {
        public void onBackPressed();
    }
    public OnBackPressed mOnBackPressed;
    public void startBackPressed(OnBackPressed mOnBackPressed) {
        this.mOnBackPressed = mOnBackPressed;
    }
    /**
     * Does nothing when no handler is registered; exceptions thrown by the handler are swallowed.
     */
    public void setBackPressed() {
        try {
            if (mOnBackPressed != null) mOnBackPressed.onBackPressed();
        } catch (Exception ex) {
            // No need to do anything here.
        }
    }

    /**
     * Callback the activity registers to finish itself after an interstitial or when no
     * interstitial applies.
     */
    public interface OnSuperFinishAds {
        public void onSuperFinishAds();
    }
    public OnSuperFinishAds mOnSuperFinishAds;
    public void startSuperFinishAds(OnSuperFinishAds mOnSuperFinishAds) {
        this.mOnSuperFinishAds = mOnSuperFinishAds;
    }
    /**
     * Does nothing when no callback is registered; exceptions thrown by the callback are
     * swallowed.
     */
    public void setSuperFinishAds() {
        try {
            if (mOnSuperFinishAds != null) mOnSuperFinishAds.onSuperFinishAds();
        } catch (Exception ex) {
            // No need to do anything here.
        }
    }

    /** Called when leaving the activity */
    public void pause() {
        // Only the banner currently held in adViewBanner is reached; views from earlier startAdmob
        // calls are no longer referenced here.
        if (adViewBanner != null) {
            adViewBanner.pause();
        }
    }

    /** Called when returning to the activity */
    public void resume() {
        if (adViewBanner != null) {
            adViewBanner.resume();
        }
    }

    /** Called before the activity is destroyed */
    public void destroy() {
        if (adViewBanner != null) {
            adViewBanner.destroy();
        }
    }
    /**
     * isRewardedAds is set before the load completes; as with interstitials, the empty-id check is
     * outside the try, so a null id throws.
     */
    public void startAdmobRewarded(String ads){
        if (ads.equals("")) return;
        try {
            ArbGlobal.addMes("loadAdmobRewarded: "+ads);

            isRewardedAds=true;
            if (ArbDeveloper.isAds){
                loadRewarded(adsDemoRewardedID);
            }else {
                loadRewarded(ads);
            }
        } catch (Exception e) {
            ArbGlobal.addError("ArbAdmob",e);
        }
    }

    /**
     * Loads on the UI thread and clears isLoadedRewarded first, so a previous ad is not reported
     * as ready while a new request is pending.
     */
    private void loadRewarded(final String ads) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    isLoadedRewarded=false;
                    AdRequest adRequest = new AdRequest.Builder().build();

                    RewardedAd.load(act,ads, adRequest, new RewardedAdLoadCallback(){
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Code to be executed when an ad request fails.
                            ArbGlobal.addMes("Failed loaded. Admob Rewarded!"+loadAdError.getMessage());
                            // A failed load is not retried; showAdmobRewarded returns false until
                            // another load succeeds.
                            mRewardedAd = null;
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            mRewardedAd = rewardedAd;
                            isLoadedRewarded=true;
                            ArbGlobal.addMes("Ad loaded. Admob Rewarded!");

                            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Code to be invoked when the ad showed full screen content.
                                    ArbGlobal.addMes("Ad was shown.");
                                    // Unlike the interstitial, a rewarded ad is always reloaded
                                    // with the same unit ID once shown. The null reference keeps
                                    // isLoadRewarded false until that reload finishes.
                                    mRewardedAd=null;

                                    // Next Rewarded Video
                                    act.closeAdsRewarded();
                                    loadRewarded(ads);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Code to be invoked when the ad failed to show full screen
                                    // content.
                                    ArbGlobal.addMes("Ad failed to show.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Code to be invoked when the ad was dismissed.
                                    ArbGlobal.addMes("Ad was dismissed.");
                                }
                            });
                        }
                    });

                } catch (Exception e) {
                    ArbGlobal.addError("ArbAdmob",e);
                }
            }
        });
    }

    /**
     * All three conditions must hold: a reference, a start call, and a completed load since the
     * last request.
     */
    public boolean isLoadRewarded(){
        try {
            if (mRewardedAd==null) return false;
            if (!isRewardedAds) return false;
            if (!isLoadedRewarded) return false;

            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Operation is on Main Thread
            } else {
                // Operation is off Main Thread
            }

            return true;
        } catch (Exception e) {
            ArbGlobal.addError("ArbAdmob",e);
            return false;
        }
    }

    /**
     * Returns true once the show is posted, before the user has watched anything; the reward
     * arrives later through the listener.
     */
    public boolean showAdmobRewarded(){
        if (!isRewardedAds) {
            return false;
        }
        if (!isLoadRewarded()) {
            return false;
        }

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mRewardedAd.show(act, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            ArbGlobal.addMes("The user earned the reward.");

                            // Amount and type are only logged; act.setGiftRewarded is called
                            // without them.
                            int rewardAmount = rewardItem.getAmount();
                            String rewardType = rewardItem.getType();

                            ArbGlobal.addMes("The user earned the reward.");
                            ArbGlobal.addMes("rewardAmount: "+rewardAmount);
                            ArbGlobal.addMes("rewardType: "+rewardType);

                            act.setGiftRewarded();
                        }
                    });
                } catch (Exception e) {
                    ArbGlobal.addError("ArbAdmob",e);
                }
            }
        });
        return true;
    }
}
