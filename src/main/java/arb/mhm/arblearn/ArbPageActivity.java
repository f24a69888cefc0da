/*
 * Shows a bundled HTML page, chosen by a pageID intent extra, in a web view with banner and
 * interstitial ads. The ID picks a raw resource named page plus a two-digit number, and any
 * failure during setup is logged rather than thrown.
 */
package arb.mhm.arblearn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import arb.mhm.arbadmob.ArbBaseAdmob;
import arb.mhm.arbstandard.ArbFile;

public class ArbPageActivity extends ArbBaseAdmob {

    private int pageID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arb_page);

        try {
            pageID = getIntent().getExtras().getInt("pageID");

            WebView myWebView = (WebView) findViewById(R.id.webView);
            String pageStr = Integer.toString(pageID);
            // Pads single digits, so 7 becomes "page07" while 12 stays "page12".
            if (pageID <= 9)
                pageStr = "0" + pageStr;
            int fileID = ArbFile.getRawID(ArbPageActivity.this, "page" + pageStr);
            String html = "";
            // A missing resource leaves html empty, so a blank page loads.
            if (fileID != 0)
                html = ArbFile.getFileText(ArbPageActivity.this, fileID);
            myWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");


            startAdmob(ArbSpeechTypeApp.adsBannerID, R.id.layoutADS, true);
            startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID, false, true);
        }
        catch (Exception e) {
            ArbLearnGlobal.addError("Error01: ", e);
        }
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (Exception e) {
            ArbLearnGlobal.addError("Error01: ", e);
        }

        // Returning true marks the URL as handled, because it has been sent to an external viewer.
        return true;
    }
}
