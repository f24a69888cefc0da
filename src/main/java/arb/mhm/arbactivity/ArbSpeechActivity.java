/*
 * Activity base that owns one ArbSpeech object and forwards speaking, download, rate and language
 * settings to it. reloadSpeechLanguage must run first, because until then the field is null and
 * speakOut and downloadSpeech do nothing. Failures are logged through ArbLangGlobal.addError
 * rather than thrown, except in the two language setters.
 */
package arb.mhm.arbactivity;

import arb.mhm.arbstandard.ArbClass;
import arb.mhm.arbstandard.ArbSpeech;

public class ArbSpeechActivity extends ArbBaseActivity{

    private ArbSpeech arbSpeech =null;

    /**
     * Releases the previous instance before creating and starting a new one.
     */
    public void reloadSpeechLanguage(  )
    {
        try {
            if (arbSpeech !=null) arbSpeech.onDestroy();
            arbSpeech= new ArbSpeech();
            arbSpeech.exeute(this);
        }
        catch (Exception e) {
                ArbLangGlobal.addError(ArbMesActivity.Error017 ,e);
        }
    }


    public  void setRateSpeak(int rate)
    {
        try {
            // Before reloadSpeechLanguage the field is null; the resulting exception is caught and
            // logged, so the rate stays unset.
            arbSpeech.rateSpeak=rate;
        }
        catch (Exception e) {
                ArbLangGlobal.addError(ArbMesActivity.Error017 ,e);
        }
    }

    @Override
    protected  void  onDestroy(   ) {
        try {
            if (arbSpeech !=null) arbSpeech.onDestroy();
        }
        catch (Exception e) {
            ArbLangGlobal.addError(ArbMesActivity.Error017 ,e);
        }
        // The speech object is released before the base activity does its own teardown.
        super.onDestroy();
    }

    public void speakOut(String txt  ,  boolean doGoogleCheck)
    {
        try {
            if (arbSpeech !=null)  arbSpeech.speakOut(txt,doGoogleCheck );
        }
        catch (Exception e) {
            ArbLangGlobal.addError(ArbMesActivity.Error017 ,e);
        }
    }
    public void speakOut( String txt)
    {
        speakOut( txt, false);
    }

    public void downloadSpeech( )
    {
        try {
            if (arbSpeech !=null)
            arbSpeech.downloadSpeech();
        }
        catch (Exception e) {
            ArbLangGlobal.addError(ArbMesActivity.Error005 ,e);
        }
    }

    public void setTypeLang1(ArbClass.SpeechLanguage typeLang)
    {
        // No null check, so call this only after reloadSpeechLanguage.
        arbSpeech.typeLang1 =typeLang ;
    }
    public void setTypeLang2(ArbClass.SpeechLanguage typeLang)
    {
        arbSpeech.typeLang2 =typeLang ;
    }
}
