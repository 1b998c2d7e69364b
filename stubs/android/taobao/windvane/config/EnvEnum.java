// Stand-in for the WindVane SDK's EnvEnum (android.taobao.windvane.config): the server tier.
package android.taobao.windvane.config;

public enum EnvEnum {
    ONLINE, PRE, DAILY
}
