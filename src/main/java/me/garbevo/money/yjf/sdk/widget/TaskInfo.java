/*
 * Carries one task's state between Android components as a Parcelable. writeToParcel writes ten
 * fields in a fixed order, and CREATOR reads them back in that same order into a new instance.
 */
package me.garbevo.money.yjf.sdk.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务
 */
public class TaskInfo implements Parcelable{
	public int id;
	public int signDay;
	public int signDelay;
	public int isFinish;
	public int canDo;
	public String taskDesc;
	public int taskScore;
	public int step;
	public int taskType; 
	public String startTaskTime;
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// createFromParcel must read in exactly this order. Adding or moving a field here without
		// the same change there shifts every later value.
		parcel.writeInt(id);
		parcel.writeInt(signDay);
		parcel.writeInt(signDelay);
		parcel.writeInt(isFinish);
		parcel.writeInt(canDo);
		parcel.writeString(taskDesc);
		parcel.writeInt(taskScore);
		parcel.writeInt(step);
		parcel.writeInt(taskType);
		parcel.writeString(startTaskTime);
	}
	
	/**
	 * Android finds this creator by the field name CREATOR, so the name must stay as it is.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator<TaskInfo>() {
		@Override
		public TaskInfo createFromParcel(Parcel parcel) {
			TaskInfo info = new TaskInfo();
			info.id = parcel.readInt();
			info.signDay = parcel.readInt();
			info.signDelay = parcel.readInt();
			info.isFinish = parcel.readInt();
			info.canDo = parcel.readInt();
			info.taskDesc = parcel.readString();
			info.taskScore = parcel.readInt();
			info.step = parcel.readInt();
			info.taskType = parcel.readInt();
			info.startTaskTime = parcel.readString();
			return info;
		}

		@Override
		public TaskInfo[] newArray(int size) {
			return new TaskInfo[size];
		}
	};

}
