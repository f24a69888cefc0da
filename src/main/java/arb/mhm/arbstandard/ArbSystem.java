/*
 * Static helpers for the app's package info, the installed-app list, the StrictMode thread policy
 * and the clipboard. Each helper catches its own exceptions. The version lookup falls back to a
 * fixed string; the clipboard and package helpers log an ArbGlobal error and return false or an
 * empty string.
 */
package arb.mhm.arbstandard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.text.TextUtils;

import arb.mhm.arbactivity.ArbCompatActivity;

import java.util.List;

public class ArbSystem
{
    public static String getVersionName(Context context)
    {
        try
        {
            // Reads versionName for this app's own package. Any failure, such as
            // NameNotFoundException, returns the fixed default instead.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch(Exception e)
        {
            return "1.0.0.1";
        }
    }

    public static void enableWeb4()
    {
        try
        {
            // permitAll lifts every thread-policy check for the calling thread, so network calls
            // made on it no longer throw NetworkOnMainThreadException.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        catch(Exception ignored)
        {

        }
    }

    public static boolean isPackageExisted(Context context, String targetPackage)
    {
        try
        {
            List<ApplicationInfo> packages;
            PackageManager pm = context.getPackageManager();
            // Scans the installed applications for an exact package-name match. On newer Android
            // the list holds only packages visible to this app.
            packages = pm.getInstalledApplications(0);
            for (ApplicationInfo packageInfo: packages)
            {
                if(packageInfo.packageName.equals(targetPackage))
                    return true;
            }
        }
        catch(Exception e)
        {
            ArbGlobal.addError(ArbMessage.Error011, e);
        }
        return false;
    }

    public static boolean copyToClipboard(ArbCompatActivity activity, String copiedText)
    {
        try
        {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Replaces the current primary clip with an unlabeled plain-text clip, then shows the
            // copied confirmation message.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, copiedText));
            ArbGlobal.showMes(activity, R.string.arb_mes_copy_to_clipboard);
        }
        catch(Exception e)
        {
            ArbGlobal.addError(ArbMessage.Error011, e);
        }
        return false;
    }

    public static String pasteToClipboard(ArbCompatActivity activity)
    {
        try
        {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            String pasteData = "";
            if (clipboard.hasPrimaryClip())
            {
                ClipData clip = clipboard.getPrimaryClip();
                ClipDescription description = clip.getDescription();
                // Only plain-text clips are read, and only their first item; any other clip type
                // leaves pasteData empty.
                if(description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
                    pasteData = clip.getItemAt(0).coerceToText(activity).toString();
            }

            // An empty clip and a caught failure both end in "", so a caller cannot tell them
            // apart.
            if (!TextUtils.isEmpty(pasteData))
                return pasteData;
        }
        catch(Exception e)
        {
            ArbGlobal.addError(ArbMessage.Error011, e);
        }
        return "";
    }
}
