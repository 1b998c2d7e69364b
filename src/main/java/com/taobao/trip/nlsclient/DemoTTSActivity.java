/*
 * Demo screen for text-to-speech. The start button sends the edit field's text through ttsRequest,
 * and the listener streams the returned audio chunks into an AudioTrack set up for 16 kHz mono
 * 16-bit PCM. TTS_BEGIN starts playback with the first chunk and TTS_TRANSFERRING writes further
 * chunks. TTS_OVER stops the track and resets the button. NETWORK_ERROR and every other code also
 * stop the track and report a failure.
 */
package com.taobao.trip.nlsclient;

import mivevan.android.launcher.btrip.jsbridge.nls.ServiceType;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.btrip.R;

public class DemoTTSActivity extends Activity {
    private static final String TAG = "DemoTTSActivity";
	private VoiceNlsClient voiceNlsClient;
	private Context context;
	private EditText mFullEdit;
	private Button mStartButton;
    private TextView mStatusTextView;
    /**
     * Sample rate, channel and encoding match the AudioTrack below, so this minimum buffer size is
     * valid for that track's format.
     */
    int minBufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
            AudioFormat.ENCODING_PCM_16BIT);
    /**
     * The track is created with the activity and reused for every request. Each request calls play
     * on its first chunk and stop at its end or on failure, so repeated conversions share one
     * track.
     */
    AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000,
            AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
            AudioTrack.MODE_STREAM);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_tts);
		context = getApplicationContext();
		mFullEdit = (EditText) findViewById(R.id.voice_tts_editText);
		mFullEdit.setText("飞猪旅行是阿里巴巴旗下旅行平台。");
		mStatusTextView = (TextView) findViewById(R.id.voice_tts_status);
		mStartButton = (Button) findViewById(R.id.voice_tts_button);
		voiceNlsClient = new VoiceNlsClient.Build()
				.setContext(this)
				.setServiceType(ServiceType.TTS)
				.setScene("d3330e2f")
				.setVoiceNlsLisener(new VoiceNlsLisener() {

                    @Override
                    public void onTtsResult(int code, byte[] data) {
                        switch (code) {
                            // play is called before the first write so that each chunk is heard as
                            // it is written in stream mode.
                            case VoiceErrorCode.TTS_BEGIN:
                                audioTrack.play();
                                Log.e(TAG, "tts begin");
                                audioTrack.write(data, 0, data.length);
                                break;
                            // Middle chunks are appended in arrival order. The logged length is
                            // the size of this chunk in bytes.
                            case VoiceErrorCode.TTS_TRANSFERRING:
                                mStatusTextView.setText("转换中");
                                mStatusTextView.setTextColor(Color.GREEN);
                                Log.e(TAG, "tts transferring" + data.length);
                                audioTrack.write(data, 0, data.length);
                                break;
                            // In stream mode, stop lets data already written finish playing before
                            // playback halts.
                            case VoiceErrorCode.TTS_OVER:
                                audioTrack.stop();
                                mStatusTextView.setText("转换成功");
                                mStatusTextView.setTextColor(Color.GREEN);
                                Log.e(TAG, "tts over");
                                mStartButton.setText("开始转换");
                                break;
                            // A network failure gets its own connect-error message. Every other
                            // code reaches the default branch.
                            case VoiceErrorCode.NETWORK_ERROR:
                                mStartButton.setText("开始转换");
                                mStatusTextView.setText("转换失败：CONNECT ERROR");
                                mStatusTextView.setTextColor(Color.RED);
                                audioTrack.stop();
                                Toast.makeText(DemoTTSActivity.this, "CONNECT ERROR", Toast.LENGTH_LONG).show();
                                break;
                            // The default branch catches any code other than the four above and
                            // gives a generic failure with the track stopped.
                            default:
                                mStartButton.setText("开始转换");
                                mStatusTextView.setText("转换失败");
                                mStatusTextView.setTextColor(Color.RED);
                                audioTrack.stop();
                                Toast.makeText(DemoTTSActivity.this, "转换失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }).setVoiceStageListener(new VoiceStageListener() {
					@Override
					public void onVoiceVolume(int volume) {
						Log.i("DemoTTSActivity","[DemoTTSActivity] onVoiceVolume: "+volume);
					}
				}).build();
		initStartRecognizing();
	}
	private  void initStartRecognizing() {

		mStartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String orgText = mFullEdit.getText().toString();
				// TextUtils.isEmpty is true for null or empty text. No request is sent then, and
				// the button label stays unchanged.
				if(TextUtils.isEmpty(orgText)) {
                    mStatusTextView.setText("内容输入为空！！！");
                    mStatusTextView.setTextColor(Color.RED);

					return;
				}
                // This clears the status left by a previous request.
                mStatusTextView.setText("");
                mStatusTextView.setTextColor(Color.BLACK);
				voiceNlsClient.ttsRequest(orgText);
				// The button shows the in-progress label until the listener resets it on TTS_OVER
				// or on failure.
				mStartButton.setText("转换中...");
			}
		});
	}


}
