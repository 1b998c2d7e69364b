/*
 * Demo screen for speech recognition. onCreate finds the views and builds one VoiceNlsClient in
 * ASR mode with a result listener and a volume listener. The start and stop buttons then drive
 * that client. A successful result fills two edit fields, and each handled error code shows a
 * toast.
 */
package com.taobao.trip.nlsclient;

import mivevan.android.launcher.btrip.jsbridge.nls.ServiceType;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.taobao.btrip.R;

public class DemoAsrActivity extends Activity {
	private VoiceNlsClient voiceNlsClient;
	private Context context;
	private EditText mFullEdit;
	private EditText mResultEdit;
	private Button mStartButton;
	private Button mStopButton;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_asr);
		context = getApplicationContext();
		mFullEdit = (EditText) findViewById(R.id.voice_asr_editText2);
		mResultEdit = (EditText) findViewById(R.id.voice_asr_editText);
		mStartButton = (Button) findViewById(R.id.voice_asr_button);
		mStopButton = (Button) findViewById(R.id.voice_asr_button2);
		// The client is built once in onCreate and kept in voiceNlsClient. Both button handlers
		// call this same instance, so it must exist before initStartRecognizing and
		// initStopRecognizing attach the listeners.
		voiceNlsClient = new VoiceNlsClient.Build()
				.setContext(this)
				.setServiceType(ServiceType.ASR)
				.setScene("55144426").setVoiceNlsLisener(new VoiceNlsLisener() {
					@Override
					public void onRecognizingResult(int errorCode, RecognizedResult voiceResult) {
						// On SUCCESS, voiceResult.result goes to the short field and
						// voiceResult.asrOut to the full field. Codes not matched below, such as
						// NO_RECORDING_PERMISSION or USER_CANCEL, fall through this chain with no
						// feedback.
						if(errorCode == VoiceErrorCode.SUCCESS){//结果
							DemoAsrActivity.this.mResultEdit.setText(voiceResult.result);
							DemoAsrActivity.this.mFullEdit.setText(voiceResult.asrOut);
						}else if(errorCode == VoiceErrorCode.NO_RESULT){//无结果
							Toast.makeText(DemoAsrActivity.this, "NO_RESULT", Toast.LENGTH_LONG).show();
						}else if(errorCode == VoiceErrorCode.RECOGNIZE_ERROR){//识别错误
							Toast.makeText(DemoAsrActivity.this, "RECOGNIZE_ERROR", Toast.LENGTH_LONG).show();
						}else if(errorCode == VoiceErrorCode.NETWORK_ERROR){//网络错误
							Toast.makeText(DemoAsrActivity.this, "NETWORK_ERROR", Toast.LENGTH_LONG).show();
						}else if(errorCode == VoiceErrorCode.SERVER_ERROR){//服务器错误
							Toast.makeText(DemoAsrActivity.this, "SERVER_ERROR", Toast.LENGTH_LONG).show();
						}else if(errorCode == VoiceErrorCode.OTHER_ERROR){//其他
							Toast.makeText(DemoAsrActivity.this, "OTHER_ERROR", Toast.LENGTH_LONG).show();
						}
					}
				}).setVoiceStageListener(new VoiceStageListener() {
					@Override
					public void onVoiceVolume(int volume) {
						Log.i("asr","[DemoActivity] onVoiceVolume: "+volume);
					}
				}).build();
		initStartRecognizing();
		initStopRecognizing();
	}


	private  void initStartRecognizing() {

		mStartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The placeholder stays in the result field until the listener writes a recognized
				// result over it.
				mResultEdit.setText("正在录音，请稍候！");
				voiceNlsClient.start();
				mStartButton.setText("录音中。。。");
			}
		});
	}

	private  void initStopRecognizing() {
		mStopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping clears the result field and restores the start button's label.
				mResultEdit.setText("");
				voiceNlsClient.stop();
				mStartButton.setText("开始 录音");
			}
		});
	}


}
