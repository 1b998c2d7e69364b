/*
 * Holds the fields of one Agoo push delivery read from an intent's string extras; parse builds it,
 * and the push channel and click activity read the message body and id from it.
 */
package mivevan.android.push;

import android.content.Intent;

/**
 * Plain mutable holder with no checks on its fields, so any getter can return null.
 */
public class AgooMessage {

    private String message;
    private String msgId;
    private String taskid;
    private String notify;
    private String source;
    private String type;


    public AgooMessage(String message, String msgId, String taskid, String notify, String source, String type) {
        this.message = message;
        this.msgId = msgId;
        this.taskid = taskid;
        this.notify = notify;
        this.source = source;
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

    /**
     * getMsgSource and setMsgSource reach the field named source.
     */
    public String getMsgSource() {
        return source;
    }

    public void setMsgSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Maps the extras body, id, task_id, notify, message_source and type onto the fields in that
     * order; a missing extra becomes null rather than an error. The intent must be non-null.
     */
    public static AgooMessage parse(Intent intent) {
        String message = intent.getStringExtra("body");
        String id = intent.getStringExtra("id");
        String taskId = intent.getStringExtra("task_id");
        String notify = intent.getStringExtra("notify");
        String source = intent.getStringExtra("message_source");
        String type = intent.getStringExtra("type");
        AgooMessage agooMessage = new AgooMessage(message, id, taskId, notify, source, type);
        return agooMessage;
    }
}
