package mivevan.android.poplayer;

/**
 * 事件上报的接口
 */
public interface OnPoplayerEvent {

    //下层发送上来的什么事情
    void onPoplayerEvent(String command, String param);
}
