/*
 * Runs a timed matching quiz: each round shows four random word pictures in fixed slots and the
 * same four words in shuffled order, and the player drags each word onto the space under its
 * picture. NewPuzzle tags each picture with its row index in ArbWordGlobal.row and each word with
 * the slot number 1 to 4 it belongs to, and a drop copies a word's text and tag onto a space. Once
 * all four spaces hold a nonzero tag, CheckPuzzle scores the round, shows a result dialog and at
 * once builds the next round. A separate one-shot timer chain counts elapsed seconds on the main
 * thread until a flag stops it.
 */
package arb.mhm.arblearn;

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

import arb.mhm.arbadmob.ArbBaseAdmob;
import arb.mhm.arbstandard.ArbDateTime;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one round at a time, with view tags carrying its state: space tags hold the slot number of
 * the word dropped there (0 when empty), word tags hold their correct slot, and picture tags hold
 * row indexes.
 */
public class ArbDragDropExam extends ArbBaseAdmob  {
    /**
     * Rounds started so far, counting the one on screen; shown first in textNumber.
     */
    private int countPuzzle = 0;
    /**
     * Rounds in which every space held its own slot number.
     */
    private int countCorrect = 0;
    /**
     * Elapsed seconds; inside startTimerShow a local Timer shadows this name, hence the qualified
     * access there.
     */
    private int timer = 0;
    /**
     * Slot numbers 1 to 4 given to the four word views in the current round, which sets their
     * shuffled order.
     */
    private int indexCurrent1 = 0;
    private int indexCurrent2 = 0;
    private int indexCurrent3 = 0;
    private int indexCurrent4 = 0;

