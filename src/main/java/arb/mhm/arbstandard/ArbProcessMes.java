/*
 * Builds and shows a full-screen diagnostic dialog filled from the ArbGlobal message strings. When
 * a connection exists and messageSQL carries real text, it also logs the connection's processor
 * and transaction counters. One listener class dispatches every button by the integer tag set in
 * execute: close, clear, run a query, a statement or a file against ArbGlobal.con, share text,
 * switch between the message and SQL pages, or open and save the developer settings. execute must
 * run before any click, because it assigns dialogMessage, textMesSQL and textSelectSql. The
 * isPageMainSQL and isViewSetting toggles persist across clicks for the life of the object.
 */
package arb.mhm.arbstandard;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbads.ArbMoreOnline;
import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;

public class ArbProcessMes {

    /**
     * SQL input box; its text is the query for select and execute, or the path for file execution,
     * and execute prefills it with a default query.
     */
    private EditText textSelectSql;
    private ArbCompatActivity act;
    private Dialog dialogMessage;
    /**
     * Flipped by the tag 8 button; false means the message page is showing and the SQL page is
     * hidden.
     */
    private boolean isPageMainSQL = false;
    /**
     * The first tag 10 click sets this and reveals the settings; the next saves and closes.
     * execute does not reset it, so on a reused instance a later tag 10 click takes the save
     * branch at once.
     */
    private boolean isViewSetting = false;
    /**
     * Output area where select results, the success string or exception messages are written.
     */
    private TextView textMesSQL;


    public ArbProcessMes(ArbCompatActivity activity) {
        this.act = activity;
    }

