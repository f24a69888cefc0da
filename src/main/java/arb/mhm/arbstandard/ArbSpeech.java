/*
 * Drives up to two text-to-speech engines, one for each configured language, on behalf of the
 * activity passed to exeute. Callers set typeLang1, typeLang2 and rateSpeak, then call exeute,
 * which creates an engine for each language that is not None. When an engine finishes starting,
 * its init callback picks a locale through loadSpeechLang and stores the result in isFindSpeech1
 * or isFindSpeech2. speakOut sends text to the second engine when asked and configured, otherwise
 * to the first, and speaks only once the matching flag is true. onDestroy stops and shuts down
 * whichever engines were created.
 */
package arb.mhm.arbstandard;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import arb.mhm.arbactivity.ArbCompatActivity;

import java.util.Locale;

public class ArbSpeech
{
    private TextToSpeech tts1;
    private TextToSpeech tts2;
    private ArbCompatActivity act;
    private int name;
    /**
     * Speech rate in tenths: 10 is normal speed, 5 is half and 20 is double. 0 is treated as 1,
     * which gives 0.1.
     */
    public int rateSpeak = 10;
    /**
     * Both flags are set asynchronously from the init callbacks. They stay false until an engine
     * is ready and a locale was accepted, and speakOut stays silent until then.
     */
    public boolean isFindSpeech1 = false;
    public boolean isFindSpeech2 = false;
    /**
     * Read when exeute builds the engines and again inside each init callback. None for a slot
     * means no engine is created for it.
     */
    public ArbClass.SpeechLanguage typeLang1 = ArbClass.SpeechLanguage.EnglishUS;
    public ArbClass.SpeechLanguage typeLang2 = ArbClass.SpeechLanguage.None;

