/*
 * Holds the six string fields of one push message, filled either through the constructor or by
 * parse, which copies them from intent extras.
 */
package com.taobao.trip.push;

import android.content.Intent;

public class AgooMessage {
	private String message;
	private String msgId;
	private String taskid;
	private String notify;
	/**
	 * Exposed through getMsgSource and setMsgSource, and filled from the "message_source" extra by
	 * parse.
	 */
	private String source;
	private String type;

	public AgooMessage(String message, String msgId, String taskid,
			String notify, String msgSource, String type) {
		super();
		this.message = message;
		this.msgId = msgId;
		this.taskid = taskid;
		this.notify = notify;
		this.source = msgSource;
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getNotify() {
		return notify;
	}

	public void setNotify(String notify) {
		this.notify = notify;
	}

	public String getMsgSource() {
		return source;
	}

	public void setMsgSource(String msgSource) {
		this.source = msgSource;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Reads each field from its own extra key; for example, "body" becomes the message and
	 * "task_id" the task id. Any absent extra leaves that field null rather than failing.
	 */
	public static AgooMessage parse(Intent intent) {
		String body = intent.getStringExtra("body");
		String id = intent.getStringExtra("id");
		String taskid = intent.getStringExtra("task_id");
		String notify = intent.getStringExtra("notify");
		String msgSource = intent.getStringExtra("message_source");
		String type = intent.getStringExtra("type");
		AgooMessage msg = new AgooMessage(body, id, taskid, notify, msgSource,
				type);
		return msg;
	}
}
