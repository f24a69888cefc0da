/*
 * Extends a speech activity with one lazily created ArbAdmob helper that runs banner, interstitial
 * and rewarded ads for this screen. Every start method calls createAdmob first, which builds the
 * helper only once and gives it callbacks that run the activity's inherited finish and back
 * behaviour, so the helper decides when those happen. Closing, back presses and lifecycle events
 * go to the helper when it exists and fall back to the plain activity otherwise.
 */
package com.dalvevex.arbadmob;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvevex.arbactivity.ArbSpeechActivity;
import com.dalvevex.arbstandard.ArbGlobal;

public class ArbSpeechAdmob extends ArbSpeechActivity {

    /**
     * Copied into the helper only when it is created, so changing it after the first start call
     * has no effect.
     */
    public boolean				isViewAdsStart=true;

    public ArbAdmob 		arbAdmob;
    public void createAdmob(){
        if (arbAdmob==null){
            ArbGlobal.addMes("Admob initialize: " + getString(R.string.ads_id));

            // A match with the demo id only logs and shows a notice; setup then goes on the same
            // way.
            if (ArbAdmob.adsDemoAppID.equals(this.getString(R.string.ads_id))){
                ArbGlobal.addMes("Admob initialize: Test");
                ArbGlobal.showMes(this, "Demo ADS");
            }

            arbAdmob = new ArbAdmob(this);
            arbAdmob.isViewAdsStart=isViewAdsStart;
            arbAdmob.startSuperFinishAds(new ArbAdmob.OnSuperFinishAds() {
                @Override
                public void onSuperFinishAds() {
                    ArbSpeechAdmob.super.finish();
                }
            });
            arbAdmob.startBackPressed(new ArbAdmob.OnBackPressed() {
                @Override
                public void onBackPressed() {
                    // Qualified super skips this class's onBackPressed override, which would hand
                    // the press back to the helper again.
                    ArbSpeechAdmob.super.onBackPressed();
                }
            });
        }
    }

    public void startAdmob(String id, int layoutID, boolean isShow){
        try {
            createAdmob();
            arbAdmob.startAdmob(id, layoutID, isShow);
        }catch (Exception ignored){

        }
    }
    public void startAdmob(String id, LinearLayout ads, ImageView imgIcon, boolean isShow){
        try {
            createAdmob();

            arbAdmob.startAdmob(id, ads, imgIcon,isShow);
        }catch (Exception ignored){

        }
    }
    public void startAdmobInterstitial(String id, boolean isPreload){
        // Defaults isThread to false.
        startAdmobInterstitial(id, isPreload, false);
    }
    public void startAdmobInterstitial(String id, boolean isPreload, boolean isThread){
        createAdmob();
        arbAdmob.startAdmobInterstitial(id,isPreload, isThread);
    }
    public void startAdmobRewarded(String id){
        createAdmob();
        arbAdmob.startAdmobRewarded(id);
    }

    /**
     * With no helper, closing finishes the activity at once; exceptions are swallowed, so a failed
     * close leaves it open.
     */
    public void clickCloseAds(){
        try {
            if (arbAdmob!=null)
                arbAdmob.adsClose();
            else{
                ArbSpeechAdmob.super.finish();
            }
        }catch (Exception ignored){

        }
    }

    @Override
    public void setLoadAdsFacebook(boolean isLoad) {
        super.setLoadAdsFacebook(isLoad);
        try {
            // Hides the ads only when the flag is true; false does nothing here.
            if (arbAdmob != null&&isLoad)
                arbAdmob.setHideAds();
        }catch (Exception ignored){

        }
    }

    public class ads_close implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            clickCloseAds();
        }
    }

    /**
     * Once a helper exists, it alone decides whether the back press reaches the activity, through
     * the callback set in createAdmob.
     */
    @Override
    public void onBackPressed(){
        if(arbAdmob!=null)
            arbAdmob.onBackPressed();
        else
            super.onBackPressed();
    }
    public boolean isLoadInterstitial(){
        if (arbAdmob!=null)
            return arbAdmob.isLoadInterstitial();
        // Returns false when no helper was ever created.
        return false;
    }
    public void showAdmobInterstitial(){
        if (arbAdmob!=null)
            arbAdmob.showAdmobInterstitial();
    }
    public void showAdmobInterstitialThread(){
        if (arbAdmob!=null)
            arbAdmob.showAdmobInterstitialThread();
    }

    public void showAdmobRewarded(){
        if (arbAdmob!=null)
            arbAdmob.showAdmobRewarded();
    }
    @Override
    protected void onResume(){
        super.onResume();
        try {
            if (arbAdmob!=null)
                arbAdmob.resume();
        }catch (Exception ignored){

        }
    }


    @Override
    protected void onPause(){
        // The helper is paused before the superclass pause, as onDestroy also destroys it before
        // the superclass call.
        try {
            if (arbAdmob!=null)
                arbAdmob.pause();
        }catch (Exception ignored){

        }
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        try {
            if (arbAdmob!=null)
                arbAdmob.destroy();
        }catch (Exception ignored){

        }
        super.onDestroy();
    }
}
