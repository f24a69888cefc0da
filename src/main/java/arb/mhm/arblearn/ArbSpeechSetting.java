/*
 * Keeps the speech-learning settings in static fields shared across the app, saves them to private
 * SharedPreferences and offers a screen to edit them. reload must run first: it reads stored
 * values into the statics, keeps the calling ArbSpeechActivity in activityMain and applies the
 * speech rate. The screen copies the statics into its widgets in onCreate and copies them back in
 * saveSpeech. saveRegistry then writes every static and reapplies the rate through activityMain.
 * Closing goes through an overridden finish that asks whether to save, while quit closes directly.
 */
package arb.mhm.arblearn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import arb.mhm.arbactivity.ArbBaseActivity;
import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbactivity.ArbLang;
import arb.mhm.arbactivity.ArbSpeechActivity;
import arb.mhm.arbstandard.ArbGlobal;

public class ArbSpeechSetting extends ArbCompatActivity {
    private RadioButton radioFontSmall;
    private RadioButton radioFontMedium;
    private RadioButton radioFontLarge;
    private Switch checkWifi;
    private Switch check3G;
    private Switch checkSaveImage;
    private Switch checkAutoSpeak;
    private Switch checkVocabularyDictionary;
    private Switch checkExtra00;
    private Switch checkExtra01;
    private RadioButton radioEnglishUS;
    private RadioButton radioEnglishUK;
    private SeekBar seekRate;
    /**
     * Set only by reload; saveRegistry, saveSpeech, clickDownloadSpeech and the static setters
     * call through it, so they depend on reload having run.
     */
    private static ArbSpeechActivity activityMain;
    /**
     * Speech rate as the SeekBar progress; passed to setRateSpeak on reload and after each save.
     */
    public static int rate = 7;
    /**
     * Text size choice: 0 small, 1 medium, 2 large, matching the three size radio buttons; stored
     * under the key indexSize2.
     */
    public static int indexSize = 0;
    public static boolean isWifi = true;
    public static boolean is3G = true;
    public static boolean isSaveImage = true;
    public static boolean isAutoSpeak = true;
    public static boolean isVocabularyDictionary = true;
    public static boolean isExtra00 = false;
    public static boolean isExtra01 = false;
    public static boolean isSpeakUK = false;
    /**
     * Stored and restored with the other settings, though no widget on this screen changes it; the
     * same holds for indexStyle.
     */
    public static int indexLang;
    public static int indexStyle;
    /**
     * Cancel closes without saving, Save saves and closes.
     */
    private final int ID_MENU_Cancel = Menu.FIRST;
    private final int ID_MENU_Save = Menu.FIRST + 1;

