// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// what an offer download is.
package me.garbevo.money.yjf.sdk.download;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    public int id;
    public String url;
    public String fileName;
    public String title;
    public String savePath;
    public long totalSize;
}
