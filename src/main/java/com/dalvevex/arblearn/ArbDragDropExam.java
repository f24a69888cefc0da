/*
 * Runs a timed matching game: four images are dealt, their four names are shuffled onto draggable
 * words, and the player drops each word onto a space. A touch on a word starts a drag whose local
 * state is the word view itself. The drop handler copies the word's text and tag onto the space
 * and calls CheckPuzzle. Once all four spaces are filled, CheckPuzzle scores the round, shows a
 * dialog of the answers and deals the next round with NewPuzzle. View tags carry the game state:
 * image tags hold indexes into ArbWordGlobal.row, and word and space tags hold the slot numbers 1
 * to 4 that CheckPuzzle compares. A one-second timer reschedules itself until isEnableTimer is
 * cleared.
 */
package com.dalvevex.arblearn;

import android.app.Dialog;
import android.content.ClipData;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevex.arbadmob.ArbBaseAdmob;
import com.dalvevex.arbstandard.ArbDateTime;

import java.util.Timer;
import java.util.TimerTask;

public class ArbDragDropExam extends ArbBaseAdmob {
    /**
     * countPuzzle counts rounds dealt, including the one on screen; countCorrect counts rounds
     * answered fully right; timer counts elapsed seconds; indexCurrentN is the image slot whose
     * name textWordN shows.
     */
    private int countPuzzle = 0, countCorrect=0,timer=0,indexCurrent1 = 0, indexCurrent2 = 0, indexCurrent3 = 0, indexCurrent4 = 0;
    /**
     * Cleared when the screen is left, so the pending timer tick does not schedule another.
     */
    private boolean isEnableTimer = true;
    private Dialog dialog;
    private TextView textNumber, textTimer, textSpace1, textSpace2, textSpace3, textSpace4, textWord1, textWord2, textWord3, textWord4;
    private ImageView imageView1, imageView2, imageView3, imageView4;
    //===========================================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arb_drag_drop_exam);

