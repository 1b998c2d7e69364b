// Stand-in for the UT SDK's crash handler wrapper, handed to the crash reporter's proxy.
package com.ut.mini.crashhandler;

public class UTCrashHandlerWapper {
}
