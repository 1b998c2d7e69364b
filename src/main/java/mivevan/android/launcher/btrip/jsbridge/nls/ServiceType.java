/*
 * Service kind that Build requires to be non-null before it creates a client.
 */
package mivevan.android.launcher.btrip.jsbridge.nls;

public enum ServiceType {
    ASR,
    TTS
}
