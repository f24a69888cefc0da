/*
 * Wraps the result of one query behind a single cursor API for five backends chosen by TypeSQL.
 * SQLite2 uses an Android Cursor, ClientSQL and Web use an ArbCursor, and MySQL and MSSQL use a
 * JDBC PreparedStatement with its ResultSet. Cursor backends run the query in the constructor,
 * while the JDBC backends only prepare it there and run it in moveToFirst. Callers therefore call
 * moveToFirst, loop with isAfterLast and moveToNext while reading columns, and finish with close.
 * Column indices are zero-based for callers, and the JDBC branches add 1 to each one.
 */
package arb.mhm.arbsqlserver;

import android.database.Cursor;

import arb.mhm.arbsqlserver.ArbSQLClass.TypeField;
import arb.mhm.arbsqlserver.ArbSQLClass.TypeSQL;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

public class ArbDbCursorBase
{
    /**
     * Selects which handle field each method uses; only the handles for that backend are ever set,
     * and the rest stay null.
     */
    private TypeSQL typeSQL;
    private Cursor cursorLite = null;
    private ArbCursor cursor = null;
    /**
     * Stays null until moveToFirst executes the prepared statement; getColumnCount treats null as
     * meaning the query has not run yet.
     */
    private ResultSet result = null;
    private PreparedStatement statement = null;

    /**
     * Adapters for the other backends are never touched, so callers may pass null for them. A
     * TypeSQL outside these five leaves every handle null.
     */
    public ArbDbCursorBase(TypeSQL typeSQL, ArbSQLite ad_lite, ArbMySQL ad_mysql, ArbMSSQL ad_mssql, ArbSQLClient ad_client, ArbSQLUrl ad_url, String query) throws Exception
    {
        this.typeSQL = typeSQL;
        if (this.typeSQL == TypeSQL.SQLite2)
            cursorLite = ad_lite.rawQuery(query);
        else if (this.typeSQL == TypeSQL.ClientSQL)
            cursor = ad_client.rawQuery(query);
        else if (this.typeSQL == TypeSQL.Web)
            cursor = ad_url.rawQuery(query);
        else if (this.typeSQL == TypeSQL.MySQL)
            statement = ad_mysql.con.prepareStatement(query);
        else if (this.typeSQL == TypeSQL.MSSQL)
            statement = ad_mssql.con.prepareStatement(query);
    }

    public void moveToFirst() throws Exception
    {
        // The JDBC branches execute the statement again on every call, so calling moveToFirst a
        // second time reruns the query from the start.
        indexRow = 0;
        if (this.typeSQL == TypeSQL.SQLite2)
            cursorLite.moveToFirst();
        else if (this.typeSQL == TypeSQL.ClientSQL)
            cursor.moveToFirst();
        else if (this.typeSQL == TypeSQL.Web)
            cursor.moveToFirst();
        else if (this.typeSQL == TypeSQL.MySQL)
        {
            result = statement.executeQuery();
            // next() returns false on an empty result, so isAfterLast is true straight after
            // moveToFirst and a read loop runs zero times.
            isEnableNext = result.next();
        }
        else if (this.typeSQL == TypeSQL.MSSQL)
        {
            result = statement.executeQuery();
            isEnableNext = result.next();
        }
    }

    /**
     * Holds the result of the last next() call, which gives the JDBC backends the same after-last
     * test that the cursor backends get from isAfterLast.
     */
    private boolean isEnableNext = false;
    public boolean isAfterLast() throws Exception
    {
        if (this.typeSQL == TypeSQL.SQLite2)
            return cursorLite.isAfterLast();
        else if (this.typeSQL == TypeSQL.ClientSQL)
            return cursor.isAfterLast();
        else if (this.typeSQL == TypeSQL.Web)
            return cursor.isAfterLast();
        else if (this.typeSQL == TypeSQL.MySQL)
            return !isEnableNext;
        else if (this.typeSQL == TypeSQL.MSSQL)
            return !isEnableNext;
        else
            return false;
    }

    /**
     * Counts moveToNext calls since moveToFirst. After moveToFirst and two moveToNext calls it is
     * 2, the zero-based position of the current row.
     */
    public int indexRow = 0;
    public void moveToNext() throws Exception
    {
        indexRow++;
        if (this.typeSQL == TypeSQL.SQLite2)
            cursorLite.moveToNext();
        else if (this.typeSQL == TypeSQL.ClientSQL)
            cursor.moveToNext();
        else if (this.typeSQL == TypeSQL.Web)
            cursor.moveToNext();
        else if (this.typeSQL == TypeSQL.MySQL)
            isEnableNext = result.next();
        else if (this.typeSQL == TypeSQL.MSSQL)
            isEnableNext = result.next();
    }

