/*
 * Does the same job as the SQL Server wrapper, but for MySQL through its JDBC driver. open loads
 * the driver and calls reconnect, which closes any old connection and opens con from a URL built
 * from the stored settings. If the server reports an unknown database, setDatabaseMysql connects
 * without selecting a database, creates it and closes, leaving the caller to connect again.
 * execSQL runs statements and passes failures on to the caller.
 */
package arb.mhm.arbsqlserver;

import android.content.Context;

import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.R;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class ArbMySQL {

	public boolean isContact = false;
	public Connection con = null;
	private String serverName = "";
	private String databaseName = "";
	private String userName = "";
	private String password = "";
	private int portMain = 3306;
	public boolean isMesError = true;
	/**
	 * Seconds; reconnect converts it to milliseconds for the URL.
	 */
	public int timeout = 0;
	private final String Error000 = "ArbMySQL000", Error001 = "ArbMySQL001", Error002 = "ArbMySQL002",
			Error003 = "ArbMySQL003", Error004 = "ArbMySQL004", Error005 = "ArbMySQL005", Error006 = "ArbMySQL006",
			Error007 = "ArbMySQL007";
	private Context activity;

	/**
	 * A port of 0 keeps 3306. A timeout of -1 becomes 300, and any other value of 0 or less
	 * becomes 30.
	 */
	public ArbMySQL(Context activity_, String serverName_, String databaseName_, String userName_, String password_,
			int portMain_, int timeout_) {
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

	public void addMessage(String Text) {
		ArbGlobal.addMes(Text);
	}

	public boolean open() {
		try {
			Class.forName("com.mysql.jdbc.Driver").newInstance();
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
		addMes("Reconnect");
		String textSql = "";
		try {
			String Path = "";
			close();
			Path = "jdbc:mysql://" + serverName + ":" + Integer.toString(portMain) + "/" + databaseName + "?user="
					+ userName + "&password=" + this.password;
			// The MySQL driver reads these in milliseconds, so timeout 30 gives
			// connectTimeout=60000 and socketTimeout=30000.
			Path = Path + "&connectTimeout=" + Integer.toString(timeout * 2 * 1000) + "&socketTimeout=" + Integer.toString(timeout * 1000);
			// Text is sent and read as UTF-8.
			Path = Path + "&useUnicode=true&characterEncoding=UTF-8";
			// logged on failure, so the password is masked
			textSql = Path.replace("&password=" + this.password, "&password=***");
			con = DriverManager.getConnection(Path);
			return true;
		} catch (Exception excEror) {
			addMessage(Error006 + ": " + excEror.getMessage());
			addMessage(textSql);
			try {
				// Matches the server's unknown-database error; reconnect still returns false after
				// the database is created.
				if (excEror.getMessage().toLowerCase().trim().indexOf("unknown database") >= 0)
					setDatabaseMysql();
			} catch (Exception ignored) {
			}
			return false;
		}
	}

	public void setDatabaseMysql() {
		try {
			// The path names no database, so the connection is server-level and the create
			// statement can run.
			String Path = "jdbc:mysql://" + serverName + ":" + Integer.toString(portMain) + "?user=" + userName
					+ "&password=" + this.password;
			Path = Path + "&useUnicode=true&characterEncoding=UTF-8";
			con = DriverManager.getConnection(Path);
			execSQL(" create database " + databaseName);
		} catch (Exception exc) {
			addMessage(Error007 + ": " + exc.getMessage());
			ArbSQLGlobal.showMesC(activity, R.string.arb_please_connect_again);
		}
		// the server-level connection is not the database's: closed, the next connect opens the new database
		close();
	}

	public boolean close() {
		try {
			if (con != null)
				con.close();
			isContact = false;
			return true;
		} catch (Exception excError) {
			addMessage(Error002 + ": " + excError.getMessage());
			return false;
		}
	}

	/**
	 * Callers must catch the exception themselves; the statement is closed in finally either way.
	 */
	public void execSQL(String sql) throws Exception {
		Statement smm = null;
		try {
			smm = con.createStatement();
			smm.execute(sql);
		} finally {
			if (smm != null)
				smm.close();
		}
	}

	/**
	 * A null con throws inside the try and is reported as closed.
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

	private void getValueClosed(String fieldNames, String fieldNamesCorrect) {

	}

	/**
	 * Logs only while isMesError is set.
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
