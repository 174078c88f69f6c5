/*
 * Mutable holder for one parsed operation: its app id, action name and type, timing, flags and the
 * notifications to show. Free-form string extras sit in a key map, where OperationParser fills
 * "data1" to "data3" according to the action type. toString prints every field plus those three
 * keys for logging.
 */
package com.obtatec.cloud.gpe.core.data.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OperationData {

	private long timestamp;

	private int type;

	private String extra;

	private String content;

	/**
	 * Set and returned by reference, not copied, and toString expects each element to be a
	 * Notification.
	 */
	private List notifications;

	private boolean needsUpload;

	private String appId;

	private long duration;

	private boolean finished;

	private int priority;

	private int actionType;

	private String actionName;

	private int retries;

	/**
	 * String extras keyed by name; getData returns null for a key never put.
	 */
	private Map data;

	public OperationData() {
		data = new HashMap();
	}

	/**
	 * putData accepts only String values, so this cast holds for every entry added through it.
	 */
	public String getData(String key) {
		return (String) data.get(key);
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setType(int value) {
		type = value;
	}

	public void setTimestamp(long value) {
		timestamp = value;
	}

	public void setContent(String value) {
		content = value;
	}

	public void putData(String key, String value) {
		data.put(key, value);
	}

	public void setNotifications(List value) {
		notifications = value;
	}

	public void setNeedsUpload(boolean value) {
		needsUpload = value;
	}

	public int getType() {
		return type;
	}

	public void setPriority(int value) {
		priority = value;
	}

	public void setDuration(long value) {
		duration = value;
	}

	public void setAppId(String value) {
		appId = value;
	}

	public void setFinished(boolean value) {
		finished = value;
	}

	public int getPriority() {
		return priority;
	}

	public void setRetries(int value) {
		retries = value;
	}

	public void setActionName(String value) {
		actionName = value;
	}

	public void setActionType(int value) {
		actionType = value;
	}

	public void setExtra(String value) {
		extra = value;
	}

	public boolean isNeedsUpload() {
		return needsUpload;
	}

	public int getRetries() {
		return retries;
	}

	public String getContent() {
		return content;
	}

	public long getDuration() {
		return duration;
	}

	public String getAppId() {
		return appId;
	}

	public int getActionType() {
		return actionType;
	}

	public String getActionName() {
		return actionName;
	}

	public String getExtra() {
		return extra;
	}

	public boolean isFinished() {
		return finished;
	}

	public List getNotifications() {
		return notifications;
	}

	/**
	 * Builds one comma-separated line in field order. Any notifications follow as " [..]" groups
	 * after a trailing ", ".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("OperationData: ");
		sb.append(appId);
		sb.append(", ");
		// Duration and timestamp are printed in base 2, so a duration of 5 appears as "101" and 0
		// as "0".
		sb.append(Long.toBinaryString(duration));
		sb.append(", ");
		sb.append(Long.toBinaryString(timestamp));
		sb.append(", ");
		sb.append(type);
		sb.append(", ");
		sb.append(priority);
		sb.append(", ");
		sb.append(retries);
		sb.append(", ");
		sb.append(content);
		sb.append(", ");
		sb.append(actionType);
		sb.append(", ");
		sb.append(actionName);
		sb.append(", ");
		sb.append(extra);
		sb.append(", ");
		sb.append(finished);

		sb.append(", ");
		// Absent keys print as "null", for example for action type 0, which stores no data.
		sb.append(getData("data1"));
		sb.append(", ");
		sb.append(getData("data2"));
		sb.append(", ");
		sb.append(getData("data3"));
		sb.append(", ");

		// Every element must be a Notification, or the cast throws ClassCastException.
		if (notifications != null) {
			
			for (Iterator i = notifications.iterator(); i.hasNext();) {

				Notification n = (Notification) i.next();

				sb.append(" [");
				sb.append(n.toString());
				sb.append("]");

			}

		}

		return sb.toString();
	}

}
