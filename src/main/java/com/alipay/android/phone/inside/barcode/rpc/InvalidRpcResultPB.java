/*
 * Models an invalid RPC outcome as a wire-protobuf message with a success flag, result code and
 * result message on tags 1 to 3. fillTagValue sets one field per tag. equals and hashCode cover
 * all three fields, and the hash is cached in the inherited hashCode field.
 */
package com.alipay.android.phone.inside.barcode.rpc;

import com.alipay.android.phone.inside.protobuf.wire.Message;
import com.alipay.android.phone.inside.protobuf.wire.ProtoField;

/**
 * 无效Rpc结果。
 */
public final class InvalidRpcResultPB extends Message {

    public static final Boolean DEFAULT_SUCCESS = Boolean.valueOf(false);

    public static final String DEFAULT_RESULTCODE = "";

    public static final String DEFAULT_RESULTMSG = "";

    public static final int TAG_SUCCESS = 1;

    public static final int TAG_RESULTCODE = 2;

    public static final int TAG_RESULTMSG = 3;

    @ProtoField(tag = TAG_SUCCESS, type = Datatype.BOOL)
    public Boolean success;

    @ProtoField(tag = TAG_RESULTCODE, type = Datatype.STRING)
    public String resultCode;

    @ProtoField(tag = TAG_RESULTMSG, type = Datatype.STRING)
    public String resultMsg;

    public InvalidRpcResultPB() {

    }

    /**
     * Returns early on a null source, leaving every field null; otherwise it copies each field
     * reference after the base copy.
     */
    public InvalidRpcResultPB(InvalidRpcResultPB message) {
        super(message);
        if (message == null) {
            return;
        }
        this.success = message.success;
        this.resultCode = message.resultCode;
        this.resultMsg = message.resultMsg;
    }

    /**
     * A tag other than 1, 2 or 3 falls through every branch and leaves the object unchanged.
     * Returns this for chaining.
     */
    public final InvalidRpcResultPB fillTagValue(int tag, Object value) {
        if (tag == TAG_SUCCESS) {
            this.success = (Boolean) value;
        } else if (tag == TAG_RESULTCODE) {
            this.resultCode = (String) value;
        } else if (tag == TAG_RESULTMSG) {
            this.resultMsg = (String) value;
        }
        return this;
    }

    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof InvalidRpcResultPB)) {
            return false;
        }
        InvalidRpcResultPB other = (InvalidRpcResultPB) object;
        return equals(this.success, other.success) && equals(this.resultCode, other.resultCode) && equals(this.resultMsg, other.resultMsg);
    }

    public final int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // The hash is success*37*37 + resultCode*37 + resultMsg, with null counting as 0;
        // success=false alone gives 1237*1369 = 1693453. A zero result is never taken as cached,
        // so it is computed again on each call.
        int result2 = (this.success != null ? this.success.hashCode() : 0) * 37;
        int result3 = (result2 + (this.resultCode != null ? this.resultCode.hashCode() : 0)) * 37;
        int result4 = result3 + (this.resultMsg != null ? this.resultMsg.hashCode() : 0);
        this.hashCode = result4;
        return result4;
    }
}
