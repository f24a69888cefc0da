/*
 * Sends SQL and control requests to a server over one TCP socket and matches each reply to its
 * request. Every request gets a new GUID and claims a free slot in a fixed 1000-entry array. It
 * writes a framed message and polls its slot every millisecond until the reader thread started by
 * open() fills that slot with the reply carrying the same GUID. Frames tagged with nullGUID are
 * operations started by the server and go to the OnGetOperation listener instead. open() must
 * succeed, setting isContact, before any send; closeClient() ends waits, clears all slots and
 * fires OnClientClose.
 */
package arb.mhm.arbsqlserver;

import android.content.Context;

import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

@SuppressWarnings({"unused", "unchecked", "all"})
public class ArbSQLClient extends ArbSQLClientBase {

    // Static, so it is shared by every client: true allows 100000 one-millisecond polls per
    // request, false allows 10000.
    public static boolean isBigSync = true;
    private Socket socket;
    public boolean isContact = false;
    // Default port, kept when the constructor receives 0.
    private int portClient = 3309;
    // Gates every addMes and addError call in this class; false silences its logging.
    public boolean isMesError = true;
    // Request slots: isNull true marks a free slot, and isReceive is set by the reader thread once
    // a reply arrives; the array also serves as the lock for claiming slots.
    private ArbSQLClass.ReceiveData[] receiveData;

    private String serverName = "";
    private String databaseName = "";
    private String userName = "";
    private String password = "";

    private Context activity;
    // Read timeout in milliseconds, applied to the socket in open().
    public int timeout;

    public ArbSQLClient(Context activity, String serverName, String databaseName, String userName, String password, int portClient, int timeout) {
        try {
            this.timeout = timeout;
            // -1 selects 300000 ms, and any other value of zero or below becomes 30000 ms, so 0
            // and -5 both give 30000.
            if (timeout == -1)
                this.timeout = 300000;
            if (this.timeout <= 0)
                this.timeout = 30000;

            ArbGlobal.addMes("timeout: " + this.timeout);

            if (portClient != 0)
                this.portClient = portClient;

            this.activity = activity;

            this.serverName = serverName;

            this.databaseName = databaseName;
            this.userName = userName;
            this.password = password;

            int i;
            // one slot per pending request
            receiveData = new ArbSQLClass.ReceiveData[1000];
            // Every slot is created up front so that clear() and field reads never hit null; the
            // array length caps how many requests can wait at once.
            for (i = 0; i < receiveData.length; i++) {
                receiveData[i] = new ArbSQLClass.ReceiveData();
            }

            clearReceive();

        } catch (Exception e) {
            addError(Error001, e);
        }
    }

    // Runs on open and close so that a slot left from an earlier connection is not matched to a
    // new reply.
    public void clearReceive() {
        try {
            int i;
            for (i = 0; i < receiveData.length; i++) {
                receiveData[i].clear();
            }
        } catch (Exception e) {
            addError(Error001, e);
        }
    }

    private void addMes(String mes) {
        if (isMesError)
            ArbSQLGlobal.addMes(mes);
    }

    private void addError(String error, Exception ex) {
        if (isMesError)
            ArbSQLGlobal.addError(error, ex);
    }

