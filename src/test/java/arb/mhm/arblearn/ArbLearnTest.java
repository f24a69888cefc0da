/*
 * Robolectric tests for the shared learning screens, run on the app's Main activity with small raw
 * word and sentence files. setUp starts Main and fills the static ArbWordGlobal and
 * ArbSentenceGlobal tables, which the screens and the assertions then read. Several tests edit
 * those tables or static flags directly to reach a case. Speech is checked through the shadow of
 * the newest TextToSpeech engine, pictures by the resource ID a drawable was created from, and
 * timed behaviour by sleeping and then draining the main looper. The tests cover settings, the
 * word and sentence loaders, the games and their scoring, the timers, and the list and page
 * screens.
 */
package arb.mhm.arblearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import arb.mhm.arbactivity.ArbLangGlobal;
import net.bridanor.learnterms.Main;
import net.bridanor.learnterms.MainTest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArbLearnTest {
    private Main main;

    @Before
    public void setUp() throws Exception {
        main = MainTest.startMain();
        ArbWordGlobal.setPartWord(main, ArbLangGlobal.lang, null, arb.mhm.arbstandard.R.raw.parts, "");
        ArbSentenceGlobal.setSentenceWord(main, ArbLangGlobal.lang, arb.mhm.arbstandard.R.raw.sentence_map);
    }

    /**
     * Reads only the newest engine; a test that speaks through an older engine has to keep that
     * engine and read it directly.
     */
    private static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // the word whose picture the image shows
    private static int wordOf(View image) {
        // Matches the drawable's source resource ID against each loaded row; the result is -1 when
        // no row has that picture, so a later row[...] lookup with it would throw.
        int resId = shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
        for (int i = 0; i < ArbWordGlobal.rowCount; i++)
            if (ArbWordGlobal.row[i].imageID == resId) return i;
        return -1;
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Points the intent at the screen class with main as its context, then runs the full
        // create-to-resume setup.
        return Robolectric.buildActivity(screen, intent.setClass(main, screen)).setup().get();
    }

    @Test
    public void settingShowsAllowedOptionsSavesAndAsksOnBack() throws Exception {
        // The flag is read when the screen is created, so it is cleared for this one build and
        // restored straight after; with it off, the extra section is GONE.
        ArbSpeechSetting.isViewExtra = false;
        ArbSpeechSetting setting = Robolectric.buildActivity(ArbSpeechSetting.class).setup().get();
        ArbSpeechSetting.isViewExtra = true;
        assertEquals(View.GONE, setting.findViewById(R.id.layoutExtra00).getVisibility());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.layoutAutoUpdate00).getVisibility());
        assertEquals("English (UK)", text(setting, R.id.radioEnglishUK));
        ((android.widget.Switch) setting.findViewById(R.id.checkAutoSpeak)).setChecked(false);
        Menu menu = new RoboMenu(setting);
        setting.onCreateOptionsMenu(menu);
        // Choosing this menu item saves the settings, writing isAutoSpeak as false to the
        // preferences named after the package.
        assertTrue(setting.onOptionsItemSelected(menu.findItem(Menu.FIRST + 1)));
        assertFalse(main.getSharedPreferences(main.getPackageName(), 0).getBoolean("isAutoSpeak", true));
        // Puts the static flag back to true for the tests that follow.
        ArbSpeechSetting.isAutoSpeak = true;

        ArbSpeechSetting other = Robolectric.buildActivity(ArbSpeechSetting.class).setup().get();
        // finish shows the save question and leaves the screen open.
        other.finish(); // where the back key ends on a device
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        assertEquals("Do you want to save the changes?", text(question, android.R.id.message));
        assertFalse(other.isFinishing());

        // English UK / US: the next spoken term, and the next start, use the saved choice
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        // UK is added to the shadow engine's available languages first so that it can be chosen;
        // the language is read once the newest engine is initialised.
        assertEquals(Locale.UK, languageAfterSaving(main, R.id.radioEnglishUK));
        // A fresh Main reads the saved choice back, so its new engine speaks UK without the
        // settings screen being opened.
        Main restarted = MainTest.startMain();
        assertEquals(Locale.UK, spokenLanguage(restarted));
        assertEquals(Locale.US, languageAfterSaving(restarted, R.id.radioEnglishUS));
    }

    /**
     * Saving from settings makes Main build a new engine, which is why the language is read from
     * the newest instance.
     */
    private static Locale languageAfterSaving(Main main, int radio) {
        ArbSpeechSetting setting = Robolectric.buildActivity(ArbSpeechSetting.class).setup().get();
        ((RadioButton) setting.findViewById(radio)).setChecked(true);
        Menu menu = new RoboMenu(setting);
        setting.onCreateOptionsMenu(menu);
        setting.onOptionsItemSelected(menu.findItem(Menu.FIRST + 1));
        return spokenLanguage(main);
    }

    // the newest engine gets ready, then says a term
    private static Locale spokenLanguage(Main main) {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Fires the init callback by hand; Main applies the chosen language only once its engine
        // is ready.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        main.speakOut("Atom");
        assertEquals("Atom", spoken());
        return shadowOf(tts).getCurrentLanguage();
    }

    @Test
    public void wordLoadersFillTheTableAndShowWord() {
        // The parts file loaded in setUp gives five rows, the first being Horse, and the fifth has
        // a picture.
        assertEquals(5, ArbWordGlobal.rowCount);
        assertEquals("Horse", ArbWordGlobal.row[0].Latin);
        assertNotEquals(0, ArbWordGlobal.row[4].imageID);

        ArbWordGlobal.setWord(main, null, null, arb.mhm.arbstandard.R.raw.animals);
        assertEquals(5, ArbWordGlobal.rowCount);
        assertEquals("Horse", ArbWordGlobal.row[0].Name);

        // The count is set to -1 before setWordAll runs; afterwards the table holds four rows, and
        // the second row's picture is the animals_camel drawable found by name.
        ArbWordGlobal.rowCount = -1;
        ArbWordGlobal.setWordAll(main, arb.mhm.arbstandard.R.raw.not_show, arb.mhm.arbstandard.R.raw.word_list, 0, true);
        assertEquals(4, ArbWordGlobal.rowCount);
        assertEquals(main.getResources().getIdentifier("animals_camel", "drawable", main.getPackageName()), ArbWordGlobal.row[1].imageID);

        // Index 2 is Lion in the table that setWordAll has just built.
        ArbWordGlobal.showWord(main, 2);
        assertEquals("Lion", text(ShadowDialog.getLatestDialog(), R.id.textTitle));
    }

    @Test
    public void wordSelectionScoresThePickedWord() {
        ArbWordSelection game = start(ArbWordSelection.class, new Intent());
        // textNumber reads question number, then score: 1/0 at the start, 2/1 after one right
        // answer, 2/0 after one wrong one.
        assertEquals("1/0", text(game, R.id.textNumber));
        String answer = ArbWordGlobal.row[wordOf(game.findViewById(R.id.imageView))].Latin;
        int[] names = {R.id.textName1, R.id.textName2, R.id.textName3};
        // rowCurrent is read by reflection; it holds the 1-based position of the right name among
        // the three, so names[right - 1] is the one to click.
        int right = (Integer) org.robolectric.util.ReflectionHelpers.getField(game, "rowCurrent");
        game.findViewById(names[right - 1]).performClick();
        assertEquals("2/1", text(game, R.id.textNumber));
        // A right pick both speaks the word and shows it as the dialog title.
        assertEquals(answer, spoken());
        assertEquals(answer, text(ShadowDialog.getLatestDialog(), R.id.textTitle));
    }

    @Test
    public void typingGamesScoreTheTypedWord() {
        ArbWordSpace space = start(ArbWordSpace.class, new Intent());
        String answer = ArbWordGlobal.row[wordOf(space.findViewById(R.id.imageView))].Latin;
        ((EditText) space.findViewById(R.id.editName)).setText(answer.toUpperCase());
        space.findViewById(R.id.imageArrowRight).performClick();
        assertEquals("2/1", text(space, R.id.textNumber));
        assertEquals(answer, spoken());

        ArbSpaceExam exam = start(ArbSpaceExam.class, new Intent());
        ((EditText) exam.findViewById(R.id.editName)).setText("wrong");
        exam.findViewById(R.id.imageArrowRight).performClick();
        assertEquals("2/0", text(exam, R.id.textNumber));
        answer = ArbWordGlobal.row[wordOf(exam.findViewById(R.id.imagePhoto))].Latin;
        ((EditText) exam.findViewById(R.id.editName)).setText(answer);
        exam.findViewById(R.id.imageArrowRight).performClick();
        assertEquals("3/1", text(exam, R.id.textNumber));
    }

    @Test
    public void dragDropScoresAndItsDialogSpeaksEachPicture() {
        ArbDragDropExam game = start(ArbDragDropExam.class, new Intent());
        int[] words = {R.id.textWord1, R.id.textWord2, R.id.textWord3, R.id.textWord4};
        int[] spaces = {R.id.textSpace1, R.id.textSpace2, R.id.textSpace3, R.id.textSpace4};
        // a word dropped on a taken space sends the word there back
        View first = game.findViewById(words[0]);
        // A word's tag is the 1-based number of its own space; this takes the second word's space,
        // drops the first word there, then drops the second word on it.
        View taken = game.findViewById(spaces[(Integer) game.findViewById(words[1]).getTag() - 1]);
        taken.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(first).build());
        taken.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(game.findViewById(words[1])).build());
        // The second word's drop pushes the first word out, so it is visible again to be dragged.
        assertEquals(View.VISIBLE, first.getVisibility());
        // Each word now goes to its own space; four right drops end the round with one point and
        // open the result dialog.
        for (int w : words) {
            View word = game.findViewById(w);
            View space = game.findViewById(spaces[(Integer) word.getTag() - 1]);
            DragEvent drop = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(word).build();
            space.dispatchDragEvent(drop);
        }
        assertEquals("2/1", text(game, R.id.textNumber));
        Dialog result = ShadowDialog.getLatestDialog();
        int[] pictures = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4};
        for (int p : pictures) {
            View picture = result.findViewById(p);
            picture.performClick();
            assertTrue(result.isShowing());
            // Each picture's tag is a row index; a click speaks that row's Latin word and leaves
            // the dialog open.
            assertEquals(ArbWordGlobal.row[(Integer) picture.getTag()].Latin, spoken());
        }
        result.findViewById(R.id.imageExit).performClick();
        assertFalse(result.isShowing());
    }

    @Test
    public void hangmanFillsLettersAndCountsErrors() throws Exception {
        // Landscape is a static flag read when the screen is created, so it is reset straight
        // after to leave portrait for the other tests.
        ArbWordGlobal.isLandscape = true;
        ArbHangmanGame game = start(ArbHangmanGame.class, new Intent().putExtra("isViewImage", true));
        ArbWordGlobal.isLandscape = false;
        assertEquals(ArbWordGlobal.rowCount, ((android.widget.ProgressBar) game.findViewById(R.id.progressTitle)).getMax());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Once the looper has run a layout pass, the letter buttons must have a nonzero height.
        assertTrue(game.findViewById(R.id.buttonZ).getHeight() > 0);
        String word = ArbWordGlobal.row[wordOf(game.findViewById(R.id.imageView))].Latin.toUpperCase();
        // The first letter counting up from A that is not in the word; its button's ID is looked
        // up by name among the R.id fields, so B gives buttonB.
        char wrong = 'A';
        while (word.indexOf(wrong) >= 0) wrong++;
        game.findViewById(R.id.class.getField("button" + wrong).getInt(null)).performClick();
        // One wrong letter moves the hangman picture to its first stage.
        assertEquals(R.drawable.hangman_1, shadowOf(((ImageView) game.findViewById(R.id.imageFun)).getDrawable()).getCreatedFromResId());
        for (char c : word.toCharArray()) {
            View button = game.findViewById(R.id.class.getField("button" + c).getInt(null));
            // A letter already picked is no longer visible, so a letter that repeats in the word
            // is clicked only once.
            if (button.getVisibility() == View.VISIBLE) button.performClick();
        }
        assertEquals("2/1", text(game, R.id.textNumber));
        assertEquals(word, spoken().toUpperCase());
        // a word with no picture shows none
        for (int i = 0; i < ArbWordGlobal.rowCount; i++) ArbWordGlobal.row[i].imageID = 0;
        // With every imageID at 0, NewGame must leave the picture empty rather than keep the
        // previous one.
        game.NewGame();
        assertEquals(null, ((ImageView) game.findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void sentenceLoadersFillTheTableAndShowSelection() {
        // sentence_map gives seven rows, each pairing a Word with a Sentence that contains it.
        assertEquals(7, ArbSentenceGlobal.rowCount);
        assertEquals("horse", ArbSentenceGlobal.row[0].Word);
        assertEquals("now", ArbSentenceGlobal.row[5].Word);
        assertEquals("We drink water every morning", ArbSentenceGlobal.row[4].Sentence);
        ArbSentenceGlobal.showSelection(main, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("camel", text(dialog, R.id.textTitle));
        assertEquals("A camel lives in the desert", text(dialog, R.id.textSentence));
        // setSentence replaces the table with the rows of a single phrases file.
        ArbSentenceGlobal.setSentence(main, ArbLangGlobal.lang, null, arb.mhm.arbstandard.R.raw.phrases_sentence);
        assertEquals("here", ArbSentenceGlobal.row[1].Word);
        // each listed file with its words from <file>_w
        ArbSentenceGlobal.rowCount = -1;
        // story_map gives three rows here, and row 1 pairs camel with its sentence.
        ArbSentenceGlobal.setSentenceAll(main, ArbLangGlobal.lang, arb.mhm.arbstandard.R.raw.story_map, true);
        assertEquals(3, ArbSentenceGlobal.rowCount);
        assertEquals("camel", ArbSentenceGlobal.row[1].Word);
        assertEquals("A camel lives in the desert", ArbSentenceGlobal.row[1].Sentence);
    }

    @Test
    public void sentenceScreenBrowsesAndSpeaks() {
        Intent intent = new Intent().putExtra("partTitle", "Story").putExtra("isWord", true)
                .putExtra("partID", arb.mhm.arbstandard.R.raw.story).putExtra("wordID", arb.mhm.arbstandard.R.raw.story_w);
        // Kept before the screen opens: the screen creates a newer engine, and the sentence button
        // is checked against this earlier one.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ArbSentenceActivity screen = start(ArbSentenceActivity.class, intent);
        assertEquals("Story", text(screen, R.id.textTitle));
        assertEquals("The horse runs fast", text(screen, R.id.textSentence));
        assertEquals("horse", text(screen, R.id.textWord));
        screen.findViewById(R.id.imageArrowRight).performClick();
        assertEquals("A camel lives in the desert", text(screen, R.id.textSentence));
        screen.findViewById(R.id.imageSentence).performClick();
        assertEquals("A camel lives in the desert", shadowOf(engine).getLastSpokenText());
        // Only the screen's own newer engine is initialised here; the touch below speaks through
        // it.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at (1, 1) on the sentence text speaks the word under that point, the
        // sentence's first word A.
        screen.findViewById(R.id.textSentence).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("A", spoken());
        screen.findViewById(R.id.imagePlay).performClick();
        // Play swaps its icon for the pause picture.
        assertEquals(R.drawable.pause, shadowOf(((ImageView) screen.findViewById(R.id.imagePlay)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fillBlankTestMarksTheAnswers() {
        ArbSentenceTests tests = start(ArbSentenceTests.class, new Intent());
        String question = text(tests, R.id.textQuestion);
        String word = "";
        // Recovers the blanked word by replacing each row's word with six dashes and comparing the
        // result with the question.
        for (int i = 0; i < ArbSentenceGlobal.rowCount; i++)
            if (ArbSentenceGlobal.row[i].Sentence.replace(ArbSentenceGlobal.row[i].Word, "------").equals(question))
                word = ArbSentenceGlobal.row[i].Word;
        int[] texts = {R.id.textAnswersA, R.id.textAnswersB, R.id.textAnswersC, R.id.textAnswersD};
        int[] layouts = {R.id.layoutAnswersA, R.id.layoutAnswersB, R.id.layoutAnswersC, R.id.layoutAnswersD};
        int[] images = {R.id.imageAnswersA, R.id.imageAnswersB, R.id.imageAnswersC, R.id.imageAnswersD};
        int[] marks = {R.drawable.a_true, R.drawable.b_true, R.drawable.c_true, R.drawable.d_true};
        int right = 0;
        while (!text(tests, texts[right]).equals(word)) right++;
        // The next option round the four; right 3 gives wrong 0.
        int wrong = (right + 1) % 4;
        tests.findViewById(layouts[wrong]).performClick();
        // A wrong pick still marks the right option with its letter's true picture, does not mark
        // the wrong one as true, and shows Next.
        assertEquals(marks[right], shadowOf(((ImageView) tests.findViewById(images[right])).getDrawable()).getCreatedFromResId());
        assertNotEquals(marks[wrong], shadowOf(((ImageView) tests.findViewById(images[wrong])).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, tests.findViewById(R.id.imageNext).getVisibility());
        tests.findViewById(R.id.imageNext).performClick();
        // Next moves to question 2 with the score still 0.
        assertEquals("2/0", text(tests, R.id.textCount));

        // only the word itself is blanked, not the same letters inside another word
        ArbSentenceGlobal.rowCount = 2;
        ArbSentenceGlobal.row[0].Sentence = "An ant is on the plant";
        ArbSentenceGlobal.row[0].Word = "ant";
        ArbSentenceGlobal.row[1].Word = "bee"; // not in its sentence: never the question
        tests = start(ArbSentenceTests.class, new Intent());
        // The first row is the question: ant is blanked once and plant keeps its letters.
        assertEquals("An ------ is on the plant", text(tests, R.id.textQuestion));
    }

    // counted once the clocks are settled: a ticked timer's thread has ended and the next one waits
    private static long timerThreads() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(5);
            // Waits up to 100 rounds and stops once the looper is idle and no Timer- thread is
            // running.
            if (shadowOf(android.os.Looper.getMainLooper()).isIdle() && Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t.getName().startsWith("Timer-") && t.getState() == Thread.State.RUNNABLE))
                break;
        }
        // Counts the live threads named with the Timer- prefix that java.util.Timer gives its
        // threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
    }

    /**
     * Moves real time on in 50 ms steps, draining the main looper after each one so timer posts
     * run; any remainder under 50 ms is dropped.
     */
    private static void run(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    // each screen's clock keeps one timer at a time and stops with its screen; play, pause and play again is one chain
    @Test
    public void clocksKeepOneTimerEachAndStopWithTheirScreens() throws Exception {
        run(100);
        long before = timerThreads(); // the clocks of screens that other tests left open
        Intent sentences = new Intent().putExtra("partTitle", "Story").putExtra("isWord", true)
                .putExtra("partID", arb.mhm.arbstandard.R.raw.sentences_sentence).putExtra("wordID", arb.mhm.arbstandard.R.raw.sentences_word);
        Class<?>[] games = {ArbWordSelection.class, ArbWordSpace.class, ArbSpaceExam.class, ArbDragDropExam.class,
                ArbHangmanGame.class, ArbSentenceSpace.class};
        java.util.List<org.robolectric.android.controller.ActivityController<? extends Activity>> screens = new java.util.ArrayList<>();
        // Same static landscape flag as in the hangman test, set only while these screens are
        // built.
        ArbWordGlobal.isLandscape = true;
        for (Class<?> game : games)
            screens.add(Robolectric.buildActivity(game.asSubclass(Activity.class), new Intent().setClass(main, game).putExtra("isViewImage", true)).setup());
        ArbWordGlobal.isLandscape = false;
        org.robolectric.android.controller.ActivityController<ArbSentenceActivity> reader =
                Robolectric.buildActivity(ArbSentenceActivity.class, sentences.setClass(main, ArbSentenceActivity.class)).setup();
        screens.add(reader);
        View play = reader.get().findViewById(R.id.imagePlay);
        // Play, pause, play: three clicks, and the first sentence is still showing until the timer
        // ticks.
        play.performClick();
        play.performClick();
        play.performClick();
        assertEquals("The lion sleeps all day", text(reader.get(), R.id.textSentence));
        // (the clocks that other tests left can only stop meanwhile, never start)
        run(500);
        long started = timerThreads();
        // After half a second, at most one new timer per screen plus one more above the earlier
        // count.
        assertTrue(started + " timers", started <= before + screens.size() + 1);
        // After another 5.1 seconds the reader has reached a later sentence and the timer count
        // has not grown.
        run(5100);
        long running = timerThreads();
        assertTrue(started + " then " + running + " timers", running <= started);
        assertEquals("My brother reads a book", text(reader.get(), R.id.textSentence));
        for (org.robolectric.android.controller.ActivityController<? extends Activity> screen : screens)
            screen.pause().stop().destroy();
        run(1500);
        // Destroying the screens has to end at least one timer for each screen plus one more.
        assertTrue(running + " then " + timerThreads() + " timers", timerThreads() <= running - screens.size() - 1);
    }

    @Test
    public void lostWordScoresTheTypedWord() {
        ArbSentenceSpace space = start(ArbSentenceSpace.class, new Intent());
        String question = text(space, R.id.textSentence);
        String word = "";
        // Same recovery of the blanked word as in the fill-in-the-blank test.
        for (int i = 0; i < ArbSentenceGlobal.rowCount; i++)
            if (ArbSentenceGlobal.row[i].Sentence.replace(ArbSentenceGlobal.row[i].Word, "------").equals(question))
                word = ArbSentenceGlobal.row[i].Word;
        ((EditText) space.findViewById(R.id.editInput)).setText(word);
        space.findViewById(R.id.imageArrowRight).performClick();
        assertEquals(word, text(ShadowDialog.getLatestDialog(), R.id.textTitle));
        // The check uses startsWith because more text can follow the score.
        assertTrue(text(space, R.id.textNumber), text(space, R.id.textNumber).startsWith("2/1"));
    }

    @Test
    public void listsAndPages() {
        // part_names lists two parts, and row 1 shows the name Colors.
        ArbLearnParts parts = start(ArbLearnParts.class, new Intent().putExtra("partID", arb.mhm.arbstandard.R.raw.part_names)
                .putExtra("partICO", R.drawable.a).putExtra("partName", "animals").putExtra("partTitle", "Parts"));
        ListView list = parts.findViewById(R.id.listParts);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Colors", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textName)).getText().toString());

        // A wordID of 0 still opens the list and shows the passed title.
        ArbLearnList learnList = start(ArbLearnList.class, new Intent().putExtra("wordID", 0).putExtra("partTitle", "List"));
        assertEquals("List", text(learnList, R.id.textTitle));

        ArbPageActivity page = start(ArbPageActivity.class, new Intent().putExtra("pageID", 1));
        // The page loads its HTML with a base URL; the test reads the data of the last such load.
        String html = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h1>Page one</h1>"));
    }
}
