// Stand-in for Pexode's animated PNG decoder (a native decoder, not rebuilt); Pexode only keeps it.
package com.taobao.pexode.decoder;

public class APngDecoder {
}
