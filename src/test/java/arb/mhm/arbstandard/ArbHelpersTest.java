/*
 * Checks the helper classes for sharing, intents, HTTP and HTTPS fetches, raw resources, zip
 * files, images, system info, clipboard, location, converters, dates, formatting, text encryption,
 * printer bytes and device ids. Robolectric shadows record started activities, grant permissions,
 * supply device values and feed in a location fix. The started helper pops the next recorded
 * intent and unwraps a chooser, so the checks see the intent the helper built.
 */
package arb.mhm.arbstandard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbads.ArbWebServicesTest;

@RunWith(RobolectricTestRunner.class)
public class ArbHelpersTest {
    private ArbCompatActivity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(ArbCompatActivity.class).setup().get();
    }

    /**
     * Pops the next intent the activity started; a chooser is replaced by its EXTRA_INTENT, so
     * tests read the same fields either way.
     */
    private Intent started() {
        Intent intent = shadowOf(act).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void shareFilesThroughTheFileProvider() throws Exception {
        File file = new File(act.getFilesDir(), "report.pdf");
        Files.write(file.toPath(), "pdf".getBytes());
        // "PDF" is matched case-blind to application/pdf; the file is copied into cache/share_file
        // and shared through a content URI from the file provider.
        assertTrue(ArbShare.shareFile(act, file, "PDF"));
        Intent share = started();
        assertEquals("application/pdf", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://net.bridanor.learnterms.fileprovider/share_file/report.pdf", uri.toString());
        assertTrue(new File(act.getCacheDir(), "share_file/report.pdf").exists());

        // A phone number is turned into the app's jid form by adding the @s.whatsapp.net suffix,
        // and the intent targets that app's package.
        assertTrue(ArbShare.shareWhatsapp(act, file, "txt", "9665000", false));
        share = started();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("9665000@s.whatsapp.net", share.getStringExtra("jid"));

        // The bitmap goes through the media store, so the stream is a media content URI, not a
        // file path.
        ArbShare.shareImage(act, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        share = started();
        assertEquals("image/jpeg", share.getType());
        assertEquals("content://media/external/images/media/1", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void intentsAndHttp() throws Exception {
        ArbInternet.openURL(act, "www.example.org");
        assertEquals("http://www.example.org", started().getDataString());
        ArbInternet.openYoutube(act, "abc");
        assertTrue(started().getDataString().contains("abc"));
        ArbInternet.buyApp(act);
        assertEquals("market://details?id=net.bridanor.learnterms.pro", started().getDataString());
        ArbInternet.openWhatsApp(act, "123");
        assertEquals("https://wa.me/123", started().getDataString());
        ArbInternet.sendSMS(act, "456");
        assertEquals("sms:456", started().getDataString());
        ArbInternet.shareText(act, "Title", "Body");
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).contains("Body"));
        // The network counts as available under the default shadow state.
        assertTrue(ArbInternet.isNetworkAvailable(act));

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/echo", exchange -> {
            // The reply has a second line padded with spaces, to show how the readers below handle
            // lines.
            byte[] body = ("got " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "\n second ").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // TLS context shared by the web-service tests, so the HTTPS server needs no setup of its
        // own.
        https.setHttpsConfigurator(new HttpsConfigurator(ArbWebServicesTest.stubsSsl()));
        https.createContext("/echo", exchange -> {
            byte[] body = ("secure " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        https.start();
        try {
            // Each line is trimmed and ended with a newline: "got a=1" and " second " become "got
            // a=1\nsecond\n".
            assertEquals("got a=1\nsecond\n", ArbInternet.getURL("http://127.0.0.1:" + http.getAddress().getPort() + "/echo", "a=1", true));
            assertEquals("got c=3\nsecond\n", ArbInternet.getURLs("http://127.0.0.1:" + http.getAddress().getPort() + "/echo", "c=3", true));
            // The HTTPS reader returns the body as sent, with no newline added.
            assertEquals("secure b=2", ArbInternet.getHtmlsURL("https://localhost:" + https.getAddress().getPort() + "/echo", "b=2"));
        } finally {
            // Both servers are stopped in finally so their ports are freed even after a failure.
            http.stop(0);
            https.stop(0);
        }
    }

    @Test
    public void filesZipAndImages() throws Exception {
        // "Lang-En" is matched to the raw resource lang_en: lower case, with '-' as '_'.
        assertEquals(net.bridanor.learnterms.R.raw.lang_en, ArbFile.getRawID(act, "Lang-En"));
        assertEquals(R.drawable.light, ArbFile.getDrawableID(act, "light"));
        assertEquals("application/pdf", ArbFile.getTypeApp(act, "PDF"));
        // An unknown extension gives "application/" plus the extension without its dot.
        assertEquals("application/xyz", ArbFile.getTypeApp(act, ".xyz"));
        // The raw file numbers is read as a list of whole numbers.
        assertArrayEquals(new int[]{4, 8, 15}, ArbFile.getArrayInt(act, R.raw.numbers));
        assertEquals("Computer", ArbFile.getArrayStr(act, net.bridanor.learnterms.R.raw.chapters)[0]);

        File folder = new File(act.getCacheDir(), "zip");
        folder.mkdirs();
        File text = new File(folder, "a.txt");
        Files.write(text.toPath(), "hello".getBytes());
        File copy = new File(folder, "b.txt");
        assertTrue(ArbFile.copyFileSystem(text, copy));
        File deep = new File(folder, "photos/deep/x.csv");
        deep.getParentFile().mkdirs();
        Files.write(deep.toPath(), "1,2".getBytes());
        // Entry names are relative to the folder given last, so the archive holds a.txt and
        // photos/deep/x.csv.
        ArbFileZib.zip(new String[]{text.getPath(), deep.getPath()}, folder.getPath() + "/a.zip", folder.getPath());
        // The source is deleted, so out/a.txt can only come from the archive.
        text.delete();
        ArbFileZib.unzip(folder.getPath() + "/a.zip", folder.getPath() + "/out");
        assertEquals("hello", new String(Files.readAllBytes(new File(folder, "out/a.txt").toPath())));
        assertEquals("1,2", new String(Files.readAllBytes(new File(folder, "out/photos/deep/x.csv").toPath())));

        File evil = new File(folder, "evil.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(evil))) {
            // The entry name starts with "../", pointing above the folder it is unpacked into.
            zip.putNextEntry(new ZipEntry("../escaped.txt"));
            zip.write("x".getBytes());
        }
        ArbFileZib.unzip(evil.getPath(), folder.getPath() + "/inside");
        // Unpacking into "inside" must not write the entry into its parent folder.
        assertFalse(new File(folder, "escaped.txt").exists());

        Bitmap bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // Returns the path of the saved file, which must exist afterwards.
        String path = ArbImage.saveBitmapSystem(act, bmp, "pics/", "one.jpg");
        assertTrue(new File(path).exists());
        // Turning a 40x20 bitmap by 90 degrees makes it 20 wide.
        assertEquals(20, ArbImage.rotateBmp(bmp, 90, false).getWidth());
        // Scaled so the wide side is 20: 40x20 becomes 20x10.
        assertEquals(10, ArbImage.getResizedBitmap(bmp, 20).getHeight());
    }

    @Test
    public void systemClipboardAndLocation() {
        assertEquals("1.0", ArbSystem.getVersionName(act));
        assertTrue(ArbSystem.isPackageExisted(act, "net.bridanor.learnterms"));
        assertFalse(ArbSystem.isPackageExisted(act, "no.such.app"));
        // Copy and paste go through the system clipboard and must give back the same text.
        ArbSystem.copyToClipboard(act, "copied");
        assertEquals("copied", ArbSystem.pasteToClipboard(act));

        final boolean[] asked = {false};
        ArbLocation denied = new ArbLocation();
        denied.setOnPermission(() -> asked[0] = true);
        // With no location permission granted, execute fails and calls the permission callback.
        assertFalse(denied.execute(act));
        assertTrue(asked[0]);

        // Permissions are granted and the network provider enabled before the second request.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        final double[] fix = new double[2];
        ArbLocation location = new ArbLocation();
        location.setOnLocation(t -> { fix[0] = t.lat; fix[1] = t.lon; });
        // With permission granted, execute starts listening and returns true; the fix arrives
        // later.
        assertTrue(location.execute(act));
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(24.7);
        here.setLongitude(46.7);
        shadowOf(manager).simulateLocation(here);
        // The update is delivered on the main looper, so it must run before fix holds the values.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(24.7, fix[0], 1e-9);
        assertEquals(46.7, fix[1], 1e-9);
    }

    @Test
    public void converters() throws Exception {
        // Spaces around the digits are ignored.
        assertEquals(12, ArbConvert.StrToInt(" 12 "));
        // Text that is not a number gives the default passed in.
        assertEquals(-1, ArbConvert.StrToInt("x", -1));
        assertEquals(2.5, ArbConvert.StrToDouble("2.5"), 0);
        // Prefix, '_', then the text in lower case with '-' as '_'.
        assertEquals("part_my_file", ArbConvert.textToID("part", "My-File"));
        assertEquals(255, ArbConvert.hexToInt("FF"));
        assertEquals("Hi", ArbConvert.hexToStr(ArbConvert.strToHex("Hi")));
        // >>> binds tighter than &, so this is (color >>> 24) & 0xF0, the high nibble of the alpha
        // byte, expected as 0xC0.
        assertEquals(0xC0, ArbConvert.getColorHexTrans(0x112233) >>> 24 & 0xF0);
        byte[] tlv = {1, 3, 'A', 'B', 'C', 2, 2, '1', '5', 4, 3, '1', '1', '5'};
        // getQrBill takes the bytes as Base64 text; NO_WRAP keeps it on one line.
        ArbClass.TFullQR qr = ArbConvert.getQrBill(Base64.encodeToString(tlv, Base64.NO_WRAP));
        assertEquals("ABC", qr.companyName);
        assertEquals("15", qr.taxNumber);
        assertEquals(115, qr.totalFinal, 0);

        // 65 seconds is 1 minute 5 seconds: "01:05".
        assertEquals("01:05", ArbDateTime.intToTime(65L));
        // 2024 is a leap year, so the day after Feb 29 is Mar 1.
        assertEquals("2024-03-01", ArbDateTime.incDay("2024-02-29", 1));
        assertEquals("2024-07-10", ArbDateTime.incMonth("2024-05-10", 2));
        // Jan 31 plus a month has no Feb 31 and lands on the month's last day, Feb 29.
        assertEquals("2024-02-29", ArbDateTime.incMonth("2024-01-31", 1));
        // Day numbers run on across the month end: Jan 31 and Feb 1 differ by 1.
        assertEquals(1, ArbDateTime.getDayOfDate("2024-02-01") - ArbDateTime.getDayOfDate("2024-01-31"));
        // 1*3600 + 2*60 + 5 = 3725 seconds.
        assertEquals(3725, ArbDateTime.timeToInt("01:02:05"));
        assertEquals("12.5", ArbFormat.Price(12.5));
        // 0.7 + 0.1 is 0.7999999999999999 as a double, and Price must print it as "0.8".
        assertEquals("0.8", ArbFormat.Price(0.7 + 0.1));
        assertEquals(3, ArbText.getArray("a;b;c", ";").length);
        // The string is found by its resource name.
        assertEquals("Learn Terms", ArbText.getString(act, "app_name"));
        // The encrypted form differs from the text and decrypts back to it.
        String secret = ArbTextAES.encrypt("Pass 12");
        assertNotEquals("Pass 12", secret);
        assertEquals("Pass 12", ArbTextAES.decrypt(secret));
        // Arabic letters and digits must yield printer bytes.
        byte[] printed = ArbArabic.textToByte("سلام 12");
        assertTrue(printed.length > 0);
        // every number keeps its digit order once the line is turned for the printer
        assertArrayEquals(ArbArabic.text40ToByte2("21 سلام 43"), ArbArabic.text40ToByte("12 سلام 34"));
    }

    @Test
    public void deviceIds() {
        ShadowBuild.setSerial("SER123");
        TelephonyManager phone = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("356938035643809");
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // false asks for the serial alone, without the device id.
        assertEquals("SER123", ArbSecurity.getDiviceSerial(act, false));
        // getIMEI joins the serial and the device id with '_'; the phone-state permission is
        // granted above.
        assertEquals("SER123_356938035643809", ArbSecurity.getIMEI(act));
        // Device info starts with "Info#", brand, "#", model, "#".
        assertTrue(ArbSecurity.getDiviceInfo().startsWith("Info#" + Build.BRAND + "#" + Build.MODEL + "#"));
        // The info id ends with the same device info string.
        assertTrue(ArbSecurity.getInfoID(act).endsWith(ArbSecurity.getDiviceInfo()));
    }
}
