package com.taobao.trip.share.ui.shareclipboard.password;

import javax.annotation.Nullable;

/**
 * Result callback for parsing a pasted password.
 */
public interface PasswordParserListener {
    /**
     * @param bizId    资源类型
     * @param text     文案
     * @param pic      图片
     * @param url      短链
     * @param password 口令
     */
    void onSuccess(@Nullable String bizId, String text, String pic, String url, String password, String taopwdOwnerId);

    void onFailed(String errorCode);
}
