package arb.mhm.arbsqlserver;

// A statement run by a client backend (ArbSQLClient, ArbSQLUrl): the SQL and its bound values are sent
// as "<sql>;<index>,<type>,<value>,;..." (type 1 int, 2 double, else string), as ArbSQLServer reads them.
public class ArbStatement {
    private ArbSQLClientBase client;
    private String sql;
    private String binds = "";

    public ArbStatement(ArbSQLClientBase client, String sql) {
        this.client = client;
        this.sql = sql;
    }

    public void bindString(int index, String value) {
        binds += index + ",0," + ArbSQLGlobal.currectString(value) + ",;";
    }

    public void bindLong(int index, long value) {
        binds += index + ",1," + value + ",;";
    }

    public void bindDouble(int index, double value) {
        binds += index + ",2," + value + ",;";
    }

    public void executeInsert() throws Exception {
        client.statementExecuteInsert(sql + ";" + binds);
    }

    public void execute() throws Exception {
        client.statementExecute(sql + ";" + binds);
    }

    public void close() {
        binds = "";
    }
}
