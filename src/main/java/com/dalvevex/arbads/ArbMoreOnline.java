/*
 * Keeps a local database of promoted apps, refreshes it from a web service at most once per
 * calendar month, and then shows the ads in a dialog. Construction runs execute, which opens the
 * database and rebuilds its tables when the stored version key differs. It then calls syncText,
 * which decides whether to download. The download runs on a background thread: it parses a
 * semicolon- and comma-separated response, fetches an image per app and inserts rows, and
 * afterwards showAds moves to the UI thread. showAds picks at random between a list dialog backed
 * by ArbAdapterOnline and a single full-screen ad. Sync bookkeeping (year, month and version code)
 * lives in the Options table as key/value strings.
 */
package com.dalvevex.arbads;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevex.arbactivity.ArbCompatActivity;
import com.dalvevex.arbsqlserver.ArbDbCursor;
import com.dalvevex.arbsqlserver.ArbDbSQL;
import com.dalvevex.arbsqlserver.ArbDbStatement;
import com.dalvevex.arbstandard.ArbFile;
import com.dalvevex.arbstandard.ArbGlobal;
import com.dalvevex.arbstandard.ArbInfo;
import com.dalvevex.arbstandard.ArbInternet;
import com.dalvevex.arbstandard.R;

import java.net.URL;
import java.util.Calendar;
import java.util.Random;

@SuppressWarnings("ucd")
public class ArbMoreOnline
{
    private ArbCompatActivity act;
    private ArbDbSQL con;

    /**
     * Endpoint queried with a ty parameter. downloadImage derives image addresses from it by
     * replacing the script name.
     */
    private final String connectionURL = "https://ads-host.example/ads.php";
    /**
     * Serves as both the database name and the schema version stored under the key "Version". A
     * different value opens a different database and reruns the table script.
     */
    private final String dataName = "ads2";

    /**
     * Page types sent to the server as the ty parameter. The one-argument constructor uses
     * generalID.
     */
    public static final String generalID = "general_new";
    public static final String chmID = "chm_new";
    public static final String gamesID = "games_new";
    public static final String samerID = "samer_new";

    /**
     * Codes passed to ArbGlobal.addError to mark which catch block logged an exception. Error011
     * is static because the static isShowAds uses it.
     */
    public final String Error001 = "MoreOnline001";
    public final String Error002 = "MoreOnline002";
    public final String Error003 = "MoreOnline003";
    public final String Error004 = "MoreOnline004";
    public final String Error005 = "MoreOnline005";
    public final String Error006 = "MoreOnline006";
    public final String Error007 = "MoreOnline007";
    public final String Error008 = "MoreOnline008";
    public final String Error009 = "MoreOnline009";
    public final String Error010 = "MoreOnline010";
    public final static String Error011 = "MoreOnline011";
    public final String Error012 = "MoreOnline012";
    public final String Error013 = "MoreOnline013";
    public final String Error014 = "MoreOnline014";
    public final String Error015 = "MoreOnline015";
    public final String Error016 = "MoreOnline016";
    public final String Error017 = "MoreOnline017";
    public final String Error018 = "MoreOnline018";
    public final String Error019 = "MoreOnline019";
    private String typePage = "";

    public ArbMoreOnline(ArbCompatActivity act)
    {
        this.execute(act, generalID);
    }

    public ArbMoreOnline(ArbCompatActivity act, String typePage)
    {
        this.execute(act, typePage);
    }

    /**
     * Both constructors come here. act and typePage must be stored first, because the sync thread
     * and the dialogs read them later. Nothing is synced or shown unless the database opens.
     */
    public void execute(ArbCompatActivity act, String typePage)
    {
        boolean open;

        try
        {
            this.act = act;
            this.typePage = typePage;
            open = this.openConnection(act);
            if (open)
                this.syncText();
        }
        catch (Exception e)
        {
            ArbGlobal.addError(Error001, e);
        }
    }

    /**
     * Returns true once the database is open, after making sure its tables exist. Returns false
     * when opening fails or throws.
     */
    private boolean openConnection(ArbCompatActivity act)
    {
        String version = "";

        try
        {
            con = new ArbDbSQL(act, dataName, true);
            if (con.open())
            {
                // getValueStr reads the Options table, so it runs only when that table exists.
                // Otherwise version stays empty, the table script runs, and the version is then
                // recorded.
                if (con.checkOptionsExists())
                    version = this.getValueStr("Version", "");
                if (!version.equals(dataName))
                {
                    con.executeFile(R.raw.arb_tables_ads);
                    this.setValueStr("Version", dataName);
                }
                return true;
            }
        }
        catch (Exception e)
        {
            ArbGlobal.addError(Error001, e);
        }
        return false;
    }

