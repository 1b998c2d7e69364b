// Stand-in for the old Aliyun OSS Android SDK (1.x): the access control of new objects, sent as
// the x-oss-object-acl header of uploads.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
    PRIVATE("private"), PUBLIC_READ("public-read"), PUBLIC_READ_WRITE("public-read-write");

    private final String header;

    AccessControlList(String header) {
        this.header = header;
    }

    public String toHeader() {
        return header;
    }
}
