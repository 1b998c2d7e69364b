/*
 * Describes one ticket of a train order: passenger, seat, price, refund, reschedule and
 * station-change state with its tip texts, and the segment it belongs to. It can travel two ways,
 * through Java serialization and through an Android Parcel. On the Parcel path, writeToParcel
 * writes every instance field, and the protected Parcel constructor, called by CREATOR, reads them
 * back in the same order. Those two methods share an implicit layout, so any field that is added,
 * removed or retyped must change in both at the same position, or later reads pick up the wrong
 * values.
 */
package com.taobao.trip.commonbusiness.train.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SubOrder implements Serializable, Parcelable {

    /**
     * Governs Java serialization only; the Parcel layout is independent of it and is kept by
     * matching the order of writes and reads.
     */
    private static final long serialVersionUID = -5_416_364_924_748_744_825L;
    /**
     * The string fields from seatTag to passengerType start as empty strings, so a freshly built
     * object never returns null for them; the other fields start as null, 0 or false. A Parcel
     * round trip can still yield null for these fields if null was set before writing, because
     * writeString and readString carry null through.
     */
    public String seatTag = "";
    public String isDepart = "";
    public String subOrderId = "";
    public String coachAndSeat = "";
    public String ticketPrice = "";
    public String seatType = "";
    public String passengerName = "";
    public String certType = "";
    public String certNum = "";
    public String seatDesc = "";
    public String refundStatus = "";
    public String refundDesc = "";
    public String passengerType = "";
    public String rescheduleApplyId;
    public boolean hasInsurance;
    public String passengerId;


    public String segmentId;
    public int segmentIndex;

    public int lastApplyType;
    /**
     * Crosses the Parcel as a Java-serialized object, not as a Parcelable, so its class and
     * everything it holds must be serializable.
     */
    public HistoryTrainOrderDetail.ReturnTicketApplyVO returnTicketApplyVO;

    /**
     * Leaves every field at its declared default; the Parcel constructor is the other way to build
     * an instance.
     */
    public SubOrder(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them: two ints, then four tip
     * strings, then seatTag, lastApplyType and so on, ending with seatTip. Parcel values carry no
     * names, so a mismatch shifts every later value into the wrong field or type.
     */
    protected SubOrder(Parcel in) {
        showCantRefundTip = in.readInt();
        showCantChangeTip = in.readInt();
        cantRefundTip1 = in.readString();
        cantRefundTip2 = in.readString();
        cantChangeTip1 = in.readString();
        cantChangeTip2 = in.readString();
        seatTag = in.readString();
        lastApplyType = in.readInt();
        isDepart = in.readString();
        discountFee = in.readString();
        hasDiscount = in.readString();
        // Each boolean travels as one byte; any non-zero byte reads back as true, which matches
        // the 1 or 0 that writeToParcel writes.
        canRefundV1 = in.readByte() != 0;
        canRefund = in.readByte() != 0;
        canReschedule = in.readByte() != 0;
        canChangeArriveStation = in.readByte() != 0;
        status = in.readInt();
        statusDesc = in.readString();
        // readSerializable rebuilds the object with Java deserialization. The cast holds because
        // this slot is written from returnTicketApplyVO, and a null that was written reads back as
        // null.
        returnTicketApplyVO = (HistoryTrainOrderDetail.ReturnTicketApplyVO) in.readSerializable();
        subOrderId = in.readString();
        coachAndSeat = in.readString();
        ticketPrice = in.readString();
        seatType = in.readString();
        passengerName = in.readString();
        certType = in.readString();
        certNum = in.readString();
        seatDesc = in.readString();
        refundStatus = in.readString();
        refundDesc = in.readString();
        passengerType = in.readString();
        rescheduleApplyId = in.readString();
        hasInsurance = in.readByte() != 0;
        changeDepartStation = in.readString();
        changeArriveStation = in.readString();
        changeTrainNo = in.readString();
        changeArriveTime = in.readString();
        segmentIndex = in.readInt();
        segmentId = in.readString();
        passengerId = in.readString();
        seatTip = in.readString();

    }

    /**
     * Android looks up this public static field named CREATOR to rebuild SubOrder objects from a
     * Parcel. createFromParcel delegates to the Parcel constructor, and newArray returns an array
     * of the requested size filled with nulls.
     */
    public static final Creator<SubOrder> CREATOR = new Creator<SubOrder>() {
        @Override
        public SubOrder createFromParcel(Parcel in) {
            return new SubOrder(in);
        }

        @Override
        public SubOrder[] newArray(int size) {
            return new SubOrder[size];
        }
    };

    public String getSubOrderId() {
        return subOrderId;
    }

    public void setSubOrderId(String subOrderId) {
        this.subOrderId = subOrderId;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getCertNum() {
        return certNum;
    }

    public void setCertNum(String certNum) {
        this.certNum = certNum;
    }

    public String getSeatDesc() {
        return seatDesc;
    }

    public void setSeatDesc(String seatDesc) {
        this.seatDesc = seatDesc;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getRefundDesc() {
        return refundDesc;
    }

    public void setRefundDesc(String refundDesc) {
        this.refundDesc = refundDesc;
    }

    public boolean isHasInsurance() {
        return hasInsurance;
    }

    public void setHasInsurance(boolean hasInsurance) {
        this.hasInsurance = hasInsurance;
    }

    public String getPassengerType() {
        return passengerType;
    }

    public void setPassengerType(String passengerType) {
        this.passengerType = passengerType;
    }

    public boolean isCanRefundV1() {
        return canRefundV1;
    }

    public void setCanRefundV1(boolean canRefundV1) {
        this.canRefundV1 = canRefundV1;
    }

    public boolean isCanReschedule() {
        return canReschedule;
    }

    public void setCanReschedule(boolean canReschedule) {
        this.canReschedule = canReschedule;
    }



    public boolean isCanChangeArriveStation() {
        return canChangeArriveStation;
    }

    public void setCanChangeArriveStation(boolean canChangeArriveStation) {
        this.canChangeArriveStation = canChangeArriveStation;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public HistoryTrainOrderDetail.ReturnTicketApplyVO getReturnTicketApplyVO() {
        return returnTicketApplyVO;
    }

    public void setReturnTicketApplyVO(HistoryTrainOrderDetail.ReturnTicketApplyVO returnTicketApplyVO) {
        this.returnTicketApplyVO = returnTicketApplyVO;
    }

    public String getRescheduleApplyId() {
        return rescheduleApplyId;
    }

    public void setRescheduleApplyId(String rescheduleApplyId) {
        this.rescheduleApplyId = rescheduleApplyId;
    }

    public String discountFee;

    public String getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(String discountFee) {
        this.discountFee = discountFee;
    }

    public String hasDiscount;

    public String getHasDiscount() {
        return hasDiscount;
    }

    public void setHasDiscount(String hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public String getSeatTag() {
        return seatTag;
    }

    public void setSeatTag(String seatTag) {
        this.seatTag = seatTag;
    }

    public String getCoachAndSeat() {
        return coachAndSeat;
    }

    public void setCoachAndSeat(String coachAndSeat) {
        this.coachAndSeat = coachAndSeat;
    }

    public String getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public String getSeatType() {
        return seatType;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    /**
     * The target of a station or train change; these fields have no accessors here but are carried
     * through the Parcel.
     */
    public String changeDepartStation;
    public String changeArriveStation;
    public String changeTrainNo;
    public String changeArriveTime;

    public int status;
    public String statusDesc;
    public boolean canRefundV1;
    public boolean canRefund;
    public boolean canReschedule;
    public String cantRefundTip1;
    public String cantRefundTip2;
    public String cantChangeTip1;
    public String cantChangeTip2;
    public boolean canChangeArriveStation;
    public int showCantRefundTip;
    public int showCantChangeTip;
    public boolean isCanRefund() {
        return canRefund;
    }

    public void setCanRefund(boolean canRefund) {
        this.canRefund = canRefund;
    }

    public int getShowCantRefundTip() {
        return showCantRefundTip;
    }

    public void setShowCantRefundTip(int showCantRefundTip) {
        this.showCantRefundTip = showCantRefundTip;
    }

    public int getShowCantChangeTip() {
        return showCantChangeTip;
    }

    public void setShowCantChangeTip(int showCantChangeTip) {
        this.showCantChangeTip = showCantChangeTip;
    }

    public String getCantRefundTip1() {
        return cantRefundTip1;
    }

    public void setCantRefundTip1(String cantRefundTip1) {
        this.cantRefundTip1 = cantRefundTip1;
    }

    public String getCantRefundTip2() {
        return cantRefundTip2;
    }

    public void setCantRefundTip2(String cantRefundTip2) {
        this.cantRefundTip2 = cantRefundTip2;
    }

    public String getCantChangeTip1() {
        return cantChangeTip1;
    }

    public void setCantChangeTip1(String cantChangeTip1) {
        this.cantChangeTip1 = cantChangeTip1;
    }

    public String getCantChangeTip2() {
        return cantChangeTip2;
    }

    public void setCantChangeTip2(String cantChangeTip2) {
        this.cantChangeTip2 = cantChangeTip2;
    }

    /**
     * fastjson leaves seatTip out when turning this object into JSON. The field is still written
     * last in writeToParcel and is still kept by Java serialization.
     */
    @JSONField(serialize = false)
    public String seatTip;

    public String getSeatTip() {
        return seatTip;
    }

    public void setSeatTip(String seatTip) {
        this.seatTip = seatTip;
    }

    /**
     * The flags argument is ignored. Strings go through writeString, ints through writeInt, and
     * booleans as 1 or 0 bytes. returnTicketApplyVO goes through writeSerializable, which fails at
     * run time if it reaches an object that is not serializable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(showCantRefundTip);
        dest.writeInt(showCantChangeTip);
        dest.writeString(cantRefundTip1);
        dest.writeString(cantRefundTip2);
        dest.writeString(cantChangeTip1);
        dest.writeString(cantChangeTip2);
        dest.writeString(seatTag);
        // lastApplyType sits between seatTag and isDepart, and the constructor reads it at the
        // same spot. The order follows no grouping by type, so mirror it exactly rather than
        // reorder either side.
        dest.writeInt(lastApplyType);
        dest.writeString(isDepart);
        dest.writeString(discountFee);
        dest.writeString(hasDiscount);
        dest.writeByte((byte) (canRefundV1 ? 1 : 0));
        dest.writeByte((byte) (canRefund ? 1 : 0));
        dest.writeByte((byte) (canReschedule ? 1 : 0));
        dest.writeByte((byte) (canChangeArriveStation ? 1 : 0));
        dest.writeInt(status);
        dest.writeString(statusDesc);
        dest.writeSerializable(returnTicketApplyVO);
        dest.writeString(subOrderId);
        dest.writeString(coachAndSeat);
        dest.writeString(ticketPrice);
        dest.writeString(seatType);
        dest.writeString(passengerName);
        dest.writeString(certType);
        dest.writeString(certNum);
        dest.writeString(seatDesc);
        dest.writeString(refundStatus);
        dest.writeString(refundDesc);
        dest.writeString(passengerType);
        dest.writeString(rescheduleApplyId);
        dest.writeByte((byte) (hasInsurance ? 1 : 0));
        dest.writeString(changeDepartStation);
        dest.writeString(changeArriveStation);
        dest.writeString(changeTrainNo);
        dest.writeString(changeArriveTime);
        dest.writeInt(segmentIndex);
        dest.writeString(segmentId);
        dest.writeString(passengerId);
        // seatTip is the last value in the layout; appending new fields after it in both methods
        // leaves every existing position unchanged.
        dest.writeString(seatTip);
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
