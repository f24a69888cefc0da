/*
 * Robolectric tests for the ad base activities. Small test activities start a banner, an
 * interstitial and a rewarded ad, and each test drains the main looper so the queued ad callbacks
 * run before anything is checked. The tests check that a banner view lands in the layout, that a
 * reward calls setGiftRewarded, that closing through the interstitial finishes the screen even
 * when the ad fails to show, and that a countdown dialog comes before it. They also check that the
 * games activity adds its overlay banner only when the free flag is set. That test sets static
 * flags, which later tests in the same process still see.
 */
package arb.mhm.arbadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArbAdsTest {

    /**
     * Starts all three ad kinds in onCreate, so every test built on this screen has them loading
     * at once; gift records whether the reward callback ran.
     */
    public static class AdScreen extends ArbBaseAdmob {
        boolean gift;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.arb_box_ads);
            startAdmob("banner-unit", R.id.layoutADS, true);
            startAdmobInterstitial("interstitial-unit", false, true);
            startAdmobRewarded("rewarded-unit");
        }

        @Override
        public void setGiftRewarded() {
            gift = true;
        }
    }

    public static class SpeechScreen extends ArbSpeechAdmob {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.arb_box_ads);
            startAdmob("banner-unit", R.id.layoutADS, true);
        }
    }

    public static class Game extends ArbGamesAdmob {
        LinearLayout banner;

        /**
         * Records the layout that the base class passes in, so a test can tell whether a banner
         * was started at all; it stays null when this is never called.
         */
        @Override
        public void startAdmob(String ads, LinearLayout layoutADS, android.widget.ImageView imageAds, boolean isSmartBanner) {
            banner = layoutADS;
            super.startAdmob(ads, layoutADS, imageAds, isSmartBanner);
        }
    }

    /**
     * True only when the layout holds exactly one child and that child is an AdView.
     */
    private static boolean hasBanner(LinearLayout layout) {
        return layout.getChildCount() == 1 && layout.getChildAt(0) instanceof AdView;
    }

    @Test
    public void bannerInterstitialRewardedAndCloseThroughTheInterstitial() {
        AdScreen screen = Robolectric.buildActivity(AdScreen.class).setup().get();
        // Runs the tasks queued on the main looper, where the ad loads report back; without this
        // the banner and interstitial checks would find nothing loaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasBanner(screen.findViewById(R.id.layoutADS)));
        assertTrue(screen.isLoadInterstitial());
        screen.showAdmobRewarded();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.gift);
        screen.clickCloseAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    // the SDK reports that the loaded close-on-exit ad could not show: the screen closes all the same
    @Test
    public void interstitialThatFailsToShowStillCloses() {
        AdScreen screen = Robolectric.buildActivity(AdScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Reaches the loaded interstitial and its registered content callback by reflection, so
        // the failure can be fired directly.
        Object ad = ReflectionHelpers.getField(screen.arbAdmob, "mInterstitialAd");
        FullScreenContentCallback callback = ReflectionHelpers.getField(ad, "callback");
        callback.onAdFailedToShowFullScreenContent(new AdError("not shown"));
        assertTrue(screen.isFinishing());
        // After the failure the interstitial no longer counts as loaded.
        assertFalse(screen.isLoadInterstitial());
    }

    @Test
    public void countdownDialogThenInterstitial() throws Exception {
        AdScreen screen = Robolectric.buildActivity(AdScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.showAdmobInterstitialThread();
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        // The countdown runs in real time, so the loop sleeps 50 ms and drains the looper up to
        // 100 times, about five seconds, stopping once the screen finishes.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(countdown.isShowing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void speechScreenShowsTheBanner() {
        SpeechScreen screen = Robolectric.buildActivity(SpeechScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasBanner(screen.findViewById(R.id.layoutADS)));
    }

    @Test
    public void gamesOverlayBannerOnlyWhenFree() {
        // createStartAds reads these static settings; they stay set for any later test in the same
        // process.
        ArbTypeGameAdmob.adsBannerID = "banner-unit";
        ArbGlobalGamesAdmob.isFree = false;
        Game paid = Robolectric.buildActivity(Game.class).setup().get();
        paid.createStartAds();
        // Not free: no banner is started, yet the interstitial call still returns true.
        assertEquals(null, paid.banner);
        assertTrue(paid.showAdsInterstitial("interstitial-unit"));

        ArbGlobalGamesAdmob.isFree = true;
        Game free = Robolectric.buildActivity(Game.class).setup().get();
        free.createStartAds();
        shadowOf(Looper.getMainLooper()).idle();
        // When free, the recorded layout holds a banner and is attached to a window.
        assertTrue(hasBanner(free.banner));
        assertTrue(free.banner.isAttachedToWindow());
        assertFalse(free.banner.getRootView().getParent() instanceof android.view.View); // the overlay is the window's root
    }
}
