package com.cmcm.cmgame.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.cmgame.log.LogDispatcher;

import java.util.List;

/**
 * Reports which game was opened from where. The module's analytics are not started in this app
 * (SdkInitializer.initSdk has no caller), so the reports go to the module's log.
 */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void reportGame(String gameId, List<String> tags, String source, String tab, String template, int position, int subPosition) {
        LogDispatcher.info("gamesdk_report", "game " + gameId + " tags " + tags + " source " + source + " tab " + tab
                + " template " + template + " position " + position + "/" + subPosition);
    }

    /**
     * Where a game was opened from; handed to the game page with its intent.
     */
    public static class ReportEvent implements Parcelable {
        public String source;
        public String tab;
        public String template;
        public int position;
        public int subPosition;

        public ReportEvent(String source, String tab, String template, int position, int subPosition) {
            this.source = source;
            this.tab = tab;
            this.template = template;
            this.position = position;
            this.subPosition = subPosition;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(source);
            dest.writeString(tab);
            dest.writeString(template);
            dest.writeInt(position);
            dest.writeInt(subPosition);
        }

        public static final Creator<ReportEvent> CREATOR = new Creator<ReportEvent>() {
            @Override
            public ReportEvent createFromParcel(Parcel in) {
                return new ReportEvent(in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt());
            }

            @Override
            public ReportEvent[] newArray(int size) {
                return new ReportEvent[size];
            }
        };
    }
}