    public void execute() {
        try {


            // Full-screen light theme with no action bar, so the dialog covers the whole activity.
            dialogMessage = new Dialog(act, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
            dialogMessage.setTitle("Message");
            dialogMessage.setContentView(R.layout.arb_dialog_message);
            textMesSQL = dialogMessage.findViewById(R.id.textMesSQL);
            textSelectSql = dialogMessage.findViewById(R.id.textSelectSql);

            // Ten blank entries and a dashed separator are logged ahead of the status lines,
            // setting this snapshot apart.
            for (int i = 0; i < 10; i++)
                ArbGlobal.addMes("");
            ArbGlobal.addMes("---------------------------------------------");
            ArbGlobal.addMes("indexRunApp: " + ArbGlobal.indexRunApp);
            ArbGlobal.addMes("Version: " + ArbSystem.getVersionName(act) );
            ArbGlobal.addMes("System SDK: " + Build.VERSION.SDK_INT);
            ArbGlobal.addMes("IndexOpenCloseCursor: " + Integer.toString(ArbGlobal.indexOpenCloseCursor));

            // Counters are logged only if a connection exists and messageSQL is neither empty nor
            // the literal "SQL"; for example, with messageSQL equal to "SQL", nothing from con is
            // logged.
            if (ArbGlobal.con != null)
                if ( (! ArbGlobal.messageSQL.equals("")) && (! ArbGlobal.messageSQL.equals("SQL")) ) {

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
            addMes();

            ((TextView) dialogMessage.findViewById(R.id.textMessageApp)).setText(ArbGlobal.messageMain);
            ((TextView) dialogMessage.findViewById(R.id.textMessageProcess)).setText(ArbGlobal.messageProcess);
            ((TextView) dialogMessage.findViewById(R.id.textMessageDraw)).setText(ArbGlobal.messageDraw);
            ((TextView) dialogMessage.findViewById(R.id.textMessageError)).setText(ArbGlobal.messageError);
            ((TextView) dialogMessage.findViewById(R.id.textMessageSQL)).setText(ArbGlobal.messageSQL);


            // Each section is hidden when its text is empty or equals its literal label
            // ("Process", "Draw", "SQL"); the error section hides only when empty, and the main
            // message section is always shown.
            if ((ArbGlobal.messageProcess.equals("")) || (ArbGlobal.messageProcess.equals("Process")))
                dialogMessage.findViewById(R.id.layoutMessageProcess).setVisibility(View.GONE);
            if ((ArbGlobal.messageDraw.equals("")) || (ArbGlobal.messageDraw.equals("Draw")))
                dialogMessage.findViewById(R.id.layoutMessageDraw).setVisibility(View.GONE);
            if (ArbGlobal.messageError.equals(""))
                dialogMessage.findViewById(R.id.layoutMessageError).setVisibility(View.GONE);
            if ((ArbGlobal.messageSQL.equals("")) || (ArbGlobal.messageSQL.equals("SQL")))
                dialogMessage.findViewById(R.id.layoutMessageSQL).setVisibility(View.GONE);


            // onClick dispatches on these tags; any tag it does not match, such as 0 here, simply
            // dismisses the dialog.
            Button buttonClose = dialogMessage.findViewById(R.id.buttonClose);
            buttonClose.setTag(0);
            buttonClose.setOnClickListener(new processor_clicker());

            Button buttonClear = dialogMessage.findViewById(R.id.buttonClear);
            buttonClear.setTag(1);
            buttonClear.setOnClickListener(new processor_clicker());

            // SQL
            Button buttonSelectSQL = dialogMessage.findViewById(R.id.buttonSelectSQL);
            buttonSelectSQL.setTag(4);
            buttonSelectSQL.setOnClickListener(new processor_clicker());

            Button buttonExecuteSQL = dialogMessage.findViewById(R.id.buttonExecuteSQL);
            buttonExecuteSQL.setTag(5);
            buttonExecuteSQL.setOnClickListener(new processor_clicker());

            Button buttonFileSQL = dialogMessage.findViewById(R.id.buttonFileSQL);
            buttonFileSQL.setTag(6);
            buttonFileSQL.setOnClickListener(new processor_clicker());

            // Main
            Button buttonShare = dialogMessage.findViewById(R.id.buttonShare);
            buttonShare.setTag(7);
            buttonShare.setOnClickListener(new processor_clicker());

            Button buttonPageSQL = dialogMessage.findViewById(R.id.buttonPageSQL);
            buttonPageSQL.setTag(8);
            buttonPageSQL.setOnClickListener(new processor_clicker());

            Button buttonMoreApps = dialogMessage.findViewById(R.id.buttonMoreApps);
            buttonMoreApps.setTag(9);
            buttonMoreApps.setOnClickListener(new processor_clicker());

            Button buttonSetting = dialogMessage.findViewById(R.id.buttonSetting);
            buttonSetting.setTag(10);
            buttonSetting.setOnClickListener(new processor_clicker());

            // Default query placed in the SQL box so the select button works without typing.
            textSelectSql.setText("select * from Options");

            // Reached only if every step above succeeded; any exception is logged with Error001
            // and the dialog is not shown.
            dialogMessage.show();

        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error001, e);
        }
    }

    public void addMes() {

    }

    /**
     * Resets all five global message strings and, when connected, the connection's SQL text and
     * counters. Because messageSQL becomes empty, the next execute also skips the counter block.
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
            ArbGlobal.addError(ArbMessage.Error001, e);
        }
    }


    /**
     * Runs a statement that returns no rows. On failure the box shows the exception message, then
     * a newline and the query. A null con throws NullPointerException, which lands in the same
     * catch.
     */
    private void execteSQL(ArbDbSQL con, String query) {
        try {
            con.execSQL(query);
            textMesSQL.setText(R.string.arb_successfully);

        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error001, e);
            textMesSQL.setText(e.getMessage() + "\n" + query);
        }
    }

