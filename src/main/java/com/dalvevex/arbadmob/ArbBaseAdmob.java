/*
 * Activity base class that hands all AdMob work to one ArbAdmob helper, which is built the first
 * time it is needed. Every start method goes through createAdmob, which initializes the Mobile Ads
 * SDK once through a static flag. It then builds the helper with callbacks to this activity's
 * inherited finish and back handling. Close, back, Facebook-ad and lifecycle events go to the
 * helper when it exists. Without a helper, close and back fall back to plain activity behavior.
 */
package com.dalvevex.arbadmob;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.MobileAds;
import com.dalvevex.arbactivity.ArbCompatActivity;
import com.dalvevex.arbstandard.ArbGlobal;

public class ArbBaseAdmob extends ArbCompatActivity {

    // Show the banner layout once the banner is loaded
    public boolean isViewAdsStart = true;

    // Check if initialize ADS
    public static boolean isInitializeStart = true;

    public ArbAdmob arbAdmob;

    // The ads_close listener calls clickCloseAds()

    // Create Admob ads manager
    public void createAdmob(){
        try{
            if(isInitializeStart) {
                isInitializeStart=false;
                ArbGlobal.addMes("Admob initialize: "+getString(R.string.ads_id));

                // When the configured app ID equals the demo ID, the user sees a "Demo ADS" notice
                // before initialization.
                if(ArbAdmob.adsDemoAppID.equals(getString(R.string.ads_id))) {
                    ArbGlobal.addMes("Admob initialize: Test");
                    ArbGlobal.showMes(this, "Demo ADS");
                }
                MobileAds.initialize(this, getString(R.string.ads_id));
            }

            // Built once per activity; later start calls reuse the same helper.
            if(arbAdmob==null) {
                arbAdmob = new ArbAdmob(this);
                arbAdmob.isViewAdsStart = isViewAdsStart;
                // The callbacks use ArbBaseAdmob.super because this class's own onBackPressed
                // forwards to the helper; calling it instead would loop back into the helper.
                arbAdmob.startSuperFinishAds(new ArbAdmob.OnSuperFinishAds() {
                    @Override
                    public void onSuperFinishAds() {
                        ArbBaseAdmob.super.finish();
                    }
                });
                arbAdmob.startBackPressed(new ArbAdmob.OnBackPressed() {
                    @Override
                    public void onBackPressed() {
                        ArbBaseAdmob.super.onBackPressed();
                    }
                });
            }
        }
        catch (Exception e){}
    }

    // Start Admob
    public void startAdmob(String id, int idADS, boolean isSmartBanner){
        try{
            createAdmob();
            arbAdmob.startAdmob(id,idADS,isSmartBanner);
        }
        catch (Exception e){}
    }
    public void startAdmob(String id, final LinearLayout layoutADS, final ImageView imageAds, boolean isSmartBanner){
        try{
            createAdmob();
            arbAdmob.startAdmob(id,layoutADS,imageAds,isSmartBanner);
        }
        catch (Exception e){}
    }
    /**
     * Same as the three-argument form with isCloseInterstitial set to false.
     */
    public void startAdmobInterstitial(String unitID, boolean isReloadInterstitial) {
        startAdmobInterstitial(unitID,isReloadInterstitial,false);
    }
    /**
     * Unlike the banner start methods, this has no try/catch, so exceptions from creation or start
     * reach the caller.
     */
    public void startAdmobInterstitial(String unitID, boolean isReloadInterstitial, boolean isCloseInterstitial) {
        createAdmob();
        arbAdmob.startAdmobInterstitial(unitID,isReloadInterstitial,isCloseInterstitial);
    }
    public void startAdmobRewarded(final String unitID){
        createAdmob();
        arbAdmob.startAdmobRewarded(unitID);
    }

    // Close button
    public void clickCloseAds() {
        try {
            // With no helper there are no ads to dismiss, so closing just finishes the activity.
            if(arbAdmob!=null){
                arbAdmob.adsClose();
            }
            else {
                super.finish();
            }
        }
        catch (Exception e) {}
    }
    /**
     * Non-static inner class, so it can call the enclosing activity's clickCloseAds.
     */
    public class ads_close implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            clickCloseAds();
        }
    }

    // Super
    @Override
    public void setLoadAdsFacebook(boolean isLoadAdsFacebook){
        super.setLoadAdsFacebook(isLoadAdsFacebook);
        try{
            // Passing true hides AdMob ads in favor of Facebook ads; passing false leaves them as
            // they are.
            if(arbAdmob!=null && isLoadAdsFacebook) {
                arbAdmob.setHideAds();
            }
        }
        catch (Exception e){}
    }
    @Override
    public void onBackPressed() {
        if(arbAdmob!=null) {
            arbAdmob.onBackPressed();
        }
        else {
            super.onBackPressed();
        }
    }

    // Add method
    public boolean isLoadInterstitial(){
        if(arbAdmob!=null) {
            return arbAdmob.isLoadInterstitial();
        }
        return false;
    }
    public void showAdmobInterstitial(){
        if(arbAdmob!=null) {
            arbAdmob.showAdmobInterstitial();
        }
    }
    public void showAdmobInterstitialThread() {
        if(arbAdmob!=null) {
            arbAdmob.showAdmobInterstitialThread();
        }
    }
    public void showAdmobRewarded(){
        if(arbAdmob!=null) {
            arbAdmob.showAdmobRewarded();
        }
    }

    // Essential
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (arbAdmob != null) {
                arbAdmob.resume();
            }
        }
        catch (Exception e) {}
    }
    @Override
    protected void onPause() {
        try {
            // The helper pauses before the activity's own onPause; likewise, in onDestroy the
            // helper is destroyed before super.onDestroy.
            if (arbAdmob != null) {
                arbAdmob.pause();
            }
        }
        catch (Exception e) {}
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        try {
            if (arbAdmob != null) {
                arbAdmob.destroy();
            }
        }
        catch (Exception e) {}
        super.onDestroy();
    }
}
