// Stand-in for the Taobao AV SDK's panorama hit-test request type (no member is called by the app).
package com.taobao.taobaoavsdk;

public class HitTestRequest {
}