        startAdmob(ArbSpeechTypeApp.adsID, R.id.layoutADS, true);
        startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID, false, true);
        ImageView imageViewHome = (ImageView) findViewById(R.id.imageHome);
        imageViewHome.setOnClickListener(new ads_close());

        textNumber = (TextView) findViewById(R.id.textNumber);

        textTimer = (TextView) findViewById(R.id.textTimer);
        textTimer.setText("");

        textSpace1 = (TextView) findViewById(R.id.textSpace1);
        textSpace2 = (TextView) findViewById(R.id.textSpace2);
        textSpace3 = (TextView) findViewById(R.id.textSpace3);
        textSpace4 = (TextView) findViewById(R.id.textSpace4);

        textWord1 = (TextView) findViewById(R.id.textWord1);
        textWord2 = (TextView) findViewById(R.id.textWord2);
        textWord3 = (TextView) findViewById(R.id.textWord3);
        textWord4 = (TextView) findViewById(R.id.textWord4);

        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        imageView4 = (ImageView) findViewById(R.id.imageView4);

        textWord1.setOnTouchListener(new ChoiceTouchListener());
        textWord2.setOnTouchListener(new ChoiceTouchListener());
        textWord3.setOnTouchListener(new ChoiceTouchListener());
        textWord4.setOnTouchListener(new ChoiceTouchListener());

        textSpace1.setOnDragListener(new ChoiceDragListener());
        textSpace2.setOnDragListener(new ChoiceDragListener());
        textSpace3.setOnDragListener(new ChoiceDragListener());
        textSpace4.setOnDragListener(new ChoiceDragListener());

        // With no words loaded, nothing is dealt and the timer is not started, so textTimer stays
        // blank.
        if (ArbWordGlobal.rowCount>0){
            isEnableTimer = true;
            startTimerShow();
            NewPuzzle();
        }
    }
    //===========================================================================================================
    private void CheckPuzzle(){
        // A space with no tag counts as 0, the same as the empty marker NewPuzzle sets.
        int tag1 = 0, tag2 = 0, tag3 = 0, tag4 = 0;
        if (textSpace1.getTag()!=null)tag1=(Integer) textSpace1.getTag();
        if (textSpace2.getTag()!=null)tag2=(Integer) textSpace2.getTag();
        if (textSpace3.getTag()!=null)tag3=(Integer) textSpace3.getTag();
        if (textSpace4.getTag()!=null)tag4=(Integer) textSpace4.getTag();
        // Nothing happens until all four spaces hold a word.
        if (tag1!=0 && tag2!=0 && tag3!=0 && tag4!=0) {
            // A space is right when it holds the word whose tag equals its own number, which is
            // the name of the image in that slot. For example, if textWord2 was given slot 3 it
            // shows Num3's name and counts only on textSpace3; the round scores only if all four
            // match.
            if (tag1 == 1 && tag2 == 2 && tag3 == 3 && tag4 == 4) countCorrect++;

            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.arb_drag_drop_exam_show);
            dialog.setTitle(R.string.arb_game_lost_word);
            dialog.setCanceledOnTouchOutside(true);
            //========
            TextView textSpace1 = (TextView) dialog.findViewById(R.id.textSpace1);
            TextView textSpace2 = (TextView) dialog.findViewById(R.id.textSpace2);
            TextView textSpace3 = (TextView) dialog.findViewById(R.id.textSpace3);
            TextView textSpace4 = (TextView) dialog.findViewById(R.id.textSpace4);

            TextView textWord1 = (TextView) dialog.findViewById(R.id.textWord1);
            TextView textWord2 = (TextView) dialog.findViewById(R.id.textWord2);
            TextView textWord3 = (TextView) dialog.findViewById(R.id.textWord3);
            TextView textWord4 = (TextView) dialog.findViewById(R.id.textWord4);

            ImageView imageView1 = (ImageView) dialog.findViewById(R.id.imageView1);
            ImageView imageView2 = (ImageView) dialog.findViewById(R.id.imageView2);
            ImageView imageView3 = (ImageView) dialog.findViewById(R.id.imageView3);
            ImageView imageView4 = (ImageView) dialog.findViewById(R.id.imageView4);

            int ImageIndex;
            // Reads the game screen's image tag; this must happen before NewPuzzle at the end
            // replaces the tags and clears the spaces.
            ImageIndex = (Integer) this.imageView1.getTag();
            // The correct name goes in the word row and the player's answer in the space row.
            textWord1.setText(ArbWordGlobal.row[ImageIndex].Latin);
            textSpace1.setText(this.textSpace1.getText().toString());
            imageView1.setImageResource(ArbWordGlobal.row[ImageIndex].imageID);
            // The row index is kept as the tag so question_clicker can speak this image's name.
            imageView1.setTag(ImageIndex);
            imageView1.setOnClickListener(new question_clicker());
            // Only wrong answers are marked red.
            if (tag1!=1) textSpace1.setBackgroundColor(Color.RED);

            ImageIndex = (Integer) this.imageView2.getTag();
            textWord2.setText(ArbWordGlobal.row[ImageIndex].Latin);
            textSpace2.setText(this.textSpace2.getText().toString());
            imageView2.setImageResource(ArbWordGlobal.row[ImageIndex].imageID);
            imageView2.setTag(ImageIndex);
            imageView2.setOnClickListener(new question_clicker());
            if (tag2!=2) textSpace2.setBackgroundColor(Color.RED);

            ImageIndex = (Integer) this.imageView3.getTag();
            textWord3.setText(ArbWordGlobal.row[ImageIndex].Latin);
            textSpace3.setText(this.textSpace3.getText().toString());
            imageView3.setImageResource(ArbWordGlobal.row[ImageIndex].imageID);
            imageView3.setTag(ImageIndex);
            imageView3.setOnClickListener(new question_clicker());
            if (tag3!=3) textSpace3.setBackgroundColor(Color.RED);

            ImageIndex = (Integer) this.imageView4.getTag();
            textWord4.setText(ArbWordGlobal.row[ImageIndex].Latin);
            textSpace4.setText(this.textSpace4.getText().toString());
            imageView4.setImageResource(ArbWordGlobal.row[ImageIndex].imageID);
            imageView4.setTag(ImageIndex);
            imageView4.setOnClickListener(new question_clicker());
            if (tag4!=4) textSpace4.setBackgroundColor(Color.RED);
            //====
            ImageView imageExit = (ImageView) dialog.findViewById(R.id.imageExit);
            // Tag 0 makes question_clicker dismiss the dialog instead of speaking.
            imageExit.setTag(0);
            imageExit.setOnClickListener(new question_clicker());
            //====
            dialog.show();
            // The next round is dealt under the open dialog, so it is ready when the dialog
            // closes.
            NewPuzzle();
        }
    }
    //===========================================================================================================
    private void NewPuzzle(){
        try {
            // Words hidden by earlier drops become draggable again.
            textWord1.setVisibility(View.VISIBLE);
            textWord2.setVisibility(View.VISIBLE);
            textWord3.setVisibility(View.VISIBLE);
            textWord4.setVisibility(View.VISIBLE);

            textSpace1.setText("");
            textSpace2.setText("");
            textSpace3.setText("");
            textSpace4.setText("");

            // Tag 0 marks a space as empty for CheckPuzzle and for the drop handler.
            textSpace1.setTag(0);
            textSpace2.setTag(0);
            textSpace3.setTag(0);
            textSpace4.setTag(0);

            // Each image gets its own random row index, and the tag keeps it for the answer
            // dialog.
            int Num1 = ArbWordGlobal.getRandom(), Num2 = ArbWordGlobal.getRandom(), Num3 = ArbWordGlobal.getRandom(), Num4 = ArbWordGlobal.getRandom();
            imageView1.setImageResource(ArbWordGlobal.row[Num1].imageID);
            imageView1.setTag(Num1);

            imageView2.setImageResource(ArbWordGlobal.row[Num2].imageID);
            imageView2.setTag(Num2);

            imageView3.setImageResource(ArbWordGlobal.row[Num3].imageID);
            imageView3.setTag(Num3);

            imageView4.setImageResource(ArbWordGlobal.row[Num4].imageID);
            imageView4.setTag(Num4);

            // Each call passes the slots already chosen, with -1 standing for a slot not yet
            // chosen.
            this.indexCurrent1 = ArbWordGlobal.getRandom4(-1, -1, -1);
            this.indexCurrent2 = ArbWordGlobal.getRandom4(this.indexCurrent1, -1, -1);
            this.indexCurrent3 = ArbWordGlobal.getRandom4(this.indexCurrent1, this.indexCurrent2, -1);
            this.indexCurrent4 = ArbWordGlobal.getRandom4(this.indexCurrent1, this.indexCurrent2, this.indexCurrent3);

            int ImageIndex;
            // Maps the slot number to the row index dealt for that slot; any value other than 1 to
            // 3 falls to image 4.
            if (this.indexCurrent1 == 1) ImageIndex = Num1;
            else if (this.indexCurrent1 == 2) ImageIndex = Num2;
            else if (this.indexCurrent1 == 3) ImageIndex = Num3;
            else ImageIndex = Num4;

            textWord1.setTag(this.indexCurrent1);
            textWord1.setText(ArbWordGlobal.row[ImageIndex].Latin);

            if (this.indexCurrent2 == 1) ImageIndex = Num1;
            else if (this.indexCurrent2 == 2) ImageIndex = Num2;
            else if (this.indexCurrent2 == 3) ImageIndex = Num3;
            else ImageIndex = Num4;

            textWord2.setTag(this.indexCurrent2);
            textWord2.setText(ArbWordGlobal.row[ImageIndex].Latin);

            if (this.indexCurrent3 == 1) ImageIndex = Num1;
            else if (this.indexCurrent3 == 2) ImageIndex = Num2;
            else if (this.indexCurrent3 == 3) ImageIndex = Num3;
            else ImageIndex = Num4;

            textWord3.setTag(this.indexCurrent3);
            textWord3.setText(ArbWordGlobal.row[ImageIndex].Latin);

            if (this.indexCurrent4 == 1) ImageIndex = Num1;
            else if (this.indexCurrent4 == 2) ImageIndex = Num2;
            else if (this.indexCurrent4 == 3) ImageIndex = Num3;
            else ImageIndex = Num4;

            textWord4.setTag(this.indexCurrent4);
            textWord4.setText(ArbWordGlobal.row[ImageIndex].Latin);

            countPuzzle++;
            // Shows rounds dealt over rounds right; after one correct round, the second round
            // shows "2/1".
            textNumber.setText(Integer.toString(countPuzzle)+"/"+Integer.toString(countCorrect));
        }catch(Exception err){
            Toast.makeText(this, err.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    //===========================================================================================================
    private void startTimerShow(){
        // The handler is created on the calling thread, which is the UI thread both from onCreate
        // and from the posted runnable, so posted work may update textTimer.
        final Handler handler = new Handler();
        Timer timerShow = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // one tick a timer: its thread ends here
                timerShow.cancel();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // One increment per tick of about a second; intToTime formats the
                            // count for display.
                            timer++;
                            textTimer.setText(ArbDateTime.intToTime(timer));
                            // Each tick schedules the next one-shot timer; clearing isEnableTimer
                            // ends the chain after the tick already pending.
                            if (isEnableTimer) startTimerShow();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        // Fires once, after 1000 ms.
        timerShow.schedule(timerTask,1000);
    }
    //===========================================================================================================
    private final class ChoiceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // The clip data is empty because the dropped word is identified by the local
                // state, the view itself.
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                view.startDrag(data, shadowBuilder, view, 0);
                // Consuming ACTION_DOWN starts the drag; other touch actions are passed on.
                return true;
            } else {
                return false;
            }
        }
    }
    //===========================================================================================================
    private class ChoiceDragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:
                    // The word view that was passed to startDrag.
                    View view = (View) event.getLocalState();
                    // a word already on this space goes back to the words
                    for (TextView word : new TextView[]{textWord1, textWord2, textWord3, textWord4})
                        if (word.getTag().equals(v.getTag())) word.setVisibility(View.VISIBLE);
                    // Hides the dropped word so it cannot be placed twice while it sits on a
                    // space.
                    view.setVisibility(View.INVISIBLE);

                    TextView Space = (TextView) v;
                    TextView Word = (TextView) view;
                    Space.setTypeface(Typeface.DEFAULT_BOLD);
                    Space.setText(Word.getText());
                    // The space takes the word's slot tag, which CheckPuzzle compares to the
                    // space's number.
                    Space.setTag(Word.getTag());
                    CheckPuzzle();
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                default:
                    break;
            }
            // Returning true, including for ACTION_DRAG_STARTED, keeps this space receiving the
            // rest of the drag events so it can accept the drop.
            return true;
        }
    }
    //===========================================================================================================
    @Override
    public void onBackPressed() {
        // Stops the timer chain before leaving.
        isEnableTimer = false;
        super.onBackPressed();
    }
    //===========================================================================================================
    @Override
    public void clickCloseAds(){
        isEnableTimer = false;
        super.clickCloseAds();
    }

    @Override
    protected void onDestroy() {
        // however the screen ends, the timer chain stops
        isEnableTimer = false;
        super.onDestroy();
    }
    //===========================================================================================================
    private class question_clicker implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                // Tag 0 comes from the exit button; positive tags are the row indexes of the
                // dialog's images, whose names are spoken.
                int Index = (int) view.getTag();
                if (Index == 0) {
                    dialog.dismiss();
                }
                else if (Index>0){
                    ArbWordGlobal.activityMain.speakOut(ArbWordGlobal.row[Index].Latin);
                }
            } catch (Exception err) {
            }
        }
    }
}
