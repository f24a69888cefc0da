/*
 * Runs a staged startup through the shared counter timeStart and gives subclasses back-press
 * confirmation, keyboard, permission and message helpers. startTimer schedules one Timer tick that
 * posts to a Handler on the calling thread. Each step raises timeStart, and indexTime fires the
 * overridable hooks startSetting, reloadLanguageReg, openConnection and reloadLanguageDB at counts
 * 10, 25, 50 and 60, then showProgram at 100. With time 0 all steps run in one posted pass;
 * otherwise indexTime schedules each next tick itself. Caught exceptions go to addError, which
 * forwards to ArbLangGlobal.
 */
package com.dalvevex.arbactivity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalvevex.arbstandard.ArbGlobal;
import com.dalvevex.arbstandard.R;

import java.util.Timer;
import java.util.TimerTask;

public class ArbBaseActivity extends ArbCompatActivity {

	public boolean isDoubleClose = false;

	public boolean isShowProgram = false;
	public int timeStart = 0;

	/**
	 * Set by the first back press while isDoubleClose is on and cleared 2000 ms later; a press
	 * inside that window closes normally.
	 */
	private boolean doubleBackToExitPressedOnce = false;

	/**
	 * A 14 ms tick makes the 100 steps to showProgram take at least about 1.4 s.
	 */
	public void startTimer() {
		startTimer(14);
	}

	public void startTimer(final int time) {
		// Created on the calling thread, so the posted steps and hooks run on that thread's looper
		// rather than on the Timer thread.
		final Handler handler = new Handler();
		Timer timer = new Timer();
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				// one tick a timer: its thread ends here
				timer.cancel();
				handler.post(new Runnable() {
					public void run() {
						try {
							if (time == 0) {
								// Stops as soon as indexTime returns false, after a failed
								// openConnection at 50 or showProgram at 100.
								while (timeStart < 100) {
									timeStart++;
									if (!indexTime(time, false))
										return;
								}
							} else {
								timeStart++;
								indexTime(time, true);
							}
						} catch (Exception e) {
							addError(ArbMesActivity.Error001, e);
						}
					}
				});
			}
		};
		if (time == 0) {
			timer.schedule(doAsynchronousTask, 1);
		} else {
			timer.schedule(doAsynchronousTask, time);
		}
	}

	/**
	 * Returns false to end the sequence and true otherwise, even after a caught exception.
	 * Rescheduling only happens below 100 and after the count-50 connection check, so a failed
	 * connection halts both modes.
	 */
	public boolean indexTime(int time, boolean isContinue) {
		try {
			if (timeStart == 10)
				startSetting();

			if (timeStart == 25)
				reloadLanguageReg();

			if (timeStart == 50) if (!openConnection())
				return false;

			if (timeStart == 60)
				reloadLanguageDB();

			// Time 0 or 1 never shows the 75% message, since only ticks longer than 1 ms do.
			if (timeStart == 75) if (time > 1)
				ArbLangGlobal.showMes(this, getString(R.string.arb_loading) + " 75%");

			// timeStart is never reset, so a later startTimer with a nonzero time pushes it past
			// 100 and calls showProgram again, while time 0 does nothing.
			if (timeStart >= 100) {
				showProgram();
				return false;
			} else {
				if (isContinue)
					startTimer(time);
			}
		} catch (Exception e) {
			addError(ArbMesActivity.Error001, e);
		}
		return true;
	}

	public boolean openConnection() {
		return true;
	}

	public void showProgram() {
		isShowProgram = true;
	}

	public void hideKeyboardStart() {
		try {
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} catch (Exception e) {
		}
	}

	public void startSetting() {
	}

	public void startAdsHeight(int addHeight) {
	}

	public void reloadLanguageReg() {
	}

	public void reloadLanguageDB() {
	}

	@Override
	public void onBackPressed() {
		if (isDoubleClose && !doubleBackToExitPressedOnce) {
			this.doubleBackToExitPressedOnce = true;
			ArbLangGlobal.showMes(this, R.string.arb_press_again_exit);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		} else {
			if (doubleClose()) super.onBackPressed();
		}
	}

	public boolean doubleClose() {
		return true;
	}

	public void hideKeyboard() {
		try {
			View view = this.getCurrentFocus();
			if (view != null) {  
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception e) {
			addError(ArbMesActivity.Error001, e);
		}
	}

	public void showKeyboard(EditText editText) {
		try {
			// Needs some view to hold focus, yet asks to show the keyboard for editText, which
			// need not be that view.
			if (this.getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, 0);
			}
		} catch (Exception e) {
			addError(ArbMesActivity.Error001, e);
		}
	}

	public void closeAll() {
		super.finish();
		System.exit(0);
	}

	/**
	 * True only when the permission was missing and a request was just sent; when already granted,
	 * when a rationale should be shown, or on an exception it returns false, so a granted INTERNET
	 * check returns false.
	 */
	public boolean checkPermission(String namePermission) {
		try {
			if (ContextCompat.checkSelfPermission(this, namePermission) != PackageManager.PERMISSION_GRANTED) {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, namePermission)) {
					ActivityCompat.requestPermissions(this, new String[] { namePermission }, 23);
					return true;
				}
				return false;
			}
		} catch (Exception e) {
			addError(ArbMesActivity.Error001, e);
		}
		return false;
	}

	public boolean permissionWRITE_EXTERNAL_STORAGE() {
		return checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public boolean permissionREAD_PHONE_STATE() {
		return checkPermission(Manifest.permission.READ_PHONE_STATE);
	}

	public boolean permissionBLUETOOTH() {
		checkPermission(Manifest.permission.BLUETOOTH);
		return checkPermission(Manifest.permission.BLUETOOTH_ADMIN);
	}

	public boolean permissionFullWifi() {
		checkPermission(Manifest.permission.INTERNET);
		checkPermission(Manifest.permission.ACCESS_NETWORK_STATE);
		checkPermission(Manifest.permission.CHANGE_WIFI_STATE);
		checkPermission(Manifest.permission.ACCESS_WIFI_STATE);
		return checkPermission(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
	}

	public void showMes(String newText) {
		try {
			ArbLangGlobal.showMes(this, newText);
		} catch (Exception e) {
			addError(ArbMesActivity.Error001, e);
		}
	}
	
	public void showMes(int newTextId) {
		try {
			ArbLangGlobal.showMes(this, newTextId);
		} catch (Exception e) {
			addError(ArbMesActivity.Error001, e);
		}
	}
	
	public void addMes(String newText) {
		ArbGlobal.addMes(newText);
	}
	
	public void addError(String newText, Exception e) {
		ArbLangGlobal.addError(newText, e);
	}

	public void showMesDialog(int textId) {
		showMesDialog(getString(textId));
	}

	public void showMesDialog(String text) {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage(text);
			// With cancelable off, back presses and outside taps leave the dialog open; only the
			// cancel button closes it.
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setNegativeButton(getString(R.string.arb_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		} catch (Exception e) {
			ArbLangGlobal.addError(ArbMesActivity.Error010, e);
		}
	}
}
