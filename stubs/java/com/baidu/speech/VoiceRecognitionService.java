// Plain stand-in for the Baidu speech recognition service: there is no recognition server here, so every attempt
// ends with a network error to the platform SpeechRecognizer.
package com.baidu.speech;

import android.content.Intent;
import android.os.RemoteException;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.util.Log;

public class VoiceRecognitionService extends RecognitionService {

    @Override
    protected void onStartListening(Intent recognizerIntent, Callback listener) {
        try {
            listener.error(SpeechRecognizer.ERROR_NETWORK);
        } catch (RemoteException e) {
            Log.w("VoiceRecognition", e);
        }
    }

    @Override
    protected void onCancel(Callback listener) {
    }

    @Override
    protected void onStopListening(Callback listener) {
    }
}