    /**
     * Deleting before inserting keeps at most one row per key. Only the value's single quotes are
     * doubled; the key goes into the SQL text as is, and every caller here passes a fixed literal.
     */
    private void setValueStr(String keyName, String name)
    {
        String stmtstr;

        stmtstr = " delete from Options where KeyName = '" + keyName + "'";
        con.execute(stmtstr);
        stmtstr = " insert into Options (KeyName, Name) values ('" + keyName + "' , '" + String.valueOf(name).replace("'", "''") + "')";
        con.execute(stmtstr);
    }

    private void setValueInt(String keyName, int value)
    {
        this.setValueStr(keyName, Integer.toString(value));
    }

    public String getValueStr(String keyName, String defaultValue)
    {
        // Reads the Name column of the Options row whose KeyName matches, passing defaultValue on
        // to the database helper.
        return con.getValueStr("Options", "Name", "KeyName = '" + keyName + "'", defaultValue);
    }

    private int getValueInt(String keyName, int defaultValue)
    {
        return con.getValueInt("Options", "Name", "KeyName = '" + keyName + "'", defaultValue);
    }

    /**
     * Returns without showing anything when Ads is empty. It can be called from the sync thread,
     * so all dialog work is posted to the UI thread.
     */
    public void showAds()
    {
        final int count;

        try
        {
            count = con.getCount("Ads", "");
            if (count == 0)
                return;
            act.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        int bullsEye;
                        // one time in four show a single full-screen ad instead of the list
                        bullsEye = new Random().nextInt(4);
                        if (bullsEye == 1)
                            showAdsFull();
                        else
                            showAdsMore();
                    }
                    catch (Exception e)
                    {
                        ArbGlobal.addError(Error002, e);
                    }
                }
            });
        }
        catch (Exception e)
        {
            ArbGlobal.addError(Error003, e);
        }
    }

    private void showAdsMore()
    {
        try
        {
            // The adapter reads the Ads table before the dialog exists. The dismiss listener below
            // frees its bitmaps however the dialog closes: either close area, or a tap outside.
            final ArbAdapterOnline adapter = new ArbAdapterOnline(con, act);
            final Dialog dialog = new Dialog(act, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
            dialog.setContentView(R.layout.arb_dialog_more);
            dialog.setTitle(R.string.arb_more_apps);
            LinearLayout layoutClose00 = (LinearLayout)dialog.findViewById(R.id.layoutClose00);
            layoutClose00.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            LinearLayout layoutClose01 = (LinearLayout)dialog.findViewById(R.id.layoutClose01);
            layoutClose01.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });

            dialog.setCanceledOnTouchOutside(true);

            final ListView listView = (ListView)dialog.findViewById(R.id.listView);
            listView.setAdapter(adapter);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    try
                    {
                        adapter.destroy();
                    }
                    catch (Exception e)
                    {
                        ArbGlobal.addError(Error013, e);
                    }
                }
            });
            dialog.show();
        }
        catch (Exception e)
        {
            ArbGlobal.addError(Error004, e);
        }
    }

    /**
     * Loads the same entries as the adapter, skipping the running app, into an array sized by the
     * total row count, so unused tail slots stay null. count ends as the last filled index. For
     * example, 5 rows where one is this app give count = 3, and bullsEye is then drawn from 0 to
     * 3, which covers only filled slots.
     */
    private void showAdsFull()
    {
        try
        {
            int i, count, bullsEye;
            String packageName;
            ArbDbCursor cur;

            packageName = act.getPackageName();
            cur = con.rawQuery(" select NameEn, NameAr, Package, ImageName, Image from Ads");
            ArbAdapterOnline.TRowMore[] rows = new ArbAdapterOnline.TRowMore[cur.getCountRow()];
            try
            {
                count = -1;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext())
                {
                    if (!cur.getStr("Package").equals(packageName))
                    {
                        count = count + 1;
                        i = count;
                        rows[i] = new ArbAdapterOnline.TRowMore();
                        if (ArbInfo.isAutoArabic(act))
                            rows[i].name = cur.getStr("NameAr");
                        else
                            rows[i].name = cur.getStr("NameEn");
                        rows[i].packageName = cur.getStr("Package");
                        rows[i].imageName = cur.getStr("ImageName");
                        rows[i].imageID = ArbFile.getDrawableID(act, cur.getStr("ImageName"));
                        rows[i].bmp = cur.getBitmap("Image");
                    }
                }
            }
            finally
            {
                cur.close();
            }

            bullsEye = new Random().nextInt(count + 1);
            final Dialog dialog = new Dialog(act, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
            dialog.setContentView(R.layout.arb_dialog_ads);
            dialog.setTitle(R.string.arb_more_apps);
            LinearLayout layoutClose00 = (LinearLayout)dialog.findViewById(R.id.layoutClose00);
            layoutClose00.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            LinearLayout layoutClose01 = (LinearLayout)dialog.findViewById(R.id.layoutClose01);
            layoutClose01.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });

            dialog.setCanceledOnTouchOutside(true);
            LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.linearLayout);
            TextView textName = (TextView)dialog.findViewById(R.id.textName);
            ImageView imageView = (ImageView)dialog.findViewById(R.id.imageIco);
            textName.setText(rows[bullsEye].name);
            if (rows[bullsEye].bmp!=null)
                imageView.setImageBitmap(rows[bullsEye].bmp);
            // The tag carries the package to open. The click handler opens it when it is not empty
            // and then dismisses the dialog in either case.
            linearLayout.setTag(rows[bullsEye].packageName);
            linearLayout.setBackgroundResource(R.drawable.arb_but_more);
            linearLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        String packageName;

                        packageName = (String)v.getTag();
                        if (!packageName.equals(""))
                            ArbInternet.openApp(act, packageName);
                        dialog.dismiss();
                    }
                    catch (Exception e)
                    {
                        ArbGlobal.addError(Error014, e);
                    }
                }
            });

            dialog.show();
        }
        catch (Exception e)
        {
            ArbGlobal.addError(Error005, e);
        }
    }

    /**
     * Skips the download when Ads has rows and the stored YEAR and MONTH equal the current ones.
     * Calendar.MONTH is zero-based on both sides, because saveInfoSync stores it the same way. If
     * the check throws, isSync stays true and a download is tried.
     */
    private void syncText()
    {
        boolean isSync;

        isSync = true;

        try
        {
            int count, year, month;
            Calendar now;

            now = Calendar.getInstance();
            year = now.get(Calendar.YEAR);
            month = now.get(Calendar.MONTH);
            // the stored ads are reused only within the month they were downloaded
            count = con.getCount("Ads", "");
            if ((count != 0) && (this.getValueInt("YEAR", 0) == year) && (this.getValueInt("MONTH", 0) == month))
                isSync = false;
        }
        catch (Exception e)
        {
            ArbGlobal.addError(Error006, e);
        }

        // The download runs on its own thread because it uses the network. showAds follows it even
        // when nothing was stored, and then returns on an empty table. Without a network, the
        // thread returns before showing anything.
        if (isSync)
        {
            new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if (!ArbInternet.isNetworkAvailable(act))
                        {
                            ArbGlobal.addMes("NetworkAvailable: false");
                            return;
                        }
                        else
                            ArbGlobal.addMes("NetworkAvailable: true");
                        syncTextWeb();
                        showAds();

                    }
                    catch (Exception e)
                    {
                        ArbGlobal.addError(Error007, e);
                    }
                }
            }.start();
        }
        else
            this.showAds();
    }

    /**
     * Fetches the ad list for typePage and replaces the Ads table, unless the server's version
     * code equals the one already stored.
     */
    private void syncTextWeb()
    {
        int entryCount;

        ArbGlobal.addMes("syncTextWeb");

        try
        {
            String data, strTemp, name, value, versionCode, nameEn, nameAr, packagee, imageName;
            int posIndex;
            boolean insert;
            ArbDbStatement stmt;
            Bitmap bmp;

            data = ArbInternet.getURL(connectionURL, "ty=" + typePage, false);
            // A blank response leaves the stored ads and the sync dates untouched.
            if (data.trim().equals(""))
                return;
            // response: "<versionCode>;nameEn,nameAr,package,...;..."
            name = "versionCode";
            posIndex = data.indexOf(";");
            value = data.substring(0, posIndex);
            data = data.substring(posIndex + 1, data.length());

            ArbGlobal.addMes(name + ": " + value);
            versionCode = value;
            // The first field must contain the literal text versionCode, otherwise nothing
            // changes.
            if (versionCode.indexOf("versionCode")<0)
                return;
            // For an unchanged version, the stored ads are kept and only YEAR and MONTH are
            // refreshed, so syncText skips downloads for the rest of this month.
            if (versionCode.equals(this.getValueStr("versionCode", "")))
            {
                this.saveInfoSync(versionCode);
                return;
            }

            ArbGlobal.addMes("syncTextWeb: web");

            // Old ads are removed before parsing. If anything below throws, the catch clears the
            // table again, so a half-filled list is dropped.
            con.execute("delete from Ads");
            insert = false;

            entryCount = 0;
            // Each pass consumes one ';'-terminated entry. Text after the last ';' is ignored, and
            // only the first three comma-separated fields of an entry are read.
            while (data.indexOf(";") > 0)
            {
                posIndex = data.indexOf(";");
                value = data.substring(0, posIndex);
                data = data.substring(posIndex + 1, data.length());
                if (!value.equals(""))
                {
                    posIndex = value.indexOf(",");
                    nameEn = value.substring(0, posIndex);
                    value = value.substring(posIndex + 1, value.length());
                    posIndex = value.indexOf(",");
                    nameAr = value.substring(0, posIndex);
                    value = value.substring(posIndex + 1, value.length());
                    posIndex = value.indexOf(",");
                    packagee = value.substring(0, posIndex);
                    if (!packagee.equals(""))
                    {
                        // image name is the package name after its second dot
                        strTemp = packagee;
                        // For example, "com.site.app.pro" has its first dot at 3 and its second at
                        // 8, so imageName becomes "app.pro".
                        posIndex = strTemp.indexOf(".");
                        posIndex = strTemp.indexOf(".", posIndex + 1);
                        imageName = strTemp.substring(posIndex + 1, strTemp.length());

                        // An entry whose image cannot be downloaded or decoded is not stored, so
                        // every row in Ads has a bitmap.
                        bmp = downloadImage(imageName);
                        if (bmp!=null)
                        {
                            stmt = con.compileStatement
                            (
                                    " insert into Ads " +
                                            " (NameEn, NameAr, Package, ImageName, Image) " +
                                            " values " +
                                            " (?, ?, ?, ?, ?) "
                            );
                            stmt.bindStr(1, nameEn);
                            stmt.bindStr(2, nameAr);
                            stmt.bindStr(3, packagee);
                            stmt.bindStr(4, imageName);
                            stmt.bindBitmap(5, bmp);
                            stmt.executeInsert();
                            insert = true;
                        }
                    }
                }

                // After more than 10000 entries the method returns without calling saveInfoSync,
                // so the next start tries the download again.
                entryCount = entryCount + 1;
                if (entryCount > 10000)
                    return;
            }

            // Sync info is saved only when at least one ad was inserted. Otherwise Ads stays
            // empty, syncText sees a count of 0 and downloads again next time.
            if (insert)
                this.saveInfoSync(versionCode);
        }
        catch (Exception e)
        {
            ArbGlobal.addError(Error008, e);
            try
            {
                con.execute("delete from Ads");
            }
            catch (Exception ex)
            {
                ArbGlobal.addError(Error009, ex);
            }
        }
    }

    /**
     * Records the current year, the zero-based month and the version code. syncText and
     * syncTextWeb compare against these values.
     */
    private void saveInfoSync(String versionCode)
    {
        try
        {
            int year, month;
            Calendar now;

            now = Calendar.getInstance();
            year = now.get(Calendar.YEAR);
            month = now.get(Calendar.MONTH);
            this.setValueInt("YEAR", year);
            this.setValueInt("MONTH", month);
            this.setValueStr("versionCode", versionCode);
        }
        catch (Exception e)
        {
            ArbGlobal.addError(Error010, e);
        }
    }

    /**
     * True for index 8 and for any nonzero multiple of 25, such as 25, 50 or -25. False for 0 and
     * for every other value.
     */
    public static boolean isShowAds(int indexMoreApp)
    {
        boolean res;

        res = false;

        try
        {
            ArbGlobal.addMes("indexMoreApp: " + Integer.toString(indexMoreApp));
            if (indexMoreApp != 0)
            {
                if ((indexMoreApp == 8) || (indexMoreApp % 25 == 0))
                    res = true;
            }
        }
        catch (Exception e)
        {
            ArbGlobal.addError(Error011, e);
        }

        return res;
    }

    /**
     * Builds the image address by replacing "ads.php" in the endpoint with "images/<name>.jpg".
     * Any exception is logged and gives null, which syncTextWeb treats as a reason to skip the
     * entry.
     */
    private Bitmap downloadImage(String imageName)
    {
        String imageURL;
        URL url;
        Bitmap bmp;

        try
        {
            ArbGlobal.addMes("downloadImage: " + imageName);
            imageURL = connectionURL.replace("ads.php", "images/" + imageName + ".jpg");
            url = new URL(imageURL);
            bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            if (bmp == null)
                return null;
        }
        catch (Exception e)
        {
            ArbGlobal.addError(Error012, e);
            return null;
        }

        return bmp;
    }
}
