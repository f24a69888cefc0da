/*
 * Sends SQL and other requests over a TCP socket to a remote server as framed text messages, and
 * matches each reply to its request by a fresh GUID. open() probes the host, connects, and starts
 * a background reader thread. Each request claims one of a fixed set of reply slots, writes its
 * frame, and polls the slot until the reader thread fills it, the connection drops, or the wait
 * runs out. Frames tagged with ArbSQLGlobal.nullGUID are server-initiated operations and go to the
 * OnGetOperation listener. The public query and execute methods turn "err@r" or non-"o@k" replies
 * into exceptions, and the shared isContact flag gates every send.
 */
package com.dalvevex.arbsqlserver;

import android.content.Context;

import com.dalvevex.arbstandard.ArbConvert;
import com.dalvevex.arbstandard.ArbGlobal;
import com.dalvevex.arbstandard.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ArbSQLClient extends ArbSQLClientBase {

    /**
     * Error codes passed to addError or thrown as exception messages, so a failure in the log can
     * be traced back to the step that raised it.
     */
    private final String Error001 = "ErrorClient 001";
    private final String Error003 = "ErrorClient 003";
    private final String Error004 = "ErrorClient 004";
    private final String Error005 = "ErrorClient 005";
    private final String Error006 = "ErrorClient 006";
    private final String Error007 = "ErrorClient 007";
    private final String Error008 = "ErrorClient 008";
    private final String Error009 = "ErrorClient 009";
    private final String Error010 = "ErrorClient 010";
    private final String Error011 = "ErrorClient 011";
    private final String Error012 = "ErrorClient 012";
    private final String Error013 = "ErrorClient 013";
    private final String Error014 = "ErrorClient 014";
    private final String Error015 = "ErrorClient 015";
    private final String Error016 = "ErrorClient 016";
    private final String Error017 = "ErrorClient 017";
    private final String Error018 = "ErrorClient 018";
    private final String Error019 = "ErrorClient 019";
    private final String Error020 = "ErrorClient 020";
    private final String Error021 = "ErrorClient 021";
    private final String Error022 = "ErrorClient 022";
    private final String Error023 = "ErrorClient 023";
    private final String Error024 = "ErrorClient 024";
    private final String Error025 = "ErrorClient 025";
    private final String Error026 = "ErrorClient 026";
    private final String Error027 = "ErrorClient 027";
    private final String Error028 = "ErrorClient 028";
    private final String Error029 = "ErrorClient 029";
    private final String Error030 = "ErrorClient 030";
    private final String Error031 = "ErrorClient 031";
    private final String Error032 = "ErrorClient 032";
    private final String Error033 = "ErrorClient 033";
    private final String Error034 = "ErrorClient 034";
    private final String Error035 = "ErrorClient 035";
    private final String Error036 = "ErrorClient 036";
    private final String Error038 = "ErrorClient 038";

    /**
     * Static, so it changes the reply timeout for every client at once: true allows 100000 polling
     * passes per request, false allows 10000.
     */
    public static boolean isBigSync = true;

    /**
     * Used only as the context for the user-facing disconnect and reconnect messages.
     */
    private Context activity;
    /**
     * Set true once the socket is open and false in closeClient. Waiting senders check it on every
     * pass, so clearing it makes them give up with "err@r".
     */
    public boolean isContact = false;

    /**
     * Used when the constructor receives port 0.
     */
    private int portClient = 3309;
    public boolean isMesError = true;

    private Socket socket;
    private String serverName = "", databaseName = "", userName = "", password = "";

    /**
     * Reply table of 1000 slots. This caps how many requests can wait for replies at the same
     * time; a 1001st concurrent request gets "err@r" with ErrorClient 022.
     */
    private ArbSQLClass.ReceiveData[] receiveData;

    /**
     * Table that isClosed counts rows of to test whether the link still answers queries.
     */
    public String tableCheck = "Users";

    /**
     * Only stores the settings and builds the slots. No connection is made until open() is called.
     */
    public ArbSQLClient(Context activity, String serverName, String databaseName, String userName, String password, int portClient) {
        try {
            if (portClient != 0)
                this.portClient = portClient;

            this.activity = activity;
            this.serverName = serverName;
            this.databaseName = databaseName;
            this.userName = userName;
            this.password = password;

            receiveData = new ArbSQLClass.ReceiveData[1000];
            for (int i = 0; i < receiveData.length; i++)
                receiveData[i] = new ArbSQLClass.ReceiveData();
            clearReceive();
        } catch (Exception ex) {
            addError(Error001, ex);
        }
    }

    /**
     * Resets every slot through ReceiveData.clear(). It runs before each open and on close, so
     * replies from an earlier session cannot be matched.
     */
    public void clearReceive() {
        try {
            for (int i = 0; i < receiveData.length; i++)
                receiveData[i].clear();
        } catch (Exception ex) {
            addError(Error001, ex);
        }
    }

    /**
     * Both helpers log only while isMesError is true, so clearing it silences every addMes and
     * addError call in this class.
     */
    private void addMes(String mes) {
        if (isMesError)
            ArbSQLGlobal.addMes(mes);
    }

    private void addError(String mes, Exception ex) {
        if (isMesError)
            ArbSQLGlobal.addError(mes, ex);
    }

    /**
     * Connects a throwaway socket with a timeout in milliseconds. An unreachable host therefore
     * fails within that time instead of blocking, and the probe socket is closed right away.
     */
    private boolean checkSocket(String serverName, int timeOut) {
        try {
            Socket soc = new Socket();
            soc.connect(new InetSocketAddress(serverName, portClient), timeOut);
            soc.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns false without throwing if the probe fails or the real connection cannot be made. The
     * reader thread starts only after isContact is set.
     */
    public boolean open() {
        addMes("Open Client");
        try {
            clearReceive();
            if (!checkSocket(serverName, 5000))
                return false;
            // This second connection has no timeout of its own; the probe above has already shown
            // that the host answers.
            socket = new Socket(serverName, portClient);
            isContact = true;
            receiveClient();
        } catch (Exception ex) {
            addError(Error001, ex);
            return false;
        }
        return true;
    }

    /**
     * Runs for the lifetime of the socket. When the server closes the stream (readLine returns
     * null) or reading fails, it closes the client, which releases waiting senders through
     * isContact.
     */
    private void receiveClient() {
        Thread tRec = new Thread() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    String line;
                    String mesAll = "";

                    // each message is framed by a start marker and an end marker
                    while ((line = in.readLine()) != null) {
                        // readLine drops line breaks, so a payload that spans several lines is
                        // joined without them.
                        mesAll += line;
                        // Both markers are 8 characters long. For "#$%^&@*!abc;rows#^&$#@*!",
                        // stCmd is 0 and enCmd is 16, so mes is "abc;rows", operation is "abc" and
                        // message is "rows".
                        if (mesAll.indexOf("#^&$#@*!") > 0) {
                            int stCmd = mesAll.indexOf("#$%^&@*!");
                            int enCmd = mesAll.indexOf("#^&$#@*!");
                            String mes = mesAll.substring(stCmd + 8, enCmd);
                            int ie = mes.indexOf(";");
                            String operation = mes.substring(0, ie).trim();
                            String message = mes.substring(ie + 1, mes.length());
                            // A reply carries the GUID of the request that caused it. The null
                            // GUID marks a push from the server, which carries its own "op;text"
                            // payload.
                            if (operation.equals(ArbSQLGlobal.nullGUID))
                                receiveOperation(message);
                            else
                                receiveData(operation, message);
                            // Keeps any text after the end marker, because it may be the start of
                            // the next frame.
                            mesAll = mesAll.substring(enCmd + 8, mesAll.length());
                        }
                    }
                    addMes("receiveClient: Close");
                    closeClient();
                } catch (Exception ex) {
                    // On a read error the user also sees the disconnect message. A normal end of
                    // stream only logs.
                    closeClient();
                    ArbGlobal.addError("ErrorClient 033", ex, false);
                    ArbSQLGlobal.showMesC(activity,R.string.arb_disconnect_server);
                }
            }
        };
        tRec.start();
    }

    /**
     * Safe to call more than once. The OnClientClose listener fires only when a socket was
     * actually open, because socket is set to null here.
     */
    public void closeClient() {
        try {
            isContact = false;
            clearReceive();
            addMes("CloseClient");
            if (socket != null) {
                socket.close();
                socket = null;
                setClientClose();
            }
        } catch (Exception ex) {
            addError(Error003, ex);
        }
    }

    /**
     * Splits "op;text" at the first semicolon and hands both parts to the listener. The listener's
     * return value is not sent back to the server.
     */
    private void receiveOperation(String mes) {
        try {
            int ie = mes.indexOf(";");
            String operation = mes.substring(0, ie).trim();
            String message = mes.substring(ie + 1, mes.length());
            setGetOperation(operation, message);
        } catch (Exception ex) {
            addError(Error016, ex);
        }
    }

    /**
     * Fills the first claimed, still-waiting slot whose GUID matches. A reply whose slot has
     * already been released, for example after a timeout, finds no match and is dropped with a log
     * line.
     */
    private void receiveData(String operation, String mes) {
        try {
            for (int i = 0; i < receiveData.length; i++)
                if (!receiveData[i].isNull && !receiveData[i].isReceive && receiveData[i].operation.equals(operation)) {
                    receiveData[i].data = mes;
                    receiveData[i].isReceive = true;
                    return;
                }
            addMes("------------operation: Error");
        } catch (Exception ex) {
            addError(Error004, ex);
        }
    }

    /**
     * Sends the SQL under the "select" operation. Both "err@r" and an empty reply count as
     * failure; any other text is parsed by ArbCursor as the result set.
     */
    public ArbCursor rawQuery(String sql) throws Exception {
        if (!isContact) {
            addMes("Exception: ErrorClient 028");
            throw new Exception(Error028);
        } else {
            String mes = sendClient("select", sql);

            // An empty reply is rejected here but not in getImage or sendOperation, which return
            // it as is.
            if (mes.equals("err@r") || mes.equals("")) {
                throw new Exception(Error024);
            }

            return (new ArbCursor(mes));
        }
    }

    /**
     * Unlike rawQuery, this returns whatever text the server sends, including an empty string.
     */
    public String getImage(String fileName) throws Exception {
        if (!isContact) {
            addMes("Exception: ErrorClient 029");
            throw new Exception("ErrorClient 029");
        } else {
            String mes = sendClient("image", fileName);

            if (mes.equals("err@r")) {
                addMes("Exception: ErrorClient 023");
                throw new Exception(Error023);
            }
            return mes;
        }
    }

    /**
     * Passes any caller-chosen operation name through. Only the literal "err@r" is treated as
     * failure.
     */
    public String sendOperation(String operation, String message) throws Exception {
        if (!isContact) {
            addMes("Exception: ErrorClient 034");
            throw new Exception("ErrorClient 030");
        } else {
            String mes = sendClient(operation, message);

            if (mes.equals("err@r")) {
                addMes("ErrorClient 038: " + mes);
                throw new Exception(Error038);
            }
            return mes;
        }
    }

    /**
     * Succeeds only when isOk accepts the reply; any other text, including data, throws Error013.
     */
    public boolean sendExecSQL(String sql) throws Exception {
        if (!isContact) {
            addMes("Exception: ErrorClient 034");
            throw new Exception("ErrorClient 034");
        } else {

            String mes = sendClient("sxec_sql", sql);
            if (!isOk(mes)) {
                addMes("ErrorClient 013: " + mes);
                throw new Exception(Error013);
            } else
                return true;
        }
    }

    /**
     * The operation is sent with an empty text part, so the frame body is "begin_trans;". These
     * three methods return false on any failure instead of throwing, and do not check isContact
     * themselves; sendClient does that.
     */
    public boolean beginTransaction() {
        String mes = sendClient("begin_trans;");
        return mes.equals("o@k");
    }

    public boolean endTransaction() {
        String mes = sendClient("end_trans;");
        return mes.equals("o@k");
    }


    public boolean setTransactionSuccessful() {
        String mes = sendClient("successful_trans;");
        return mes.equals("o@k");
    }

    /**
     * Accepts "o@k" or "o@k;" after trimming surrounding whitespace, and rejects null.
     */
    public boolean isOk(String mes) {
        if (mes == null)
            return false;
        try {
            mes = mes.trim();
            if (mes.equals("o@k") || mes.equals("o@k;"))
                return true;
            return false;
        } catch (Exception ex) {
            addError(Error026, ex);
            return false;
        }
    }

    /**
     * The base class version runs first, so an exception it throws stops the call before anything
     * is sent.
     */
    @Override
    public boolean statementExecuteInsert(String sql) throws Exception {
        super.statementExecuteInsert(sql);

        if (!isContact) {
            addMes("Exception: ErrorClient 035");
            throw new Exception("ErrorClient 035");
        } else {
            String mes = sendClient("statement_execute_insert", sql);

            if (!isOk(mes)) {
                addMes("ErrorClient 014: '" + mes + "'");
                throw new Exception(Error014);
            } else {
                return true;
            }
        }
    }

    @Override
    public boolean statementExecute(String sql) throws Exception {
        super.statementExecute(sql);

        if (!isContact) {
            addMes("Exception: ErrorClient 036");
            throw new Exception("ErrorClient 036");
        } else {
            String mes = sendClient("statement_execute", sql);

            if (!isOk(mes)) {
                addMes("ErrorClient 015: " + mes);
                throw new Exception(Error015);
            } else {
                return true;
            }
        }
    }

    /**
     * Joins the operation name and its text with the semicolon that the server side splits on.
     */
    private String sendClient(String message, String text) {
        return sendClient(message + ";" + text);
    }

    /**
     * Blocking request and reply. It returns the reply text or "err@r", never throws, and releases
     * its slot (isNull = true) on every path after claiming one.
     */
    private String sendClient(String message) {
        String mes = "err@r";
        String operation = "";

        int i = -1;
        try {
            operation = ArbSQLGlobal.newGuid();
            if (!isContact) {
                addMes("ErrorClient 027");
                return mes;
            }

            // one sender at a time claims a free slot
            synchronized (receiveData) {
                for (i = 0; i < receiveData.length; i++) {
                    if (receiveData[i].isNull) {
                        break;
                    }
                }
                // no free slot left
                if (i == receiveData.length)
                    i = -1;

                if (i == -1) {
                    addMes("ErrorClient 022");
                    return mes;
                }

                // Only the claim happens under the lock. Once isNull is false no other sender can
                // take the slot, so the remaining fields can be set outside the lock.
                receiveData[i].isNull = false;
            }
            // The GUID must be stored before the frame is written, because the reader thread
            // matches replies against it.
            receiveData[i].isReceive = false;
            receiveData[i].operation = operation;
            receiveData[i].data = mes;

            // The trailing newline ends the line, so the server's line reader can deliver the
            // frame at once.
            mes = "#$%^&@*!" + operation + ";" + message + "#^&$#@*!" + "\n";
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            byte[] data = mes.getBytes("UTF-8");
            out.write(data, 0, data.length);
            int count = 0;
            // This counts polling passes, not milliseconds. Each pass calls sleepThread(1), so the
            // real wait depends on how long that call blocks.
            int timeWait = 100000;
            if (!isBigSync)
                timeWait /= 10;

            boolean er = false;
            try {
                // The reader thread sets isReceive after storing data, so once the loop exits the
                // data field holds the reply.
                while (!receiveData[i].isReceive) {
                    count++;
                    sleepThread(1, message);
                    if (!isContact) {
                        addMes("ErrorClient 018");
                        receiveData[i].isNull = true;
                        return "err@r";
                    }
                    if (count > timeWait) {
                        addMes("ErrorClient 009");
                        receiveData[i].isNull = true;
                        return "err@r";
                    }
                }
            } catch (Exception ex) {
                addError("ErrorClient 005", ex);
                er = true;
            }

            // Reached only if the sleeping loop threw. It keeps polling the same slot without
            // sleeping, under the same limit and disconnect checks.
            if (er) {
                try {
                    count = 0;
                    while (!receiveData[i].isReceive) {
                        count++;
                        if (!isContact) {
                            addMes("ErrorClient 016");
                            receiveData[i].isNull = true;
                            return "err@r";
                        }
                        if (count > timeWait) {
                            addMes("ErrorClient 025");
                            receiveData[i].isNull = true;
                            return "err@r";
                        }
                    }
                } catch (Exception ex) {
                    addError("ErrorClient 017", ex);
                }
            }

            // If the fallback loop also failed, this is still "err@r", the value stored in the
            // slot when it was claimed.
            mes = receiveData[i].data;

            receiveData[i].isNull = true;
        } catch (Exception ex) {
            addError("ErrorClient 006", ex);

            // i stays -1 when the failure happened before a slot was claimed, so no slot that
            // belongs to another sender is released.
            if (i != -1)
                receiveData[i].isNull = true;
            mes = "err@r";
        }
        return mes;
    }

    /**
     * The operation argument is ignored; only the time is passed on.
     */
    private void sleepThread(long time, String operation) {
        ArbGlobal.sleepThread(time);
    }

    /**
     * Treats the table as present if either name exists in sqlite_master. Query failures make
     * getValueSQL return "", so they also give false.
     */
    public boolean checkTableExists(String tableNew, String tableOld) {
        try {
            String tab = getValueSQL("SELECT name FROM sqlite_master WHERE type='table' and (name='" + tableNew + "' or name='" + tableOld + "')", "name", "");
            if (!tab.equals("")) {
                ArbGlobal.addMes(tab + ":Found");
                return true;
            } else {
                ArbGlobal.addMes(tableNew + ":Not Found");
                return false;
            }
        } catch (Exception ex) {
            addError(Error004, ex);
            return false;
        }
    }

    /**
     * Returns def when there are no rows or on any failure, so callers cannot tell an empty result
     * from an error. The cursor is closed on every path.
     */
    public String getValueSQL(String sql, String fieldName, String def)   // بدون ارور در خروجی آن ارور ایجاد نشده است و باید در خود برنامه بررسی شود
    {
        ArbCursor cursor = null;
        try {
            try {
                cursor = rawQuery(sql);
                cursor.moveToFirst();
                if (!cursor.isAfterLast())
                    return cursor.getString(cursor.getColumnIndex(fieldName));
                return def;
            } finally {
                if (cursor != null) cursor.close();
            }
        } catch (Exception ex) {
            addError(Error007, ex);
            addMes(sql);
        }

        return def;
    }

    /**
     * Same lookup as getValueSQL, but errors from rawQuery or the cursor reach the caller. def is
     * returned only for an empty result.
     */
    public String getValueSqlException(String sql, String fieldName, String def) throws Exception
    {
        ArbCursor cursor = null;
        try {
            cursor = rawQuery(sql);
            cursor.moveToFirst();
            if (!cursor.isAfterLast())
                return cursor.getString(cursor.getColumnIndex(fieldName));
            else {
                return def;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
    }


    /**
     * execSQL throws on failure, while execute logs the SQL and returns false.
     */
    public void execSQL(String sql) throws Exception {
        sendExecSQL(sql);
    }

    public boolean execute(String sql) {
        try {
            execSQL(sql);
            return true;
        } catch (Exception ex) {
            addError("ErrorClient 008", ex);
            addMes(sql);
            addMes("-------------------------------------");
            return false;
        }
    }

    /**
     * The statement keeps a reference to this client; nothing is sent until it is executed.
     */
    public ArbStatement compileStatement(String sql) throws Exception {
        return new ArbStatement(this, sql);
    }

    /**
     * Checks that the link still works by running a real query, not just by reading isContact. For
     * example, 5 rows in Users gives "5", which is not below zero, so the client counts as open. A
     * failed query returns the default "-1" and counts as closed.
     */
    private boolean isClosed() {
        try {
            if (!isContact) {
                return true;
            }
            String tab = getValueSQL("select Count(*) as Num from " + tableCheck, "Num", "-1");
            int result = ArbConvert.StrToInt(tab, -1);
            if (result < 0)
                addMes("isClosed: " + Integer.toString(result));

            return result < 0;
        } catch (Exception ex) {
        }
        return true;
    }

    /**
     * Closes and reopens the connection with a pause around the open. It succeeds only if the open
     * worked and a row-count query answers afterwards.
     */
    private boolean reconnect() {
        addMes("Reconnect00");
        boolean result = false;
        try {
            closeClient();
            addMes("Reconnect02");
            sleepThread(1000, "reconnect");
            addMes("Reconnect03");
            result = open();
            addMes("Reconnect04");
            sleepThread(1000, "reconnect");
            addMes("Reconnect05");
        } catch (Exception ex) {
            result = false;
        }

        return result && !isClosed();
    }

    /**
     * Returns true at once while the link answers. Otherwise it tells the user and returns the
     * outcome of one reconnect attempt.
     */
    public boolean checkConnect() {
        try {
            if (isClosed()) {
                ArbSQLGlobal.showMesC(activity,R.string.arb_connect_again);
                addMes("Connect again SQL Client");
                return reconnect();
            } else
                return true;
        } catch (Exception ex) {
            addError(Error011, ex);
            return false;
        }
    }

    /**
     * Receives server-pushed operations on the reader thread, so the handler runs off the caller's
     * thread.
     */
    public OnGetOperation mOnGetOperation;

    public interface OnGetOperation {
        String onGetOperation(String operation, String text);
    }

    public void setOnGetOperation(OnGetOperation onGetOperation) {
        mOnGetOperation = onGetOperation;
    }

    /**
     * Returns "err@r" when no listener is set or the listener throws.
     */
    public String setGetOperation(String operation, String text) {
        try {
            if (mOnGetOperation != null)
                return mOnGetOperation.onGetOperation(operation, text);
            else
                return "err@r";
        } catch (Exception ex) {
            addError(Error020, ex);
        }
        return "err@r";
    }

    /**
     * Fired from closeClient, which may run on the reader thread when the server ends the
     * connection.
     */
    public OnClientClose mOnClientClose;

    public interface OnClientClose {
        void onClientClose();
    }

    public void setOnClientClose(OnClientClose onClientClose) {
        mOnClientClose = onClientClose;
    }

    public void setClientClose() {
        if (mOnClientClose != null) {
            mOnClientClose.onClientClose();
        }
    }

}
