/*
 * Full-screen help overlay. On creation it draws hand icons with labels into one bitmap, at
 * positions given as percentages of the screen, and sets that bitmap as the background of
 * layoutHelp. Tapping the layout or the close image finishes the activity. startHelp fills the
 * hand array and can be overridden with other markers; it must run after rectMain is set because
 * addHand scales by the screen size. Hand size and label boxes are derived from the shorter screen
 * side.
 */
package arb.mhm.arbactivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import arb.mhm.arbstandard.R;

public class ArbHelpActivity extends ArbBaseActivity {
    private Rect rectMain;
    private THand[] hand;
    /**
     * Next free slot in hand; setCountHand does not reset it, so all markers must be added after a
     * single setCountHand call.
     */
    private int indexHand = 0;
    private int sizeHand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arb_help_activity);
        startHelpDraw();
    }

    /**
     * count must be at least the number of addHand calls that follow, or addHand runs past the end
     * of the array.
     */
    public void setCountHand(int count) {
        hand = new THand[count];
    }

    /**
     * x and y are percentages of the screen: for a width of 1080 px, x = 10 gives 108 px, with
     * integer division truncating any remainder.
     */
    public void addHand(int x, int y, String text) {
        hand[indexHand] = new THand();
        hand[indexHand].x = (rectMain.width() * x) / 100;
        hand[indexHand].y = (rectMain.height() * y) / 100;
        hand[indexHand].text = text;
        indexHand++;
    }

    public void startHelp() {
        setCountHand(5);
        addHand(10, 10, "Menu1");
        addHand(20, 20, "Menu2");
        addHand(30, 30, "Menu3");
        addHand(40, 40, "Menu4");
        addHand(50, 50, "Menu5");
    }

    private void startHelpDraw() {
        try {
            Bitmap imageHand = BitmapFactory.decodeResource(getResources(), R.drawable.arb_hand);

            // rectMain must exist before startHelp runs, since addHand reads its size.
            rectMain = new Rect(0, 0, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            startHelp();

            // The hand side is a tenth of the shorter screen side: a 1080 × 1920 screen gives 108
            // px.
            if (rectMain.width() > rectMain.height()) {
                sizeHand = rectMain.height() / 10;
            } else {
                sizeHand = rectMain.width() / 10;
            }

            LinearLayout layoutHelp = (LinearLayout) findViewById(R.id.layoutHelp);

            Bitmap bmpHelp = Bitmap.createBitmap(rectMain.width(), rectMain.height(), Bitmap.Config.ARGB_8888);

            Canvas mycanvas = new Canvas(bmpHelp);

            // Color 0 is fully transparent and a new ARGB_8888 bitmap is already transparent, so
            // this fill leaves the bitmap as it was.
            drawColor(mycanvas, new Rect(0, 0, mycanvas.getWidth(), mycanvas.getHeight()), 0);

            // Loops to hand.length, so the count passed to setCountHand must match the number of
            // addHand calls exactly.
            for (int index = 0; index < hand.length; index++) {
                drawHand(mycanvas, imageHand, hand[index].text, hand[index].x, hand[index].y);
            }
            layoutHelp.setBackgroundDrawable(new BitmapDrawable(getResources(), bmpHelp));

            layoutHelp.setOnClickListener(new close_clicker());

            ImageView imageClose = (ImageView) findViewById(R.id.imageClose);
            imageClose.setOnClickListener(new close_clicker());
        } catch (Exception err) {
            addError(ArbMesActivity.Error002, err);
        }
    }

    private void drawColor(Canvas themycanvas, Rect rect, int color) {
        Paint myPainter = new Paint();
        myPainter.setColor(color);
        myPainter.setStyle(Paint.Style.FILL);
        themycanvas.drawRect(rect, myPainter);
    }

    private void drawHand(Canvas themycanvas, Bitmap imageHand, String text, int x, int y) {
        themycanvas.drawBitmap(imageHand, null, new Rect(x, y, x + sizeHand, y + sizeHand), null);
        // The label box starts one hand below the icon, is half a hand tall and three hands wide,
        // and is centred on the icon: x = 100 with size 108 gives left -8 and right 316, centred
        // at 154.
        rectTextCenter(themycanvas, new Rect(x - sizeHand, y + sizeHand, x + sizeHand * 2, y + sizeHand + sizeHand / 2), text);
    }

    public void rectTextCenter(Canvas themycanvas, Rect myrect, String text) {
        try {
            Paint myPainter = new Paint();
            myPainter.setColor(Color.BLACK);
            myPainter.setTextAlign(Paint.Align.CENTER);
            myPainter.setTextSize(30);

            Rect bounds = new Rect();
            myPainter.getTextBounds(text, 0, text.length(), bounds);
            // The baseline sits 0.4 of the text height below the box centre, which roughly centres
            // the glyphs vertically.
            float y = myrect.centerY() + 0.4f * bounds.height();

            Rect rect2 = new Rect(myrect);
            // Shrinks the white backing to the text width plus 3 px on each side: a 324-wide box
            // with 100-wide text gives i = 109 and a 106 px backing.
            int i = ((myrect.width() - bounds.width()) / 2) - 3;
            rect2.left += i;
            rect2.right -= i;

            drawColor(themycanvas, rect2, Color.WHITE);

            themycanvas.drawText(text, myrect.left + (myrect.right - myrect.left) / 2, y, myPainter);
        } catch (Exception err) {
            addError(ArbMesActivity.Error002, err);
        }
    }

    private class THand {
        private int x = -1, y = -1;
        private String text = "";
    }

    public class close_clicker implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ArbHelpActivity.this.finish();
        }

    }
}
