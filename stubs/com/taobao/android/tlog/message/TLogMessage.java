// Stand-in for the TLog SDK's message channel to its server (not rebuilt); TLogInitializer only
// keeps it.
package com.taobao.android.tlog.message;

public class TLogMessage {
}
