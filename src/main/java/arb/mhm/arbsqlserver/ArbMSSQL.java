/*
 * Wraps one jTDS JDBC connection to a SQL Server database, held in the shared con field. The
 * constructor stores the server, credentials, port and timeout; open loads the driver and calls
 * reconnect, which builds the URL and replaces con. Statements run through execute, which logs and
 * returns false on error, or through execSQL, which rethrows. If a connect fails because the
 * database cannot be opened, setDatabaseMssql creates it through master and closes again, so the
 * caller has to connect a second time. checkConnect reconnects on demand when isClosed reports the
 * connection gone.
 */
package arb.mhm.arbsqlserver;

import android.content.Context;

import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.R;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class ArbMSSQL {

    public boolean isContact = false;
    public Connection con = null;
    private String serverName = "";
    private String databaseName = "";
    private String userName = "";
    private String password = "";
    private int portMain = 1433;
    public boolean isMesError = true;
    /**
     * Seconds; reconnect uses it as the socket timeout and doubles it for the login timeout.
     */
    public int timeout = 0;
    private final String Error000 = "ArbMSSQL000", Error001 = "ArbMSSQL001", Error002 = "ArbMSSQL002",
            Error003 = "ArbMSSQL003", Error004 = "ArbMSSQL004", Error005 = "ArbMSSQL005", Error006 = "ArbMSSQL006",
            Error007 = "ArbMSSQL007";
    /**
     * Appended to the create database statement so the new database gets the ARABIC_CI_AI
     * collation, which is case and accent insensitive.
     */
    private final String UnicodeDatabase = " COLLATE ARABIC_CI_AI ";
    private String[] correctText1 = new String[]{" Notes ", " Password "};
    private String[] correctText2 = new String[]{" `Notes` ", " `Password` "};
    private Context activity;

    /**
     * A port of 0 keeps 1433. A timeout of -1 becomes 300, and any other value of 0 or less
     * becomes 30; for example -5 gives 30 and 15 stays 15.
     */
    public ArbMSSQL(Context activity_, String serverName_, String databaseName_, String userName_, String password_, int portMain_, int timeout_) {
        this.activity = activity_;
        this.serverName = serverName_;
        this.databaseName = databaseName_;
        this.userName = userName_;
        this.password = password_;
        this.timeout = timeout_;
        if (portMain_ != 0)
            this.portMain = portMain_;
        if (timeout_ == -1)
            this.timeout = 300;
        if (this.timeout <= 0)
            this.timeout = 30;
    }

    /**
     * Always logs through ArbGlobal, whereas addMes and addError log through ArbSQLGlobal only
     * while isMesError is true.
     */
    public void addMessage(String Text) {
        ArbGlobal.addMes(Text);
    }

    public boolean open() {
        try {
            // Loading the jTDS class registers it with DriverManager; if loading fails, open
            // returns false before any connect attempt.
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
            isContact = true;
        } catch (Exception excEror) {
            addMessage(Error000 + ": " + excEror.getMessage());
            isContact = false;
        }
        if (!isContact)
            return false;
        try {
            return reconnect();
        } catch (Exception excEror) {
            addMessage(Error001 + ": " + excEror.getMessage());
            return false;
        }
    }

    private void addMes(String Text) {
        if (isMesError)
            ArbSQLGlobal.addMes(Text);
    }

    private void addError(String text, Exception excError) {
        if (isMesError)
            ArbSQLGlobal.addError(text, excError);
    }

    public boolean reconnect() {
        addMes("Reconnect: Start");
        String textSql = "";
        try {
            // Any previous connection is closed first, and close also clears isContact.
            close();
            String Path = "jdbc:jtds:sqlserver://" + serverName + ":" + Integer.toString(portMain) + "/" + databaseName;
            Path = Path + ";user=" + userName + ";password=" + password;
            // jTDS reads these in seconds, so with timeout 30 the URL ends with
            // ;loginTimeout=60;socketTimeout=30.
            Path += ";loginTimeout=" + Integer.toString(timeout * 2) + ";socketTimeout=" + Integer.toString(timeout);
            // logged on failure, so the password is masked
            textSql = Path.replace(";password=" + password, ";password=***");
            con = DriverManager.getConnection(Path);
            addMes("Reconnect: OK");
            return true;
        } catch (Exception excEror) {
            addMessage(Error006 + ": " + excEror.getMessage());
            addMessage(textSql);
            try {
                // A null message throws here and is swallowed. When the database is missing, the
                // method still returns false after creating it.
                if (excEror.getMessage().trim().toLowerCase().indexOf("cannot open database") >= 0)
                    setDatabaseMssql();
            } catch (Exception ignored) {
            }
            return false;
        }
    }

    // Creates the missing database through the master database.
    public void setDatabaseMssql() {
        try {
            addMessage("setDatabaseMssql");
            String Path = "jdbc:jtds:sqlserver://" + serverName + ":" + Integer.toString(portMain) + "/master";
            Path = Path + ";user=" + userName + ";password=" + password;
            // This connects to master and replaces con, so the create statement runs outside the
            // target database.
            con = DriverManager.getConnection(Path);
            // The user is asked to connect again only when the create succeeds, because creating
            // the database does not reconnect.
            if (execute(" create database " + databaseName + UnicodeDatabase))
                ArbSQLGlobal.showMesC(activity, R.string.arb_please_connect_again);
        } catch (Exception exc) {
            addMessage(Error007 + ": " + exc.getMessage());
        }
        // the master connection is not the database's: closed, the next connect opens the new database
        close();
    }

    public boolean close() {
        try {
            if (con != null)
                con.close();
            // Cleared even when con was null.
            isContact = false;
            return true;
        } catch (Exception excError) {
            addMessage(Error002 + ": " + excError.getMessage());
            return false;
        }
    }

    // Only looks up the reserved words; the text is returned unchanged.
    private String correctSQL(String sql) {
        int ik = 0;
        do {
            sql.indexOf(correctText1[ik]);
            ik++;
        } while (ik < correctText1.length);
        return sql;
    }

    public void execSQL(String sql) throws Exception {
        Statement smm = null;
        try {
            sql = correctSQL(sql);
            smm = con.createStatement();
            // The statement is closed in finally, so a failure reaches the caller without leaving
            // the statement open.
            smm.execute(sql);
        } finally {
            if (smm != null)
                smm.close();
        }
    }

    /**
     * Does the same as execSQL but catches the exception, logs the error code, the SQL text and
     * separators, and reports the outcome as a boolean.
     */
    public boolean execute(String sql) {
        Statement smm = null;
        try {
            try {
                sql = correctSQL(sql);
                smm = con.createStatement();
                smm.execute(sql);
            } finally {
                if (smm != null) {
                    smm.close();
                }
            }
            return true;
        } catch (Exception excError) {
            addMessage(Error004 + ": " + excError.getMessage());
            addMessage("---");
            addMessage(sql);
            addMessage("------------------------------");
            return false;
        }
    }

    /**
     * A null con makes con.isClosed throw; that exception, like any other failure, is caught and
     * reported as closed.
     */
    public boolean isClosed() {
        try {
            if (con.isClosed()) {
                return true;
            }
            return false;
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * Returns true without touching the connection when it is open; otherwise it shows the
     * reconnect notice and returns the result of reconnect.
     */
    public boolean checkConnect() {
        try {
            ArbGlobal.addMes("checkConnect: Start");
            if (isClosed()) {
                ArbSQLGlobal.showMesC(activity, R.string.arb_connect_again);
                addMessage("Connect again MSSQL");
                return reconnect();
            } else
                return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    private void getValueClosed(String fieldNames, String fieldNamesCorrect) {

    }

    /**
     * Logs CloseClient only when isMesError is set; errors from the connection itself are already
     * handled inside close.
     */
    public void closeClient() {
        try {
            isContact = false;
            close();
            addMes("CloseClient");
        } catch (Exception excError) {
            addError(Error003, excError);
        }
    }



}
