// Stand-in for the network SDK's connection quality levels.
package anet.channel.monitor;

public enum NetworkSpeed {
    Slow(1, "弱网络"), Fast(5, "强网络");

    private final int code;
    private final String desc;

    NetworkSpeed(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
