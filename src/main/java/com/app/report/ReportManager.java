/*
 * Sends report data to a server in two ways: a raw TCP socket for single payloads, and HTTP POST
 * for gzipped batches or single posts. A lazily created singleton owns a thread pool, and both
 * upload and uploadCachedFiles queue their work on it. The batch task drains a cache directory
 * under a lock. When the directory path contains "encrypt" it pushes each file through upload;
 * otherwise it joins the files into one compressed POST. A reply counts as success only when
 * ServerResponse.parse gives result code 1, after which the sent files are deleted; files whose
 * request reports failure are renamed through FileCache.renameWithNewIndex.
 */
package com.app.report;

import android.text.TextUtils;

import com.talmetec.report.sdk.tracking.AppConfig;
import com.app.report.callback.CompleteCallback;
import com.app.report.callback.UploadCallback;
import com.app.util.FileCache;
import com.app.util.Logger2;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

public class ReportManager {

    /**
     * Host name for the socket channel, taken from the configured id; it stays null when that id
     * is empty.
     */
    private String host;
    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile ReportManager instance = null;
    /**
     * Shared by single uploads and cache drains; it stays null when construction returned early.
     */
    public ThreadPoolExecutor executor;
    /**
     * Serializes cache drains so two uploadCachedFiles tasks on the singleton never walk the
     * directory at the same time.
     */
    private final Object lock = new Object();
    /**
     * Base URL for HTTP posts, read once when the singleton is built; the paths "/bulk/v2/" and
     * "/c/v2/" are appended to it.
     */
    String baseUrl = AppConfig.getCustomId();

    public static ReportManager getInstance() {
        if (instance == null) {
            // The second null check inside the class lock stops two racing first callers from each
            // building an instance.
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    private ReportManager() {
        // Without a configured id the constructor logs and returns, leaving host and executor
        // null, so the id has to be set before the first getInstance call.
        if (TextUtils.isEmpty(baseUrl)) {
            Logger2.error("请设置服务器地址");
            return;
        }

        host = AppConfig.getCustomId().split("://")[1];
        // Because the LinkedBlockingQueue is unbounded, the pool never grows past its 2 core
        // threads; extra tasks wait in the queue and the maximum of 6 is never reached.
        executor = new ThreadPoolExecutor(2, 6, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    }

    /**
     * Runs asynchronously. It sends the bytes unchanged over a fresh TCP connection to host on
     * port 6508, reads a length-prefixed text reply and reports through the callback on the pool
     * thread; the callback may be null.
     */
    public final void upload(final byte[] data, final UploadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                OutputStream outputStream = null;
                InputStream inputStream = null;
                Socket socket = null;
                try {
                    socket = new Socket(host, 6508);
                    // A read blocks for at most 60 seconds before throwing, which lands in the
                    // catch and counts as failure.
                    socket.setSoTimeout(60000);
                    outputStream = socket.getOutputStream();
                    outputStream.write(data);
                    outputStream.flush();

                    inputStream = socket.getInputStream();
                    // The reply starts with a single byte holding its length
                    byte[] bytelen = new byte[1];
                    inputStream.read(bytelen);

                    // Masking makes the prefix unsigned, so lengths run from 0 to 255; a prefix
                    // byte of -56 gives 200.
                    byte[] resultBytes = new byte[bytelen[0] & 0xFF];
                    int off = 0;
                    // read may return fewer bytes than requested, so the loop repeats until the
                    // buffer is full or the stream ends.
                    while (off < resultBytes.length) {
                        int n = inputStream.read(resultBytes, off, resultBytes.length - off);
                        if (n < 0) {
                            break;
                        }
                        off += n;
                    }
                    String result = new String(resultBytes,Charset.forName("UTF-8"));
                    Logger2.debug("result： " + result);

                    ServerResponse serverResponse = ServerResponse.parse(result);
                    // A null parse result, or any code other than 1, leaves success false.
                    if (serverResponse != null && serverResponse.resultCode == 1) {
                        success = true;
                    }
                } catch (Exception e) {
                    Logger2.logException(e);
                } finally {
                    // Streams and socket are closed before the callback runs, so the callback
                    // never sees an open connection.
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (Exception e) {
                        Logger2.logException(e);
                    }
                }
                if (callback != null) {
                    if (success) {
                        callback.onSuccess();
                    } else {
                        // On failure the original payload is handed back so the caller can keep or
                        // retry it.
                        callback.onFailure(data);
                    }
                }
            }
        });
    }


