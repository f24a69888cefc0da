/*
 * Puts an ad banner in its own overlay window above the activity and gates banner, interstitial
 * and rewarded ads behind the free-version flag. createStartAds inflates the banner layout,
 * attaches it through the window manager in hidden state, then calls startAdsSetting2 to request
 * the banner, interstitial, other and rewarded ads using the ids and options held in
 * ArbTypeGameAdmob. Visibility changes go through setViewAds, which moves to the UI thread, and
 * BannerAds.setView, which also reads the shared isStartBannerAds flag. settingHeightBanner
 * measures the banner window and passes a changed height to setHeightAds2. Several public methods
 * have empty or constant bodies that a subclass can override.
 */
package arb.mhm.arbadmob;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import arb.mhm.arbstandard.ArbGlobal;

public class ArbGamesAdmob extends ArbBaseAdmob {

    /**
     * Null until createStartAds runs; methods that use it before then throw, and their catch
     * blocks log the error.
     */
    private BannerAds bannerBox;
    /**
     * Set to true each time showAdsInterstitial hands an interstitial to AdMob; nothing in this
     * class sets it back to false.
     */
    public boolean isViewInterstitial = false;

    private void startAdsSetting2() {

        try {

            // Paid builds request no ads at all.
            if (ArbGlobalGamesAdmob.isFree == false) {
                return;
            }

            // The banner is requested only when an ad type is set and a banner id is given, but
            // the interstitial below is requested whatever the type.
            if (ArbTypeGameAdmob.typeAdmob != ArbTypeGameAdmob.TypeAdmob.None) {

                if (ArbTypeGameAdmob.adsBannerID.equals("") == false) {
                    // Loads into the inner layoutADS container from createStartAds, with no image
                    // view and isNativeAds set to true.
                    startAdmob(ArbTypeGameAdmob.adsBannerID, bannerBox.layoutADS, null, true);
                }

            }

            startAdmobInterstitial(ArbTypeGameAdmob.adsInterstitialID, ArbTypeGameAdmob.isReloadInterstitial);
            // ------------------------------------
            startAdsOther();
            // ------------------------------------
            if (ArbTypeGameAdmob.isRewardedAds) {
                startAdmobRewarded(ArbTypeGameAdmob.adsRewardedID);
            }
            // ------------------------------------

        } catch (Exception ex) {
            // Any exception skips the remaining requests and is logged under Error0350.
            ArbGlobalGamesAdmob.addError(ArbMessageAdmob.Error0350, ex);
        }
    }

