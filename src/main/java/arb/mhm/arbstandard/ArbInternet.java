/*
 * Static helpers that connect the app to the network and to other apps: they probe connectivity,
 * test a TCP port, send form POSTs and collect the text reply, and fire Android intents to share
 * text or open links, store pages, files, SMS and email. Most helpers catch their own exceptions,
 * and many report failures through ArbGlobal with a fixed ArbMessage code instead of throwing.
 * Callers therefore get false, an empty string or simply no new screen. No state is kept between
 * calls.
 */
package arb.mhm.arbstandard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class ArbInternet {

    /**
     * Result of getStateInternet: each flag is true when that transport is connected or still
     * connecting, and both start false.
     */
    public static class StateInternet {
        public boolean IsWifi=false;
        public boolean IsMobile=false;
    }

    /**
     * Probes Wi-Fi and mobile separately, so a failure reading one transport cannot clear the
     * other's flag.
     */
    public static ArbInternet.StateInternet getStateInternet(Context context) {
        NetworkInfo.State mob = null;
        NetworkInfo.State wifi = null;
        ArbInternet.StateInternet state=new ArbInternet.StateInternet();
        ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // If the device has no such network type, getNetworkInfo returns null and the
            // resulting exception lands in the catch, leaving the flag false.
            wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            // CONNECTING counts as on, so a link still being set up already reports true.
            if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                state.IsWifi = true;
            }
        } catch (Exception e) {
            state.IsWifi = false;
        }
        try {
            mob = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            if (mob == NetworkInfo.State.CONNECTED || mob == NetworkInfo.State.CONNECTING) {
                state.IsMobile = true;
            }
        } catch (Exception e) {
            state.IsMobile = false;
        }
        return state;

    }
    /**
     * Looks only at the active network rather than at each transport, so it answers whether any
     * connection is usable right now.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager
                    cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
    /**
     * The Socket constructor connects at once, so this call blocks until the connection succeeds
     * or fails; the socket is closed straight away because only reachability matters.
     */
    public  static  boolean checkOpenPort(Context context,String ip,int port)  {
        try {
            Socket s = new Socket(ip, port);
            s.close();
        } catch (Exception e) {
            ArbGlobal.addMes(ArbMessage.Error080);
            return  false;
        }
        return  true;
    }

    public  static void learnSpeech(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-vendor.example/web/prog/learn_speech.php"));
        context.startActivity(intent);
    }


    /**
     * The HTML is converted to plain text first and shared with an empty title, so only the
     * converted text is sent.
     */
    public  static  void shareHTML(Context context,String html) {

        shareText(context, "" , Html.fromHtml(html).toString(),false);

    }
    public static  void shareText(Context context,String title,String content) {
        shareText(context, title ,content,false);
    }
    /**
     * Builds the shared text as title, newline, content, e.g. title "A" and content "b" give
     * "A\nb"; copyLink then appends a dashed separator and this package's store page link.
     */
    public static  void shareText(Context context,String title,String content,boolean copyLink) {

        try {
            // Nothing is shared when both title and content are blank after trimming.
            if(title.trim().equals("") && content.trim().equals(""))
                return;
            if(!title.trim().equals(""))
                content=title+"\n"+content;
            if(copyLink) {
                content+="\n----------------------";
                content += "\nhttps://play.google.com/store/apps/details?id=" +context.getPackageName();
            }
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, content);
            // The chooser lets the user pick the target app every time instead of reusing a
            // default.
            context.startActivity(Intent.createChooser(sharingIntent, "Share Text"));
        } catch (Exception ex) {
            ArbGlobal.addError(ArbMessage.Error081,ex);
        }
    }

    public static void openURL(Context context, String url) {
        try {
          if(url.toUpperCase().indexOf("HTTP")<0)
              url="http://"+url;
          context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ex) {
          ArbGlobal.addMes(ArbMessage.Error082);
        }
    }



    public static void openYoutube(Context context,String id) {
        try {
         context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v="+id)));
        } catch (Exception ex) {
            ArbGlobal.addMes(ArbMessage.Error083);
        }
    }
    /**
     * Tries the store app's market URI first; if no activity can handle it, the catch falls back
     * to the store web page through openURL, which handles its own errors.
     */
    public static void openApp(Context context, String AppName) {
        try {
            String questionGoogle="market://details?id="+AppName;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(questionGoogle)));
        } catch (Exception ex) {
            try {
                openURL(context, "https://play.google.com/store/apps/details?id="+AppName);
            } catch (Exception e) {
            }
        }
    }
    public static void runApp(Context context, String packageName) {
        try {
            // getLaunchIntentForPackage returns null for a package with no launcher entry; the
            // exception that startActivity then throws is swallowed, so nothing happens.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(launchIntent);
        } catch (Exception ex) {

        }
    }
    public  static  void openAppDialog(Context context, String title, String packageName) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // Ok sends the user to the store listing for packageName, while Cancel only closes the
        // dialog.
        dialog.setMessage(title+" run you need to install the player?");
        dialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openApp(context, packageName);
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }
    /**
     * Opens this app's own store listing.
     */
    public  static  void reatingApp(Context context) {
        openApp(context, context.getPackageName());
    }
    public  static  void buyApp(Context context) {
        // Opens the listing of the package named after this one with ".pro" appended.
        openApp(context, context.getPackageName()+".pro");
    }
    public  static  void shareApp(Context context) {
        try {
            String questionGoogle="https://play.google.com/store/apps/details?id="+ context.getPackageName();
            shareText(context, context.getString(R.string.app_name),questionGoogle);

        } catch (Exception ex) {
            ArbGlobal.addMes(ArbMessage.Error084);
        }
    }

    /**
     * With isFullPath false the file is looked up inside dir, otherwise fileName is used as the
     * whole path; a missing file leads to no action and no message.
     */
    public static  void openFile(Context context, File dir, String fileName, String fileExt, boolean isFullPath) {
        try {
            ArbShare.startShare();
            File file;
            if(!isFullPath)
                file = new File(dir, fileName);
            else
                file = new File(fileName);
            if(file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String type=ArbFile.getTypeApp(context, fileExt);
                intent.setDataAndType(Uri.fromFile(file), type);
                // NO_HISTORY keeps the viewer activity off the back stack once the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(Intent.createChooser(intent, "Open File"));
            }
        } catch (Exception ex) {
           ArbGlobal.addError(ArbMessage.Error089,ex);
        }

    }
    public static String getURL(String myURL, String par, boolean catchDeny) {
        return  getURL( myURL,  par,  0,  catchDeny);
    }
    /**
     * Sends a form-encoded POST and returns the reply as trimmed lines, each ending in "\n". A
     * timeout of 0 or less keeps the platform's default connect timeout.
     */
    public static String getURL(String strURL, String par, int timeout, boolean catchDeny) {
        String str = "";
        try {
            URL url = new URL(strURL);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            if(timeout>0)
               conn.setConnectTimeout(timeout);

            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestMethod("POST");
            // The request body is written only when par is non-empty.
            if (!par.equals("")) {
                OutputStreamWriter wr =
                        new OutputStreamWriter(conn.getOutputStream());
                wr.write(par);
                wr.flush();
                wr.close();
            }
            InputStreamReader isr = new InputStreamReader(conn.getInputStream());
            BufferedReader b = new BufferedReader(isr);
            int index = 0;
            while (true) {
                String s = b.readLine();
                if (s == null) break;
                str = str + s.trim() + "\n";
                index++;
                // The line counter is checked after each line, so at most 10001 lines are kept.
                if (index > 10000)
                    break;
            }
            isr.close();
            b.close();
        } catch (Exception ex) {
            // On failure the text gathered so far is returned, which is empty if the error came
            // before reading; catchDeny only decides whether the error is logged.
            if (catchDeny)
                ArbGlobal.addError(ArbMessage.Error095,ex);
        }
        return str;
    }

    public static String getURLs(String myURL, String par, boolean catchDeny) {
        return  getURLs( myURL,  par,  0,  catchDeny);
    }
    /**
     * Same read loop as getURL, but on a plain URLConnection that sets no request method or
     * content type, so it works with any scheme the URL opens.
     */
    public static String getURLs(String strURL, String par, int timeout, boolean catchDeny) {
        String str = "";
        try {
            URL url = new URL(strURL);
            URLConnection conn = url.openConnection();
            if(timeout>0)
                conn.setConnectTimeout(timeout);
            conn.setDoOutput(true);
            if (!par.equals("")) {
                OutputStreamWriter wr =
                        new OutputStreamWriter(conn.getOutputStream());
                wr.write(par);
                wr.flush();
                wr.close();
            }
            InputStreamReader isr = new InputStreamReader(conn.getInputStream());
            BufferedReader b = new BufferedReader(isr);
            int index = 0;
            while (true) {
                String s = b.readLine();
                if (s == null) break;
                str = str + s.trim() + "\n";
                index++;
                if (index > 10000)
                    break;
            }
            isr.close();
            b.close();
        } catch (Exception ex) {
            if (catchDeny)
                ArbGlobal.addError(ArbMessage.Error095,ex);
        }
        return str;
    }
    /**
     * The number is appended to the chat link exactly as given.
     */
    public  static  void openWhatsApp(Context context,String number) {
        try {
            ArbInternet.openURL(context, "https://wa.me/"+number);

        } catch (Exception ex) {
            ArbGlobal.addError(ArbMessage.Error091,ex);
        }
    }
    public  static  void sendSMS(Context context,String number) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+number)));

        } catch (Exception ex) {
            ArbGlobal.addError(ArbMessage.Error092,ex);
        }
    }
    public  static  void sendEmail(Context context,String email) {
        try {

                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Question");
                // The message/rfc822 type limits the chooser to email clients; the subject is
                // always "Question".
                intent.setType("message/rfc822");
                context.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
        } catch (Exception ex) {
            ArbGlobal.addError(ArbMessage.Error093, ex);
        }
    }
    /**
     * The cast needs an HTTPS URL, since any other scheme throws and returns "". The body is
     * always written, even when par is empty, and there is no line limit. Every failure returns ""
     * without logging, and the reply is trimmed as a whole.
     */
    public static  String getHtmlsURL(String my_url, String par){
        try {
            URL url = new URL(my_url);
            HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
            // 30 second connect timeout
            connection.setConnectTimeout(30 * 1000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestMethod("POST");
            OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
            try {
                out.write(par);
                out.flush();
            } finally {
                out.close();
            }
            InputStreamReader isr = new InputStreamReader(connection.getInputStream());
            BufferedReader b = new BufferedReader(isr);
            String str = "";
            try {
                while (true) {
                    String s = b.readLine();
                    if (s == null) break;
                    str = str + s.trim() + "\n";
                }
            } finally {
                isr.close();
                b.close();
            }
            return str.trim();
        } catch (Exception e) {
            return "";
        }
    }


}
