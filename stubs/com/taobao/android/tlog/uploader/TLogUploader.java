// Stand-in for the TLog SDK's file uploader (to the maker's servers, not rebuilt); TLogInitializer
// only keeps it.
package com.taobao.android.tlog.uploader;

public class TLogUploader {
}