    /**
     * Synchronous: posts the bytes in one HTTP request and parses the reply, and the returned
     * boolean matches what the callback was told. The callback, if any, runs on the caller's
     * thread. Null data returns false without calling the callback.
     */
    static boolean postData(String url, byte[] data, UploadCallback callback) {
        boolean success = false;
        if (data == null) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.connect();
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();
            BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            String line;
            String source = "";
            int lines = 0;
            // Only the first five lines are kept, because the counter breaks after the fifth. Each
            // line gets CRLF added back so ServerResponse.parse can split them again.
            while ((line = input.readLine()) != null) {
                source += line + "\r\n";
                if (++lines > 4) {
                    break;
                }
            }
            input.close();
            connection.disconnect();

            ServerResponse serverResponse = ServerResponse.parse(source);
            if (serverResponse != null && serverResponse.resultCode == 1) {
                Logger2.debug("result： " + source);
                success = true;
            } else {
                // A failed reply is logged through logWithProcess rather than debug.
                Logger2.logWithProcess("result： " + source);
            }
        } catch (Exception e) {
            // Connection and I/O exceptions end here as failure; an HTTP error status also arrives
            // this way, as an IOException from getInputStream.
            Logger2.logException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        if (callback != null) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailure(data);
            }
        }
        return success;
    }


    /**
     * Asynchronously drains the cache directory while holding lock. Each pass lists the directory
     * again, and an empty or unreadable directory completes at once.
     */
    public final void uploadCachedFiles(final File file, final CompleteCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    while (true)
                    {
                        Logger2.debug("batch report");
                        File[] array = file.listFiles();
                        if ((array == null) || (array.length == 0))
                        {
                            Logger2.debug("data empty");
                            if (callback != null) {
                                callback.onComplete();
                            }
                            return;
                        }
                        int len = array.length;
                        // A directory path containing "encrypt" switches to per-file socket
                        // uploads instead of one batched post.
                        boolean encrypt = file.getAbsolutePath().contains("encrypt");
                        // Byte budget for one batch; it shrinks as files are added and doubles as
                        // the stop condition.
                        int estimatedEntitySize = 65536;

                        int bulkAmount = AppConfig.getBatchSize();
                        int flushInterval = AppConfig.getFlushIntervalSeconds();
                        ArrayList<File> newFiles = new ArrayList<>();

                        ByteBuffer byteBuffer = ByteBuffer.allocate(estimatedEntitySize);
                        int dataLen = 0;
                        int count = 0;

                        // count records how many listed files this pass has looked at, including
                        // the one that stopped it.
                        for (File ich : array) {
                            count += 1;
                            if (estimatedEntitySize <= 0) {
                                Logger2.debug("数据已经达到32K，不再追加");
                                break;
                            } else {
                                if (!ich.isFile()) {
                                    Logger2.debug("!ich.isFile()");
                                } else if (FileCache.shouldSend(ich, bulkAmount, flushInterval,
                                        len)) {
                                    // When FileCache.shouldSend returns true, the file is deleted
                                    // here without being sent.
                                    boolean delete = ich.delete();
                                    Logger2.debug(" 文件已过期: " + ich.getName() + "   ,delete :"
                                            + delete);
                                } else {
                                    byte[] data = null;
                                    try {
                                        data = FileCache.readFile(ich);
                                    } catch (IOException e) {
                                        Logger2.logException(e);
                                    }

                                    if (data == null || data.length == 0) {
                                        Logger2.debug(ich.getName() + "文件数据为空");
                                    } else if (encrypt) {
                                        // Each encrypted file goes out on its own through upload,
                                        // which only queues the work. Its callback later deletes
                                        // the file on success, or renames it on failure, from a
                                        // pool thread.
                                        upload(data, new UploadCallback() {
                                            @Override
                                            public void onSuccess() {
                                                boolean success = ich.delete();
                                                Logger2.debug("上报缓存加密数据：" + ich.getName()
                                                        + "成功，删除：" + success);
                                            }

                                            @Override
                                            public void onFailure(byte[] failedData) {
                                                FileCache.renameWithNewIndex(ich);
                                                Logger2.debug("上报缓存加密数据：" + ich.getName()
                                                        + "失败");
                                            }
                                        });
                                        // Queued socket uploads are spaced one second apart.
                                        pause(1000L);
                                    } else if (data.length <= estimatedEntitySize || dataLen == 0) {
                                        // Once a file is in, the buffer's remaining space always
                                        // equals the budget, so reallocation only happens for an
                                        // oversized first file, before anything has been written.
                                        // Example: a 100000-byte first file replaces the
                                        // 65536-byte buffer and drives the budget to -34464, so
                                        // the next iteration stops at the budget check.
                                        if (data.length > byteBuffer.remaining()) {
                                            byteBuffer = ByteBuffer.allocate(data.length);
                                        }
                                        estimatedEntitySize -= data.length;
                                        byteBuffer.put(data);
                                        dataLen += data.length;
                                        newFiles.add(ich);
                                    } else {
                                        // The file that does not fit, and every file after it, is
                                        // left for a later pass.
                                        Logger2.debug("数据已经达到32K，不再追加");
                                        break;
                                    }
                                }
                            }
                        }

                        ((Buffer) byteBuffer).rewind();
                        // Encrypted mode makes a single pass. It waits two seconds after queuing
                        // the uploads and completes without listing the directory again.
                        if (encrypt) {
                            pause(2000L);
                            if (callback != null) {
                                callback.onComplete();
                            }
                            return;
                        }

                        byte[] bytes = null;
                        // Nothing was batched, for example because every file was expired, not a
                        // regular file, or empty.
                        if (dataLen == 0) {
                            Logger2.debug("批量上报数据为空，无需上报");
                            if (callback != null) {
                                callback.onComplete();
                            }
                            return;
                        }

                        // The rewind above, called through Buffer, sets the position to 0, and
                        // dataLen equals the number of bytes written, so get copies exactly the
                        // batch.
                        bytes = new byte[dataLen];
                        byteBuffer.get(bytes);

                        // The files are joined as raw bytes and gzip-compressed in memory before
                        // posting.
                        ByteArrayOutputStream gzipBuffer = new ByteArrayOutputStream();
                        try {
                            GZIPOutputStream gzipOutStream = new GZIPOutputStream(gzipBuffer);
                            gzipOutStream.write(bytes);
                            gzipOutStream.close();

                            byte[] data = gzipBuffer.toByteArray();
                            boolean success;
                            if (data == null) {
                                Logger2.debug("获取数据为null");
                                success = false;
                            } else {
                                Logger2.debug("批量上报数据条数：" + newFiles.size()
                                        + "  原始数据大小：" + bytes.length + "  压缩后数据大小："
                                        + data.length);
                                // No callback is passed; the result is handled below from the
                                // return value.
                                success = postData(baseUrl + "/bulk/v2/", data, null);
                            }

                            // On success each batched file is deleted; on a failed post each is
                            // renamed instead. An IOException while compressing skips both and
                            // leaves the files as they were.
                            if (success) {
                                Logger2.debug("批量上报成功");
                                for (Iterator iterator1 = newFiles.iterator(); iterator1.hasNext(); ) {
                                    File file1 = (File) iterator1.next();
                                    boolean deleteedSuccess = file1.delete();
                                    if (!deleteedSuccess) {
                                        Logger2.debug("删除数据失败" + file1.getName());
                                    }
                                }
                            } else {
                                Logger2.debug("批量上报失败");
                                for (Iterator iterator2 = newFiles.iterator(); iterator2.hasNext(); ) {
                                    File file2 = (File) iterator2.next();
                                    FileCache.renameWithNewIndex(file2);
                                }
                            }
                            gzipBuffer.close();
                        } catch (IOException e) {
                            Logger2.logException(e);
                        }

                        pause(1000L);
                        // If the pass stopped early, some files were never visited, so the loop
                        // lists the directory again. Example: with files of 40000, 30000 and 10000
                        // bytes, the second exceeds the remaining 25536 and breaks at count 2; 3 -
                        // 2 = 1 starts another pass.
                        if (len - count > 0) {
                            Logger2.debug("Recursive");
                        } else {
                            if (callback != null) {
                                callback.onComplete();
                            }
                            return;
                        }
                    }
                }
            }
        });
    }


    /**
     * Sleeps the current thread; an interrupt is logged and swallowed so the caller carries on.
     */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
            return;
        } catch (InterruptedException e) {
            Logger2.logException(e);
        }
    }

    /**
     * Runnable that sends one payload through postData to the "/c/v2/" path of the manager's base
     * URL; the callback gets the result on whichever thread runs it.
     */
    static final class PostTask implements Runnable {
        final ReportManager manager;
        final byte[] data;
        final UploadCallback callback;

        PostTask(ReportManager connectionFactory, byte[] data, UploadCallback callback) {
            this.manager = connectionFactory;
            this.data = data;
            this.callback = callback;
        }

        @Override
        public final void run() {
            ReportManager.postData(manager.baseUrl + "/c/v2/", data, callback);
        }
    }
}
