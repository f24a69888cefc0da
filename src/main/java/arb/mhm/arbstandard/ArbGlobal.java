/*
 * Holds static state and helpers shared by the whole app. It keeps the one database connection
 * opened by openConnection and five in-memory text logs (main, SQL, error, process, draw), each
 * restarted with the word "Restart" once it passes a size cap. addError is the central error sink,
 * feeding the main and error logs, Logcat and, unless suppressed, the error file. The rest are
 * utilities: toasts that respect the UI thread, version and clock lookups, separator escaping and
 * Base64 wrapping, view accessors, thread sleeping, and packing of group and item numbers into one
 * int.
 */
package arb.mhm.arbstandard;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Debug;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbactivity.ArbLangSetting;
import arb.mhm.arbactivity.ArbMesActivity;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbSQLClass;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ArbGlobal {
    public static String messageError="";
    public static String messageProcess= "Process";
    public static String messageDraw= "Draw";
    public static String messageMain = "Hi";
    public static String messageSQL = "SQL";
    /**
     * Connection shared by the app, replaced on each openConnection call.
     */
    public static ArbDbSQL con;
    /**
     * Database name, also compared against the stored version in openConnection.
     */
    public static String dataBase = "Data03";
    public static int indexOpenCloseCursor = 0;
    public static int indexRunApp = 0;

    public static boolean openConnection(ArbCompatActivity activity) {
        try {
            con = new ArbDbSQL(activity, dataBase, true);
            if (con.open()) {
                String v = dataBase;
                // When the stored version differs from dataBase, the table script runs, and
                // example data loads only if getRawID returns a non-zero id for "db". The version
                // is stored last, so an exception before setVersion makes the next call repeat the
                // setup.
                if (!ArbLangSetting.getVersion().equals(v)) {
                    showMesC(activity, R.string.arb_start_setting);
                    con.executeFile(R.raw.arb_tables, ArbSQLClass.ConvertFile.None, false);
                    int id = ArbFile.getRawID(activity,"db");
                    if (id != 0) {
                        con.exampleDB(id);
                    }
                    ArbLangSetting.setVersion(v);
                }
                // Returns true once the connection is open, whether or not setup ran; a failed
                // open or any exception gives false.
                return true;
            }
        } catch (Exception ex) {
            ArbGlobal.addError(ArbMesActivity.Error001,ex);
        }
        return false;
    }

    /**
     * Size cap for the text logs: 1,000,000 characters when ArbDeveloper.isApp is set, 10,000
     * otherwise.
     */
    public static boolean isRestartMes(String Mes) {
        if (ArbDeveloper.isApp) {
            if (Mes.length() > 1000000)
                return true;
        }
        else {
            if (Mes.length() > 10000)
                return true;
        }
        return false;
    }

    public static void addMes(String mes) {
        // The check runs before appending, so a log over the cap is thrown away and restarts as
        // "Restart" followed by the new line.
        if(isRestartMes(messageMain))
            messageMain="Restart";
        messageMain = messageMain + "\n" + mes;
    }
    public static void addDev(String mes) {
        if (ArbDeveloper.isApp)
            addMes(mes);
    }

    public static void addSQL(String mes) {
        if(isRestartMes(messageSQL))
            messageSQL="Restart";
        messageSQL = messageSQL + "\n" + mes;
    }

    public static void addError(String error,Exception ex) {
        addError(error,ex,true,"");
    }
    public static void addError(String error,Exception ex,String sql) {
        addError(error,ex,true,sql);
    }
    public static void addError(String error,Exception ex,boolean saveError) {
        addError(error,ex,saveError,"");
    }
    public static void addError(String error,Exception ex,boolean saveError,String sql) {
        try {
            // A null Exception throws here, and the outer catch swallows it, so nothing is
            // recorded.
            addMes("Error:" + error + ": " + ex.getMessage());
            if(!sql.equals(""))
                addMes(sql);
            if(isRestartMes(messageError))
                messageError="Restart";
            messageError = messageError + "\n" + error;
            messageError = messageError + "\n" + ex.getMessage();
            Log.d("Error:" + error + ": ", String.valueOf(ex.getMessage()));
            // Closed-connection errors are still kept in memory and Logcat, but are never written
            // to the error file.
            if(checkMessage(ex))
                saveError=false;
            if(saveError)
                ArbError.addErrorFile("Error:" + error + ": " + ex.getMessage(),sql);
        } catch (Exception e) {
        }
    }

    private static boolean checkMessage(Exception ex) {
        try {
            // A null message throws here and falls through to false, so such errors are still
            // saved.
            String m = ex.getMessage().toLowerCase();
            String[] con = {"Invalid state, the Connection object is closed", "the Connection object is closed"};
            String a;
            for (int i = 0; i < con.length; i++) {
                a = con[i].toLowerCase();
                if (m.contains(a))
                    return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static void addProcess(String mes) {
        if(isRestartMes(messageProcess))
            messageProcess="Restart";
        messageProcess = messageProcess + "\n" + mes;
    }

    public static void addDraw(String mes) {
        if(isRestartMes(messageDraw))
            messageDraw="Restart";
        messageDraw = messageDraw + "\n" + mes;
    }

    public static void addProcess(String title,String mes) {
        addProcess(title + ": " + mes);
    }

    public static void showMesC(Context activity, String mes) {
        try {
            // Toasts only from the main thread; calls from other threads are silently dropped,
            // unlike showMes, which posts to the UI thread.
            if ((Looper.myLooper() == Looper.getMainLooper())) {
                Toast.makeText(activity, mes, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ArbGlobal.addError(ArbMessage.Error016,ex);
        }
    }

    public static void showMesC(Context activity, int mes) {
        try {
            if ((Looper.myLooper() != Looper.getMainLooper())) {
                return;
            }
            Toast.makeText(activity, mes, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ArbGlobal.addError(ArbMessage.Error004,ex);
        }
    }

    public static void showMes(final ArbCompatActivity activity, final String mes) {
        // runOnUiThread lets this be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(activity, mes, Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    ArbGlobal.addError(ArbMessage.Error048,ex);
                }
            }
        });
    }

    public static void showMes(final ArbCompatActivity activity, final int mes) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(activity, mes, Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    ArbGlobal.addError(ArbMessage.Error049,ex);
                }
            }
        });
    }

    public static int getVersionCode(ArbCompatActivity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception ex) {
            ArbGlobal.addError(ArbMessage.Error050,ex);
            return 0;
        }
    }

    public static String getVersionName(ArbCompatActivity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionName;
        } catch (Exception ex) {
            ArbGlobal.addError(ArbMessage.Error051,ex);
            return "1.0.0.1";
        }
    }

    public static String getDateNowUS() {
        Date currentTime = new Date();
        // Locale.US keeps the digits ASCII whatever the device language.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return formatDate.format(currentTime);
    }

    public static String getDateTimeNowUS() {
        Date currentTime = new Date();
        // Seconds are always written as 00, so the value is cut to the minute.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.US);
        return formatDate.format(currentTime);
    }

    public static String getTimeNowUS() {
        Date currentTime = new Date();
        SimpleDateFormat formatDate = new SimpleDateFormat("HH:mm:ss", Locale.US);
        return formatDate.format(currentTime);
    }

    public static String correctWordEnglish(String word) {
        String w=word;
        // Capitalises the first letter and lowercases the rest. An empty word throws
        // StringIndexOutOfBoundsException, which is not caught here.
        w=w.substring(0,1).toUpperCase()+w.substring(1,w.length()).toLowerCase();

        // Only the first dot is examined. For "hello world. how are you ?", the two characters
        // after the dot are " h", one after trimming, so ". h" becomes ". H". The final replaces
        // then give "Hello world. How are you?".
        int index = w.indexOf(".");
        if (index > 0) {
            if ((index + 3) < w.length()) {
                if (w.substring(index+1,index+3).trim().length()==1) {
                    String s = w.substring(index, index + 3);
                    String s1=s.substring(0,2)+s.substring(2,s.length()).toUpperCase();
                    w = w.replace(s, s1);
                }
                else if(w.substring(index+1,index+3).trim().length()==2){
                    String s = w.substring(index, index + 2);
                    String s1=s.substring(0,1)+" "+s.substring(1,s.length()).toUpperCase();
                    w = w.replace(s, s1);
                }
            }

            w = w.replace(" .", ".")
                    .replace(" ,", ",")
                    .replace(" ?", "?")
                    .replace(" !", "!");
        }
        return w;
    }

    public static String correctWordSpeak(String word) {
        String s=word;
        // The space-prefixed pairs are replaced first so " ." collapses to one space rather than
        // two.
        s=s.replace(" .", " ")
                .replace(" ,", " ")
                .replace(" ?", " ")
                .replace(" !", " ")
                .replace(" _", " ")
                .replace(" -", " ")
                .replace(".", " ")
                .replace(",", " ")
                .replace("?", " ")
                .replace("!", " ")
                .replace("_", " ")
                .replace("-", " ");
        return s;
    }

    public static String getEditText(ArbCompatActivity activity, int id) {
        // The id must name an EditText in the activity's layout. A missing view throws
        // NullPointerException and a view of another type throws ClassCastException; the same
        // holds for the accessors below.
        EditText e = (EditText) activity.findViewById(id);
        String s = e.getText().toString();
        return s;
    }

    public static void setEditText(ArbCompatActivity activity, int id, String text) {
        EditText e = (EditText) activity.findViewById(id);
        e.setText(text);
    }

    public static boolean getCheckBox(ArbCompatActivity activity, int id) {
        CheckBox e = (CheckBox) activity.findViewById(id);
        return e.isChecked();
    }

    public static void setCheckBox(ArbCompatActivity activity, int id, boolean checked) {
        CheckBox e = (CheckBox) activity.findViewById(id);
        e.setChecked(checked);
    }

    public static void setTextView(ArbCompatActivity activity, int id, String text) {
        TextView e = (TextView) activity.findViewById(id);
        e.setText(text);
    }

    public static void about(ArbCompatActivity activity,int in) {
        Dialog dlg = new Dialog(activity);
        // in is a layout resource id used as the dialog body; touching outside closes the dialog.
        dlg.setContentView(in);
        dlg.setTitle("About");
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    public static String getMemory() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        // Debug.MemoryInfo reports kilobytes, so dividing by 1024.0 gives megabytes.
        String message = String.format("App Memory: Pss=%.2f MB, Private=%.2f MB, Shared=%.2f MB",
                memoryInfo.getTotalPss() / 1024.0,
                memoryInfo.getTotalPrivateDirty() / 1024.0,
                memoryInfo.getTotalSharedDirty() / 1024.0);
        return message;
    }

    /**
     * Reverses encodeNumber: 3025 gives group 3 and number 25. The result is exact only when the
     * number part was 0 to 999.
     */
    public static int decodeNumber(int number, boolean isGroup) {
        if (isGroup)
            return Math.abs(number / 1000);
        else
            return number % 1000;
    }

    public static boolean isTab(ArbCompatActivity context)
    {
        try {
            // Reads a boolean resource that can vary with screen-size qualifiers. If that fails, a
            // non-zero isTab dimension counts as a tablet.
            return context.getResources().getBoolean(R.bool.is_tablet);
        }catch (Exception ex)
        {
            ArbGlobal.addError(ArbMessage.Error052,ex);
            return (int) context.getResources().getDimension(R.dimen.isTab)!=0 ;
        }
    }

    /**
     * Escapes comma, newline, semicolon and question mark into two-character tokens so the value
     * can sit inside delimited text; restoreCurrect reverses this. For example, "a,b;c" becomes
     * "a__b_^c". Blank input is returned unchanged.
     */
    public static String currectString(String Str) {
        try {
            if (Str.trim().equals(""))
                return Str;
            Str = Str.replace(",", "__");
            Str = Str.replace("\n", "_-");
            Str = Str.replace(";", "_^");
            Str = Str.replace("?", "-^");
            return Str;
        }
        catch(Exception ex)
        {
            ArbGlobal.addError(ArbMessage.Error053,ex);
            return Str;
        }
    }

    public static String restoreCurrect(String Str) {
        try {
            if (Str.trim().equals(""))
                return Str;
            Str = Str.replace("__", ",");
            Str = Str.replace("_-", "\n");
            Str = Str.replace("_^", ";");
            Str = Str.replace("-^", "?");
            return Str;
        }
        catch(Exception ex)
        {
            ArbGlobal.addError(ArbMessage.Error059,ex);
            return Str;
        }
    }
    public static String restoreCurrectSQL(String Str) {
        try {
            // Doubles single quotes so the text can sit inside an SQL string literal: it's becomes
            // it''s.
            Str = Str.replace("'", "''");
            return Str;
        }
        catch(Exception ex)
        {
            ArbGlobal.addError(ArbMessage.Error059,ex);
            return Str;
        }
    }
    public static String currectString64(String Str) {
        try {
            if (Str.trim().equals(""))
                return Str;
            byte[] data = Str.getBytes("UTF-8");
            // Base64.DEFAULT wraps lines with newlines and uses +, / and =. The newlines and + are
            // then replaced with tokens. Base64 output never contains _ or -, so the tokens cannot
            // collide with the payload and restoreCurrect64 can map them back. The final
            // currectString call finds nothing left to replace.
            Str = Base64.encodeToString(data, Base64.DEFAULT);
            Str = Str.replace(",", "__");
            Str = Str.replace("\n", "_-");
            Str = Str.replace(";", "_^");
            Str = Str.replace("+", "_!");
            Str = Str.replace("?", "-^");
            return currectString(Str);
        }
        catch(Exception ex)
        {
            ArbGlobal.addError(ArbMessage.Error053,ex);
            return Str;
        }
    }

    public static String restoreCurrect64(String st) {
        String Str=st;
        try {
            if (Str.trim().equals(""))
                return Str;
            Str = Str.replace("__", ",");
            Str = Str.replace("_-", "\n");
            Str = Str.replace("_^", ";");
            Str = Str.replace("_!", "+");
            Str = Str.replace("-^", "?");
            // Decoding happens only after every token is mapped back, because the tokens are not
            // valid Base64.
            byte[] data = Base64.decode(Str, Base64.DEFAULT);
            Str = new String(data, "UTF-8");
        }
        catch(Exception ex)
        {
            addMes("----------------------------------");
            ArbGlobal.addError(ArbMessage.Error058, ex);
            addMes("");
            addMes(st);
            addMes("");
            // the partly restored text that failed to decode
            addMes(Str);
            addMes("");
            // On any failure the untouched input is returned instead of partial output.
            Str=st;
        }
        return Str;
    }

    public static boolean isRunThread() {
        try {
            // Any thread not on the main looper counts as a worker, including threads with no
            // looper at all.
            if ((Looper.myLooper() == Looper.getMainLooper()))
                return false;
            else
                return true;
        } catch (Exception ex) {
            ArbGlobal.addError(ArbMessage.Error055,ex);
            return false;
        }
    }

    public static void sleepThread(long millis) {
        sleepThread(millis,"");
    }

    public static void sleepThread(long millis,String mes) {
        try {
            if (millis != 0) {
                if (isRunThread())
                    Thread.sleep(millis);
                else {
                    if(ArbConst.isMesSleepThread) {
                        addMes("sleepThread: Not_" + mes + "_" + Long.toString(millis));
                        addProcess("sleepThread: Not_" + mes + "_" + Long.toString(millis));
                    }
                    // the main thread must not block, so burn time in a busy loop instead
                    String ss="";
                    // Runs ArbConst.sleepThread iterations per requested millisecond. Clearing ss
                    // every ArbConst.sleepThread * 20 iterations keeps the string from growing
                    // without bound.
                    for (double i = 0; i < ArbConst.sleepThread * millis; i++) {
                        if (i % (ArbConst.sleepThread * 20) == 0)
                            ss = "";
                        ss = ss + Double.toString(i);
                    }
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError(ArbMessage.Error055,ex);
        }
    }

    public static String getDeleteCompositionAr(String s) {
        // Removes the Arabic short-vowel, tanween, sukun and shadda marks (U+064B to U+0652), so
        // words compare by their letters alone.
        s = s.replace("\u064e", "")
                .replace("\u064b", "")
                .replace("\u064f", "")
                .replace("\u064c", "")
                .replace("\u0650", "")
                .replace("\u064d", "")
                .replace("\u0652", "")
                .replace("\u0651", "");
        return s;
    }

    public static String getEnglishString(Context context, int stringId) {
        Locale requestedLocale=new Locale("en");
        // Copies the current configuration with an English locale and resolves the string through
        // a context built from that copy. The result is English whatever the device language, and
        // the app's own configuration is left unchanged.
        Configuration config=new Configuration(context.getResources().getConfiguration());
        config.setLocale(requestedLocale);
        return (context.createConfigurationContext(config).getResources().getString(stringId));
    }

    public static int encodeNumber(int number, int group) {
        // Packs a group and a number below 1000 into one int: group 3 and number 25 give 3025.
        return (group * 1000) + number;
    }

    public static int getSizeText(int size) {
        // Size code 0 maps to small, 2 maps to large, and every other value maps to medium.
        if (size == 0)
            return android.R.style.TextAppearance_Small;
        else if (size == 2)
            return android.R.style.TextAppearance_Large;
        else
            return android.R.style.TextAppearance_Medium;
    }
}
