/*
 * Stores error messages in a local SQL table and uploads them to a web server as one multipart
 * text file. startSetting must run first: it opens the database, creates the MessageSystem table
 * from a raw script when it is missing, and sets the flag that addErrorFile and export check.
 * addErrorFile appends one row per message. uploadInfo calls export, which posts at most 100 rows
 * in ID order. When the server replies with text, uploadInfo deletes the lowest 100 IDs through
 * cleare.
 */
package arb.mhm.arbstandard;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbactivity.ArbMesActivity;
import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbsqlserver.ArbSQLGlobal;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ArbError {
    // <editor-fold defaultstate="expanded" desc="Contsent">
    private static boolean isEnableErrorMes = false;
    /**
     * Opened by startSetting and null until then; addErrorFile and export return early while it is
     * null.
     */
    public static ArbDbSQL con;
    /**
     * Holds the last msg + info passed to addErrorFile. Only the immediately preceding pair is
     * remembered, so the calls A, A store one row while A, B, A store three.
     */
    private static String holdMessageError = "";
    public static String dataBase = "Error04";
    /**
     * Supplies the version name, the app name resource and the context for on-screen messages, so
     * it must be set before any insert or export.
     */
    public static ArbCompatActivity act;
    // </editor-fold >

    // <editor-fold defaultstate="collapsed" desc="Load, Startup">
    public static void startSetting(ArbCompatActivity activity) {
        // act and con are assigned before open is tried, so a failed open leaves con non-null but
        // the enable flag false. This turns every later insert and export into a no-op, and
        // exceptions are logged the same way.
        try {
            act = activity;
            con = new ArbDbSQL(act, dataBase, true);
            if (con.open()) {
                if (!con.checkTableExists("MessageSystem", "MessageSystem")) {
                    con.executeFile(R.raw.arb_tables_error, ArbSQLClass.ConvertFile.None, false);
                }
                ArbGlobal.addMes("EnableErrorFile: True");
                isEnableErrorMes = true;
                return;
            }
        } catch (Exception e) {
            ArbGlobal.addError(ArbMesActivity.Error001, e);
        }
    }

    // </editor-fold >

    // <editor-fold defaultstate="collapsed" desc="Table: Mes">
    private static void cleare() {
        // Removes the rows with the lowest IDs, matching export's ID order and 100-row cap. With
        // 250 rows stored, the first 100 by ID go and 150 wait for the next upload.
        try {
            // the rows that export sent: the first 100
            con.execSQL("delete from MessageSystem where ID in (select ID from MessageSystem order by ID limit 100)");
        } catch (Exception e) {
            ArbGlobal.addError(ArbMesActivity.Error001, e);
        }
    }

    public static void addErrorFile(String msg, String info) {
        if (!isEnableErrorMes) {
            return;
        }
        if (con == null) {
            return;
        }
        try {
            // The hold value is updated before the insert runs, so a pair whose insert fails is
            // still skipped if it is repeated next.
            if (holdMessageError.equals(msg + info)) return;
            holdMessageError = msg + info;
            ArbDbStatement createStmtSQL = con.compileStatement(
                    " insert into " +
                            "MessageSystem " +
                            " (Date, Data, Notes, Version)" +
                            " values (?, ?, ?, ?) ");
            // The bind positions 1 to 4 follow the column list Date, Data, Notes, Version in the
            // insert text.
            createStmtSQL.bindDate(1, ArbGlobal.getDateNowUS());
            createStmtSQL.bindStr(2, msg);
            createStmtSQL.bindStr(3, info);
            createStmtSQL.bindStr(4, ArbGlobal.getVersionName(act));
            createStmtSQL.executeInsert();
            if (ArbDeveloper.isApp) ArbGlobal.showMes(act, msg);
        } catch (Exception e) {
            // Insert failures go only to the plain message log and are not recorded in the table.
            ArbGlobal.addMes(e.getMessage());
            return;
        }
    }

    /**
     * Returns the server's reply, or an empty string when logging is disabled, the table is empty,
     * the upload throws, or the reply code is above 399. Rows are deleted only for a non-empty
     * reply.
     */
    public String uploadInfo(String prefFile, String deviceInfo) {
        try {
            ArbGlobal.addMes("uploadFileInfo: Start");
            String srv_text = export(prefFile, deviceInfo);
            // kept until the server has taken them
            if (!srv_text.equals("")) cleare();
            return srv_text;
        } catch (Exception ex) {
            return "";
        }
    }

    private String export(String prefFile, String deviceInfo) {
        if (!isEnableErrorMes) {
            return "";
        }
        if (con == null) {
            return "";
        }
        String srv_text = "";
        ArbDbCursor cursor = null;
        try {
            cursor = con.rawQuery("select Date, Data, Notes, Version from MessageSystem order by ID");
            ArbGlobal.addMes("uploadFileInfo: CountRow " + cursor.getCountRow());
            // An empty table returns before any connection is opened.
            if (cursor.getCountRow() == 0) {
                return "";
            }
            // Builds a file name from the prefix, the version with dots turned to underscores, and
            // a new GUID. For example, prefix "err" and version "1.2.3" give
            // "err1_2_3_<guid>.txt".
            String name = prefFile + ArbSQLGlobal.getVersionName(act).replace(".", "_") + "_" + ArbSQLGlobal.newGuid() + ".txt";
            // The same path is sent both as the "bill" request header and as the filename of the
            // multipart part.
            final String pathName = "D:\\MyData\\" + name;

            HttpURLConnection httpUrlConnection = null;
            URL url = new URL("https://errors.example/ideas/info/upload_file.php?android=ok");
            final String boundary = "*****";
            final String lineEnd = "\r\n";
            final String twoHyphens = "--";

            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setUseCaches(false);

            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
            httpUrlConnection.setRequestProperty("ENCTYPE", "multipart/form-data");
            httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            httpUrlConnection.setRequestProperty("bill", pathName);

            // Getting the output stream opens the connection, so every request property must be
            // set before this line.
            final DataOutputStream request = new DataOutputStream(httpUrlConnection.getOutputStream());

            // Opens the single form part: a boundary line, a disposition header, then a blank line
            // before the file body.
            request.writeBytes(twoHyphens + boundary + lineEnd);
            request.writeBytes("Content-Disposition: form-data; name=\"bill\";filename=\"" + pathName + "\"" + lineEnd);
            request.writeBytes(lineEnd);
            // UTF-8 byte order mark
            request.write(new byte[]{(byte) 0xef, (byte) 0xbb, (byte) 0xbf});
            // The body starts with the app name, then the device info line when one was given,
            // then one block per stored row.
            request.write(act.getString(R.string.app_name).getBytes("UTF-8"));
            request.writeBytes(lineEnd);
            if (!deviceInfo.equals("")) {
                request.write(deviceInfo.getBytes("UTF-8"));
                request.writeBytes(lineEnd);
            }

            // <editor-fold defaultstate="collapsed" desc="GetTable">
            String Msg = "";
            String Notes = "";
            String version = "";
            String Date = "";
            int i = 0;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                i++;
                // Stops after 100 rows, the same count cleare deletes, so rows beyond the first
                // 100 stay for a later upload.
                if (i > 100) break;
                Date = cursor.getDate("Date", false);
                Msg = cursor.getStr("Data");
                Notes = cursor.getStr("Notes");
                version = cursor.getStr("Version");
                // Each record is written as a dashed date line, a version line, the message, and
                // the notes only when they are non-empty.
                request.write(("----------" + Date).getBytes("UTF-8"));
                request.writeBytes(lineEnd);
                request.write(("Version Android: " + version).getBytes("UTF-8"));
                request.writeBytes(lineEnd);
                request.write(Msg.getBytes("UTF-8"));
                request.writeBytes(lineEnd);
                if (!Notes.equals("")) {
                    request.write(Notes.getBytes("UTF-8"));
                    request.writeBytes(lineEnd);
                }
            }
            // </editor-fold>

            request.writeBytes(lineEnd);
            // The closing boundary carries trailing hyphens, which ends the multipart body.
            request.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            BufferedReader br;
            // Reading the response code completes the request. Codes 100 to 399 read the normal
            // stream, and any other code reads the error stream.
            if (100 <= httpUrlConnection.getResponseCode() && httpUrlConnection.getResponseCode() <= 399) {
                br = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
            } else {
                br = new BufferedReader(new InputStreamReader(httpUrlConnection.getErrorStream()));
            }

            String retLine;
            java.lang.StringBuilder retSrc = new java.lang.StringBuilder();
            while (true) {
                retLine = br.readLine();
                if (retLine == null) {
                    break;
                }
                // Lines are trimmed and joined without separators, so a reply of "ok" then " 12"
                // becomes "ok12".
                retSrc.append(retLine.trim());
            }
            br.close();

            // An error body is read but discarded, so failed uploads return an empty string and
            // leave the rows in place.
            if (httpUrlConnection.getResponseCode() <= 399) srv_text = retSrc.toString();

            request.flush();
            request.close();
            ArbGlobal.addMes("uploadFileInfo: END");
        } catch (Exception ex) {
            // Any exception also returns an empty string, which makes uploadInfo skip the delete.
            ArbGlobal.addError(ArbMesActivity.Error001, ex);
            return "";
        } finally {
            // The cursor is closed on every path, including the early return for an empty table.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ee) {
                }
            }
        }
        return srv_text;
    }
    // </editor-fold>

}
