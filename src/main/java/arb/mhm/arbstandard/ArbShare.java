package arb.mhm.arbstandard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ArbShare
{
    /**
     * Lets the reflective StrictMode call run at most once. The flag is cleared before the call,
     * so a call that fails is not tried again.
     */
    private static boolean isStartShare = true;

    public static void startShare()
    {
        if(isStartShare)
        {
            isStartShare = false;
            try
            {
                if (Build.VERSION.SDK_INT >= 26)
                {
                    // Called by reflection because the method is not in the public SDK. Any
                    // exception, including a missing method, is swallowed.
                    StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                }
            }
            catch(Exception ignored)
            {

            }
        }
    }

    @SuppressWarnings("deprecation")
    public static Uri getUri(Context context, File f)
    {
        if (Build.VERSION.SDK_INT >= 24)
        {
            // The copy goes under the app cache so FileProvider can serve it. The authority
            // packageName + ".fileprovider" must match the provider declared in the manifest, or
            // getUriForFile throws and shareFile returns false.
            File dt = new File(context.getCacheDir(), "share_file");
            dt.mkdirs();
            File fl = new File(dt, f.getName());
            // An older copy with the same name is deleted first, so each share carries the current
            // contents. Two source files with the same name share one copy slot.
            if (fl.exists())
                fl.delete();
            ArbFile.copyFileSystem(f, fl);
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", fl);
        }
        else
        {
            // Below API 24 the copy goes to external storage, and a plain file URI pointing at it
            // is returned.
            File dt = new File(Environment.getExternalStorageDirectory(), "share_file");
            dt.mkdirs();
            File fl = new File(dt, f.getName());
            if (fl.exists())
                fl.delete();
            ArbFile.copyFileSystem(f, fl);
            return Uri.fromFile(fl);
        }
    }

    /**
     * Returns true as soon as one attempt succeeds. It falls back only when shareFile returns
     * false, which happens only when shareFile caught an exception.
     */
    public static boolean shareWhatsapp(Context context, File file, String typ, String msg, boolean businessFirst)
    {
        if(businessFirst)
        {
            if(shareFile(context, file, typ, msg, "com.whatsapp.w4b"))
            {
                return true;
            }
            return shareFile(context, file, typ, msg, "com.whatsapp");
        }
        else
        {
            if(shareFile(context, file, typ, msg, "com.whatsapp"))
            {
                return true;
            }
            return shareFile(context, file, typ, msg, "com.whatsapp.w4b");
        }
    }

    public static boolean shareFile(Context context, File file, String typ)
    {
        // Empty msg and package mean no chat id extra and no target package, so the chooser lists
        // every app that accepts the type.
        return shareFile(context, file, typ, "", "");
    }

    public static boolean shareFile(Context context, File file, String typ, String msg, String packagename)
    {
        try
        {
            startShare();
            // The MIME type comes from ArbFile.getTypeApp applied to the lower-cased typ, so typ
            // must not be null.
            String fileType = ArbFile.getTypeApp(context, typ.toLowerCase());
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, getUri(context, file));
            intent.putExtra(Intent.EXTRA_TEXT, "Sharing File");
            intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
            intent.setType(fileType);
            // An empty packagename leaves the intent open to any app. A non-empty one restricts it
            // to that single package.
            if(!packagename.equals(""))
            {
                intent.setPackage(packagename);
            }
            if(!msg.equals(""))
            {
                // msg is used as a chat id, not as message text: "123" becomes the jid extra "123"
                // followed by the fixed server suffix.
                intent.putExtra("jid", msg + "@s.whatsapp.net");
            }
            context.startActivity(Intent.createChooser(intent, "Share Via"));
            return true;
        }
        catch(Exception e)
        {
            ArbGlobal.addError(ArbMessage.Error096, e);
            return false;
        }
    }

    private static Uri getImageUri(Context context, Bitmap inImage)
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Inserts the bitmap into the device image store under the title "Title" and parses the
        // returned path string into the URI that gets shared.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public static void shareImage(Context context, Bitmap bitmap)
    {
        try
        {
            startShare();
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, getImageUri(context, bitmap));
            context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }
        catch(Exception e)
        {
            ArbGlobal.addError(ArbMessage.Error085, e);
        }
    }
}
