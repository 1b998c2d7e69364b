// Stand-in for the WindVane SDK's TBUploadService (android.taobao.windvane.extra.jsbridge): the
// upload service for photos the camera plugin takes. The camera is not rebuilt (see WVCamera), so
// nothing is ever handed to it; the app only registers the class.
package android.taobao.windvane.extra.jsbridge;

public class TBUploadService {
}
