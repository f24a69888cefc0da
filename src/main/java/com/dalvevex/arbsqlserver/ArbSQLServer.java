/*
 * Runs a TCP server that lets remote clients work with a local database through a text protocol.
 * The constructor only sets the port and a fixed table of 25 client slots. open() starts a
 * background thread that binds the port and loops on accept. Each accepted socket gets a free
 * slot, its own database connection and a reader thread. The reader splits the stream into framed
 * messages of the form id;type;data and dispatches them to query, statement, transaction, image or
 * custom-operation handlers. Every handler answers through sendSocket with the same id. The slot
 * array is shared by the accept thread, all reader threads and the public methods.
 */
package com.dalvevex.arbsqlserver;

import com.dalvevex.arbactivity.ArbCompatActivity;
import com.dalvevex.arbsqlserver.ArbSQLClass.ClientSQL;
import com.dalvevex.arbsqlserver.ArbSQLClass.TConnection;
import com.dalvevex.arbstandard.ArbConvert;
import com.dalvevex.arbstandard.ArbGlobal;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

public class ArbSQLServer {
    /**
     * Client slots: null means free. The accept thread fills a slot, closeSocket empties it, and
     * reader threads and sendOperation read it.
     */
    public ClientSQL[] client;
    public OnGetOperation mOnGetOperation;
    public OnGetImage mOnGetImage;
    public OnClientClose mOnClientClose;
    private ServerSocket serverSocket;

    private ArbCompatActivity act;
    private TConnection typeConnection;
    /**
     * Highest slot index handed out since the last open, or -1 before the first client. Only
     * runCheckClient raises it, so freed slots below it are reused rather than lowering it.
     */
    private int indexClient;
    /**
     * Keeps the accept loop running. Only openServer sets it.
     */
    private boolean isRunServer = false;
    private int portServer = 3309;

    private final String  Error001 = "ErrorServer001";
    private final String  Error002 = "ErrorServer002";
    private final String  Error003 = "ErrorServer003";
    private final String  Error004 = "ErrorServer004";
    private final String  Error008 = "ErrorServer008";
    private final String  Error009 = "ErrorServer009";
    private final String  Error010 = "ErrorServer010";
    private final String  Error011 = "ErrorServer011";
    private final String  Error012 = "ErrorServer012";
    private final String  Error013 = "ErrorServer013";
    private final String  Error014 = "ErrorServer014";
    private final String  Error015 = "ErrorServer015";
    private final String  Error016 = "ErrorServer016";
    private final String  Error017 = "ErrorServer017";
    private final String  Error018 = "ErrorServer018";
    private final String  Error019 = "ErrorServer019";
    private final String  Error020 = "ErrorServer020";
    private final String  Error021 = "ErrorServer021";
    private final String  Error022 = "ErrorServer022";
    private final String  Error023 = "ErrorServer023";
    private final String  Error024 = "ErrorServer024";

