package mivevan.android.jsbridge;

//用于异步调用统一返回内容的接口
public interface JsCallback {
    //返回内容
    void onResult(String data);
}
