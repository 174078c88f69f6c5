/*
 * A mutable bean with a setter for every field. NotificationDao stores it and rebuilds it column
 * by column, and OperationDao.insert stamps it with its operation's message id.
 */
package com.obtatec.cloud.gpe.core.data.model;

/**
 * One notification of an operation. The store keys it by its operation's message id.
 */
public class Notification {

	/**
	 * Null until set; NotificationDao uses it as the key column of the row.
	 */
	private String messageId;

	private String appId;

	private String title;

	private String content;

	private String icon;

	private long thresholdTime;

	/**
	 * Stored as-is in the priority column; no range is checked anywhere here.
	 */
	private int priority;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String value) {
		messageId = value;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String value) {
		appId = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		title = value;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String value) {
		content = value;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String value) {
		icon = value;
	}

	public long getThresholdTime() {
		return thresholdTime;
	}

	public void setThresholdTime(long value) {
		thresholdTime = value;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int value) {
		priority = value;
	}

	@Override
	public String toString() {
		// Leaves out messageId, so notifications of different operations can print alike.
		return "Notification: " + appId + ", " + title + ", " + content + ", " + icon + ", "
				+ thresholdTime + ", " + priority;
	}

}
