/*
 * Holds a process-wide sentence buffer in the static row array, filled from raw text resources by
 * one of four loaders and read back by index, as showSelection does. Each loader records the
 * activity and language objects and passes each sentence/word file pair to addGroupSentence, which
 * appends rows after the current rowCount. During a load, rowCount is the index of the last filled
 * row, starting at -1. A loader that runs adds one at the end, so it becomes the number of rows.
 * getLang and addGroupSentence both need lang0 set by a loader first.
 */
package com.dalvevex.arblearn;

import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevex.arbactivity.ArbCompatActivity;
import com.dalvevex.arbactivity.ArbLang;
import com.dalvevex.arbactivity.ArbSpeechActivity;
import com.dalvevex.arbstandard.ArbFile;
import com.dalvevex.arbstandard.ArbGlobal;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class ArbSentenceGlobal {
    /**
     * Used by ArbSentenceActivity to speak text, and here as the context for load toasts.
     */
    public static ArbSpeechActivity activityMain;
    private static ArbLang lang0;
    /**
     * Set only by setSentence; the other loaders keep whatever it already held, and when it is
     * non-null it rewrites each stored sentence.
     */
    private static ArbLang lang1;
    public static int rowCount = -1;
    /**
     * Shared capacity across all files of a load; past 5000 rows addGroupSentence throws, and the
     * rest of that file is skipped with a logged error.
     */
    public static ArbLearnClass.TSentence[] row = new ArbLearnClass.TSentence[5000];

    /**
     * Converts with lang0.langToLang, so it throws if no loader has set lang0.
     */
    public static String getLang(String s) {
        return lang0.langToLang(s);
    }

    /**
     * Loads a single file as sentences. The -1 word file is never read because hasWord is false,
     * so each word is picked from its sentence.
     */
    public static void setSentence(ArbSpeechActivity activity, ArbLang arbLang0, ArbLang arbLang1, int fileID) {
        try {
            ArbSentenceGlobal.rowCount=-1;
            ArbSentenceGlobal.activityMain = activity;
            ArbSentenceGlobal.lang0 = arbLang0;
            ArbSentenceGlobal.lang1 = arbLang1;
            ArbSentenceGlobal.rowCount = -1;
            addGroupSentence(activity,-1,fileID,false);
            // Turns the last index into a count: 3 lines leave rowCount at 2, then 3.
            rowCount++;
            showCountMes();
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }
    }

    /**
     * Each line of the list file, blank or not, stands for one part numbered from 0, and only its
     * position is used. With Prefix 'Lesson', part 7 maps to resource 'lesson_07' and part 12 to
     * 'lesson_12'. addGroupSentence gets hasWord false here, so GetWordSentence picks the words.
     */
    public static void setSentenceParts(ArbSpeechActivity activity, ArbLang arbLang0, int listFileID, String Prefix,boolean hasWord) {
        try {
            ArbSentenceGlobal.rowCount=-1;
            ArbSentenceGlobal.activityMain = activity;
            ArbSentenceGlobal.lang0 = arbLang0;
            InputStream in_s = activity.getResources().openRawResource(listFileID);
            BufferedReader br = new BufferedReader(new InputStreamReader(in_s));
            String line = null;
            int id = -1;
            while ((line = br.readLine()) != null) {
                id++;
                String fileName;
                if(id<=9) fileName = Prefix + "_0" + Integer.toString(id);
                else fileName = Prefix + "_" + Integer.toString(id);
                int idSentence = ArbFile.fileToID(activity, "", fileName.toLowerCase(), "raw");
                int idWord = -1;
                if(hasWord) idWord = ArbFile.fileToID(activity, "", fileName.toLowerCase()+"_w", "raw");
                addGroupSentence(activity,idWord,idSentence,false);
            }
            rowCount++;
            showCountMes();
            br.close();
            in_s.close();
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }
    }

    /**
     * Each list line is a base name: '<line>_sentence' and '<line>_word', lowercased, name the
     * pair, and hasWord true takes the words from the word file. Lines are not trimmed.
     */
    public static void setSentenceWord(ArbSpeechActivity activity, ArbLang arbLang0, int listFileID) {
        try {
            ArbSentenceGlobal.rowCount=-1;
            ArbSentenceGlobal.activityMain = activity;
            ArbSentenceGlobal.lang0 = arbLang0;
            InputStream in_s = activity.getResources().openRawResource(listFileID);
            BufferedReader br = new BufferedReader(new InputStreamReader(in_s));
            String line = null;
            while ((line = br.readLine()) != null) {
                String fileNameSentence = line+"_sentence";
                String fileNameWord = line+"_word";
                int idSentence = ArbFile.fileToID(activity, "", fileNameSentence.toLowerCase(), "raw");
                ArbLearnGlobal.addMes(fileNameSentence+":"+Integer.toString(idSentence));
                int idWord = ArbFile.fileToID(activity, "", fileNameWord.toLowerCase(), "raw");
                ArbLearnGlobal.addMes(fileNameWord+":"+Integer.toString(idWord));

                addGroupSentence(activity,idWord,idSentence,true);
            }
            rowCount++;
            showCountMes();
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }
    }
    /**
     * Reports the current row count as a short toast on activityMain.
     */
    private static void showCountMes(){
        try {
            Toast.makeText(activityMain,activityMain.getString(R.string.arb_load_buffer)+": "+ Integer.toString(rowCount),Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }
    }

    /**
     * Loads only while rowCount is still -1; once a load has completed, this call just updates
     * activityMain and lang0 and keeps the existing rows. Each non-blank trimmed line names a
     * sentence resource and '<name>_w' its word file. Names are used as written, and a line whose
     * sentence id is not above 0 is skipped.
     */
    public static void setSentenceAll(ArbSpeechActivity activity, ArbLang arbLang0, int idList,boolean hasWord) {
        activityMain = activity;
        lang0 = arbLang0;
        if (rowCount == -1) {
            InputStream in_s = activity.getResources().openRawResource(idList);
            BufferedReader br = new BufferedReader(new InputStreamReader(in_s));
            try {
                String line = null;
                rowCount = -1;
                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    if (!line.equals("")) {
                        int idSentence = ArbFile.fileToID(activity, "", line, "raw");
                        int idWord = ArbFile.fileToID(activity, "", line + "_w", "raw");
                        if (idSentence > 0) addGroupSentence(activity,idWord,idSentence,hasWord);
                    }
                }
                rowCount++;
                Toast.makeText(activityMain, activity.getString(R.string.arb_load_buffer)+": "+ Integer.toString(rowCount), Toast.LENGTH_SHORT).show();
                br.close();
                in_s.close();
            } catch (Exception e) {
                ArbLearnGlobal.addError("Error04: ", e);
            }
        }
    }

    /**
     * Appends one file's rows. By the code, idWord is the file whose lines become sentences, and
     * idSentence is read only when hasWord, to supply the words; callers pass them in that order.
     * A zero id for either needed file returns with a toast before reading.
     */
    public static void addGroupSentence(ArbSpeechActivity activity,int idSentence,int idWord,boolean hasWord) {
        if (idSentence == 0 && hasWord) {
            Toast.makeText(activity, "ErrorB00", Toast.LENGTH_SHORT).show();
            return;
        }
        if (idWord == 0) {
            Toast.makeText(activity, "ErrorC00", Toast.LENGTH_SHORT).show();
            return;
        }
        InputStream in_s = activity.getResources().openRawResource(idWord);
        BufferedReader br = new BufferedReader(new InputStreamReader(in_s));
        try {
            String line = null;
            // Remembers where this file's rows start so the word pass can pair lines with them by
            // position.
            int countWord = ArbSentenceGlobal.rowCount;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (!line.equals("")) {
                    ArbSentenceGlobal.rowCount++;
                    row[ArbSentenceGlobal.rowCount] = new ArbLearnClass.TSentence();
                    // With lang1 set, the stored sentence is lang1's form of the line after
                    // correctWordEnglish, while LatinSentence always comes from lang0 applied to
                    // the raw line.
                    if (lang1 != null) {
                        row[ArbSentenceGlobal.rowCount].Sentence = ArbGlobal.correctWordEnglish(lang1.getLang(line));
                    } else {
                        row[ArbSentenceGlobal.rowCount].Sentence = line;
                    }
                    row[ArbSentenceGlobal.rowCount].LatinSentence = lang0.getLang(line);
                    // Without a word file, a random word of the sentence becomes both Word and
                    // LatinWord; a one-word sentence gets neither, so both stay unset.
                    if(!hasWord) {
                        String word = GetWordSentence(row[ArbSentenceGlobal.rowCount].Sentence);
                        if (!word.trim().equals("")) {
                            row[ArbSentenceGlobal.rowCount].Word = word;
                            row[ArbSentenceGlobal.rowCount].LatinWord = row[ArbSentenceGlobal.rowCount].Word;
                        }
                    }
                }
            }
            if (hasWord) {
                in_s = activity.getResources().openRawResource(idSentence);
                br = new BufferedReader(new InputStreamReader(in_s));
                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    if (!line.equals("")) {
                        countWord++;
                        // countWord 0 is the first row of the whole buffer, so only the very first
                        // word line of a load loses its first character, not the first line of
                        // each file.
                        if(countWord==0) line = line.substring(1,line.length());
                        row[countWord].Word = line;
                        row[countWord].LatinWord = lang0.getLang(line);
                    }
                }
            }
            br.close();
            in_s.close();
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }
    }

    /**
     * Returns a random word other than the first, or '' when the sentence has no space after its
     * first character. i counts the words after the first, randomNumber in 1..i picks one, and the
     * walk skips that many spaces in the unstripped sentence. Example: 'I like green apples.'
     * gives i = 3; randomNumber 2 yields 'green', while 3 yields 'apples.' with its full stop.
     */
    public static String GetWordSentence(String tempSentence) {
        try {
            String result = tempSentence.trim().replace(",", "").replace(".", "").replace("?", "").replace("!", "");
            if (result.indexOf(" ") <= 0) return "";
            boolean isLoop = true;
            int loop = 0;
            while (isLoop) {
                int i = 0;
                while (result.indexOf(" ") > 0) {
                    i++;
                    result = result.substring(result.indexOf(" ") + 1, result.length());
                }
                // pick a random word (not the first), retrying while it is a single character
                boolean isLoopRandom = true;
                while (isLoopRandom && i > 0) {
                    int randomNumber = (new Random().nextInt(i)) + 1;
                    result = tempSentence;
                    for (int j = 0; j < randomNumber; j++) result = result.substring(result.indexOf(" ") + 1, result.length());
                    if (result.indexOf(" ") > 0) result = result.substring(0, result.indexOf(" ")).trim();
                    isLoopRandom = (result.length() == 1);
                    loop++;
                    // The try counter is never reset, so the eleventh attempt returns '' even if
                    // it found a longer word.
                    if (loop > 10) return "";
                }
                // The space check at the start makes i at least 1, so the outer loop runs once.
                isLoop = (i <= 0);
            }
            return result;
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
            return "";
        }
    }

    private static Dialog dialogWord;

    /**
     * Opens a dialog for row[rowIndex] with its word as the title, the sentence with that word in
     * red, and the converted sentence. dialogWord keeps the reference so close_clicker can dismiss
     * it, and opening another dialog replaces it.
     */
    public static void showSelection(ArbCompatActivity activity, int rowIndex) {
        try {
            dialogWord = new Dialog(activity);
            dialogWord.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWord.setContentView(R.layout.arb_dialog_selection);
            dialogWord.setTitle("Selection");
            dialogWord.setCanceledOnTouchOutside(true);
            ImageView close = dialogWord.findViewById(R.id.imageClose);
            close.setOnClickListener(new close_clicker());
            TextView textTitle = dialogWord.findViewById(R.id.textTitle);
            textTitle.setText(row[rowIndex].Word);
            TextView textSentence = dialogWord.findViewById(R.id.textSentence);
            // A row with no Word throws in replace, and the catch logs it without showing the
            // dialog.
            String Sentence = row[rowIndex].Sentence.replace(row[rowIndex].Word, "<font color='#FF0000'>" + row[rowIndex].Word + "</font>");
            textSentence.setText(Html.fromHtml(Sentence, null, null));
            TextView textLatinSentence = dialogWord.findViewById(R.id.textLatinSentence);
            textLatinSentence.setText(row[rowIndex].LatinSentence);
            // This later call wins, so a touch outside does not close the dialog and the close
            // icon does.
            dialogWord.setCanceledOnTouchOutside(false);
            dialogWord.show();
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }
    }

    private static class close_clicker implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // Dismisses whichever dialog showSelection opened last.
                dialogWord.dismiss();
            } catch (Exception e) {
                ArbLearnGlobal.addError("Error04: ", e);
            }
        }
    }
}
