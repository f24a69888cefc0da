/*
 * Parses a text result set into a table in memory and steps through it row by row, like a database
 * cursor. The constructor counts the rows, then splits the message on ';' into rows and each row
 * on ',' into fields. The first row supplies the column names, and later rows fill fieldsValue,
 * with each field passed through ArbSQLGlobal.restoreCurrect. Callers move with moveToFirst,
 * moveToNext and isAfterLast, and read the current row by column index, which getColumnIndex finds
 * from a name. Every scanning loop throws after 100000 steps.
 */
package com.dalvevex.arbsqlserver;

import com.dalvevex.arbstandard.ArbConvert;

public class ArbCursor {

    private final String Error001 = "ArbCursor 001";
    private final String Error002 = "ArbCursor 002";
    private final String Error003 = "ArbCursor 003";
    private final String Error004 = "ArbCursor 004";
    private final String Error005 = "ArbCursor 005";
    private final String Error006 = "ArbCursor 006";
    private final String Error007 = "ArbCursor 007";
    private final String Error008 = "ArbCursor 008";
    private final String Error009 = "ArbCursor 009";
    private final String Error010 = "ArbCursor 010";

    /**
     * This flag is static, so setting it turns on constructor logging through ArbSQLGlobal.addMes
     * for every ArbCursor.
     */
    public static boolean isMesApp = false;

    private int indexRow = 0;
    private int countRow = 0;
    private int countColumn = 0;

    private String[] columnsName;
    /**
     * Rows are indexed by data row (the header row is not included) and columns by header
     * position.
     */
    private String[][] fieldsValue;

    /**
     * Constructor
     */
    public ArbCursor(String message) throws Exception{
        if(isMesApp)
        {
            ArbSQLGlobal.addMes("ArbCursor:Start");
            ArbSQLGlobal.addMes(message);
        }

        indexRow = 0;
        // For example, "id,name,;1,a,;2,b,;" gives countRow 2, columnsName ["id","name"], and
        // fieldsValue rows ["1","a"] and ["2","b"].
        countRow = this.getCountRow(message);

        // i starts at -2 so that the first segment gets -1 (the header) and data rows get 0
        // upward, which matches the fieldsValue row index.
        int i = -2;
        int h = 0;
        int g = 0;
        int loopRow = 0;

        // The loop stops when no ';' is left or when the rest starts with ';', because an index of
        // 0 fails the > 0 test.
        while (message.indexOf(";") > 0) {
            //one row
            int k = message.indexOf(";");
            String str = (message.substring(0, k)).trim();
            message = message.substring(k + 1, message.length());

            i = i+1; // count row
            g = -1;  // count col

            if(i == -1){
                countColumn = this.getCountCol(str);
                if(isMesApp)
                    ArbSQLGlobal.addMes("row: "+ Integer.toString(countRow) + "_col: "+ Integer.toString(countColumn));

                columnsName = new String[countColumn];
                fieldsValue = new String[countRow][countColumn];

                h = 0;

                // A name is stored only if a comma follows it, so the header must end with ',',
                // and "id,name" gives just "id".
                while (str.indexOf(",") > 0)  {
                    // new col
                    g = g + 1;

                    k = str.indexOf(",");
                    columnsName[g] = (str.substring(0, k)).trim();
                    str = str.substring(k + 1, str.length());

                    //check for infinite loop
                    h = h + 1;
                    if(h > 100000){
                        ArbSQLGlobal.addMes("Exception: ArbCursor 002");
                        throw new Exception(Error002);
                    }
                }
            }
            else{
                g = -1;
                h = 0;
                if(isMesApp)
                    ArbSQLGlobal.addMes("0:"+str);
                // Here >= 0 also accepts a comma at the start, so an empty field such as in
                // "1,,b," is stored as an empty string.
                while (str.indexOf(",") >= 0)  {
                    // new col
                    g = g + 1;

                    k = str.indexOf(",");
                    fieldsValue[i][g] = ArbSQLGlobal.restoreCurrect((str.substring(0, k)).trim());
                    str = str.substring(k + 1, str.length());
                    if(isMesApp)
                        ArbSQLGlobal.addMes("1:"+str);

                    //check for infinite loop
                    h = h + 1;
                    if(h > 100000){
                        ArbSQLGlobal.addMes("Exception: ArbCursor 003");
                        throw new Exception(Error003);
                    }
                }
            }

            //check for infinite loop
            loopRow = loopRow + 1;
            if(loopRow > 100000){
                ArbSQLGlobal.addMes("Exception: ArbCursor 001");
                throw new Exception(Error001);
            }
        }
        if(isMesApp)
        ArbSQLGlobal.addMes("ArbCursor:End");
    }

    /**
     * get count row
     */
    private int getCountRow(String message) throws Exception {
        // Starting at -1 leaves the header out, so a message with no ';' returns -1; the arrays
        // then stay null, and isAfterLast is true at once.
        int i = -1;
        int k = 0;
        int h = 0;
        while (message.indexOf(";") > 0) {
            i = i+1;
            k = message.indexOf(";");
            message = message.substring(k+1, message.length());

            //check for infinite loop
            h = h + 1;
            if(h > 100000){
                ArbSQLGlobal.addMes("Exception: ArbCursor 004");
                throw new Exception(Error004);
            }
        }
        return i;
    }

    /**
     * This counts commas at a position above 0, the same test the header loop uses, so it matches
     * the number of names stored.
     */
    private int getCountCol(String str) throws Exception {
        int i = 0;
        int k = 0;
        int h = 0;
        while (str.indexOf(",") > 0) {
            k = str.indexOf(",");
            str = str.substring(k+1, str.length());
            i = i+1;

            //check for infinite loop
            h = h + 1;
            if(h > 100000){
                ArbSQLGlobal.addMes("Exception: ArbCursor 005");
                throw new Exception(Error005);
            }
        }
        return i;
    }

    public void moveToFirst() {
        indexRow = 0;
    }

    public boolean isAfterLast() {
        // With countRow 2, rows 0 and 1 are readable, and the cursor reads as after last once
        // indexRow reaches 2.
        return (indexRow >= countRow);
    }

    public void moveToNext() {
        indexRow = indexRow + 1;
    }

    public String getString(int index) {
        // This reads the row under the cursor without a bounds check, so a call after isAfterLast
        // becomes true, or after close, throws.
        return fieldsValue[indexRow][index];
    }

    public int getInt(int index) throws Exception {
        // The field text is converted by ArbConvert.StrToInt with 0 as its second argument.
        int result = ArbConvert.StrToInt(fieldsValue[indexRow][index], 0);
        return result;
    }

    public double getDouble(int index) throws Exception {
        double result = ArbConvert.StrToDouble(fieldsValue[indexRow][index], 0.0);
        return result;
    }

    /**
     * Names are compared in lower case, and the first match wins; the method returns -1 when no
     * column matches.
     */
    public int getColumnIndex(String fieldsName) {
        for (int i = 0; i < columnsName.length; i++) {
            // if find column name
            if(fieldsName.toLowerCase().equals(columnsName[i].toLowerCase()))
                return i ;
        }
        return -1;
    }

    public int getCount() {
        return countRow;
    }

    public int getColumnCount() {
        return countColumn;
    }

    public String getColumnName(int index) {
        return columnsName[index];
    }

    public void close() {
        // Only the arrays are dropped, so getCount and getColumnCount still return the parsed
        // counts.
        columnsName = null;
        fieldsValue = null;
    }

}
