/*
 * Html.TagHandler that applies a fixed dip text size to text inside <size> tags and a
 * strikethrough to text inside <strike> tags. At each opening tag it records the output length. At
 * the closing tag it spans from that recorded length to the current one.
 */
package com.taobao.trip.commonbusiness.utils;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;

import com.taobao.trip.common.util.Utils;

import mivevan.android.context.StaticContext;

import org.xml.sax.XMLReader;

public class SizeLabel implements Html.TagHandler {
	/**
	 * Text size in dip, converted to pixels only when a closing size tag is handled.
	 */
	private int size;
	private int startIndex=0;
	private int stopIndex=0;
	private int strikeStartIndex = 0;
	private int strikeStopIndex = 0;

	public SizeLabel(int size) {
		this.size = size;

	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
						  XMLReader xmlReader) {
		// Tag names match case-insensitively, so <SIZE> works too.
		if (tag.toLowerCase().equals("size")) {
			if (opening) {
				// Start positions are single fields, so each span starts at the most recent
				// opening of that tag.
				startIndex = output.length();
			} else {
				stopIndex = output.length();
				output.setSpan(new AbsoluteSizeSpan(Utils.dip2px(StaticContext.context(), size)),
						startIndex, stopIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		if ("strike".equalsIgnoreCase(tag)) {
			if (opening) {
				strikeStartIndex = output.length();
			} else {
				strikeStopIndex = output.length();
				final Object strikethroughSpan = new StrikethroughSpan();
				output.setSpan(strikethroughSpan, strikeStartIndex, strikeStopIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

	}

}
