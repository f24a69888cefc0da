/*
 * Exercises the library's shared views, dialogs, menus and speech classes inside Robolectric with
 * native graphics. Each test starts from a fresh activity built in setUp, drives the widgets by
 * clicks, taps or direct calls, and reads the results back through Robolectric shadows: the latest
 * dialog, popup menu or TextToSpeech instance, and the queue of started activity intents. Some
 * tests also write static state, such as ArbGlobal.indexRunApp or the shadow's list of available
 * languages.
 */
package arb.mhm.arbstandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;

import arb.mhm.arbabout.ArbAbout;
import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbactivity.ArbHelpActivity;
import arb.mhm.arbactivity.ArbSpeechActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArbViewsTest {
    /**
     * Host activity for each test. It is the context for every widget and dialog, and the source
     * of the started-intent queue that started() reads.
     */
    private ArbCompatActivity act;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so dialogs and popups have
        // a window to attach to.
        act = Robolectric.buildActivity(ArbCompatActivity.class).setup().get();
    }

    /**
     * Casts the view to TextView, so an id that names another kind of view throws
     * ClassCastException.
     */
    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Each call consumes one intent from the shadow's queue, so calls must follow the order of the
     * clicks that started them. A chooser is unwrapped to its EXTRA_INTENT so the test checks the
     * real target. If nothing was started the intent is null and getAction throws.
     */
    private Intent started() {
        Intent intent = shadowOf(act).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void aboutShowsInfoAndItsButtonsOpenStoreMailAndShare() {
        // The more-apps button depends on this global: with 1 it is GONE, with 7 it is VISIBLE.
        ArbGlobal.indexRunApp = 1;
        new ArbAbout(act, ArbAbout.TAboutInfo.SmartEducation);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.buttonMoreApps).getVisibility());
        ArbGlobal.indexRunApp = 7;
        new ArbAbout(act, ArbAbout.TAboutInfo.SmartEducation);
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("Version: 1.0", text(about, R.id.textVersion));
        assertEquals(View.VISIBLE, about.findViewById(R.id.buttonMoreApps).getVisibility());
        // The mail intent must be ACTION_SEND, and its first EXTRA_EMAIL recipient must match the
        // address shown in the dialog.
        about.findViewById(R.id.textEmail).performClick();
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(text(about, R.id.textEmail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        about.findViewById(R.id.buttonRatingApps).performClick();
        assertEquals("market://details?id=net.bridanor.learnterms", started().getDataString());
        // The share text must carry the same package id that the rating button's store link uses.
        about.findViewById(R.id.buttonShareApps).performClick();
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).contains("id=net.bridanor.learnterms"));
    }

    @Test
    public void ratingOkOpensTheStorePage() {
        new ArbRating(act);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to rate the app?", shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work queued by the click, so the store intent is in the queue
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("market://details?id=net.bridanor.learnterms", started().getDataString());
    }

    /**
     * Has one row given as literal text and one given as a string resource. Both clickMenu
     * overloads append to clicked, so "2Setting" shows that one selection called the id overload
     * first and the text overload second.
     */
    static class TestMenu extends ArbMenu {
        String clicked = "";

        @Override
        public void startMenu() {
            addRow(1, "One");
            addRow(2, R.string.arb_setting);
        }

        @Override
        public void clickMenu(int id) {
            clicked += id;
        }

        @Override
        public void clickMenu(int id, String text) {
            clicked += text;
        }
    }

    @Test
    public void menusAsPopupDialogAndRibbon() {
        TestMenu popup = new TestMenu();
        // With the default isListMenu the rows appear as a PopupMenu anchored on the decor view.
        popup.execute(act, act.getWindow().getDecorView());
        PopupMenu shown = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(2, shown.getMenu().size());
        shadowOf(shown).getOnMenuItemClickListener().onMenuItemClick(shown.getMenu().getItem(1));
        assertEquals("2Setting", popup.clicked);

        TestMenu list = new TestMenu();
        // When false, the rows appear in a dialog ListView instead, and this path accepts a null
        // anchor.
        list.isListMenu = false;
        list.execute(act, null);
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.listMenu);
        assertEquals(2, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("Setting", ((TextView) row.findViewById(R.id.textName)).getText().toString());
        rows.performItemClick(row, 1, 1);
        assertEquals("2Setting", list.clicked);

        // The ribbon starts with its menu GONE. showMenu shows it with an animation, toggleMenu
        // hides it again, and HideMenu on a menu that is already hidden returns false.
        ArbRibbonMenu ribbon = new ArbRibbonMenu(act, Robolectric.buildAttributeSet().build());
        View menu = ribbon.findViewById(R.id.menu);
        assertEquals(View.GONE, menu.getVisibility());
        ribbon.showMenu();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertNotNull(menu.getAnimation());
        ribbon.toggleMenu();
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(ribbon.HideMenu());
        assertNotNull(ribbon.GetList());
    }

    @Test
    public void imageDialogShowsAndCloses() {
        new ArbDialogImage().Execute(act, R.drawable.light);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling lets layout run, so the close icon has a measured width that can be compared with
        // the icon_part dimension.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(act.getResources().getDimensionPixelSize(R.dimen.icon_part), dialog.findViewById(R.id.imageClose).getWidth());
        ArbImageView image = dialog.findViewById(R.id.image_dialog);
        assertEquals(R.drawable.light, shadowOf(image.getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.imageClose).performClick();
        assertFalse(dialog.isShowing());
        // The Bitmap overload must end up with a BitmapDrawable in the same image view.
        new ArbDialogImage().Execute(act, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertTrue(((ArbImageView) ShadowDialog.getLatestDialog().findViewById(R.id.image_dialog)).getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Sends a lone ACTION_UP one pixel from the right edge and one pixel down, where the right
     * compound drawable sits. No ACTION_DOWN is sent, so the clear action has to react to the up
     * event on its own.
     */
    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() - 1, 1, 0));
    }

    @Test
    public void editFieldsClearOnTheRemoveIconUnlessReadOnly() {
        ArbEditText edit = new ArbEditText(act);
        // Index 2 of getCompoundDrawables is the right-hand drawable. It is the clear icon, and it
        // is absent while the field is empty.
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setStr("12.5");
        assertNotNull(edit.getCompoundDrawables()[2]);
        assertEquals(12.5, edit.getDouble(), 0);
        tap(edit);
        assertEquals("", edit.getStr());

        ArbAutoCompleteTextView auto = new ArbAutoCompleteTextView(act);
        auto.setInt(7);
        assertEquals(7, auto.getInt());
        // Read-only is set before the text, so no clear icon appears and a tap leaves "8" in
        // place.
        auto.setReadOnly();
        auto.setStr("8");
        assertNull(auto.getCompoundDrawables()[2]);
        tap(auto);
        assertEquals("8", auto.getStr());

        edit.setStr("3");
        // Setting read-only after the text is in place only drops the icon once refresh is called.
        edit.setReadOnly();
        edit.refresh();
        assertNull(edit.getCompoundDrawables()[2]);
    }

    @Test
    // the text is drawn, then sampled into cells
    public void lcdDrawsTheTextAndMovesIt() throws Exception {
        // Every canvas the fake holder hands out draws into this one 160x40 bitmap, so its pixels
        // can be read back after each draw.
        final Bitmap frame = Bitmap.createBitmap(160, 40, Bitmap.Config.ARGB_8888);
        // isValid is forced to true so that draw does not skip the frame.
        final Surface surface = new Surface(new SurfaceTexture(0)) {
            public boolean isValid() { return true; }
        };
        ArbViewLCD lcd = new ArbViewLCD(act, Robolectric.buildAttributeSet().build());
        lcd.text = "HI";
        // A minimal holder: lockCanvas wraps the shared bitmap, posting does nothing, and the
        // surface frame matches the bitmap's 160x40.
        lcd.holder = new SurfaceHolder() {
            public Canvas lockCanvas() { return new Canvas(frame); }
            public void unlockCanvasAndPost(Canvas canvas) { }
            public void addCallback(Callback callback) { }
            public void removeCallback(Callback callback) { }
            public boolean isCreating() { return false; }
            public void setType(int type) { }
            public void setFixedSize(int width, int height) { }
            public void setSizeFromLayout() { }
            public void setFormat(int format) { }
            public void setKeepScreenOn(boolean screenOn) { }
            public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
            public Rect getSurfaceFrame() { return new Rect(0, 0, 160, 40); }
            public Surface getSurface() { return surface; }
        };
        // frames 1 and 2 lay out the cells and the text; then the lit cells move one column a frame
        int[] previous = new int[160 * 40];
        boolean moved = false;
        // Allows at most 300 frames. Only a change after i = 2 counts, so the layout frames do not
        // count as movement.
        for (int i = 0; i < 300 && !moved; i++) {
            lcd.draw();
            int[] pixels = new int[160 * 40];
            frame.getPixels(pixels, 0, 160, 0, 0, 160, 40);
            moved = i > 2 && !java.util.Arrays.equals(previous, pixels);
            previous = pixels;
        }
        assertTrue(moved);

        lcd.resume();
        assertTrue(lcd.running);
        lcd.pause();
        assertFalse(lcd.running);
        // a restart ends the drawing thread before it starts the next one
        lcd.timeMove = 10;
        lcd.resume();
        Thread.sleep(100);
        lcd.restart();
        Thread.sleep(100);
        lcd.pause();
        // Checks every live thread's stack for ArbViewLCD.runThread. After pause none may remain,
        // so restart must not have left the earlier thread running.
        assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> java.util.Arrays.toString(t.getStackTrace()).contains("ArbViewLCD.runThread")));
    }

    /**
     * A help screen with two hands, at (10,10) and (50,50), labelled "Open" and "Save".
     */
    public static class TwoHands extends ArbHelpActivity {
        @Override
        public void startHelp() {
            setCountHand(2);
            addHand(10, 10, "Open");
            addHand(50, 50, "Save");
        }
    }

    @Test
    public void helpOverlayDrawsHandsAndClosesOnTap() {
        TwoHands help = Robolectric.buildActivity(TwoHands.class).setup().get();
        View layout = help.findViewById(R.id.layoutHelp);
        Bitmap overlay = ((BitmapDrawable) layout.getBackground()).getBitmap();
        // For example, a 320x470 overlay gives size 32, x = 160 + 16 = 176 and y = 235 + 32 + 4 =
        // 271. The pixel there must be fully opaque, while one near the bottom-left corner must be
        // all zero, that is transparent.
        int size = Math.min(overlay.getWidth(), overlay.getHeight()) / 10;
        int x = overlay.getWidth() / 2 + size / 2, y = overlay.getHeight() / 2 + size + size / 8;
        assertEquals(0xFF, overlay.getPixel(x, y) >>> 24);
        assertEquals(0, overlay.getPixel(1, overlay.getHeight() - 2));
        // A click anywhere on the overlay finishes the help activity.
        layout.performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void speechLoadsLanguagesSpeaksAndDownloads() {
        // Languages must be registered with the shadow before setLanguage can select them. The
        // activity ends up on US.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        ArbSpeechActivity speaker = Robolectric.buildActivity(ArbSpeechActivity.class).setup().get();
        speaker.reloadSpeechLanguage();
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The init listener is called by hand, so the activity's ready handling runs at a known
        // point.
        shadowOf(first).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.US, shadowOf(first).getCurrentLanguage());
        speaker.setRateSpeak(5);
        speaker.speakOut("hello");
        assertEquals("hello", shadowOf(first).getLastSpokenText());
        speaker.downloadSpeech();
        // Downloading asks the engine to install voice data through its install action.
        assertEquals("android.speech.tts.engine.INSTALL_TTS_DATA", shadowOf(speaker).getNextStartedActivity().getAction());

        ArbSpeech speech = new ArbSpeech();
        speech.typeLang2 = ArbClass.SpeechLanguage.French;
        // Each call to exeute creates a new TextToSpeech, so the test takes the latest instance
        // and initialises it again.
        speech.exeute(speaker);
        TextToSpeech second = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(second).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("fr", shadowOf(second).getCurrentLanguage().getLanguage());
        speech.speakOut("bonjour", true);
        assertEquals("bonjour", shadowOf(second).getLastSpokenText());

        // Swedish has to be registered before the switch, or the engine could not select it.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("sv"));
        speech.typeLang2 = ArbClass.SpeechLanguage.Swedish;
        speech.exeute(speaker);
        TextToSpeech swedish = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(swedish).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("sv", shadowOf(swedish).getCurrentLanguage().getLanguage());
    }
}
