/*
 * Runs up to two Android text-to-speech engines for an activity, one for each chosen language in
 * typeLang1 and typeLang2. reloadSpeechLanguage creates an engine for each language that is not
 * None, with this activity as the shared init listener. The asynchronous onInit then sets each
 * engine's locale through loadSpeechLang and stores the outcome in the isFindSpeech flags.
 * speakOut reads those flags to pick an engine, so speech stays silent until reloadSpeechLanguage
 * has run and initialisation has finished. onDestroy stops and releases both engines.
 */
package com.dalvevex.arbactivity;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.dalvevex.arbstandard.ArbGlobal;
import com.dalvevex.arbstandard.R;

import java.util.Locale;

public class ArbSpeechActivity extends ArbBaseActivity implements TextToSpeech.OnInitListener {
    /**
     * Both engines stay null until reloadSpeechLanguage creates them, and are replaced only there.
     */
    private TextToSpeech tts1, tts2;
    /**
     * Speech rate in tenths of normal speed: 10 leaves the engine's own rate untouched, 15 becomes
     * 1.5 and 5 becomes 0.5 in speakOut.
     */
    public int rateSpeak = 10;
    /**
     * Set only by onInit; speakOut uses engine 1 only when this is true.
     */
    public boolean isFindSpeech1 = false;
    public boolean isFindSpeech2 = false;
    /**
     * With typeLang2 left at None only one engine is ever created, and every speakOut call goes to
     * tts1.
     */
    public SpeechLanguage typeLang1 = SpeechLanguage.EnglishUS, typeLang2 = SpeechLanguage.None;

    public enum SpeechLanguage {
        None, English, EnglishUS, EnglishUK, Arabic, French,
        German, Italian, Spanish, Turkish, Swedish
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Each non-None language gets a fresh engine, and any previous one is shut down before it is
     * replaced. An engine whose language is now None is left as it was.
     */
    public void reloadSpeechLanguage() {
        try {
            if (typeLang1 != SpeechLanguage.None) {
                if (tts1 != null) tts1.shutdown();
                tts1 = new TextToSpeech(this, this);
            }
            if (typeLang2 != SpeechLanguage.None) {
                if (tts2 != null) tts2.shutdown();
                tts2 = new TextToSpeech(this, this);
            }
        } catch (Exception e) {
            ArbLangGlobal.addError(ArbMesActivity.Error017, e);
        }
    }

