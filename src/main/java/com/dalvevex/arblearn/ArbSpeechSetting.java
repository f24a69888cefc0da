/*
 * Keeps the app's speech and display settings in static fields, stores them in SharedPreferences
 * named after the app's name string, and shows a screen to edit them. reload reads the stored
 * values into the statics and keeps the main speech activity, which saveRegistry then uses to
 * reach the preferences and to pass on the speech rate, so reload must run before saveRegistry,
 * startApp, setVersion or setVocabularyDictionary. onCreate binds the widgets and loadSetting
 * copies the statics into them. saveSpeech copies the widgets back, writes them through
 * saveRegistry and asks the main activity to switch language when the UK/US choice changed. finish
 * asks whether to save, while quit closes without asking.
 */
package com.dalvevex.arblearn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevex.arbactivity.ArbBaseActivity;
import com.dalvevex.arbactivity.ArbCompatActivity;
import com.dalvevex.arbactivity.ArbLang;
import com.dalvevex.arbactivity.ArbSpeechActivity;
import com.dalvevex.arbstandard.ArbGlobal;

public class ArbSpeechSetting extends ArbCompatActivity
{
	public static String version = "1.0.0.1";
	public static boolean isVocabularyDictionary = true, isSpeakUK = false;
	public static boolean is3G = true, isWifi = true, isAutoSpeak = true, isSaveImage = true;
	public static boolean isExtra00 = false, isExtra01 = false;
	/**
	 * indexSize 0, 1 and 2 mean small, medium and large in loadSetting, saveSpeech and the getSize
	 * methods; rate is the seek bar's progress value.
	 */
	public static int indexLang = 0, indexStyle = 0, indexSize = 0, indexMoreApp = 0, rate = 7;
	/**
	 * When one of these view flags is false, onCreate hides the matching section of the screen;
	 * they are not read from or written to preferences.
	 */
	public static boolean isViewEnglishSpeech = true, isViewAutoUpdate = true, isViewExtra = true, isViewVocabularyDictionary = true;
	/**
	 * A non-empty text shows the matching extra switch with that text as its label.
	 */
	public static String extra00Check = "", extra01Check = "";

	/**
	 * Set only by reload; until then it is null, and saveRegistry's exception is caught and
	 * logged.
	 */
	private static ArbSpeechActivity activityMain;

