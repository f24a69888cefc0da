/*
 * Shared constants: SQL separators, an error limit, backup file extensions, protocol command
 * names, reply sentinels, and the markers that delimit each socket frame.
 */
package arb.mhm.arbsqlserver;

@SuppressWarnings({"unused", "unchecked", "all"})
public class ArbSQLConst {
    public static String NewLineSQL = " ;\n";

    public static String NewInsertSQL = ",\n";

    public static final int maxError = 100000;

    public final static String backupZipType = ".zip";
    public final static String backupFileType = ".gbak";

    // Reply sentinels: the server sends socketOK for success, and the client returns socketError
    // whenever a send fails, times out or finds no free slot.
    public static final String socketOK = "o@k";
    public static final String socketError = "err@r";
    public static final String socketExecSQL = "sxec_sql";
    public static final String socketSelect = "select";
    public static final String socketExecHistorySQL = "sxec_his_sql";
    public static final String socketImage = "image";
    public static final String socketBeginTransaction = "begin_trans";
    public static final String socketEndTransaction = "end_trans";
    public static final String socketSuccessfulTransaction = "successful_trans";
    public static final String socketStatementExecuteInsert = "statement_execute_insert";
    public static final String socketStatementExecute = "statement_execute";

    // Every frame is socketStart + "id;payload" + socketEnd, and the reader looks for both markers
    // to cut a frame out of the incoming text.
    public static final String socketStart = "#$%^&@*!";
    public static final String socketEnd = "#^&$#@*!";
}
