/*
 * Tests two network features against local HTTPS servers: the more-apps dialog, which fetches an
 * app list and caches it in a local database, and the error-log upload, which sends the stored
 * error rows and then deletes them. stubsSsl builds one TLS context from a keystore whose path
 * comes from a system property and makes it the default for HttpsURLConnection, so each test calls
 * it before the code under test connects. Each server is stopped in a finally block, so a failed
 * assertion does not leave the port bound.
 */
package arb.mhm.arbads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbstandard.ArbError;
import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.R;
import example.AdsServer;
import example.ErrorUploadServer;

// The code's host names lead to this machine (src/test/resources/hosts); the stand-ins' certificate is trusted here.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArbWebServicesTest {

    /**
     * The same store serves as key store and trust store, so the client accepts the certificate
     * the server presents from it; setting the default factory affects every later
     * HttpsURLConnection in the process.
     */
    public static SSLContext stubsSsl() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        return ssl;
    }

    @Test
    public void moreAppsShowsARowAndKeepsItForTheMonth() throws Exception {
        AdsServer ads = new AdsServer(Paths.get("stubs/servers/example/ads.txt"));
        HttpsServer server = ads.start(new InetSocketAddress("127.0.0.2", 443), stubsSsl());
        try {
            ArbCompatActivity act = Robolectric.buildActivity(ArbCompatActivity.class).setup().get();
            new ArbMoreOnline(act, "new_soft");
            Dialog dialog = null;
            // The fetch finishes off the main thread, so the loop polls up to 200 times at 50 ms,
            // about ten seconds, draining the looper until a dialog appears.
            for (int i = 0; i < 200 && dialog == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                dialog = ShadowDialog.getLatestDialog();
            }
            String name = ((TextView) dialog.findViewById(R.id.textName)).getText().toString();
            // The list holds two apps and the dialog shows one of them, so either name passes.
            assertTrue(name, name.equals("Learn Words") || name.equals("Quick Math"));
            // The dialog's background layout has to fill the full height of the dialog window.
            assertEquals(dialog.getWindow().getDecorView().getHeight(), dialog.findViewById(R.id.layoutBackAds).getHeight());
            // Opens the cache the dialog just filled: table Data in the ads2 database, one row per
            // app, with each app's colour stored as an int.
            ArbDbSQL cache = new ArbDbSQL(act, "ads2", true);
            cache.open();
            assertEquals(2, cache.getCount("Data"));
            assertEquals(-65536, cache.getValueInt("Data", "Color", "Package = 'com.example.quickmath'", 0));

            // A second dialog reads the cached list, so the server's request count stays at 1.
            new ArbMoreOnline(act, "new_soft");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, ads.requests);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void errorLogIsUploadedAndCleared() throws Exception {
        Path folder = Files.createTempDirectory("uploads");
        ArbCompatActivity act = Robolectric.buildActivity(ArbCompatActivity.class).setup().get();
        // After startSetting, addError stores a row in the MessageSystem table of the Error04
        // database, which uploadInfo reads from.
        ArbError.startSetting(act);
        ArbGlobal.addError("Upload001", new Exception("no space left"));
        ArbDbSQL log = new ArbDbSQL(act, "Error04", true);
        log.open();
        // no server: nothing is sent, nothing is dropped (and the failure is logged too)
        assertEquals("", new ArbError().uploadInfo("log_", "device"));
        // The failed attempt added its own entry, so the table now holds two rows.
        assertEquals(2, log.getCount("MessageSystem"));
        HttpsServer server = new ErrorUploadServer(folder).start(new InetSocketAddress("127.0.0.3", 443), stubsSsl());
        try {
            // With the server up, the upload returns ok, writes one file whose name starts with
            // the given prefix, and deletes every uploaded row, including the earlier failure
            // entry.
            assertEquals("ok", new ArbError().uploadInfo("log_", "device"));
            Path file = Files.list(folder).findFirst().get();
            assertTrue(file.getFileName().toString().startsWith("log_1_0_"));
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            assertTrue(text, text.contains("Learn Terms") && text.contains("Error:Upload001: no space left"));
            assertEquals(0, log.getCount("MessageSystem"));
            // one upload takes 100 rows; the rest wait for the next
            for (int i = 0; i < 101; i++) ArbGlobal.addError("Upload" + i, new Exception("full"));
            assertEquals("ok", new ArbError().uploadInfo("log_", "device"));
            // 101 new rows against a 100-row batch leave exactly one behind.
            assertEquals(1, log.getCount("MessageSystem"));
        } finally {
            server.stop(0);
        }
    }
}
