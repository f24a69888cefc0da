/*
 * Activity base that creates a single ArbAdmob helper on demand and forwards ad requests, back
 * presses, close clicks and lifecycle events to it. createAdmob builds the helper on first use and
 * gives it callbacks that call this activity's super finish and super onBackPressed, so the helper
 * controls when the activity actually closes or goes back. Methods that do not create the helper
 * check it for null and then either fall back to plain activity behavior or do nothing. Most of
 * them catch exceptions and discard them without logging.
 */
package arb.mhm.arbadmob;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import arb.mhm.arbactivity.ArbSpeechActivity;
import arb.mhm.arbstandard.ArbGlobal;

public class ArbSpeechAdmob extends ArbSpeechActivity {

    public ArbAdmob arbAdmob;
    /**
     * Copied into the helper when it is created; later changes do not reach an existing helper.
     */
    public boolean isViewAdsStart = true;

    /**
     * Only the first call builds the helper; later calls do nothing.
     */
    public void createAdmob() {

        if (arbAdmob == null) {

            ArbGlobal.addMes("Admob initialize: " + getString(R.string.ads_id));

            // When the configured app id equals the demo id, a "Demo ADS" message is shown on
            // screen.
            if (getString(R.string.ads_id).equals(ArbAdmob.adsDemoAppID)) {
                ArbGlobal.addMes("Admob initialize: Test");
                ArbGlobal.showMes(this, "Demo ADS");
            }

            // ---------------
            arbAdmob = new ArbAdmob(this);
            arbAdmob.isViewAdsStart = isViewAdsStart;
            // The qualified super call goes straight to the parent finish, so the helper can close
            // the activity after its own ad handling without coming back through this class's
            // overrides.
            arbAdmob.startSuperFinishAds(new ArbAdmob.OnSuperFinishAds() {
                @Override
                public void onSuperFinishAds() {
                    ArbSpeechAdmob.super.finish();
                }
            });
            arbAdmob.startBackPressed(new ArbAdmob.OnBackPressed() {
                @Override
                public void onBackPressed() {
                    ArbSpeechAdmob.super.onBackPressed();
                }
            });

        }
    }

    public void startAdmob(String adsBannerID, int layoutADS, boolean isNativeAds) {
        try {

            // Creating the helper first means the call below always has an instance.
            createAdmob();

            arbAdmob.startAdmob(adsBannerID, layoutADS, isNativeAds);

        } catch (Exception ex) {

        }
    }

    public void startAdmob(String adsBannerID, LinearLayout layoutADS, ImageView imageADS,
                           boolean isNativeAds) {
        try {

            createAdmob();

            arbAdmob.startAdmob(adsBannerID, layoutADS, imageADS, isNativeAds);

        } catch (Exception ex) {
        }
    }

    public void startAdmobInterstitial(String adsInterstitialID, boolean isReloadInterstitial) {

        // Defaults to showing without a separate thread.
        startAdmobInterstitial(adsInterstitialID, isReloadInterstitial, false);

    }

    public void startAdmobInterstitial(String adsInterstitialID, boolean isReloadInterstitial,
                                       boolean isInterstitialThread) {

        createAdmob();

        arbAdmob.startAdmobInterstitial(adsInterstitialID, isReloadInterstitial,
                isInterstitialThread);

    }

    public void startAdmobRewarded(String adsRewardedID) {

        createAdmob();

        arbAdmob.startAdmobRewarded(adsRewardedID);

    }

    /**
     * Click listener for ad close buttons, routed to clickCloseAds.
     */
    public class ads_close implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            clickCloseAds();

        }

    }

    /**
     * With no helper, the activity finishes directly.
     */
    public void clickCloseAds() {

        try {

            if (arbAdmob != null) {
                arbAdmob.adsClose();
            } else {
                super.finish();
            }

        } catch (Exception ex) {
        }

    }

    @Override
    public void setLoadAdsFacebook(boolean isLoaded) {
        super.setLoadAdsFacebook(isLoaded);

        try {

            // A loaded Facebook ad makes the helper hide its own ads.
            if (arbAdmob != null && isLoaded) {
                arbAdmob.setHideAds();
            }

        } catch (Exception ex) {
        }

    }

    @Override
    public void onBackPressed() {

        if (arbAdmob != null) {
            arbAdmob.onBackPressed();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Without a helper, no interstitial counts as loaded, so showAdsInterstitial reports false.
     */
    public boolean isLoadInterstitial() {

        if (arbAdmob != null) {
            return arbAdmob.isLoadInterstitial();
        } else {
            return false;
        }

    }

    public void showAdmobInterstitial() {

        if (arbAdmob != null) {
            arbAdmob.showAdmobInterstitial();
        }

    }

    public void showAdmobInterstitialThread() {

        if (arbAdmob != null) {
            arbAdmob.showAdmobInterstitialThread();
        }

    }

    public void showAdmobRewarded() {

        if (arbAdmob != null) {
            arbAdmob.showAdmobRewarded();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        try {

            if (arbAdmob != null) {
                arbAdmob.resume();
            }

        } catch (Exception ex) {
        }

    }

    /**
     * The helper is paused before the activity's own pause, while onResume resumes it after the
     * activity.
     */
    @Override
    protected void onPause() {

        try {

            if (arbAdmob != null) {
                arbAdmob.pause();
            }

        } catch (Exception ex) {

        }

        super.onPause();
    }

    /**
     * The helper is torn down before the activity finishes its own destroy.
     */
    @Override
    protected void onDestroy() {

        try {

            if (arbAdmob != null) {
                arbAdmob.destroy();
            }

        } catch (Exception ex) {
        }

        super.onDestroy();

    }

}
