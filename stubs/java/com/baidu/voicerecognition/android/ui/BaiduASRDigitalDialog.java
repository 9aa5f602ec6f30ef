// Plain stand-in for the Baidu speech recognition dialog, the activity that answers com.baidu.action.RECOGNIZE_SPEECH:
// there is no recognition server here, so it recognizes nothing and hands back a network error at once.
package com.baidu.voicerecognition.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.speech.RecognizerIntent;

public class BaiduASRDigitalDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RecognizerIntent.RESULT_NETWORK_ERROR);
        finish();
    }
}
