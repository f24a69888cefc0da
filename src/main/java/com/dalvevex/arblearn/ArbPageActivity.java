/*
 * Shows an HTML page chosen by pageID from a raw resource in a WebView, with banner and
 * interstitial ads. Link taps are handed to another app through an ACTION_VIEW intent.
 */
package com.dalvevex.arblearn;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.dalvevex.arbadmob.ArbBaseAdmob;
import com.dalvevex.arbstandard.ArbFile;

public class ArbPageActivity extends ArbBaseAdmob {

    private int pageID=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.arb_page);

        try{

            Bundle extras = getIntent().getExtras();
            pageID = extras.getInt("pageID");

            WebView webView = (WebView) this.findViewById(R.id.webView);

            String pageName=Integer.toString(pageID);
            // Pads single digits, so pageID 7 loads "page07" and 12 loads "page12".
            if(pageID<=9) pageName="0"+pageName;

            int resID= ArbFile.getRawID(this,"page"+pageName);
            String zHtml="";
            // An ID of 0 is treated as no such resource, which leaves zHtml empty and shows a
            // blank page.
            if(resID!=0)
                zHtml= ArbFile.getFileText(this,resID);

            webView.loadDataWithBaseURL("", zHtml, "text/html", "UTF-8","");

            // Ads start only after the page loads, so an earlier failure skips them.
            startAdmob(ArbSpeechTypeApp.adsID, R.id.layoutADS,true);
            startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID,false,true);

        }catch (Exception e){
            ArbLearnGlobal.addError("Error01: ",e);
        }
    }

    /**
     * Opens the URL in an external viewer and always returns true. A failure, such as no app
     * handling the URL, is logged.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            Context context = view.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error01: ",e);
        }
        return true;
    }

}
