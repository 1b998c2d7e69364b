/*
 * Account-management scenes, each carrying a camelCase text value.
 */
package mivevan.android.login;

public enum Scene {
    CHANGE_PASSWORD("changePassword"),
    BIND_MOBILE("bindMobile"),
    CHANGE_MOBILE("changeMobile"),
    FOUND_PASSWORD("foundPassword");
    /**
     * 常量的实际值
     */
    private final String text;

    /**
     * 构造函数，枚举类型只能为私有
     *
     */
    private Scene(String text) {
        this.text = text;
    }

    /**
     * Returns the stored text rather than the constant name, e.g. BIND_MOBILE gives "bindMobile".
     */
    @Override
    public String toString() {
        return text;
    }
}
