/*
 * Runs a TCP server that gives each connecting client its own database connection and answers
 * framed text requests over the socket. open starts a background thread that binds the port and
 * loops on accept. Each accepted client gets a slot in the client array and a reader thread, which
 * splits the incoming stream into messages and hands each one to receiveData. receiveData
 * dispatches on the command word to the select, exec, statement, image or custom-operation
 * handlers. Every reply is framed with the same start and end markers, the request's message id
 * and a trailing newline. Embedding code supplies image lookup, custom operations and client-close
 * handling through three listener interfaces.
 */
package arb.mhm.arbsqlserver;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The client array is the shared state. The accept thread fills slots, each reader thread empties
 * its own slot on disconnect, and sendOperation and close read the array from whatever thread
 * calls them.
 */
public class ArbSQLServer {

    /**
     * These codes are passed to ArbSQLGlobal.addError to tell which method caught an exception.
     * Error017 is shared by sendOperation and sendSocket, and Error020 by the operation and
     * client-close wrappers.
     */
    private final String Error001 = "ErrorServer001";
    private final String Error002 = "ErrorServer002";
    private final String Error003 = "ErrorServer003";
    private final String Error004 = "ErrorServer004";
    private final String Error008 = "ErrorServer008";
    private final String Error009 = "ErrorServer009";
    private final String Error010 = "ErrorServer010";
    private final String Error011 = "ErrorServer011";
    private final String Error012 = "ErrorServer012";
    private final String Error013 = "ErrorServer013";
    private final String Error014 = "ErrorServer014";
    private final String Error015 = "ErrorServer015";
    private final String Error016 = "ErrorServer016";
    private final String Error017 = "ErrorServer017";
    private final String Error018 = "ErrorServer018";
    private final String Error019 = "ErrorServer019";
    private final String Error020 = "ErrorServer020";
    private final String Error021 = "ErrorServer021";
    private final String Error022 = "ErrorServer022";
    private final String Error023 = "ErrorServer023";
    private final String Error024 = "ErrorServer024";

    private ArbCompatActivity act;
    private ArbSQLClass.TConnection typeConnection;

    private ServerSocket serverSocket;

    private boolean isRunServer = false;
    /**
     * Used only when the constructor is given port 0.
     */
    private int portServer = 3309;

    /**
     * There are 25 fixed slots, and a null entry marks a free one. A slot is set by the accept
     * loop and cleared only by closeSocket.
     */
    public ArbSQLClass.ClientSQL[] client;
    /**
     * Holds the highest slot index handed out since the last openServer, or -1 when none has been.
     * The free-slot search never looks past it.
     */
    private int indexClient;

