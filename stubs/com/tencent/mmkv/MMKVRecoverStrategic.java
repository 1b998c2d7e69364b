// Stand-in for Tencent MMKV's answer to a damaged store: drop or recover its data.
package com.tencent.mmkv;

public enum MMKVRecoverStrategic {
    OnErrorDiscard,
    OnErrorRecover
}
