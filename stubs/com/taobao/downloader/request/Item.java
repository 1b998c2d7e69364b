// Stand-in for the Taobao downloader SDK (com.taobao.downloader): one file of a download request.
package com.taobao.downloader.request;

public class Item {
    public String url;
    /** The file name to store it under; the URL's last segment when empty. */
    public String name;
    /** The expected size in bytes, 0 when unknown. */
    public long size;
    /** The expected MD5 (hex), checked when the request's param asks for it. */
    public String md5;

    public Item() {
    }

    public Item(String url) {
        this.url = url;
    }
}