	private RadioButton radioFontSmall, radioFontMedium, radioFontLarge;
	private RadioButton radioEnglishUK, radioEnglishUS;
	private Switch checkWifi, check3G, checkSaveImage, checkAutoSpeak,checkVocabularyDictionary;
	private Switch checkExtra00, checkExtra01;
	private SeekBar seekRate;
	/**
	 * Item ids that onOptionsItemSelected compares against.
	 */
	private final int ID_MENU_Cancel = 1, ID_MENU_Save = 2;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.arb_speech_setting);
		this.setTitle(R.string.arb_setting);

		try
		{
			this.radioFontSmall = (RadioButton) this.findViewById(R.id.radioFontSmall);
			this.radioFontMedium = (RadioButton) this.findViewById(R.id.radioFontMedium);
			this.radioFontLarge = (RadioButton) this.findViewById(R.id.radioFontLarge);
			this.checkWifi = (Switch) this.findViewById(R.id.checkWifi);
			this.check3G = (Switch) this.findViewById(R.id.check3G);
			this.checkSaveImage = (Switch) this.findViewById(R.id.checkSaveImage);
			this.checkAutoSpeak = (Switch) this.findViewById(R.id.checkAutoSpeak);
			this.checkVocabularyDictionary=(Switch)this.findViewById(R.id.checkVocabularyDictionary);
			this.checkExtra00 = (Switch) this.findViewById(R.id.checkExtra00);
			this.checkExtra01 = (Switch) this.findViewById(R.id.checkExtra01);
			this.radioEnglishUS = (RadioButton) this.findViewById(R.id.radioEnglishUS);
			this.radioEnglishUK = (RadioButton) this.findViewById(R.id.radioEnglishUK);
			this.seekRate = (SeekBar) this.findViewById(R.id.seekRate);
			super.findViewById(R.id.buttonDownloadSpeech).setVisibility(View.GONE);

			// Must follow the findViewById calls, because loadSetting writes into the widget
			// fields bound above.
			this.loadSetting();

			if (ArbSpeechSetting.isViewAutoUpdate == false)
			{
				super.findViewById(R.id.layoutAutoUpdate00).setVisibility(View.GONE);
				super.findViewById(R.id.layoutAutoUpdate01).setVisibility(View.GONE);
			}
			if (ArbSpeechSetting.isViewExtra == false)
			{
				super.findViewById(R.id.layoutExtra00).setVisibility(View.GONE);
				super.findViewById(R.id.layoutExtra01).setVisibility(View.GONE);
			}
			if (ArbSpeechSetting.isViewEnglishSpeech == false)
			{
				super.findViewById(R.id.groupEnglishSpeech).setVisibility(View.GONE);
			}
			if (ArbSpeechSetting.isViewVocabularyDictionary == false)
			{
				super.findViewById(R.id.checkVocabularyDictionary).setVisibility(View.GONE);
			}
			// An empty string leaves the extra switch as the layout defines it.
			if (ArbSpeechSetting.extra00Check.equals("") == false)
			{
				this.checkExtra00.setText(ArbSpeechSetting.extra00Check);
				this.checkExtra00.setVisibility(View.VISIBLE);
			}
			if (ArbSpeechSetting.extra01Check.equals("") == false)
			{
				this.checkExtra01.setText(ArbSpeechSetting.extra01Check);
				this.checkExtra01.setVisibility(View.VISIBLE);
			}
			((TextView) this.findViewById(R.id.textSpeech)).setOnLongClickListener(new show_mes_dialog());
		}
		catch (Exception e)
		{
			// A failure here is logged and the screen stays open with whatever was bound before
			// the error.
			ArbLearnGlobal.addError("Error04: ", e);
		}
	}

	@Override
	public void addBeforeMes()
	{
		super.addBeforeMes();
		// Wraps ArbLang.notFound between start and end markers in the message log.
		ArbGlobal.addMes("Not Found: Start");
		ArbGlobal.addMes(ArbLang.notFound);
		ArbGlobal.addMes("Not Found: End");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.addSubMenu(Menu.NONE, this.ID_MENU_Cancel, 0, R.string.arb_cancel);
		menu.addSubMenu(Menu.NONE, this.ID_MENU_Save, 0, R.string.arb_save);

		return (true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (ID_MENU_Cancel == item.getItemId())
		{
			this.quit();

			return true;
		}
		else
		{
			if (ID_MENU_Save == item.getItemId())
			{
				this.saveSetting();

				return true;
			}
		}

		// Any other id returns false, leaving the item to default handling.
		return false;
	}

	public void saveSetting()
	{
		// In the code shown, saveSpeech returns true on every path, so the toast and quit follow
		// each save.
		if (this.saveSpeech())
		{
			Toast.makeText(super.getBaseContext(), R.string.arb_save_setting, Toast.LENGTH_SHORT).show();
			// quit skips the save prompt that finish would show.
			this.quit();
		}
	}

	public static void reload(ArbSpeechActivity activityMain)
	{
		ArbSpeechSetting.reload(activityMain, 0);
	}

	public static void reload(ArbSpeechActivity activityMain, int indexSize)
	{
		try
		{
			// On a tablet the default moves one size up, so a base of 0 becomes 1 (medium); this
			// default is used only when "indexSize2" was never stored.
			if (ArbGlobal.isTab(activityMain) == true)
			{
				ArbSpeechSetting.indexSize = indexSize + 1;
			}
			else
			{
				ArbSpeechSetting.indexSize = indexSize;
			}

			int mode = Context.MODE_PRIVATE;
			SharedPreferences sharePreference = activityMain.getSharedPreferences(activityMain.getString(R.string.app_name), mode);

			ArbSpeechSetting.indexLang = sharePreference.getInt("indexLang", ArbSpeechSetting.indexLang);
			ArbSpeechSetting.indexStyle = sharePreference.getInt("indexStyle", ArbSpeechSetting.indexStyle);
			// A stored value replaces the size default worked out above.
			ArbSpeechSetting.indexSize = sharePreference.getInt("indexSize2", ArbSpeechSetting.indexSize);
			ArbSpeechSetting.rate = sharePreference.getInt("rate", ArbSpeechSetting.rate);
			ArbSpeechSetting.isWifi = sharePreference.getBoolean("isWifi", ArbSpeechSetting.isWifi);
			ArbSpeechSetting.is3G = sharePreference.getBoolean("is3G", ArbSpeechSetting.is3G);
			ArbSpeechSetting.isSaveImage = sharePreference.getBoolean("isSaveImage", ArbSpeechSetting.isSaveImage);
			ArbSpeechSetting.isAutoSpeak = sharePreference.getBoolean("isAutoSpeak", ArbSpeechSetting.isAutoSpeak);
			ArbSpeechSetting.indexMoreApp = sharePreference.getInt("indexMoreApp", ArbSpeechSetting.indexMoreApp);
			ArbSpeechSetting.version = sharePreference.getString("version", ArbSpeechSetting.version);
			ArbSpeechSetting.isExtra00 = sharePreference.getBoolean("isExtra00", ArbSpeechSetting.isExtra00);
			ArbSpeechSetting.isExtra01 = sharePreference.getBoolean("isExtra01", ArbSpeechSetting.isExtra01);
			ArbSpeechSetting.isVocabularyDictionary = sharePreference.getBoolean("isVocabularyDictionary", ArbSpeechSetting.isVocabularyDictionary);

			ArbSpeechSetting.isSpeakUK = sharePreference.getBoolean("isSpeakUK", ArbSpeechSetting.isSpeakUK);

			// Kept so saveRegistry and saveSpeech can reach preferences and the main activity
			// later; the rate is then copied into it.
			ArbSpeechSetting.activityMain = activityMain;
			ArbSpeechSetting.activityMain.rateSpeak = ArbSpeechSetting.rate;
		}
		catch (Exception e)
		{
			ArbLearnGlobal.addError("Error04: ", e);
		}
	}

	public void loadSetting()
	{
		try
		{
			// Exactly one size radio is checked for 0 to 2; any other value leaves all three
			// unchecked.
			this.radioFontSmall.setChecked(ArbSpeechSetting.indexSize == 0);
			this.radioFontMedium.setChecked(ArbSpeechSetting.indexSize == 1);
			this.radioFontLarge.setChecked(ArbSpeechSetting.indexSize == 2);

			this.checkWifi.setChecked(ArbSpeechSetting.isWifi);
			this.check3G.setChecked(ArbSpeechSetting.is3G);
			this.checkSaveImage.setChecked(ArbSpeechSetting.isSaveImage);
			this.checkAutoSpeak.setChecked(ArbSpeechSetting.isAutoSpeak);
			this.checkVocabularyDictionary.setChecked(ArbSpeechSetting.isVocabularyDictionary);
			this.checkExtra00.setChecked(ArbSpeechSetting.isExtra00);
			this.checkExtra01.setChecked(ArbSpeechSetting.isExtra01);

			this.seekRate.setProgress(ArbSpeechSetting.rate);

			this.radioEnglishUS.setChecked(ArbSpeechSetting.isSpeakUK == false);
			this.radioEnglishUK.setChecked(ArbSpeechSetting.isSpeakUK == true);
		}
		catch (Exception e)
		{
			ArbLearnGlobal.addError("Error04: ", e);
		}
	}

	public boolean saveSpeech()
	{
		try
		{
			// Captured before the radios overwrite it, so a change of accent can be detected after
			// saving.
			boolean isSpeakUKOld = ArbSpeechSetting.isSpeakUK;

			// If no size radio is checked, indexSize keeps its previous value.
			if (this.radioFontSmall.isChecked())
			{
				ArbSpeechSetting.indexSize = 0;
			}
			else if (this.radioFontMedium.isChecked())
			{
				ArbSpeechSetting.indexSize = 1;
			}
			else if (this.radioFontLarge.isChecked())
			{
				ArbSpeechSetting.indexSize = 2;
			}

			ArbSpeechSetting.rate = this.seekRate.getProgress();
			ArbSpeechSetting.isWifi = this.checkWifi.isChecked();
			ArbSpeechSetting.is3G = this.check3G.isChecked();
			ArbSpeechSetting.isSaveImage = this.checkSaveImage.isChecked();
			ArbSpeechSetting.isAutoSpeak = this.checkAutoSpeak.isChecked();
			ArbSpeechSetting.isVocabularyDictionary = this.checkVocabularyDictionary.isChecked();
			ArbSpeechSetting.isExtra00 = this.checkExtra00.isChecked();
			ArbSpeechSetting.isExtra01 = this.checkExtra01.isChecked();

			ArbSpeechSetting.isSpeakUK = this.radioEnglishUK.isChecked();

			// Preferences are written before the language switch, so a failure in the switch does
			// not lose the saved values.
			ArbSpeechSetting.saveRegistry();

			if (isSpeakUKOld != ArbSpeechSetting.isSpeakUK)
			{
				ArbSpeechSetting.activityMain.changeSpeakLanguage();
			}
		}
		catch (Exception e)
		{
			// Errors are logged and the method still returns true.
			ArbLearnGlobal.addError("Error04: ", e);
		}

		return true;
	}

	public static void saveRegistry()
	{
		try
		{
			int mode = Context.MODE_PRIVATE;
			// Uses the same preference file name as reload, so both read and write one store.
			SharedPreferences sharePreference = ArbSpeechSetting.activityMain.getSharedPreferences(ArbSpeechSetting.activityMain.getString(R.string.app_name), mode);

			SharedPreferences.Editor editor = sharePreference.edit();

			editor.putInt("indexLang", ArbSpeechSetting.indexLang);
			editor.putInt("indexStyle", ArbSpeechSetting.indexStyle);
			editor.putInt("indexSize2", ArbSpeechSetting.indexSize);
			editor.putInt("rate", ArbSpeechSetting.rate);
			editor.putBoolean("isWifi", ArbSpeechSetting.isWifi);
			editor.putBoolean("is3G", ArbSpeechSetting.is3G);
			editor.putBoolean("isSaveImage", ArbSpeechSetting.isSaveImage);
			editor.putBoolean("isAutoSpeak", ArbSpeechSetting.isAutoSpeak);
			editor.putInt("indexMoreApp", ArbSpeechSetting.indexMoreApp);
			editor.putString("version", ArbSpeechSetting.version);
			editor.putBoolean("isExtra00", ArbSpeechSetting.isExtra00);
			editor.putBoolean("isExtra01", ArbSpeechSetting.isExtra01);
			editor.putBoolean("isVocabularyDictionary", ArbSpeechSetting.isVocabularyDictionary);
			editor.putBoolean("isSpeakUK", ArbSpeechSetting.isSpeakUK);

			// commit writes synchronously before returning.
			editor.commit();

			// Keeps the main activity's rate in step with the value just saved.
			ArbSpeechSetting.activityMain.rateSpeak = ArbSpeechSetting.rate;
		}
		catch (Exception e)
		{
			ArbLearnGlobal.addError("Error04: ", e);
		}
	}

	public void clickClose(View view)
	{
		// Goes through the overridden finish, so the save prompt appears.
		this.finish();
	}

	public void clickDownloadSpeech(View view)
	{
		// Hands the download to the main speech activity kept by reload.
		ArbSpeechSetting.activityMain.downloadSpeech();
	}

	public void clickLearnSpeech(View view)
	{
		Intent goToNextActivity = new Intent(Intent.ACTION_VIEW);
		// Opens a fixed web page in whatever app handles ACTION_VIEW for the link.
		goToNextActivity.setData(Uri.parse("https://www.youtube.com/watch?v=JkWJIOpBmJE"));
		startActivity(goToNextActivity);
	}

	public static int getSizeText()
	{
		// Maps 0 to small and 2 to large; any other value, including 1, gives medium.
		if (ArbSpeechSetting.indexSize == 0)
		{
			return (android.R.style.TextAppearance_Small);
		}
		else if (ArbSpeechSetting.indexSize == 2)
		{
			return (android.R.style.TextAppearance_Large);
		}

		return (android.R.style.TextAppearance_Medium);
	}

	public static int getSizeBig()
	{
		// One step above the text size: 0 gives medium, every other value gives large.
		if (ArbSpeechSetting.indexSize == 0)
		{
			return (android.R.style.TextAppearance_Medium);
		}

		return (android.R.style.TextAppearance_Large);
	}

	public static int getSizePart()
	{
		// Only 2 gives large; 0, 1 and anything else give medium.
		if (ArbSpeechSetting.indexSize == 2)
		{
			return (android.R.style.TextAppearance_Large);
		}

		return (android.R.style.TextAppearance_Medium);
	}

	public static void setSizeText(ArbBaseActivity activity, int idText)
	{
		// Applies the size style to a TextView by id; a missing view or wrong type is caught and
		// logged.
		try
		{
			((TextView) activity.findViewById(idText)).setTextAppearance(activity, ArbSpeechSetting.getSizeText());
		}
		catch(Exception e)
		{
			ArbLearnGlobal.addError("Error05: ", e);
		}
	}

	public static void startApp()
	{
		// Counts app starts and stores the new count at once.
		ArbSpeechSetting.indexMoreApp++;
		ArbSpeechSetting.saveRegistry();
	}
	/**
	 * Replaces normal closing with a prompt; the screen closes only through quit, from the Ok or
	 * No buttons.
	 */
	@Override
	public void finish()
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.arb_meg_want_save_changes);
			// Not cancelable, so back or an outside tap cannot dismiss it; one of the three
			// buttons must be chosen.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.arb_ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int wich)
				{
					ArbSpeechSetting.this.saveSetting();
					ArbSpeechSetting.this.quit();
				}
			});
			// Cancel only closes the dialog and leaves the settings screen open with unsaved
			// edits.
			builder.setNeutralButton(R.string.arb_cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int wich)
				{
				}
			});

			// No closes without saving, leaving the statics as they were.
			builder.setNegativeButton(R.string.arb_no, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int wich)
				{
					ArbSpeechSetting.this.quit();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
			return;
		}
		catch(Exception e)
		{
			ArbLearnGlobal.addError("Error05: ", e);
		}
	}
	public void quit()
	{
		// Calls the base finish directly, bypassing the prompt.
		super.finish();
	}
	public static String getVersion()
	{
		return(ArbSpeechSetting.version);
	}
	/**
	 * Stores the new version at once through saveRegistry.
	 */
	public static void setVersion(String version)
	{
		ArbSpeechSetting.version=version;
		ArbSpeechSetting.saveRegistry();
	}
	/**
	 * Stores the new flag at once; the switch on an open screen is not updated.
	 */
	public static void setVocabularyDictionary(boolean isVocabularyDictionary)
	{
		ArbSpeechSetting.isVocabularyDictionary=isVocabularyDictionary;
		ArbSpeechSetting.saveRegistry();
	}

}
