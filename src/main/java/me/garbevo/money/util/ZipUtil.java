/*
 * Extracts a ZIP bundled in the app assets into destDirPath/filePath, the same build-type folder
 * WebFileHelper uses. Entries are walked in stream order, recreating directories and copying
 * files. With overwrite false, entries whose target already exists are left untouched.
 */
package me.garbevo.money.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    public static void unZip(Context context, String srcZipPath, String destDirPath, boolean overwrite)
            throws IOException {
        File tmpDir = new File(destDirPath, WebFileHelper.filePath);
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        String destDir = tmpDir.getAbsolutePath();

        // srcZipPath is resolved inside the app assets, not on the filesystem.
        InputStream is = context.getAssets().open(srcZipPath);
        ZipInputStream zipInputStream = new ZipInputStream(is);
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        // One 1 MiB buffer is reused for every entry.
        byte[] buffer = new byte[1024 * 1024];
        int count = 0;
        while (zipEntry != null) {
            // A failure on one entry is swallowed and extraction continues with the next entry.
            try {
                if (zipEntry.isDirectory()) {
                    String dirstr = destDir + File.separator + zipEntry.getName();
                    File destFile = new File(dirstr);
                    // Reduces to overwrite or a missing target.
                    if (overwrite || (!overwrite && !destFile.exists())) {
                        destFile.mkdirs();
                    }
                } else {

                    File destFile = new File(destDir + File.separator + zipEntry.getName());
                    if (overwrite || (!overwrite && !destFile.exists())) {
                        File parentFile = destFile.getParentFile();
                        if (parentFile != null && !parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        destFile.createNewFile();

                        FileOutputStream fos = new FileOutputStream(destFile);
                        try {
                            // read returns -1 at the end of the current entry, so only that entry
                            // is copied; data of skipped entries is passed over by getNextEntry.
                            while ((count = zipInputStream.read(buffer)) > 0) {
                                fos.write(buffer, 0, count);
                            }
                        } finally {
                            fos.close();
                        }
                    }

                }
            } catch (Exception e) {
            }

            zipEntry = zipInputStream.getNextEntry();
        }

        zipInputStream.close();

    }

}
