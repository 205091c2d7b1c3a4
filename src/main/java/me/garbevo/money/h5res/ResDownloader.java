/*
 * Starts a batch download from a base URL, or cancels one.
 */
package me.garbevo.money.h5res;

import java.util.List;

public interface ResDownloader<T> {

    void download(String baseUrl, List<T> resUri, DownloadListener2 listener);

    void cancel();
}
