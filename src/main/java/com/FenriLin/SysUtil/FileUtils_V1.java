package com.FenriLin.SysUtil;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class FileUtils_V1 {

    public static String getPath(String filepath) {

        if (StringUtils_V1.isBlank(filepath)) { return null; }

        if (filepath.startsWith("file://")) {

            if (filepath.length() > 7) {

                return Uri.decode(filepath.substring(7));

            } else {

                return Uri.decode(filepath);

            }
        }

        return Uri.decode(filepath);
    }

    /**
     * A null file gives null. If the canonical path throws, the absolute path is returned instead.
     */
    public static String getCanonical(File file) {
        String path;

        try {

            path = file == null ? null : file.getCanonicalPath();
        } catch (IOException e) {

            path = file.getAbsolutePath();
        }

        return path;
    }
}
