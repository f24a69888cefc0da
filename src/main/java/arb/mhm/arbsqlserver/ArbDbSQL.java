/*
 * Wraps five database back ends (a local SQLite file, a socket client, an HTTP endpoint, MySQL and
 * MSSQL) behind one set of calls, chosen by the typeSQL value captured at construction. Both
 * constructors go through excute, which builds at most one back-end connection, and open must run
 * before queries, statements or transactions, since those forward to that back end. For every type
 * except MSSQL, SQL first passes through changeShortSQL, and execSQL splits multi-statement text
 * on a separator before running each part. The script loaders read raw resources in batches ended
 * by GO lines and rewrite MSSQL syntax for the target. Counters and an optional message trace
 * record each call.
 */
package arb.mhm.arbsqlserver;

import android.content.Context;
import android.graphics.Bitmap;

import arb.mhm.arbsqlserver.ArbSQLClass.ChangeGUID;
import arb.mhm.arbsqlserver.ArbSQLClass.TConnection;
import arb.mhm.arbsqlserver.ArbSQLClass.TypeSQL;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbDeveloper;
import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbText;
import arb.mhm.arbstandard.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ArbDbSQL {

    /**
     * Tags passed to addError or prefixed to logged messages, so a logged failure can be traced
     * back to the method that raised it.
     */
    private final String Error000 = "ArbDbSQL000";
    private final String Error001 = "ArbDbSQL001";
    private final String Error002 = "ArbDbSQL002";
    private final String Error003 = "ArbDbSQL003";
    private final String Error004 = "ArbDbSQL004";
    private final String Error005 = "ArbDbSQL005";
    private final String Error006 = "ArbDbSQL006";
    private final String Error007 = "ArbDbSQL007";
    private final String Error008 = "ArbDbSQL008";
    private final String Error010 = "ArbDbSQL010";
    private final String Error011 = "ArbDbSQL011";
    private final String Error012 = "ArbDbSQL012";
    private final String Error013 = "ArbDbSQL013";
    private final String Error014 = "ArbDbSQL014";
    private final String Error015 = "ArbDbSQL015";
    private final String Error016 = "ArbDbSQL016";
    private final String Error017 = "ArbDbSQL017";
    private final String Error018 = "ArbDbSQL018";
    private final String Error019 = "ArbDbSQL019";
    private final String Error020 = "ArbDbSQL020";
    /**
     * Context used to open raw resources in the script loaders and to show the reconnect message;
     * set by excute.
     */
    private Context activity;
    /**
     * Per-session call counters, reset to zero by open; indexProcessorTotal also counts
     * transaction calls, while getTotalProcessor sums only the four per-kind counters, so the two
     * totals can differ.
     */
    public int indexProcessorTotal = 0;
    public int indexProcessorSelect = 0;
    public int indexProcessorExecute = 0;
    public int indexProcessorStatement = 0;
    public int indexProcessorQuery = 0;
    /**
     * Transaction counters, also reset by open and printed by addInfoToMes; transactionRollback
     * increments its counter before the back-end call, so it counts attempts.
     */
    public int indexTransactionBegin = 0;
    public int indexTransactionRollback = 0;
    public int indexTransactionSuccessful = 0;
    /**
     * When false, transactionBegin returns true without touching the back end and success and
     * rollback do nothing; excute sets it only for MySQL and MSSQL, so other types skip
     * transactions unless a caller sets this public flag.
     */
    public boolean IsTransaction = false;
    /**
     * Chooses whether addMesSQL sends trace text to the shared ArbSQLGlobal log (true) or appends
     * it to the local mesSQL buffer (false).
     */
    private boolean isMesGeneral = true;
    /**
     * When set, addMesSQLStart tags trace headers written while ArbSQLGlobal.isRunThread() reports
     * false.
     */
    public boolean isCheckThread = false;
    /**
     * Turns on the per-call SQL trace; excute overwrites it from ArbDeveloper.isApp, so set it
     * after construction to change it.
     */
    public boolean isMesCPU = false;
    /**
     * Gates addError and is copied into the back end by open, so set it before open for it to
     * reach the back end.
     */
    public boolean isMesError = true;
    public TypeSQL typeSQL;
    /**
     * Table counted by isClosed as a liveness probe; it must exist on the server, or every probe
     * reports the connection as closed.
     */
    public String tableCheck = "Users";
    private String databaseName = "";
    /**
     * Local trace buffer used when isMesGeneral is false; emptied whenever
     * ArbSQLGlobal.isRestartMes returns true for its current content.
     */
    public String mesSQL = "";
    /**
     * Semicolon-joined statements collected by addHistorySql and sent in one call by
     * executeHistorySql for the Web back end.
     */
    private String historySQL = "";
    /**
     * Only the field that matches typeSQL is built in excute and the others stay null, so every
     * method checks typeSQL before touching one of them.
     */
    private ArbSQLite conLite;
    private ArbSQLClient conClient;
    private ArbSQLUrl conWeb;
    private ArbMySQL conMy;
    private ArbMSSQL conSQL;
    public ArbSQLClass.TConnection connection;

    /**
     * Old-to-new GUID pairs filled once by reloadChangeGUID; while null, executeFile and
     * getSettingGuidNew leave GUIDs unchanged.
     */
    public List<ChangeGUID> changeGUID = null;

    /**
     * Takes complete connection settings and hands them to excute, which picks the back end from
     * connection.type.
     */
    public ArbDbSQL(Context activity, ArbSQLClass.TConnection connection, boolean isMesGeneral) {
        excute(activity, connection, isMesGeneral);
    }

    public ArbDbSQL(Context activity, String databaseName, boolean isMesGeneral) {
        // Builds a TConnection from a database name alone, using that name as both database and
        // text; excute then reads the type from this object.
        TConnection connection = new TConnection(0);
        connection.database = databaseName;
        connection.text = databaseName;
        this.databaseName = databaseName;
        excute(activity, connection, isMesGeneral);
    }

    public void addMessage(String message) {
        ArbSQLGlobal.addMes(message);
    }

    public void addMesSQLStart(String message) {
        // When thread checking is on and the call is not on the expected thread, the header is
        // marked and followed by a separator line so it stands out in the trace.
        if (isCheckThread && !ArbSQLGlobal.isRunThread()) {
            addMesSQL(message + "**********Not Thread");
            addMesSQL(" *");
        } else
            addMesSQL(message);
    }

    public void addMesSQL(String message) {
        // Text sent to the local buffer gets a newline per message; the buffer is reset first when
        // isRestartMes asks for it, so mesSQL holds only the messages since the last reset.
        if (isMesGeneral) {
            ArbSQLGlobal.addSQL(message);
        } else {
            if (ArbSQLGlobal.isRestartMes(mesSQL))
                mesSQL = "";
            mesSQL += message + "\n";
        }
    }

    public int getTotalProcessor() {
        // Adds the select, execute, statement and query counters; transaction calls are left out,
        // unlike indexProcessorTotal.
        return indexProcessorSelect + indexProcessorExecute + indexProcessorStatement + indexProcessorQuery;
    }

    // Connect to SQL and SQLite with the same methods
    public void excute(Context activity, TConnection connection, boolean isMesGeneral) {
        // Stores the settings, then creates the back end that matches connection.type. The four
        // network types receive the password after ArbSQLGlobal.decrypt, while SQLite receives
        // only the database name. An unknown type builds nothing, and later calls then fall
        // through every branch.
        addMessage("ArbDbSQL: Start");

        this.connection = connection;
        isMesCPU = ArbDeveloper.isApp;
        databaseName = connection.database;
        this.isMesGeneral = isMesGeneral; // true:Default
        this.activity = activity;
        typeSQL = connection.type;
        if (typeSQL == TypeSQL.SQLite2) {
            addMessage("ArbDbSQL: SQLite");
            conLite = new ArbSQLite(activity, connection.database);
        } else if (typeSQL == TypeSQL.ClientSQL) {
            addMessage("ArbDbSQL: ClientSQL");
            conClient = new ArbSQLClient(activity, connection.server, connection.database, connection.username,
                    ArbSQLGlobal.decrypt(connection.password), connection.port, connection.timeout);
            // The socket client reports incoming operations and its own close through this
            // object's listeners, so callers register with setOnGetOperation and setOnClientClose
            // here rather than on the client.
            conClient.setOnGetOperation((operation, param) -> setGetOperation(operation, param));
            conClient.setOnClientClose(this::setClientClose);
        } else if (typeSQL == TypeSQL.Web) {
            addMessage("ArbDbSQL: WebSQL");
            conWeb = new ArbSQLUrl(activity, connection.server, connection.database, connection.username,
                    ArbSQLGlobal.decrypt(connection.password), connection.port, connection.timeout, connection.isStartSSL, connection.fileName, connection.postAdd);
        } else if (typeSQL == TypeSQL.MySQL) {
            addMessage("ArbDbSQL: Mysql");
            conMy = new ArbMySQL(activity, connection.server, connection.database, connection.username,
                    ArbSQLGlobal.decrypt(connection.password), connection.port, connection.timeout);
            // Transactions are enabled for MySQL here (and MSSQL below); transactionBegin turns
            // autocommit off on their connections.
            IsTransaction = true;
        } else if (typeSQL == TypeSQL.MSSQL) {
            addMessage("ArbDbSQL: MSSQL");
            conSQL = new ArbMSSQL(activity, connection.server, connection.database, connection.username,
                    ArbSQLGlobal.decrypt(connection.password), connection.port, connection.timeout);
            IsTransaction = true;
        }
    }

    // Open Connect:Start
    public boolean open() {
        // Resets every counter so the statistics cover one session, copies isMesError into the
        // back end, then opens it; returns false when typeSQL matches no branch.
        boolean result = false;
        indexProcessorTotal = 0;
        indexProcessorSelect = 0;
        indexProcessorExecute = 0;
        indexProcessorStatement = 0;
        indexProcessorQuery = 0;

        indexTransactionBegin = 0;
        indexTransactionRollback = 0;
        indexTransactionSuccessful = 0;
        if (typeSQL == TypeSQL.SQLite2) {
            conLite.isMesError = isMesError;
            result = conLite.open();
        } else if (typeSQL == TypeSQL.ClientSQL) {
            conClient.isMesError = isMesError;
            result = conClient.open();
        } else if (typeSQL == TypeSQL.Web) {
            conWeb.isMesError = isMesError;
            result = conWeb.open();
        } else if (typeSQL == TypeSQL.MySQL) {
            conMy.isMesError = isMesError;
            result = conMy.open();
        } else if (typeSQL == TypeSQL.MSSQL) {
            conSQL.isMesError = isMesError;
            result = conSQL.open();
        }
        return result;
    }

    // Open Connect:Finish
    public boolean isContact() {
        // Reads the back end's isContact flag without a round trip to the server; false when no
        // back end matches.
        boolean result = false;
        if (typeSQL == TypeSQL.SQLite2) {
            result = conLite.isContact;
        } else if (typeSQL == TypeSQL.ClientSQL) {
            result = conClient.isContact;
        } else if (typeSQL == TypeSQL.Web) {
            result = conWeb.isContact;
        } else if (typeSQL == TypeSQL.MySQL) {
            result = conMy.isContact;
        } else if (typeSQL == TypeSQL.MSSQL) {
            result = conSQL.isContact;
        }
        return result;
    }

    // Check Table Options is exits or not:Start
    public boolean checkOptionsExists() throws Exception {
        // Accepts either the capitalised "Options" or the lowercase "options" table name.
        return checkTableExists("Options", "options");
    }

    // Check Table Options is exits or not:Finish
    // Check Table is exits or not:Start
    public boolean checkTableExists(String nameTable, String oldNameTable) throws Exception {
        // SQLite and ClientSQL look in sqlite_master, Web and MySQL in information_schema.tables,
        // and MSSQL in INFORMATION_SCHEMA.TABLES; every query aliases the column as Name, and a
        // match on either name counts. Names are concatenated straight into the SQL, so they must
        // not contain single quotes.
        String query = "";
        String name = "Name";
        if (typeSQL == TypeSQL.SQLite2) {
            query = "SELECT name as Name FROM sqlite_master WHERE type='table' and (name='"
                    + nameTable + "' or name='" + oldNameTable + "')";
            name = "Name";
        } else if (typeSQL == TypeSQL.ClientSQL) {
            query = "SELECT name as Name FROM sqlite_master WHERE type='table' and (name='"
                    + nameTable + "' or name='" + oldNameTable + "')";
            name = "Name";
        } else if (typeSQL == TypeSQL.Web) {
            query = "SELECT table_name as Name FROM information_schema.tables where (table_name='"
                    + nameTable + "' or table_name='" + oldNameTable + "')";
            name = "Name";
        } else if (typeSQL == TypeSQL.MySQL) {
            query = "SELECT table_name as Name FROM information_schema.tables where (table_name='"
                    + nameTable + "' or table_name='" + oldNameTable + "')";
            name = "Name";
        } else if (typeSQL == TypeSQL.MSSQL) {
            name = "Name";
            query = "SELECT TABLE_NAME as Name FROM INFORMATION_SCHEMA.TABLES WHERE (TABLE_NAME = '"
                    + nameTable + "' or TABLE_NAME = '" + oldNameTable + "')";
        }
        // getValueSQL returns the first matching table name or the empty default, so an empty
        // string means neither name exists; the log shows the name actually found.
        String str = getValueSQL(query, name, "");
        if (!str.equals("")) {
            ArbGlobal.addMes(str + ":Found");
            return true;
        } else {
            ArbGlobal.addMes(nameTable + ":Not Found");
            return false;
        }
    }

    // Check Table is exits or not:Finish
    // Get single Value:Start
    public String getValueSQL(String sql, String fieldName, String defaultValue) throws Exception {
        // Returns defaultValue when the query yields no row. Exceptions from rawQuery or getStr
        // reach the caller, but only after finally has closed the cursor. For example, a count
        // aliased Num that returns 5 gives "5", and an empty result gives the default unchanged.
        String result = defaultValue;
        ArbDbCursor cur = null;
        try {
            cur = rawQuery(sql);
            cur.moveToFirst();
            if (!cur.isAfterLast())
                result = cur.getStr(fieldName);
        } finally {
            if (cur != null)
                cur.close();
        }
        return result;
    }

    // Get single Value:Finish
    // execSQL Only:Start
    public void execSQL(String sql) throws Exception {
        // Blank SQL returns at once and is not counted. Text that is split into several statements
        // is still counted and traced once per call.
        if (sql.trim().equals(""))
            return;
        indexProcessorExecute++;
        indexProcessorTotal++;
        if (isMesCPU) {
            addMesSQLStart("------------execSQL: " + Integer.toString(indexProcessorTotal));
            addMesSQL(sql);
            addMesSQL("------------------------------------");
        }
        // Outside MSSQL, text containing ArbSQLConst.NewLineSQL is split and each non-blank piece
        // runs on its own; MSSQL receives the whole batch. If one piece throws, the later pieces
        // do not run, and earlier ones have already been executed.
        if (sql.contains(ArbSQLConst.NewLineSQL) && typeSQL != TypeSQL.MSSQL) {
            String[] mangsql = ArbText.getArray(sql, ArbSQLConst.NewLineSQL);
            if (mangsql != null)
                for (int n = 0; n < mangsql.length; n++) {
                    if (!mangsql[n].trim().equals(""))
                        exeuteSQL(mangsql[n]);
                }
            else
                throw new Exception("Error SQL List: Null");
        } else
            exeuteSQL(sql);
    }

    /**
     * Forwards one statement to the back end, first rewriting the 0x0, NEWID() and GETDATE()
     * shorthand for every type except MSSQL; an unknown type does nothing.
     */
    private void exeuteSQL(String sql) throws Exception {
        if (typeSQL != TypeSQL.MSSQL)
            sql = changeShortSQL(sql);
        if (typeSQL == TypeSQL.SQLite2) {
            conLite.execSQL(sql);
        } else if (typeSQL == TypeSQL.ClientSQL) {
            conClient.execSQL(sql);
        } else if (typeSQL == TypeSQL.Web) {
            conWeb.execSQL(sql);
        } else if (typeSQL == TypeSQL.MySQL) {
            conMy.execSQL(sql);
        } else if (typeSQL == TypeSQL.MSSQL) {
            conSQL.execSQL(sql);
        }
    }

    // execSQL Only:Finish
    // clearHistorySql Only for Web:Start
    public void clearHistorySql() {
        // Together with addHistorySql, builds a batch that only executeHistorySql sends; for
        // example, adding "A" and then "B" leaves "A;B;".
        historySQL = "";
    }

    // clearHistorySql Only for Web:Finish
    // addHistorySql Only for Web:Start
    public void addHistorySql(String sql) {
        historySQL += sql;
        historySQL += ";";
    }

    // addHistorySql Only for Web:Finish
    // executeHistorySql Only for Web:Start
    public boolean executeHistorySql() throws Exception {
        // Only the Web back end sends the batch, and every other type returns false. The history
        // is not cleared after sending, so call clearHistorySql before building the next batch.
        boolean result = false;
        if (typeSQL == TypeSQL.SQLite2) {
        } else if (typeSQL == TypeSQL.ClientSQL) {
        } else if (typeSQL == TypeSQL.Web) {
            result = conWeb.executeHistorySql(historySQL);
        } else if (typeSQL == TypeSQL.MySQL) {
        } else if (typeSQL == TypeSQL.MSSQL) {
        }
        return result;
    }

    // executeHistorySql Only for Web:Finish
    // sumFieldString Only:Start
    // Sum string field return sql for add to query
    public String sumFieldString(String field1, String field2) {
        // Returns a concatenation expression in the target's dialect; for a and b, SQLite and
        // ClientSQL give "a || b", Web and MySQL give " CONCAT(a, b) ", MSSQL gives " a + b ", and
        // an unknown type gives an empty string.
        String result = "";
        if (typeSQL == TypeSQL.SQLite2)
            result = field1 + " || " + field2;
        else if (typeSQL == TypeSQL.ClientSQL)
            result = field1 + " || " + field2;
        else if (typeSQL == TypeSQL.Web)
            result = " CONCAT(" + field1 + ", " + field2 + ") ";
        else if (typeSQL == TypeSQL.MySQL)
            result = " CONCAT(" + field1 + ", " + field2 + ") ";
        else if (typeSQL == TypeSQL.MSSQL)
            result = " " + field1 + " + " + field2 + " ";
        return result;
    }

    public String sumFieldString(String field1, String field2, String field3) {
        // Three-field form with the same choice per type; for a, b and c on SQLite it returns "a
        // || b || c".
        String result = "";
        if (typeSQL == TypeSQL.SQLite2)
            result = field1 + " || " + field2 + " || " + field3;
        else if (typeSQL == TypeSQL.ClientSQL)
            result = field1 + " || " + field2 + " || " + field3;
        else if (typeSQL == TypeSQL.Web)
            result = " CONCAT(" + field1 + ", " + field2 + ", " + field3 + ") ";
        else if (typeSQL == TypeSQL.MySQL)
            result = " CONCAT(" + field1 + ", " + field2 + ", " + field3 + ") ";
        else if (typeSQL == TypeSQL.MSSQL)
            result = " " + field1 + " + " + field2 + " + " + field3 + " ";
        return result;
    }

    // sumFieldString Only:Finish
    // converToStr Only:Start
    public String convertToStr(String value) {
        // Only MSSQL wraps the expression, giving CONVERT(varchar, x); every other type returns
        // the value unchanged.
        String result = value;
        if (typeSQL == TypeSQL.SQLite2)
            result = value;
        else if (typeSQL == TypeSQL.ClientSQL)
            result = value;
        else if (typeSQL == TypeSQL.Web)
            result = value;
        else if (typeSQL == TypeSQL.MySQL)
            result = value;
        else if (typeSQL == TypeSQL.MSSQL)
            result = "CONVERT(varchar, " + value + ")";
        return result;
    }

    // converToStr Only:Finish
    // isClosed Only check for Close Mysql Client:Start
    private boolean isClosed() {
        // Starts at true, so an unknown type or any exception means closed. When the back end
        // reports open, it also counts rows in tableCheck. A missing row gives the "-1" default
        // and an unparsable value gives -1 through StrToInt, and either marks the connection
        // closed. This probe runs through rawQuery, so it adds to the query counters.
        boolean result = true;
        try {
            if (typeSQL == TypeSQL.SQLite2)
                result = conLite.isClosed();
            else if (typeSQL == TypeSQL.ClientSQL)
                result = conClient.isClosed();
            else if (typeSQL == TypeSQL.Web)
                result = conWeb.isClosed();
            else if (typeSQL == TypeSQL.MySQL)
                result = conMy.isClosed();
            else if (typeSQL == TypeSQL.MSSQL)
                result = conSQL.isClosed();
            if (!result) {
                String numStr = getValueSQL("select Count(*) as Num from " + tableCheck, "Num", "-1");
                int num = ArbConvert.StrToInt(numStr, -1);
                if (num < 0)
                    result = true;
            }
        } catch (Exception e) {
            result = true;
            addError(Error010, e, "");
        }
        return result;
    }

    // isClosed Only check for Close Mysql Client:Finish
    // reconnect Only for Close Mysql Client:Start
    private boolean reconnect() {
        // Delegates to the back end's own reconnect; false when typeSQL matches no branch.
        boolean result = false;
        if (typeSQL == TypeSQL.SQLite2)
            result = conLite.reconnect();
        else if (typeSQL == TypeSQL.ClientSQL)
            result = conClient.reconnect();
        else if (typeSQL == TypeSQL.Web)
            result = conWeb.reconnect();
        else if (typeSQL == TypeSQL.MySQL)
            result = conMy.reconnect();
        else if (typeSQL == TypeSQL.MSSQL)
            result = conSQL.reconnect();
        return result;
    }

    // reconnect Only for Close Mysql Client:Finish
    // checkConnect:Start
    public boolean checkConnect() {
        // SQLite is local and always counts as connected. Other types return true when isClosed
        // finds the link open. Otherwise the method shows a message, closes the old client, pauses
        // through ArbGlobal.sleepThread(1000) around the reconnect, and confirms the result with a
        // fresh isClosed probe. Any exception is logged and gives false.
        if (typeSQL == TypeSQL.SQLite2)
            return true;
        try {
            if (isClosed()) {
                ArbSQLGlobal.showMesC(activity, R.string.arb_connect_again);
                addMessage("Connect again SQL Client");
                if (typeSQL == TypeSQL.ClientSQL)
                    conClient.closeClient();
                else if (typeSQL == TypeSQL.Web)
                    conWeb.closeClient();
                else if (typeSQL == TypeSQL.MySQL)
                    conMy.closeClient();
                else if (typeSQL == TypeSQL.MSSQL)
                    conSQL.closeClient();

                addMessage("Reconnect02");
                ArbGlobal.sleepThread(1000, "reconnect");
                addMessage("Reconnect03");
                boolean isReconnect = reconnect();
                addMessage("Reconnect04");
                ArbGlobal.sleepThread(1000, "reconnect");
                addMessage("Reconnect05");
                if (isReconnect)
                    return !isClosed();
                else
                    return false;
            } else
                return true;
        } catch (Exception e) {
            addError(Error011, e, "");
            return false;
        }
    }

    // checkConnect:Finish
    // getVersion for WebSQL:Start
    public int getVersion() {
        // Only the Web back end reports a version; every other type returns 0.
        int version = 0;
        if (typeSQL == TypeSQL.SQLite2) {
        } else if (typeSQL == TypeSQL.ClientSQL) {
        } else if (typeSQL == TypeSQL.Web) {
            version = conWeb.getVersion();
        } else if (typeSQL == TypeSQL.MySQL) {
        } else if (typeSQL == TypeSQL.MSSQL) {
        }
        return version;
    }

    // getVersion for WebSQL:Finish
    // getIP for WebSQL:Start
    public String getIP() {
        // Only the Web back end supplies an address here; other types return an empty string.
        String result = "";
        if (typeSQL == TypeSQL.SQLite2) {
        } else if (typeSQL == TypeSQL.ClientSQL) {
        } else if (typeSQL == TypeSQL.Web) {
            result = conWeb.getIP();
        } else if (typeSQL == TypeSQL.MySQL) {
        } else if (typeSQL == TypeSQL.MSSQL) {
        }
        return result;
    }

    // getIP for WebSQL:Finish
    // getDateTime for WebSQL:Start
    public String getDateTime() {
        // Only the Web back end supplies the date-time string; other types return an empty string.
        String result = "";
        if (typeSQL == TypeSQL.SQLite2) {
        } else if (typeSQL == TypeSQL.ClientSQL) {
        } else if (typeSQL == TypeSQL.Web) {
            result = conWeb.getDateTime();
        } else if (typeSQL == TypeSQL.MySQL) {
        } else if (typeSQL == TypeSQL.MSSQL) {
        }
        return result;
    }

    // getDateTime for WebSQL:Finish
    // Update Images Only for WebSQL:Start
    public boolean updateImages(String type, boolean showMessage) {
        // Forwards the image update to the Web back end; false for every other type.
        boolean result = false;
        if (typeSQL == TypeSQL.SQLite2) {
        } else if (typeSQL == TypeSQL.ClientSQL) {
        } else if (typeSQL == TypeSQL.Web) {
            result = conWeb.updateImages(type, showMessage);
        } else if (typeSQL == TypeSQL.MySQL) {
        } else if (typeSQL == TypeSQL.MSSQL) {
        }
        return result;
    }

    // Update Images Only for WebSQL:Finish
    // getValue for Table:Start
    public String getValue(String tableName, String fieldName, String filter, String defaultValue) throws Exception {
        // Builds a one-row query in the target's dialect. For example, ("Users", "Name", "Id=3")
        // on MySQL gives " select Name from Users where Id=3 limit 1 ", while MSSQL puts Top 1
        // after select instead. An empty filter drops the where clause, and the filter must not be
        // null because equals is called on it.
        String sql = " select ";
        if (typeSQL == TypeSQL.MSSQL)
            sql += " Top 1 ";
        sql += fieldName + " from " + tableName;
        if (!filter.equals(""))
            sql += " where " + filter;
        if (typeSQL != TypeSQL.MSSQL)
            sql += " limit 1 ";
        return getValueSQL(sql, fieldName, defaultValue);
    }

    public String getValueStr(String tableName, String fieldName, String filter, String defaultValue) throws Exception {
        // Same as getValue; the field value comes back as text.
        return getValue(tableName, fieldName, filter, defaultValue);
    }

    public String getValueGuid(String tableName, String fieldName, String filter) throws Exception {
        // A missing row returns ArbSQLGlobal.nullGUID rather than an empty string.
        return getValue(tableName, fieldName, filter, ArbSQLGlobal.nullGUID);
    }

    public int getValueInt(String tableName, String fieldName, String filter, int defaultValue) throws Exception {
        // A missing row and an empty value both give defaultValue; otherwise StrToInt falls back
        // to defaultValue when the text does not parse.
        String str = getValue(tableName, fieldName, filter, "");
        if (str.equals(""))
            return defaultValue;
        else
            return ArbConvert.StrToInt(str, defaultValue);
    }

    public int getValueMax(String tableName, String fieldName, String filter) throws Exception {
        // The maximum is aliased Num and the default is "0", so a query with no row returns 0, as
        // does text that does not parse.
        String sql = " select Max(" + fieldName + ") as Num from " + tableName;
        if (!filter.equals(""))
            sql += " where " + filter;
        String str = getValueSQL(sql, "Num", "0");
        return ArbConvert.StrToInt(str, 0);
    }

    // getCount for Table:Start
    public int getCount(String tableName) throws Exception {
        // Counts every row of the table.
        return getCount(tableName, "");
    }

    public int getCount(String tableName, String filter) throws Exception {
        // The count is aliased Num and read through getIntSQL with a default of 0, so a failed
        // parse or no row returns 0.
        String sql = " select Count(*) as Num from " + tableName;
        if (!filter.equals(""))
            sql += " where " + filter;
        return getIntSQL(sql, "Num", 0);
    }

    // getCount for Table:Finish
    public boolean getValueBool(String tableName, String fieldName, String filter, boolean defaultValue) throws Exception {
        // Empty text gives defaultValue; otherwise StrToBool converts it, falling back to the same
        // default.
        String str = getValue(tableName, fieldName, filter, "");
        if (str.equals(""))
            return defaultValue;
        else
            return ArbConvert.StrToBool(str, defaultValue);
    }

    public double getValueDouble(String tableName, String fieldName, String filter, double defaultValue) throws Exception {
        // Builds the same one-row query as getValue but reads the column as a double through
        // getDoubleSQL, so the value never passes through a string.
        String sql = " select ";
        if (typeSQL == TypeSQL.MSSQL)
            sql += " Top 1 ";
        sql += fieldName + " from " + tableName;
        if (!filter.equals(""))
            sql += " where " + filter;
        if (typeSQL != TypeSQL.MSSQL)
            sql += " limit 1 ";
        return getDoubleSQL(sql, fieldName, defaultValue);
    }

    // getValue for Table:Finish
    // getValue Boolean:Start
    public boolean getBoolSQL(String sql, String fieldName, boolean defaultValue) throws Exception {
        // The default is written as "true" or "false" so that the no-row case converts back
        // through StrToBool to defaultValue.
        String valueStr = getValueSQL(sql, fieldName, Boolean.toString(defaultValue));
        return ArbConvert.StrToBool(valueStr, defaultValue);
    }

    // getValue Boolean:Finish
    // getValue Guid:Start
    public String getGuidSQL(String sql, String fieldName) throws Exception {
        // A missing row returns nullGUID, and any found value is then passed through StrToGUID
        // before it is returned.
        String valueStr = getValueSQL(sql, fieldName, ArbSQLGlobal.nullGUID);
        return ArbConvert.StrToGUID(valueStr);
    }

    // getValue Guid:Finish
    // getValue Integer:Start
    public int getIntSQL(String sql, String fieldName, int defaultValue) throws Exception {
        // The default travels as text and is parsed back; for example, a default of 7 becomes "7"
        // and returns 7 when no row is found.
        String valueStr = getValueSQL(sql, fieldName, Integer.toString(defaultValue));
        return ArbConvert.StrToInt(valueStr, defaultValue);
    }

    // getValue Integer:Finish
    // getValue Double Only:Start
    public double getDoubleSQL(String sql, String fieldName, double defaultValue) throws Exception {
        // Uses the same cursor pattern as getValueSQL but reads the column with getDouble; the
        // cursor is closed even when the read throws.
        double result = defaultValue;
        ArbDbCursor cur = null;
        try {
            cur = rawQuery(sql);
            cur.moveToFirst();
            if (!cur.isAfterLast())
                result = cur.getDouble(fieldName);
        } finally {
            if (cur != null)
                cur.close();
        }
        return result;
    }

    // getValue Double Only:Finish
    // get Date Time Dotnet style:Start
    private String getDateTimeNow() {
        // Formats the current time as yyyy-MM-dd HH:mm:ss with Locale.US so the digits stay ASCII
        // whatever the device locale; changeShortSQL uses it in place of GETDATE().
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return sdf.format(date);
    }

    // get Date Time Dotnet style:Finish
    // Changing short sql add to sql Only primary:Start
    private String changeShortSQL(String sql) {
        // Each call makes one GUID and one timestamp, so every NEWID() in a statement gets the
        // same value, and likewise every GETDATE(). Replacement substitutes every occurrence of
        // the text.
        String strResult = sql;
        if (sql.contains("0x0"))
            strResult = strResult.replace("0x0", "'" + ArbSQLGlobal.nullGUID + "'");
        if (sql.contains("NEWID()"))
            strResult = strResult.replace("NEWID()", "'" + ArbSQLGlobal.newGuid() + "'");
        if (sql.contains("GETDATE()"))
            strResult = strResult.replace("GETDATE()", "'" + getDateTimeNow() + "'");
        return strResult;
    }

    // Changing short sql add to sql Only primary:Finish
    // Convert one MSSQL script line for the target database
    private String curructLine(String line, ArbSQLClass.ConvertFile convertFile) {
        String newLine = line;
        // SQLite target: drops the collation, maps nvarchar to varchar and image or varbinary
        // columns to BLOB, and applies the shorthand rewrite. It cuts an inline FOREIGN KEY
        // REFERENCES clause but keeps a trailing comma, and blanks ALTER TABLE ADD FOREIGN KEY
        // lines and conditional count lines. For example, "Id int FOREIGN KEY REFERENCES T(Id),"
        // becomes "Id int  ,".
        if (convertFile == ArbSQLClass.ConvertFile.MssqlToSqlite) {
            newLine = line
                    .replace("COLLATE ARABIC_CI_AI", " ")
                    .replace("nvarchar", "varchar")
                    .replace("Data image NULL", "Data BLOB NULL")
                    .replace("Logo image NULL", "Logo BLOB NULL")
                    .replace("Data varbinary(Max) NULL", "Data BLOB NULL");
            newLine = changeShortSQL(newLine);
            int index = newLine.indexOf("FOREIGN KEY REFERENCES");
            // The cut applies only when the clause starts after position 0; a line that begins
            // with the clause is left as it is.
            if (index > 0)
                newLine = newLine.substring(0, index) + " ,";
            if (newLine.contains("ALTER TABLE") && newLine.contains("ADD FOREIGN KEY"))
                newLine = "";
            if (newLine.contains("if ((select count(*) from"))
                newLine = "";
        } else if (convertFile == ArbSQLClass.ConvertFile.MssqlToMySQL) {
            // MySQL target: also maps uniqueidentifier to varchar(36) and drops ROWGUIDCOL.
            // GETDATE() becomes a fixed date literal before changeShortSQL runs, so converted
            // defaults get a constant date rather than the current time.
            newLine = line
                    .replace("COLLATE ARABIC_CI_AI", " ")
                    .replace("GETDATE()", " '2000-01-01 00:00:00' ")
                    .replace("nvarchar", "varchar")
                    .replace("uniqueidentifier", "varchar(36)")
                    .replace("ROWGUIDCOL", " ")
                    .replace("Data image NULL", "Data BLOB NULL")
                    .replace("Logo image NULL", "Logo BLOB NULL")
                    .replace("Data varbinary(Max) NULL", "Data BLOB NULL");
            newLine = changeShortSQL(newLine);
            int index = newLine.indexOf("FOREIGN KEY REFERENCES");
            if (index > 0)
                newLine = newLine.substring(0, index) + " ,";
            if (newLine.contains("ALTER TABLE") && newLine.contains("ADD FOREIGN KEY"))
                newLine = "";
            if (newLine.contains("if ((select count(*) from"))
                newLine = "";
        }
        return newLine;
    }

    public ArbSQLClass.ConvertFile typeToConvert(ArbSQLClass.TypeSQL typeSQL) {
        // SQLite2 as the argument, or a current connection of type ClientSQL, selects the SQLite
        // rewrite; MySQL and Web select the MySQL rewrite, and MSSQL scripts run unchanged.
        ArbSQLClass.ConvertFile convertFile = ArbSQLClass.ConvertFile.None;
        // SQLite and ClientSQL do not have Primary Key or Guid Field Type
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2 || connection.type == ArbSQLClass.TypeSQL.ClientSQL)
            convertFile = ArbSQLClass.ConvertFile.MssqlToSqlite;
        else if (typeSQL == ArbSQLClass.TypeSQL.MySQL)
            convertFile = ArbSQLClass.ConvertFile.MssqlToMySQL;
        else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL)
            // No Need Converting
            convertFile = ArbSQLClass.ConvertFile.None;
        else if (typeSQL == ArbSQLClass.TypeSQL.Web)
            convertFile = ArbSQLClass.ConvertFile.MssqlToMySQL;
        return convertFile;
    }

    // Execute file and add change guid to new guid
    public void executeFileMssql(int resource, ArbSQLClass.TypeSQL typeSQL, boolean isChangeNewguid) {
        // Logs the target, picks the conversion through typeToConvert and runs the resource; the
        // success flag from executeFile is discarded.
        ArbGlobal.addMes("executeFileMssql: " + typeSQL.name());
        executeFile(resource, typeToConvert(typeSQL), isChangeNewguid);
    }

    // boolean isChangeNewguid: Add change to new guid id
    public boolean executeFile(int resource, ArbSQLClass.ConvertFile convertFile, boolean isChangeNewguid) {
        // Reads the resource line by line and converts each line with curructLine. A line that is
        // exactly "GO" (not trimmed) ends a batch: GUIDs are remapped when asked for and loaded,
        // the MySQL engine clause is added when the lowercase "create table" appears, and the
        // batch is trimmed and run. A failing batch is logged and skipped, so later batches still
        // run. Text after the last GO never runs. Returns true once the whole resource is read,
        // even if batches failed.
        boolean result = false;
        try {
            ArbGlobal.addMes("executeFile: " + convertFile.name());
            InputStream inputStream = activity.getResources().openRawResource(resource);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String mLine;
            String xmlSQL = "";
            while ((mLine = reader.readLine()) != null) {
                if (mLine.equals("GO")) {
                    if (isChangeNewguid && changeGUID != null)
                        xmlSQL = changeNewGUID(changeGUID, xmlSQL);
                    if (convertFile == ArbSQLClass.ConvertFile.MssqlToMySQL) {
                        if (xmlSQL.contains("create table")) {
                            xmlSQL += " ENGINE=InnoDB DEFAULT CHARSET=utf8; ";
                        }
                    }
                    try {
                        execSQL(ArbConvert.trimAll(xmlSQL));
                    } catch (Exception e) {
                        addError(Error012, e, xmlSQL);
                    }
                    xmlSQL = "";
                } else {
                    xmlSQL += "\n " + curructLine(mLine, convertFile);
                }
            }
            inputStream.close();
            reader.close();
            result = true;
        } catch (Exception e) {
            addMessage(Error004 + ": " + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    // change old guid to new guid
    private String changeNewGUID(List<ChangeGUID> mangGuid, String xmlSQL) {
        // Applies the pairs in list order, replacing every exact-case occurrence of each old GUID
        // with its new value.
        String result = xmlSQL;
        for (int i = 0; i < mangGuid.size(); i++) {
            result = result.replace(mangGuid.get(i).guidOld, mangGuid.get(i).guidNew);
        }
        return result;
    }

    public boolean executeFileStr(String file) {
        // Splits on newlines, trimming the remainder after each cut so blank lines ahead are
        // dropped. A line whose trimmed text is GO runs the batch gathered so far. Once no newline
        // is left, any gathered batch runs, then the final line runs on its own unless it is blank
        // or GO. For example, "A\nB" runs " A" and then "B" as two separate statements, while
        // "A\nGO\nB" runs " A" at GO and then "B". Returns false only when an error escapes the
        // inner handlers.
        boolean result = true;
        try {
            String line;
            String nextLine = file;
            String xmlSQL = "";
            while (nextLine.contains("\n")) {
                int indexOf = nextLine.indexOf("\n");
                line = nextLine.substring(0, indexOf);
                nextLine = nextLine.substring(indexOf + 1, nextLine.length()).trim();
                if (line.trim().equals("GO")) {
                    try {
                        execSQL(xmlSQL);
                    } catch (Exception e) {
                        addError(Error013, e, xmlSQL);
                    }
                    xmlSQL = "";
                } else {
                    xmlSQL += " " + line;
                }
                // Logs the position of the next newline in the remaining text after every line.
                ArbGlobal.addMes("codeLine: " + nextLine.indexOf("\n"));
            }
            if (!xmlSQL.equals("")) {
                try {
                    execSQL(xmlSQL);
                } catch (Exception e) {
                    addError(Error014, e, xmlSQL);
                }
            }
            xmlSQL = nextLine.trim();
            if (!xmlSQL.trim().equals("") && !xmlSQL.trim().equals("GO")) {
                try {
                    execSQL(xmlSQL);
                } catch (Exception e) {
                    addError(Error015, e, xmlSQL);
                }
            }
        } catch (Exception e) {
            result = false;
            addMessage(Error005 + ": " + e.getMessage());
        }
        return result;
    }

    // boolean isSkipNotSync: on SQLite skip the blocks between --NotSync_Begin and --NotSync_End
    public boolean updateFile(int resource, int version, ArbSQLClass.ConvertFile convertFile, boolean isSkipNotSync) {
        // Applies only script parts newer than version. A "//N" line whose N exceeds version
        // switches execution on for the rest of the file. Before that, GO lines run nothing and
        // the text keeps piling up until the next "//" line clears it. For example, with version 5
        // and markers //3, //6, //7, the //3 part is dropped and the //6 and //7 parts run. Only
        // IOException is caught, so other errors reach the caller.
        boolean result = false;
        try {
            addMessage("updateFile: " + Integer.toString(version));
            InputStream inputStream = activity.getResources().openRawResource(resource);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String mLine;
            String xmlSQL = "";
            boolean isVersionRange = false;
            boolean isNotMssql = false;
            boolean isNotSync = false;
            while ((mLine = reader.readLine()) != null) {
                // Lines are trimmed, so the block markers and GO match even when indented.
                mLine = mLine.trim();
                // Blocks between the MSSQL markers run only when the target is MSSQL; for other
                // targets they are logged instead of executed.
                if (mLine.equals("--MSSQL_Begin")) {
                    isNotMssql = true;
                    continue;
                } else if (mLine.equals("--MSSQL_End")) {
                    isNotMssql = false;
                    continue;
                } else if (mLine.equals("--NotSync_Begin")) {
                    isNotSync = true;
                    continue;
                } else if (mLine.equals("--NotSync_End")) {
                    isNotSync = false;
                    continue;
                }
                if (mLine.equals("GO")) {
                    // Outside the version range a GO does nothing and does not reset the batch;
                    // the next "//" line does that.
                    if (isVersionRange) {
                        if (convertFile == ArbSQLClass.ConvertFile.MssqlToMySQL) {
                            if (xmlSQL.contains("create table")) {
                                xmlSQL += " ENGINE=InnoDB DEFAULT CHARSET=utf8; ";
                            }
                        }
                        // An MSSQL-only block is checked first, so it is skipped for non-MSSQL
                        // targets whatever the NotSync state is.
                        if (typeSQL != TypeSQL.MSSQL && isNotMssql) {
                            addMessage("------No MSSQL:Start");
                            addMessage(xmlSQL);
                            addMessage("------No MSSQL:End");
                        } else if (typeSQL == TypeSQL.SQLite2 && isSkipNotSync && isNotSync) {
                            addMessage("------No NotSync:Start");
                            addMessage(xmlSQL);
                            addMessage("------No NotSync:End");
                        } else {
                            addMessage("------Execute:Start");
                            addMessage(xmlSQL);
                            addMessage("------Execute:End");
                            try {
                                // A failing batch is logged and the file goes on, so one bad
                                // statement does not stop the later versions.
                                execSQL(xmlSQL);
                            } catch (Exception e) {
                                addError(Error016, e, xmlSQL);
                            }
                        }
                        xmlSQL = "";
                    }
                } else {
                    // Blank lines are dropped; any line not starting with "//" is converted and
                    // appended with spaces around it, because batches are joined on one line.
                    if (mLine.equals("")) {
                    } else if (mLine.trim().indexOf("//") != 0) {
                        xmlSQL += " " + curructLine(mLine, convertFile) + " ";
                    } else {
                        // "//<version>" line: statements after it run only when newer than version
                        if (!isVersionRange) {
                            // The text after the two slashes is parsed as the version number of
                            // the block that follows.
                            int startVersion = ArbConvert.StrToInt(mLine.substring(2, mLine.length()));
                            isVersionRange = startVersion > version;
                            if (isVersionRange)
                                addMessage("start v: " + Integer.toString(startVersion));
                        }
                        xmlSQL = "";
                    }
                }
            }
            inputStream.close();
            reader.close();
            result = true;
        } catch (IOException e) {
            addMessage(Error006 + ": " + e.getMessage());
        }
        return result;
    }

    public ArbDbCursor rawQuery(String sql) throws Exception {
        // Runs the query without the reconnect-and-retry path.
        return rawQuery(sql, false);
    }

    public ArbDbCursor rawQuery(String sql, boolean isCheckConnect) throws Exception {
        // Rewrites the shorthand (except for MSSQL), counts and traces the query, then opens a
        // cursor through ArbDbCursorBase, which receives every back-end field along with typeSQL.
        // With isCheckConnect, a failure whose message contains "Connection" or "closed" runs
        // checkConnect and retries once without checking. Every other failure is rethrown as a
        // plain Exception carrying only the message, so the original exception type is lost.
        if (typeSQL != TypeSQL.MSSQL)
            sql = changeShortSQL(sql);
        indexProcessorTotal++;
        indexProcessorQuery++;
        if (isMesCPU) {
            if (isCheckConnect)
                addMesSQLStart("------------rawQuery_Check: " + Integer.toString(indexProcessorTotal));
            else
                addMesSQLStart("------------rawQuery: " + Integer.toString(indexProcessorTotal));
            addMesSQL(sql);
            addMesSQL("------------------------------------");
        }
        if (!isCheckConnect) {
            ArbDbCursorBase current = new ArbDbCursorBase(typeSQL, conLite, conMy, conSQL, conClient, conWeb, sql);
            return new ArbDbCursor(current, sql);
        } else {
            try {
                ArbDbCursorBase current = new ArbDbCursorBase(typeSQL, conLite, conMy, conSQL, conClient, conWeb, sql);
                return new ArbDbCursor(current, sql);
            } catch (Exception e) {
                String mesErr = e.getMessage();
                if (mesErr != null)
                    if (mesErr.contains("Connection") || mesErr.contains("closed"))
                        if (checkConnect()) {
                            ArbSQLGlobal.showMesC(activity, R.string.arb_connect_again);
                            // The retry calls rawQuery again, so it is counted and traced a second
                            // time and the shorthand rewrite is applied again to text already
                            // rewritten.
                            return rawQuery(sql, false);
                        } else
                            throw new Exception(mesErr);
                    else
                        throw new Exception(mesErr);
                else
                    throw new Exception(mesErr);
            }
        }
    }

    public ArbDbCursor memoryQuery(int indexCursor) throws Exception {
        // Wraps an existing cursor by index without running SQL and without touching the counters.
        return new ArbDbCursor(indexCursor);
    }

    // Get Field tables Name and type for adapter:start
    public ArbSQLClass.FieldTable[] getFieldTable(String tableName) {
        // Queries the column list in the target's dialect and maps each type name, lowercased, to
        // a TypeField. int or int(11) becomes Integer, datetime becomes DateTime,
        // uniqueidentifier, varchar(36) or varchar(38) becomes GUID, float becomes Double, and bit
        // or bit(1) becomes Boolean. Anything else stays String and is logged unless it contains
        // varchar. Returns null after logging on any failure.
        ArbSQLClass.FieldTable[] result = null;
        String sql = "";
        String fieldName = "";
        String fieldType = "";
        if (typeSQL == TypeSQL.SQLite2) {
            sql = "pragma table_info(" + tableName + ")";
            fieldName = "name";
            fieldType = "type";
        } else if (typeSQL == TypeSQL.ClientSQL) {
            sql = "pragma table_info(" + tableName + ")";
            fieldName = "name";
            fieldType = "type";
        } else if (typeSQL == TypeSQL.Web) {
            sql = "show columns from " + tableName;
            fieldName = "Field";
            fieldType = "Type";
        } else if (typeSQL == TypeSQL.MySQL) {
            sql = "show columns from " + tableName;
            fieldName = "Field";
            fieldType = "Type";
        } else if (typeSQL == TypeSQL.MSSQL) {
            sql = "SELECT COLUMN_NAME, DATA_TYPE FROM information_schema.columns WHERE table_name = '" + tableName + "'";
            fieldName = "COLUMN_NAME";
            fieldType = "DATA_TYPE";
        }
        ArbDbCursor cur = null;
        try {
            try {
                cur = rawQuery(sql);
                // The array is sized from the cursor's row count before the loop, and i starts at
                // -1 and is incremented before use, so the first row fills index 0.
                result = new ArbSQLClass.FieldTable[cur.getCountRow()];
                int i = -1;
                String strTmp;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    strTmp = cur.getStr(fieldType).toLowerCase();
                    i++;
                    result[i] = new ArbSQLClass.FieldTable();
                    result[i].Name = cur.getStr(fieldName);
                    result[i].Type = ArbSQLClass.TypeField.String;
                    if (strTmp.equals("int") || strTmp.equals("int(11)")) {
                        result[i].Type = ArbSQLClass.TypeField.Integer;
                    } else if (strTmp.equals("datetime")) {
                        result[i].Type = ArbSQLClass.TypeField.DateTime;
                    } else if (strTmp.contains("uniqueidentifier") || strTmp.equals("varchar(36)") || strTmp.equals("varchar(38)")) {
                        result[i].Type = ArbSQLClass.TypeField.GUID;
                    } else if (strTmp.equals("float")) {
                        result[i].Type = ArbSQLClass.TypeField.Double;
                    } else if (strTmp.equals("bit") || strTmp.equals("bit(1)")) {
                        result[i].Type = ArbSQLClass.TypeField.Boolean;
                    } else {
                        if (!strTmp.contains("varchar"))
                            ArbGlobal.addMes("Not Found: " + strTmp);
                    }
                }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        } catch (Exception e) {
            result = null;
            addError(Error007, e, sql);
        }
        return result;
    }
    // Get Field tables Name and type for adapter:Finish

    private void addError(String tag, Exception e, String sql) {
        // When isMesError is false, errors passed here are dropped without logging.
        if (isMesError)
            ArbSQLGlobal.addError(tag, e, sql);
    }

    public ArbDbStatement compileStatement(String sql) throws Exception {
        // The trace shows the SQL before the shorthand rewrite. The statement receives this object
        // and every back-end field, and it is not counted here.
        if (isMesCPU) {
            addMesSQLStart("------------compileStatement");
            addMesSQL(sql);
            addMesSQL("------------------------------------");
        }
        if (typeSQL != TypeSQL.MSSQL)
            sql = changeShortSQL(sql);
        return new ArbDbStatement(this, typeSQL, conLite, conMy, conSQL, conClient, conWeb, sql);
    }

    public void IncMesProcessor(String tag) {
        // Counts one statement call in both indexProcessorTotal and indexProcessorStatement and
        // writes a trace header with the caller's tag.
        indexProcessorTotal++;
        indexProcessorStatement++;
        if (isMesCPU) {
            addMesSQLStart("------------" + tag + ": " + Integer.toString(indexProcessorTotal));
            addMesSQL("------------------------------------");
        }
    }

    public String getImage(String imageName) throws Exception {
        // Only the socket client serves images; every other type returns null.
        String result = null;
        if (typeSQL == TypeSQL.SQLite2) {
        } else if (typeSQL == TypeSQL.ClientSQL) {
            result = conClient.getImage(imageName);
        } else if (typeSQL == TypeSQL.Web) {
        } else if (typeSQL == TypeSQL.MySQL) {
        } else if (typeSQL == TypeSQL.MSSQL) {
        }
        return result;
    }

    public String sendOperation(String operation, String par) throws Exception {
        // Only the socket client carries operations; every other type returns an empty string.
        String result = "";
        if (typeSQL == TypeSQL.SQLite2) {
        } else if (typeSQL == TypeSQL.ClientSQL) {
            result = conClient.sendOperation(operation, par);
        } else if (typeSQL == TypeSQL.Web) {
        } else if (typeSQL == TypeSQL.MySQL) {
        } else if (typeSQL == TypeSQL.MSSQL) {
        }
        return result;
    }

    public boolean backupDB(File dest, String pass, boolean compress) {
        // Backup is available only for SQLite; every other type returns false.
        if (typeSQL == TypeSQL.SQLite2) {
            return conLite.backupDB(dest, pass, compress);
        } else if (typeSQL == TypeSQL.ClientSQL) {
        } else if (typeSQL == TypeSQL.Web) {
        } else if (typeSQL == TypeSQL.MySQL) {
        } else if (typeSQL == TypeSQL.MSSQL) {
        }
        return false;
    }

    public boolean restoreDB(File source, String pass) {
        // Restore is available only for SQLite; every other type returns false.
        if (typeSQL == TypeSQL.SQLite2) {
            return conLite.restoreFile(source, pass);
        } else if (typeSQL == TypeSQL.ClientSQL) {
        } else if (typeSQL == TypeSQL.Web) {
        } else if (typeSQL == TypeSQL.MySQL) {
        } else if (typeSQL == TypeSQL.MSSQL) {
        }
        return false;
    }

    public boolean exampleDB(int resource) {
        // Loading the example database from a resource works only for SQLite; every other type
        // returns false.
        if (typeSQL == TypeSQL.SQLite2) {
            return conLite.exampleDB(resource);
        } else if (typeSQL == TypeSQL.ClientSQL) {
        } else if (typeSQL == TypeSQL.Web) {
        } else if (typeSQL == TypeSQL.MySQL) {
        } else if (typeSQL == TypeSQL.MSSQL) {
        }
        return false;
    }

    public boolean uploadBmp(Bitmap bitmap, String fileName) {
        // Bitmap upload goes only through the Web back end; every other type returns false.
        if (typeSQL == TypeSQL.SQLite2) {
        } else if (typeSQL == TypeSQL.ClientSQL) {
        } else if (typeSQL == TypeSQL.Web) {
            return conWeb.uploadBmp(bitmap, fileName);
        } else if (typeSQL == TypeSQL.MySQL) {
        } else if (typeSQL == TypeSQL.MSSQL) {
        }
        return false;
    }

    public Bitmap downloadImage(String fileName, String remoteGallery, boolean isImagePublicFolder) throws Exception {
        // Downloads only through the Web back end; every other type returns null, and exceptions
        // from the download reach the caller.
        if (typeSQL == TypeSQL.SQLite2) {
        } else if (typeSQL == TypeSQL.ClientSQL) {
        } else if (typeSQL == TypeSQL.Web) {
            return conWeb.downloadImage(fileName, remoteGallery, isImagePublicFolder);
        } else if (typeSQL == TypeSQL.MySQL) {
        } else if (typeSQL == TypeSQL.MSSQL) {
        }
        return null;
    }

    public boolean isFieldFound(String tableName, String fieldName) {
        // Looks for an exact, case-sensitive name match in getFieldTable's result. If that result
        // is null, the exception raised by reading its length is caught and logged, and the answer
        // is false.
        boolean isFound = false;
        try {
            ArbSQLClass.FieldTable[] structure = getFieldTable(tableName);
            for (int k = 0; k < structure.length; k++) {
                if (structure[k] != null)
                    if (structure[k].Name.equals(fieldName)) {
                        isFound = true;
                        break;
                    }
            }
        } catch (Exception e) {
            addMessage(Error000 + ": " + e.getMessage());
        }
        return isFound;
    }

    public boolean uploadFile(String fileName) {
        if (typeSQL == TypeSQL.SQLite2) {
        } else if (typeSQL == TypeSQL.ClientSQL) {
        } else if (typeSQL == TypeSQL.Web) {
            return conWeb.uploadFile(fileName);
        } else if (typeSQL == TypeSQL.MySQL) {
        } else if (typeSQL == TypeSQL.MSSQL) {
        }
        return false;
    }

    public boolean transactionBegin() {
        // SQLite, ClientSQL and Web begin through their own transaction calls, while MySQL and
        // MSSQL turn autocommit off. The begin is counted only after the back end accepts it, and
        // on failure the error is logged and false is returned.
        boolean result = false;
        if (!IsTransaction)
            return true;
        try {
            if (typeSQL == TypeSQL.SQLite2) {
                conLite.con.beginTransaction();
                indexTransactionBegin++;
            } else if (typeSQL == TypeSQL.ClientSQL) {
                conClient.beginTransaction();
                indexTransactionBegin++;
            } else if (typeSQL == TypeSQL.Web) {
                conWeb.beginTransaction();
                indexTransactionBegin++;
            } else if (typeSQL == TypeSQL.MySQL) {
                conMy.con.setAutoCommit(false);
                indexTransactionBegin++;
            } else if (typeSQL == TypeSQL.MSSQL) {
                conSQL.con.setAutoCommit(false);
                indexTransactionBegin++;
            }
            indexProcessorTotal++;
            if (isMesCPU) {
                addMesSQLStart("------------TransactionBegin: " + Integer.toString(indexProcessorTotal));
                addMesSQL("indexTransactionBegin: " + indexTransactionBegin);
                addMesSQL("------------------------------------");
            }
            result = true;
        } catch (Exception e) {
            addMessage("Error transactionBegin : " + e.getMessage());
        }
        return result;
    }

    public void transactionSuccess() throws Exception {
        // Marks SQLite, ClientSQL and Web as successful and ends them; MySQL and MSSQL commit and
        // then restore autocommit. Unlike begin and rollback, exceptions reach the caller here,
        // and a failed commit leaves autocommit off, so callers should run transactionRollback
        // when this throws.
        if (IsTransaction) {
            if (typeSQL == TypeSQL.SQLite2) {
                conLite.con.setTransactionSuccessful();
                conLite.con.endTransaction();
                indexTransactionSuccessful++;
            } else if (typeSQL == TypeSQL.ClientSQL) {
                conClient.setTransactionSuccessful();
                conClient.endTransaction();
                indexTransactionSuccessful++;
            } else if (typeSQL == TypeSQL.Web) {
                conWeb.setTransactionSuccessful();
                conWeb.endTransaction();
                indexTransactionSuccessful++;
            } else if (typeSQL == TypeSQL.MySQL) {
                conMy.con.commit();
                conMy.con.setAutoCommit(true);
                indexTransactionSuccessful++;
            } else if (typeSQL == TypeSQL.MSSQL) {
                conSQL.con.commit();
                conSQL.con.setAutoCommit(true);
                indexTransactionSuccessful++;
            }
            indexProcessorTotal++;
            if (isMesCPU) {
                addMesSQLStart("------------TransactionSuccess: " + Integer.toString(indexProcessorTotal));
                addMesSQL("indexTransactionSuccessful: " + indexTransactionSuccessful);
                addMesSQL("------------------------------------");
            }
        }
    }

    public void transactionRollback() {
        // SQLite, ClientSQL and Web end without the success mark; on Android SQLite this rolls the
        // transaction back. For MySQL and MSSQL a failed rollback is caught on its own so that
        // autocommit is still switched back on.
        if (IsTransaction)
            try {
                if (isMesCPU)
                    addMesSQL("*****Rollback:" + indexTransactionBegin);
                if (typeSQL == TypeSQL.SQLite2) {
                    indexTransactionRollback++;
                    conLite.con.endTransaction();
                } else if (typeSQL == TypeSQL.ClientSQL) {
                    indexTransactionRollback++;
                    conClient.endTransaction();
                } else if (typeSQL == TypeSQL.Web) {
                    indexTransactionRollback++;
                    conWeb.endTransaction();
                } else if (typeSQL == TypeSQL.MySQL) {
                    indexTransactionRollback++;
                    try {
                        conMy.con.rollback();
                    } catch (Exception e) {
                        addMessage("Error transactionRollback : " + e.getMessage());
                    }
                    conMy.con.setAutoCommit(true);
                } else if (typeSQL == TypeSQL.MSSQL) {
                    indexTransactionRollback++;
                    try {
                        conSQL.con.rollback();
                    } catch (Exception e) {
                        addMessage("Error transactionRollback : " + e.getMessage());
                    }
                    conSQL.con.setAutoCommit(true);
                }
                indexProcessorTotal++;
                if (isMesCPU) {
                    addMesSQLStart("------------TransactionRollback: " + Integer.toString(indexProcessorTotal));
                    addMesSQL("indexTransactionRollback: " + indexTransactionRollback);
                    addMesSQL("------------------------------------");
                }
            } catch (Exception e1) {
                addMessage("Error transactionRollback : " + e1.getMessage());
            }
    }

    public void close() {
        // SQLite and the two JDBC types close their underlying con, ClientSQL uses closeClient and
        // Web its own close; all exceptions are ignored, so close never throws.
        try {
            if (typeSQL == TypeSQL.SQLite2) {
                conLite.con.close();
            } else if (typeSQL == TypeSQL.ClientSQL) {
                conClient.closeClient();
            } else if (typeSQL == TypeSQL.Web) {
                conWeb.close();
            } else if (typeSQL == TypeSQL.MySQL) {
                conMy.con.close();
            } else if (typeSQL == TypeSQL.MSSQL) {
                conSQL.con.close();
            }
        } catch (Exception e) {
        }
    }

    //region **********Get Operation Event**********
    public interface OnGetOperation {
        /**
         * Answers an operation arriving through the socket client with a reply string.
         */
        String onGetOperation(String operation, String par);
    }

    public OnGetOperation mOnGetOperation;

    public void setOnGetOperation(OnGetOperation listener) {
        mOnGetOperation = listener;
    }

    /**
     * Called by the ClientSQL back end through the lambda set in excute; returns
     * ArbSQLConst.socketError when no listener is registered or when the listener throws.
     */
    public String setGetOperation(String operation, String par) {
        String result = ArbSQLConst.socketError;
        try {
            if (mOnGetOperation != null)
                result = mOnGetOperation.onGetOperation(operation, par);
        } catch (Exception e) {
            addError(Error003, e, "");
        }
        return result;
    }
    //endregion **********Get Operation Event**********

    //region **********OnClientClose Event**********
    public interface OnClientClose {
        /**
         * Notified when the socket client connection closes.
         */
        void onClientClose();
    }

    public OnClientClose mOnClientClose;

    public void setOnClientClose(OnClientClose listener) {
        mOnClientClose = listener;
    }

    /**
     * Forwarded from the ClientSQL back end's close event; does nothing when no listener is
     * registered.
     */
    public void setClientClose() {
        if (mOnClientClose != null)
            mOnClientClose.onClientClose();
    }

    //endregion **********OnClientClose Event**********

    //region **********Mangement SQL Option:Start**********
    public void addInfoToMes() {
        // Writes each counter to the general log; any failure goes through addError and is logged
        // only when isMesError is set.
        try {
            ArbGlobal.addMes("ProcessorTotal: " + Integer.toString(getTotalProcessor()));
            ArbGlobal.addMes("ProcessorEdit: " + Integer.toString(indexProcessorSelect));
            ArbGlobal.addMes("ProcessorExecute: " + Integer.toString(indexProcessorExecute));
            ArbGlobal.addMes("ProcessorQuery: " + Integer.toString(indexProcessorQuery));
            ArbGlobal.addMes("ProcessorSelect: " + Integer.toString(indexProcessorSelect));
            ArbGlobal.addMes("ProcessorStatement: " + Integer.toString(indexProcessorStatement));
            ArbGlobal.addMes("TransactionBegin: " + Integer.toString(indexTransactionBegin));
            ArbGlobal.addMes("TransactionSuccessful: " + Integer.toString(indexTransactionSuccessful));
            ArbGlobal.addMes("TransactionRollback: " + Integer.toString(indexTransactionRollback));
        } catch (Exception e) {
            addError(Error008, e, "");
        }
    }

    public String getDatabaseName() {
        // Holds connection.database as stored by excute.
        return databaseName;
    }

    public void reloadChangeGUID(int resource) {
        // Loads the mapping only once; later calls return at once while a list exists. Each line,
        // trimmed and stripped of a byte-order mark, becomes an old GUID paired with a fresh
        // newGuid. On any failure the list is reset to null, so a later call can try again.
        if (changeGUID != null)
            return;
        try {
            changeGUID = new ArrayList<>();
            InputStream inputStream = activity.getResources().openRawResource(resource);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                ChangeGUID setting = new ChangeGUID();
                setting.guidOld = ArbConvert.removeBOM(line.trim());
                setting.guidNew = ArbSQLGlobal.newGuid();
                changeGUID.add(setting);
            }
            inputStream.close();
            reader.close();
        } catch (Exception e) {
            addMessage(Error004 + ": " + e.getMessage());
            changeGUID = null;
        }
    }

    public String getSettingGuidNew(String guidOld) {
        // Returns the new GUID of the first exact match. An unknown value, or no loaded list,
        // returns the input unchanged; for example, with a pair X→Y loaded, "X" gives "Y" and "Z"
        // gives "Z".
        String result = guidOld;
        if (changeGUID != null)
            for (int i = 0; i < changeGUID.size(); i++) {
                if (changeGUID.get(i).guidOld.equals(guidOld)) {
                    result = changeGUID.get(i).guidNew;
                    break;
                }
            }
        return result;
    }
    //endregion **********Mangement SQL Option:Finish**********
}
