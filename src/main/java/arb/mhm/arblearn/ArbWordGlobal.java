/*
 * Keeps a process-wide word list read from raw text resources, and offers random picks for quizzes
 * and a popup that shows one word. The three loaders, setWordAll, setPartWord and setWord, each
 * pass one or more word files to addGroupWord. addGroupWord fills row, drops words that checkShow
 * finds in the hidden list, and translates through lang1 when it is set. The random helpers and
 * showWord read row, so a loader must run first.
 */
package arb.mhm.arblearn;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbactivity.ArbLang;
import arb.mhm.arbactivity.ArbSpeechActivity;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbFile;
import arb.mhm.arbstandard.ArbGlobal;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class ArbWordGlobal {
    /**
     * Fixed-capacity store shared by every loader; a word beyond 5000 makes the assignment in
     * addGroupWord throw, which its catch logs, ending that file's load.
     */
    public static ArbLearnClass.TWord[] row = new ArbLearnClass.TWord[5000];
    /**
     * -1 means nothing is loaded; while loading it is the last filled index, and each loader's
     * final increment turns it into a count, e.g. three words leave it at 2, then 3.
     */
    public static int rowCount = -1;
    public static ArbLang lang0 = null;
    /**
     * When set, addGroupWord passes each word's Name and Latin through it; setWordAll leaves it as
     * an earlier loader set it.
     */
    private static ArbLang lang1 = null;
    /**
     * Holds the dialog most recently built by showWord so close_clicker can dismiss it.
     */
    private static Dialog dialogWord;

    public static ArbSpeechActivity activityMain;

    public static boolean isLandscape;
    /**
     * Last used index of fieldNotShow, -1 while the hidden list is empty; entries are stored
     * upper-cased and trimmed.
     */
    private static int countNotShow = -1;
    private static String[] fieldNotShow = new String[100];

    /**
     * Case-insensitive because the word is upper-cased before comparing, so "cat" is hidden by a
     * list line "Cat "; with an empty list every word is shown.
     */
    public static boolean checkShow(String word) {
        for (int i = 0; i <= countNotShow; i++)
            if (fieldNotShow[i].equals(word.toUpperCase())) return false;
        return true;
    }

    private static void loadFileNotShow(Context context, int filename) {
        // A resource ID of 0 or less means no hidden-word list, and countNotShow keeps its
        // previous value.
        if (filename > 0) {
            try {
                InputStream inputStream = context.getResources().openRawResource(filename);
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                String s;
                int lineCount = -1;
                while ((s = in.readLine()) != null) {
                    lineCount++;
                    if (fieldNotShow[lineCount] == null) fieldNotShow[lineCount] = new String();
                    fieldNotShow[lineCount] = s.toUpperCase().trim();
                }
                countNotShow = lineCount;
                in.close();
                inputStream.close();
            } catch (Exception e) {
                ArbLearnGlobal.addError("Error05: ", e);
            }
        }
    }

    public static void setWordAll(ArbSpeechActivity activityMain, int filenameNotShow, int filenameWord, int notUse, boolean isGroup) {
        ArbWordGlobal.activityMain = activityMain;
        // Loads only once per process: after any earlier load rowCount is no longer -1, so later
        // calls just refresh activityMain.
        if (rowCount != -1) return;
        loadFileNotShow(activityMain, filenameNotShow);
        InputStream inputStream = activityMain.getResources().openRawResource(filenameWord);
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        try {
            String s;
            int lineCount = 0;
            while ((s = in.readLine()) != null) {
                s = s.trim();
                if (!s.equals("")) {
                    // a limit of 0 loads every group
                    if ((notUse == 0) || (lineCount < notUse)) {
                        int filename = ArbFile.fileToID(activityMain, "", s, "raw");
                        if (filename > 0) {
                            addGroupWord(activityMain, s, filename, isGroup);
                        }
                    }
                    // Counts every non-blank line, even one whose resource is not found, so notUse
                    // limits positions in the list; with notUse 2 only the first two named groups
                    // can load.
                    lineCount++;
                }
            }
            in.close();
            inputStream.close();
            // Turns the last filled index into the word count shown in the toast.
            rowCount++;
            Toast.makeText(activityMain, activityMain.getString(arb.mhm.arbstandard.R.string.arb_load_buffer) + ": " + Integer.toString(rowCount), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error05: ", e);
        }
    }

    public static void setPartWord(ArbSpeechActivity activityMain, ArbLang lang0, ArbLang lang1, int filenamePart, String prefixName) {
        ArbWordGlobal.lang0 = lang0;
        ArbWordGlobal.lang1 = lang1;
        ArbWordGlobal.activityMain = activityMain;
        // Unlike setWordAll, always reloads by resetting the buffer first.
        rowCount = -1;
        InputStream inputStream = activityMain.getResources().openRawResource(filenamePart);
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        try {
            String s;
            int lineCount = 0;
            while ((s = in.readLine()) != null) {
                s = s.trim();
                lineCount++;
                // The first character of the first line is dropped before the blank check;
                // addGroupWord does the same with each word file.
                if (lineCount == 1) s = s.substring(1);
                if (!s.equals("")) {
                    // Each line names a group; its resource is looked up as prefixName plus the
                    // name, and passing isGroup true stores that name in every word.
                    int filenameGroup = ArbFile.getRawID(activityMain, prefixName + s);
                    if (filenameGroup > 0) {
                        addGroupWord(activityMain, s, filenameGroup, true);
                    } else {
                        ArbGlobal.addMes("Not Found Part: " + ArbConvert.textToID("", prefixName + s));
                    }
                }
            }
            rowCount++;
            Toast.makeText(activityMain, activityMain.getString(arb.mhm.arbstandard.R.string.arb_load_buffer) + ": " + Integer.toString(rowCount), Toast.LENGTH_SHORT).show();
            in.close();
            inputStream.close();
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error05: ", e);
        }
    }

    public static void setWord(ArbSpeechActivity activityMain, ArbLang lang0, ArbLang lang1, int filename) {
        ArbWordGlobal.lang0 = lang0;
        ArbWordGlobal.lang1 = lang1;
        ArbWordGlobal.activityMain = activityMain;
        rowCount = -1;
        try {
            // Loads a single list with no group name attached to its words.
            addGroupWord(activityMain, "", filename, false);
            rowCount++;
            Toast.makeText(activityMain, activityMain.getString(arb.mhm.arbstandard.R.string.arb_load_buffer) + ": " + Integer.toString(rowCount), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error05: ", e);
        }
    }

    public static void addGroupWord(Context context, String group, int filename, boolean isGroup) {
        try {
            InputStream inputStream = context.getResources().openRawResource(filename);
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            String s;
            int lineCount = 0;
            while ((s = in.readLine()) != null) {
                s = s.trim();
                lineCount++;
                if (lineCount == 1) s = s.substring(1);
                if (s.equals("")) continue;
                if (!checkShow(s)) continue;
                // Each kept word takes the next slot; TWord gets the group name only when isGroup
                // is set, otherwise an empty string.
                row[++rowCount] = new ArbLearnClass.TWord(context, (isGroup ? group : ""), s);
                // Translation runs after construction, replacing Name and Latin with lang1's text.
                if (ArbWordGlobal.lang1 != null) {
                    row[rowCount].Name = ArbWordGlobal.lang1.getLang(row[rowCount].Name);
                    row[rowCount].Latin = ArbWordGlobal.lang1.getLang(row[rowCount].Latin);
                }
            }
            in.close();
            inputStream.close();
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error05: ", e);
        }
    }

    public static int getRandom() {
        int colNo = -1;
        // nextInt(rowCount) draws 0 to rowCount-1, so rowCount must already be the count and above
        // 0; the loop redraws until Name is longer than two characters and never ends if no such
        // word exists.
        while ((colNo < 0) || (colNo >= rowCount) || (row[colNo].Name.length() <= 2)) {
            colNo = new Random().nextInt(rowCount);
        }
        return colNo;
    }

    public static int getRandom3() {
        int colNo = -1;
        // Returns 1, 2 or 3: the draw is 0 to 2, then shifted up by one.
        while ((colNo < 0) || (colNo > 2)) {
            colNo = new Random().nextInt(3);
        }
        colNo++;
        return colNo;
    }

    public static int getRandom4(int not1, int not2, int not3) {
        int colNo = -1;
        // The pre-increment inside the test shifts each draw from 0..3 to 1..4 before comparing,
        // and a match with not1, not2 or not3 is redrawn. The initial -1 short-circuits before the
        // increment. For exclusions 1, 2, 3, only a draw of 3 ends the loop, returning 4.
        // Excluding all of 1 to 4 loops forever.
        while ((colNo < 0) || (colNo > 3) || ((++colNo == not1) || (colNo == not2) || (colNo == not3))) {
            colNo = new Random().nextInt(4);
        }
        return colNo;
    }

    public static void showWord(ArbCompatActivity activity, int index) {
        try {
            // A new dialog is built on each call and stored in dialogWord, replacing the reference
            // to any earlier one.
            dialogWord = new Dialog(activity);
            dialogWord.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWord.setContentView(R.layout.arb_dialog_word);
            dialogWord.setTitle("Word");
            dialogWord.setCanceledOnTouchOutside(true);
            ImageView imageClose = (ImageView) dialogWord.findViewById(R.id.imageClose);
            imageClose.setOnClickListener(new close_clicker());

            TextView tv = (TextView) dialogWord.findViewById(R.id.textTitle);
            tv.setText(row[index].Latin);
            ImageView im = (ImageView) dialogWord.findViewById(R.id.imagePhoto);
            int imageID = row[index].imageID;
            // An image ID of 0 means no picture, so the layout's default image stays.
            if (imageID > 0)
                im.setImageResource(imageID);

            // Overrides the earlier true, so touching outside does not close the dialog; the close
            // image does.
            dialogWord.setCanceledOnTouchOutside(false);
            dialogWord.show();
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }
    }

    /**
     * Dismisses whichever dialog showWord built last, through the shared static field.
     */
    private static class close_clicker implements View.OnClickListener {
        public void onClick(View v) {
            try {
                dialogWord.dismiss();
            } catch (Exception e) {
                ArbLearnGlobal.addError("Error04: ", e);
            }
        }

    }
}
