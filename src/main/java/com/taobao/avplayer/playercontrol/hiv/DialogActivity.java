/*
 * Shows a text box with a send button for writing a danmaku line, then hands the typed text to a
 * callback held in a static slot. The send handler takes the callback out of the slot, so each
 * stored callback gets at most one text. If the slot is empty, a failure toast appears instead.
 * Either way the activity closes. Pausing the activity also empties the slot, and the keyboard
 * opens after a short delay.
 */
package com.taobao.avplayer.playercontrol.hiv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taobao.avplayer.playercontrol.danmaku.DWDanmakuWriteController;
import com.taobao.btrip.R;

import java.util.concurrent.atomic.AtomicReference;

public class DialogActivity extends Activity {
    /**
     * Holds at most one pending callback, shared by every instance of this activity; the code here
     * only reads it and clears it.
     */
    public static AtomicReference<DWDanmakuWriteController.DanmakuWriteCallback> danmakuWriteCallback = new AtomicReference<DWDanmakuWriteController.DanmakuWriteCallback>();
    private EditText etDanmakuInput;
    private InputMethodManager mInputMethodManager;
    private RelativeLayout mContentView;
    private View vSendBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        this.mContentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.hiv_danmaku_input_dialog, null);
        this.vSendBtn = mContentView.findViewById(R.id.tv_danmaku_send_btn);
        this.etDanmakuInput = (EditText) mContentView.findViewById(R.id.et_danmaku_input);
        vSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String danmakuText = etDanmakuInput.getText().toString();
                // getAndSet(null) reads and clears the slot in one step, so a second tap before
                // finish takes effect finds null and shows the toast rather than sending twice.
                DWDanmakuWriteController.DanmakuWriteCallback writeCallback = danmakuWriteCallback.getAndSet(null);
                if (writeCallback != null) {
                    writeCallback.callback(danmakuText);
                    finish();
                } else {
                    // Reached when no callback was stored, or onPause or an earlier tap already
                    // cleared it; the typed text is discarded.
                    Toast.makeText(DialogActivity.this, "发送失败了，再试一下", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
        setContentView(mContentView);
        showSoftKeyboard();
    }

    private boolean showSoftKeyboard() {
        if (etDanmakuInput == null) {
            return false;
        } else {
            // Delay so the input field is attached before requesting focus and the keyboard
            etDanmakuInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    etDanmakuInput.requestFocus();
                    mInputMethodManager.showSoftInput(etDanmakuInput, 0);
                }
            }, 100);
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once the activity has paused, a later tap on send finds no callback, so it shows the
        // failure toast instead of sending.
        danmakuWriteCallback.getAndSet(null);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
