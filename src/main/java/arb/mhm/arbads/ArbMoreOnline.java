/*
 * Keeps a local database table of promoted apps, refreshes it from a web endpoint when the stored
 * sync month is not the current one, and shows one randomly chosen entry in a full-screen dialog.
 * The constructor calls execute, which picks a language code and opens the database, creating its
 * tables when the stored version marker does not match. syncText then either shows the cached rows
 * at once or, on a background thread, downloads, parses and stores fresh rows before showing one.
 * showAds posts the dialog to the UI thread, so it can be called from either thread. Small
 * settings such as the sync month and version code live as key/value rows in the Options table.
 */
package arb.mhm.arbads;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbFile;
import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbImage;
import arb.mhm.arbstandard.ArbInfo;
import arb.mhm.arbstandard.ArbInternet;
import arb.mhm.arbstandard.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Random;

public class ArbMoreOnline {

    //region Variable
    public final static String golden_gamesID = "new_games";
    public final static String golden_softID = "new_soft";

    /**
     * Endpoint queried for the app list; downloadImage also derives image addresses from it by
     * replacing its last segment.
     */
    private final String connectionURL = "https://ads.example/ideas/ads/index.php";
    private final String dataName = "ads2";
    private final String tableName = "Data";

    /**
     * Tags passed to ArbGlobal.addError so a logged failure can be traced to the method that
     * raised it; Error001 is shared by execute and openConnection.
     */
    private final String Error001 = "MoreOnline001";
    private final String Error002 = "MoreOnline002";
    private final String Error003 = "MoreOnline003";
    private final String Error004 = "MoreOnline004";
    private final String Error005 = "MoreOnline005";
    private final String Error006 = "MoreOnline006";
    private final String Error007 = "MoreOnline007";
    private final String Error008 = "MoreOnline008";
    private final String Error009 = "MoreOnline009";
    private final String Error010 = "MoreOnline010";
    public final static String Error011 = "MoreOnline011";
    private final String Error012 = "MoreOnline012";
    private final String Error013 = "MoreOnline013";
    private final String Error014 = "MoreOnline014";

    private ArbCompatActivity act = null;
    private ArbDbSQL con = null;
    private String typePage = "";
    /**
     * Sent as the hl parameter; set in execute to fr, ar or en, with French checked before Arabic.
     */
    private String langCode = "";
    //endregion

    public ArbMoreOnline(ArbCompatActivity act, String typePage) {
        super();
        execute(act, typePage);
    }

    //region PubLic
    public void execute(ArbCompatActivity act, String typePage) {
        try {
            this.act = act;
            this.typePage = typePage;
            langCode = "";
            if (ArbInfo.isCountryFrench(act))
                langCode = "fr";
            else if (ArbInfo.isCountryArabic(act))
                langCode = "ar";
            else
                langCode = "en";

            // Syncing only starts when the database opened, since every later step reads or writes
            // through con.
            if (openConnection(act))
                syncText();
        } catch (Exception e) {
            ArbGlobal.addError(Error001, e);
        }
    }

    /**
     * Example: indexRunApp 7, 15 or 30 gives true, while 14 gives false; zero gives false because
     * the modulo test is skipped.
     */
    public static boolean isShowAds() {
        try {
            if (ArbGlobal.indexRunApp != 0) {
                return (ArbGlobal.indexRunApp == 7 || ArbGlobal.indexRunApp % 15 == 0);
            }
        } catch (Exception e) {
            ArbGlobal.addError(Error011, e);
        }
        return false;
    }
    //endregion

    //region Connection
    private boolean openConnection(ArbCompatActivity act) {
        try {
            con = new ArbDbSQL(act, dataName, true);
            if (con.open()) {
                String version = "";
                // When the Options table is missing, version stays empty and cannot match the
                // marker, so the table script runs and the marker is saved; later opens that find
                // the marker skip the script.
                if (con.checkOptionsExists())
                    version = getValueStr("Version", "");
                if(!version.equals("VersionADS")) {
                    con.executeFile(R.raw.arb_tables_ads, ArbSQLClass.ConvertFile.None, false);
                    setValueStr("Version", "VersionADS");
                }
                return true;
            }
        } catch (Exception e) {
            ArbGlobal.addError(Error001, e);
        }
        return false;
    }