    /**
     * Hands the box text to executeFileStr as a path; on failure only the exception message is
     * shown, without the path.
     */
    private void execteFile(ArbDbSQL con, String path) {
        try {
            con.executeFileStr(path);
            textMesSQL.setText(R.string.arb_successfully);

        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error001, e);
            textMesSQL.setText(e.getMessage());
        }
    }

    /**
     * Renders each row as its column strings joined by tab, pipe, tab, with a blank line between
     * rows. For example, rows (1,"a") and (2,"b") give "1\t|\ta\n\n2\t|\tb".
     */
    private void selectSQL(ArbDbSQL con, String query) {
        try {

            // Cleared first, because rows are appended to whatever text the view already holds.
            textMesSQL.setText("");
            ArbDbCursor cursor = con.rawQuery(query);

            try {
                String str;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    str = "";
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        if (!str.equals(""))
                            str += "\t|\t";
                        str += cursor.getStr(i);
                    }
                    // A row whose rendered text is empty adds nothing, not even a separator.
                    if (!str.equals("")) {
                        String sIn = textMesSQL.getText().toString();
                        if (!sIn.equals("")) {
                            sIn += "\n\n";
                            sIn += str;
                            textMesSQL.setText(sIn);
                        } else
                            textMesSQL.setText(str);

                    }
                }
            } finally {
                // Closes the cursor even if reading a row throws; that exception then reaches the
                // outer catch and its message replaces the partial output.
                if (cursor != null)
                    cursor.close();
            }


        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error001, e);
            textMesSQL.setText(e.getMessage());
        }
    }

    /**
     * Returns the shared global connection, which may be null; callers rely on their own catch for
     * that case.
     */
    public ArbDbSQL getCon() {
        return ArbGlobal.con;
    }

    /**
     * A separate instance is attached to each button; all state it touches lives in the enclosing
     * object or in ArbGlobal.
     */
    private class processor_clicker implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            try {
                // Unboxes the Integer tag set in execute; a missing or non-Integer tag throws and
                // is logged below.
                int tag = (int) view.getTag();

                if (tag == 10) {
                    CheckBox checkApp = dialogMessage.findViewById(R.id.checkDeveloperApp);
                    CheckBox checkDraw = dialogMessage.findViewById(R.id.checkDeveloperDraw);
                    CheckBox checkAds = dialogMessage.findViewById(R.id.checkDeveloperAds);

                    // Two-step flow: the first click loads the current ArbDeveloper flags into the
                    // checkboxes, and the second copies them back.
                    if (! isViewSetting) {
                        isViewSetting = true;
                        checkApp.setChecked(ArbDeveloper.isApp);
                        checkDraw.setChecked(ArbDeveloper.isDraw);
                        checkAds.setChecked(ArbDeveloper.isAds);
                        dialogMessage.findViewById(R.id.layoutSetting).setVisibility(View.VISIBLE);
                    } else {

                        ArbDeveloper.isApp = checkApp.isChecked();
                        ArbDeveloper.isDraw = checkDraw.isChecked();
                        ArbDeveloper.isAds = checkAds.isChecked();
                        // Persists the flags just copied from the checkboxes before closing the
                        // dialog.
                        ArbDeveloper.writeDeveloperOption(act);
                        dialogMessage.dismiss();
                    }
                } else if (tag == 9) {
                    new ArbMoreOnline(act, ArbMoreOnline.golden_softID);

                } else if (tag == 8) {
                    // Flips the page and logs the new value, then makes exactly one of the two
                    // layouts visible.
                    isPageMainSQL = ! isPageMainSQL;
                    ArbGlobal.addMes("isPageMainSQL: " + isPageMainSQL);
                    if (isPageMainSQL) {
                        dialogMessage.findViewById(R.id.layoutMainSQL).setVisibility(View.VISIBLE);
                        dialogMessage.findViewById(R.id.layoutMainMes).setVisibility(View.GONE);
                    } else {
                        dialogMessage.findViewById(R.id.layoutMainSQL).setVisibility(View.GONE);
                        dialogMessage.findViewById(R.id.layoutMainMes).setVisibility(View.VISIBLE);
                    }

                } else if (tag == 7) {

                    // The main message is shared only when messageProcess is not "Hi" and the main
                    // message is not empty. The process message is checked on its own, so one tap
                    // can start two share calls.
                    if ( ! ArbGlobal.messageProcess.equals("Hi"))
                        if ( ! ArbGlobal.messageMain.equals(""))
                            ArbInternet.shareText(act, "", ArbGlobal.messageMain);

                    if ( (! ArbGlobal.messageProcess.equals("Process")) && (! ArbGlobal.messageProcess.equals("")) )
                        ArbInternet.shareText(act, "", ArbGlobal.messageProcess);

                } else if (tag == 6) {
                    // Uses ArbGlobal.con directly, which is the same object getCon returns.
                    execteFile(ArbGlobal.con, textSelectSql.getText().toString());

                } else if (tag == 5) {
                    execteSQL(getCon(), textSelectSql.getText().toString());

                } else if (tag == 4) {
                    selectSQL(getCon(), textSelectSql.getText().toString());

                } else if (tag == 1) {
                    // Clears the shared messages and counters, then closes; reopening needs
                    // another execute call.
                    clearMes();
                    dialogMessage.dismiss();
                } else {
                    dialogMessage.dismiss();
                }

            } catch (Exception e) {
                ArbGlobal.addError(ArbMessage.Error001, e);
            }
        }
    }

}