    /**
     * JDBC columns are one-based, so index 0 reads column 1. A SQL NULL comes back as "", so
     * callers never receive null.
     */
    public String getStr(int index) throws Exception
    {
        String value = "";
        if (this.typeSQL == TypeSQL.SQLite2)
            value = cursorLite.getString(index);
        else if (this.typeSQL == TypeSQL.ClientSQL)
            value = cursor.getString(index);
        else if (this.typeSQL == TypeSQL.Web)
            value = cursor.getString(index);
        else if (this.typeSQL == TypeSQL.MySQL)
            value = result.getString(index + 1);
        else if (this.typeSQL == TypeSQL.MSSQL)
            value = result.getString(index + 1);
        if (value == null)
            value = "";
        return value;
    }
    public double getDouble(int index) throws Exception
    {
        // An unrecognised backend returns 0. For JDBC, getDouble also yields 0 for a SQL NULL, so
        // NULL and zero look the same.
        double value = 0;
        if (this.typeSQL == TypeSQL.SQLite2)
            value = cursorLite.getDouble(index);
        else if (this.typeSQL == TypeSQL.ClientSQL)
            value = cursor.getDouble(index);
        else if (this.typeSQL == TypeSQL.Web)
            value = cursor.getDouble(index);
        else if (this.typeSQL == TypeSQL.MySQL)
            value = result.getDouble(index + 1);
        else if (this.typeSQL == TypeSQL.MSSQL)
            value = result.getDouble(index + 1);
        return value;
    }
    /**
     * Only SQLite2 and MSSQL return bytes. ClientSQL, Web, MySQL and unknown backends return null,
     * so callers must handle null.
     */
    public byte[] getByte(int index) throws Exception
    {
        if (this.typeSQL == TypeSQL.SQLite2)
            return cursorLite.getBlob(index);
        else if (this.typeSQL == TypeSQL.ClientSQL)
            return null;
        else if (this.typeSQL == TypeSQL.Web)
            return null;
        else if (this.typeSQL == TypeSQL.MySQL)
            return null;
        else if (this.typeSQL == TypeSQL.MSSQL)
            return result.getBytes(index + 1);
        else
            return null;
    }

    /**
     * MySQL and MSSQL return -1 because the ResultSet gives no count here, so callers must treat a
     * negative value as an unknown count. An unrecognised backend returns 0.
     */
    public int getCountRow() throws Exception
    {
        if (this.typeSQL == TypeSQL.SQLite2)
            return cursorLite.getCount();
        else if (this.typeSQL == TypeSQL.ClientSQL)
            return cursor.getCount();
        else if (this.typeSQL == TypeSQL.Web)
            return cursor.getCount();
        else if (this.typeSQL == TypeSQL.MySQL)
            return -1;
        else if (this.typeSQL == TypeSQL.MSSQL)
            return -1;
        else
            return 0;
    }
    public int getColumnCount() throws Exception
    {
        if (this.typeSQL == TypeSQL.SQLite2)
            return cursorLite.getColumnCount();
        else if (this.typeSQL == TypeSQL.ClientSQL)
            return cursor.getColumnCount();
        else if (this.typeSQL == TypeSQL.Web)
            return cursor.getColumnCount();
        else if (this.typeSQL == TypeSQL.MySQL)
        {
            // Column metadata needs an executed query. Calling moveToFirst here runs it, puts the
            // cursor on the first row and resets indexRow to 0.
            if (result == null) moveToFirst();
            return result.getMetaData().getColumnCount();
        }
        else if (this.typeSQL == TypeSQL.MSSQL)
        {
            if (result == null) moveToFirst();
            return result.getMetaData().getColumnCount();
        }
        else
            return -1;
    }

