/*
 * Compiles one parameterised statement for the backend chosen by TypeSQL, lets callers bind values
 * by parameter index, and executes it as an insert or an update. SQLite2 uses an Android
 * SQLiteStatement, ClientSQL and Web use an ArbStatement, and MySQL and MSSQL use a JDBC
 * PreparedStatement. Each execution first reports to the ArbDbSQL passed in through
 * IncMesProcessor. The statement is compiled once in the constructor, so it can be bound and
 * executed many times before close.
 */
package arb.mhm.arbsqlserver;

import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;

import arb.mhm.arbsqlserver.ArbSQLClass.TypeSQL;

import java.io.ByteArrayOutputStream;
import java.sql.PreparedStatement;

public class ArbDbStatement
{
    private TypeSQL typeSQL;
    /**
     * Receives a named notice through IncMesProcessor before every execute call.
     */
    private ArbDbSQL conMes;
    /**
     * SQLite compiled statement that serves both executeInsert and executeUpdate.
     */
    private SQLiteStatement insert = null;
    private ArbStatement statement = null;
    private PreparedStatement preparedStmt = null;

    /**
     * SQLiteStatement and JDBC both number parameters from 1, so every bind call here takes
     * one-based indices on those backends. Adapters for the other backends may be null.
     */
    public ArbDbStatement(ArbDbSQL conMes, TypeSQL typeSQL, ArbSQLite ad_lite, ArbMySQL ad_mysql, ArbMSSQL ad_mssql, ArbSQLClient ad_client, ArbSQLUrl ad_url, String query) throws Exception
    {
        this.typeSQL = typeSQL;
        this.conMes = conMes;
        if (this.typeSQL == TypeSQL.SQLite2)
            insert = ad_lite.con.compileStatement(query);
        else if (this.typeSQL == TypeSQL.ClientSQL)
            statement = ad_client.compileStatement(query);
        else if (this.typeSQL == TypeSQL.Web)
            statement = ad_url.compileStatement(query);
        else if (this.typeSQL == TypeSQL.MySQL)
            preparedStmt = ad_mysql.con.prepareStatement(query);
        else if (this.typeSQL == TypeSQL.MSSQL)
            preparedStmt = ad_mssql.con.prepareStatement(query);
    }
    /**
     * Binds the GUID as plain text on every backend, exactly as bindStr does.
     */
    public void bindGuid(int index, String value) throws Exception
    {
        if (this.typeSQL == TypeSQL.SQLite2)
            insert.bindString(index, value);
        else if (this.typeSQL == TypeSQL.ClientSQL)
            statement.bindString(index, value);
        else if (this.typeSQL == TypeSQL.Web)
            statement.bindString(index, value);
        else if (this.typeSQL == TypeSQL.MySQL)
            preparedStmt.setString(index, value);
        else if (this.typeSQL == TypeSQL.MSSQL)
            preparedStmt.setString(index, value);
    }
    public void bindStr(int index, String value) throws Exception
    {
        if (this.typeSQL == TypeSQL.SQLite2)
            insert.bindString(index, value);
        else if (this.typeSQL == TypeSQL.ClientSQL)
            statement.bindString(index, value);
        else if (this.typeSQL == TypeSQL.Web)
            statement.bindString(index, value);
        else if (this.typeSQL == TypeSQL.MySQL)
            preparedStmt.setString(index, value);
        else if (this.typeSQL == TypeSQL.MSSQL)
            preparedStmt.setString(index, value);
    }

