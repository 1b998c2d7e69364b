package com.taobao.trip.scancode.ar;

import android.app.Dialog;
import android.content.Context;

/**
 * Debug dialog of the AR scan; the scanner page keeps a field for it.
 */
public class TestDialog extends Dialog {
    public TestDialog(Context context) {
        // An empty dialog; it adds nothing to Dialog.
        super(context);
    }
}
