package com.tmall.android.arscan.network;

import android.content.Context;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * Builds an mtop call for an AR scan request on the app's mtop instance.
 */
public class MtopARScanRequestCompat {

    public static MtopBuilder build(Context context, IMTOPDataObject request) {
        // Null is passed for both optional string arguments, leaving their defaults to mtop.
        return Mtop.instance(context, null).build(request, null);
    }
}
