/*
 * Runs the same database work against outside servers, chosen by connection type. Each test builds
 * a TConnection with an encrypted password, or makes ArbMySQL or ArbMSSQL directly, and opens it.
 * runJobs is shared by the MySQL and SQL Server tests; it needs a database that does not exist
 * yet, then checks statements, queries, transactions and the field list, returning the fields so
 * callers can check types. Further tests cover a silent server with a timeout, a local HTTP
 * gateway with file upload and image download, and password encryption.
 */
package arb.mhm.arbsqlserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import arb.mhm.arbactivity.ArbCompatActivity;
import example.SqlGatewayServer;

// MariaDB is started by .ci/run (user arb, password arb-pass); SQL Server is the jTDS stand-in over H2;
// the web gateway is the stand-in in stubs/servers, started here.
@RunWith(RobolectricTestRunner.class)
public class ArbOutsideSQLTest {
    /**
     * Built fresh by setUp for each test; every connection is made against it.
     */
    private ArbCompatActivity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(ArbCompatActivity.class).setup().get();
    }

    /**
     * Builds a connection of the given type; all fields not set here keep the defaults from
     * TConnection(0).
     */
    private ArbSQLClass.TConnection connection(ArbSQLClass.TypeSQL type, String server, String database, String user, String password) {
        ArbSQLClass.TConnection connection = new ArbSQLClass.TConnection(0);
        connection.type = type;
        connection.server = server;
        connection.database = database;
        connection.username = user;
        // The connection stores the password only in encrypted form.
        connection.password = ArbSQLGlobal.encrypt(password);
        return connection;
    }

    // open (the first open makes the unknown database), statements, queries, transactions and the table's fields
    private ArbSQLClass.FieldTable[] runJobs(ArbDbSQL con, String guid) throws Exception {
        // The first open fails while it makes the missing database; the second open must then
        // succeed.
        assertFalse(con.open());
        assertTrue(con.open());
        con.execSQL("create table Items (ID int, Name varchar(50), Price float, Code varchar(36))");
        ArbDbStatement st = con.compileStatement("insert into Items (ID, Name, Price, Code) values (?, ?, ?, ?)");
        st.bindInt(1, 1);
        st.bindStr(2, "pen");
        st.bindDouble(3, 2.5);
        // The GUID is bound as text from UUID.toString, 36 characters.
        st.bindGuid(4, guid);
        st.executeInsert();
        st.close();
        // NEWID() in the statement text must work on each server type.
        con.execSQL("insert into Items (ID, Name, Price, Code) values (2, 'ink', 4, NEWID())");
        assertEquals(2, con.getCount("Items"));
        assertEquals("pen", con.getValueStr("Items", "Name", "ID = 1", ""));
        assertEquals(2.5, con.getValueDouble("Items", "Price", "ID = 1", 0), 0);
        assertEquals(36, con.getValueStr("Items", "Code", "ID = 2", "").length());
        ArbDbCursor cursor = con.rawQuery("select ID, Name from Items order by ID");
        assertEquals(2, cursor.getCountRow());
        // The cursor starts on row 1, so one step reaches ID 2, "ink".
        cursor.moveToNext();
        assertEquals("ink", cursor.getStr("Name"));

        assertTrue(con.transactionBegin());
        con.execSQL("delete from Items");
        con.transactionRollback();
        assertEquals(2, con.getCount("Items"));
        assertTrue(con.transactionBegin());
        con.execSQL("delete from Items where ID = 2");
        con.transactionSuccess();
        assertEquals(1, con.getCount("Items"));

        // Fields come back in create order, so Code, the fourth column, is at index 3.
        ArbSQLClass.FieldTable[] fields = con.getFieldTable("Items");
        assertEquals(4, fields.length);
        assertEquals("Code", fields[3].Name);
        return fields;
    }

    @Test
    public void mysqlOnMariaDB() throws Exception {
        // A name from nanoTime gives each run a database that does not exist yet, as runJobs
        // needs.
        ArbSQLClass.TConnection mysql = connection(ArbSQLClass.TypeSQL.MySQL, "127.0.0.1", "arb_" + System.nanoTime(), "arb", "arb-pass");
        ArbDbSQL con = new ArbDbSQL(act, mysql, true);
        try {
            ArbSQLClass.FieldTable[] fields = runJobs(con, UUID.randomUUID().toString());
            assertEquals(ArbSQLClass.TypeField.Integer, fields[0].Type);
            // varchar(36) is expected to be reported as a GUID field, not a plain string.
            assertEquals(ArbSQLClass.TypeField.GUID, fields[3].Type);
            con.execSQL("create table Pics (ID int, Img longblob)");
            ArbDbStatement st = con.compileStatement("insert into Pics (ID, Img) values (?, ?)");
            st.bindInt(1, 1);
            // A 4x4 bitmap is bound into the longblob column.
            st.bindBitmap(2, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            st.executeInsert();
            assertEquals(1, con.getCount("Pics", "Img is not null"));
        } finally {
            // Dropped in finally, so the database goes even when an assertion above fails.
            con.execSQL("drop database " + mysql.database);
        }
    }

    // the first open makes the database; the connection it used is closed, not left as the database's
    @Test
    public void makingTheDatabaseLeavesTheConnectionClosed() throws Exception {
        String database = "arb_" + System.nanoTime();
        ArbMySQL my = new ArbMySQL(act, "127.0.0.1", database, "arb", "arb-pass", 0, 0);
        // The open that makes the database reports false and must leave the object closed.
        assertFalse(my.open());
        assertTrue(my.isClosed());
        assertTrue(my.open());
        my.execSQL("drop database " + database);
        // Same check for the SQL Server class with its own login.
        ArbMSSQL ms = new ArbMSSQL(act, "127.0.0.1", database, "sa", "sa-pass", 0, 0);
        assertFalse(ms.open());
        assertTrue(ms.isClosed());
    }

    // a server that takes the connection and never answers: the timeout ends the wait
    @Test
    public void mysqlGivesUpOnASilentServer() throws Exception {
        // The socket is bound with a backlog, so connections are accepted by the system but
        // nothing ever reads or writes.
        try (ServerSocket silent = new ServerSocket(0)) {
            ArbMySQL my = new ArbMySQL(act, "127.0.0.1", "db", "arb", "arb-pass", silent.getLocalPort(), 1);
            final boolean[] opened = {true};
            // open runs on a thread so the test can bound the wait; opened starts true, so only a
            // false result from open passes.
            Thread thread = new Thread(() -> opened[0] = my.open());
            // Daemon, so a thread still stuck in open cannot keep the test JVM alive.
            thread.setDaemon(true);
            thread.start();
            // Open must give up within 15 seconds and report failure.
            thread.join(15000);
            assertFalse(thread.isAlive());
            assertFalse(opened[0]);
        }
    }

    @Test
    public void sqlServerThroughTheJtdsStandIn() throws Exception {
        ArbSQLClass.TConnection mssql = connection(ArbSQLClass.TypeSQL.MSSQL, "127.0.0.1", "arb_" + System.nanoTime(), "sa", "sa-pass");
        ArbDbSQL con = new ArbDbSQL(act, mssql, true);
        runJobs(con, UUID.randomUUID().toString());
        // A row added after runJobs, read back by its ID.
        con.execSQL("insert into Items (ID, Name, Price, Code) values (3, 'cap', 1, NEWID())");
        assertEquals("cap", con.getValueStr("Items", "Name", "ID = 3", ""));
        // GETDATE() in a SQL Server statement must work too; the row changes only if the whole
        // statement runs.
        con.execSQL("update Items set Name = 'pen2' where ID = 1 and GETDATE() > '2000-01-01'");
        assertEquals("pen2", con.getValueStr("Items", "Name", "ID = 1", ""));
    }

    @Test
    public void webGatewayQueriesStatementsAndImages() throws Exception {
        // Temporary folder where the gateway keeps uploaded images.
        Path images = Files.createTempDirectory("gateway-images");
        // Bound to port 0; the real port is read back from the server address.
        HttpServer server = new SqlGatewayServer("web", "web-pass", images).start(new InetSocketAddress("127.0.0.1", 0));
        try {
            String host = "127.0.0.1:" + server.getAddress().getPort();
            // The wrong password must make open fail.
            ArbDbSQL wrong = new ArbDbSQL(act, connection(ArbSQLClass.TypeSQL.Web, host, "shop", "web", "other"), true);
            assertFalse(wrong.open());

            ArbDbSQL con = new ArbDbSQL(act, connection(ArbSQLClass.TypeSQL.Web, host, "shop", "web", "web-pass"), true);
            assertTrue(con.open());
            con.execSQL("create table Items (ID int, Name varchar(50))");
            ArbDbStatement st = con.compileStatement("insert into Items (ID, Name) values (?, ?)");
            st.bindInt(1, 1);
            st.bindStr(2, "a, b; c?");
            st.executeInsert();
            // Queued statements run only when executeHistorySql is called, giving three rows in
            // all.
            con.addHistorySql("insert into Items (ID, Name) values (2, 'x')");
            con.addHistorySql("insert into Items (ID, Name) values (3, 'y')");
            assertTrue(con.executeHistorySql());
            ArbDbCursor cursor = con.rawQuery("select ID, Name from Items order by ID");
            assertEquals(3, cursor.getCountRow());
            // First row by ID, the bound insert with its special characters.
            assertEquals("a, b; c?", cursor.getStr("Name"));

            File photo = new File(act.getFilesDir(), "photo7.jpg");
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new java.io.FileOutputStream(photo));
            // The upload is expected to land in the gateway's folder under the same file name.
            assertTrue(con.uploadFile(photo.getPath()));
            assertTrue(Files.exists(images.resolve("photo7.jpg")));
            // The local copy is deleted, so the download below must fetch from the gateway.
            photo.delete();
            // The image is asked for by name without its extension.
            assertNotNull(con.downloadImage("photo7", "", true));
            assertTrue(con.updateImages("Items", false));
        } finally {
            // Stopped in finally so the port is freed even after a failure.
            server.stop(0);
        }
    }

    @Test
    public void passwordsAreKeptEncrypted() {
        String stored = ArbSQLGlobal.encrypt("arb-pass");
        // The stored form must differ from the plain password.
        assertNotEquals("arb-pass", stored);
        // Two encryptions of the same text must differ, so stored text cannot be compared
        // directly.
        assertNotEquals(stored, ArbSQLGlobal.encrypt("arb-pass"));
        assertEquals("arb-pass", ArbSQLGlobal.decrypt(stored));
        // Text that was never encrypted decrypts to an empty string.
        assertEquals("", ArbSQLGlobal.decrypt("arb-pass"));
    }
}
