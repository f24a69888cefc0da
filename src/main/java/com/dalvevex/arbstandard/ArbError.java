/*
 * Records error messages in a local SQL table and later posts them to a web endpoint as one
 * multipart text file. execute must run first: it opens the database, creates the MessageSystem
 * table from a raw script if absent, and sets the enable flag. Until that flag is set,
 * addErrorFile and export do nothing. The activity, the connection, the flag and the last-message
 * text are static, so all callers share them. uploadFileInfo runs export on a new thread and
 * deletes the sent rows only after a 2xx reply.
 */
package com.dalvevex.arbstandard;

import com.dalvevex.arbactivity.ArbCompatActivity;
import com.dalvevex.arbactivity.ArbMesActivity;
import com.dalvevex.arbsqlserver.ArbDbCursor;
import com.dalvevex.arbsqlserver.ArbDbSQL;
import com.dalvevex.arbsqlserver.ArbDbStatement;
import com.dalvevex.arbsqlserver.ArbSQLGlobal;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ArbError {

    // <--------------------------Execute------------------
    public ArbError(){ }

    /**
     * The enable flag is set only when con.open() succeeds, so a failed open leaves logging off,
     * and later addErrorFile calls return without storing anything.
     */
    public static void execute(ArbCompatActivity tAct) {
        try {
            act = tAct;
            con = new ArbDbSQL(act, dataBase, true);
            if (con.open()){
                if (con.checkTableExists("MessageSystem", "MessageSystem") == false)
                    con.executeFile(R.raw.arb_tables_error);

                ArbGlobal.addMes("EnableErrorFile: True");
                isEnableErrorMes = true;
            }
        } catch (Exception e) {
            ArbGlobal.addError(ArbMesActivity.Error001, e);
        }
    }
    // <--------------------------Execute------------------

    public static ArbCompatActivity act;
    /**
     * Shared by every static and instance method here; null until execute runs.
     */
    public static ArbDbSQL con;
    /**
     * Name handed to ArbDbSQL; changing it makes execute open a different store, and rows in the
     * old one are no longer read or sent.
     */
    public static String dataBase = "Error04";
    static private boolean isEnableErrorMes = false;

    //------------
    private static void cleare(){
        // Deletes the 100 lowest IDs, the same order by ID and the same 100-row cap export uses,
        // so the two limits must stay equal or unsent rows would be deleted or sent rows kept.
        try {
            // the rows that export sent: the first 100
            con.execSQL("delete from MessageSystem where ID in (select ID from MessageSystem order by ID limit 100)");
        } catch (Exception e) {
            ArbGlobal.addError(ArbMesActivity.Error001, e);
        }
    }

    //------------
    public static void addErrorFile(String message, String info){
        // Messages arriving before a successful execute are dropped without trace.
        if (isEnableErrorMes == false) return;
        if (con == null) return;
        try {
            // Suppresses only immediate repeats: A, A stores one row, but A, B, A stores three.
            // holdMessageError is updated before the insert, so if the insert fails an identical
            // retry is still skipped.
            if (holdMessageError.equals(message + info)) return;
            holdMessageError = message + info;

            // Each row holds the current date, the message, the extra info and the app version
            // name; export reads these columns back in ID order.
            ArbDbStatement stat = con.compileStatement(" insert into MessageSystem  (Date, Data, Notes, Version) values (?, ?, ?, ?) ");
            stat.bindDate(1, ArbGlobal.getDateNowUS());
            stat.bindStr(2, message);
            stat.bindStr(3, info);
            stat.bindStr(4, ArbGlobal.getVersionName(act));
            stat.executeInsert();

            // When ArbDeveloper.isApp is set the message is also shown on screen through act.
            if (ArbDeveloper.isApp)
                ArbGlobal.showMes(act, message);
        } catch (Exception e) {
            // Failures here are reported through addMes only, not addError.
            ArbGlobal.addMes(e.getMessage());
        }
    }

    private static String holdMessageError = "";

    /**
     * Network work runs on a new thread, off the caller's thread. cleare runs only when export
     * returns true, and any exception thrown on that thread is discarded.
     */
    public void uploadFileInfo(final String pathFileName, final String info){
        new Thread() {
            @Override
            public void run() {
                try {
                    // kept until the server has taken them
                    if (export(pathFileName, info)) cleare();
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Returns false before any connection is made when logging is disabled, there is no database,
     * or the table has no rows.
     */
    private boolean export(String pathFileName, String info){
        if (isEnableErrorMes == false) return false;
        if (con == null) return false;

        ArbDbCursor cur = null;
        try {
            String query = "select Date, Data, Notes, Version from MessageSystem order by ID" ;
            cur = con.rawQuery(query);

            if (cur.getCountRow() == 0) return false;
            // Example: pathFileName "err_" with version "2.1.3" gives "err_2_1_3_" plus a new GUID
            // plus ".txt", so each upload gets a distinct name.
            String name = pathFileName + ArbSQLGlobal.getVersionName(act).replace(".", "_") + "_" + ArbSQLGlobal.newGuid() + ".txt";
            String pathName = "D:\\MyData\\" + name;

            String end = "\r\n";
            String twoHyphens = "--";
            String boundary = "*****";

            URL url = new URL("https://upload-host.example/info/upload.php?");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("ENCTYPE", "multipart/form-data");
            // The boundary set here must match the one written into the body at the opening and
            // closing delimiter lines below.
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            connection.setRequestProperty("bill", pathName);

            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            dos.writeBytes(twoHyphens + boundary + end);
            // The full path is sent both as the bill header and as the part's filename; the blank
            // line after it starts the file content.
            dos.writeBytes("Content-Disposition: form-data; name=\"bill\";filename=\"" + pathName + "\"" + end);
            dos.writeBytes(end);

            // start
            dos.write(new byte[]{(byte) 0xef, (byte) 0xbb, (byte) 0xbf});
            dos.write(act.getString(R.string.app_name).getBytes("UTF-8"));
            dos.writeBytes(end);
            // The info line is written only when it is non-empty; a null info throws, is logged,
            // and makes export return false.
            if (info.equals("") == false) {
                dos.write(info.getBytes("UTF-8"));
                dos.writeBytes(end);
            }

            int i = 0;
            cur.moveToFirst();
            // Rows go out oldest first, at most 100 per upload, each as a dashed line with its
            // date, a version line, the message, and the notes when present.
            while (cur.isAfterLast() == false && i <100) {
                i++;
                String date = cur.getDate("Date", false);
                String data = cur.getStr("Data");
                String notes = cur.getStr("Notes");
                String version = cur.getStr("Version");

                dos.write(("----------" + date).getBytes("UTF-8"));
                dos.writeBytes(end);
                dos.write(("Version Android: " + version).getBytes("UTF-8"));
                dos.writeBytes(end);
                dos.write(data.getBytes("UTF-8"));
                dos.writeBytes(end);
                if (notes.equals("") == false) {
                    dos.write(notes.getBytes("UTF-8"));
                    dos.writeBytes(end);
                }

                cur.moveToNext();
            }
            // end
            dos.writeBytes(end);
            // The closing delimiter is the boundary with two hyphens on both sides; without it the
            // multipart body is unterminated.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + end);

            // Reading the response code sends the request and waits for the reply; only 200 to 299
            // counts as success, and any other code keeps the rows for the next upload.
            int code = connection.getResponseCode();
            connection.getResponseMessage();

            dos.flush();
            dos.close();
            return code >= 200 && code <= 299;
        } catch (Exception e) {
            ArbGlobal.addError(ArbMesActivity.Error001, e);
            return false;
        } finally {
            // Closes the cursor on every path, including the early return for an empty table.
            try {
                if (cur != null)
                    cur.close();
            } catch (Exception e) {}
        }
    }
}
