/*
 * Base class whose two statement methods return true and have no other effect.
 */
package arb.mhm.arbsqlserver;

@SuppressWarnings({"unused", "unchecked", "all"})
public class ArbSQLClientBase {
    public boolean statementExecuteInsert(String sql) throws Exception {
        return true;
    }

    public boolean statementExecute(String sql) throws Exception {
        return true;
    }
}