    @Override
    public void onInit(int status) {
        // Both engines report to this same listener, so each callback sets the language of every
        // non-None slot again. A failed init leaves both flags at their previous values.
        if (status == TextToSpeech.SUCCESS) {
            try {
                if (typeLang1 != SpeechLanguage.None) {
                    isFindSpeech1 = loadSpeechLang(tts1, typeLang1);
                }
                if (typeLang2 != SpeechLanguage.None) {
                    isFindSpeech2 = loadSpeechLang(tts2, typeLang2);
                }
            } catch (Exception e) {
                ArbLangGlobal.addError(ArbMesActivity.Error017, e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // stop cuts off any utterance in progress before shutdown releases the engine, and
        // super.onDestroy runs after both.
        try {
            if (tts1 != null) {
                tts1.stop();
                tts1.shutdown();
            }
            if (tts2 != null) {
                tts2.stop();
                tts2.shutdown();
            }
        } catch (Exception e) {
            ArbLangGlobal.addError(ArbMesActivity.Error017, e);
        }
        super.onDestroy();
    }

    /**
     * Returns true only when one of the locales tried for the language is accepted, and also shows
     * the loaded-language message and logs the result. A null engine, None or any failure gives
     * false.
     */
    public boolean loadSpeechLang(TextToSpeech MyTts, SpeechLanguage ATypeLang) {
        boolean isFind = false;
        if (MyTts == null) {
            return false;
        }
        try {
            int result;
            // Plain English and EnglishUS share this branch: Locale.US first, then Locale.UK. Any
            // result other than missing data or not supported counts as success, so US missing but
            // UK available still returns true.
            if ((ATypeLang == SpeechLanguage.EnglishUS) || (ATypeLang == SpeechLanguage.English)) {
                isFind = true;
                result = MyTts.setLanguage(Locale.US);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    result = MyTts.setLanguage(Locale.UK);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        isFind = false;
                    }
                }
                if (isFind) {
                    // Only the message shown differs between the two English choices; the log text
                    // is the same.
                    if (ATypeLang == SpeechLanguage.EnglishUS) {
                        showSpeechMes(R.string.arb_english_us);
                    } else {
                        showSpeechMes(R.string.arb_english);
                    }
                    ArbGlobal.addMes("SpeechLang: English");
                } else {
                    ArbGlobal.addMes("SpeechLang Not: English");
                }
            } else if (ATypeLang == SpeechLanguage.EnglishUK) {
                // EnglishUK reverses the English order, trying Locale.UK first and falling back to
                // Locale.US.
                isFind = true;
                result = MyTts.setLanguage(Locale.UK);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    result = MyTts.setLanguage(Locale.US);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        isFind = false;
                    }
                }
                if (isFind) {
                    showSpeechMes(R.string.arb_english_uk);
                    ArbGlobal.addMes("SpeechLang: English");
                } else {
                    ArbGlobal.addMes("SpeechLang Not: English");
                }
            } else if (ATypeLang == SpeechLanguage.Arabic) {
                isFind = true;
                result = MyTts.setLanguage(new Locale("ar", "Ar"));
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    result = MyTts.setLanguage(new Locale("ar", "Ar"));
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        isFind = false;
                    }
                }
                if (isFind) {
                    showSpeechMes(R.string.arb_arabic);
                    ArbGlobal.addMes("SpeechLang: Arabic");
                } else {
                    ArbGlobal.addMes("SpeechLang Not: Arabic");
                }
            } else if (ATypeLang == SpeechLanguage.French) {
                isFind = true;
                // French, German and Italian each try the language-only locale first, then the
                // same language with its country.
                result = MyTts.setLanguage(Locale.FRENCH);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    result = MyTts.setLanguage(Locale.FRANCE);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        isFind = false;
                    }
                }
                if (isFind) {
                    showSpeechMes(R.string.arb_french);
                    ArbGlobal.addMes("SpeechLang: French");
                } else {
                    ArbGlobal.addMes("SpeechLang Not: French");
                }
            } else if (ATypeLang == SpeechLanguage.German) {
                isFind = true;
                result = MyTts.setLanguage(Locale.GERMAN);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    result = MyTts.setLanguage(Locale.GERMANY);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        isFind = false;
                    }
                }
                if (isFind) {
                    showSpeechMes(R.string.arb_german);
                    ArbGlobal.addMes("SpeechLang: German");
                } else {
                    ArbGlobal.addMes("SpeechLang Not: German");
                }
            } else if (ATypeLang == SpeechLanguage.Italian) {
                isFind = true;
                result = MyTts.setLanguage(Locale.ITALIAN);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    result = MyTts.setLanguage(Locale.ITALY);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        isFind = false;
                    }
                }
                if (isFind) {
                    showSpeechMes(R.string.arb_italian);
                    ArbGlobal.addMes("SpeechLang: Italian");
                } else {
                    ArbGlobal.addMes("SpeechLang Not: Italian");
                }
            } else if (ATypeLang == SpeechLanguage.Spanish) {
                isFind = true;
                result = MyTts.setLanguage(new Locale("es", "ES"));
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    result = MyTts.setLanguage(new Locale("spa", "ESP"));
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        isFind = false;
                    }
                }
                if (isFind) {
                    showSpeechMes(R.string.arb_spanish);
                    ArbGlobal.addMes("SpeechLang: Spanish");
                } else {
                    ArbGlobal.addMes("SpeechLang Not: Spanish");
                }
            } else if (ATypeLang == SpeechLanguage.Turkish) {
                isFind = true;
                result = MyTts.setLanguage(new Locale("tr", "TR"));
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    result = MyTts.setLanguage(new Locale("tr", "TR"));
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        isFind = false;
                    }
                }
                if (isFind) {
                    showSpeechMes(R.string.arb_turkish);
                    ArbGlobal.addMes("SpeechLang: Turkish");
                } else {
                    ArbGlobal.addMes("SpeechLang Not: Turkish");
                }
            } else if (ATypeLang == SpeechLanguage.Swedish) {
                isFind = true;
                result = MyTts.setLanguage(new Locale("sv", "SE"));
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    result = MyTts.setLanguage(new Locale("sw", "SW"));
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        isFind = false;
                    }
                }
                if (isFind) {
                    showSpeechMes(R.string.arb_swedish);
                    ArbGlobal.addMes("SpeechLang: Swedish");
                } else {
                    ArbGlobal.addMes("SpeechLang Not: Swedish");
                }
            }
        } catch (Exception e) {
            ArbLangGlobal.addError(ArbMesActivity.Error017, e);
            isFind = false;
        }
        return isFind;
    }

    /**
     * Joins the localised loading-audio prefix and the language name with one space, and shows the
     * text through ArbGlobal.showMes.
     */
    private void showSpeechMes(int AId) {
        ArbGlobal.showMes(this, getString(R.string.arb_load_audio_files) + " " + getString(AId));
    }

    /**
     * Empty hook meant to be overridden; no shown code calls it.
     */
    public void changeSpeakLanguage() {
        // To Override
    }

    public void speakOut(String Text, boolean isFirst) {
        try {
            // Converts rateSpeak to a float multiplier. Zero is first raised to 1 and so ends as
            // 0.1, the same as a rate of 1.
            float ARate = rateSpeak;
            if (ARate == 0) {
                ARate = 1.0f;
            }
            ARate = ARate / 10.f;
            // The second engine is used only when isFirst is true and typeLang2 is set. For
            // example, speakOut("x", true) with typeLang2 None falls back to tts1, and
            // speakOut("x", false) always targets tts1.
            if (!isFirst || (typeLang2 == SpeechLanguage.None)) {
                if (isFindSpeech1 && (typeLang1 != SpeechLanguage.None)) {
                    // setSpeechRate is skipped at the default rate of 10.
                    if (rateSpeak != 10) {
                        tts1.setSpeechRate(ARate);
                    }
                    ArbLangGlobal.addMes("speakOut1:" + Text);
                    // QUEUE_FLUSH drops anything still queued on this engine, so each call
                    // interrupts the previous utterance on that engine.
                    tts1.speak(Text, TextToSpeech.QUEUE_FLUSH, null);
                }
            } else if (isFindSpeech2) {
                if (rateSpeak != 10) {
                    tts2.setSpeechRate(ARate);
                }
                ArbLangGlobal.addMes("speakOut2:" + Text);
                tts2.speak(Text, TextToSpeech.QUEUE_FLUSH, null);
            }
        } catch (Exception e) {
            ArbLangGlobal.addError(ArbMesActivity.Error017, e);
        }
    }

    /**
     * Speaks on the first-language engine.
     */
    public void speakOut(String Text) {
        speakOut(Text, false);
    }


    /**
     * Opens the platform's screen for installing text-to-speech voice data. If no installed app
     * handles the intent, startActivity throws, and the error is logged under Error005 instead of
     * crashing the activity.
     */
    public void downloadSpeech() {
        try {
            Intent speech = new Intent();
            speech.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            startActivity(speech);
        } catch (Exception e) {
            ArbLangGlobal.addError(ArbMesActivity.Error005, e);
        }
    }
}