    /**
     * Read in onCreate to hide matching rows when false; these flags are not saved to preferences.
     */
    public static boolean isViewEnglishSpeech = true;
    public static boolean isViewAutoUpdate = true;
    public static boolean isViewExtra = true;
    public static boolean isViewVocabularyDictionary = true;
    /**
     * When not empty, becomes the label of the matching extra switch and makes that switch
     * visible.
     */
    public static String extra00Check = "";
    public static String extra01Check = "";
    /**
     * Stored as a string under the key version; reload replaces it with the stored value when one
     * exists.
     */
    public static String version = "1.0.0.1";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); //must
        setContentView(R.layout.arb_speech_setting);
        setTitle(arb.mhm.arbstandard.R.string.arb_setting);
        try {
            radioFontSmall = (RadioButton) this.findViewById(R.id.radioFontSmall);
            radioFontMedium = (RadioButton) this.findViewById(R.id.radioFontMedium);
            radioFontLarge = (RadioButton) this.findViewById(R.id.radioFontLarge);
            checkWifi = (Switch) this.findViewById(R.id.checkWifi);
            check3G = (Switch) this.findViewById(R.id.check3G);
            checkSaveImage = (Switch) this.findViewById(R.id.checkSaveImage);
            checkAutoSpeak = (Switch) this.findViewById(R.id.checkAutoSpeak);
            checkVocabularyDictionary = (Switch) this.findViewById(R.id.checkVocabularyDictionary);
            checkExtra00 = (Switch) this.findViewById(R.id.checkExtra00);
            checkExtra01 = (Switch) this.findViewById(R.id.checkExtra01);
            radioEnglishUS = (RadioButton) this.findViewById(R.id.radioEnglishUS);
            radioEnglishUK = (RadioButton) this.findViewById(R.id.radioEnglishUK);
            seekRate = (SeekBar) this.findViewById(R.id.seekRate);
            // The download button is hidden unconditionally on this screen.
            this.findViewById(R.id.buttonDownloadSpeech).setVisibility(View.GONE);
            // Must follow the findViewById calls above, since loadSetting writes into those
            // widgets; an exception anywhere in this block is logged and the rest of the setup is
            // skipped.
            loadSetting();
            if (!isViewAutoUpdate) {
                this.findViewById(R.id.layoutAutoUpdate00).setVisibility(View.GONE);
                this.findViewById(R.id.layoutAutoUpdate01).setVisibility(View.GONE);
            }
            if (!isViewExtra) {
                this.findViewById(R.id.layoutExtra00).setVisibility(View.GONE);
                this.findViewById(R.id.layoutExtra01).setVisibility(View.GONE);
            }
            if (!isViewEnglishSpeech) {
                this.findViewById(R.id.groupEnglishSpeech).setVisibility(View.GONE);
            }
            if (!isViewVocabularyDictionary) {
                this.findViewById(R.id.checkVocabularyDictionary).setVisibility(View.GONE);
            }
            if (!extra00Check.equals("")) {
                checkExtra00.setText(extra00Check);
                checkExtra00.setVisibility(View.VISIBLE);
            }
            if (!extra01Check.equals("")) {
                checkExtra01.setText(extra01Check);
                checkExtra01.setVisibility(View.VISIBLE);
            }
            TextView tv = (TextView) this.findViewById(R.id.textSpeech);
            tv.setOnLongClickListener(new show_mes_dialog());

        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }
    }
    @Override
    public void addBeforeMes() {
        super.addBeforeMes();
        ArbGlobal.addMes("Not Found: Start");
        ArbGlobal.addMes(ArbLang.notFound);
        ArbGlobal.addMes("Not Found: End");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.addSubMenu(0, ID_MENU_Cancel, 0, arb.mhm.arbstandard.R.string.arb_cancel);
        menu.addSubMenu(0, ID_MENU_Save, 0, arb.mhm.arbstandard.R.string.arb_save);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == ID_MENU_Cancel) {
            quit();
            return true;
        } else if (item.getItemId() == ID_MENU_Save) {
            saveSetting(); return true;
        }
        return false;
    }

    /**
     * Because saveSpeech returns true even after catching an exception, the saved message shows
     * and the screen closes whenever this is called.
     */
    public void saveSetting() {
        try {
            if (saveSpeech()) {
                ArbGlobal.showMes(this, arb.mhm.arbstandard.R.string.arb_save_setting); quit();}
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }
    }

    public static void reload(ArbSpeechActivity activityMain) {
        reload(activityMain, 0);
    }

    /**
     * oldSizeText is only the default size: on a tablet it is raised by one, e.g. 0 becomes 1
     * (medium), and a stored indexSize2 value overrides it.
     */
    public static void reload(ArbSpeechActivity activityMain, int oldSizeText) {
        try {
            if (ArbGlobal.isTab(activityMain))
                indexSize = oldSizeText + 1;
            else
                indexSize = oldSizeText;
            // Preference file name is the package name, with "_" and learnAppID appended when
            // learnAppID is not -1, e.g. ID 3 gives "<package>_3"; saveRegistry builds the same
            // name so both use one file.
            String nameApp = activityMain.getPackageName();
            if (ArbSpeechTypeApp.learnAppID != -1)
                nameApp += "_" + Integer.toString(ArbSpeechTypeApp.learnAppID);
            SharedPreferences sharedPreferences = activityMain.getSharedPreferences(nameApp, activityMain.MODE_PRIVATE);
            // Each read uses the current static as its default, so missing keys keep the field
            // initialisers or earlier values.
            indexLang = sharedPreferences.getInt("indexLang", indexLang);
            indexStyle = sharedPreferences.getInt("indexStyle", indexStyle);
            indexSize = sharedPreferences.getInt("indexSize2", indexSize);
            rate = sharedPreferences.getInt("rate", rate);
            isWifi = sharedPreferences.getBoolean("isWifi", isWifi);
            is3G = sharedPreferences.getBoolean("is3G", is3G);
            isSaveImage = sharedPreferences.getBoolean("isSaveImage", isSaveImage);
            isAutoSpeak = sharedPreferences.getBoolean("isAutoSpeak", isAutoSpeak);
            ArbGlobal.indexRunApp = sharedPreferences.getInt("indexRunApp", ArbGlobal.indexRunApp);
            version = sharedPreferences.getString("version", version);
            isExtra00 = sharedPreferences.getBoolean("isExtra00", isExtra00);
            isExtra01 = sharedPreferences.getBoolean("isExtra01", isExtra01);
            isVocabularyDictionary = sharedPreferences.getBoolean("isVocabularyDictionary", isVocabularyDictionary);
            isSpeakUK = sharedPreferences.getBoolean("isSpeakUK", isSpeakUK);
            // Stored before setRateSpeak, so later saves have an activity to use even if that call
            // throws.
            ArbSpeechSetting.activityMain = activityMain;
            activityMain.setRateSpeak(rate);
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }
    }

    public void loadSetting() {
        try {
            // An indexSize outside 0..2 leaves all three size radios unchecked.
            radioFontSmall.setChecked(indexSize == 0);
            radioFontMedium.setChecked(indexSize == 1);
            radioFontLarge.setChecked(indexSize == 2);
            checkWifi.setChecked(isWifi);
            check3G.setChecked(is3G);
            checkSaveImage.setChecked(isSaveImage);
            checkAutoSpeak.setChecked(isAutoSpeak);
            checkVocabularyDictionary.setChecked(isVocabularyDictionary);
            checkExtra00.setChecked(isExtra00);
            checkExtra01.setChecked(isExtra01);
            seekRate.setProgress(rate);
            // US is checked whenever UK is not, so exactly one of the pair is set.
            radioEnglishUS.setChecked(!isSpeakUK);
            radioEnglishUK.setChecked(isSpeakUK);
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }
    }

    /**
     * Copies widget states back into the statics, saves them, and asks the activity to switch
     * voice only when the UK/US choice changed; returns true even after a caught exception.
     */
    public boolean saveSpeech() {
        try {
            // Kept to compare with the new choice after saving.
            boolean lastSpeakUK = isSpeakUK;
            // If no size radio is checked, indexSize keeps its previous value.
            if (radioFontSmall.isChecked()) indexSize = 0;
            else if (radioFontMedium.isChecked()) indexSize = 1;
            else if (radioFontLarge.isChecked()) indexSize = 2;

            rate = seekRate.getProgress();
            isWifi = checkWifi.isChecked();
            is3G = check3G.isChecked();
            isSaveImage = checkSaveImage.isChecked();
            isAutoSpeak = checkAutoSpeak.isChecked();
            isVocabularyDictionary = checkVocabularyDictionary.isChecked();
            isExtra00 = checkExtra00.isChecked();
            isExtra01 = checkExtra01.isChecked();

            isSpeakUK = radioEnglishUK.isChecked();

            // Saved first, so a failure in changeSpeakLanguage does not lose the new settings.
            saveRegistry();
            if (lastSpeakUK != isSpeakUK)
                activityMain.changeSpeakLanguage();

        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }
        return true;
    }

    /**
     * Writes every saved static at once with a synchronous commit, then reapplies the rate; if
     * reload has not set activityMain, the call fails and is only logged.
     */
    public static void saveRegistry() {
        try {
            String nameApp = activityMain.getPackageName();
            if (ArbSpeechTypeApp.learnAppID != -1)
                nameApp += "_" + Integer.toString(ArbSpeechTypeApp.learnAppID);
            SharedPreferences sharedPreferences = activityMain.getSharedPreferences(nameApp, activityMain.MODE_PRIVATE);
            SharedPreferences.Editor sh = sharedPreferences.edit();
            sh.putInt("indexLang", indexLang);
            sh.putInt("indexStyle", indexStyle);
            sh.putInt("indexSize2", indexSize);
            sh.putInt("rate", rate);
            sh.putBoolean("isWifi", isWifi);
            sh.putBoolean("is3G", is3G);
            sh.putBoolean("isSaveImage", isSaveImage);
            sh.putBoolean("isAutoSpeak", isAutoSpeak);
            sh.putInt("indexRunApp", ArbGlobal.indexRunApp);
            sh.putString("version", version);
            sh.putBoolean("isExtra00", isExtra00);
            sh.putBoolean("isExtra01", isExtra01);
            sh.putBoolean("isVocabularyDictionary", isVocabularyDictionary);
            sh.putBoolean("isSpeakUK", isSpeakUK);
            sh.commit();
            activityMain.setRateSpeak(rate);
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }

    }

    /**
     * Goes through the overridden finish, so the save prompt appears.
     */
    public void clickClose(View v) {
        finish();
    }

    public void clickDownloadSpeech(View v) {
        activityMain.downloadSpeech();
    }

    /**
     * Maps indexSize to a text appearance: 0 small, 2 large, any other value medium.
     */
    public static int getSizeText() {
        if (indexSize == 0) return android.R.style.TextAppearance_Small;
        else if (indexSize == 2) return android.R.style.TextAppearance_Large;
        else return android.R.style.TextAppearance_Medium;
    }

    /**
     * One step bigger than getSizeText below large: 0 gives medium, any other value large.
     */
    public static int getSizeBig() {
        if (indexSize == 0) return android.R.style.TextAppearance_Medium;
        else return android.R.style.TextAppearance_Large;
    }

    /**
     * Large only for indexSize 2, otherwise medium.
     */
    public static int getSizePart() {
        if (indexSize == 2) return android.R.style.TextAppearance_Large;
        else return android.R.style.TextAppearance_Medium;
    }

    /**
     * Any failure, such as an ID that is not a TextView, is logged rather than thrown.
     */
    public static void setSizeText(ArbBaseActivity activity, int tvTextID) {
        try {
            TextView tv = (TextView) activity.findViewById(tvTextID);
            tv.setTextAppearance(activity, ArbSpeechSetting.getSizeText());
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error05: ", e);
        }
    }

    /**
     * Counts an app start and saves at once, so it needs reload to have set activityMain.
     */
    public static void startApp() {
        ArbGlobal.indexRunApp++;
        saveRegistry();
    }

    /**
     * Overridden so every close request asks about saving: OK saves and closes, Cancel leaves the
     * screen open, No closes without saving; setCancelable(false) keeps back or an outside touch
     * from dismissing the dialog.
     */
    @Override
    public void finish() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(arb.mhm.arbstandard.R.string.arb_meg_want_save_changes);
            builder.setCancelable(false);
            builder.setPositiveButton(arb.mhm.arbstandard.R.string.arb_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    saveSetting();
                    quit();
                }
            });
            builder.setNeutralButton(arb.mhm.arbstandard.R.string.arb_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.setNegativeButton(arb.mhm.arbstandard.R.string.arb_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    quit();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error05: ", e);
        }
    }

    /**
     * Calls the real Activity.finish, bypassing the save prompt.
     */
    public void quit() {
        super.finish();
    }

    public static String getVersion() {
        return version;
    }

    /**
     * Both setters save every setting, not just the changed one.
     */
    public static void setVersion(String version) {
        ArbSpeechSetting.version = version;
        saveRegistry();
    }

    public static void setVocabularyDictionary(boolean isVocabularyDictionary) {
        ArbSpeechSetting.isVocabularyDictionary = isVocabularyDictionary;
        saveRegistry();
    }

}
