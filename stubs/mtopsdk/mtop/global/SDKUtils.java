// Stand-in for the mtop gateway SDK's utilities: the clock corrected by the gateway's Date header,
// and the signed-in session sent with requests that need it.
package mtopsdk.mtop.global;

public class SDKUtils {
    private static volatile long timeOffset;
    private static volatile String sid;
    private static volatile String ecode;
    private static volatile String userId;

    public static long getCorrectionTimeMillis() {
        return System.currentTimeMillis() + timeOffset;
    }

    public static long getCorrectionTime() {
        return getCorrectionTimeMillis() / 1000;
    }

    /** Takes the server's clock from an answer's Date header (0 when absent). */
    public static void adjustTime(long serverTimeMillis) {
        if (serverTimeMillis > 0) {
            long offset = serverTimeMillis - System.currentTimeMillis();
            timeOffset = Math.abs(offset) > 2000 ? offset : 0;
        }
    }

    public static void registerSessionInfo(String sid, String ecode, String userId) {
        SDKUtils.sid = sid;
        SDKUtils.ecode = ecode;
        SDKUtils.userId = userId;
    }

    public static String getSid() {
        return sid;
    }

    public static String getEcode() {
        return ecode;
    }

    public static String getUserId() {
        return userId;
    }
}
