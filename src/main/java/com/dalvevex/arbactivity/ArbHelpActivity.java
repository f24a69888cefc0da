/*
 * Shows a full-screen help overlay: a display-sized bitmap with a hand icon and a white-boxed
 * caption at each point added by startHelp, set as the layout background. Points are given in
 * percent of the screen and turned into pixels as they are added, so rectMain must exist before
 * startHelp runs. Tapping the overlay or the close image finishes the activity.
 */
package com.dalvevex.arbactivity;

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

import com.dalvevex.arbstandard.R;

public class ArbHelpActivity extends ArbBaseActivity {
	private THand[] hand;
	private int indexHand = 0;
	private Rect rectMain;
	private int sizeHand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.arb_help_activity);
		startHelpDraw();
	}
	
	/**
	 * Must be called before addHand, and every slot it creates must then be filled, because the
	 * drawing loop reads each entry's fields.
	 */
	public void setCountHand(int countHand) {
		hand = new THand[countHand];
	}
	
	public void addHand(int x, int y, String newTxt) {
		hand[indexHand] = new THand();
		// Percent to pixels: on a 1080-pixel-wide display x = 10 gives 108.
		hand[indexHand].x = rectMain.width() * x / 100;
		hand[indexHand].y = rectMain.height() * y / 100;
		hand[indexHand].text = newTxt;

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
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arb_hand);
			rectMain = new Rect(0, 0, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

			startHelp();

			// The icon side is a tenth of the shorter screen edge, e.g. 108 px on 1080×1920.
			if (rectMain.width() > rectMain.height()) sizeHand = rectMain.height() / 10;
			else sizeHand = rectMain.width() / 10;

			LinearLayout layoutMain = (LinearLayout) findViewById(R.id.layoutHelp);
			Bitmap mBitmap = Bitmap.createBitmap(rectMain.width(), rectMain.height(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mBitmap);
			drawColor(canvas, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), 0);

			for (int i = 0; i < hand.length; i++)
				drawHand(canvas, bitmap, hand[i].text, hand[i].x, hand[i].y);

			layoutMain.setBackgroundDrawable(new BitmapDrawable(getResources(), mBitmap));

			layoutMain.setOnClickListener(new close_clicker());

			ImageView imageClose = (ImageView) findViewById(R.id.imageClose);
			imageClose.setOnClickListener(new close_clicker());
		} catch (Exception e) {
			addError(ArbMesActivity.Error002, e);
		}
	}

	public class close_clicker implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			finish();
		}
	}

	private void drawColor(Canvas canvas, Rect rect, int color) {
		Paint paint = new Paint();

		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rect, paint);
	}

	private void drawHand(Canvas canvas, Bitmap icon, String title, int x, int y) {
		canvas.drawBitmap(icon, null, new Rect(x, y, x + sizeHand, y + sizeHand), null);
		// The caption box runs from one icon width left of x to two right of it, so it is three
		// icons wide, centered under the icon, and half an icon tall.
		rectTextCenter(canvas, new Rect(x - sizeHand, y + sizeHand, x + sizeHand * 2, y + sizeHand + sizeHand / 2), title);
	}

	private class THand {
		private int x = -1;
		private int y = -1;
		private String text = "";
	}

	public void rectTextCenter(Canvas canvas, Rect rect, String title) {
		try {
			Paint firePaint = new Paint();

			firePaint.setColor(Color.BLACK);
			firePaint.setTextAlign(Paint.Align.CENTER);
			firePaint.setTextSize(30);

			Rect mRect = new Rect();
			firePaint.getTextBounds(title, 0, title.length(), mRect);
			// Moving down from the centre by 0.4 of the text height places the baseline so the
			// glyphs sit roughly centered vertically.
			float yPos = rect.centerY() + (0.4f * mRect.height());

			Rect rectText = new Rect(rect);
			// The white box is the text width plus 3 px per side: a 324-px rect with 100-px text
			// gives diff 109 and a 106-px box.
			int diff = (rect.width() - mRect.width()) / 2;
			diff = diff - 3;

			rectText.left = rectText.left + diff;
			rectText.right = rectText.right - diff;
			drawColor(canvas, rectText, Color.WHITE);

			canvas.drawText(title, rect.left + ((rect.right - rect.left) / 2), yPos, firePaint);
		} catch (Exception e) {
			addError(ArbMesActivity.Error002, e);
		}
	}
}
