/*
 * Extracts a zip archive into a target directory, reading entries one after another from a single
 * ZipInputStream. File entries are copied into new files and directory entries only create
 * folders, while entries that resolve outside the target are passed over. Failures are logged
 * through BLog, and the finally block closes whatever streams remain open.
 */
package com.dorvilix.doodledoodle.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtils {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Throws nothing: a missing archive or an I/O error is only logged, and entries already
     * extracted stay on disk. The target directory need not exist beforehand, since folders are
     * created per entry.
     */
    public void unZip(String path, String unZipedPath) {
        BLog.i(TAG, "1 : " + path);
        BLog.i(TAG, "2 : " + unZipedPath);

        File zipFile = new File(path);
        File targetDir = new File(unZipedPath);
        FileInputStream fis = null;
        ZipInputStream zis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(zipFile);
            zis = new ZipInputStream(fis);
            ZipEntry zentry;
            while ((zentry = zis.getNextEntry()) != null) {
                String fileNameToUnzip = zentry.getName();
                // Example: for target /data/out, entry a/b.txt resolves to /data/out/a/b.txt,
                // while ../x canonicalises to /data/x and is skipped; an entry naming the target
                // itself is skipped too, because the prefix requires a trailing separator.
                File targetFile = new File(targetDir, fileNameToUnzip);
                // skip entries that would be written outside the target directory
                if (!targetFile.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (!zentry.isDirectory()) {
                    // Parent folders are created here because a file entry may arrive before its
                    // directory entry, or with none at all.
                    new File(targetFile.getParent()).mkdirs();
                    fos = new FileOutputStream(targetFile);
                    byte[] buffer = new byte[1024];

                    int i;
                    while ((i = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, i);
                    }
                    // Closed per entry so the next entry gets its own stream; closing it again in
                    // the finally block has no effect on an already closed stream.
                    fos.close();
                } else {
                    new File(targetFile.getAbsolutePath()).mkdirs();
                }
            }
            zis.close();
            fis.close();
        } catch (FileNotFoundException ex) {
            BLog.w(TAG, "FileNotFoundException : " + ex.toString());
        } catch (IOException ex) {
            BLog.w(TAG, "IOException : " + ex.toString());
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException ex) {
                BLog.w(TAG, ex.toString(), ex);
            }
            try {
                if (zis != null) zis.close();
            } catch (IOException ex) {
                BLog.w(TAG, ex.toString(), ex);
            }
            try {
                if (fis != null) fis.close();
            } catch (IOException ex) {
                BLog.w(TAG, ex.toString(), ex);
            }
        }
    }

}
