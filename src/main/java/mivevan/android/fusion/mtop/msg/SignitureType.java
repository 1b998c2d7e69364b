package mivevan.android.fusion.mtop.msg;

/**
 * @Description: 签名类型枚举
 */
public enum  SignitureType {
    /**
     * Order fixes ordinal values; add new types at the end.
     */
    SIGN_TYPE_NORMAL,//常规签名方式
    SIGN_TYPE_ECODE//ecode签名方式
}