    // Doubles single quotes so the value is safe inside an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Delete then insert keeps a single row per key; any failure is swallowed, so a setting may
     * silently not be stored.
     */
    private void setValueStr(String keyName, String name) {
        try {
            String sql = " delete from Options where KeyName = '" + escapeSql(keyName) + "'";
            con.execSQL(sql);
            sql = " insert into Options (KeyName, Name) values ('" + escapeSql(keyName) + "' , '" + escapeSql(name) + "')";
            con.execSQL(sql);
        } catch (Exception e) {
        }
    }

    private void setValueInt(String keyName, int value) {
        setValueStr(keyName, Integer.toString(value));
    }

    public String getValueStr(String keyName, String defaultValue) {
        try {
            return (con.getValueStr("Options", "Name", "KeyName = '" + keyName + "'", defaultValue));
        } catch (Exception e) {
        }
        return defaultValue;
    }

    private int getValueInt(String keyName, int defaultValue) {
        try {
            return (con.getValueInt("Options", "Name", "KeyName = '" + keyName + "'", defaultValue));
        } catch (Exception e) {
        }
        return defaultValue;
    }
    //endregion

    //region Ads
    public void showAds() {
        try {
            // An empty table means there is nothing to show, so no dialog or UI-thread work is
            // posted.
            int count = con.getCount(tableName, "");
            if (count == 0)
                return;

            // Dialogs must be built on the UI thread, and this method is also reached from the
            // sync thread in syncText.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showAdsFull();
                    } catch (Exception e) {
                        ArbGlobal.addError(Error002, e);
                    }
                }
            });
        } catch (Exception e) {
            ArbGlobal.addError(Error003, e);
        }
    }

    /**
     * Returns one random row whose package differs from this app, or null on an empty table or
     * error.
     */
    private TRowMore getRowMore() {
        try {
            String sql = " select NameEn, NameAr, Package, Color, ImageName, Image from " + tableName;
            ArbDbCursor cur = con.rawQuery(sql);
            try {
                if (cur.getCountRow() == 0)
                    return null;
                String packageName = act.getPackageName();
                int count = cur.getCountRow();
                // Sized to all rows, but only the first index+1 slots are filled; rows for the
                // running app are skipped, so trailing slots stay null.
                TRowMore[] mores = new TRowMore[count];
                cur.moveToFirst();
                int index = -1;
                while (!cur.isAfterLast()) {
                    if (!cur.getStr("Package").equals(packageName)) {
                        index++;
                        mores[index] = new TRowMore();
                        if (ArbInfo.isAutoArabic(act))
                            mores[index].name = cur.getStr("NameAr");
                        else
                            mores[index].name = cur.getStr("NameEn");
                        mores[index].color = cur.getColor("Color");
                        mores[index].packageName = cur.getStr("Package");
                        mores[index].imageName = cur.getStr("ImageName");
                        mores[index].imageID = ArbFile.getDrawableID(act, cur.getStr("ImageName"));
                        mores[index].bmp = cur.getBitmap("Image");
                    }
                    cur.moveToNext();
                }

                Random rnd = new Random();
                // nextInt(index + 1) picks among the filled slots only. If every row is this app's
                // own package, index stays -1, nextInt(0) throws, and the catch returns null.
                int sel = rnd.nextInt(index + 1);

                // Bitmaps of all rows except the chosen one are released here so only one decoded
                // image stays in memory.
                for (int i = 0; i < count; i++) {
                    if (i != sel) {
                        if (mores[i] != null && mores[i].bmp != null) {
                            ArbImage.freeBitmap(mores[i].bmp);
                            mores[i].bmp = null;
                            mores[i] = null;
                        }
                    }
                }
                return mores[sel];
            } finally {
                cur.close();
            }
        } catch (Exception e) {
            ArbGlobal.addError(Error013, e);
            return null;
        }
    }

    private void showAdsFull() {
        try {

            final TRowMore tRowMore = getRowMore();
            if (tRowMore == null)
                return;
            // A row without an image is never shown, because the dialog's content is the image.
            if (tRowMore.bmp == null)
                return;
            final Dialog dialog = new Dialog(act, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.arb_dialog_ads);
            dialog.setTitle(R.string.arb_more_apps);

            ImageView imageClose = (ImageView) dialog.findViewById(R.id.imageClose);
            dialog.setCanceledOnTouchOutside(true);
            LinearLayout layoutAds = (LinearLayout) dialog.findViewById(R.id.layoutAds);
            LinearLayout layoutBackAds = (LinearLayout) dialog.findViewById(R.id.layoutBackAds);
            TextView textName = (TextView) dialog.findViewById(R.id.textName);
            ImageView imageAds = (ImageView) dialog.findViewById(R.id.imageAds);
            textName.setText(tRowMore.name);
            imageAds.setImageBitmap(tRowMore.bmp);
            // The package is carried on the view tag so the click handler can read it from the
            // clicked view.
            layoutAds.setTag(tRowMore.packageName);
            layoutBackAds.setBackgroundColor(ArbConvert.getColorHexTrans(tRowMore.color));

            layoutAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String packageName = (String) v.getTag();
                        // An empty package only closes the dialog without opening anything.
                        if (!packageName.equals(""))
                            ArbInternet.openApp(act, packageName);
                        dialog.dismiss();
                    } catch (Exception e) {
                        ArbGlobal.addError(Error014, e);
                    }
                }
            });

            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            ArbGlobal.addError(Error005, e);
        }
    }
    //endregion

    //region Sync
    private void syncText() {
        try {
            // Calendar.MONTH is zero-based, so January is stored as 0; only the pair with YEAR is
            // compared, so the rule is one sync per calendar month.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);

            int count = con.getCount(tableName, "");
            if (count != 0) {
                int yearSync = getValueInt("YEAR", 0);
                int monthSync = getValueInt("MONTH", 0);
                // Cached rows synced this month are shown without any network access; any other
                // case, including an exception here, falls through to the download thread.
                if (yearSync == year && monthSync == month) {
                    showAds();
                    return;
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError(Error006, e);
        }

        // Network access runs off the calling thread; showAds then hands the dialog back to the UI
        // thread.
        new Thread() {
            public void run() {
                try {
                    if (!ArbInternet.isNetworkAvailable(act)) {
                        ArbGlobal.addMes("NetworkAvailable: " + false);
                        return;
                    }
                    ArbGlobal.addMes("NetworkAvailable: " + true);
                    syncTextWeb();
                    showAds();
                } catch (Exception e) {
                    ArbGlobal.addError(Error007, e);
                }
            }
        }.start();
    }

    /**
     * Fetches the list for typePage and langCode, replaces the Data rows, and records the sync
     * month only when at least one row was inserted.
     */
    private void syncTextWeb() {
        ArbGlobal.addMes("syncTextWeb");
        try {

            String strVal = "ty=" + typePage +
                    "&hl=" + langCode;
            String str = ArbInternet.getURL(connectionURL, strVal, false);
            if (str.trim().equals(""))
                return;

            // Response: versionCode;row;row;... with each row NameEn,NameAr,Package,Color,...
            int i = str.indexOf(";");
            // The first field must contain the text versionCode, else nothing is changed. A
            // response with no semicolon makes indexOf return -1 and substring throw, which lands
            // in the catch that empties the table.
            String versionCode = str.substring(0, i);
            str = str.substring(i + 1, str.length());
            ArbGlobal.addMes("versionCode: " + versionCode);
            if (!versionCode.contains("versionCode")) {
                ArbGlobal.addMes("Erro: versionCode");
                return;
            }
            // An unchanged version keeps the stored rows and only refreshes the sync month, so no
            // images are downloaded again.
            if (versionCode.equals(getValueStr("versionCode", ""))) {
                saveInfoSync(versionCode);
                return;
            }

            // Old rows are removed before parsing, so a failure later in the loop leaves the table
            // empty or partly filled.
            String sql = "delete from " + tableName;
            con.execSQL(sql);
            boolean isInsert = false;
            // At most 1001 rows are read; the loop ends when no semicolon remains after position
            // 0, so each row, the last one included, must end with a semicolon.
            for (int j = 0; j <= 1000; j++) {
                if (str.indexOf(";") <= 0) {
                    if (isInsert)
                        saveInfoSync(versionCode);
                    return;
                }

                i = str.indexOf(";");
                String strRow = str.substring(0, i);
                str = str.substring(i + 1, str.length());

                if (strRow.equals(""))
                    continue;
                i = strRow.indexOf(",");
                String nameEn = strRow.substring(0, i);
                strRow = strRow.substring(i + 1, strRow.length());
                i = strRow.indexOf(",");
                String nameAr = strRow.substring(0, i);
                strRow = strRow.substring(i + 1, strRow.length());
                i = strRow.indexOf(",");
                String packageName = strRow.substring(0, i);
                strRow = strRow.substring(i + 1, strRow.length());
                i = strRow.indexOf(",");
                // The color is read up to a fourth comma, so each row needs a field after the
                // color; a row with fewer commas throws and empties the table in the catch.
                String colorText = strRow.substring(0, i);

                // Text that does not convert falls back to the same default color that TRowMore
                // uses.
                int color = ArbConvert.StrToInt(colorText, -8883084);
                if (packageName.equals(""))
                    continue;
                // The image name is the text after the second dot: com.example.game gives game and
                // com.a.b.c gives b.c. With fewer dots indexOf returns -1 and the whole package is
                // used, as for a.b or app.
                i = packageName.indexOf(".");
                i = packageName.indexOf(".", i + 1);
                String imgName = packageName.substring(i + 1, packageName.length());

                Bitmap bmp = downloadImage(imgName);
                // A row whose image cannot be fetched or decoded is skipped instead of stored
                // without an image, since showAdsFull never shows such a row.
                if (bmp == null)
                    continue;
                sql = " insert into Data (NameEn, NameAr, Package, Color, ImageName, Image) " +
                        " values  (?, ?, ?, ?, ?, ?) ";
                ArbDbStatement sta = con.compileStatement(sql);
                sta.bindStr(1, nameEn);
                sta.bindStr(2, nameAr);
                sta.bindStr(3, packageName);
                sta.bindInt(4, color);
                sta.bindStr(5, imgName);
                sta.bindBitmap(6, bmp);
                sta.executeInsert();
                isInsert = true;
            }
        } catch (Exception e) {
            ArbGlobal.addError(Error008, e);
            // On any parse or insert failure the table is cleared, so the next launch finds no
            // rows and syncs again.
            try {
                String sql = "delete from " + tableName;
                con.execSQL(sql);
            } catch (Exception ex) {
                ArbGlobal.addError(Error009, ex);
            }
        }
    }

    /**
     * Stores the current year and month with the version, so syncText skips the download until the
     * month changes.
     */
    private void saveInfoSync(String versionCode) {
        try {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            setValueInt("YEAR", year);
            setValueInt("MONTH", month);
            setValueStr("versionCode", versionCode);
        } catch (Exception e) {
            ArbGlobal.addError(Error010, e);
        }
    }
    //endregion

    //region Read
    private Bitmap downloadImage(String fileName) {
        Bitmap bmp;
        try {
            // Example: images/game.jpg replaces index.php in the endpoint path, giving the image
            // address for package com.example.game.
            fileName = connectionURL.replace("index.php", "images/" + fileName + ".jpg");
            URL url = new URL(fileName);
            InputStream in = url.openConnection().getInputStream();
            // decodeStream returns null for data it cannot decode, and the caller treats that the
            // same as a failed download.
            bmp = BitmapFactory.decodeStream(in);
            in.close();
            if (bmp != null)
                ArbGlobal.addMes("bmp: " + "Not null");
        } catch (Exception e) {
            ArbGlobal.addError(Error012, e);
            return null;
        }
        return bmp;
    }
    //endregion

    //region Class
    private class TRowMore {
        public String packageName = "";
        public String name = "";
        public Bitmap bmp;
        public String imageName = "";
        public int color = -8883084;
        public int imageID = 0;
    }
    //endregion
}
