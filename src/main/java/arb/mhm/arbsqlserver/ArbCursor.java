/*
 * Parses a text result into an array of column names and a row-by-column table of strings, then
 * lets callers step through the rows with a cursor index. The constructor first counts rows with
 * getCountRow to size the table, reads the header row's names, and then fills each data row. After
 * that, moveToFirst, isAfterLast, moveToNext and the get methods read the row at indexRow. Every
 * parsing loop stops with a logged exception after 100000 passes.
 */
package arb.mhm.arbsqlserver;

import arb.mhm.arbstandard.ArbConvert;

public class ArbCursor {
    private final String Error001 = "ArbCursor001";
    private final String Error002 = "ArbCursor002";
    private final String Error003 = "ArbCursor003";
    private final String Error004 = "ArbCursor004";
    private final String Error005 = "ArbCursor005";
    private final String Error006 = "ArbCursor006";
    private final String Error007 = "ArbCursor007";
    private final String Error008 = "ArbCursor008";
    private final String Error009 = "ArbCursor009";
    private final String Error010 = "ArbCursor010";

    /**
     * Static, so it turns trace logging through ArbSQLGlobal.addMes on or off for every cursor at
     * once; the iteration-limit errors are logged whatever its value.
     */
    public static boolean isMesApp = false;
    /**
     * Index of the current data row in fieldsValue; the header is not counted, so the first data
     * row is 0.
     */
    private int indexRow = 0;
    private int countRow = 0;
    private int countColumn = 0;

    private String [] columnsName;
    private String [][] fieldsValue;

    private int getCountRow(String data) throws Exception {
        // Starts at -1 so the header row is not counted: "id,name,;1,Ali,;2,Bo,;" has three ';'
        // and gives 2. A ';' at position 0 (an empty row) ends the count, and text after the last
        // ';' is not a row.
        int countRow = -1;
        int index = 0;
        while (data.indexOf(";") > 0){
            countRow++;
            data = data.substring(data.indexOf(";")+1,data.length());
            index++;
            if (index > 100000) {
                ArbSQLGlobal.addMes("Exception: " + Error004);
                throw new Exception(Error004);
            }
        }
        return countRow;
    }
    private int getCountCol(String data) throws Exception {
        // Counts only commas that follow some text, so each column name needs a trailing comma:
        // "id,name," gives 2, while a leading comma gives 0.
        int countCol = 0;
        int index = 0;
        while (data.indexOf(",") > 0){
            data = data.substring(data.indexOf(",")+1,data.length());
            countCol++;
            index++;
            if (index > 100000) {
                ArbSQLGlobal.addMes("Exception: " + Error005);
                throw new Exception(Error005);
            }
        }
        return countCol;
    }

    public void moveToFirst(){
        indexRow = 0;
    }

    public boolean isAfterLast(){
        // True once moveToNext has passed the last data row, and at once when countRow is 0 or
        // less, so the loop moveToFirst, while not isAfterLast read then moveToNext, visits each
        // row once.
        return (indexRow >= countRow);
    }
    public void moveToNext(){
        indexRow ++;
    }
    public String getString(int indexCol){
           return fieldsValue [indexRow] [indexCol];
    }
    public int getInt(int indexCol) throws Exception {
        return ArbConvert.StrToInt(fieldsValue [indexRow] [indexCol], 0);
    }
    public double getDouble(int indexCol) throws Exception {
        return ArbConvert.StrToDouble(fieldsValue [indexRow] [indexCol], 0.0);
    }

    public int getColumnIndex(String nameCol){
        // Compares lower-cased names, so "ID" finds column "id"; returns -1 when no column
        // matches.
        for (int col = 0 ; col < columnsName.length;col++)
         {
             if (nameCol.toLowerCase().equals(columnsName [col].toLowerCase())){
                 return col;
             }
         }
        return -1;
    }
    public int getCount(){
        return countRow;
    }
    public int getColumnCount(){
        return countColumn;
    }
    public String getColumnName(int indexCol){
        return columnsName [indexCol];
    }
    public void close(){
        // After this the get and column-name methods no longer have arrays to read.
        columnsName = null;
        fieldsValue = null;
    }

    // Rows are separated by ';' and fields by ','; the first row holds the column names.
    public ArbCursor(String data) throws Exception {
        if (isMesApp) {
            ArbSQLGlobal.addMes("ArbCursor:Start");
            ArbSQLGlobal.addMes(data);
        }
        indexRow = 0;
        countRow = getCountRow(data);
        int index = 0;
        int indexM = 0;
        // Starts at -2 so the first row read becomes -1, the header, and the next becomes data row
        // 0, matching fieldsValue's first index.
        int indexR = -2;
        while (data.indexOf(";") > 0){

          // Each pass cuts one ';'-terminated row off the front of data; a ';' at position 0 stops
          // parsing, as in getCountRow, keeping the rows read in step with countRow.
          int indexRC = data.indexOf(";");
          String row = data.substring(0,indexRC).trim();
          data = data.substring(indexRC+1,data.length());
          indexR++;
          int indexC = -1;
          if (indexR == -1)
          {
              countColumn = getCountCol(row);
              if (isMesApp) {
                  ArbSQLGlobal.addMes("row: "  + Integer.toString(countRow) + "_col: " + Integer.toString(countColumn));
              }
                columnsName = new String [countColumn];
                // Sized from both counts before any data row is read, so the header row must come
                // first.
                fieldsValue = new String [countRow] [countColumn];
              // Uses > 0 like getCountCol, so reading names stops at the first empty one, and text
              // after the last comma is not stored.
              while (row.indexOf(",") > 0){
                  indexC++;
                  int indexCC = row.indexOf(",");
                  String column = row.substring(0,indexCC).trim();
                  columnsName [indexC]=column;
                  row = row.substring(indexCC+1,row.length());
                  indexM++;
                  if (indexM > 100000) {
                      ArbSQLGlobal.addMes("Exception: " + Error002);
                      throw new Exception(Error002);
                  }
              }
          }
          else {
              if (isMesApp) {
                  ArbSQLGlobal.addMes("0:" + row);
              }
              int indexT = 0;

              // Uses >= 0 here, so empty fields still take a column slot; for "1,Ali," row 0 gets
              // "1" then "Ali", each passed through ArbSQLGlobal.restoreCurrect before storing.
              while (row.indexOf(",") >= 0) {
                  indexC++;
                  int indexCC = row.indexOf(",");
                  fieldsValue [indexR] [indexC] = ArbSQLGlobal.restoreCurrect( row.substring(0, indexCC).trim());
                  row = row.substring(indexCC + 1, row.length());
                  if (isMesApp) {
                      ArbSQLGlobal.addMes("1:" + row);
                  }
                  indexT++;
                  if (indexT > 100000) {
                      ArbSQLGlobal.addMes("Exception: " + Error003);
                      throw new Exception(Error003);
                  }
              }
          }

            index++;
            if (index > 100000) {

                ArbSQLGlobal.addMes("Exception: " + Error001);
                throw new Exception(Error001);
            }
        }
        if (isMesApp) {
            ArbSQLGlobal.addMes("ArbCursor:End");
        }
    }
}
