/*
 * Lazily created singleton that registers with one push vendor and holds the callbacks the push
 * code reads back. register stores the callback, then walks the vendor registers and starts only
 * the first whose support check passes. If none passes, nothing is registered.
 */
package com.zenvelix.xpush;

import com.zenvelix.xpush.channel.Register;
import com.zenvelix.xpush.channel.huawei.HuaweiAgooRegister;
import com.zenvelix.xpush.channel.oppo.OppoAgooRegister;
import com.zenvelix.xpush.channel.vivo.VivoAgooRegister;
import com.zenvelix.xpush.channel.xiaomi.XiaomiAgooRegister;

import java.util.Arrays;
import java.util.List;

public class PushManager {

    private static final String TAG = "PushManager";

    private RegisterCallback registerCallback;
    private PushCallback pushCallback;
    /**
     * The array order sets the priority: Xiaomi, then Huawei, Oppo and Vivo. Arrays.asList returns
     * a fixed-size list backed by this shared array.
     */
    private static Register[] agooRegisters = new Register[]{new XiaomiAgooRegister(), new HuaweiAgooRegister(), new OppoAgooRegister(), new VivoAgooRegister()};
    private List<Register> registers = Arrays.asList(agooRegisters);
    public static final String WCTRL_NAME_SPACE_PUSH = "wctrl_alitrip_android_push";

    public static final String PUSH_DOWNGRADE = "push_downgrade";

    /**
     * Holder idiom: the JVM builds the instance once, on the first getInstance call.
     */
    private static class Holder {
        private static PushManager pushManager = new PushManager();
    }

    public static PushManager getInstance() {

        return Holder.pushManager;
    }

    public void setPushCallback(PushCallback pushCallback) {
        this.pushCallback = pushCallback;
    }

    public void register(RegisterCallback registerCallback) {
        // Stored before any vendor call, and a later call replaces the previous callback.
        this.registerCallback = registerCallback;
        for (Register register : registers) {
            if (register.support()) {
                register.register();
                break;
            }
        }
    }

    public RegisterCallback getRegisterCallback() {
        return registerCallback;
    }


    public PushCallback getPushCallback() {
        return pushCallback;
    }

    /**
     * Receives the channel together with its registration id.
     */
    public interface RegisterCallback {
        void callback(Channel channel, String regId);
    }

}
