package mivevan.android.badge;

/**
 * One red-dot node: its id, the unread count, how it shows (STYLE_NUMBER: a number bubble,
 * STYLE_POINT: a plain dot) and extra data from the server.
 */
public class NodeItem {
    /**
     * STYLE_NUMBER is 0, so a node whose style the server leaves out shows as a number.
     */
    public static final int STYLE_NUMBER = 0;
    public static final int STYLE_POINT = 1;

    private String nodeId;
    private int count;
    private int style;
    private String ext;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
