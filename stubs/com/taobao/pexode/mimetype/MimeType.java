// Stand-in for the Pexode image decoder's mime type: a named image format.
package com.taobao.pexode.mimetype;

public class MimeType {
    private final String name;

    public MimeType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
