/*
 * Drives the real launcher activity Main and the Words screen it opens. startMain waits until the
 * program is shown and fires the speech engine's init. openChapter clicks one chapter cell and
 * builds Words from the intent that the click started. The tests then check the chapter grid,
 * search filtering in both scripts, speaking a term, the popup menu entries, the external channel
 * link and the SQL console reached by a long click.
 */
package net.bridanor.learnterms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;

import arb.mhm.arblearn.ArbSpeechSetting;
import arb.mhm.arbstandard.ArbGlobal;

// screens are laid out in the default 320x470 window and drawn natively
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

    // Starts the launcher and lets the startTimer steps run until the chapter list shows.
    public static Main startMain() throws Exception {
        // US has to be available before Main builds its speech engine.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Polls up to 2000 times with 5 ms sleeps, at least 10 s in all, while letting the looper
        // run the startup steps. The assert below fails if the program never shows.
        for (int i = 0; i < 2000 && !main.isShowProgram; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(main.isShowProgram);
        // the engine reports that it is ready
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return main;
    }

    /**
     * Builds a fresh row view from the adapter rather than reading an on-screen child, so it works
     * before layout has run.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * row picks the adapter row and column picks one of its three cells, 0 to 2. For example, (1,
     * 2) opens the third chapter of the second row, which the test below shows is Chemistry. Words
     * is built from the captured intent so it receives the same extras.
     */
    private Words openChapter(Main main, int row, int column) {
        ListView list = main.findViewById(R.id.listChapters);
        int[] layouts = {R.id.linearLayout1, R.id.linearLayout2, R.id.linearLayout3};
        row(list, row).findViewById(layouts[column]).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Words.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Words.class, intent).setup().get();
    }

    @Test
    public void startShowsChaptersBannerAndOpensTheDatabase() throws Exception {
        Main main = startMain();
        assertEquals(View.GONE, main.findViewById(R.id.include_splash).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.include_main).getVisibility());
        ListView list = main.findViewById(R.id.listChapters);
        assertEquals(14, list.getAdapter().getCount());
        // Idling runs layout, without which the list would have no height and no children yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getHeight() > 0 && list.getChildCount() > 0);
        View last = row(list, 13);
        assertEquals("Time", ((TextView) last.findViewById(R.id.textName3)).getText().toString());
        assertEquals("Computer", ((TextView) row(list, 0).findViewById(R.id.textName1)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutADS).getVisibility());
        assertEquals("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", TypeApp.adsBannerID);
        // Reads the Version row of the options table through the shared connection, which shows
        // the database was opened.
        assertEquals("Data03", ArbGlobal.con.getValueStr("options", "Name", "key = 'Version'", ""));

        // the chapter icons show, each in its own colour, and an image button says what it does
        View decor = main.getWindow().getDecorView();
        // Draws the whole window into a bitmap, then samples each icon at its centre using its
        // position in the window.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        int[] colours = new int[2];
        for (int i = 0; i < 2; i++) {
            View icon = list.getChildAt(0).findViewById(i == 0 ? R.id.imageView1 : R.id.imageView2);
            int[] at = new int[2];
            icon.getLocationInWindow(at);
            colours[i] = screen.getPixel(at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2);
        }
        assertNotEquals(0xFFFFFFFF, colours[0]);
        assertNotEquals(colours[0], colours[1]);
        assertEquals("YouTube", main.findViewById(R.id.imageYoutube).getContentDescription());
    }

    @Test
    public void chapterListsItsTermsAndSearchFiltersThem() throws Exception {
        Words words = openChapter(startMain(), 1, 2);
        assertEquals("Chemistry", ((TextView) words.findViewById(R.id.textTitle)).getText().toString());
        ListView list = words.findViewById(R.id.listWords);
        assertEquals(4, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildCount() > 0);
        View first = row(list, 0);
        assertEquals("Atom", ((TextView) first.findViewById(R.id.textLatin)).getText().toString());
        assertEquals("ذرة", ((TextView) first.findViewById(R.id.textArabic)).getText().toString());

        // The first click only opens search mode and hides the title. The second click, made with
        // text entered, applies the filter.
        words.findViewById(R.id.imageSearch).performClick();
        assertEquals(View.GONE, words.findViewById(R.id.linearTitle).getVisibility());
        AutoCompleteTextView edit = words.findViewById(R.id.editSearch);
        edit.setText("MOL");
        words.findViewById(R.id.imageSearch).performClick();
        // The upper-case "MOL" still matches Molecule. The Arabic query below matches on the
        // Arabic column and finds Acid.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Molecule", list.getAdapter().getItem(0));

        edit.setText("حمض");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Acid", list.getAdapter().getItem(0));
        assertEquals(1, list.getAdapter().getCount());

        // An empty search restores all 4 terms and shows the title again.
        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, words.findViewById(R.id.linearTitle).getVisibility());
    }

    // chapter names are built with Latin digits whatever the device's language
    @Test
    public void chaptersOpenUnderAnArabicLocale() throws Exception {
        Locale.setDefault(new Locale("ar"));
        try {
            Main main = startMain();
            View chemistry = row(main.findViewById(R.id.listChapters), 1);
            assertEquals(R.drawable.chapter_05, shadowOf(((ImageView) chemistry.findViewById(R.id.imageView3)).getDrawable()).getCreatedFromResId());
            Words words = openChapter(main, 1, 2);
            assertEquals(4, ((ListView) words.findViewById(R.id.listWords)).getAdapter().getCount());
        } finally {
            // Restores the default so that later tests run under US.
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void speakerSpeaksTheTermAndMenuClosesWords() throws Exception {
        Main main = startMain();
        Words words = openChapter(main, 0, 0);
        ListView list = words.findViewById(R.id.listWords);
        // Row 2 of the first chapter speaks its Latin term through the latest speech instance.
        row(list, 2).findViewById(R.id.imageSpeaker).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("Mouse", shadowOf(tts).getLastSpokenText());

        words.findViewById(R.id.linearMenu).performClick();
        assertTrue(words.isFinishing());
        Words other = openChapter(main, 0, 1);
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void menuOpensSettingAboutAndSharing() throws Exception {
        Main main = startMain();
        main.findViewById(R.id.linearMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Items 0 to 3 are clicked in turn: setting, store page, share chooser and about. The
        // fifth item is not exercised.
        assertEquals(5, popup.getMenu().size());
        clickMenu(popup, 0);
        assertEquals(ArbSpeechSetting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        clickMenu(popup, 1);
        assertEquals("market://details?id=net.bridanor.learnterms", shadowOf(main).getNextStartedActivity().getDataString());
        clickMenu(popup, 2);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        clickMenu(popup, 3);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertNotNull(about.findViewById(arb.mhm.arbstandard.R.id.textVersion));
    }

    private void clickMenu(PopupMenu popup, int index) {
        // Calls the popup's listener directly instead of opening the menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(index));
    }

    @Test
    public void youtubeAndConsole() throws Exception {
        Main main = startMain();
        main.findViewById(R.id.imageYoutube).performClick();
        assertEquals("https://www.youtube.com/channel/UC0000000000000000000000", shadowOf(main).getNextStartedActivity().getDataString());

        // A long click on the title opens the SQL console dialog.
        main.findViewById(R.id.textTitle).performLongClick();
        Dialog console = ShadowDialog.getLatestDialog();
        assertTrue(console.isShowing());
        console.findViewById(arb.mhm.arbstandard.R.id.buttonPageSQL).performClick();
        // Idling lays out the SQL page so its select text has a height before the query runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(console.findViewById(arb.mhm.arbstandard.R.id.textSelectSql).getHeight() > 0);
        console.findViewById(arb.mhm.arbstandard.R.id.buttonSelectSQL).performClick();
        String rows = ((TextView) console.findViewById(arb.mhm.arbstandard.R.id.textMesSQL)).getText().toString();
        // Result rows come back as tab-separated columns joined by "|", and the Version row must
        // appear among them.
        assertTrue(rows, rows.contains("Version\t|\tData03"));
    }
}
