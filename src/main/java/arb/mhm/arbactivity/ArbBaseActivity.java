/*
 * Base activity that adds a staged start-up sequence, keyboard helpers, runtime permission
 * requests, and simple message and yes/no dialogs. startTimer runs a chain of one-shot timers, and
 * each tick raises timeStart toward 100. indexTime calls startSetting at 10, reloadLanguageReg at
 * 25, openConnection at 50 and reloadLanguageDB at 60, then calls showProgram at 100. Those hooks
 * do nothing here and openConnection returns true, so subclasses give the sequence its work by
 * overriding them. The dialog methods hop onto the UI thread, and answers to questions go to the
 * OnSetQuestion listener.
 */
package arb.mhm.arbactivity;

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

import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.R;

import java.util.Timer;
import java.util.TimerTask;

public class ArbBaseActivity extends ArbCompatActivity {
    public boolean isDoubleClose = false;
    /**
     * Set by showProgram once the count reaches 100; nothing here clears it.
     */
    public boolean isShowProgram = false;
    /**
     * Progress counter of the start-up sequence, from 0 to 100. startTimer does not reset it, so a
     * second run resumes from the current value.
     */
    public int timeStart = 0;
    public OnSetQuestion mOnSetQuestion;

    /**
     * The default pace is 14 ms per step, so the 100 steps take at least about 1.4 s.
     */
    public void startTimer() {
        startTimer(14);
    }

