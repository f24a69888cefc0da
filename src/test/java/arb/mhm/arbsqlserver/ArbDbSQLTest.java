/*
 * Checks the local database wrapper under Robolectric, one fresh activity and an opened TestDB
 * connection per test from setUp. The tests cover SQL text, bound statements, cursors, commit and
 * rollback, converted script files with version blocks, a zipped backup and restore, an in-memory
 * cursor, the app's option table, the error log, and a TCP server answering a remote client. State
 * passes between steps only through that connection, the activity and the tables they touch. The
 * server test runs its client on a worker thread and reads results from arrays after join.
 */
package arb.mhm.arbsqlserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbactivity.ArbLangSetting;
import arb.mhm.arbstandard.ArbError;
import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.R;

@RunWith(RobolectricTestRunner.class)
public class ArbDbSQLTest {
    private ArbCompatActivity act;
    /**
     * Opened in setUp, whose assertTrue fails the test before its body runs if the database cannot
     * be opened.
     */
    private ArbDbSQL con;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(ArbCompatActivity.class).setup().get();
        con = new ArbDbSQL(act, "TestDB", true);
        assertTrue(con.open());
    }

    @Test
    public void sqliteQueriesStatementsAndTransactions() throws Exception {
        // One execSQL call holds two statements split by ";\n", and the later checks need both to
        // run: row 1 gets its Code from NEWID() and row 2 comes from the statement below.
        con.execSQL("create table T (ID int, Name varchar(50), Price double, Code varchar(36)) ;\n insert into T (ID, Name, Price, Code) values (1, 'a', 1.5, NEWID())");
        // Placeholders are bound by 1-based position; Code is not listed, so only row 1 has a
        // generated Code.
        ArbDbStatement st = con.compileStatement("insert into T (ID, Name, Price) values (?, ?, ?)");
        st.bindInt(1, 2);
        st.bindStr(2, "b");
        st.bindDouble(3, 2.25);
        st.executeInsert();
        st.close();
        // Two rows: one from the script text and one from the compiled insert.
        assertEquals(2, con.getCount("T"));
        assertEquals("b", con.getValueStr("T", "Name", "ID = 2", ""));
        assertEquals(2.25, con.getValueDouble("T", "Price", "ID = 2", 0), 0);
        assertEquals(2, con.getValueMax("T", "ID", ""));
        // 36 is the length of a GUID written as 32 hex digits with 4 dashes.
        assertEquals(36, con.getValueStr("T", "Code", "ID = 1", "").length());

        // rawQuery leaves the cursor on the first row, so one moveToNext lands on ID 2; getStr
        // reads by column name and getInt(0) by index.
        ArbDbCursor cursor = con.rawQuery("select ID, Name from T order by ID");
        assertEquals(2, cursor.getCountRow());
        cursor.moveToNext();
        assertEquals("b", cursor.getStr("Name"));
        assertEquals(2, cursor.getInt(0));
        cursor.close();
        // a loaded amount set again as text reads back as the new amount
        ArbDbCursor prices = con.rawQuery("select Price from T where ID = 2");
        // The amount is set as text on the cursor; getDouble must give back 4.75, not the loaded
        // 2.25.
        prices.SetValue("Price", "4.75");
        assertEquals(4.75, prices.getDouble("Price"), 0);

        // The public IsTransaction flag is set before transactionBegin is called.
        con.IsTransaction = true;
        assertTrue(con.transactionBegin());
        con.execSQL("delete from T");
        // Rollback undoes the delete of both rows, so the count is back to 2.
        con.transactionRollback();
        assertEquals(2, con.getCount("T"));
        assertTrue(con.transactionBegin());
        con.execSQL("delete from T where ID = 1");
        // Committing keeps the delete of ID 1, leaving only the row with ID 2.
        con.transactionSuccess();
        assertEquals(1, con.getCount("T"));
    }

    @Test
    public void scriptsConvertMssqlAndRunVersionBlocks() throws Exception {
        // The raw script is converted from SQL Server syntax to SQLite before it runs.
        assertTrue(con.executeFile(R.raw.sql_mssql, ArbSQLClass.ConvertFile.MssqlToSqlite, false));
        // the statement after the last GO is not run
        assertEquals(1, con.getCount("Items"));
        assertEquals("one", con.getValueStr("Items", "Name", "ID = 1", ""));
        // The script's null GUID value is expected to arrive as ArbSQLGlobal.nullGUID.
        assertEquals(ArbSQLGlobal.nullGUID, con.getValueStr("Items", "Code", "ID = 1", ""));

        // Starting from version 0, the expected result is two Notes rows, none of them with ID 20.
        assertTrue(con.updateFile(R.raw.sql_update, 0, ArbSQLClass.ConvertFile.MssqlToSqlite, false));
        assertEquals(2, con.getCount("Notes"));
        assertEquals(0, con.getCount("Notes", "ID = 20"));
        // The return value is not checked here; the counts it must leave are one row with ID 2 and
        // two rows with ID 3.
        con.updateFile(R.raw.sql_update, 2, ArbSQLClass.ConvertFile.MssqlToSqlite, false);
        assertEquals(1, con.getCount("Notes", "ID = 2"));
        assertEquals(2, con.getCount("Notes", "ID = 3"));
    }

    @Test
    public void backupAndRestoreZipped() throws Exception {
        con.execSQL("create table B (ID int)");
        con.execSQL("insert into B (ID) values (7)");
        // the device path /data/data/<package>/databases that ArbSQLite copies leads to this run's databases
        File link = new File(Environment.getDataDirectory(), "data/" + act.getPackageName() + "/databases");
        // Files.createSymbolicLink fails if the path exists, so the parent is made and any old
        // link removed first.
        link.getParentFile().mkdirs();
        link.delete();
        Files.createSymbolicLink(link.toPath(), act.getDatabasePath("TestDB").getParentFile().toPath());
        // Backup is asked for under a .gbak name; the archive is expected next to it as
        // backup.zip.
        File backup = new File(act.getCacheDir(), "backup.gbak");
        assertTrue(con.backupDB(backup, "", true));
        assertTrue(new File(act.getCacheDir(), "backup.zip").exists());
        con.execSQL("delete from B");
        File zip = new File(act.getCacheDir(), "backup.zip");
        // The full archive is kept so a half-length copy can be written over it later.
        byte[] whole = Files.readAllBytes(zip.toPath());
        // The restore must bring back row 7, deleted after the backup was taken.
        assertTrue(con.restoreDB(zip, ""));
        assertEquals(7, con.getValueInt("B", "ID", "", 0));
        // a cut archive is no backup: the restore says so
        Files.write(zip.toPath(), java.util.Arrays.copyOf(whole, whole.length / 2));
        assertFalse(con.restoreDB(zip, ""));
    }

    @Test
    public void memoryCursorTakesColumnsAndRows() throws Exception {
        // memoryQuery gives a cursor with no table behind it; columns and rows are added by hand.
        ArbDbCursor cursor = con.memoryQuery(0);
        cursor.AddColumns(ArbSQLClass.TypeField.String, "Name");
        cursor.AddColumns(ArbSQLClass.TypeField.Integer, "Qty");
        // SetValue writes into the row just added by AddRow.
        cursor.AddRow();
        cursor.SetValue("Name", "pen");
        cursor.SetValue("Qty", 3);
        // The second row gets a Name only; Qty is never set there.
        cursor.AddRow();
        cursor.SetValue("Name", "ink");
        assertEquals(2, cursor.getCountRow());
        cursor.moveToFirst();
        assertEquals("pen", cursor.getStr("Name"));
        assertEquals(3, cursor.getInt("Qty"));
        // a text with the separators stays one cell of one row
        cursor.moveToLast();
        cursor.SetValue("Name", "red; blue\ngreen");
        // Two rows export to four lines, so the newline inside the last cell is not written as a
        // line break of its own.
        String[] lines = cursor.ExportData().split("\n");
        assertEquals(4, lines.length);
        // The ';' inside the cell must not split it: the last line still splits into the two
        // columns only.
        assertEquals(2, lines[3].split(";").length);
    }

    @Test
    public void appDatabaseKeepsOptions() throws Exception {
        // Opens the app's own database into ArbGlobal.con, which ArbLangSetting reads and writes.
        assertTrue(ArbGlobal.openConnection(act));
        assertEquals("Data03", ArbLangSetting.getVersion());
        // A value with a single quote is stored first; the second setStr must replace it.
        ArbLangSetting.setStr("Color", "it's blue");
        ArbLangSetting.setStr("Color", "red");
        assertEquals("red", ArbLangSetting.getStr("Color", ""));
        // Setting the same key twice leaves one row in options, not two.
        assertEquals(1, ArbGlobal.con.getCount("options", "key = 'Color'"));
        // A key never set returns the given default.
        assertEquals("none", ArbLangSetting.getStr("Size", "none"));
    }

    @Test
    public void errorLogStoresEachErrorOnce() throws Exception {
        // Sets up the error log; a second connection to Error04 is opened only to count its rows.
        ArbError.startSetting(act);
        ArbDbSQL log = new ArbDbSQL(act, "Error04", true);
        log.open();
        // The count is taken first, so rows left by earlier runs do not change the result.
        int before = log.getCount("MessageSystem");
        Exception e = new Exception("disk full");
        ArbGlobal.addError("Test001", e);
        // The same code and exception a second time adds no row; with Test002 the total grows by
        // 2.
        ArbGlobal.addError("Test001", e);
        ArbGlobal.addError("Test002", new Exception("other"));
        assertEquals(before + 2, log.getCount("MessageSystem"));
        // Each error is stored as "Error:" + code + ": " + message, with "1.0" in its Version
        // column.
        assertEquals("1.0", log.getValueStr("MessageSystem", "Version", "Data = 'Error:Test001: disk full'", ""));
    }

    @Test
    public void tcpServerServesAClient() throws Exception {
        int port;
        // Binding port 0 yields a free port, released again before the server takes it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Local connection for the server's own database, ServerDB.
        ArbSQLClass.TConnection lite = new ArbSQLClass.TConnection(0);
        lite.database = "ServerDB";
        ArbSQLServer server = new ArbSQLServer(act, lite, port);
        // Operations sent by clients reach this callback; the reply goes back as its return value.
        server.setOnGetOperation((client, cmd, par) -> "echo:" + cmd + ":" + par);
        server.open();
        // Gives the server time to listen before any client connects.
        Thread.sleep(500);
        // a client past the 25 slots is refused; the server goes on serving
        Socket[] crowd = new Socket[26];
        for (int i = 0; i < crowd.length; i++) crowd[i] = new Socket("127.0.0.1", port);
        // Waits up to 5 seconds for slot 24, the 25th and last, to fill.
        for (int i = 0; i < 100 && server.client[24] == null; i++) Thread.sleep(50);
        // Extra time for the 26th connection to be handled and refused.
        Thread.sleep(500);
        for (Socket socket : crowd) socket.close();
        // Waits until every slot is null again, so the real client below gets a free slot.
        for (int i = 0; i < 100 && java.util.Arrays.stream(server.client).anyMatch(c -> c != null); i++) Thread.sleep(50);

        ArbSQLClass.TConnection remote = new ArbSQLClass.TConnection(0);
        // The client reaches the server over TCP at the address and port set below.
        remote.type = ArbSQLClass.TypeSQL.ClientSQL;
        remote.server = "127.0.0.1";
        remote.port = port;
        final ArbDbSQL client = new ArbDbSQL(act, remote, true);
        // A lambda can capture only effectively final locals, so the outcome comes back through
        // one-element arrays.
        final Exception[] failure = {null};
        final String[] got = new String[4];
        Thread thread = new Thread(() -> {
            try {
                assertTrue(client.open());
                client.execSQL("create table P (ID int, Name varchar(50))");
                ArbDbStatement st = client.compileStatement("insert into P (ID, Name) values (?, ?)");
                st.bindInt(1, 5);
                // Comma, semicolon and question mark must cross the wire unchanged, as got[1]
                // checks.
                st.bindStr(2, "a, b; c?");
                st.executeInsert();
                client.execSQL("insert into P (ID, Name) values (6, 'x')");
                // An empty transaction must begin and commit over the remote link without error.
                client.transactionBegin();
                client.transactionSuccess();
                ArbDbCursor cursor = client.rawQuery("select ID, Name from P order by ID");
                got[0] = Integer.toString(cursor.getCountRow());
                // Read without moving, this is the first row by ID, the bound insert.
                got[1] = cursor.getStr("Name");
                // Goes to the server callback, which answers "echo:ping:42".
                got[2] = client.sendOperation("ping", "42");
                got[3] = client.getValueStr("P", "Name", "ID = 6", "");
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        thread.start();
        // Waits up to 60 seconds; the server is closed before any client error is thrown again, so
        // the port is freed either way.
        thread.join(60000);
        server.close();
        if (failure[0] != null) throw failure[0];
        assertEquals("2", got[0]);
        assertEquals("a, b; c?", got[1]);
        assertEquals("echo:ping:42", got[2]);
        assertEquals("x", got[3]);
        // The client thread must have finished within the join timeout.
        assertFalse(thread.isAlive());
    }
}
