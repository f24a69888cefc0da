/*
 * Base AppCompat activity whose empty ad, reward and message hooks are overridden by subclasses,
 * plus two reusable listeners: a long press runs addBeforeMes and then an ArbProcessMes task for
 * this activity, and a click finishes it.
 */
package com.dalvevex.arbactivity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvevex.arbstandard.ArbProcessMes;

public class ArbCompatActivity extends AppCompatActivity {

	public void settingHeightBanner(boolean isShow) {
	}

	public void setLoadAdsFacebook(boolean isShow) {
	}

	public void setGiftRewarded() {
	}

	public void closeAdsRewarded() {
	}

	public void closeAdsInterstitialLevel() {
	}

	public void addBeforeMes() {
	}

	public class show_mes_dialog implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			try {
				addBeforeMes();
				ArbProcessMes processMes = new ArbProcessMes(ArbCompatActivity.this);
				processMes.execute();
			} catch (Exception e) {
				ArbLangGlobal.addError(ArbMesActivity.Error010, e);
			}
			// Consumes the long press even when the task failed to start, so no click follows it.
			return true;
		}
	}

	public class close_click implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			finish();
		}
	}
}