    /**
     * Guesses a type from the lower-cased name, with the checks in order: exact integer names,
     * then names containing "date" or "dime", then "image" or "data", then the listed amount names
     * as Double, then any name starting with "is" as Integer, and otherwise String. Order matters:
     * "isUpdated" contains "date", so it becomes DateTime before the "is" rule is reached.
     */
    private TypeField fieldNameToType(String fieldName)
    {
        String fn = fieldName.toLowerCase();
        if (fn.equals("number") || fn.equals("numberday") || fn.equals("noitems") || fn.equals("isnotpart") || fn.equals("fact"))
            return TypeField.Integer;
        else if (fn.contains("dateTime") || fn.contains("date") || fn.contains("dime"))
            return TypeField.DateTime;
        else if (fn.equals("image") || fn.equals("data"))
            return TypeField.Image;
        else if (fn.equals("qtyitems") || fn.equals("priceitems") || fn.equals("totalitems") || fn.equals("totalfinal") ||
                fn.equals("totalnet") || fn.equals("qtytotal") || fn.equals("vattotal") || fn.equals("totalbalance") ||
                fn.equals("vatvalueitems") || fn.equals("discvalueitems") || fn.equals("extravalueitems") ||
                fn.equals("pricefinalitems") || fn.equals("totalfinalitems") || fn.equals("debititems") ||
                fn.equals("credititems") || fn.equals("vatitems") || fn.equals("balanceitems"))
            return TypeField.Double;
        else if (fn.indexOf("is") == 0)
            return TypeField.Integer;
        else
            return TypeField.String;
    }
    /**
     * getType needs a current row, and rowCount tells whether one exists. The JDBC branches read
     * metadata from result, so moveToFirst or getColumnCount must have run first.
     */
    public TypeField getFieldType(int index, String fieldName, int rowCount) throws Exception
    {
        if (this.typeSQL == TypeSQL.SQLite2)
        {
            // without rows (or with a null value) the type is guessed from the field name
            int i = 0;
            if (rowCount > 0) i = cursorLite.getType(index);
            if (i == Cursor.FIELD_TYPE_INTEGER)
                return TypeField.Integer;
            else if (i == Cursor.FIELD_TYPE_FLOAT)
                return TypeField.Double;
            else if (i == Cursor.FIELD_TYPE_BLOB)
                return TypeField.Image;
            // Cursor.FIELD_TYPE_NULL is 0, so the default i and a NULL cell both reach this
            // branch. A text column matches none of the checks and ends at the final String
            // return.
            if (i == 0)
                return fieldNameToType(fieldName);
        }
        else if (this.typeSQL == TypeSQL.ClientSQL)
            return fieldNameToType(fieldName);
        else if (this.typeSQL == TypeSQL.Web)
            return fieldNameToType(fieldName);
        else if (this.typeSQL == TypeSQL.MySQL)
        {
            // Only INTEGER, TIMESTAMP and DOUBLE are mapped, so types such as BIGINT, DECIMAL or
            // BLOB come back as String.
            int i = result.getMetaData().getColumnType(index + 1);
            if (i == Types.INTEGER)
                return TypeField.Integer;
            else if (i == Types.TIMESTAMP)
                return TypeField.DateTime;
            else if (i == Types.DOUBLE)
                return TypeField.Double;
            else
                return TypeField.String;
        }
        else if (this.typeSQL == TypeSQL.MSSQL)
        {
            // MSSQL also maps BLOB to Image, CHAR to GUID and BIT to Boolean, which the MySQL
            // branch does not.
            int i = result.getMetaData().getColumnType(index + 1);
            if (i == Types.INTEGER)
                return TypeField.Integer;
            else if (i == Types.TIMESTAMP)
                return TypeField.DateTime;
            else if (i == Types.DOUBLE)
                return TypeField.Double;
            else if (i == Types.BLOB)
                return TypeField.Image;
            else if (i == Types.CHAR)
                return TypeField.GUID;
            else if (i == Types.BIT)
                return TypeField.Boolean;
            else
                return TypeField.String;
        }
        // Reached by SQLite2 text columns and by any unrecognised backend.
        return TypeField.String;
    }

    public String getFieldName(int index) throws Exception
    {
        if (this.typeSQL == TypeSQL.SQLite2)
            return cursorLite.getColumnName(index);
        else if (this.typeSQL == TypeSQL.ClientSQL)
            return cursor.getColumnName(index);
        else if (this.typeSQL == TypeSQL.Web)
            return cursor.getColumnName(index);
        else if (this.typeSQL == TypeSQL.MySQL)
        {
            // Prefers the column label, which carries an AS alias, and falls back to the column
            // name when the label is empty. MSSQL always uses the name.
            String label = result.getMetaData().getColumnLabel(index + 1);
            if (label.equals(""))
                return this.result.getMetaData().getColumnName(index + 1);
            else
                return label;
        }
        else if (this.typeSQL == TypeSQL.MSSQL)
        {
            return this.result.getMetaData().getColumnName(index + 1);
        }
        else
            return "";
    }

    public void close() throws Exception
    {
        if (this.typeSQL == TypeSQL.SQLite2)
        {
            if (cursorLite != null) cursorLite.close();
        }
        else if (this.typeSQL == TypeSQL.ClientSQL)
        {
            if (cursor != null) cursor.close();
        }
        else if (this.typeSQL == TypeSQL.Web)
        {
            if (cursor != null) cursor.close();
        }
        else if (this.typeSQL == TypeSQL.MySQL)
        {
            // Releases both JDBC handles. After close the object must not be read or moved again.
            if (statement != null) statement.close();
            if (result != null) result.close();
        }
        else if (this.typeSQL == TypeSQL.MSSQL)
        {
            if (statement != null) statement.close();
            if (result != null) result.close();
        }
    }
}