    // Test connection with a connect timeout, closed at once; any exception, such as a refused or
    // unreachable host, yields false.
    private boolean checkSocket(String host, int timeOut) {
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(host, portClient), timeOut);
            socket.close();
            return true;
        } catch (Exception ex) {

        }
        return false;
    }

    public boolean open() {
        addMes("Open Client");
        try {
            clearReceive();

            if (!checkSocket(serverName, 5000))
                return false;

            // This constructor connects with no explicit timeout, so the 5000 ms probe above
            // bounds the wait when the server is unreachable.
            socket = new Socket(serverName, portClient);

            // With this set, readLine in the reader thread throws once no data arrives for timeout
            // ms, which closes the client through its catch block.
            socket.setSoTimeout(timeout);

            // Set before the reader starts and before any send, because sendClient refuses to send
            // while this is false.
            isContact = true;

            receiveClient();
            return true;
        } catch (Exception e) {
            addError("ErrorClient001", e);
        }
        return false;
    }

    private final String Error001 = "ErrorClient001";

    // Background reader: it appends each line to a buffer, and once an end marker appears it cuts
    // out one frame, dispatches it, and keeps the rest of the buffer.
    private void receiveClient() {
        Thread thread = new Thread() {
            public void run() {
                String received = "";

                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                    String line;

                    while ((line = reader.readLine()) != null) {
                        received += line;

                        // Handles one frame per line read; any further complete frame stays in
                        // received until a later line arrives.
                        if (received.indexOf(ArbSQLConst.socketEnd) > 0) {
                            int start = received.indexOf(ArbSQLConst.socketStart);
                            int end = received.indexOf(ArbSQLConst.socketEnd);
                            String message = received.substring(start + ArbSQLConst.socketStart.length(), end);

                            // The frame body is "id;data", so a body of "ABC;o@k" gives op "ABC"
                            // and data "o@k".
                            int i = message.indexOf(";");
                            String op = message.substring(0, i).trim();
                            String data = message.substring(i + 1, message.length());

                            // nullGUID marks a request from the server; any other id is the GUID
                            // of a pending reply.
                            if (op.equals(ArbSQLGlobal.nullGUID))
                                receiveOperation(data);
                            else
                                receiveData(op, data);

                            // Removes the consumed frame, including its end marker, so that the
                            // next search starts at the following frame.
                            received = received.substring(end + ArbSQLConst.socketEnd.length(), received.length());
                        }
                    }

                    // readLine returns null when the server closes the stream.
                    addMes("receiveClient: Close");
                    closeClient();

                    reader.close();
                    return;
                } catch (Exception ex) {
                    closeClient();
                    ArbGlobal.addError(Error033, ex, false);
                    ArbSQLGlobal.showMesC(activity, R.string.arb_disconnect_server);
                    return;
                }
            }
        };
        thread.start();
    }

    // isContact is cleared first so that senders polling in sendClient give up on their next
    // check; the listener fires only when a socket existed, so a second call does not notify
    // again.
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
        } catch (Exception e) {
            addError(Error003, e);
        }
    }

    private final String Error003 = "ErrorClient003";
    private final String Error004 = "ErrorClient004";
    private final String Error005 = "ErrorClient005";
    private final String Error006 = "ErrorClient006";
    private final String Error009 = "ErrorClient009";
    private final String Error013 = "ErrorClient013";
    private final String Error014 = "ErrorClient014";
    private final String Error015 = "ErrorClient015";
    private final String Error016 = "ErrorClient016";
    private final String Error017 = "ErrorClient017";
    private final String Error018 = "ErrorClient018";
    private final String Error022 = "ErrorClient022";
    private final String Error023 = "ErrorClient023";
    private final String Error024 = "ErrorClient024";
    private final String Error025 = "ErrorClient025";
    private final String Error026 = "ErrorClient026";
    private final String Error027 = "ErrorClient027";
    private final String Error028 = "ErrorClient028";
    private final String Error029 = "ErrorClient029";
    private final String Error030 = "ErrorClient030";
    private final String Error033 = "ErrorClient033";
    private final String Error034 = "ErrorClient034";
    private final String Error035 = "ErrorClient035";
    private final String Error036 = "ErrorClient036";
    private final String Error038 = "ErrorClient038";

    // Data is "operationId;payload"; the listener's return value is discarded here, and data
    // without ';' makes substring throw, which is logged as Error016.
    private void receiveOperation(String data) {
        try {
            int i;
            String op;
            i = data.indexOf(";");
            op = data.substring(0, i).trim();
            data = data.substring(i + 1, data.length());

            setGetOperation(op, data);

        } catch (Exception e) {
            addError(Error016, e);
        }
    }

    // Fills the first occupied, unanswered slot with the same GUID; a reply whose slot was already
    // freed, for example after a timeout, is logged and dropped.
    private void receiveData(String op, String data) {
        try {
            int i;
            for (i = 0; i < receiveData.length; i++) {
                if (!receiveData[i].isNull) {
                    if (!receiveData[i].isReceive) {
                        if (receiveData[i].operation.equals(op)) {
                            // data is stored before isReceive is set because the sender reads data
                            // as soon as it sees isReceive.
                            receiveData[i].data = data;
                            receiveData[i].isReceive = true;
                            return;
                        }
                    }
                }
            }
            addMes("------------operation: Error");
        } catch (Exception e) {
            addError(Error004, e);
        }
    }

    // Throws when not connected, or when the reply is the error sentinel or empty; otherwise the
    // reply text is wrapped in an ArbCursor.
    public ArbCursor rawQuery(String sql) throws Exception {
        String data;
        if (!isContact) {
            addMes("Exception: ErrorClient028");
            throw new Exception(Error028);
        }
        data = sendClient(ArbSQLConst.socketSelect, sql);
        if (data.equals(ArbSQLConst.socketError) || data.equals("")) {
            throw new Exception(Error024);
        }
        return new ArbCursor(data);

    }

    // Unlike rawQuery, an empty reply is returned rather than rejected.
    public String getImage(String DBName) throws Exception {
        String data;
        if (!isContact) {
            addMes("Exception: ErrorClient029");
            throw new Exception(Error029);
        }
        data = sendClient(ArbSQLConst.socketImage, DBName);
        if (data.equals(ArbSQLConst.socketError)) {
            addMes("Exception: ErrorClient023");
            throw new Exception(Error023);
        }
        return data;
    }

    public String sendOperation(String op, String data) throws Exception {
        if (!isContact) {
            addMes("Exception: ErrorClient034");
            throw new Exception(Error030);
        }
        String mes = sendClient(op, data);
        if (mes.equals(ArbSQLConst.socketError)) {
            addMes("ErrorClient038: " + mes);
            throw new Exception(Error038);
        }
        return mes;
    }

    // Returns true only for a reply that isOk accepts; any other reply, the error sentinel
    // included, throws Error013.
    public boolean sendExecSQL(String sql) throws Exception {
        String mes;
        if (!isContact) {
            addMes("Exception: ErrorClient034");
            throw new Exception(Error034);
        }
        mes = sendClient(ArbSQLConst.socketExecSQL, sql);
        if (isOk(mes))
            return true;
        addMes("ErrorClient013: " + mes);
        throw new Exception(Error013);
    }

    // Sends the command with an empty payload; when not connected, sendClient returns the error
    // sentinel, so these methods return false instead of throwing.
    public boolean beginTransaction() {
        return (sendClient(ArbSQLConst.socketBeginTransaction + ";").equals(ArbSQLConst.socketOK));
    }

    public boolean endTransaction() {
        return (sendClient(ArbSQLConst.socketEndTransaction + ";").equals(ArbSQLConst.socketOK));
    }

    public boolean setTransactionSuccessful() {
        return (sendClient(ArbSQLConst.socketSuccessfulTransaction + ";").equals(ArbSQLConst.socketOK));
    }

    // Accepts "o@k" or "o@k;" after trimming, so " o@k; " passes; null gives false.
    public boolean isOk(String data) {
        if (data == null)
            return false;
        try {
            String st = data.trim();
            return st.equals(ArbSQLConst.socketOK) || st.equals(ArbSQLConst.socketOK + ";");
        } catch (Exception ex) {
            addError(Error026, ex);
            return false;
        }
    }

    @Override
    public boolean statementExecuteInsert(String sql) throws Exception {
        // The base implementation returns true and does nothing else; its result is ignored.
        super.statementExecuteInsert(sql);
        String mes;
        if (!isContact) {
            addMes("Exception: ErrorClient035");
            throw new Exception(Error035);
        }
        mes = sendClient(ArbSQLConst.socketStatementExecuteInsert, sql);
        if (isOk(mes))
            return true;
        addMes("ErrorClient014: '" + mes + "'");
        throw new Exception(Error014);
    }

    @Override
    public boolean statementExecute(String sql) throws Exception {
        super.statementExecute(sql);
        String mes;
        if (!isContact) {
            addMes("Exception: ErrorClient036");
            throw new Exception(Error036);
        }
        mes = sendClient(ArbSQLConst.socketStatementExecute, sql);
        if (isOk(mes))
            return true;
        addMes("ErrorClient015: " + mes);
        throw new Exception(Error015);
    }

    // Joins the command and its payload with ';', so (select, SQL) becomes "select;SQL".
    private String sendClient(String operation, String data) {
        return sendClient(operation + ";" + data);
    }

    private String sendClient(String data) {
        int i = -1;
        try {
            int j;

            // The GUID is the key the reader thread uses to route the reply back to this call.
            String operation = ArbSQLGlobal.newGuid();

            if (!isContact) {
                addMes(Error027);
                return ArbSQLConst.socketError;
            }

            // one sender at a time claims a free slot
            synchronized (receiveData) {
                for (j = 0; j < receiveData.length; j++) {
                    if (receiveData[j].isNull) {
                        i = j;
                        break;
                    }
                }

                if (i == -1) {
                    addMes(Error022);
                    return ArbSQLConst.socketError;
                }

                // The slot is marked taken inside the lock so that two senders cannot claim it;
                // the remaining fields are set outside because the slot now belongs to this call.
                receiveData[i].isNull = false;
            }
            receiveData[i].isReceive = false;
            receiveData[i].operation = operation;
            // Preset to the error sentinel so that any path reaching the read below without a
            // reply returns an error.
            receiveData[i].data = ArbSQLConst.socketError;

            // For a query the frame reads start marker, GUID, ";select;", the SQL, end marker,
            // newline.
            String message = ArbSQLConst.socketStart + operation + ";" + data + ArbSQLConst.socketEnd + "\n";

            DataOutputStream stream = new DataOutputStream(socket.getOutputStream());
            byte[] buffer = message.getBytes("UTF-8");
            stream.write(buffer, 0, buffer.length);

            // number of 1 ms polls to wait for the answer
            int count;
            // About 10 s of 1 ms polls when false and about 100 s when true, plus the time each
            // sleep overruns.
            if (!isBigSync) count = 10 * 1000;
            else count = 10 * 10000;

            int waited = 0;
            try {
                // Every early return frees the slot by setting isNull; a closed connection or an
                // exhausted poll count ends the wait with the error sentinel.
                while (!receiveData[i].isReceive) {
                    waited++;
                    sleepThread(1, data);
                    if (!isContact) {
                        addMes(Error018);
                        receiveData[i].isNull = true;
                        return ArbSQLConst.socketError;
                    }
                    if (waited > count) {
                        addMes(Error009);
                        receiveData[i].isNull = true;
                        return ArbSQLConst.socketError;
                    }
                }
            } catch (Exception tempEx) {
                addError(Error005, tempEx);
                try {
                    waited = 0;
                    while (!receiveData[i].isReceive) {
                        waited++;
                        if (!isContact) {
                            addMes(Error016);
                            receiveData[i].isNull = true;
                            return ArbSQLConst.socketError;
                        }
                        if (waited > count) {
                            addMes(Error025);
                            receiveData[i].isNull = true;
                            return ArbSQLConst.socketError;
                        }
                    }
                } catch (Exception tempEx1) {
                    addError(Error017, tempEx1);
                }
            }

            // The answer is read before the slot is freed, because once isNull is true another
            // sender may claim the slot and overwrite data.
            String answer = receiveData[i].data;
            receiveData[i].isNull = true;
            return answer;
        } catch (Exception te) {
            addError(Error006, te);
            if (i != -1) {
                receiveData[i].isNull = true;
            }
        }
        return ArbSQLConst.socketError;
    }

    private void sleepThread(long time, String meg) {
        ArbGlobal.sleepThread(time);
    }

    public void execSQL(String sql) throws Exception {
        sendExecSQL(sql);
    }

    public ArbStatement compileStatement(String sql) throws Exception {
        return (new ArbStatement(this, sql));
    }

    // Callback for server-initiated operations, given the operation id and its payload.
    public interface OnGetOperation {
        String onGetOperation(String oper, String data);
    }

    public OnGetOperation mOnGetOperation;

    public void setOnGetOperation(OnGetOperation listener) {
        mOnGetOperation = listener;
    }

    private final String Error020 = "ErrorClient020";

    // Returns the listener's result, or the error sentinel when no listener is set or the listener
    // throws.
    public String setGetOperation(String idOperation, String data) {
        try {
            if (mOnGetOperation != null)
                return mOnGetOperation.onGetOperation(idOperation, data);
        } catch (Exception ex) {
            addError(Error020, ex);
        }
        return ArbSQLConst.socketError;
    }

    public interface OnClientClose {
        void onClientClose();
    }

    public OnClientClose mOnClientClose;

    public void setOnClientClose(OnClientClose listener) {
        mOnClientClose = listener;
    }

    public void setClientClose() {
        if (mOnClientClose != null)
            mOnClientClose.onClientClose();
    }

    // Reports closed whenever isContact is false, including before the first open().
    public boolean isClosed() {
        return !isContact;
    }

    // Delegates to open(), which clears all slots and starts a new socket and reader thread.
    public boolean reconnect() {
        return open();
    }
}
