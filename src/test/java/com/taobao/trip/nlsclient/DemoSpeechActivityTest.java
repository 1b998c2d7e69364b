package com.taobao.trip.nlsclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.idst.nls.nlsclientsdk.requests.recognizer.SpeechRecognizerWithRecorder;
import com.taobao.btrip.R;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.unicorn.LocalGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The speech demo screens (manifest entries) drive VoiceNlsClient and show what the speech service gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DemoSpeechActivityTest {

    @Test
    public void asrScreenShowsTheRecognizedText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        long expire = System.currentTimeMillis() / 1000 + 3600;
        app.getSharedPreferences("nls_token", Context.MODE_PRIVATE).edit()
                .putString("nls_token", "{\"token\":\"t1\",\"expireTime\":" + expire + "}").commit();
        DemoAsrActivity activity = Robolectric.buildActivity(DemoAsrActivity.class).setup().get();

        SpeechRecognizerWithRecorder.speak("去杭州西湖");
        activity.findViewById(R.id.voice_asr_button).performClick();
        assertEquals("正在录音，请稍候！", ((EditText) activity.findViewById(R.id.voice_asr_editText)).getText().toString());
        activity.findViewById(R.id.voice_asr_button2).performClick();
        for (int i = 0; i < 100 && ((EditText) activity.findViewById(R.id.voice_asr_editText)).getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("去杭州西湖", ((EditText) activity.findViewById(R.id.voice_asr_editText)).getText().toString());
    }

    @Test
    public void asrScreenFetchesATokenFirstAndThenRecognizes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        LocalGateway gateway = new LocalGateway();
        long expire = System.currentTimeMillis() / 1000 + 3600;
        gateway.data.put("mtop.zenvelix.service.alime.nls.token.get", "{\"token\":\"t2\",\"expireTime\":" + expire + "}");
        SharedPreferences tokens = app.getSharedPreferences("nls_token", Context.MODE_PRIVATE);
        try {
            DemoAsrActivity activity = Robolectric.buildActivity(DemoAsrActivity.class).setup().get();
            for (int i = 0; i < 750 && tokens.getString("nls_token", "").isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            SpeechRecognizerWithRecorder.speak("去杭州西湖");
            activity.findViewById(R.id.voice_asr_button).performClick();
            activity.findViewById(R.id.voice_asr_button2).performClick();
            for (int i = 0; i < 100 && ((EditText) activity.findViewById(R.id.voice_asr_editText)).getText().length() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("去杭州西湖", ((EditText) activity.findViewById(R.id.voice_asr_editText)).getText().toString());
        } finally {
            gateway.stop();
        }
    }

    @Test
    public void ttsScreenRejectsEmptyText() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        DemoTTSActivity activity = Robolectric.buildActivity(DemoTTSActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.voice_tts_editText)).setText("");
        activity.findViewById(R.id.voice_tts_button).performClick();
        assertEquals("内容输入为空！！！", ((TextView) activity.findViewById(R.id.voice_tts_status)).getText().toString());
    }
}
