/*
 * The app's launch activity. It records itself as the global main activity and starts the base
 * class's timer, and later, through overridden hooks, loads developer, error, speech and language
 * settings. When the base class calls showProgram, the splash gives way to the main layout, the
 * menu, title and video handlers are wired, the chapter names are read from a raw list and shown
 * three to a row, and the ad banner starts. Tapping a chapter opens the Words screen with the raw
 * chapter_NN file whose number is that chapter's index.
 */
package net.bridanor.learnterms;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import arb.mhm.arbabout.ArbAbout;
import arb.mhm.arbactivity.ArbLangGlobal;
import arb.mhm.arbactivity.ArbLangSetting;
import arb.mhm.arbadmob.ArbSpeechAdmob;
import arb.mhm.arblearn.AppLearnMenu;
import arb.mhm.arblearn.ArbLearnGlobal;
import arb.mhm.arblearn.ArbSpeechSetting;
import arb.mhm.arbstandard.ArbBaseAdapter;
import arb.mhm.arbstandard.ArbClass;
import arb.mhm.arbstandard.ArbDeveloper;
import arb.mhm.arbstandard.ArbError;
import arb.mhm.arbstandard.ArbFile;
import arb.mhm.arbstandard.ArbGlobal;

public class Main extends ArbSpeechAdmob {

    private String[] chapters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Word rows speak through this global, so it has to be set before any Words screen can
        // open.
        Global.activityMain = this;
        startTimer();
    }

    @Override
    public void startSetting() {
        ArbDeveloper.reloadDeveloperOption(this);
        TypeApp.StartTypeApp(this);
        ArbError.startSetting(this);
        changeSpeakLanguage();
        ArbSpeechSetting.startApp();
    }

    // A new engine in the English that the setting names, at the saved rate; typeLang1 applies when it is ready
    @Override
    public void changeSpeakLanguage() {
        reloadSpeechLanguage();
        ArbSpeechSetting.reload(this);
        setTypeLang1(ArbSpeechSetting.isSpeakUK ? ArbClass.SpeechLanguage.EnglishUK : ArbClass.SpeechLanguage.EnglishUS);
    }

    @Override
    public void reloadLanguageReg() {
        ArbLangSetting.reloadRegister(this);
        ArbLangGlobal.loadFileLang(this);
    }

    @Override
    public boolean openConnection() {
        return ArbGlobal.openConnection(this);
    }

    @Override
    public void showProgram() {
        super.showProgram();
        try {
            findViewById(R.id.include_splash).setVisibility(View.GONE);
            findViewById(R.id.include_main).setVisibility(View.VISIBLE);
            // A long press on the title, not a plain tap, opens the message dialog.
            findViewById(R.id.textTitle).setOnLongClickListener(new show_mes_dialog());
            findViewById(R.id.linearMenu).setOnClickListener(new menu_click());
            findViewById(R.id.imageYoutube).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArbLearnGlobal.OpenYoutube(Main.this);
                }
            });
            // Read before the adapter is set, because getCount, getView and the chapter click all
            // read this array; if reading fails, the catch skips both the adapter and the banner.
            chapters = ArbFile.getArrayStr(this, R.raw.chapters);
            ((ListView) findViewById(R.id.listChapters)).setAdapter(new AdapterChapters());
            startAdmob(TypeApp.adsBannerID, R.id.layoutADS, true);
        } catch (Exception ex) {
            Global.addError("Error01: ", ex);
        }
    }

    private class menu_click implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            new AppLearnMenu(Main.this) {
                @Override
                public void showAbout() {
                    new ArbAbout(Main.this, ArbAbout.TAboutInfo.SmartEducation);
                }

                @Override
                public void closeAll() {
                    Main.this.closeAll();
                }
            }.execute(Main.this, view);
        }
    }

    private class chapter_click implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The tag is the index that getView stored, so index 4 opens raw chapter_04 with
            // chapters[4] as its title.
            int index = (Integer) view.getTag();
            Words.ShowWords(Main.this, ArbFile.getRawID(Main.this, String.format(Locale.US, "chapter_%02d", index)), chapters[index]);
        }
    }

    // Three chapters a row: box_chapters
    private class AdapterChapters extends ArbBaseAdapter {
        private final int[] layoutID = {R.id.linearLayout1, R.id.linearLayout2, R.id.linearLayout3};
        private final int[] imageID = {R.id.imageView1, R.id.imageView2, R.id.imageView3};
        private final int[] textID = {R.id.textName1, R.id.textName2, R.id.textName3};

        @Override
        public int getCount() {
            // Rounds up: 7 chapters give (7 + 2) / 3 = 3 rows, and the last row holds one chapter.
            return (chapters.length + 2) / 3;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null)
                view = getLayoutInflater().inflate(R.layout.box_chapters, parent, false);
            for (int i = 0; i < 3; i++) {
                int index = position * 3 + i;
                View layout = view.findViewById(layoutID[i]);
                // Visibility is set on every bind because row views are recycled; INVISIBLE keeps
                // an empty cell's space, so a short last row keeps its cells at the same width.
                layout.setVisibility(index < chapters.length ? View.VISIBLE : View.INVISIBLE);
                if (index >= chapters.length) continue;
                // Each bind attaches a new listener, and that listener reads the index from the
                // tag only when the cell is clicked.
                layout.setTag(index);
                layout.setOnClickListener(new chapter_click());
                ((ImageView) view.findViewById(imageID[i])).setImageResource(ArbFile.getDrawableID(Main.this, String.format(Locale.US, "chapter_%02d", index)));
                ((TextView) view.findViewById(textID[i])).setText(chapters[index]);
            }
            return view;
        }
    }
}
