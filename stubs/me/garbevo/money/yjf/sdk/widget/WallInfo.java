// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// one offer of the wall, handed between its screens.
package me.garbevo.money.yjf.sdk.widget;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import me.garbevo.money.yjf.sdk.download.DownloadInfo;

public class WallInfo implements Parcelable {
    public Integer id = 0;
    public int step;
    public int isDp;
    public long strategyId;
    public long strategyDetailId;
    public int delay_time;
    public String score_msg;
    public String packageName;
    public int page_type;
    public int bannerTag;
    public String ad_url;
    public int ad_type;
    public int state;
    public String title;
    public int resourceSize;
    public DownloadInfo downloadInfo;
    public List<TaskInfo> tasksInfo;

    public WallInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(step);
        out.writeInt(delay_time);
        out.writeInt(page_type);
        out.writeInt(ad_type);
        out.writeInt(state);
        out.writeString(score_msg);
        out.writeString(packageName);
        out.writeString(ad_url);
        out.writeString(title);
    }

    public static final Creator<WallInfo> CREATOR = new Creator<WallInfo>() {
        @Override
        public WallInfo createFromParcel(Parcel in) {
            WallInfo info = new WallInfo();
            info.id = in.readInt();
            info.step = in.readInt();
            info.delay_time = in.readInt();
            info.page_type = in.readInt();
            info.ad_type = in.readInt();
            info.state = in.readInt();
            info.score_msg = in.readString();
            info.packageName = in.readString();
            info.ad_url = in.readString();
            info.title = in.readString();
            return info;
        }

        @Override
        public WallInfo[] newArray(int size) {
            return new WallInfo[size];
        }
    };
}
