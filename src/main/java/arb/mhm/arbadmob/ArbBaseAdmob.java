/*
 * Gives activities a single AdMob helper that is created lazily on first use and then receives
 * banner, interstitial, rewarded, close and back-press requests. The Mobile Ads SDK is initialized
 * once per process through a static flag shared by all instances. The helper is given callbacks
 * into the superclass's finish and back-press so it can end the screen after its own ad flow.
 * Activity lifecycle events are forwarded to the helper once it exists.
 */
package arb.mhm.arbadmob;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbstandard.ArbGlobal;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class ArbBaseAdmob extends ArbCompatActivity{
    public ArbAdmob arbAdmob;
    /**
     * Static, so the first activity to call createAdmob initializes the SDK and every later
     * instance skips it.
     */
    public static boolean isInitializeStart = true;
    /**
     * Copied into the helper only when it is created, so changing it afterwards has no effect on
     * an existing helper.
     */
    public boolean isViewAdsStart = true;

    public void createAdmob(){
        try {
            // Initialize the Mobile Ads SDK.
            if (isInitializeStart) {
                // Cleared before initialize is called, so a throw from that call is swallowed
                // below and never retried.
                isInitializeStart=false;
                ArbGlobal.addMes("Admob initialize: "+getString(R.string.ads_id));

                // When the configured app id matches the demo id, a "Demo ADS" notice is shown on
                // screen as well as logged.
                if (getString(R.string.ads_id).equals(ArbAdmob.adsDemoAppID)){
                    ArbGlobal.addMes("Admob initialize: Test");
                    ArbGlobal.showMes(ArbBaseAdmob.this,"Demo ADS");
                }
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        ArbGlobal.addMes("onInitializationComplete: Admob");
                    }
                });
            }
            // Builds the helper at most once per activity; each start method calls createAdmob
            // first, so they may be called in any order.
            if (arbAdmob==null) {
                arbAdmob=new ArbAdmob(this);
                arbAdmob.isViewAdsStart=isViewAdsStart;

                arbAdmob.startSuperFinishAds(new ArbAdmob.OnSuperFinishAds() {
                    @Override
                    public void onSuperFinishAds() {
                        // Calls the superclass finish directly, so the helper's callback ends the
                        // activity without re-entering this class's logic.
                        ArbBaseAdmob.super.finish();
                    }
                });

                arbAdmob.startBackPressed(new ArbAdmob.OnBackPressed() {
                    @Override
                    public void onBackPressed() {
                        // Goes to the superclass because this class's onBackPressed delegates to
                        // the helper; calling it here would loop back into the helper.
                        ArbBaseAdmob.super.onBackPressed();
                    }
                });
            }

        } catch (Exception e) {
            // No need to do anything here.
        }
    }

    public void startAdmob(String ads , int layoutADS_id, boolean isSmartBanner){
        try {
            createAdmob();
            arbAdmob.startAdmob(ads,layoutADS_id,isSmartBanner);
        } catch (Exception e) {
            // No need to do anything here.
        }
    }
    public void startAdmob(String ads , LinearLayout layoutADS, ImageView imageAds, boolean isSmartBanner){
        try {
            createAdmob();
            arbAdmob.startAdmob(ads,layoutADS,imageAds,isSmartBanner);
        } catch (Exception e) {
            // No need to do anything here.
        }
    }

    public void startAdmobInterstitial(String ads,boolean isReload){
        startAdmobInterstitial(ads,isReload,false);
    }
    /**
     * Not wrapped in try, so an exception from creation or the helper reaches the caller, unlike
     * the banner variants.
     */
    public void startAdmobInterstitial(String ads,boolean isReload,boolean isClose){
        createAdmob();
        arbAdmob.startAdmobInterstitial(ads,isReload,isClose);
    }

    public void startAdmobRewarded(String ads){
        createAdmob();
        arbAdmob.startAdmobRewarded(ads);
    }

    public void clickCloseAds() {
        try {
            // With no helper created yet, closing simply finishes the activity.
            if (arbAdmob!=null) arbAdmob.adsClose(); else super.finish();
        } catch (Exception e) {
            // No need to do anything here.
        }
    }

    public class ads_close implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clickCloseAds();
        }
    }

    @Override
    public void setLoadAdsFacebook(boolean isLoaded) {
        super.setLoadAdsFacebook(isLoaded);
        // Once the other network reports a loaded ad, the AdMob ads are hidden; a false value
        // changes nothing here.
        if (isLoaded){
            try {
                if (arbAdmob!=null) arbAdmob.setHideAds();
            } catch (Exception e) {
                // No need to do anything here.
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (arbAdmob!=null) {
            arbAdmob.onBackPressed();
        } else super.onBackPressed();
    }
    public boolean isLoadInterstitial(){
        // Reports false until a helper has been created.
        if (arbAdmob!=null) return arbAdmob.isLoadInterstitial();
        return false;
    }

    public  void showAdmobInterstitial(){
        if (arbAdmob!=null) {
            arbAdmob.showAdmobInterstitial();
        }
    }

    public void showAdmobInterstitialThread(){
        if (arbAdmob!=null) {
            arbAdmob.showAdmobInterstitialThread();
        }
    }
    public  void showAdmobRewarded(){
        if (arbAdmob!=null) {
            arbAdmob.showAdmobRewarded();
        }
    }

    /** Called when leaving the activity */
    @Override
    protected void onPause() {
        try {
            // The helper is paused before the superclass pause and resumed after the superclass
            // resume.
            if (arbAdmob!=null) arbAdmob.pause();
        } catch (Exception e) {
            // No need to do anything here.
        }

        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (arbAdmob!=null) arbAdmob.resume();
        } catch (Exception e) {
            // No need to do anything here.
        }

    }

    /** Called before the activity is destroyed */
    @Override
    protected void onDestroy() {
        try {
            // The helper is released before the activity's own teardown runs.
            if (arbAdmob!=null) arbAdmob.destroy();
        } catch (Exception e) {
            // No need to do anything here.
        }

        super.onDestroy();
    }
}
