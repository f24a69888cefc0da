/*
 * Holds a query result in memory as a column-by-column table and lets callers walk it like a
 * database cursor. The second constructor copies every row from an ArbDbCursorBase, records each
 * column's name and type, and closes the source. The first constructor starts with no columns, so
 * AddColumns, AddRow and SetValue can build a table by hand. All getters and setters act on the
 * row at indexRow, which the move methods set, and typed getters such as getDouble, getDate or
 * getBitmap convert the stored text, number or bytes. Both constructors increment
 * ArbSQLGlobal.indexOpenCloseCursor, and close decrements it after releasing the tables.
 */
package arb.mhm.arbsqlserver;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import java.util.ArrayList;
import java.util.List;

public class ArbDbCursor {
    /**
     * Set true by both constructors and false by close; no other method in this class reads it.
     */
    public boolean isOpen;
    /**
     * Zero-based position of the current row. Every getter and SetValue reads or writes the cell
     * at this row, so callers move it first; isAfterLast becomes true once it reaches rowCount.
     */
    private int indexRow = 0;
    private int rowCount = 0;
    private int colCount = 0;
    /**
     * Column-major storage, read as dataTable.get(col).get(row). Each column list must hold
     * exactly rowCount entries, which AddColumns and AddRow keep by padding with new ControlRow
     * objects.
     */
    private List<List<ArbSQLClass.ControlRow>> dataTable = new ArrayList<List<ArbSQLClass.ControlRow>>();
    /**
     * Column names and types, kept in the same order as dataTable so that one index addresses
     * both.
     */
    private List<ArbSQLClass.FieldTable> fieldInfo = new ArrayList<ArbSQLClass.FieldTable>();
    /**
     * Builds a cursor that has rows but no columns yet. Columns come from AddColumns, which
     * creates one blank cell per row for each new column.
     */
    public ArbDbCursor(int _rowCount) throws Exception {
        isOpen = true;
        ArbSQLGlobal.indexOpenCloseCursor++;
        ArbSQLGlobal.addMes("countRowMemory: " + _rowCount);
        rowCount = _rowCount;
    }
    /**
     * Copies the whole result of the source cursor into memory. The finally block closes the
     * source whether the copy succeeds or throws, so the caller must not use the source
     * afterwards.
     */
    public ArbDbCursor(ArbDbCursorBase cursor,String queryName) throws Exception {
        try {
            isOpen = true;
            ArbSQLGlobal.indexOpenCloseCursor++;
            if (cursor == null) {
                throw new Exception("Error Cursor: Null");
            }
            cursor.moveToFirst();
            colCount = cursor.getColumnCount();
            rowCount = cursor.getCountRow();
            if (colCount == 0) {
                throw new Exception("Error ColCount: 0\n" + queryName);
            }

            for (int indexCol = 0; indexCol < colCount; indexCol++)
            {
                ArbSQLClass.FieldTable fieldTable = new ArbSQLClass.FieldTable();
                fieldTable.Name = cursor.getFieldName(indexCol);
                // The row count reported by the source is passed here only to help pick the column
                // type; it is replaced below by a count of the rows actually read.
                fieldTable.Type = cursor.getFieldType(indexCol,fieldTable.Name,rowCount);
                fieldInfo.add(fieldTable);
            }
            // Make duplicate column names unique by appending a counter
            for (int indexCol = 0; indexCol < fieldInfo.size(); indexCol++) {
                // Each later column with the same name gets a running counter. Three columns named
                // id become id, id1 and id2, so getIndexCol can reach each one by name.
                int indexColTemp = indexCol + 1;
                int sumColName = 0;
                while (indexColTemp < fieldInfo.size()){
                    if (fieldInfo.get(indexCol).Name.equals(fieldInfo.get(indexColTemp).Name))
                    {
                        sumColName++;
                        fieldInfo.get(indexColTemp).Name = (fieldInfo.get(indexColTemp).Name  + sumColName);
                    }
                    indexColTemp ++;
                }
            }
            // Creates one empty list per column; the loop below fills them row by row.
            for (int indexCol = 0; indexCol < colCount; indexCol++)
            {
                ArrayList<ArbSQLClass.ControlRow> collRow = new ArrayList<>();
                dataTable.add(collRow);
            }
            // Reset so that rowCount ends as the number of rows the loop reads, which keeps it
            // equal to the length of every column.
            rowCount = 0;

            while (!cursor.isAfterLast())
            {
                rowCount++;
                for (int indexCol = 0; indexCol < colCount; indexCol++)
                {
                    ArbSQLClass.ControlRow controlRow = new ArbSQLClass.ControlRow();
                    // Double columns keep both the number, which getDouble returns directly, and
                    // the text, which getStr returns. Image columns keep the raw bytes for
                    // getBlob, and all other types keep only text.
                    if (fieldInfo.get(indexCol).Type == ArbSQLClass.TypeField.Double
                    ) {
                        controlRow.amount = cursor.getDouble(indexCol);
                        controlRow.data = cursor.getStr(indexCol);
                    }
                    else if (fieldInfo.get(indexCol).Type == ArbSQLClass.TypeField.Image
                    ) {
                        controlRow.data = cursor.getByte(indexCol);
                    }
                    else {
                        controlRow.data=cursor.getStr(indexCol);
                    }
                    dataTable.get(indexCol).add(controlRow);
                }
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    public void moveToFirst(){
        indexRow = 0;
    }
    /**
     * Out-of-range positions are ignored and leave the current row unchanged, so this method never
     * moves the position outside 0 to rowCount-1.
     */
    public void moveToIndex(int indexBookMark){
        if (indexBookMark >= 0 && indexBookMark < rowCount) {
            indexRow = indexBookMark;
        }
    }
    public int getToIndex() {return indexRow; }

    /**
     * With no rows this sets the position to -1, which isAfterLast reports as false.
     */
    public void moveToLast(){
        indexRow = rowCount - 1;
    }
    public boolean isAfterLast(){
        return indexRow >= rowCount;
    }
    public void moveToNext(){
        indexRow ++;
    }
    public int getCountRow(){
        return rowCount;
    }
    /**
     * Tries an exact match first, then a case-insensitive one. With columns Name and name, "name"
     * returns the second column but "NAME" returns the first. A miss is logged and gives -1, which
     * the named getters turn into an exception.
     */
    public int getIndexCol(String nameField){
        for (int index = 0 ; index < fieldInfo.size(); index++) {
            if  (fieldInfo.get(index).Name.equals(nameField))
                return index;
        }
        for (int index = 0 ; index < fieldInfo.size(); index++) {
            if (fieldInfo.get(index).Name.toLowerCase().equals(nameField.toLowerCase())) {
                return index;
            }
        }
        ArbSQLGlobal.addMes("ColumnIndex: " + nameField + "_-1");return -1;

    }

    public String getFieldName(int indexCol) throws Exception {
     return fieldInfo.get(indexCol).Name;
 }

    /**
     * A cell counts as null when either the ControlRow itself or its data is null. The -1 check
     * catches an unresolved getIndexCol result.
     */
    public boolean isNull(int indexCol) throws Exception {
        if (indexCol == -1){
            throw new Exception("Error Not Field: " + indexCol);
        }
        if (dataTable.get(indexCol).get(indexRow) == null)
        {
            return true;
        }
        if (dataTable.get(indexCol).get(indexRow).data == null)
        {
            return true;
        }
        return false;
    }

public boolean isNull(String NameField) throws Exception {
    int indexCol = getIndexCol (NameField);
    if (indexCol == -1){
        throw new Exception("Error Not Field: " + NameField);
    }
    return isNull(indexCol);
}
    /**
     * Null cells read as an empty string instead of throwing, so the typed getters built on this
     * method see "" for missing values.
     */
    public String getValue(int indexCol) throws Exception {
        if (indexCol == -1){
            throw new Exception("Error Not Field: " + indexCol);
        }

        if (isNull(indexCol)) {
            return "";
        }
        if (indexRow >= rowCount){
            throw new Exception("Error indexRow: " + indexRow + ", rowCount: " + rowCount);
        }
        return dataTable.get(indexCol).get(indexRow).data.toString();
    }

    public String getStr(String NameField) throws Exception {
        int indexCol = getIndexCol (NameField);
        if (indexCol == -1){
            throw new Exception("Error Not Field: " + NameField);
        }
        return getStr(indexCol);
    }
    public String getStr(int indexCol) throws Exception {
             return getValue(indexCol);
    }
    /**
     * Appends a column at the end and fills it with rowCount blank cells so it lines up with the
     * others. No check is made for an existing name, and the method returns true in every case.
     */
    public boolean AddColumns(ArbSQLClass.TypeField type, String nameField) throws Exception{
        ArbSQLClass.FieldTable fieldT = new ArbSQLClass.FieldTable();
        fieldT.Name = nameField;
        fieldT.Type = type;
        fieldInfo.add(fieldT);
            List<ArbSQLClass.ControlRow> rowDefult = new ArrayList<ArbSQLClass.ControlRow>();
            for (int index = 0; index < rowCount; index++) {
                ArbSQLClass.ControlRow row = new ArbSQLClass.ControlRow();
                rowDefult.add(row);
            }
            dataTable.add(rowDefult);
        colCount = fieldInfo.size();
        return true;
    }

    /**
     * Writes at the current row of the first column whose name matches exactly, with no
     * case-insensitive fallback. An unknown name is ignored without error.
     */
    public void SetValue(String nameField,String value)  {

        for (int indexCol = 0 ; indexCol < fieldInfo.size();indexCol++){
            if (fieldInfo.get(indexCol).Name.equals(nameField))
            {
                dataTable.get(indexCol).get(indexRow).data=value;
                // the text is the value now: getDouble reads it, not a stored amount
                dataTable.get(indexCol).get(indexRow).amount=-1;
                return;
            }
        }
    }
    /**
     * Stores the number and its text together, so getDouble returns the number and getStr returns
     * the Double.toString text; for example, 3 is stored as "3.0".
     */
    public void SetValue(String nameField,double value)  {

        for (int indexCol = 0 ; indexCol < fieldInfo.size();indexCol++){
            if (fieldInfo.get(indexCol).Name.equals(nameField))
            {
                dataTable.get(indexCol).get(indexRow).amount=value;
                dataTable.get(indexCol).get(indexRow).data=Double.toString(value);
                return;
            }
        }
    }



    /**
     * Goes through the string overload, so the amount is set to -1 and getDouble parses the text.
     */
    public void SetValue(String nameField,int value)  {
        SetValue(nameField,Integer.toString(value));
    }

    /**
     * Stored as the text "1" or "0" through the int overload.
     */
    public void SetValue(String nameField,boolean value)  {
        if (value) {
            SetValue(nameField,1);
        }
        else {
            SetValue(nameField,0);
        }
    }

    /**
     * Any exception from the lookup is logged and reported as not found.
     */
    public boolean isFieldFound(String checkField)
    {
        int index = -1;
        try {
            index = getIndexCol(checkField);
        } catch (Exception ex) {
            ArbSQLGlobal.addMes( ex.getMessage());
            ArbSQLGlobal.addMes("isFieldFoundError: " + checkField);
            return false;
        }
        return index != -1;
    }

    /**
     * Uses the same exact-then-case-insensitive lookup as getIndexCol, but an unknown name yields
     * the String type instead of -1.
     */
    public  ArbSQLClass.TypeField getFieldType(String nameField) throws Exception {
        for (int index = 0 ; index < fieldInfo.size(); index++) {
            if  (fieldInfo.get(index).Name.equals(nameField))
                return fieldInfo.get(index).Type;
        }
        for (int index = 0 ; index < fieldInfo.size(); index++) {
            if (fieldInfo.get(index).Name.toLowerCase().equals(nameField.toLowerCase())) {
                return fieldInfo.get(index).Type;
            }
        }
        return ArbSQLClass.TypeField.String;

    }

    /**
     * Both tables are dropped, so after close every method that reads dataTable or fieldInfo fails
     * with a NullPointerException. The decrement pairs with the increment made in the constructor.
     */
    public void close(){

        if (dataTable != null) {
            dataTable.clear();
            dataTable = null;
        }
        if (fieldInfo != null) {
            fieldInfo.clear();
            fieldInfo = null;
        }
        ArbSQLGlobal.indexOpenCloseCursor--;
        isOpen = false;
    }

    public int getColumnCount() {
        return colCount;
    }
    public String getGuid(int indexCol) throws Exception {
        String value = getStr(indexCol);
        // Null cells also arrive here as "" through getValue, so they too become
        // ArbSQLGlobal.nullGUID.
        value = ((value.equals("")) ? ArbSQLGlobal.nullGUID : value);
        return value;
    }
    public String getGuid(String nameField) throws Exception {
        String value = getStr(nameField);
        value = ((value.equals("")) ? ArbSQLGlobal.nullGUID : value);
        return value;
    }
    public int getInt(int indexCol) throws Exception {
        int value = ArbConvert.StrToInt(getStr(indexCol));
        return value;
    }
    public int getInt(String nameField) throws Exception {
        int indexCol = getIndexCol(nameField);
        if (indexCol == -1){
            throw new Exception("Error Not Field: " + nameField);
        }
        return getInt(indexCol);
    }
    /**
     * Returns 0 for a null cell. Otherwise a stored amount other than -1 is returned directly, and
     * -1 means the value lives in the text. For example, after SetValue(name, "2.5") the text
     * "2.5" is parsed by ArbConvert.StrToDouble.
     */
    public double getDouble(int indexCol) throws Exception {
        if (isNull(indexCol)) {
            return 0;
        }
        if (dataTable.get(indexCol).get(indexRow).amount != -1){
            return dataTable.get(indexCol).get(indexRow).amount;
        }
        return ArbConvert.StrToDouble( dataTable.get(indexCol).get(indexRow).data.toString());
    }
    public double getDouble(String nameField) throws Exception {
        int indexCol = getIndexCol(nameField);
        if (indexCol == -1){
            throw new Exception("Error Not Field: " + nameField);
        }
        return getDouble(indexCol);
    }

    public int getColor(int indexCol) throws Exception {
        return getInt(indexCol);
    }

    public int getColor(String nameField) throws Exception {
        return getInt(nameField);
    }

    public boolean getBool(int indexCol) throws Exception {
        boolean value = ArbConvert.StrToBool(getStr(indexCol));
        return value;
    }
    public boolean getBool(String nameField) throws Exception {
        int indexCol = getIndexCol(nameField);
        if (indexCol == -1){
            throw new Exception("Error Not Field: " + nameField);
        }
        return getBool(indexCol);
    }
    public String getDateTime(int indexCol) throws Exception {
        String value = getStr(indexCol);
        // An empty cell, which includes a null one, becomes the fixed value 2000-01-01.
        if (value == null || value.isEmpty()) {
            value = "2000-01-01";
        }
        return value;
    }
    public String getDateTime(String nameField) throws Exception {
        int indexCol = getIndexCol(nameField);
        if (indexCol == -1){
            throw new Exception("Error Not Field: " + nameField);
        }
        return getDateTime(indexCol);
    }
    public String getDate(int indexCol,boolean EngDate) throws Exception {
        String value = getDateTime(indexCol);
        // The value is cut to its first 10 characters only when EngDate is false, so "yyyy-MM-dd
        // HH:mm:ss" keeps "yyyy-MM-dd". With EngDate true, the default of the overloads without
        // that flag, the full text is returned.
        if (!EngDate && !value.trim().equals("") && value.length() > 10) {
            value = value.substring(0, 10);
        }
        return value;
    }
    public String getDate(int indexCol) throws Exception {
        return getDate(indexCol,true);
    }
   public String getDate(String nameField) throws Exception {
        int indexCol = getIndexCol(nameField);
        if (indexCol == -1){
            throw new Exception("Error Not Field: " + nameField);
        }
        return getDate(indexCol);
    }
    public String getDate(String nameField,boolean EngDate) throws Exception {
        int indexCol = getIndexCol(nameField);
        if (indexCol == -1){
            throw new Exception("Error Not Field: " + nameField);
        }
        return getDate(indexCol, EngDate);
    }
    public String getTime(int indexCol) throws Exception {
        String value = getDateTime(indexCol);
        if (value == null) {
            value = "00:00";
        }
        // Takes characters 11 to 15 of a "yyyy-MM-dd HH:mm:ss" value, giving "HH:mm". A shorter
        // value, such as the 10-character default from getDateTime, comes back unchanged.
        if (!value.trim().equals("") && value.length() >= 16) {
            value = value.substring(11, 16);
        }
        return value;
    }
    public String getTime(String nameField) throws Exception {
        int indexCol = getIndexCol(nameField);
        if (indexCol == -1){
            throw new Exception("Error Not Field: " + nameField);
        }
        return getTime(indexCol);
    }
  public String getTimeS(String nameField) throws Exception {
        int indexCol = getIndexCol(nameField);
        if (indexCol == -1){
            throw new Exception("Error Not Field: " + nameField);
        }
        String value = getDateTime(indexCol);
        if (value == null) {
            value = "00:00";
        }
        // Works like getTime but keeps the seconds: characters 11 to 18 give "HH:mm:ss" when the
        // value has at least 19 characters.
        if (!value.trim().equals("") && value.length() >= 19) {
            value = value.substring(11, 19);
        }
        return value;
    }
    public byte[] getBlob(String nameField) throws Exception {
        int indexCol = getIndexCol(nameField);
        if (indexCol == -1){
            throw new Exception("Error Not Field: " + nameField);
        }
        return getBlob(indexCol);
    }
    /**
     * The cast succeeds only for cells whose data is a byte array, which the constructor stores
     * for Image columns; text cells make it throw ClassCastException. A null cell is logged and
     * returned as null.
     */
    public byte[] getBlob(int indexCol) throws Exception {
        ArbGlobal.addMes("getBlob: " + indexCol);
        if (dataTable.get(indexCol).get(indexRow).data == null) {
            ArbGlobal.addMes("data: NULL");
        }
        return (byte[]) dataTable.get(indexCol).get(indexRow).data;
    }
    public Bitmap getBitmap(String nameField) throws Exception {
        int indexCol = getIndexCol(nameField);
        if (indexCol == -1){
            throw new Exception("Error Not Field: " + nameField);
        }
        return getBitmap(indexCol);
    }
    public Bitmap getBitmap(int indexCol) throws Exception {
        byte[] btArr = getBlob(indexCol);
        if (btArr == null) {
            return null;
        }
        else {
            // BitmapFactory returns null when the bytes cannot be decoded as an image.
            return BitmapFactory.decodeByteArray(btArr, 0, btArr.length);
        }
    }

    /**
     * Builds new FieldTable objects, so callers can change them without renaming or retyping the
     * cursor's columns.
     */
    public ArbSQLClass.FieldTable[] getFields() throws Exception {
        int countF = getColumnCount();
        ArbSQLClass.FieldTable[] fields = new ArbSQLClass.FieldTable[countF];
        for (int indexC = 0; indexC < countF; indexC++) {
            fields[indexC] = new ArbSQLClass.FieldTable();
            fields[indexC].Name = getFieldName(indexC);
            fields[indexC].Type = getFieldType(fields[indexC].Name);
        }
        return fields;
    }
    public int getIndexRow() {
        return indexRow;
    }

    public String getColumnName(int indexCol) throws Exception {
        return fieldInfo.get(indexCol).Name;
    }
    public void printFieldValue() throws Exception {
        ArbGlobal.addMes("******printFieldValue******");

        ArbSQLClass.FieldTable fields[] = getFields();
        for (int index = 0; index < fields.length; index++) {
            ArbGlobal.addMes(fields[index].Name + ": " + fields[index].Type.name());
        }
        // This local counter shadows the field and only numbers the rows in the log. The loop
        // leaves the real position past the last row.
        int indexRow = -1;
        moveToFirst();
        while (!isAfterLast()) {
            indexRow++;
            ArbGlobal.addMes("---------------------------" + indexRow);
            for (int index = 0; index < fields.length; index++) {
                ArbGlobal.addMes(fields[index].Name + ": " + getStr(fields[index].Name));
            }

            moveToNext();
        }
    }

    /**
     * Produces semicolon-separated text: a line of column names, a line of type names, then one
     * line per row, with ';' after each value. For an Integer column id holding 5 and a String
     * column name, the output starts "id;name;\nInteger;String;\n5;", followed by the name value
     * as returned by ArbSQLGlobal.currectString.
     */
    public String ExportData() throws Exception {

        String data = "";
        for(int indexCol = 0 ; indexCol < fieldInfo.size();indexCol++){
            data += fieldInfo.get(indexCol).Name + ";";
        }
        data += "\n";
        for(int indexCol = 0 ; indexCol < fieldInfo.size();indexCol++){
            data += fieldInfo.get(indexCol).Type.name() + ";";
        }
        data += "\n";

        moveToFirst();
        while (!isAfterLast()){
            for(int indexCol = 0 ; indexCol < fieldInfo.size();indexCol++){
                String nameField = fieldInfo.get(indexCol).Name;
                ArbSQLClass.TypeField type = fieldInfo.get(indexCol).Type;
                if (type == ArbSQLClass.TypeField.DateTime) {
                    data += getDateTime(nameField) + ";";
                }

                else if (type == ArbSQLClass.TypeField.Double
                )
                {
                    data += getDouble(nameField) + ";";
                }

                else if (type == ArbSQLClass.TypeField.Integer
                )
                {
                    data += getInt(nameField) + ";";
                }

                else if (type == ArbSQLClass.TypeField.Boolean
                )
                {
                    data += getBool(nameField) + ";";
                }
                else if (type == ArbSQLClass.TypeField.GUID) {
                    data += getGuid(nameField) + ";";
                }

                else {
                    data += ArbSQLGlobal.currectString(getStr(nameField)) + ";";
                }
            }
            data += "\n";
            moveToNext();
        }
        // Rewinds so the caller is not left past the last row.
        moveToFirst();

        return data;
    }

    /**
     * Appends one blank cell to every column and moves to the new row, so the SetValue calls that
     * follow fill it. With three rows, the new row gets index 3 and rowCount becomes 4.
     */
    public void AddRow(){
        indexRow = rowCount;
        rowCount++;
        for (int indexCol = 0; indexCol < colCount; indexCol++)
        {
            ArbSQLClass.ControlRow row = new ArbSQLClass.ControlRow();
            dataTable.get(indexCol).add(row);
        }
    }
}
