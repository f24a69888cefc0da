/*
 * Opens a full-screen diagnostic dialog that shows the message buffers kept in ArbGlobal and lets
 * the user clear, share or change developer logging options. execute first passes version and SDK
 * lines to ArbGlobal.addMes, and also the connection's processor and transaction counters when
 * there is SQL activity. It then calls the addMes hook before copying the five buffers into their
 * text views. Sections whose buffer is empty or still holds its label text are hidden. The
 * settings button takes two presses: the first loads the ArbDeveloper flags into checkboxes, the
 * second saves and persists them.
 */
package com.dalvevex.arbstandard;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalvevex.arbactivity.ArbCompatActivity;
import com.dalvevex.arbads.ArbMoreOnline;

public class ArbProcessMes {
    private ArbCompatActivity act;
    private Dialog dialogMessage;
    /**
     * Tracks the settings button's two-press cycle; it stays false until the settings panel has
     * been filled and shown.
     */
    private boolean isViewSetting;

    public ArbProcessMes(final ArbCompatActivity act) {
        isViewSetting = false;
        this.act = act;
    }

    public void execute() {
        try {
            // A new dialog is built on every call, using the platform's light full-screen theme
            // with no action bar.
            dialogMessage = new Dialog(act, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
            dialogMessage.setTitle("Message");
            dialogMessage.setContentView(R.layout.arb_dialog_message);
            // Ten blank entries and a separator go through ArbGlobal.addMes before the status
            // lines, setting them apart from earlier output.
            for (int i = 0; i < 10; i++) ArbGlobal.addMes("");
            ArbGlobal.addMes("---------------------------------------------");

            ArbGlobal.addMes("Version: " + ArbSystem.getVersionName(act));
            ArbGlobal.addMes("System SDK: " + Build.VERSION.SDK_INT);
            // Counters are added only when a connection exists and the SQL buffer holds more than
            // empty text or its "SQL" label; con is checked before any counter is read from it,
            // and messageSQL must be non-null because equals is called on it.
            if (ArbGlobal.con != null && !ArbGlobal.messageSQL.equals("") && !ArbGlobal.messageSQL.equals("SQL")) {
                ArbGlobal.addMes("ProcessorTotal: " + Integer.toString(ArbGlobal.con.getTotalProcessor()));
                ArbGlobal.addMes("ProcessorEdit: " + Integer.toString(ArbGlobal.con.indexProcessorSelect));
                ArbGlobal.addMes("ProcessorExecute: " + Integer.toString(ArbGlobal.con.indexProcessorExecute));
                ArbGlobal.addMes("ProcessorQuery: " + Integer.toString(ArbGlobal.con.indexProcessorQuery));
                ArbGlobal.addMes("ProcessorSelect: " + Integer.toString(ArbGlobal.con.indexProcessorSelect));
                ArbGlobal.addMes("ProcessorStatement: " + Integer.toString(ArbGlobal.con.indexProcessorStatement));
                ArbGlobal.addMes("TransactionBegin: " + Integer.toString(ArbGlobal.con.indexTransactionBegin));
                ArbGlobal.addMes("TransactionSuccessful: " + Integer.toString(ArbGlobal.con.indexTransactionSuccessful));
                ArbGlobal.addMes("TransactionRollback: " + Integer.toString(ArbGlobal.con.indexTransactionRollback));
            }
            // Subclass hook; it runs after the built-in status lines and before the buffers are
            // read into the views.
            addMes();

            ((TextView) dialogMessage.findViewById(R.id.textMessageApp)).setText(ArbGlobal.messageMain);
            ((TextView) dialogMessage.findViewById(R.id.textMessageProcess)).setText(ArbGlobal.messageProcess);
            ((TextView) dialogMessage.findViewById(R.id.textMessageDraw)).setText(ArbGlobal.messageDraw);
            ((TextView) dialogMessage.findViewById(R.id.textMessageError)).setText(ArbGlobal.messageError);
            ((TextView) dialogMessage.findViewById(R.id.textMessageSQL)).setText(ArbGlobal.messageSQL);
            // The Process, Draw and SQL sections hide when their buffer is empty or equals its own
            // label; the error section hides only when its buffer is empty.
            if (ArbGlobal.messageProcess.equals("") || ArbGlobal.messageProcess.equals("Process")) {
                dialogMessage.findViewById(R.id.layoutMessageProcess).setVisibility(View.GONE);
            }
            if (ArbGlobal.messageDraw.equals("") || ArbGlobal.messageDraw.equals("Draw")) {
                dialogMessage.findViewById(R.id.layoutMessageDraw).setVisibility(View.GONE);
            }
            if (ArbGlobal.messageError.equals("")) {
                dialogMessage.findViewById(R.id.layoutMessageError).setVisibility(View.GONE);
            }
            if (ArbGlobal.messageSQL.equals("") || ArbGlobal.messageSQL.equals("SQL")) {
                dialogMessage.findViewById(R.id.layoutMessageSQL).setVisibility(View.GONE);
            }



            ((Button) dialogMessage.findViewById(R.id.buttonClear)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Clearing resets the shared buffers and connection counters before closing,
                    // so the next dialog starts from empty text.
                    clearMes();
                    dialogMessage.dismiss();
                }
            });
            ((Button) dialogMessage.findViewById(R.id.buttonMoreApps)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new ArbMoreOnline(act);
                }
            });
            ((Button) dialogMessage.findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The main text is always shared; the process buffer gets a second share
                    // request only when it holds real content, using the same label test as the
                    // hiding logic.
                    ArbInternet.shareText(act, "Share", ArbGlobal.messageMain);
                    if (!ArbGlobal.messageProcess.equals("Process") && !ArbGlobal.messageProcess.equals("")) {
                        ArbInternet.shareText(act, "Share", ArbGlobal.messageProcess);
                    }
                }
            });
            ((Button) dialogMessage.findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialogMessage.dismiss();
                }
            });


            ((Button) dialogMessage.findViewById(R.id.buttonSetting)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CheckBox checkViewMes = (CheckBox) dialogMessage.findViewById(R.id.checkDeveloperViewMes);
                    CheckBox checkApp = (CheckBox) dialogMessage.findViewById(R.id.checkDeveloperApp);
                    CheckBox checkDraw = (CheckBox) dialogMessage.findViewById(R.id.checkDeveloperDraw);
                    CheckBox checkAds = (CheckBox) dialogMessage.findViewById(R.id.checkDeveloperAds);
                    CheckBox checkOther = (CheckBox) dialogMessage.findViewById(R.id.checkDeveloperOther);
                    CheckBox checkMes = (CheckBox) dialogMessage.findViewById(R.id.checkDeveloperMes);
                    CheckBox checkSql = (CheckBox) dialogMessage.findViewById(R.id.checkDeveloperSql);
                    // First press: copy the current ArbDeveloper flags into the checkboxes and
                    // reveal the settings panel without saving anything.
                    if (!isViewSetting) {
                        isViewSetting = true;
                        checkViewMes.setChecked(ArbDeveloper.isViewMes);
                        checkApp.setChecked(ArbDeveloper.isApp);
                        checkDraw.setChecked(ArbDeveloper.isDraw);
                        checkAds.setChecked(ArbDeveloper.isAds);
                        checkOther.setChecked(ArbDeveloper.isOther);
                        checkMes.setChecked(ArbDeveloper.isMes);
                        checkSql.setChecked(ArbDeveloper.isSql);

                        // Relabels the Other checkbox only when the hook returns non-empty text;
                        // the hook is called twice, once to test and once to read.
                        if (!getTextOther().equals("")) {
                            checkOther.setText(getTextOther());
                        }

                        dialogMessage.findViewById(R.id.layoutSetting).setVisibility(View.VISIBLE);
                    } else {
                        // Second press: write every checkbox back to its flag, persist the flags
                        // with writeDeveloperOption, then close; isViewSetting stays true
                        // afterwards.
                        ArbDeveloper.isViewMes = checkViewMes.isChecked();
                        ArbDeveloper.isApp = checkApp.isChecked();
                        ArbDeveloper.isDraw = checkDraw.isChecked();
                        ArbDeveloper.isAds = checkAds.isChecked();
                        ArbDeveloper.isOther = checkOther.isChecked();
                        ArbDeveloper.isMes = checkMes.isChecked();
                        ArbDeveloper.isSql = checkSql.isChecked();

                        ArbDeveloper.writeDeveloperOption(act);

                        dialogMessage.dismiss();
                    }
                }
            });

            dialogMessage.show();
        } catch (Exception e) {
            // A failure while building the dialog is logged under this code, and the dialog is not
            // shown when the failure comes before show.
            ArbGlobal.addError("ArbStandard001", e);
        }
    }

    /**
     * Empty hook that subclasses override to add their own lines while execute runs.
     */
    public void addMes() {
    }

    /**
     * Empty by default, which keeps the layout's own label on the Other checkbox.
     */
    public String getTextOther() {
        return "";
    }

    /**
     * Empties the five ArbGlobal buffers and, when a connection exists, its SQL text, and sets its
     * counters to 0; a failure is logged under the same code as execute.
     */
    private void clearMes() {
        try {
            ArbGlobal.messageMain = "";
            ArbGlobal.messageProcess = "";
            ArbGlobal.messageDraw = "";
            ArbGlobal.messageError = "";
            ArbGlobal.messageSQL = "";
            if (ArbGlobal.con != null) {
                ArbGlobal.con.mesSQL = "";
                ArbGlobal.con.indexProcessorTotal = 0;
                ArbGlobal.con.indexProcessorExecute = 0;
                ArbGlobal.con.indexProcessorQuery = 0;
                ArbGlobal.con.indexProcessorSelect = 0;
                ArbGlobal.con.indexProcessorStatement = 0;
                ArbGlobal.con.indexTransactionBegin = 0;
                ArbGlobal.con.indexTransactionSuccessful = 0;
                ArbGlobal.con.indexTransactionRollback = 0;
            }
        } catch (Exception e) {
            ArbGlobal.addError("ArbStandard001", e);
        }
    }

}
