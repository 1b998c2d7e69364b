/*
 * Holds the reply to a server-time request as a wire-protobuf message: a success flag, result
 * code, message and server-time string, each bound to a numeric field tag. fillTagValue sets one
 * field per tag. equals and hashCode both cover all four fields, and the hash is cached in the
 * inherited hashCode field.
 */
package com.alipay.android.phone.inside.barcode.rpc;

import com.alipay.android.phone.inside.protobuf.wire.Message;
import com.alipay.android.phone.inside.protobuf.wire.ProtoField;

public final class GetServerTimeResPB extends Message {
    public static final String DEFAULT_MESSAGE = "";
    public static final String DEFAULT_RESULTCODE = "";
    public static final Boolean DEFAULT_SUCCESS = Boolean.valueOf(false);
    public static final String DEFAULT_SERVERTIME = "";
    /**
     * Tag numbers are the wire field numbers named in the ProtoField annotations below, so
     * changing one makes previously encoded data land in different fields.
     */
    public static final int TAG_MESSAGE = 3;
    public static final int TAG_RESULTCODE = 2;
    public static final int TAG_SUCCESS = 1;
    public static final int TAG_SERVERTIME = 4;
    @ProtoField(tag = TAG_RESULTCODE, type = Datatype.STRING)
    public String resultCode;
    @ProtoField(tag = TAG_SUCCESS, type = Datatype.BOOL)
    public Boolean success;
    @ProtoField(tag = TAG_MESSAGE, type = Datatype.STRING)
    public String message;
    @ProtoField(tag = TAG_SERVERTIME, type = Datatype.STRING)
    public String serverTime;

    public GetServerTimeResPB() {
        
    }

    /**
     * Runs the base copy first, then copies each field reference; a null source leaves all four
     * fields null.
     */
    public GetServerTimeResPB(GetServerTimeResPB message) {
        super(message);
        if (message != null) {
            this.success = message.success;
            this.resultCode = message.resultCode;
            this.message = message.message;
            this.serverTime = message.serverTime;
        }
    }

    /**
     * Tags other than 1 to 4 match no case and leave the object unchanged. A value of the wrong
     * type for a known tag fails with ClassCastException. Returns this for chaining.
     */
    public final GetServerTimeResPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_SUCCESS:
                this.success = (Boolean) value;
                break;
            case TAG_RESULTCODE:
                this.resultCode = (String) value;
                break;
            case TAG_MESSAGE:
                this.message = (String) value;
                break;
            case TAG_SERVERTIME:
                this.serverTime = (String) value;
                break;
        }
        return this;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GetServerTimeResPB)) {
            return false;
        }
        GetServerTimeResPB test = (GetServerTimeResPB) obj;
        return equals(this.success, test.success) && equals(this.resultCode, test.resultCode) && equals(this.message, test.message) && equals(this.serverTime, test.serverTime);
    }

    @Override
    public final int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            // Folds success, resultCode, message and serverTime with multiplier 37, counting null
            // as 0: success=false (hash 1237) with the rest null gives 1237*37*37*37 = 62657761. A
            // result of 0, as when all fields are null, is recomputed on every call because 0
            // marks the hash as not yet cached.
            result = (((((((this.success != null ? this.success.hashCode() : 0) * 37) + (this.resultCode != null ? this.resultCode.hashCode() : 0)) * 37) + (this.message != null ? this.message.hashCode() : 0)) * 37) + (this.serverTime != null ? this.serverTime.hashCode() : 0));
            this.hashCode = result;
        }
        return result;
    }
}
