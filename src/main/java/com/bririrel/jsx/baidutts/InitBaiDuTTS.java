package com.bririrel.jsx.baidutts;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks push texts through the platform's TextToSpeech (no vendor SDK). The app id, key and
 * secret of the former vendor SDK are accepted and not needed.
 */
public class InitBaiDuTTS {
    private TextToSpeech textToSpeech;
    private int utteranceId = 0;

    public InitBaiDuTTS(Activity activity, String appId, String appKey, String secretKey) {
        textToSpeech = new TextToSpeech(activity.getApplicationContext(), status -> {
            if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
                textToSpeech.setLanguage(Locale.CHINA);
            }
        });
    }

    /**
     * Queues text after anything still being spoken; null or empty text is ignored.
     */
    public synchronized void speak(String text) {
        if (textToSpeech == null || text == null || text.isEmpty()) {
            return;
        }
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, "jsx_" + (utteranceId++));
    }

    /**
     * Stops speaking and releases the engine; later calls to speak do nothing.
     */
    public synchronized void stopAll() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }
}
