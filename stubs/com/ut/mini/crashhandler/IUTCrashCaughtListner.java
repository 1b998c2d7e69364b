// Stand-in for the UT SDK's crash listener type, returned by IUTApplication.
package com.ut.mini.crashhandler;

public interface IUTCrashCaughtListner {
}
