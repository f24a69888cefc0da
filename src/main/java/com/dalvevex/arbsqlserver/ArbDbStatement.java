/*
 * Wraps one compiled SQL statement behind a single interface for five backends: local SQLite, a
 * client connection, a web endpoint, MySQL and MSSQL. The constructor reads the TypeSQL value
 * once, compiles the text on the matching connection and stores the result in one of three
 * handles. Every bind and execute method then checks the same value and forwards to that handle.
 * Callers bind parameters by index, run executeInsert or executeUpdate, and finish with close. A
 * TypeSQL value that matches no branch leaves all handles null, and every method then does
 * nothing.
 */
package com.dalvevex.arbsqlserver;

import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.sql.PreparedStatement;

public class ArbDbStatement
{

    /**
     * Fixed at construction, and every method branches on it, so it must match the handle the
     * constructor filled.
     */
    private ArbSQLClass.TypeSQL typeSQL;

    /**
     * Filled only for SQLite2, and used by executeUpdate as well as executeInsert despite its
     * name.
     */
    private SQLiteStatement insert = null;
    /**
     * Shared by ClientSQL and Web, so the two branches in each method make the same calls on it.
     */
    private ArbStatement statement = null;
    /**
     * Shared by MySQL and MSSQL through JDBC, and the two branches are identical in every method.
     */
    private PreparedStatement preparedStmt = null;

