/*
 * Describes one inspectable session (id, URL, title, type, status and inspector set) and reports
 * changes to Inspector. Each setter returns early when the value is unchanged, using
 * TextUtils.equals so that null equals null; otherwise it calls Inspector.updateSessionInfo.
 * Events and closing go through Inspector by session id, and garbage collection also closes the
 * session.
 */
package com.taobao.android.riverlogger.inspector;

import android.text.TextUtils;

import java.util.Set;

import org.json.JSONObject;

public class InspectorSession {
    private final String _sessionId;
    private String _status = null;
    private String _url;
    private String _title;
    /**
     * Null until setInspectors is called.
     */
    private Set<String> _inspectors;
    private String _type;

    /**
     * Values are stored directly without calling Inspector.updateSessionInfo; the title stays null
     * until setTitle.
     */
    public InspectorSession(String sessionId, String url, String type) {
        _sessionId = sessionId;
        _url = url;
        // A null type becomes "page" here, though setType can still store null later.
        if (type == null) {
            _type = "page";
        } else {
            _type = type;
        }
    }

    public String getSessionId() {
        return _sessionId;
    }

    Set<String> getInspectors() {
        return _inspectors;
    }

    void setInspectors(Set<String> inspectors) {
        this._inspectors = inspectors;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        if (TextUtils.equals(title, _title))
            return;

        this._title = title;
        Inspector.updateSessionInfo(this);
    }

    public String getURL() {
        return _url;
    }

    public void setURL(String url) {
        if (TextUtils.equals(url, _url))
            return;

        _url = url;
        Inspector.updateSessionInfo(this);
    }

    public String getType() {
        return _type;
    }

    public void setType(String type) {
        if (TextUtils.equals(type, _type))
            return;

        _type = type;
        Inspector.updateSessionInfo(this);
    }

    public String getStatus() {
        return _status;
    }

    public void setStatus(String status) {
        if (TextUtils.equals(status, _status))
            return;

        _status = status;
        Inspector.updateSessionInfo(this);
    }

    public void emitEvent(String event, JSONObject params) {
        Inspector.emitEvent(event, params, _sessionId);
    }

    public void close() {
        Inspector.closeSession(_sessionId, null);
    }

    public void close(String bodyString) {
        Inspector.closeSession(_sessionId, bodyString);
    }

    @Override
    protected void finalize() throws Throwable {
        // Runs even after close(), so Inspector.closeSession can receive the same id twice.
        Inspector.closeSession(_sessionId, null);
        super.finalize();
    }
}