    /**
     * Nothing is bound here; the socket is only opened by open. Any port other than 0 replaces the
     * default.
     */
    public ArbSQLServer(ArbCompatActivity vact, ArbSQLClass.TConnection vtypeConnection, int vport){
        try{
            ArbSQLGlobal.addMes("ArbSQLServer: " + Integer.toString(vport));
            if (vport != 0)
                portServer = vport;
            act = vact;
            typeConnection = vtypeConnection;
            client = new ArbSQLClass.ClientSQL[25];
            indexClient = -1;
        } catch (Exception e){
            ArbSQLGlobal.addError(Error001, e);
        }
    }
    /**
     * Returns at once, because binding and accepting run on a new thread. A bind failure therefore
     * reaches only addError with Error004, not the caller.
     */
    public void open(){
        try {
            new Thread() {
                public void run() {
                    openServer();
                }
            }.start();
        } catch (Exception e){
            ArbSQLGlobal.addError(Error002, e);
        }
    }
    /**
     * Can be called again to restart. Any previous server socket is closed with a one-second pause
     * before and after, and the slot counter is reset before the new socket is bound. The method
     * then stays inside runCheckClient until the accept loop ends.
     */
    private void openServer(){
        try {
            ArbSQLGlobal.addMes("openStart: " + Integer.toString(portServer));
            isRunServer = false;
            try {
                if (serverSocket != null){
                    ArbGlobal.sleepThread(1000);
                    if (!serverSocket.isClosed())
                        serverSocket.close();
                    serverSocket = null;
                    ArbGlobal.sleepThread(1000);
                }
            } catch (Exception e){
                ArbSQLGlobal.addError(Error003, e);
            }

            // The next client goes to slot 0. Entries already in the array are not cleared here.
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
    /**
     * Blocks in accept on the thread started by open. Any exception ends the loop for good and is
     * logged with Error024, including the one accept throws once close has closed the server
     * socket.
     */
    private void runCheckClient(){
        try {
            while (isRunServer) {
                Socket clientSocket = serverSocket.accept();
                String ip = clientSocket.getInetAddress().getHostAddress();
                int i;
                int indx = -1;
                // reuse the last free slot, otherwise append a new one
                for (i = 0; i <= indexClient; i++)
                    if (client[i] == null)
                        indx = i;
                // For example, with indexClient 3 and slots 1 and 2 null, indx ends as 2. With no
                // null slot indx stays -1, and slot 4 is appended if the array has room.
                if (indx == -1) {
                    // all slots taken: refuse this client and go on accepting
                    if (indexClient + 1 >= client.length) {
                        clientSocket.close();
                        continue;
                    }
                    indexClient++;
                    indx = indexClient;
                }
                ArbSQLGlobal.addMes("Client: " + Integer.toString(indx) + "_" + ip + ":" + Integer.toString(portServer));
                client[indx] = new ArbSQLClass.ClientSQL(clientSocket, ip);
                client[indx].port = portServer;
                // Each client gets its own ArbDbSQL connection, opened here on the accept thread
                // before its reader starts. A slow open therefore delays accepting the next
                // client.
                client[indx].con = new ArbDbSQL(act, typeConnection, true);
                client[indx].con.open();
                // The reader runs on its own thread, so the loop goes straight back to accept.
                receiveSocket(indx);
            }
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error024, e, false);
        }
    }
    /**
     * Lines are joined without their line breaks, so one message may span several lines. Once the
     * end marker is found past position 0, one message is handled and the text after it is kept
     * for the next, so at most one message is taken per line read. End of stream or a read failure
     * closes the slot through closeSocket.
     */
    private void receiveSocket(final int index){
        new Thread() {
            public void run() {
                try{
                    BufferedReader reader = new BufferedReader(new InputStreamReader(client[index].socket.getInputStream()));
                    String received = "";
                    String line;
                    while ((line = reader.readLine()) != null) {
                        received = received + line;
                        // a message is framed between a start marker and an end marker
                        if (received.indexOf(ArbSQLConst.socketEnd) > 0){
                            int start = received.indexOf(ArbSQLConst.socketStart);
                            int end = received.indexOf(ArbSQLConst.socketEnd);
                            // The message runs from 8 characters past the start marker's position
                            // up to the end marker. For example, with the start at 0 and the end
                            // at 20, this is received.substring(8, 20).
                            String message = received.substring(start + 8, end);
                            receiveData(index, message);
                            received = received.substring(end + 8, received.length());
                        }
                    }
                    closeSocket(index);
                    reader.close();
                } catch (Exception e){
                    ArbSQLGlobal.addError(Error022, e, false);
                    closeSocket(index);
                }
            }
        }.start();
    }
    /**
     * The close listener runs first, while the client's socket and connection are still set. The
     * slot is then nulled so the accept loop can reuse it. A null slot makes the call do nothing,
     * which lets close call it for every index.
     */
    private void closeSocket(int index){
        try {
            if (client[index] != null){
                setClientClose(client[index]);
                if (client[index].socket != null){
                    ArbSQLGlobal.addMes("closeSocket: " + Integer.toString(index));
                    client[index].socket.close();
                    client[index].socket = null;
                }
                if (client[index].con != null) {
                    // isTransaction only adds a log line here; the connection is closed the same
                    // way either way.
                    if (client[index].isTransaction){
                        ArbSQLGlobal.addMes("closeSocket: TransactionEnd");
                    }
                    client[index].con.close();
                }
                client[index] = null;
            }
        } catch (Exception e){
            ArbSQLGlobal.addError(Error023, e, false);
        }
    }
    /**
     * Expects id, command and payload separated by semicolons, and the payload may itself contain
     * semicolons. For example, "42;X;a;b" gives id "42", command "X" and payload "a;b". If a
     * semicolon is missing, substring throws and an error reply is sent; the id is empty when the
     * first semicolon is the missing one.
     */
    private void receiveData(final int index, String message){
        String messageId = "";
        try {
            if (client[index] != null && client[index].socket != null) {
                int pos = message.indexOf(";");
                messageId = message.substring(0, pos).trim();
                String command = message.substring(pos + 1, message.length());
                pos = command.indexOf(";");
                String cmd = command.substring(0, pos).trim();
                String echo = command.substring(pos + 1, command.length());
                if (cmd.equals(ArbSQLConst.socketSelect)){
                    receiveSelect(index, messageId, echo);
                } else if (cmd.equals(ArbSQLConst.socketExecSQL)) {
                    receiveExecSQL(index, messageId, echo);
                } else if (cmd.equals(ArbSQLConst.socketBeginTransaction)) {
                    receiveBeginTransaction(index, messageId);
                } else if (cmd.equals(ArbSQLConst.socketEndTransaction)) {
                    receiveEndTransaction(index, messageId);
                } else if (cmd.equals(ArbSQLConst.socketSuccessfulTransaction)) {
                    receiveSuccessfulTransaction(index, messageId);
                } else if (cmd.equals(ArbSQLConst.socketStatementExecute)) {
                    receiveStatementExecute(index, messageId, echo, false);
                } else if (cmd.equals(ArbSQLConst.socketStatementExecuteInsert)) {
                    receiveStatementExecute(index, messageId, echo, true);
                } else if (cmd.equals(ArbSQLConst.socketImage)) {
                    receiveImage(index, messageId, echo);
                } else {
                    // Any unmatched command goes to the operation listener, whose answer is sent
                    // back as the reply payload.
                    receiveOperation(index, messageId, cmd, echo);
                }
            } else {
                ArbSQLGlobal.addMes("receiveData: null");
            }
        } catch (Exception e){
            ArbSQLGlobal.addError(Error008, e);
            sendError(index, messageId);
        }
    }
    /**
     * The reply starts with the column names, each followed by a comma, then a semicolon. Each row
     * follows as its values passed through currectString, each followed by a comma, with a
     * semicolon closing the row. For example, columns a,b and rows (1,x),(2,y) give
     * "a,b,;1,x,;2,y,;" before framing, assuming currectString leaves these values as they are.
     * With no rows only the header is sent.
     */
    private void receiveSelect(final int index, String messageId, String echo){
        ArbDbCursor cr = null;
        try {
            cr = client[index].con.rawQuery(echo);
            int ncol = cr.getColumnCount();
            String s = "";
            // Ends as the row count minus one, the index of the last row filled.
            int x = -1;
            for (int i = 0; i < ncol; i++)
                s = s + cr.getColumnName(i) + ",";
            s = s + ";";
            String[] sRes = new String[cr.getCountRow()];
            cr.moveToFirst();
            while (!cr.isAfterLast()) {
                x++;
                sRes[x] = "";
                for (int i = 0; i < ncol; i++)
                    sRes[x] = sRes[x] + ArbSQLGlobal.currectString(cr.getStr(i)) + ",";
                cr.moveToNext();
            }
            // Above 1001 rows the reply is written in pieces with sendSocketStr, which adds no
            // framing. So the start marker and id go first, and the end marker and newline go only
            // with the last piece. For example, with 2500 rows (x 2499): the header and rows 0–999
            // go at i 1000, rows 1000–1999 at i 2000, then rows 2000–2499 with the end marker.
            if (x > 1000){
                // large results are sent in chunks of 1000 rows
                sendSocketStr(index, ArbSQLConst.socketStart + messageId + ";");
                for (int i = 0; i <= x; i++) {
                    if (i != 0 && i % 1000 == 0) {
                        sendSocketStr(index, s);
                        s = "";
                    }
                    s = s + sRes[i] + ";";
                }
                s = s + ArbSQLConst.socketEnd;
                sendSocketStr(index, s + "\n");
            } else {
                for (int i = 0; i <= x; i++)
                    s = s + sRes[i] + ";";
                sendSocket(index, messageId, s);
            }
        } catch (Exception e){
            ArbSQLGlobal.addError(Error009, e);
            sendError(index, messageId);
        } finally {
            // The cursor is closed on success and failure alike, and a failing close is ignored.
            if (cr != null)
                try {
                    cr.close();
                } catch (Exception e){}
        }
    }
    /**
     * Runs the payload as one SQL statement on this client's own connection; only OK or error is
     * replied.
     */
    private void receiveExecSQL(final int index, String messageId, String echo){
        try {
            client[index].con.execSQL(echo);
            sendOK(index, messageId);
        } catch (Exception e){
            ArbSQLGlobal.addError(Error010, e);
            sendError(index, messageId);
        }
    }
    /**
     * Begin and end only set the client's flag and reply OK; neither makes any call on the
     * connection.
     */
    private void receiveBeginTransaction(final int index, String messageId){
        try {
            client[index].isTransaction = true;
            sendOK(index, messageId);
        } catch (Exception e){
            ArbSQLGlobal.addError(Error011, e);
            sendError(index, messageId);
        }
    }
    private void receiveEndTransaction(final int index, String messageId){
        try {
            client[index].isTransaction = false;
            sendOK(index, messageId);
        } catch (Exception e){
            ArbSQLGlobal.addError(Error012, e);
            sendError(index, messageId);
        }
    }
    /**
     * Replies OK without touching the connection or the transaction flag.
     */
    private void receiveSuccessfulTransaction(final int index, String messageId){
        try {
            sendOK(index, messageId);
        } catch (Exception e){
            ArbSQLGlobal.addError(Error013, e);
            sendError(index, messageId);
        }
    }
    /**
     * After the first entry, each binding is "index,type,value,". Type 1 binds an int, type 2 a
     * double, and any other type a string passed through restoreCurrect. For example, "update t
     * set a=? where b=?;1,1,5,;2,0,k,;" binds 5 to index 1 and "k" to index 2. The value must end
     * with a comma. Text after the last semicolon is ignored, and an empty entry stops the loop
     * because indexOf then returns 0. Only OK or error is replied.
     */
    private void receiveStatementExecute(final int index, String messageId, String echo, boolean isInsert){
        ArbDbStatement st = null;
        try {
            int x = -1;
            // first entry is the SQL, the rest are "index,type,value," bindings
            while (echo.indexOf(";") > 0){
                int pos = echo.indexOf(";");
                String entry = echo.substring(0, pos).trim();
                echo = echo.substring(pos + 1, echo.length());
                x++;
                if (x == 0){
                    st = client[index].con.compileStatement(entry);
                } else {
                    pos = entry.indexOf(",");
                    int bindIndex = ArbConvert.StrToInt(entry.substring(0, pos).trim());
                    entry = entry.substring(pos + 1, entry.length());
                    pos = entry.indexOf(",");
                    int bindType = ArbConvert.StrToInt(entry.substring(0, pos).trim());
                    entry = entry.substring(pos + 1, entry.length());
                    pos = entry.indexOf(",");
                    entry = entry.substring(0, pos).trim();
                    if (bindType == 1){
                        st.bindInt(bindIndex, ArbConvert.StrToInt(entry));
                    } else if (bindType == 2){
                        st.bindDouble(bindIndex, ArbConvert.StrToDouble(entry));
                    } else {
                        st.bindStr(bindIndex, ArbSQLGlobal.restoreCurrect(entry));
                    }
                }
            }
            if (isInsert) {
                st.executeInsert();
            } else {
                st.executeUpdate();
            }
            sendOK(index, messageId);
        } catch (Exception e){
            ArbSQLGlobal.addError(Error014, e);
            sendError(index, messageId);
        }
    }
    /**
     * Treats the payload as an image name. The listener's string is sent as the reply, or an empty
     * one when no listener is set.
     */
    private void receiveImage(final int index, String messageId, String echo){
        try {
            String imgBase64 = setGetImage(echo);
            sendSocket(index, messageId, imgBase64);
        } catch (Exception e){
            ArbSQLGlobal.addError(Error015, e);
            sendError(index, messageId);
        }
    }
    private void receiveOperation(final int index, String messageId, String cmd, String echo){
        try {
            String answer = setGetOperation(client[index], cmd, echo);
            sendSocket(index, messageId, answer);
        } catch (Exception e){
            ArbSQLGlobal.addError(Error016, e);
            sendError(index, messageId);
        }
    }
    /**
     * OK and error replies are framed like any other, with the payload followed by a semicolon.
     */
    private void sendOK(final int index, String messageId){
        sendSocket(index, messageId, ArbSQLConst.socketOK + ";");
    }
    private void sendError(final int index, String messageId){
        sendSocket(index, messageId, ArbSQLConst.socketError + ";");
    }
    /**
     * Pushes an unrequested message, framed with ArbSQLGlobal.nullGUID as its id, to the first
     * slot whose ip matches. It returns socketOK once a client is found, since sendSocket logs a
     * failed write instead of throwing. It returns socketError when no client has that ip.
     */
    public String sendOperation(String ip, String cmd, String echo){
        try {
            int indx = -1;
            for (int i = 0; i < client.length; i++)
                if (client[i] != null && client[i].ip.equals(ip)){
                    indx = i;
                    break;
                }
            if (indx != -1)
                sendSocket(indx, ArbSQLGlobal.nullGUID, cmd + ";" + echo);
            else
                return ArbSQLConst.socketError;
            return ArbSQLConst.socketOK;
        } catch (Exception e){
            ArbSQLGlobal.addError(Error017, e);
            return ArbSQLConst.socketError;
        }
    }
    /**
     * Writes the start marker, id, semicolon, payload, end marker and a newline as UTF-8. A new
     * DataOutputStream is wrapped around the socket stream on each call. A missing slot or socket
     * is only logged.
     */
    private void sendSocket(final int index, String messageId, String str){
        try {
            if (client[index] != null && client[index].socket != null) {
                str = ArbSQLConst.socketStart + messageId + ";" + str + ArbSQLConst.socketEnd;
                str = str + "\n";
                DataOutputStream out = new DataOutputStream(client[index].socket.getOutputStream());
                byte[] buf = str.getBytes("UTF-8");
                out.write(buf, 0, buf.length);
            } else{
                ArbSQLGlobal.addMes("receiveData: null");
            }
        } catch (Exception e){
            ArbSQLGlobal.addError(Error017, e);
        }
    }
    /**
     * Writes the text as UTF-8 with no framing or newline added, so the caller must supply the
     * markers.
     */
    private void sendSocketStr(final int index, String str){
        try {
            if (client[index] != null && client[index].socket != null) {
                DataOutputStream out = new DataOutputStream(client[index].socket.getOutputStream());
                byte[] buf = str.getBytes("UTF-8");
                out.write(buf, 0, buf.length);
            } else
                ArbSQLGlobal.addMes("receiveData: null");
        } catch (Exception e){
            ArbSQLGlobal.addError(Error018, e);
        }
    }
    /**
     * Runs closeSocket on every slot, so the close listener fires once per connected client. It
     * then closes the server socket, which makes the blocked accept throw and ends the accept
     * loop.
     */
    public void close(){
        try {
            ArbSQLGlobal.addMes("closeServer: " + Integer.toString(portServer));
            for (int i = 0; i < client.length; i++)
                closeSocket(i);
            serverSocket.close();
        } catch (Exception e){
            ArbSQLGlobal.addError(Error021, e);
        }
    }
    ////// onImage
    public OnGetImage mOnGetImage;
    /**
     * Receives the payload of an image request, and its return value becomes the reply payload.
     */
    public interface OnGetImage {
        String onGetImage(String imgName);
    }
    public void setOnGetImage(OnGetImage mOnGetImage){
        this.mOnGetImage = mOnGetImage;
    }
    /**
     * Returns an empty string when no listener is set or the listener throws, so the client still
     * gets a reply.
     */
    public String setGetImage(String imgName){
        try {
            if (mOnGetImage != null)
                return mOnGetImage.onGetImage(imgName);
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error019, e);
        }
        return "";
    }
    ////// onOperation
    public OnGetOperation mOnGetOperation;
    /**
     * Gets every command receiveData does not recognise, along with the client's slot entry and
     * the payload.
     */
    public interface OnGetOperation {
        String onGetOperation(ArbSQLClass.ClientSQL client, String cmd, String par);
    }
    public void setOnGetOperation(OnGetOperation vOnGetOperation){
        this.mOnGetOperation = vOnGetOperation;
    }
    /**
     * Falls back to the socketError string when no listener is set or it throws. That string is
     * sent as the payload of a normally framed reply, not through sendError.
     */
    public String setGetOperation(ArbSQLClass.ClientSQL client, String cmd, String par){
        try {
            if (mOnGetOperation != null)
                return mOnGetOperation.onGetOperation(client, cmd, par);
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error020, e);
        }
        return ArbSQLConst.socketError;
    }
    ////// onClientClose
    public OnClientClose mOnClientClose;
    public interface OnClientClose {
        void onClientClose(ArbSQLClass.ClientSQL client);
    }
    public void setOnClientClose(OnClientClose vOnClientClose){
        this.mOnClientClose = vOnClientClose;
    }
    /**
     * Called from closeSocket before the client's socket and connection are closed. A throwing
     * listener is logged and the close goes on.
     */
    public void setClientClose(ArbSQLClass.ClientSQL client){
        try {
            if (mOnClientClose != null)
                mOnClientClose.onClientClose(client);
        } catch (Exception e) {
            ArbSQLGlobal.addError(Error020, e);
        }
    }

}
