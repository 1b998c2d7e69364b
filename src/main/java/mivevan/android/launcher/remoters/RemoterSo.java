/*
 * Declares a native library fetched at run time as a RemoteObject. The SoInfo annotation gives one
 * entry per ABI, each with a checksum and download location. Here all three ABIs share the same
 * archive and checksum, so each receives identical content.
 */
package mivevan.android.launcher.remoters;

import com.zenvelix.android.so.Abi;
import com.zenvelix.android.so.Remoter;
import com.zenvelix.android.so.SoInfo;
import com.zenvelix.android.so.fremoter.RemoteObject;

public class RemoterSo implements Remoter {

    @SoInfo(name = "usercenter_passenger_add.zip",
            arm64_v8a = @Abi(md5 = "935744a11efed78fa93530f12be59509", url = "https://gw.alipayobjects.com/os/bmw-prod/dc8bb5a5-7075-42e8-a0f7-386bda8ccc0e.zip"),
            armeabi_v7a = @Abi(md5 = "935744a11efed78fa93530f12be59509", url = "https://gw.alipayobjects.com/os/bmw-prod/dc8bb5a5-7075-42e8-a0f7-386bda8ccc0e.zip"),
            armeabi = @Abi(md5 = "935744a11efed78fa93530f12be59509", url = "https://gw.alipayobjects.com/os/bmw-prod/dc8bb5a5-7075-42e8-a0f7-386bda8ccc0e.zip"))
    public static RemoteObject libAliNNPython;
}