    /**
     * Builds the window parameters for the banner overlay from the placement and size options in
     * ArbTypeGameAdmob.
     */
    public WindowManager.LayoutParams getParamsAds() {

        WindowManager.LayoutParams mParamsAds = new WindowManager.LayoutParams();

        // Top and TopPlace pin the window to the top and Bottom pins it to the bottom; any other
        // value leaves gravity at its default.
        if (ArbTypeGameAdmob.wayAdmob == ArbTypeGameAdmob.WayAdmob.Top || ArbTypeGameAdmob.wayAdmob == ArbTypeGameAdmob.WayAdmob.TopPlace) {
            mParamsAds.gravity = Gravity.TOP;
        } else if (ArbTypeGameAdmob.wayAdmob == ArbTypeGameAdmob.WayAdmob.Bottom) {
            mParamsAds.gravity = Gravity.BOTTOM;
        }

        mParamsAds.x = 0;
        mParamsAds.y = 0;

        mParamsAds.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Smart ads fill the screen width; otherwise the window is only as wide as the banner.
        if (ArbTypeGameAdmob.isSmartAds) {
            mParamsAds.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            mParamsAds.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        // overlay window that never takes focus and may extend past the screen edges
        mParamsAds.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // Translucent so the game stays visible through transparent parts of the banner.
        mParamsAds.format = PixelFormat.TRANSLUCENT;
        mParamsAds.windowAnimations = 0;

        return mParamsAds;

    }

    /**
     * The banner view must be in the window before startAdsSetting2 loads an ad into layoutADS, so
     * the steps run in this order.
     */
    public void createStartAds() {

        try {
            ArbGlobalGamesAdmob.addMes("startAds");
            // --------------

            bannerBox = new BannerAds();

            LayoutInflater mInflater = getLayoutInflater();
            // Inflated with no parent; its window layout comes from getParamsAds instead.
            View viewAds = mInflater.inflate(R.layout.arb_box_ads, null);

            bannerBox.linearLayout = (LinearLayout) viewAds.findViewById(R.id.linearLayout);

            bannerBox.layoutADS = (LinearLayout) viewAds.findViewById(R.id.layoutADS);

            // The outer linearLayout becomes the overlay window, while layoutADS inside it is the
            // part that gets shown or hidden.
            getWindowManager().addView(bannerBox.linearLayout, getParamsAds());

            // Starts hidden; a hide request always passes the guard in setViewAds.
            setViewAds(false);

            isViewAdsStart = false;

        } catch (Exception ex) {
            ArbGlobalGamesAdmob.addError(ArbMessageAdmob.Error0200, ex);

        }

        // ------------------
        startAdsSetting2();

    }

    /**
     * Showing is refused for paid builds and while indexRunApp is 2 or less, so with isView true a
     * value of 2 returns here and 3 goes on; hiding is never refused.
     */
    public void setViewAds(final boolean isView) {

        if ((isView && ArbGlobalGamesAdmob.isFree == false) ||
                (isView && ArbGlobalGamesAdmob.indexRunApp <= 2)) {
            return;
        }

        // View changes must run on the UI thread, and this method may be called from elsewhere.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    if (ArbTypeGameAdmob.typeAdmob == ArbTypeGameAdmob.TypeAdmob.None) {
                        return;
                    }

                    if (isView) {

                        // isPageGames decides whether the current screen may show the banner; by
                        // default it always returns true.
                        if (isPageGames() == false) {
                            bannerBox.setView(false);
                        } else {
                            bannerBox.setView(true);
                        }

                    } else {
                        bannerBox.setView(false);
                    }

                } catch (Exception ex) {
                    ArbGlobalGamesAdmob.addError(ArbMessageAdmob.Error0200, ex);

                }

            }
        });

    }

    private class BannerAds {

        public LinearLayout layoutADS;
        public LinearLayout linearLayout;

        /**
         * A show request is carried out only while isStartBannerAds is false; every other case
         * makes layoutADS invisible.
         */
        public void setView(boolean isView) {

            if (ArbGlobalGamesAdmob.isStartBannerAds) {
                ArbGlobalGamesAdmob.addMes("isStartBannerAds: True");
            }

            if (isView && ArbGlobalGamesAdmob.isStartBannerAds == false) {

                ArbGlobalGamesAdmob.addMes("Ads: VISIBLE");

                layoutADS.setSystemUiVisibility(View.INVISIBLE);
                layoutADS.setVisibility(View.VISIBLE);

            } else {
                ArbGlobalGamesAdmob.addMes("Ads: GONE");
                // INVISIBLE, unlike GONE, keeps the container's space in layout, so the outer
                // view's height still includes the banner.
                layoutADS.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Measured height of the overlay window view, 0 until it has been laid out.
         */
        public int getHeight() {
            return linearLayout.getHeight();
        }

    }

    public void clickGamePlay(boolean isClick) {

    }

    public boolean isPageGames() {
        return true;
    }

    @Override
    public void settingHeightBanner(final boolean isVisible) {
        super.settingHeightBanner(isVisible);

        try {

            // A stored height of 0 means no banner height has been recorded yet.
            if (ArbGlobalGamesAdmob.heightAds == 0) {
                ArbGlobalGamesAdmob.isStartBannerAds = true;
            }

            if (isVisible && ArbGlobalGamesAdmob.heightAds == 0) {
                bannerBox.setView(true);
            }

            int mHeight = bannerBox.getHeight();

            // Only heights strictly between 0 and 500 pixels count; 0 means not laid out yet. With
            // a stored height of 0 and a measured 150, the banner is hidden and setHeightAds2(150)
            // runs, while a repeat of the stored value does nothing.
            if (mHeight > 0 && mHeight < 500) {

                if (ArbGlobalGamesAdmob.heightAds != mHeight) {

                    if (ArbGlobalGamesAdmob.heightAds == 0) {
                        ArbGlobalGamesAdmob.addMes("Ads202: GONE");
                        setViewAds(false);
                    }

                    ArbGlobalGamesAdmob.addMes("------heightAds: " + Integer.toString(ArbGlobalGamesAdmob.heightAds) + "____" + Integer.toString(mHeight));

                    setHeightAds2(mHeight);

                }

            }

        } catch (Exception ex) {
            ArbGlobal.addError(ArbMessageAdmob.Error0220, ex);
        }

    }

    public void setHeightAds2(int heightAds) {

    }

    /**
     * Returns true when the ad was handled, or at once for paid builds; false when nothing was
     * loaded or an exception occurred. Another provider gets the first chance before AdMob.
     */
    public boolean showAdsInterstitial(String adsID) {

        if (ArbGlobalGamesAdmob.isFree == false) {
            return true;
        }

        try {

            ArbGlobal.addMes("showAdsInterstitial:" + adsID);

            if (showAdsInterstitialOther(adsID)) {
                return true;
            }

            if (isLoadInterstitial()) {
                isViewInterstitial = true;

                // The ad-type option picks the thread or the direct AdMob show call.
                if (ArbTypeGameAdmob.isInterstitialThread) {
                    showAdmobInterstitialThread();
                } else {
                    showAdmobInterstitial();
                }

                return true;
            }

        } catch (Exception ex) {
            ArbGlobal.addError(ArbMessageAdmob.Error0210, ex);
        }

        return false;
    }

    /**
     * codeAds is only logged. Returns true once the show call is made, and false only when it
     * throws.
     */
    public boolean showAdsRewarded(int codeAds) {

        if (ArbGlobalGamesAdmob.isFree == false) {
            return true;
        }

        try {

            ArbGlobal.addMes("showAdsRewarded:" + Integer.toString(codeAds));

            showAdmobRewarded();

            return true;

        } catch (Exception ex) {
            ArbGlobal.addError(ArbMessageAdmob.Error0210, ex);
        }

        return false;
    }

    /**
     * The base class handles the reward first; the hook runs only when rewarded ads are enabled.
     */
    @Override
    public void setGiftRewarded() {
        super.setGiftRewarded();

        try {

            if (ArbTypeGameAdmob.isRewardedAds == false) {
                return;
            }

            ArbGlobal.addMes("setGiftRewarded");

            setGiftRewarded2();

        } catch (Exception ex) {
            ArbGlobal.addError(ArbMessageAdmob.Error0204, ex);
        }

    }

    public void setGiftRewarded2() {

    }

    @Override
    public void closeAdsRewarded() {
        super.closeAdsRewarded();

        try {

            ArbGlobalGamesAdmob.addMes("closeAdsRewarded");


        } catch (Exception ex) {
            ArbGlobal.addError(ArbMessageAdmob.Error0204, ex);
        }

    }

    /**
     * Returning false means no other ad provider was started.
     */
    public boolean startAdsOther() {

        return false;
    }

    /**
     * Returning false lets showAdsInterstitial fall back to AdMob.
     */
    public boolean showAdsInterstitialOther(String adsID) {

        return false;
    }
}