    private TextView textNumber;
    private TextView textTimer;
    private TextView textSpace1;
    private TextView textSpace2;
    private TextView textSpace3;
    private TextView textSpace4;
    private TextView textWord1;
    private TextView textWord2;
    private TextView textWord3;
    private TextView textWord4;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    /**
     * Cleared to stop the tick chain; a tick already scheduled still runs once but then does not
     * reschedule.
     */
    private boolean isEnableTimer = true;
    /**
     * Result dialog of the latest checked round; question_clicker dismisses it through this field.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arb_drag_drop_exam);

        /************* AD MOB ************/
        startAdmob(ArbSpeechTypeApp.adsBannerID, R.id.layoutADS, true);
        startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID, false, true);

        ImageView exit = (ImageView) findViewById(R.id.imageHome);
        exit.setOnClickListener(new ArbBaseAdmob.ads_close());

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

        // Words are drag sources and spaces are drop targets; the same listeners serve every
        // round.
        textWord1.setOnTouchListener(new ChoiceTouchListener());
        textWord2.setOnTouchListener(new ChoiceTouchListener());
        textWord3.setOnTouchListener(new ChoiceTouchListener());
        textWord4.setOnTouchListener(new ChoiceTouchListener());

        textSpace1.setOnDragListener(new ChoiceDragListener());
        textSpace2.setOnDragListener(new ChoiceDragListener());
        textSpace3.setOnDragListener(new ChoiceDragListener());
        textSpace4.setOnDragListener(new ChoiceDragListener());

        /************** testing empty words *********/
        if (ArbWordGlobal.rowCount > 0) {
            isEnableTimer = true;
            startTimerShow();
            NewPuzzle();
        }
    }

    private void CheckPuzzle() {

        // A space's tag is the slot number of the word dropped on it; 0 or a missing tag means it
        // is still empty.
        int t1 = textSpace1.getTag()!= null ? (int)textSpace1.getTag():0;
        int t2 = textSpace2.getTag()!= null ? (int)textSpace2.getTag():0;
        int t3 = textSpace3.getTag()!= null ? (int)textSpace3.getTag():0;
        int t4 = textSpace4.getTag()!= null ? (int)textSpace4.getTag():0;

        // Each drop calls this method, so the first three drops of a round return here and the
        // round is judged only when all four spaces are filled.
        if (t1 == 0 || t2 == 0 || t3== 0 || t4 == 0) return;

        // A round counts only if every space holds its own slot; tags 1,2,4,3, for example, count
        // as wrong, and the dialog then marks spaces 3 and 4 red.
        if ((t1==1) && (t2==2) && (t3==3)&& (t4==4)) countCorrect ++;
        /********** show result on dialog ************/

        // custom dialog
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.arb_drag_drop_exam_show);
        dialog.setTitle(arb.mhm.arbstandard.R.string.arb_game_lost_word);
        dialog.setCanceledOnTouchOutside(true);

        // These locals shadow the activity's fields, so the activity's own views are reached
        // through this. below.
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

        // Each dialog row shows the picture's correct word beside what the player placed; the
        // picture keeps its row index as tag so question_clicker can speak it.
        int i = (int)this.imageView1.getTag();
        textWord1.setText(ArbWordGlobal.row[i].Latin);
        textSpace1.setText(this.textSpace1.getText().toString());
        imageView1.setImageResource(ArbWordGlobal.row[i].imageID);
        imageView1.setTag(i);
        imageView1.setOnClickListener(new question_clicker());
        if (t1 != 1) textSpace1.setBackgroundColor(Color.RED);

        i = (int)this.imageView2.getTag();
        textWord2.setText(ArbWordGlobal.row[i].Latin);
        textSpace2.setText(this.textSpace2.getText().toString());
        imageView2.setImageResource(ArbWordGlobal.row[i].imageID);
        imageView2.setTag(i);
        imageView2.setOnClickListener(new question_clicker());
        if (t2 != 2) textSpace2.setBackgroundColor(Color.RED);

        i = (int)this.imageView3.getTag();
        textWord3.setText(ArbWordGlobal.row[i].Latin);
        textSpace3.setText(this.textSpace3.getText().toString());
        imageView3.setImageResource(ArbWordGlobal.row[i].imageID);
        imageView3.setTag(i);
        imageView3.setOnClickListener(new question_clicker());
        if (t3 != 3) textSpace3.setBackgroundColor(Color.RED);

        i = (int)this.imageView4.getTag();
        textWord4.setText(ArbWordGlobal.row[i].Latin);
        textSpace4.setText(this.textSpace4.getText().toString());
        imageView4.setImageResource(ArbWordGlobal.row[i].imageID);
        imageView4.setTag(i);
        imageView4.setOnClickListener(new question_clicker());
        if (t4 != 4) textSpace4.setBackgroundColor(Color.RED);

        ImageView imageExit = (ImageView)dialog.findViewById(R.id.imageExit);
        // question_clicker treats -1 as close; picture tags are row indexes that have already
        // indexed row, so they are not negative.
        imageExit.setTag(-1);
        imageExit.setOnClickListener(new question_clicker());
        dialog.show();
        // The next round is built behind the open dialog, so the counters in textNumber change
        // before the dialog is closed.
        NewPuzzle();
    }

    /**
     * Builds a fresh round; any exception, such as an index outside row, is shown as a toast
     * rather than ending the activity, and leaves the round partly set.
     */
    private void NewPuzzle(){
        try {
            textWord1.setVisibility(View.VISIBLE);
            textWord2.setVisibility(View.VISIBLE);
            textWord3.setVisibility(View.VISIBLE);
            textWord4.setVisibility(View.VISIBLE);

            textSpace1.setText("");
            textSpace2.setText("");
            textSpace3.setText("");
            textSpace4.setText("");

            // A tag of 0 marks the space empty for CheckPuzzle and matches no word tag, so the
            // first drop on a space returns no word to the list.
            textSpace1.setTag(0);
            textSpace2.setTag(0);
            textSpace3.setTag(0);
            textSpace4.setTag(0);

            // Drawn one by one with no check against each other, so nothing here keeps the four
            // pictures distinct.
            int cIndex1 = ArbWordGlobal.getRandom();
            int cIndex2 = ArbWordGlobal.getRandom();
            int cIndex3 = ArbWordGlobal.getRandom();
            int cIndex4 = ArbWordGlobal.getRandom();

            imageView1.setImageResource(ArbWordGlobal.row[cIndex1].imageID);
            imageView1.setTag(cIndex1);

            imageView2.setImageResource(ArbWordGlobal.row[cIndex2].imageID);
            imageView2.setTag(cIndex2);

            imageView3.setImageResource(ArbWordGlobal.row[cIndex3].imageID);
            imageView3.setTag(cIndex3);

            imageView4.setImageResource(ArbWordGlobal.row[cIndex4].imageID);
            imageView4.setTag(cIndex4);

            // Each call is passed the slots already taken, and the result is used below as a slot
            // number from 1 to 4 for each word view.
            indexCurrent1 = ArbWordGlobal.getRandom4(-1,-1,-1);
            indexCurrent2 = ArbWordGlobal.getRandom4(indexCurrent1,-1,-1);
            indexCurrent3 = ArbWordGlobal.getRandom4(indexCurrent1,indexCurrent2,-1);
            indexCurrent4 = ArbWordGlobal.getRandom4(indexCurrent1,indexCurrent2,indexCurrent3);

            int j;
            // Maps a slot number to that slot's picture row: 1, 2 and 3 pick cIndex1 to cIndex3
            // and any other value picks cIndex4; for example indexCurrent1 = 3 puts the third
            // picture's word in the first word view.
            j = indexCurrent1==1? cIndex1:indexCurrent1==2?cIndex2:indexCurrent1==3?cIndex3:cIndex4;
            textWord1.setTag(indexCurrent1);
            textWord1.setText(ArbWordGlobal.row[j].Latin);

            j = indexCurrent2==1? cIndex1:indexCurrent2==2?cIndex2:indexCurrent2==3?cIndex3:cIndex4;
            textWord2.setTag(indexCurrent2);
            textWord2.setText(ArbWordGlobal.row[j].Latin);

            j = indexCurrent3==1? cIndex1:indexCurrent3==2?cIndex2:indexCurrent3==3?cIndex3:cIndex4;
            textWord3.setTag(indexCurrent3);
            textWord3.setText(ArbWordGlobal.row[j].Latin);

            j = indexCurrent4==1? cIndex1:indexCurrent4==2?cIndex2:indexCurrent4==3?cIndex3:cIndex4;
            textWord4.setTag(indexCurrent4);
            textWord4.setText(ArbWordGlobal.row[j].Latin);

            // Shown as rounds/correct, e.g. "2/1" once the first round was solved and the second
            // has started.
            countPuzzle ++;
            textNumber.setText(Integer.toString(countPuzzle)+"/"+Integer.toString(countCorrect));
        }
        catch (Exception e){
            Toast.makeText(this, e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Schedules a single tick one second later; each tick re-arms by calling this method again, so
     * ticks go on only while isEnableTimer is set.
     */
    private void startTimerShow(){
        // Bound to the calling thread, which is the main thread both from onCreate and from the
        // posted runnable, so the posted code may touch views.
        final Handler handler = new Handler();
        Timer timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                // one tick a timer: its thread ends here
                timer.cancel();
                // The TimerTask runs on the Timer's own thread; posting moves the counter and text
                // update onto the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ArbDragDropExam.this.timer ++;
                            ArbDragDropExam.this.textTimer.setText(ArbDateTime.intToTime(ArbDragDropExam.this.timer));
                            // Each new second is scheduled only after the previous tick has run,
                            // so the count can fall slightly behind wall time.
                            if (isEnableTimer) ArbDragDropExam.this.startTimerShow();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        timer.schedule(doAsynchronousTask, 1000);// runs once after a second; the task schedules the next tick
    }

    @Override
    public void onBackPressed(){
        // Stops the tick chain before leaving the screen.
        isEnableTimer = false;
        super.onBackPressed();
    }

    @Override
    public void clickCloseAds(){
        // Closing through the ads close control stops the ticks as well.
        isEnableTimer = false;
        super.clickCloseAds();
    }

    @Override
    protected void onDestroy() {
        // however the screen ends, the timer chain stops
        isEnableTimer = false;
        super.onDestroy();
    }

    /**
     * Starts a drag when a word is pressed; the word view itself is passed as local state so the
     * drop handler can read its text and tag, which is why the clip data is empty.
     */
    private final class ChoiceTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                view.startDrag(data, shadowBuilder, view, 0);
                return true;
            } else {
                // Other touch actions are not consumed.
                return false;
            }
        }
    }

    private class ChoiceDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                // Returning true for DRAG_STARTED, as the final return does, is what lets this
                // space receive the later DROP event.
                case DragEvent.ACTION_DRAG_STARTED:
                    break;

                case DragEvent.ACTION_DRAG_ENTERED:
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    break;

                case DragEvent.ACTION_DROP:
                    // The dragged word view that ChoiceTouchListener passed to startDrag.
                    View view = (View) event.getLocalState();
                    // a word already on this space goes back to the words
                    for (TextView word : new TextView[]{textWord1, textWord2, textWord3, textWord4})
                        if (word.getTag().equals(v.getTag())) word.setVisibility(View.VISIBLE);
                    // The placed word leaves the choice list; if it is dropped on the space it
                    // already filled, the loop above shows it and this line hides it again.
                    view.setVisibility(View.INVISIBLE);
                    TextView TargeText = (TextView) v;
                    TextView SourText = (TextView) view;
                    TargeText.setTypeface(Typeface.DEFAULT_BOLD);
                    TargeText.setText(SourText.getText());
                    // CheckPuzzle judges only this copied tag, not the displayed text.
                    TargeText.setTag(SourText.getTag());
                    // Runs on every drop and does nothing until all four spaces are filled.
                    CheckPuzzle();
                    break;

                case DragEvent.ACTION_DRAG_ENDED:
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Handles taps in the result dialog: tag -1 closes it, and a nonnegative tag is a row index
     * whose word is spoken through ArbWordGlobal.activityMain.
     */
    private class question_clicker implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int i = 0;
            try {
                    // A missing or non-Integer tag, or an index outside row, raises an exception
                    // that is caught below and ignored.
                    i = (int) view.getTag();
                    if (i==-1) {
                        ArbDragDropExam.this.dialog.dismiss();
                    }
                    else if (i >= 0) ArbWordGlobal.activityMain.speakOut(ArbWordGlobal.row[i].Latin);
            } catch (Exception e) {
            }
        }
    }
}
