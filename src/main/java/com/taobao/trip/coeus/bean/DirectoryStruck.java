/*
 * Builds a serializable tree that describes a file or folder. makeByFile fills in the name,
 * extension, absolute path, size, depth and modification date; for a folder it also asks
 * CoeusUtils.getDirectoryStruct for the children and sums their sizes. getFileSize turns a byte
 * count into the short B, KB or M label used by both the file and folder branches.
 */
package com.taobao.trip.coeus.bean;

import android.text.TextUtils;

import com.taobao.trip.coeus.CoeusUtils;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

/**
 * 文件结构体
 */
public class DirectoryStruck implements Serializable {
    public String name;
    public String fileName;
    public String extension;
    public String fullPath;
    public String icon;
    public String size;
    public long originalSize;
    public String modifDate;
    public int fileType;       // 0=文件，1=文件夹
    public int index;     // 当前路径的层级
    public String typeStr; // 类型描述
    public List<DirectoryStruck> children; // 子目录及文件

    /**
     * Returns null for a null file. A folder's originalSize counts only what its children's
     * entries report, and a null or empty children list gives 0.
     */
    public static DirectoryStruck makeByFile(File file) {
        if (file == null) {
            return null;
        }

        DirectoryStruck struck = new DirectoryStruck();
        struck.name = file.getName();

        if (!file.isDirectory() && !TextUtils.isEmpty(file.getName())) {
            final String name = file.getName();
            int dotIndex = name.lastIndexOf('.');
            // The extension is set only when a dot exists and is not the last character.
            // "a.tar.gz" gives fileName "a.tar" and extension "gz"; "a." and "README" leave both
            // fields null; ".bashrc" gives an empty fileName and extension "bashrc".
            if (dotIndex > -1 && (dotIndex < name.length() - 1)) {
                struck.extension = name.substring(dotIndex + 1);
                struck.fileName = name.substring(0, dotIndex);
            }
        }

        struck.fullPath = file.getAbsolutePath();

        if (file.isDirectory()) {
            struck.fileType = 1;
            struck.children = CoeusUtils.getDirectoryStruct(file);
            long originalSize = 0;
            if (struck.children != null && struck.children.size() > 0) {
                for (DirectoryStruck child : struck.children) {
                    originalSize += child.originalSize;
                }
            }
            struck.originalSize = originalSize;
            struck.size = getFileSize(originalSize);
            struck.typeStr = "folder";
            struck.icon = "folder";
        } else {
            struck.fileType = 0;
            struck.originalSize = file.length();
            struck.size = getFileSize(file.length());
            struck.typeStr = "file";
            struck.icon = "file";
        }

        // Depth is the number of "/"-separated parts of the absolute path. "/sdcard/a.txt" splits
        // into "", "sdcard" and "a.txt", so index is 3.
        final String[] splitArray = file.getAbsolutePath().split("/");
        if (splitArray != null) {
            struck.index = splitArray.length;
        }

        struck.modifDate = CoeusUtils.getDateString(new Date(file.lastModified()));

        return struck;
    }

    /**
     * Under 1024 bytes the raw count is returned. Below one binary megabyte the size is divided by
     * 1024, and otherwise by 1048576. The "###.##" pattern keeps at most two decimals: 1023 gives
     * "1023B", 1536 gives "1.5KB" and 3145728 gives "3M".
     */
    public static String getFileSize(long size) {
        DecimalFormat df = new DecimalFormat("###.##");
        float f = ((float) size / (float) (1024 * 1024));

        if (size < 1024) {
            return size + "B";
        } else if (f < 1.0) {
            float k = ((float) size / (float) 1024);
            return df.format(new Float(k).doubleValue()) + "KB";
        } else {
            return df.format(new Float(f).doubleValue()) + "M";
        }
    }
}
