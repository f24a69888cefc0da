/*
 * Gives one row-reading interface over five query backends, chosen once by the TypeSQL passed to
 * the constructor: SQLite2 reads an Android Cursor, ClientSQL and Web read an ArbCursor, and MySQL
 * and MSSQL read a JDBC ResultSet from a PreparedStatement. Every public method branches on
 * typeSQL and forwards to whichever handle the constructor filled. Callers use zero-based column
 * positions, and the JDBC branches add one. Rows are walked by calling moveToFirst, then
 * isAfterLast before each row and moveToNext after it; for JDBC the advance happens inside
 * isAfterLast, so it must be called exactly once per row. For MSSQL, the isStartOpen flag records
 * whether the current ResultSet is still unread, and rewinding re-executes the statement.
 */
package com.dalvevex.arbsqlserver;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ArbDbCursor {
    /**
     * Filled only for SQLite2; for that type the other handles stay null.
     */
    private Cursor liteCursor = null;
    /**
     * Shared by ClientSQL and Web, whose branches are identical in every method below.
     */
    private ArbCursor cursor = null;
    /**
     * JDBC result for MySQL and MSSQL; its column numbers are one-based, unlike the positions
     * callers pass in.
     */
    private ResultSet result = null;
    private PreparedStatement statement = null;
    private ArbSQLClass.TypeSQL typeSQL;
    /**
     * True while the MSSQL result has not yet been advanced. isAfterLast and moveToNext clear it,
     * and moveToFirst and moveToLast re-execute the query only when it is false, so a fresh result
     * is never run twice.
     */
    private boolean isStartOpen = false;


    /**
     * Runs the query immediately, so any failure from the backend propagates out of the
     * constructor. Only the backend argument matching type is touched, so the others may be null.
     */
    public ArbDbCursor(ArbSQLClass.TypeSQL type, ArbSQLite sqlite, ArbMySQL mysql, ArbMSSQL mssql, ArbSQLClient client, ArbSQLUrl arbSQLUrl, String query) throws Exception {
        typeSQL = type;

        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            liteCursor = sqlite.rawQuery(query);
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            cursor = client.rawQuery(query);
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            cursor = arbSQLUrl.rawQuery(query);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            statement = mysql.con.prepareStatement(query);
            result = statement.executeQuery();
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            statement = mssql.con.prepareStatement(query);
            result = statement.executeQuery();
            // The result just executed is unread, so the caller's first moveToFirst does not run
            // the query a second time.
            isStartOpen = true;
        }
    }

    public void moveToFirst() throws Exception {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            liteCursor.moveToFirst();
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            cursor.moveToFirst();
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            cursor.moveToFirst();
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            // Puts the cursor before row one, so the next isAfterLast call lands on the first row.
            result.beforeFirst();
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            // Rewind by running the query again once the rows have been read
            if (!isStartOpen) {
                isStartOpen = true;
                result = statement.executeQuery();
            }
        }
    }

    public void moveToLast() throws Exception {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            liteCursor.moveToLast();
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {

        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {

        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            // Positions on the final row; getCountRow relies on this to read the row number.
            result.last();
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            // There is no jump to the final row here; as in moveToFirst, the query is only
            // re-executed when the current result has already been read.
            if (!isStartOpen) {
                isStartOpen = true;
                result = statement.executeQuery();
            }
        }
    }


    public boolean isAfterLast() throws Exception {
        boolean rez;
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            rez = liteCursor.isAfterLast();
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            rez = cursor.isAfterLast();
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            rez = cursor.isAfterLast();
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            // next() both tests and moves: it returns false once past the final row, so this call
            // advances onto the row the caller is about to read. With two rows, successive calls
            // return false, false, then true.
            rez = !result.next();
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            // Marks the result as consumed, so a later moveToFirst re-runs the query instead of
            // reusing an advanced result.
            isStartOpen = false;
            rez = !result.next();
        } else {
            rez = false;
        }
        return rez;
    }

    public void moveToNext() {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            liteCursor.moveToNext();
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            cursor.moveToNext();
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            cursor.moveToNext();
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            // JDBC rows are advanced in isAfterLast()
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            // isAfterLast has normally cleared the flag already, so this only changes state if
            // moveToNext runs before any isAfterLast call.
            isStartOpen = false;
        }
    }

    public String getStr(int pos) throws Exception {
        String rez = "";
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            rez = liteCursor.getString(pos);
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            rez = cursor.getString(pos);
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            rez = cursor.getString(pos);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            // JDBC columns start at 1, so caller position 0 maps to column 1.
            rez = result.getString(pos + 1);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            rez = result.getString(pos + 1);
        }
        // A NULL column comes back as null from these getString calls and is turned into an empty
        // string, so callers never receive null.
        return rez == null ? "" : rez;
    }

    public String getStr(String fieldName) throws Exception {
        return getStr(getColumnIndex(fieldName));
    }


    public String getGuid(int pos) throws Exception {
        String rez = "";
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            rez = liteCursor.getString(pos);
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            rez = cursor.getString(pos);
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            rez = cursor.getString(pos);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            rez = result.getString(pos + 1);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            rez = result.getString(pos + 1);
        }
        // NULL maps to ArbSQLGlobal.nullGUID rather than an empty string.
        return rez == null ? ArbSQLGlobal.nullGUID : rez;
    }

    public String getGuid(String fieldName) throws Exception {
        return getGuid(getColumnIndex(fieldName));
    }


    public String getDate(int pos) throws Exception {
        return getDate(pos, true);
    }

    /**
     * With fullDate false, a value longer than ten characters keeps only its first ten:
     * "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd". Blank or shorter values pass through unchanged,
     * as does every value when fullDate is true.
     */
    public String getDate(int pos, boolean fullDate) throws Exception {
        String rez = getDateTime(pos);
        if (rez == null) {
            rez = "1989-01-01";
        }
        return !fullDate && !rez.trim().equals("") && rez.length() > 10 ? rez.substring(0, 10) : rez;
    }

    public String getDate(String fieldName) throws Exception {
        return getDate(getColumnIndex(fieldName));
    }

    public String getDate(String fieldName, boolean fullDate) throws Exception {
        return getDate(getColumnIndex(fieldName), fullDate);
    }

    /**
     * Takes characters 11 through 15, which is the "HH:mm" part of "yyyy-MM-dd HH:mm:ss". Text
     * shorter than 16 characters, such as a bare date, is returned as it is.
     */
    public String getTime(int pos) throws Exception {
        String rez = getDateTime(pos);
        if (rez == null) {
            rez = "00:00";
        }
        return !rez.trim().equals("") && rez.length() >= 16 ? rez.substring(11, 16) : rez;
    }

    public String getTime(String fieldName) throws Exception {
        return getTime(getColumnIndex(fieldName));
    }


    public String getDateTime(int pos) throws Exception {
        String rez = "";
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            rez = liteCursor.getString(pos);
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            rez = cursor.getString(pos);
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            rez = cursor.getString(pos);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            rez = result.getString(pos + 1);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            rez = result.getString(pos + 1);
        }
        // A NULL column yields this fixed literal instead of null, so the result is always a
        // non-null string.
        return rez == null ? "1989-01-01" : rez;
    }

    public String getDateTime(String fieldName) throws Exception {
        return getDateTime(getColumnIndex(fieldName));
    }


    public int getInt(int pos) throws Exception {
        int rez = 0;
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            rez = liteCursor.getInt(pos);
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            rez = cursor.getInt(pos);
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            rez = cursor.getInt(pos);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            // JDBC getInt returns 0 for SQL NULL, so NULL and zero cannot be told apart here.
            rez = result.getInt(pos + 1);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            rez = result.getInt(pos + 1);
        }
        return rez;
    }

    public int getInt(String fieldName) throws Exception {
        return getInt(getColumnIndex(fieldName));
    }

    /**
     * Reads the column as a plain int exactly as getInt does, with no conversion.
     */
    public int getColor(int pos) throws Exception {
        int rez = 0;
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            rez = liteCursor.getInt(pos);
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            rez = cursor.getInt(pos);
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            rez = cursor.getInt(pos);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            rez = result.getInt(pos + 1);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            rez = result.getInt(pos + 1);
        }
        return rez;
    }

    public int getColor(String fieldName) throws Exception {
        return getColor(getColumnIndex(fieldName));
    }

    /**
     * Only a stored value of exactly 1 is true; 0, 2 and -1 all give false. Any read error raised
     * inside this method is logged under "ErrorCursor" and answered with false instead of being
     * thrown. A failing name lookup in the String overload still throws.
     */
    public boolean getBool(int pos) throws Exception {
        boolean rez = false;
        try {
            if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
                rez = liteCursor.getInt(pos) == 1;
            } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
                rez = cursor.getInt(pos) == 1;
            } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
                rez = cursor.getInt(pos) == 1;
            } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
                rez = result.getInt(pos + 1) == 1;
            } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
                rez = result.getInt(pos + 1) == 1;
            }
        } catch (Exception ex) {
            ArbSQLGlobal.addError("ErrorCursor", ex);
        }
        return rez;
    }

    public boolean getBool(String fieldName) throws Exception {
        return getBool(getColumnIndex(fieldName));
    }


    /**
     * JDBC getDouble yields 0.0 for SQL NULL.
     */
    public double getDouble(int pos) throws Exception {
        double rez = 0.0;
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            rez = liteCursor.getDouble(pos);
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            rez = cursor.getDouble(pos);
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            rez = cursor.getDouble(pos);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            rez = result.getDouble(pos + 1);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            rez = result.getDouble(pos + 1);
        }
        return rez;
    }

    public double getDouble(String fieldName) throws Exception {
        return getDouble(getColumnIndex(fieldName));
    }


    /**
     * Returns a zero-based index that the positional getters accept. SQLite's cursor gives -1 for
     * an unknown name, while JDBC findColumn throws SQLException, so a missing field fails
     * differently depending on the backend.
     */
    public int getColumnIndex(String fieldName) throws Exception {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return liteCursor.getColumnIndex(fieldName);
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return cursor.getColumnIndex(fieldName);
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return cursor.getColumnIndex(fieldName);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            // findColumn is one-based, so subtracting one cancels the pos + 1 each getter adds:
            // the first column gives 1, which becomes 0.
            return result.findColumn(fieldName) - 1;
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return result.findColumn(fieldName) - 1;
        } else {
            return -1;
        }
    }

    public byte[] getBlob(String fieldName) throws Exception {
        return getBlob(getColumnIndex(fieldName));
    }

    public byte[] getBlob(int columnIndex) throws Exception {
        byte[] rez = null;
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            rez = liteCursor.getBlob(columnIndex);
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {

        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {

        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {

        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {

        }
        return rez;
    }

    public Bitmap getBitmap(String fieldName) throws Exception {
        return getBitmap(getColumnIndex(fieldName));
    }

    /**
     * A NULL column leaves the result null. BitmapFactory also returns null when the bytes are not
     * a decodable image.
     */
    public Bitmap getBitmap(int columnIndex) throws Exception {
        Bitmap rez = null;
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            byte[] imageData = liteCursor.getBlob(columnIndex);
            if (imageData != null) rez = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {

        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {

        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {

        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            // Uses the one-based column, like the other JDBC reads.
            byte[] imageData = result.getBytes(columnIndex + 1);
            if (imageData != null) rez = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        }
        return rez;
    }


    /**
     * Counts rows and then rewinds, so calling it in the middle of a loop loses the current row
     * for the JDBC backends. Any failure while counting yields 0.
     */
    public int getCountRow() throws Exception {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return liteCursor.getCount();
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return cursor.getCount();
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return cursor.getCount();
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            if (result == null) {
                return 0;
            }
            try {
                // getRow reports the one-based number of the row the cursor is on. On the last row
                // that number equals the row count.
                moveToLast();
                return result.getRow();
            } catch (Exception e) {
                return 0;
            } finally {
                try {
                    // The finally block runs even after the return or a failure, leaving the
                    // cursor before the first row.
                    moveToFirst();
                } catch (Exception ignored) {
                }
            }
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            if (result == null) {
                return 0;
            }
            try {
                // Re-executes the query if the result was already read, so counting starts from
                // the top.
                moveToFirst();
                int count = 0;
                // With three rows, next() is true three times, so count ends at 3 and the result
                // is exhausted.
                while (result.next()) {
                    count += 1;
                }
                // Flags the exhausted result as read, so the moveToFirst in finally re-executes
                // the query and leaves the caller a fresh, unread result.
                isStartOpen = false;
                return count;
            } catch (Exception e) {
                return 0;
            } finally {
                try {
                    moveToFirst();
                } catch (Exception ignored) {
                }
            }
        } else {
            return 0;
        }
    }

    public int getColumnCount() throws Exception {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return liteCursor.getColumnCount();
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return cursor.getColumnCount();
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return cursor.getColumnCount();
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            // Reading metadata does not move the cursor.
            return result.getMetaData().getColumnCount();
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return result.getMetaData().getColumnCount();
        } else {
            return -1;
        }
    }

    public String getColumnName(int i) throws Exception {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return liteCursor.getColumnName(i);
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return cursor.getColumnName(i);
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return cursor.getColumnName(i);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            // getColumnLabel returns the AS alias when the query gives one, and i + 1 converts the
            // zero-based index.
            return result.getMetaData().getColumnLabel(i + 1);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return result.getMetaData().getColumnLabel(i + 1);
        } else {
            return "";
        }
    }

    /**
     * Releases only the handles owned by the active type.
     */
    public void close() throws Exception {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            if (liteCursor != null) {
                liteCursor.close();
            }
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            if (cursor != null) {
                cursor.close();
            }
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            if (cursor != null) {
                cursor.close();
            }
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            if (statement != null) {
                // Under JDBC, closing a Statement also closes its current ResultSet. Closing an
                // already closed ResultSet afterwards is allowed and has no effect.
                statement.close();
            }
            if (result != null) {
                result.close();
            }
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            if (statement != null) {
                statement.close();
            }
            if (result != null) {
                result.close();
            }
        }
    }
}
