/*
 * Extracts a zip bundled in the app assets into a "website" subfolder (FileHelper.filePath) of the
 * given directory, reading it entry by entry through one ZipInputStream. Existing files and
 * folders are kept unless isReWrite is true. A failure on one entry is skipped and extraction
 * continues with the next.
 */
package me.garbevo.money.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetUnzipper
{

    /**
     * IOException escapes only from opening the asset or from advancing the zip stream; write
     * errors for an entry are caught inside the loop.
     */
    public static void unZip(Context ct, String assetName, String outputDirectory, boolean isReWrite) throws IOException
    {
        // 创建解压目标目录
        File file = new File(outputDirectory, FileHelper.filePath);
        // 如果目标目录不存在，则创建
        if (!file.exists())
        {
            file.mkdirs();
        }
        // From here on, outputDirectory names the "website" folder, so every entry path is
        // resolved under it.
        outputDirectory = file.getAbsolutePath();
        InputStream inputStream = ct.getAssets().open(assetName);
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        ZipEntry tmpEntry = null;
        // 读写缓冲区
        byte[] buffer = new byte[1048576];
        while (zipEntry != null)
        {
            try
            {
                tmpEntry = zipEntry;
                // 如果是一个目录
                if (tmpEntry.isDirectory())
                {
                    // Entry names use "/" and may hold subfolders: "js/app.js" becomes
                    // <outputDirectory>/js/app.js.
                    file = new File(outputDirectory + File.separator + tmpEntry.getName());
                    // 文件需要覆盖或者是文件不存在
                    if (isReWrite || !file.exists())
                    {
                        file.mkdirs();
                    }
                }
                else
                {
                    // 如果是文件
                    file = new File(outputDirectory + File.separator + tmpEntry.getName());
                    // 文件需要覆盖或者文件不存在，则解压文件
                    if (isReWrite || !file.exists())
                    {
                        // A zip need not list a directory before the files inside it, so missing
                        // parent folders are created here.
                        File parent = file.getParentFile();
                        // 如果目录不存在，则首先创建所有需要的目录
                        if ((null != parent) && (!parent.exists()))
                        {
                            parent.mkdirs();
                        }
                        file.createNewFile();
                        FileOutputStream output = new FileOutputStream(file);
                        try
                        {
                            int readLen = 0;
                            // read on a ZipInputStream returns -1 at the end of the current entry,
                            // so this loop copies exactly one entry's data.
                            while ((readLen = zipInputStream.read(buffer)) > 0)
                            {
                                output.write(buffer, 0, readLen);
                            }
                        }
                        finally
                        {
                            // Closing in finally releases the file handle even when copying
                            // throws. The zip stream stays open for the next entry.
                            output.close();
                        }
                        output = null;
                    }
                }
            }
            catch (Exception e)
            {
                // 忽略单个条目的解压异常
            }
            // getNextEntry also closes the current entry, skipping any data left unread when a
            // file was kept or its copy failed.
            zipEntry = zipInputStream.getNextEntry();
        }
        zipInputStream.close();
    }

}
