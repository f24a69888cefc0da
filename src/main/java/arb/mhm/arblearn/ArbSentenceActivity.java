/*
 * Shows a list of sentences one at a time, with an optional highlighted word, and lets the user
 * step through them with arrows or an automatic five-second play mode. onCreate reads the intent
 * extras and wires every button to one shared click handler through integer tags. FillWord then
 * loads the sentence and word raw files into Row and shows the first entry. Every navigation path
 * changes IndexShow and calls ShowWord, which renders that row and lets StateArraw update arrows,
 * counter and progress. Two self-rescheduling timer chains run on the UI thread through a Handler,
 * one counting seconds on screen and one driving play, and boolean flags stop them.
 */
package arb.mhm.arblearn;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbadmob.ArbBaseAdmob;
import arb.mhm.arbstandard.ArbDateTime;
import arb.mhm.arbstandard.ArbTextViewWord;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

public class ArbSentenceActivity extends ArbBaseAdmob {
	private String partTitle = "";
	private int wordID = 0;
	private int partID = 0;
	private String partName = "";
	private boolean isShowWord = false;
	/**
	 * Index into Row of the entry on screen; every navigation path only moves it within 0 to
	 * RowCount-1.
	 */
	public int IndexShow = 0;
	public int RowCount = 0;
	/**
	 * Fixed capacity of 5000 rows; only indexes below RowCount hold data for this screen.
	 */
	public ArbLearnClass.TSentence Row[] = new ArbLearnClass.TSentence[5000];
	private TextView textWord;
	private TextView textLatinSentence;
	private TextView textLatinWord;
	private ProgressBar progressTitle;
	private TextView textNumber;
	private ArbTextViewWord textSentence;
	private ImageView imageArrowLeft;
	private ImageView imageArrowRight;
	private ImageView imagePlay;
	private TextView textTimer;
	/**
	 * Tags stored on the clickable images; menu_click compares a view's tag against these to
	 * choose the action, so each value must be distinct.
	 */
	private final int leftID = 0;
	private final int rightID = 1;
	private final int speakWordID = 2;
	private final int speakSentenceID = 3;
	private final int playID = 4;
	/**
	 * Seconds spent on this screen, advanced once per tick of startTimerShow and shown in
	 * textTimer.
	 */
	private int timer = 0;
	private boolean isEnablePlay = false;
	/**
	 * Both flags are read on each tick; clearing one does not cancel the tick already scheduled,
	 * which still runs but schedules no further tick.
	 */
	private boolean isEnableTimer = true;
	/**
	 * The current play timer, kept so a new play chain or onDestroy can cancel its pending tick.
	 */
	private Timer timerPlay;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arb_sentence);
		try
		{
			partTitle = getIntent().getExtras().getString("partTitle");
			wordID = getIntent().getExtras().getInt("wordID");
			partID = getIntent().getExtras().getInt("partID");
			isShowWord = getIntent().getExtras().getBoolean("isWord");
			// With isWord false the word rows are hidden and ShowWord shows only the sentence and
			// its latin form.
			if(isShowWord == false)
			{
				findViewById(R.id.linearWord).setVisibility(View.GONE);	
				findViewById(R.id.linearLatinWord).setVisibility(View.GONE);	
			}

			startAdmob(ArbSpeechTypeApp.adsBannerID, R.id.layoutADS, true);
			startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID,  false, true);
			TextView textTitle = (TextView) findViewById(R.id.textTitle);
			textTitle.setText(partTitle);
			textTitle.setOnLongClickListener(new ArbCompatActivity.show_mes_dialog());
			((ImageView) findViewById(R.id.imageClose)).setOnClickListener(new ArbBaseAdmob.ads_close());
			
			textSentence = (ArbTextViewWord) findViewById(R.id.textSentence);
			textSentence.execute(this, ArbSpeechSetting.isVocabularyDictionary, true);
			textWord = (TextView) findViewById(R.id.textWord);
			progressTitle =  (ProgressBar) findViewById(R.id.progressTitle); 
			ImageView imageSentence = (ImageView) findViewById(R.id.imageSentence);
			imageSentence.setTag(speakSentenceID);
			imageSentence.setOnClickListener(new menu_click());
			ImageView imageWord = (ImageView) findViewById(R.id.imageWord);
			imageWord.setTag(speakWordID);
			imageWord.setOnClickListener(new menu_click());
			textLatinSentence = (TextView) findViewById(R.id.textLatinSentence);
			textLatinWord = (TextView) findViewById(R.id.textLatinWord);

			imageArrowLeft = (ImageView) findViewById(R.id.imageArrowLeft);
			imageArrowLeft.setTag(leftID);
			imageArrowLeft.setOnClickListener(new menu_click());
			imageArrowRight = (ImageView) findViewById(R.id.imageArrowRight);
			imageArrowRight.setTag(rightID);
			imageArrowRight.setOnClickListener(new menu_click());
			imagePlay = (ImageView) findViewById(R.id.imagePlay);
			imagePlay.setTag(playID);
			imagePlay.setOnClickListener(new menu_click());
			textNumber = (TextView) findViewById(R.id.textNumber);
			textTimer = (TextView) findViewById(R.id.textTimer);
			textTimer.setText("");
			textSentence.setTextAppearance(this, ArbSpeechSetting.getSizeBig());
			textLatinSentence.setTextAppearance(this, ArbSpeechSetting.getSizeBig());
			// FillWord must run after all views are found, because it ends by calling ShowWord,
			// which writes to them.
			FillWord();
			isEnableTimer = true;
			startTimerShow();
		}
		catch (Exception e) 
		{
			ArbLearnGlobal.addError("Error02: ", e);
		}
	}
	public void ShowWord() {
		try
		{
			if(isShowWord == true)
			{
				textWord.setText(Row[IndexShow].Word);
				// String.replace colours every occurrence of the word, including matches inside
				// longer words, by wrapping it in an HTML font tag that Html.fromHtml renders as
				// red text.
				String mes = Row[IndexShow].Sentence.replace(Row[IndexShow].Word, "<font color='#FF0000'>"+ Row[IndexShow].Word+ "</font>");
				textSentence.setText(Html.fromHtml(mes, null, null));		
			}
			else
			{
				textSentence.setText(Row[IndexShow].Sentence);
			}
			if(isShowWord == true)
			{
				textLatinWord.setText(Row[IndexShow].LatinWord);
			}
			textLatinSentence.setText(Row[IndexShow].LatinSentence);
			// With auto speak on, the word is spoken when words are shown and otherwise the whole
			// sentence; speech goes through the activity stored in ArbSentenceGlobal.
			if(ArbSpeechSetting.isAutoSpeak == true)
			{
				if(isShowWord == true)
				{
					ArbSentenceGlobal.activityMain.speakOut(Row[IndexShow].Word);
				}
				else
				{
					ArbSentenceGlobal.activityMain.speakOut(Row[IndexShow].Sentence);
				}
			}
			StateArraw();
		}
		catch (Exception e) 
		{
			ArbLearnGlobal.addError("Error02: ", e);
		}
	}
	// Counts seconds while the screen is open; reschedules itself every second
	private void startTimerShow(){
		// The Handler binds to the calling thread's looper; the first call comes from onCreate and
		// later ones from the posted runnable, so every tick touches the views on the UI thread.
		final Handler handler = new Handler();
		Timer timerShow = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				// one tick a timer: its thread ends here
				timerShow.cancel();
				handler.post(new Runnable() {
					@Override
					public void run() {
						timer++;
						textTimer.setText(ArbDateTime.intToTime(timer));
						if(isEnableTimer == true)
						{
							startTimerShow();
						}
					}
				});
			}};
			timerShow.schedule(tt, 1000);  
	}
	private boolean nextPlay() {
		try
		{
			// On the last row play stops itself: the icon returns to play, and the false result
			// tells startTimerPlay's tick not to reschedule.
			if(IndexShow < RowCount-1)
			{
				IndexShow++;
				ShowWord();
				return true;
			}
			else
			{
				imagePlay.setImageResource(R.drawable.play);
				isEnablePlay = false;
			}
		}
		catch (Exception e) 
		{
			ArbLearnGlobal.addError("Error02: ", e);
		}
		return false;
	}
	// Advances to the next sentence every five seconds while playing
	private void startTimerPlay(){
		final Handler handler = new Handler();
		Timer playTimer = new Timer();
		// one play chain at a time: a pause and play again stops the one before
		if (timerPlay != null) timerPlay.cancel();
		timerPlay = playTimer;
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				// one tick a timer: its thread ends here
				playTimer.cancel();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(isEnablePlay == true)
						{
							if(nextPlay())
							{
								startTimerPlay();
							}
						}
					}
				});
			}};
			playTimer.schedule(tt, 5000);  
	}
	public void StateArraw() {
		try
		{
			if(IndexShow != 0){	
				imageArrowLeft.setVisibility(View.VISIBLE);
			}
			else{
				imageArrowLeft.setVisibility(View.INVISIBLE);
			}
			// Example: RowCount 10 with IndexShow 9 hides the right arrow, shows 10/10 and sets
			// progress 9 against a maximum of 10.
			if(RowCount > IndexShow+1){	
				imageArrowRight.setVisibility(View.VISIBLE);
			}
			else{
				imageArrowRight.setVisibility(View.INVISIBLE);
			}
			textNumber.setText(Integer.toString(IndexShow+1) + "/" + Integer.toString(RowCount) );
			progressTitle.setProgress(IndexShow);
		}
		catch (Exception e) 
		{
			ArbLearnGlobal.addError("Error02: ", e);
		}
	}
	public void FillWord() {
		try
		{
			ArbLearnGlobal.addMes("FillWord: "+ Integer.toString(partID) + "___" + Integer.toString(wordID));
			// Zero is never a valid resource ID, so with no part file nothing is loaded and
			// RowCount stays 0.
			if(partID == 0){
				Toast.makeText(this, "Error: "+ partName, Toast.LENGTH_SHORT).show();
				return;
			}
			int index = -1;
			InputStream res = getResources().openRawResource(partID);
			BufferedReader reader = new BufferedReader(new InputStreamReader(res));
			String temp = "";
			while ((temp = reader.readLine()) != null) {
				temp = temp.trim();
				if(!temp.equals("")) {
					index++;
					// Only the first non-empty line loses its first character; later lines are
					// kept as trimmed.
					if(index == 0)	{
						temp = temp.substring(1, temp.length());
					}
					Row[index] = new ArbLearnClass.TSentence();
					Row[index].Sentence = temp;
					Row[index].LatinSentence = ArbSentenceGlobal.getLang(temp);
					if(Row[index].Sentence.toLowerCase().equals(Row[index].LatinSentence.toLowerCase())){
						Toast.makeText(this, Row[index].LatinSentence, Toast.LENGTH_SHORT).show();
					}
				}
			}
			// index is the last filled slot, so three non-empty lines give index 2 and RowCount 3.
			RowCount = index+1;
			if(isShowWord == true){
				if(wordID == 0) {
					Toast.makeText(this, "Error: "+ Integer.toString(wordID), Toast.LENGTH_SHORT).show();
					return;
				}
				index = -1;
				res = getResources().openRawResource(wordID);
				reader = new BufferedReader(new InputStreamReader(res));
				while ((temp = reader.readLine()) != null) {
					temp = temp.trim();
					if(!temp.equals("")) {
						index++;
						if(index == 0)	{
							temp = temp.substring(1, temp.length());
						}
						// Words pair with sentences by the order of non-empty lines, so the word
						// file must not have more such lines than the sentence file, or Row[index]
						// is null and the catch ends loading.
						Row[index].Word = temp;
						Row[index].LatinWord = ArbSentenceGlobal.getLang(temp);
						if(Row[index].Word.toLowerCase().equals(Row[index].LatinWord.toLowerCase())){
							Toast.makeText(this, Row[index].LatinWord, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			progressTitle.setMax(RowCount);
			IndexShow = 0;
			ShowWord();
			reader.close();
			res.close();
		}
		catch (Exception e) {
			ArbLearnGlobal.addError("Error50: ", e);
		}
	}
	@Override
	public void onBackPressed() {
		// The flags are cleared before leaving so the pending ticks stop rescheduling.
		isEnableTimer = false;
		isEnablePlay = false;
		super.onBackPressed();
	}
	@Override
	public void clickCloseAds() {
		isEnableTimer = false;
		isEnablePlay = false;
		super.clickCloseAds();
	}	
	@Override
	protected void onDestroy() {
		// however the screen ends, the timer chains stop
		isEnableTimer = false;
		isEnablePlay = false;
		// Cancelling drops a play tick that is still pending, so it cannot advance rows after
		// destroy.
		if (timerPlay != null) timerPlay.cancel();
		super.onDestroy();
	}
	private class menu_click implements android.view.View.OnClickListener { 
		@Override
		public void onClick(View v) {
			try
			{
				// Each wired view carries an Integer tag from the ID constants; the arrows only
				// move when a neighbouring row exists.
				int id = (Integer) v.getTag();
				if(id == leftID) {
					if(IndexShow > 0) {
						IndexShow--;
						ShowWord();
						return;
					}
				}
				else if(id == rightID){
					if(IndexShow < RowCount-1) {
						IndexShow++;
						ShowWord();
						return;
					}
				}
				else if(id == playID){
					if(isEnablePlay == true)
					{
						isEnablePlay = false;
						imagePlay.setImageResource(R.drawable.play);
					}
					else
					{
						// Starting play advances one row at once and then one row every five
						// seconds through startTimerPlay.
						isEnablePlay = true;
						nextPlay();
						startTimerPlay();
						imagePlay.setImageResource(R.drawable.pause);
					}
				}
				else if(id == speakWordID){
					ArbSentenceGlobal.activityMain.speakOut(Row[IndexShow].Word);
				}
				else if(id == speakSentenceID){
					ArbSentenceGlobal.activityMain.speakOut(Row[IndexShow].Sentence);
				}
			}
			catch (Exception e) 
			{
				ArbLearnGlobal.addError("Error02: ", e);
			}
		}
	}
}