    public void startTimer(final int time) {
        // Handler binds to the looper of the calling thread, so startTimer needs a thread with a
        // looper, such as the UI thread; the steps then run there and not on the timer thread.
        final Handler handler = new Handler();
        final Timer time_showprogram = new Timer();
        TimerTask taskShowProgram = new TimerTask() {
            @Override
            public void run() {
                // one tick a timer: its thread ends here
                time_showprogram.cancel();
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            // With time 0 all loading steps run at once
                            if (time == 0) {
                                // indexTime gets next = false here, so it schedules no further
                                // timers; the loop itself walks the counter and stops when
                                // indexTime reports the end or a failed connection.
                                while (timeStart < 100) {
                                    timeStart++;
                                    if (!indexTime(time, false)) {
                                        break;
                                    }
                                }
                            } else {
                                // One step per tick; indexTime with next = true schedules the
                                // following tick, so the chain keeps itself going.
                                timeStart++;
                                indexTime(time, true);
                            }
                        } catch (Exception err) {
                            addError(ArbMesActivity.Error001, err);
                        }
                    }
                });
            }
        };

        if (time == 0) {
            // A zero delay is scheduled as 1 ms; the whole run then happens inside that single
            // posted task.
            time_showprogram.schedule(taskShowProgram, 1);
        } else {
            time_showprogram.schedule(taskShowProgram, time);
        }
    }

    /**
     * Returns false when the run must stop, either because openConnection failed at 50 or because
     * the counter reached 100. Otherwise it returns true, including after a caught exception; in
     * that case no next tick is scheduled when next is true, and the chain stops advancing.
     */
    public boolean indexTime(final int time, boolean next) {
        try {
            if (timeStart == 10) {
                startSetting();
            }

            if (timeStart == 25) {
                reloadLanguageReg();
            }

            if (timeStart == 50) {
                // A false result stops the chain at 50: no next tick is scheduled and showProgram
                // is never reached.
                if (!openConnection()) {
                    return false;
                }
            }

            if (timeStart == 60) {
                reloadLanguageDB();
            }

            // The 75% message is skipped when time is 0 or 1.
            if (timeStart == 75 && time > 1) {
                ArbLangGlobal.showMes(this, getString(R.string.arb_loading) + " " + "75%");
            }

            // At the default pace, tick 100 arrives after roughly 100 × 14 ms and calls
            // showProgram, and the chain ends there.
            if (timeStart >= 100) {
                showProgram();
                return false;
            } else {
                if (next) {
                    startTimer(time);
                }
            }
        } catch (Exception err) {
            addError(ArbMesActivity.Error001, err);
        }
        return true;
    }

    public void showProgram() {
        isShowProgram = true;
    }

    /**
     * Only asks the window to start with the soft keyboard hidden; any exception here is ignored
     * without logging.
     */
    public void hideKeyboardStart() {
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception err) {
        }
    }

    /**
     * Hides the keyboard using the focused view's window token; if nothing has focus, the call
     * does nothing.
     */
    public void hideKeyboard() {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception err) {
            addError(ArbMesActivity.Error001, err);
        }
    }

    /**
     * Shows the keyboard for edit only when some view in the window has focus; the focused view
     * itself is not used, and with nothing focused the call does nothing.
     */
    public void showKeyboard(EditText edit){
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edit, 0);
            }
        } catch (Exception err) {
            addError(ArbMesActivity.Error001, err);
        }
    }

    /**
     * finish is followed by System.exit(0), which ends the whole process, so other activities and
     * pending work end with it.
     */
    public void closeAll() {
        super.finish();
        System.exit(0);
    }
    //**********************************************************************************************
    //Permission

    public boolean checkPermission(String permission) {
        // Requests the permission only when it is not granted and the system says no rationale is
        // needed, and returns true exactly when a request was sent with request code 23. A granted
        // permission, a case that needs a rationale, or an error all give false. The user's answer
        // arrives later through the activity's permission-result callback, not through this return
        // value.
        try {
            if ((ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, 23);
                return true;
            }

        } catch (Exception err) {
            addError(ArbMesActivity.Error001, err);
        }
        return false;
    }

    public boolean permissionWRITE_EXTERNAL_STORAGE() {
        return checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean permissionREAD_PHONE_STATE() {
        return checkPermission(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Each check may send its own request; only the BLUETOOTH_ADMIN result is returned.
     */
    public boolean permissionBLUETOOTH() {
        checkPermission(Manifest.permission.BLUETOOTH);
        return checkPermission(Manifest.permission.BLUETOOTH_ADMIN);
    }

    /**
     * Five separate checks, each of which may send its own request; the return value reflects only
     * CHANGE_WIFI_MULTICAST_STATE.
     */
    public boolean permissionFullWifi() {
        checkPermission(Manifest.permission.INTERNET);
        checkPermission(Manifest.permission.ACCESS_NETWORK_STATE);

        checkPermission(Manifest.permission.CHANGE_WIFI_STATE);
        checkPermission(Manifest.permission.ACCESS_WIFI_STATE);
        return checkPermission(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
    }

    //**********************************************************************************************

    public void showMes(String text) {
        try {
            ArbLangGlobal.showMes(this, text);
        } catch (Exception err) {
            addError(ArbMesActivity.Error001, err);
        }
    }

    public void showMes(int textResID) {
        try {
            ArbLangGlobal.showMes(this, textResID);
        } catch (Exception err) {
            addError(ArbMesActivity.Error001, err);
        }
    }

    public void addMes(String text) {
        ArbGlobal.addMes(text);
    }

    public void addError(String methodName, Exception err) {
        ArbLangGlobal.addError(methodName, err);
    }

    public void showMesDialog(int textResID) {
        showMesDialog(getString(textResID));
    }

    /**
     * runOnUiThread lets callers on background threads show the dialog; on the UI thread it runs
     * at once.
     */
    public void showMesDialog(final String text) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                showMesDialog2(text);
            }
        });
    }

    /**
     * Not cancelable, so back presses and outside touches do not close it; only the cancel button
     * does. Failures are logged with Error010 rather than Error001.
     */
    private void showMesDialog2(String text) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(text);
            builder.setCancelable(false);
            builder.setNegativeButton(getString(R.string.arb_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception err) {
            ArbLangGlobal.addError(ArbMesActivity.Error010, err);
        }
    }



    public void showQuestion(String text) {
        showQuestion(text, getString(R.string.arb_ok), getString(R.string.arb_cancel));
    }

    /**
     * The answer arrives later through the OnSetQuestion listener, not as a return value.
     */
    public void showQuestion(final String text, final String textBTOK, final String textBTCancel) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                showQuestion2(text, textBTOK, textBTCancel);
            }
        });
    }

    private void showQuestion2(String text, String textBTOK, String textBTCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text);
        // Not cancelable, so the user must pick one of the two buttons before the dialog closes.
        builder.setCancelable(false);
        builder.setPositiveButton(textBTOK,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            setCurrentQuestion(true);
                        } catch (Exception err) {
                            ArbLangGlobal.addError(ArbMesActivity.Error010, err);
                        }

                    }
                });
        builder.setNegativeButton(textBTCancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            setCurrentQuestion(false);
                        } catch (Exception err) {
                            ArbLangGlobal.addError(ArbMesActivity.Error010, err);
                        }

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void setOnSetQuestion(OnSetQuestion value) {
        this.mOnSetQuestion = value;
    }

    /**
     * With no listener set the answer is dropped. The listener is read when a button is clicked,
     * so one set after the dialog opened still receives the answer.
     */
    private void setCurrentQuestion(boolean Value) {
        if (mOnSetQuestion != null) {
            mOnSetQuestion.onSetQuestion(Value);
        }
    }

    /**
     * The base version always succeeds; an override that returns false stops the start-up sequence
     * at 50.
     */
    public boolean openConnection() {
        return true;
    }

    public void reloadLanguageDB() {
    }

    public void reloadLanguageReg() {
    }

    public void startAdsHeight(int height) {
    }

    public void startSetting() {
    }

    public interface OnSetQuestion {
        void onSetQuestion(boolean isOk);
    }
}