    public void bindBlob(int index, byte[] value) throws Exception
    {
        // raw blobs are bound only for SQLite; other engines ignore them
        if (this.typeSQL == TypeSQL.SQLite2)
            insert.bindBlob(index, value);
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality argument 0 has no effect. The
     * bitmap must be non-null because compress is called on it. ClientSQL and Web bind nothing
     * here.
     */
    public void bindBitmap(int index, Bitmap value) throws Exception
    {
        if (this.typeSQL == TypeSQL.SQLite2)
        {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            value.compress(Bitmap.CompressFormat.PNG, 0, stream);
            byte[] blob = stream.toByteArray();
            insert.bindBlob(index, blob);
        }
        else if (this.typeSQL == TypeSQL.MSSQL || this.typeSQL == TypeSQL.MySQL)
        {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            value.compress(Bitmap.CompressFormat.PNG, 0, stream);
            byte[] blob = stream.toByteArray();
            preparedStmt.setBytes(index, blob);
        }
    }
    /**
     * Dates are bound as strings, so the format of the caller's string is what reaches the
     * database.
     */
    public void bindDate(int index, String value) throws Exception
    {
        if (this.typeSQL == TypeSQL.SQLite2)
            insert.bindString(index, value);
        else if (this.typeSQL == TypeSQL.ClientSQL)
            statement.bindString(index, value);
        else if (this.typeSQL == TypeSQL.Web)
            statement.bindString(index, value);
        else if (this.typeSQL == TypeSQL.MySQL)
            preparedStmt.setString(index, value);
        else if (this.typeSQL == TypeSQL.MSSQL)
            preparedStmt.setString(index, value);
    }
    public void bindDateTime(int index, String value) throws Exception
    {
        if (this.typeSQL == TypeSQL.SQLite2)
            insert.bindString(index, value);
        else if (this.typeSQL == TypeSQL.ClientSQL)
            statement.bindString(index, value);
        else if (this.typeSQL == TypeSQL.Web)
            statement.bindString(index, value);
        else if (this.typeSQL == TypeSQL.MySQL)
            preparedStmt.setString(index, value);
        else if (this.typeSQL == TypeSQL.MSSQL)
            preparedStmt.setString(index, value);
    }
    /**
     * SQLite and ArbStatement take a long, so the int is widened; JDBC uses setInt.
     */
    public void bindInt(int index, int value) throws Exception
    {
        if (this.typeSQL == TypeSQL.SQLite2)
            insert.bindLong(index, value);
        else if (this.typeSQL == TypeSQL.ClientSQL)
            statement.bindLong(index, value);
        else if (this.typeSQL == TypeSQL.Web)
            statement.bindLong(index, value);
        else if (this.typeSQL == TypeSQL.MySQL)
            preparedStmt.setInt(index, value);
        else if (this.typeSQL == TypeSQL.MSSQL)
            preparedStmt.setInt(index, value);
    }
    /**
     * Bound as an ordinary integer; a negative value passes through unchanged, so -1 binds -1.
     */
    public void bindColor(int index, int value) throws Exception
    {
        if (this.typeSQL == TypeSQL.SQLite2)
            insert.bindLong(index, value);
        else if (this.typeSQL == TypeSQL.ClientSQL)
            statement.bindLong(index, value);
        else if (this.typeSQL == TypeSQL.Web)
            statement.bindLong(index, value);
        else if (this.typeSQL == TypeSQL.MySQL)
            preparedStmt.setInt(index, value);
        else if (this.typeSQL == TypeSQL.MSSQL)
            preparedStmt.setInt(index, value);
    }
    public void bindDouble(int index, double value) throws Exception
    {
        if (this.typeSQL == TypeSQL.SQLite2)
            insert.bindDouble(index, value);
        else if (this.typeSQL == TypeSQL.ClientSQL)
            statement.bindDouble(index, value);
        else if (this.typeSQL == TypeSQL.Web)
            statement.bindDouble(index, value);
        else if (this.typeSQL == TypeSQL.MySQL)
            preparedStmt.setDouble(index, value);
        else if (this.typeSQL == TypeSQL.MSSQL)
            preparedStmt.setDouble(index, value);
    }
    /**
     * Booleans are stored as the integers 1 and 0 on every backend, so reads see numbers, not a
     * native boolean.
     */
    public void bindBool(int index, boolean value) throws Exception
    {
        if (this.typeSQL == TypeSQL.SQLite2)
        {
            if (value)
                insert.bindLong(index, 1);
            else
                insert.bindLong(index, 0);
        }
        else if (this.typeSQL == TypeSQL.ClientSQL)
        {
            if (value)
                statement.bindLong(index, 1);
            else
                statement.bindLong(index, 0);
        }
        else if (this.typeSQL == TypeSQL.Web)
        {
            if (value)
                statement.bindLong(index, 1);
            else
                statement.bindLong(index, 0);
        }
        else if (this.typeSQL == TypeSQL.MySQL)
        {
            if (value)
                preparedStmt.setInt(index, 1);
            else
                preparedStmt.setInt(index, 0);
        }
        else if (this.typeSQL == TypeSQL.MSSQL)
        {
            if (value)
                preparedStmt.setInt(index, 1);
            else
                preparedStmt.setInt(index, 0);
        }
    }

    public void executeInsert() throws Exception
    {
        // The notice is sent before the statement runs, so it is recorded even when execution
        // throws.
        conMes.IncMesProcessor("executeInsert");
        // SQLite's executeInsert returns the new row id, which is discarded here. JDBC uses plain
        // execute for both inserts and updates.
        if (this.typeSQL == TypeSQL.SQLite2)
            insert.executeInsert();
        else if (this.typeSQL == TypeSQL.ClientSQL)
            statement.executeInsert();
        else if (this.typeSQL == TypeSQL.Web)
            statement.executeInsert();
        else if (this.typeSQL == TypeSQL.MySQL)
            preparedStmt.execute();
        else if (this.typeSQL == TypeSQL.MSSQL)
            preparedStmt.execute();
    }
    public void executeUpdate() throws Exception
    {
        conMes.IncMesProcessor("executeUpdate");
        // SQLite's execute returns nothing, and the JDBC execute result is discarded, so callers
        // learn no affected-row count.
        if (this.typeSQL == TypeSQL.SQLite2)
            insert.execute();
        else if (this.typeSQL == TypeSQL.ClientSQL)
            statement.execute();
        else if (this.typeSQL == TypeSQL.Web)
            statement.execute();
        else if (this.typeSQL == TypeSQL.MySQL)
            preparedStmt.execute();
        else if (this.typeSQL == TypeSQL.MSSQL)
            preparedStmt.execute();
    }

    /**
     * Releases only the handle of the active backend. The statement cannot be bound or executed
     * after this.
     */
    public void close() throws Exception
    {
        if (this.typeSQL == TypeSQL.SQLite2)
        {
            if (insert != null) insert.close();
        }
        else if (this.typeSQL == TypeSQL.ClientSQL)
        {
            if (statement != null) statement.close();
        }
        else if (this.typeSQL == TypeSQL.Web)
        {
            if (statement != null) statement.close();
        }
        else if (this.typeSQL == TypeSQL.MySQL)
        {
            if (preparedStmt != null) preparedStmt.close();
        }
        else if (this.typeSQL == TypeSQL.MSSQL)
        {
            if (preparedStmt != null) preparedStmt.close();
        }
    }
}
