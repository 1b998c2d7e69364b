package com.taobao.trip.multimedia.avplayer.adapter;

import com.taobao.trip.multimedia.avplayer.common.IDWImageAdapter;

/**
 * The image adapter every player gets (AvInstance puts it in the context).
 */
public class DWImageAdapter implements IDWImageAdapter {
}
