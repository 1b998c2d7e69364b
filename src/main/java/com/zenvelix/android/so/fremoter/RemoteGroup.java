/*
 * Lists three kinds of remote resource, libraries, other files and images, each with a fixed
 * string name.
 */
package com.zenvelix.android.so.fremoter;

public enum  RemoteGroup {
    // so 类型文件
    So("zenvelix_so"),
    // 其他文件
    File("zenvelix_file"),
    // 图片文件
    Image("zenvelix_image")
    ;

    public final String name;

    private RemoteGroup(String name) {
        this.name = name;
    }
}
