/*
 * Contract for downloading a list of typed items from a base URL, with cancellation.
 */
package me.garbevo.money.download;

import java.util.List;

public interface ResDownloader<T> {
    void download(String url, List<T> list, DownloadCallback<T> callback);

    void cancel();
}