    /**
     * Must run before speakOut, downloadSpeech or any loadSpeechLang message, since those use act
     * and the engines created here. Engine creation only starts here; readiness arrives later
     * through the callbacks.
     */
    public void exeute(ArbCompatActivity actMain)
    {
        try
        {
            act = actMain;
            // tts1
            if(typeLang1 != ArbClass.SpeechLanguage.None)
            {
                tts1 = new TextToSpeech(act, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            // typeLang1 is a public field, so it is checked again in case a caller
                            // set it to None between construction and initialization.
                            if(typeLang1 != ArbClass.SpeechLanguage.None)
                                isFindSpeech1 = loadSpeechLang(tts1, typeLang1);
                        }
                        else
                            ArbGlobal.addMes("Can't initialize TextToSpeech1");
                    }
                });
            }
            // tts2
            if(typeLang2 != ArbClass.SpeechLanguage.None)
            {
                // Same pattern for the second language. Its result goes to isFindSpeech2, which
                // speakOut uses only when isSecound is true.
                tts2 = new TextToSpeech(act, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            // Same recheck as for the first engine, because typeLang2 can be
                            // changed between construction and initialization.
                            if(typeLang2 != ArbClass.SpeechLanguage.None)
                                isFindSpeech2 = loadSpeechLang(tts2, typeLang2);
                        }
                        else
                            ArbGlobal.addMes("Can't initialize TextToSpeech2");
                    }
                });
            }
        }
        catch(Exception e)
        {
            ArbGlobal.addError(ArbMessage.Error099, e);
        }
    }

    /**
     * Call from the activity's teardown. An engine that was never created is still null and is
     * skipped.
     */
    public void onDestroy()
    {
        try
        {
            if (tts1 != null)
            {
                tts1.stop();
                tts1.shutdown();
            }
            if (tts2 != null)
            {
                tts2.stop();
                tts2.shutdown();
            }
        }
        catch(Exception e)
        {
            ArbGlobal.addError(ArbMessage.Error099, e);
        }
    }

    /**
     * Tries a preferred locale and then a fallback. LANG_MISSING_DATA or LANG_NOT_SUPPORTED count
     * as failure; any other result, such as LANG_AVAILABLE or LANG_COUNTRY_AVAILABLE, counts as
     * success. On success it shows a loading message naming the language and logs it. A language
     * with no branch, including None, returns false.
     */
    public boolean loadSpeechLang(TextToSpeech tts, ArbClass.SpeechLanguage tl)
    {
        if(tts == null)
            return false;
        try
        {
            int res;
            // b starts true and is cleared only when both attempts fail within a branch.
            boolean b = true;
            // English and EnglishUS both prefer Locale.US and fall back to Locale.UK. They differ
            // only in the message shown.
            if (tl == ArbClass.SpeechLanguage.EnglishUS || tl == ArbClass.SpeechLanguage.English)
            {
                res = tts.setLanguage(Locale.US);
                if (res == TextToSpeech.LANG_MISSING_DATA
                        || res == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    res = tts.setLanguage(Locale.UK);
                    if (res == TextToSpeech.LANG_MISSING_DATA
                            || res == TextToSpeech.LANG_NOT_SUPPORTED)
                        b = false;
                }
                if (b)
                {
                    if (tl == ArbClass.SpeechLanguage.EnglishUS)
                        showSpeechMes(R.string.arb_english_us);
                    else
                        showSpeechMes(R.string.arb_english);
                    ArbGlobal.addMes("SpeechLang: English");
                }
                else
                    ArbGlobal.addMes("SpeechLang Not: English");
            }
            else if (tl == ArbClass.SpeechLanguage.EnglishUK)
            {
                // EnglishUK reverses the order: UK first, then US as the fallback.
                res = tts.setLanguage(Locale.UK);
                if (res == TextToSpeech.LANG_MISSING_DATA
                        || res == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    res = tts.setLanguage(Locale.US);
                    if (res == TextToSpeech.LANG_MISSING_DATA
                            || res == TextToSpeech.LANG_NOT_SUPPORTED)
                        b = false;
                }
                if (b)
                {
                    showSpeechMes(R.string.arb_english_uk);
                    ArbGlobal.addMes("SpeechLang: English");
                }
                else
                    ArbGlobal.addMes("SpeechLang Not: English");
            }
            else if (tl == ArbClass.SpeechLanguage.Arabic)
            {
                res = tts.setLanguage(new Locale("ar", "Ar"));
                if (res == TextToSpeech.LANG_MISSING_DATA
                        || res == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    res = tts.setLanguage(new Locale("ar", "Ar"));
                    if (res == TextToSpeech.LANG_MISSING_DATA
                            || res == TextToSpeech.LANG_NOT_SUPPORTED)
                        b = false;
                }
                if (b)
                {
                    showSpeechMes(R.string.arb_arabic);
                    ArbGlobal.addMes("SpeechLang: Arabic");
                }
                else
                    ArbGlobal.addMes("SpeechLang Not: Arabic");
            }
            else if (tl == ArbClass.SpeechLanguage.French)
            {
                // Tries the language-only locale first, then the one with a country: "fr", then
                // fr_FR.
                res = tts.setLanguage(Locale.FRENCH);
                if (res == TextToSpeech.LANG_MISSING_DATA
                        || res == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    res = tts.setLanguage(Locale.FRANCE);
                    if (res == TextToSpeech.LANG_MISSING_DATA
                            || res == TextToSpeech.LANG_NOT_SUPPORTED)
                        b = false;
                }
                if (b)
                {
                    showSpeechMes(R.string.arb_french);
                    ArbGlobal.addMes("SpeechLang: French");
                }
                else
                    ArbGlobal.addMes("SpeechLang Not: French");
            }
            else if (tl == ArbClass.SpeechLanguage.German)
            {
                // German follows the same pattern: "de", then de_DE.
                res = tts.setLanguage(Locale.GERMAN);
                if (res == TextToSpeech.LANG_MISSING_DATA
                        || res == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    res = tts.setLanguage(Locale.GERMANY);
                    if (res == TextToSpeech.LANG_MISSING_DATA
                            || res == TextToSpeech.LANG_NOT_SUPPORTED)
                        b = false;
                }
                if (b)
                {
                    showSpeechMes(R.string.arb_german);
                    ArbGlobal.addMes("SpeechLang: German");
                }
                else
                    ArbGlobal.addMes("SpeechLang Not: German");
            }
            else if (tl == ArbClass.SpeechLanguage.Italian)
            {
                // Italian: "it", then it_IT.
                res = tts.setLanguage(Locale.ITALIAN);
                if (res == TextToSpeech.LANG_MISSING_DATA
                        || res == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    res = tts.setLanguage(Locale.ITALY);
                    if (res == TextToSpeech.LANG_MISSING_DATA
                            || res == TextToSpeech.LANG_NOT_SUPPORTED)
                        b = false;
                }
                if (b)
                {
                    showSpeechMes(R.string.arb_italian);
                    ArbGlobal.addMes("SpeechLang: Italian");
                }
                else
                    ArbGlobal.addMes("SpeechLang Not: Italian");
            }
            else if (tl == ArbClass.SpeechLanguage.Spanish)
            {
                // Spanish tries es_ES, then a locale built from the three-letter codes spa and
                // ESP.
                res = tts.setLanguage(new Locale("es", "ES"));
                if (res == TextToSpeech.LANG_MISSING_DATA
                        || res == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    res = tts.setLanguage(new Locale("spa", "ESP"));
                    if (res == TextToSpeech.LANG_MISSING_DATA
                            || res == TextToSpeech.LANG_NOT_SUPPORTED)
                        b = false;
                }
                if (b)
                {
                    showSpeechMes(R.string.arb_spanish);
                    ArbGlobal.addMes("SpeechLang: Spanish");
                }
                else
                    ArbGlobal.addMes("SpeechLang Not: Spanish");
            }
            else if (tl == ArbClass.SpeechLanguage.Turkish)
            {
                res = tts.setLanguage(new Locale("tr", "TR"));
                if (res == TextToSpeech.LANG_MISSING_DATA
                        || res == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    res = tts.setLanguage(new Locale("tr", "TR"));
                    if (res == TextToSpeech.LANG_MISSING_DATA
                            || res == TextToSpeech.LANG_NOT_SUPPORTED)
                        b = false;
                }
                if (b)
                {
                    showSpeechMes(R.string.arb_turkish);
                    ArbGlobal.addMes("SpeechLang: Turkish");
                }
                else
                    ArbGlobal.addMes("SpeechLang Not: Turkish");
            }
            else if (tl == ArbClass.SpeechLanguage.Swedish)
            {
                // Swedish tries sv_SE, then plain sv with no country.
                res = tts.setLanguage(new Locale("sv", "SE"));
                if (res == TextToSpeech.LANG_MISSING_DATA
                        || res == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    res = tts.setLanguage(new Locale("sv"));
                    if (res == TextToSpeech.LANG_MISSING_DATA
                            || res == TextToSpeech.LANG_NOT_SUPPORTED)
                        b = false;
                }
                if (b)
                {
                    showSpeechMes(R.string.arb_swedish);
                    ArbGlobal.addMes("SpeechLang: Swedish");
                }
                else
                    ArbGlobal.addMes("SpeechLang Not: Swedish");
            }
            else
            {
                b = false;
            }
            // This result becomes isFindSpeech1 or isFindSpeech2 when called from the init
            // callbacks.
            return b;
        }
        catch(Exception e)
        {
            ArbGlobal.addError(ArbMessage.Error099, e);
            return false;
        }
    }

    /**
     * Reports only the first engine.
     */
    public boolean isSpeaking()
    {
        return tts1.isSpeaking();
    }

    /**
     * Records the resource id in name, then shows the loading-audio text followed by the language
     * name through ArbGlobal.showMes. It needs act, so exeute must have run.
     */
    private void showSpeechMes(int speechName)
    {
        name = speechName;
        ArbGlobal.showMes(act,act.getString(R.string.arb_load_audio_files) + " " + act.getString(speechName));
    }

    public void speakOut(String text, boolean isSecound)
    {
        try
        {
            // Converts rateSpeak from tenths to the engine's scale: 15 becomes 1.5, and 0 becomes
            // 1 and then 0.1.
            float rate = rateSpeak;
            if (rate == 0)
                rate = 1;
            rate = rate / 10;
            // isSecound routes to tts2 only when a second language is configured. If it is
            // configured but not ready, nothing is spoken and tts1 is not used instead.
            if (isSecound && typeLang2 != ArbClass.SpeechLanguage.None)
            {
                if (isFindSpeech2)
                {
                    // The rate is pushed to the engine only when rateSpeak differs from the
                    // default of 10.
                    if (rateSpeak != 10)
                        tts2.setSpeechRate(rate);
                    ArbGlobal.addMes("speakOut2:" + text);
                    // QUEUE_FLUSH drops anything still queued on this engine, so a new call cuts
                    // off the current utterance.
                    tts2.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
            else
            {
                if (isFindSpeech1 && typeLang1 != ArbClass.SpeechLanguage.None)
                {
                    if (rateSpeak != 10)
                        tts1.setSpeechRate(rate);
                    ArbGlobal.addMes("speakOut1:" + text);
                    tts1.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
        catch(Exception e)
        {
            ArbGlobal.addError(ArbMessage.Error099, e);
        }
    }

    public void speakOut(String text)
    {
        speakOut(text, false);
    }

    public void downloadSpeech()
    {
        try
        {
            Intent iTTS = new Intent();
            iTTS.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            // Opens the system screen for installing text-to-speech voice data, using the activity
            // stored by exeute.
            act.startActivity(iTTS);
        }
        catch(Exception e)
        {
            ArbGlobal.addError(ArbMessage.Error099, e);
        }
    }

    public void changeSpeakLanguage()
    {
        // Delegates to changeSpeakLanguage on the activity given to exeute.
        act.changeSpeakLanguage();
    }
}