    public ArbSQLServer(ArbCompatActivity act, TConnection typeConnection, int portServer) {
        try {
            ArbSQLGlobal.addMes("ArbSQLServer: " + Integer.toString(portServer));
            // A port of 0 keeps the default 3309 instead of asking the system for a free port.
            if (portServer != 0) {this.portServer = portServer;}
            this.act = act;
            this.typeConnection = typeConnection;
            client = new ClientSQL[25];
            indexClient = -1;
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error001, e);
        }
    }

    public void open() {
        try {
            // Returns at once: openServer stays blocked in the accept loop on this new thread for
            // the server's lifetime.
            new Thread() {public void run() { openServer(); }}.start();
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error002, e);
        }
    }

    private void openServer() {
        try {
            ArbSQLGlobal.addMes("openStart: " + Integer.toString(portServer));
            isRunServer = false;
            try {
                // Reopening releases an earlier listening socket first, with a one-second pause
                // before and after the close.
                if (serverSocket != null) {
                    ArbGlobal.sleepThread(1000);
                    if (!serverSocket.isClosed()) {
                        serverSocket.close();
                    }
                    serverSocket = null;
                    ArbGlobal.sleepThread(1000);
                }
            } catch (Exception e) {
                ArbSQLGlobal.addError(Error003, e);
            }
            indexClient = -1;
            serverSocket = new ServerSocket(portServer);
            ArbSQLGlobal.addMes("Open Server: " + Integer.toString(portServer));
            isRunServer = true;
            ArbGlobal.sleepThread(100);
            runCheckClient();
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error004, e);
        }
    }

    private void runCheckClient() {
        try {
            // close() shuts serverSocket, which makes accept throw; the catch below then ends this
            // loop and the thread.
            while (isRunServer) {
                Socket socket = serverSocket.accept();
                String ip = socket.getInetAddress().getHostAddress();
                int idx = -1;
                // Scans slots 0..indexClient and keeps the last free one. For example, with slots
                // 1 and 3 empty, idx ends as 3.
                for (int i = 0; i <= indexClient; i++) {
                    if (client[i] == null) {
                        idx = i;
                    }
                }
                if (idx == -1) {
                    // all slots taken: refuse this client and go on accepting
                    if (indexClient + 1 >= client.length) {
                        socket.close();
                        continue;
                    }
                    // No freed slot below the high-water mark, so a new slot is taken at its end.
                    indexClient++;
                    idx = indexClient;
                }
                ArbSQLGlobal.addMes("Client: " + Integer.toString(idx) + "_" + ip + ":" + Integer.toString(portServer));
                client[idx] = new ClientSQL(socket, ip);
                client[idx].port = portServer;
                // Each client gets its own connection, opened before its reader thread starts, so
                // handlers can use con at once.
                client[idx].con = new ArbDbSQL(act, typeConnection, true);
                client[idx].con.open();
                // Starts the reader thread and returns, so the loop can accept the next client.
                receiveSocket(idx);
            }
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error024, e, false);
        }
    }

    private void receiveSocket(final int index) {
        new Thread() {public void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(client[index].socket.getInputStream()));
                String line = "";
                String newLine = "";
                // readLine drops line terminators, so a frame spread over several lines is joined
                // without its newlines.
                while ((newLine = in.readLine()) != null) {
                    line += newLine;
                    // A frame is complete once the 8-character end marker appears past position 0.
                    // The payload lies between the start marker plus 8 and the end marker, and
                    // text after the end marker is kept for the next line. For example, start
                    // marker + "7;select;SELECT 1" + end marker gives msg "7;select;SELECT 1". At
                    // most one frame is handled per line read.
                    if (line.indexOf("#^&$#@*!") > 0) {
                        int idx = line.indexOf("#$%^&@*!") ;
                        int end = line.indexOf("#^&$#@*!") ;
                        String msg = line.substring(idx + 8, end);
                        receiveData(index, msg);
                        line = line.substring(end + 8, line.length());
                    }
                }
                // The peer closed the stream (readLine returned null), so the slot is released.
                closeSocket(index);
            } catch (Exception e) {
                ArbSQLGlobal.addError(Error022, e, false);
                closeSocket(index);

            }
        }}.start();
    }

    /**
     * Fires the close callback first, while the client's socket and connection are still set. It
     * then closes both and nulls the slot so runCheckClient can reuse it. On an already-empty slot
     * it does nothing.
     */
    private void closeSocket(int i) {
        try {
            if (client[i] != null) {
                setClientClose(client[i]);
                if (client[i].socket != null) {
                    ArbSQLGlobal.addMes("closeSocket: " + Integer.toString(i));
                    client[i].socket.close();
                    client[i].socket = null;
                }
                if (client[i].con != null) {
                    // The transaction flag is only logged; the connection is closed either way.
                    if (client[i].isTransaction) {
                        ArbSQLGlobal.addMes("closeSocket: TransactionEnd");
                    }
                    client[i].con.close();
                }
                client[i] = null;
            }
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error023, e, false);
        }
    }

    private void receiveData(int i, String msg) {
        String idMsg = "";
        try {
            if (client[i] == null || client[i].socket == null) {
                ArbSQLGlobal.addMes("receiveData: null");
                return;
            }
            // Only the first two semicolons are split, so data may contain more of them. If a
            // semicolon is missing, substring throws and the catch replies with an error under
            // whatever idMsg was parsed, possibly empty.
            int idx = msg.indexOf(";");
            idMsg = msg.substring(0, idx).trim();
            msg = msg.substring(idx + 1, msg.length());
            idx = msg.indexOf(";");
            String type = msg.substring(0, idx).trim();
            String data = msg.substring(idx + 1, msg.length());
            // Any type not matched here goes to the custom operation callback.
            if (type.equals("select")) {
                receiveSelect(i, idMsg, data);
            } else if (type.equals("sxec_sql")) {
                receiveExecSQL(i, idMsg, data);
            } else if (type.equals("begin_trans")) {
                receiveBeginTransaction(i, idMsg);
            } else if (type.equals("end_trans")) {
                receiveEndTransaction(i, idMsg);
            } else if (type.equals("successful_trans")) {
                receiveSuccessfulTransaction(i, idMsg);
            } else if (type.equals("statement_execute")) {
                receiveStatementExecute(i, idMsg, data, false);
            } else if (type.equals("statement_execute_insert")) {
                receiveStatementExecute(i, idMsg, data, true);
            } else if (type.equals("image")) {
                receiveImage(i, idMsg, data);
            } else {
                receiveOperation(i, idMsg, type, data);
            }
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error008, e);
            sendError(i, idMsg);
        }
    }

    private void receiveSelect(int i, String idMsg, String data) {
        ArbDbCursor cr = null;
        try {
            // The reply is the column names, each followed by a comma, then ";". After that comes
            // one row per entry, its fields each followed by a comma, closed by ";".
            cr = client[i].con.rawQuery(data);
            int fc = cr.getColumnCount();
            String res = "";
            for (int j = 0; j < fc; j++) {
                res += cr.getColumnName(j) + ",";
            }
            res += ";";
            // count ends as the index of the last row, so -1 for an empty result.
            int count = -1;
            String[] arr = new String[cr.getCountRow()];
            for (cr.moveToFirst(); !cr.isAfterLast(); cr.moveToNext()) {
                count++;
                arr[count] = "";
                for (int j = 0; j < fc; j++) {
                    arr[count] += ArbSQLGlobal.currectString(cr.getStr(j)) + ",";
                }
            }
            // A large result is streamed. A bare start-marker header goes first, then pieces, then
            // the end marker and newline. The reader still sees it as one frame.
            if (count > 1000) {
                sendSocketStr(i, "#$%^&@*!" + idMsg + ";");
                for (int j = 0; j <= count; j++) {
                    // Flushes every 1000 rows. For 2500 rows (count 2499), j=1000 sends the header
                    // plus rows 0..999, j=2000 sends rows 1000..1999, and rows 2000..2499 go with
                    // the end marker.
                    if (j != 0 && j % 1000 == 0) {
                        sendSocketStr(i, res);
                        res = "";
                    }
                    res += arr[j] + ";";
                }
                res += "#^&$#@*!";
                sendSocketStr(i, res + "\n");
            } else {
                // A result of up to 1001 rows goes out as one frame built by sendSocket.
                for (int j = 0; j <= count; j++) {
                    res += arr[j] + ";";
                }
                sendSocket(i, idMsg, res);
            }
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error009, e);
            sendError(i, idMsg);
        } finally {
            // Closes the cursor on both success and failure; errors from closing are ignored.
            if (cr != null) {try { cr.close(); } catch (Exception e) {}}
        }
    }

    private void receiveExecSQL(int i, String idMsg, String data) {
        try {
            client[i].con.execSQL(data);
            sendOK(i, idMsg);
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error010, e);
            sendError(i, idMsg);
        }
    }

    private void receiveBeginTransaction(int i, String idMsg) {
        try {
            // Only the flag changes here; no database call is made.
            client[i].isTransaction = true;
            sendOK(i, idMsg);
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error011, e);
            sendError(i, idMsg);
        }
    }

    private void receiveEndTransaction(int i, String idMsg) {
        try {
            client[i].isTransaction = false;
            sendOK(i, idMsg);
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error012, e);
            sendError(i, idMsg);
        }
    }

    /**
     * Only acknowledges; no database call is made.
     */
    private void receiveSuccessfulTransaction(int i, String idMsg) {
        try {
            sendOK(i, idMsg);
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error013, e);
            sendError(i, idMsg);
        }
    }

    private void receiveStatementExecute(int i, String idMsg, String data, boolean isInsert) {
        int idx = -1;
        ArbDbStatement st = null;
        try {
            // data is the SQL text followed by ";", then one "index,type,value," group per
            // parameter, each ended by ";". For example, "UPDATE t SET a=?, b=?;1,1,5,;2,3,abc,;"
            // binds int 5 at 1 and string abc at 2. The loop stops at the first empty group.
            while (data.indexOf(";") > 0) {
                int idxMsg = data.indexOf(";");
                String group = data.substring(0, idxMsg).trim();
                data = data.substring(idxMsg + 1, data.length());
                idx++;
                // The first group is always compiled as the statement; every later group binds a
                // parameter to it.
                if (idx == 0) {
                    st = client[i].con.compileStatement(group);
                } else {
                    int idxSplit = group.indexOf(",");
                    int index = ArbConvert.StrToInt(group.substring(0, idxSplit).trim());
                    group = group.substring(idxSplit + 1, group.length());
                    idxSplit = group.indexOf(",");
                    int type = ArbConvert.StrToInt(group.substring(0, idxSplit).trim());
                    group = group.substring(idxSplit + 1, group.length());
                    // The value must be followed by a comma; without one, indexOf gives -1 and
                    // substring throws, which is answered as an error.
                    idxSplit = group.indexOf(",");
                    String value = group.substring(0, idxSplit).trim();
                    // Type 1 binds an int, type 2 a double, and any other code binds a string
                    // passed through restoreCurrect.
                    if (type == 1) {
                        st.bindInt(index, ArbConvert.StrToInt(value));
                    } else if (type == 2) {
                        st.bindDouble(index, ArbConvert.StrToDouble(value));
                    } else {
                        st.bindStr(index, ArbSQLGlobal.restoreCurrect(value));
                    }
                }
            }
            // With no group before the first semicolon, st is still null here, the call throws,
            // and the client gets an error reply.
            if (isInsert) {
                st.executeInsert();
            } else {
                st.executeUpdate();
            }
            sendOK(i, idMsg);
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error014, e);
            sendError(i, idMsg);
        }
    }

    private void receiveImage(int i, String idMsg, String data) {
        try {
            // Whatever the image handler returns, "" when none is set, is sent back as the
            // payload.
            sendSocket(i, idMsg, setGetImage(data));
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error015, e);
            sendError(i, idMsg);
        }
    }

    private void receiveOperation(int i, String idMsg, String type, String data) {
        try {
            sendSocket(i, idMsg, setGetOperation(client[i], type, data));
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error016, e);
            sendError(i, idMsg);
        }
    }

    /**
     * "o@k;" and "err@r;" are the fixed status payloads clients receive under their message id.
     */
    private void sendOK(int i, String idMsg) {
        sendSocket(i, idMsg, "o@k;");
    }

    private void sendError(int i, String idMsg) {
        sendSocket(i, idMsg, "err@r;");
    }

    /**
     * Pushes an unrequested message to the first client whose ip matches, under nullGUID as its
     * id. The returned status has no trailing semicolon, unlike sendOK.
     */
    public String sendOperation(String ip, String operation, String data) {
        try {
            int index = -1;
            for (int i = 0; i < client.length; i++) {
                if (client[i] != null && client[i].ip.equals(ip)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                sendSocket(index, ArbSQLGlobal.nullGUID, operation + ";" + data);
                return "o@k";
            } else {
                return "err@r";
            }
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error017, e);
            return "err@r";
        }
    }

    /**
     * Every framed reply is the start marker, idMsg, ";", the payload, the end marker and a
     * newline, encoded as UTF-8. The newline lets the peer's line reader see the frame.
     */
    private void sendSocket(int i, String idMsg, String msg) {
        try {
            if (client[i] == null || client[i].socket == null) {
                ArbSQLGlobal.addMes("receiveData: null");
                return;
            }
            msg = "#$%^&@*!" + idMsg + ";" + msg + "#^&$#@*!";
            msg = msg + "\n";
            DataOutputStream out = new DataOutputStream(client[i].socket.getOutputStream());
            byte[] b = msg.getBytes("UTF-8");
            out.write(b, 0, b.length);
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error017, e);
        }
    }

    /**
     * Writes the text as given, with no markers or newline; receiveSelect adds those itself when
     * streaming.
     */
    private void sendSocketStr(int i, String msg) {
        try {
            if (client[i] == null || client[i].socket == null) {
                ArbSQLGlobal.addMes("receiveData: null");
                return;
            }
            DataOutputStream out = new DataOutputStream(client[i].socket.getOutputStream());
            byte[] b = msg.getBytes("UTF-8");
            out.write(b, 0, b.length);
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error018, e);
        }
    }

    /**
     * Closes every slot, firing the close callback for each occupied one, then the listening
     * socket, which ends the accept loop.
     */
    public void close() {
        try {
            ArbSQLGlobal.addMes("closeServer: " + Integer.toString(portServer));
            for (int i = 0; i < client.length; i++) {
                closeSocket(i);
            }
            serverSocket.close();
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error021, e);
        }
    }

    // OnGetImage

    public interface OnGetImage {
        String onGetImage(String params);
    }

    public void setOnGetImage(OnGetImage handle) {
        mOnGetImage = handle;
    }

    /**
     * Returns "" when no handler is set or the handler throws.
     */
    public String setGetImage(String code) {
        try {
            if (mOnGetImage != null) {
                return mOnGetImage.onGetImage(code);
            } else {
                return "";
            }
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error019, e);
            return "";
        }
    }

    // OnGetOperation

    public interface OnGetOperation {
        String onGetOperation(ClientSQL client, String type, String data);
    }

    public void setOnGetOperation(OnGetOperation handle) {
        mOnGetOperation = handle;
    }

    /**
     * Falls back to "err@r" when no handler is set or it throws; sendSocket then frames that as
     * the reply.
     */
    public String setGetOperation(ClientSQL clientSQL, String type, String data) {
        try {
            if (mOnGetOperation != null) {
                return mOnGetOperation.onGetOperation(clientSQL, type, data);
            } else {
                return "err@r";
            }
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error020, e);
            return "err@r";
        }
    }

    // OnClientClose

    public interface OnClientClose {
        void onClientClose(ClientSQL clientSQL);
    }

    public void setOnClientClose(OnClientClose handle) {
        mOnClientClose = handle;
    }

    /**
     * Called from closeSocket before the client's socket and connection are closed.
     */
    public void setClientClose(ClientSQL clientSQL) {
        try {
            if (mOnClientClose != null) {
                mOnClientClose.onClientClose(clientSQL);
            }
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error020, e);
        }
    }
}
