/*
 * Loads word lists from raw Android resources into one shared static array and shows a single word
 * in a dialog. setWordAll, setPartWord and setWord each read a resource, then pass resource ids to
 * addGroupWord, which appends TWord entries to row and drops words found by checkShow in the list
 * read by loadFileNotShow. While loading, rowCount holds the last filled index. Each loader adds
 * one at the end, so rowCount becomes the number of entries, which getRandom then relies on.
 * showWord reads the same array to fill a dialog, and close_clicker dismisses the dialog kept in
 * dialogWord.
 */
package com.dalvevex.arblearn;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevex.arbactivity.ArbCompatActivity;
import com.dalvevex.arbactivity.ArbLang;
import com.dalvevex.arbactivity.ArbSpeechActivity;
import com.dalvevex.arbstandard.ArbConvert;
import com.dalvevex.arbstandard.ArbFile;
import com.dalvevex.arbstandard.ArbGlobal;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class ArbWordGlobal
{
	/**
	 * A value of -1 means nothing is loaded yet. During loading it is the last filled index, and
	 * after loading it is the entry count.
	 */
	public static int rowCount = -1;
	/**
	 * Fixed capacity of 5000 entries, shared by every loader.
	 */
	public static ArbLearnClass.TWord[] row = new ArbLearnClass.TWord[5000];
	public static ArbSpeechActivity activityMain;

	private static Dialog dialogWord;
	/**
	 * Trimmed, upper-cased words from loadFileNotShow; only indexes 0 to countNotShow hold current
	 * data.
	 */
	private static String[] fieldNotShow = new String[100];
	private static int countNotShow = -1;
	public static ArbLang lang0;
	private static ArbLang lang1;

	public static boolean isLandscape = false;

	// ///////////// wordFile
	public static boolean checkShow(String pWord)
	{
		// The stored entries are already upper-cased, so upper-casing pWord makes the match
		// case-insensitive. With countNotShow at -1 the loop never runs and every word is shown.
		for (int index = 0; index <= countNotShow; index++)
		{
			if (ArbWordGlobal.fieldNotShow[index].equals(pWord.toUpperCase()) == true)
			{
				return (false);
			}
		}

		return (true);
	}

	private static void loadFileNotShow(Context context, int idFileWord)
	{
		// An id of zero or less means there is no list, and countNotShow keeps its earlier value.
		if (idFileWord > 0)
		{
			int index = -1;

			try
			{
				InputStream IS = context.getResources().openRawResource(idFileWord);
				BufferedReader buffer = new BufferedReader(new InputStreamReader(IS));

				String text;

				while ((text = buffer.readLine()) != null)
				{
					++index;

					if (ArbWordGlobal.fieldNotShow[index] == null)
					{
						ArbWordGlobal.fieldNotShow[index] = new String();
					}

					ArbWordGlobal.fieldNotShow[index] = text.toUpperCase().trim();
				}

				// Holds the last index, not a count; for example, three lines give 2.
				ArbWordGlobal.countNotShow = index;

				buffer.close();
				IS.close();
			}
			catch (Exception e)
			{
				ArbLearnGlobal.addError("Error05: ", e);
			}
		}
	}

	public static void setWordAll(ArbSpeechActivity activityMain, int idFileNotShow, int idFileWord, int countWord, boolean isClass)
	{
		ArbWordGlobal.activityMain = activityMain;

		// Loading happens only while nothing is loaded, so later calls only update activityMain.
		if (ArbWordGlobal.rowCount == -1)
		{
			ArbWordGlobal.loadFileNotShow(activityMain, idFileNotShow);

			InputStream IS = activityMain.getResources().openRawResource(idFileWord);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(IS));

			String nameWord = null;
			int countRun = 0;

			try
			{
				while ((nameWord = buffer.readLine()) != null)
				{
					nameWord = nameWord.trim();

					if (nameWord.equals("") == false)
					{
						// A countWord of zero means no limit. countRun counts every non-empty
						// line, including those whose resource is missing, so a missing resource
						// still uses up the limit. For example, with countWord 2 and lines a, b,
						// c, only a and b are looked up.
						if (countWord == 0 || countRun < countWord)
						{
							// Each line names another raw resource, whose words are added with
							// that name as their group.
							int idWord = ArbFile.fileToID(activityMain, "", nameWord, "raw");

							if (idWord > 0)
							{
								ArbWordGlobal.addGroupWord(activityMain, nameWord, idWord, isClass);
							}
						}

						countRun++;
					}
				}
				buffer.close();
				IS.close();

				// Turns the last index into a count: entries at indexes 0 to 9 give 10, and no
				// entries give 0.
				ArbWordGlobal.rowCount = ArbWordGlobal.rowCount + 1;

				String mes = activityMain.getString(R.string.arb_load_buffer) + ": " + Integer.toString(ArbWordGlobal.rowCount);
				Toast.makeText(activityMain, mes, Toast.LENGTH_SHORT).show();
			}
			catch (Exception e)
			{
				ArbLearnGlobal.addError("Error05: ", e);
			}
		}
	}

	public static void setPartWord(ArbSpeechActivity activityMain, ArbLang lang0, ArbLang lang1, int idFileWord, String part)
	{
		ArbWordGlobal.lang0 = lang0;
		ArbWordGlobal.lang1 = lang1;
		ArbWordGlobal.activityMain = activityMain;

		// Resetting makes this call replace the earlier contents rather than append to them.
		ArbWordGlobal.rowCount = -1;

		InputStream IS = activityMain.getResources().openRawResource(idFileWord);
		BufferedReader buffer = new BufferedReader(new InputStreamReader(IS));

		String nameWord = null;
		int countRun = 0;

		try
		{
			while ((nameWord = buffer.readLine()) != null)
			{
				countRun++;
				nameWord = nameWord.trim();

				// the first line starts with a marker character that is skipped
				if (countRun == 1)
				{
					nameWord = nameWord.substring(1);
				}

				if (nameWord.equals("") == false)
				{
					// The resource name is the part prefix joined to the line text.
					int idWord = ArbFile.getRawID(activityMain, part + nameWord);

					if (idWord > 0)
					{
						ArbWordGlobal.addGroupWord(activityMain, nameWord, idWord, true);
					}
					else
					{
						// A missing resource is reported and skipped, and loading goes on.
						ArbGlobal.addMes("Not Found Part: " + ArbConvert.textToID("", part + nameWord));
					}
				}
			}

			ArbWordGlobal.rowCount = ArbWordGlobal.rowCount + 1;

			String mes = activityMain.getString(R.string.arb_load_buffer) + ": " + Integer.toString(ArbWordGlobal.rowCount);
			Toast.makeText(activityMain, mes, Toast.LENGTH_SHORT).show();

			buffer.close();
			IS.close();
		}
		catch (Exception e)
		{
			ArbLearnGlobal.addError("Error05: ", e);
		}
	}

	public static void setWord(ArbSpeechActivity activityMain, ArbLang lang0, ArbLang lang1, int idFileWord)
	{
		ArbWordGlobal.lang0 = lang0;
		ArbWordGlobal.lang1 = lang1;
		ArbWordGlobal.activityMain = activityMain;

		ArbWordGlobal.rowCount = -1;

		try
		{
			// The given file is itself the word list, so no group name is attached.
			ArbWordGlobal.addGroupWord(activityMain, "", idFileWord, false);

			ArbWordGlobal.rowCount = ArbWordGlobal.rowCount + 1;

			String mes = activityMain.getString(R.string.arb_load_buffer) + ": " + Integer.toString(ArbWordGlobal.rowCount);
			Toast.makeText(activityMain, mes, Toast.LENGTH_SHORT).show();
		}
		catch (Exception e)
		{
			ArbLearnGlobal.addError("Error05: ", e);
		}
	}

	public static void addGroupWord(Context context, String group, int idFileWord, boolean isClass)
	{
		try
		{
			InputStream IS = context.getResources().openRawResource(idFileWord);

			BufferedReader buffer = new BufferedReader(new InputStreamReader(IS));

			String nameWord = null;
			int countRun = 0;

			while ((nameWord = buffer.readLine()) != null)
			{
				countRun += 1;
				nameWord = nameWord.trim();

				// the first line starts with a marker character that is skipped
				if (countRun == 1)
				{
					nameWord = nameWord.substring(1);
				}

				// Blank lines and words on the not-show list are skipped without using an index.
				if ((nameWord.equals("") == false) && (ArbWordGlobal.checkShow(nameWord) == true))
				{
					ArbWordGlobal.rowCount++;
					// When isClass is false, the entry gets an empty group even if a group name
					// was passed.
					if (isClass)
					{
						ArbWordGlobal.row[ArbWordGlobal.rowCount] = new ArbLearnClass.TWord(context, group, nameWord);
					}
					else
					{
						ArbWordGlobal.row[ArbWordGlobal.rowCount] = new ArbLearnClass.TWord(context, "", nameWord);
					}

					// lang1 is set only by setPartWord and setWord; when it is present, Name and
					// Latin are replaced by its translations.
					if (ArbWordGlobal.lang1 != null)
					{
						ArbWordGlobal.row[ArbWordGlobal.rowCount].Name = ArbWordGlobal.lang1.getLang(ArbWordGlobal.row[ArbWordGlobal.rowCount].Name);
						ArbWordGlobal.row[ArbWordGlobal.rowCount].Latin = ArbWordGlobal.lang1.getLang(ArbWordGlobal.row[ArbWordGlobal.rowCount].Latin);
					}
				}
			}

			buffer.close();
			IS.close();
		}
		catch (Exception e)
		{
			ArbLearnGlobal.addError("Error05: ", e);
		}
	}

	// ///////////// dialogWord
	public static int getRandom()
	{
		int random = -1;

		// pick random rows until one has a name longer than two characters
		while (true)
		{
			// nextInt(rowCount) yields 0 to rowCount-1, so at least one entry must be loaded. The
			// loop only ends once a row whose Name is longer than two characters is drawn.
			random = new Random().nextInt(ArbWordGlobal.rowCount);

			if (ArbWordGlobal.row[random].Name.length() > 2)
			{
				return (random);
			}
		}
	}

	public static int getRandom3()
	{
		int random = -1;

		// nextInt(3) always yields 0 to 2, so the loop body runs once and the result is 1 to 3.
		while (random < 0 || random > 2)
		{
			random = new Random().nextInt(3);
		}

		return (random + 1);
	}

	public static int getRandom4(int correct0, int correct1, int correct2)
	{
		int random = -1;

		// value from 1 to 4 that differs from the three given ones
		while (true)
		{
			// With three distinct values from 1 to 4 excluded, the single remaining value is
			// returned; for example, 1, 3 and 4 give 2.
			random = new Random().nextInt(4) + 1;

			if (random != correct0 &&
				random != correct1 &&
				random != correct2)
			{
				return (random);
			}
		}
	}

	public static void showWord(ArbCompatActivity activityMain, int index)
	{
		try
		{
			// A new dialog is built on each call and replaces the stored reference, so
			// close_clicker dismisses the most recent one.
			ArbWordGlobal.dialogWord = new Dialog(activityMain);
			ArbWordGlobal.dialogWord.requestWindowFeature(Window.FEATURE_NO_TITLE);
			ArbWordGlobal.dialogWord.setContentView(R.layout.arb_dialog_word);
			ArbWordGlobal.dialogWord.setTitle("Word");
			ArbWordGlobal.dialogWord.setCanceledOnTouchOutside(true);

			ImageView imageClose = (ImageView) ArbWordGlobal.dialogWord.findViewById(R.id.imageClose);
			imageClose.setOnClickListener(new close_clicker());

			TextView textTitle = (TextView) ArbWordGlobal.dialogWord.findViewById(R.id.textTitle);
			// The title shows the Latin field. The photo is set only when imageID is positive;
			// otherwise the layout's own image stays.
			textTitle.setText(row[index].Latin);

			ImageView imagePhoto = (ImageView) ArbWordGlobal.dialogWord.findViewById(R.id.imagePhoto);
			int idPhoto = ArbWordGlobal.row[index].imageID;

			if (idPhoto > 0)
			{
				imagePhoto.setImageResource(idPhoto);
			}

			// This overrides the earlier true setting, so touches outside do not close the dialog
			// and only the close image does.
			ArbWordGlobal.dialogWord.setCanceledOnTouchOutside(false);
			ArbWordGlobal.dialogWord.show();
		}
		catch (Exception e)
		{
			ArbLearnGlobal.addError("Error04: ", e);
		}
	}

	/**
	 * Closes the dialog currently held in dialogWord, and any failure goes through the shared
	 * error log.
	 */
	private static class close_clicker implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			try
			{
				ArbWordGlobal.dialogWord.dismiss();
			}
			catch (Exception e)
			{
				ArbLearnGlobal.addError("Error04: ", e);
			}

		}
	}

}
