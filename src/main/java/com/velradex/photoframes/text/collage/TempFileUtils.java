/*
 * A missing file counts as deleted; otherwise the result of delete is returned.
 */
package com.velradex.photoframes.text.collage;

import java.io.File;

public class TempFileUtils {

    /** Deletes the file if it exists; true when it is gone. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