    /**
     * Only the connection object that matches type is dereferenced, so the others may be null: for
     * SQLite2 just sqlite is read, for MySQL just mysql, and so on. Compilation errors from any
     * backend propagate as the declared Exception.
     */
    public ArbDbStatement(ArbSQLClass.TypeSQL type, ArbSQLite sqlite, ArbMySQL mysql, ArbMSSQL mssql, ArbSQLClient client, ArbSQLUrl url, String text) throws Exception
    {
        typeSQL = type;

        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2)
        {
            // The text is compiled once here, so later binds and executes reuse the compiled form
            // without parsing the SQL again.
            insert = sqlite.con.compileStatement(text);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL)
        {
            statement = client.compileStatement(text);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.Web)
        {
            statement = url.compileStatement(text);
        }		
        else if (typeSQL == ArbSQLClass.TypeSQL.MySQL)
        {
            preparedStmt = mysql.con.prepareStatement(text);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL)
        {
            preparedStmt = mssql.con.prepareStatement(text);
        }
        
    }

    /**
     * Binds the value as plain text on every backend, exactly as bindStr does. The key is the
     * parameter position, counted from 1 for both SQLiteStatement and JDBC.
     */
    public void bindGuid(int key, String value) throws Exception
    {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2)
        {
            insert.bindString(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL)
        {
            statement.bindString(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.Web)
        {
            statement.bindString(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.MySQL)
        {
            preparedStmt.setString(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL)
        {
            preparedStmt.setString(key, value);
        }
    }

    public void bindStr(int key, String value) throws Exception
    {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2)
        {
            insert.bindString(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL)
        {
            statement.bindString(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.Web)
        {
            statement.bindString(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.MySQL)
        {
            preparedStmt.setString(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL)
        {
            preparedStmt.setString(key, value);
        }
    }
    
    // Blobs are only bound for SQLite; other backends ignore them
    public void bindBlob(int key, byte[] blob) throws Exception
    {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2)
        {
            // The array is handed directly to SQLiteStatement.bindBlob with no size or content
            // checks.
            insert.bindBlob(key, blob);
        }		
        else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL)
        {
        }			
        else if (typeSQL == ArbSQLClass.TypeSQL.Web)
        {
        }			
        else if (typeSQL == ArbSQLClass.TypeSQL.MySQL)
        {
            
        }	
        else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL)
        {
            
        }	
    }

    // Bitmaps are stored as PNG blobs, only for SQLite
    public void bindBitmap(int key, Bitmap value) throws Exception
    {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2)
        {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so a quality argument of 0 does not lower image fidelity. The
            // compressed bytes collect in memory and are then bound as one blob.
            value.compress(Bitmap.CompressFormat.PNG, 0, stream);
            byte[] bytes = stream.toByteArray();
            insert.bindBlob(key, bytes);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL)
        {
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.Web)
        {
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.MySQL)
        {
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL)
        {
        }
    }

    /**
     * The date string is bound as text with no parsing or reformatting, so the database receives
     * the caller's format as given. bindDateTime follows the same path.
     */
    public void bindDate(int key, String value) throws Exception
    {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2)
        {
            insert.bindString(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL)
        {
            statement.bindString(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.Web)
        {
            statement.bindString(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.MySQL)
        {
            preparedStmt.setString(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL)
        {
            preparedStmt.setString(key, value);
        }
    }

    public void bindDateTime(int key, String value) throws Exception
    {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2)
        {
            insert.bindString(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL)
        {
            statement.bindString(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.Web)
        {
            statement.bindString(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.MySQL)
        {
            preparedStmt.setString(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL)
        {
            preparedStmt.setString(key, value);
        }
    }

    /**
     * On SQLite and the ArbStatement backends the int widens to a long, while JDBC backends
     * receive it as an int.
     */
    public void bindInt(int key, int value) throws Exception
    {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2)
        {
            insert.bindLong(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL)
        {
            statement.bindLong(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.Web)
        {
            statement.bindLong(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.MySQL)
        {
            preparedStmt.setInt(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL)
        {
            preparedStmt.setInt(key, value);
        }
    }    

    /**
     * A packed colour with a high top byte is negative in Java; for example, 0xFF000000 is
     * -16777216. bindLong keeps the sign when it widens the value, so SQLite stores -16777216
     * rather than 4278190080, and setInt passes the same negative value.
     */
    public void bindColor(int key, int value) throws Exception
    {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2)
        {
            insert.bindLong(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL)
        {
            statement.bindLong(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.Web)
        {
            statement.bindLong(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.MySQL)
        {
            preparedStmt.setInt(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL)
        {
            preparedStmt.setInt(key, value);
        }
    }  

    /**
     * Forwards the double unchanged to each backend's own double binding, with no rounding or
     * conversion here.
     */
    public void bindDouble(int key, double value) throws Exception
    {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2)
        {
            insert.bindDouble(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL)
        {
            statement.bindDouble(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.Web)
        {
            statement.bindDouble(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.MySQL)
        {
            preparedStmt.setDouble(key, value);
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL)
        {
            preparedStmt.setDouble(key, value);
        }
    }

    /**
     * Booleans are stored as integers: true binds 1 and false binds 0 on every backend. Code that
     * reads the column back should compare against 1 rather than expect a boolean type.
     */
    public void bindBool(int key, boolean value) throws Exception
    {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2)
        {
            if (value)
            {
                insert.bindLong(key, 1);
            }
            else
            {
                insert.bindLong(key, 0);
            }
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL)
        {
            if (value)
            {
                statement.bindLong(key, 1);
            }
            else
            {
                statement.bindLong(key, 0);
            }
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.Web)
        {
            if (value)
            {
                statement.bindLong(key, 1);
            }
            else
            {
                statement.bindLong(key, 0);
            }
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.MySQL)
        {
            if (value)
            {
                preparedStmt.setInt(key, 1);
            }
            else
            {
                preparedStmt.setInt(key, 0);
            }
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL)
        {
            if (value)
            {
                preparedStmt.setInt(key, 1);
            }
            else
            {
                preparedStmt.setInt(key, 0);
            }
        }
    }

    /**
     * The row id returned by SQLiteStatement.executeInsert and the boolean returned by JDBC
     * execute are both discarded, so callers cannot learn the new key from this method.
     */
    public void executeInsert() throws Exception
    {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2)
        {
            insert.executeInsert();
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL)
        {
            statement.executeInsert();
        }	
        else if (typeSQL == ArbSQLClass.TypeSQL.Web)
        {
            statement.executeInsert();
        }	
        else if (typeSQL == ArbSQLClass.TypeSQL.MySQL)
        {
            // For JDBC backends this is the same call executeUpdate makes, so the choice between
            // the two methods matters only for SQLite and the ArbStatement backends.
            preparedStmt.execute();
        }		
        else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL)
        {
            preparedStmt.execute();
        }	
    }

    /**
     * SQLiteStatement.execute runs a statement that returns no rows, such as UPDATE or DELETE. No
     * affected-row count is reported to the caller on any backend.
     */
    public void executeUpdate() throws Exception
    {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2)
        {
            insert.execute();
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL)
        {
            statement.execute();
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.Web)
        {
            statement.execute();
        }		
        else if (typeSQL == ArbSQLClass.TypeSQL.MySQL)
        {
            preparedStmt.execute();
        }	
        else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL)
        {
            preparedStmt.execute();
        }	
    }

    /**
     * Releases only the handle chosen in the constructor, and a null handle is skipped rather than
     * dereferenced.
     */
    public void close() throws Exception
    {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2)
        {
            if (insert != null)
            {
                insert.close();
            }
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL)
        {
            if (statement != null)
            {
                statement.close();
            }
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.Web)
        {
            if (statement != null)
            {
                statement.close();
            }
        }		
        else if (typeSQL == ArbSQLClass.TypeSQL.MySQL)
        {
            if (preparedStmt != null)
            {
                preparedStmt.close();
            }
        }
        else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL)
        {
            if (preparedStmt != null)
            {
                preparedStmt.close();
            }
        }
    }
    
}
