/*
 * Holds a push notice parsed from a message's extra JSON, with static checks on its "yyyy-MM-dd
 * HH:mm" time strings. The receiver uses isDateValid before storing a notice, while isNotice tells
 * whether the current time lies inside a notice's window.
 */
package me.garbevo.money.push;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PushNotice {
	/**
	 * Only notices with type 0 are stored by the receiver.
	 */
	private int type;
	private String title;
	private String content;
	private String startTime;
	private String endTime;
	private int priority;

	/**
	 * 是否为有效时间格式
	 */
	public static boolean isDateValid(String time){
		if (time == null) {
			return false;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			// DateFormat.parse(String) reads from the start of the text and need not consume all
			// of it, so trailing characters after the minutes still count as valid.
			simpleDateFormat.parse(time);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
	
	/**
	 * 是否为一条有效通知
	 */
	public static boolean isNotice(PushNotice notic) {
		if (notic == null) {
			return false;
		}
		// A null notice, a missing time or an unparseable time gives false. Times are read in the
		// device's default time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date start;
		Date end;
		if (notic.getStartTime() == null || notic.getEndTime() == null) {
			return false;
		}
		try {
			start = simpleDateFormat.parse(notic.getStartTime());
			end = simpleDateFormat.parse(notic.getEndTime());
			if (start == null || end == null) {
				return false;
			}

		} catch (ParseException e) {
			return false;
		}

		Date current = new Date(System.currentTimeMillis());
		// Both comparisons are strict, so a current time exactly equal to the start or the end
		// gives false.
		if (current.after(start) && current.before(end)) {
			return true;
		}

		return false;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getContent() {
		return content;
	}

	public int getPriority() {
		return priority;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getTitle() {
		return title;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	
}
