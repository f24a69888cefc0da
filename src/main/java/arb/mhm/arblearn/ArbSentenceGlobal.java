/*
 * Holds the shared sentence store used across screens: static rows, their count, the speaking
 * activity and the language converters. Each set* loader starts from rowCount -1, and
 * setSentenceAll only loads when it already is. The loader then calls addGroupSentence once per
 * raw file, differing only in how it maps a map file to raw IDs. While rows are appended, rowCount
 * is the last used index, and each loader adds one at the end so it becomes the count. getLang
 * needs lang0, so a loader must run before any screen calls it.
 */
package arb.mhm.arblearn;

import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbactivity.ArbLang;
import arb.mhm.arbactivity.ArbSpeechActivity;
import arb.mhm.arbstandard.ArbFile;
import arb.mhm.arbstandard.ArbGlobal;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class ArbSentenceGlobal {
	public static ArbSpeechActivity activityMain;
	/**
	 * Capacity of 5000 rows; slots beyond rowCount may still hold entries from an earlier load,
	 * since the loaders never clear the array.
	 */
	public static ArbLearnClass.TSentence [] row = new ArbLearnClass.TSentence[5000];
	/**
	 * -1 means nothing loaded; during loading it is the last filled index, and after a loader it
	 * is the row count.
	 */
	public static int rowCount = -1;
	private static ArbLang lang0 = null;
	private static Dialog dialogWord;
	/**
	 * Only setSentence assigns lang1; once set, it stays in effect for later loaders, which then
	 * convert each sentence through it.
	 */
	private static ArbLang lang1 = null;	
	/**
	 * Converts with lang0.langToLang; lang0 is null until a loader has run.
	 */
	public static String getLang(String value) {
		String result = lang0.langToLang(value);
		return result;
	}
	public static void setSentence(ArbSpeechActivity parent, ArbLang lang_0, ArbLang lang_1, int rawID) {
		try
		{
			activityMain = parent;
			lang0 = lang_0;
			lang1 = lang_1;
			rowCount = -1;
			// The -1 word ID goes unused because isWord is false, so each row's word is picked
			// from its own sentence.
			addGroupSentence(activityMain, -1, rawID, false);
			rowCount++;
			showCountMes();
		}
		catch (Exception e) {
			ArbLearnGlobal.addError("Error04: ", e);
		}
	}
	public static void setSentenceParts(ArbSpeechActivity parent, ArbLang lang_0, int mapID, String filePrefix, boolean isWord) {
		try
		{
			rowCount = -1;
			activityMain = parent;
			lang0 = lang_0;
			int id = -1;
			InputStream res = activityMain.getResources().openRawResource(mapID);
			BufferedReader reader = new BufferedReader(new InputStreamReader(res));
			String temp = "";
			String fileName = "";
			int wordID = -1;
			int sentenceID = -1;
			// One part file per map line: prefix_00, prefix_01, ...
			while ((temp = reader.readLine()) != null) {
				id++;
				// Numbers below 10 get a leading zero, so the first map line gives prefix_00 and
				// the twelfth gives prefix_11; every line counts, blank or not, and its text is
				// not used.
				if(id<=9) {fileName = filePrefix+"_0";} else {fileName = filePrefix+"_";}
				fileName += Integer.toString(id);
				sentenceID = ArbFile.fileToID(activityMain, "", fileName.toLowerCase(), "raw");
				if(isWord == true) {
					wordID = ArbFile.fileToID(activityMain, "", fileName.toLowerCase()+"_w", "raw");
				}
				else {
					wordID = -1;
				}
				addGroupSentence(activityMain, wordID, sentenceID, false); 
			}
			rowCount++;
			showCountMes();
			reader.close();
			res.close();
		}
		catch (Exception e) {
			ArbLearnGlobal.addError("Error04: ", e);
		}
	}
	public static void setSentenceWord(ArbSpeechActivity parent, ArbLang lang_0, int mapID) {
		try
		{
			rowCount = -1;
			activityMain = parent;
			lang0 = lang_0;
			InputStream res = activityMain.getResources().openRawResource(mapID);
			BufferedReader reader = new BufferedReader(new InputStreamReader(res));
			String temp = "";
			String fileNameSentence = "";
			String fileNameWord = "";
			while ((temp = reader.readLine()) != null) {
				// A map line x names two raw files, x_sentence and x_word, looked up in lower case
				// and read with isWord true.
				fileNameSentence = temp + "_sentence";
				fileNameWord = temp + "_word";
				int sentenceID = ArbFile.fileToID(activityMain, "", fileNameSentence.toLowerCase(), "raw");
				ArbLearnGlobal.addMes(fileNameSentence + ":" + Integer.toString(sentenceID));
				int wordID = ArbFile.fileToID(activityMain, "", fileNameWord.toLowerCase(), "raw");
				ArbLearnGlobal.addMes(fileNameWord + ":" + Integer.toString(wordID));
				addGroupSentence(activityMain, wordID, sentenceID, true);
			}
			rowCount++;
			showCountMes();
			reader.close();
			res.close();
		}
		catch (Exception e) {
			ArbLearnGlobal.addError("Error04: ", e);
		}
	}
	private static void showCountMes() {
		try
		{
			Toast.makeText(activityMain, activityMain.getString(arb.mhm.arbstandard.R.string.arb_load_buffer)+": "+Integer.toString(rowCount), Toast.LENGTH_SHORT).show();
		}
		catch (Exception e) {
			ArbLearnGlobal.addError("Error04: ", e);
		}
	}
	public static void setSentenceAll(ArbSpeechActivity parent, ArbLang lang_0, int mapID, boolean isWord) {
		activityMain = parent;
		lang0 = lang_0;
		// Loads only while nothing is loaded; once rowCount is 0 or more, later calls just update
		// activityMain and lang0.
		if(rowCount == -1) {
			InputStream res = activityMain.getResources().openRawResource(mapID);
			BufferedReader reader = new BufferedReader(new InputStreamReader(res));
			String temp = "";
			try {
				int sentenceID = -1;
				int wordID = -1;
				rowCount = -1;
				while ((temp = reader.readLine()) != null) {
					temp = temp.trim();
					if(temp.equals("") == false) {
						// Unlike the other loaders, names here are trimmed but not lowercased, and
						// an entry is skipped when its sentence resource is not found.
						sentenceID = ArbFile.fileToID(activityMain, "", temp, "raw");
						wordID = ArbFile.fileToID(activityMain, "", temp + "_w", "raw");
						if(sentenceID > 0) {
							addGroupSentence(activityMain, wordID, sentenceID, isWord);
						}
					}
				}
				rowCount++;
				Toast.makeText(activityMain, activityMain.getString(arb.mhm.arbstandard.R.string.arb_load_buffer)+": "+Integer.toString(rowCount), Toast.LENGTH_SHORT).show();
				reader.close();
				res.close();
			}
			catch (Exception e1) {
				ArbLearnGlobal.addError("Error04: ", e1);
			}
		}
	}
	public static void addGroupSentence(ArbSpeechActivity activityMain, int wordID, int sentenceID, boolean isWord) {
		String temp = "", line = "";
		// A zero ID means the resource was not found, and the call then adds no rows.
		if((wordID == 0) && (isWord == true)) {
			Toast.makeText(activityMain, "ErrorB00", Toast.LENGTH_SHORT).show();
			return;
		}
		if(sentenceID == 0) {
			Toast.makeText(activityMain, "ErrorC00", Toast.LENGTH_SHORT).show();
			return;
		}
		InputStream res = activityMain.getResources().openRawResource(sentenceID);
		BufferedReader reader = new BufferedReader(new InputStreamReader(res));
		try {
			// Marks where this file's rows start, so the word pass can pair its k-th non-empty
			// line with the k-th sentence row added here.
			int oldIndex = rowCount;
			while ((temp = reader.readLine()) != null) {
				line = temp.trim();
				if(line.equals("") == false) {
					rowCount++;
					row[rowCount] = new ArbLearnClass.TSentence();
					// With lang1 the stored sentence is the lang1 form passed through
					// correctWordEnglish, while LatinSentence always comes from lang0 applied to
					// the raw line.
					if(lang1 != null) {
						row[rowCount].Sentence = ArbGlobal.correctWordEnglish(lang1.getLang(line));
					}
					else {
						row[rowCount].Sentence = line;
					}
					row[rowCount].LatinSentence = lang0.getLang(line);
					if(isWord == false) {
						String word = GetWordSentence(row[rowCount].Sentence);
						if(word.trim().equals("") == false) {
							row[rowCount].Word = word;
							// Generated words have no separate latin form, so LatinWord repeats
							// the word.
							row[rowCount].LatinWord = row[rowCount].Word;
						}
					}
				}
			}
			reader.close();
			res.close();
			if(isWord == true) {
				int j = oldIndex;
				res = activityMain.getResources().openRawResource(wordID);
				reader = new BufferedReader(new InputStreamReader(res));
				temp = "";
				while ((temp = reader.readLine()) != null) {
					temp = temp.trim();
					if(temp.equals("") == false) {
						j++;
						// Only the word file's first non-empty line loses its first character;
						// sentence lines are kept as trimmed.
						if(j == oldIndex + 1)	{
							temp = temp.substring(1, temp.length());
						}
						row[j].Word = temp;
						row[j].LatinWord = lang0.getLang(temp);
					}
				}
				reader.close();
				res.close();
				return;
			}
			else {
				return;
			}
		}
		catch (Exception e) {
			ArbLearnGlobal.addError("Error04: ", e);
			return;
		}
	}
	// Picks a random word (longer than one letter) from the sentence, giving up after 10 tries
	public static String GetWordSentence(String sentence) {
		try
		{
			boolean isFinish = false;
			int index = 0;
			int counter = 0;
			int tries = 0;
			boolean again = true;
			String mes = sentence;
			mes = mes.trim();
			mes = mes.replace(",", "");
			mes = mes.replace(".", "");
			mes = mes.replace("?", "");
			mes = mes.replace("!", "");
			sentence = mes;
			// After , . ? and ! are removed, a sentence with no space after its first character
			// counts as one word and yields no pick.
			if(mes.indexOf(" ")<=0) {
				return "";
			}
			while(again == true)
			{
				counter = 0;
				again = false;
				// Counts spaces by cutting off text up to each one; with single spaces counter
				// ends as the number of words minus one.
				while(mes.indexOf(" ")>0)
				{
					mes = mes.substring(mes.indexOf(" ")+1, mes.length());
					counter++;
				}
				if(counter == 0)
				{
					again = true;
				}
				isFinish = true;
				while((isFinish == true)&&(counter > 0))
				{
					index = new Random().nextInt(counter) + 1;
					mes = sentence;
					for(int i=0;i<index;i++){
						mes = mes.substring(mes.indexOf(" ")+1, mes.length());
					}
					if(mes.indexOf(" ")>0)
					{
						mes = mes.substring(0, mes.indexOf(" ")).trim();
					}
					// A one-letter pick such as "a" is rejected and another index is drawn.
					if(mes.length()==1)
					{
						isFinish = true;
					}
					else
					{
						isFinish = false;
					}
					tries++;
					if(tries>10) {
						return "";
					}
				}
			}
			return mes;
		}
		catch (Exception e) {
			ArbLearnGlobal.addError("Error04: ", e);
			return "";
		}
	}
	public static void showSelection(ArbCompatActivity parent, int index) {
		try
		{
			dialogWord = new Dialog(parent);
			dialogWord.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogWord.setContentView(R.layout.arb_dialog_selection);
			dialogWord.setTitle("Selection");
			dialogWord.setCanceledOnTouchOutside(true);
			((ImageView) dialogWord.findViewById(R.id.imageClose)).setOnClickListener(new close_clicker());
			TextView textTitle = (TextView) dialogWord.findViewById(R.id.textTitle);
			textTitle.setText(row[index].Word);
			TextView textSentence = (TextView) dialogWord.findViewById(R.id.textSentence);
			String mes = row[index].Sentence;
			// As on the sentence screen, every occurrence of the word is wrapped in a red font
			// tag.
			mes = mes.replace(row[index].Word, "<font color='#FF0000'>"+ row[index].Word+ "</font>");
			textSentence.setText(Html.fromHtml(mes, null, null));
			TextView textLatinSentence = (TextView) dialogWord.findViewById(R.id.textLatinSentence);
			textLatinSentence.setText(row[index].LatinSentence);
			// This overrides the true set above, so touching outside does not close the dialog,
			// while the close image does.
			dialogWord.setCanceledOnTouchOutside(false);
			dialogWord.show();
		}
		catch (Exception e) {
			ArbLearnGlobal.addError("Error04: ", e);
		}
	}
	private static class close_clicker implements android.view.View.OnClickListener { 
		public void onClick(View v) {
			try
			{
				// Dismisses the dialog held in the static field, which is the one showSelection
				// created most recently.
				dialogWord.dismiss();
			}
			catch (Exception e) {
				ArbLearnGlobal.addError("Error04: ", e);
			}
		}
	}
}
