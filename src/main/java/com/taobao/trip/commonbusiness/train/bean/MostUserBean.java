/*
 * Holds one saved traveller for train booking: a wrapped passenger record, a map from
 * identity-document type to document number, the document currently chosen, and several booking
 * flags. The static factories build beans from passenger records or JSON arrays by running the
 * certificate list through an updateCard overload, which fills cardList and picks usedCard and
 * selectedCert from the default-tagged certificate, or else the first one. getBirthday,
 * getPassengerType and isReadChild then read the selectedCert and type that this step leaves
 * behind. Beans cross Android components as Parcelables, where the Parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.taobao.trip.commonbusiness.train.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MostUserBean implements Serializable, Parcelable {

    private static final long serialVersionUID = 1413742435258702296L;

    public static final String TAG = MostUserBean.class.getSimpleName();

    public boolean isStudentToAdult;
    public boolean student2Adult;
    public boolean child2Adult;
    /**
     * 12306总购票人数超过上限
     */
    public boolean is12306OverMaxNumber;
    //乘车人类型，成人、儿童、学生
    public int type;
    //表示成人的意思
    public static final int TRAIN_ADULT = 0;
    public static final int TRAIN_CHILD = 1;
    public static final int TRAIN_STUDENT = 3;
    public static final int TRAIN_COMPANY = 5;

    public int personType;

    public boolean studentToAdultByDate;

    public boolean isStudentToAdultByDate() {
        return studentToAdultByDate;
    }

    public void setStudentToAdultByDate(boolean studentToAdultByDate) {
        this.studentToAdultByDate = studentToAdultByDate;
    }

    /**
     * Never null after construction unless setPassenger(null) is called, and toString dereferences
     * it without a check.
     */
    private Passenger4MTOP passenger;

    public HashMap<Integer,Integer> insure4Passener = new HashMap<>();

    /**
     * 用户当前选中的证件类型
     */
    public CardType usedCard;

    /**
     * 用户当前选中的证件
     */
    public Passenger4MTOP.Cert selectedCert;

    /**
     * 用户所有的证件列表，key为证件类型，value为证件号码
     */
    public LinkedHashMap<CardType, String> cardList = new LinkedHashMap<CardType, String>();

    /**
     * 该常用人身上携带儿童数
     */
    public int hasChildCount = 0;

    /**
     * passenger is always null at this point, so every new bean gets an empty Passenger4MTOP that
     * the factories may later replace.
     */
    public MostUserBean() {
        if (passenger == null) {
            passenger = new Passenger4MTOP();
        }
    }

    /**
     * Returns a new bean whose maps are fresh containers with the same entries, so adding or
     * removing cards on the copy leaves the source unchanged. studentToAdultByDate and
     * hasChildCount are not carried over and keep their defaults.
     */
    public static MostUserBean copy(MostUserBean user) {
        if (user == null) {
            return null;
        }
        MostUserBean copy = new MostUserBean();
        copy.usedCard = user.usedCard;
        copy.type = user.type;
        copy.personType = user.personType;
        copy.isStudentToAdult = user.isStudentToAdult;
        copy.student2Adult = user.student2Adult;
        copy.child2Adult = user.child2Adult;
        copy.is12306OverMaxNumber = user.is12306OverMaxNumber;
        // If either clone throws, the copy keeps the empty passenger from the constructor, or a
        // null selectedCert, and the map copying below still runs.
        try {
            if (user.passenger != null) {
                copy.passenger = (Passenger4MTOP) user.passenger.clone();
            }
            if (user.selectedCert != null) {
                copy.selectedCert = (Passenger4MTOP.Cert) user.selectedCert.clone();
            }
        } catch (CloneNotSupportedException e) {
            Log.w("StackTrace",e);
        }
        for (CardType ct : user.cardList.keySet()) {
            copy.cardList.put(ct, user.cardList.get(ct));
        }
        for (Integer country : user.insure4Passener.keySet()) {
            copy.insure4Passener.put(country, user.insure4Passener.get(country));
        }
        return copy;
    }

    public static LinkedList<MostUserBean> translateToUserBean(PassengersListBean newUser) {
        LinkedList<MostUserBean> most_user 
        = new LinkedList<MostUserBean>();
        // Conversions that yield null are dropped; the list keeps the passengers' order.
        for (Passenger4MTOP u : newUser.getPassengers()) {
            MostUserBean mu = translateToUserBean(u);
            if (mu != null) {
                most_user.add(mu);
            }
        }
        return most_user;
    }

    /**
     * The certificate list goes through the ArrayList overload of updateCard, which already falls
     * back to the first certificate when none is marked default.
     */
    public static MostUserBean translateToUserBean(Passenger4MTOP u) {
        MostUserBean mu = new MostUserBean();
        mu.setPassenger(u);
        updateCard(mu, u.getCertList());
        // This fallback runs only if no card was chosen, which can still happen when the first
        // certificate was skipped. It then picks the earliest enum constant present, so IDCARD
        // wins whenever it is in the map.
        if (mu.usedCard == null && !mu.cardList.isEmpty()) {
            //if user does not specify default card, use IDCARD first, otherwise the first one in enum order
            for (CardType ct : CardType.values()) {
                String number = mu.cardList.get(ct);
                if (number != null) {
                    mu.usedCard = ct;
                    break;
                }
            }
        }
        return mu;
    }

    /**
     * JSON variant: unlike the list variant, it sets no selectedCert and no passenger type, and
     * leaves usedCard untouched when nothing is marked default.
     */
    private static void updateCard(MostUserBean mu, JSONArray cert_list) throws JSONException {
        mu.cardList.clear();
        for (int i = 0; i < cert_list.length(); ++i) {
            JSONObject cert = cert_list.getJSONObject(i);
            // Certificates with a missing or negative certType are skipped; a code that matches no
            // enum constant is logged and skipped too.
            int certType = cert.optInt("certType", -1);
            if (certType < 0) {
                continue;
            }
            CardType type = null;
            for (CardType ct : CardType.values()) {
                if (ct.intValue() == certType) {
                    type = ct;
                    break;
                }
            }
            if (type == null) {
                UniApi.getLogger().d(TAG, "No such card: " + certType);
                continue;
            }
            String num = cert.optString("certNumber");
            if (num == null) {
                continue;
            }
            // When several certificates carry defaultTag, the last one read wins.
            if (cert.optBoolean("defaultTag", false)) {
                mu.usedCard = type;
            }
            mu.cardList.put(type, num);
        }
    }

    /**
     * Example: certificates [PASSPORT code 1, IDCARD code 0 with defaultTag "true"] give usedCard
     * IDCARD and selectedCert the second entry; with no default tag the first entry (PASSPORT)
     * would be chosen. An empty or null list clears cardList and leaves usedCard and selectedCert
     * null.
     */
    public static void updateCard(MostUserBean mu, ArrayList<Passenger4MTOP.Cert> cert_list) {
        mu.cardList.clear();
        boolean specified = false;
        CardType firstCardType = null;
        Passenger4MTOP.Cert firstCert = null;
        if (cert_list != null && cert_list.size() > 0) {
            for (int i = 0; i < cert_list.size(); ++i) {
                Passenger4MTOP.Cert cert = cert_list.get(i);
                // A non-numeric certType throws NumberFormatException out of this method, since
                // nothing here catches it.
                int certType = Integer.parseInt(cert.getCertType());
                if (certType < 0) {
                    UniApi.getLogger().d("zzw", "bad card type: " + certType);
                    continue;
                }
                CardType type = null;
                for (CardType ct : CardType.values()) {
                    if (ct.intValue() == certType) {
                        type = ct;
                        break;
                    }
                }
                if (type == null) {
                    UniApi.getLogger().d(TAG, "No such card: " + certType);
                    continue;
                }
                String num = cert.getCertNumber();
                if (num == null) {
                    continue;
                }
                // Only a string that equals "true", ignoring case, marks the default, and a later
                // default overrides an earlier one.
                if (Boolean.parseBoolean(cert.getDefaultTag())) {
                    mu.usedCard = type;
                    mu.selectedCert = cert;
                    specified = true;
                }
                // The fallback is tied to index 0 itself, so if that entry is skipped,
                // firstCardType stays null even when later entries are valid.
                if (i == 0) {
                    firstCardType = type;
                    firstCert = cert;
                }
                mu.cardList.put(type, num);
            }
        }
        if (!specified && mu != null) {
            mu.usedCard = firstCardType;
            mu.selectedCert = firstCert;
        }
        // The passenger type comes from the chosen certificate. For example, passengerType "1"
        // sets type to TRAIN_CHILD; an unparsable value is logged and type keeps its previous
        // value.
        if (mu != null && mu.selectedCert != null && mu.selectedCert.passengerType != null) {
            try {
                mu.type = Integer.parseInt(mu.selectedCert.passengerType);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }

    /**
     * Same selection rules as the list overload, but the stored number prefers the cert's
     * non-empty desensitizedCertNum, and type is not updated from the certificate.
     */
    public static void updateCardByDesensitized(MostUserBean mu, ArrayList<Passenger4MTOP.Cert> cert_list) {
        mu.cardList.clear();
        boolean specified = false;
        CardType firstCardType = null;
        Passenger4MTOP.Cert firstCert = null;
        if (cert_list != null && cert_list.size() > 0) {
            for (int i = 0; i < cert_list.size(); ++i) {
                Passenger4MTOP.Cert cert = cert_list.get(i);
                int certType = Integer.parseInt(cert.getCertType());
                if (certType < 0) {
                    UniApi.getLogger().d("zzw", "bad card type: " + certType);
                    continue;
                }
                CardType type = null;
                for (CardType ct : CardType.values()) {
                    if (ct.intValue() == certType) {
                        type = ct;
                        break;
                    }
                }
                if (type == null) {
                    UniApi.getLogger().d(TAG, "No such card: " + certType);
                    continue;
                }
                String num = cert.getCertNumber();
                if (!TextUtils.isEmpty(cert.desensitizedCertNum)) {
                    num = cert.desensitizedCertNum;
                }
                if (num == null) {
                    continue;
                }
                if (Boolean.parseBoolean(cert.getDefaultTag())) {
                    mu.usedCard = type;
                    mu.selectedCert = cert;
                    specified = true;
                }
                if (i == 0) {
                    firstCardType = type;
                    firstCert = cert;
                }
                mu.cardList.put(type, num);
            }
        }
        if (!specified && mu != null) {
            mu.usedCard = firstCardType;
            mu.selectedCert = firstCert;
        }
    }

    /**
     * Each element becomes one bean in array order; a non-object element makes getJSONObject throw
     * JSONException.
     */
    public static List<MostUserBean> fromJArray(JSONArray array) throws JSONException {
        List<MostUserBean> users = new LinkedList<MostUserBean>();
        for (int i = 0; i < array.length(); ++i) {
            users.add(fromJSON(array.getJSONObject(i)));
        }
        return users;
    }

    /**
     * Only certList is read, so the bean keeps the empty Passenger4MTOP from the constructor.
     */
    private static MostUserBean fromJSON(JSONObject json) throws JSONException {
        MostUserBean u = new MostUserBean();
        if (json.has("certList")) {
            updateCard(u, json.getJSONArray("certList"));
            if (u.usedCard == null && !u.cardList.isEmpty()) {
                //if user does not specify default card, use IDCARD first, otherwise the first one in enum order
                for (CardType ct : CardType.values()) {
                    String number = u.cardList.get(ct);
                    if (number != null) {
                        u.usedCard = ct;
                        break;
                    }
                }
            }
        }
        return u;
    }

    /**
     * Each constant pairs a numeric certificate code, matched by intValue in the updateCard loops,
     * with a display name. Parcels store the ordinal instead, so reordering constants changes what
     * existing parcels decode to.
     */
    public enum CardType {
        IDCARD(0, "身份证"),
        PASSPORT(1, "护照"),
        GOHOMECARD(3, "军官证"),
        HUIXIANG(4, "港澳往返内地通行证"),
        TAIBAOCARD(5, "台湾往返内地通行证"),
        HKMACAOCARD(6, "港澳通行证"),
        FOREIGNERCARD(8, "外国人永久居留证"),
        POLICECARD(10, "警官证"),
        SOLDIERCARD(11, "士兵证"),
        TAIWANCARD(12, "台湾通行证"),
        IDHKMAC(17, "港澳居民居住证"),
        IDTW(18, "台湾居民居住证");

        private int mIdx;

        private String mName;

        CardType(int idx, String name) {
            this.mIdx = idx;
            this.mName = name;
        }

        /**
         * Matches the constant's Java name, not its code or display name, and returns null when
         * nothing matches, including for null input.
         */
        public static CardType fromString(String s) {
            for (CardType t : values()) {
                if (t.name().equals(s)) {
                    return t;
                }
            }
            return null;
        }

        /**
         * Unlike the lookups in updateCard, unknown codes fall back to IDCARD instead of null.
         */
        public static CardType valueOf(int certType) {
            switch (certType) {
                case 0:
                    return IDCARD;
                case 1:
                    return PASSPORT;
                case 3:
                    return GOHOMECARD;
                case 4:
                    return HUIXIANG;
                case 5:
                    return TAIBAOCARD;
                case 6:
                    return HKMACAOCARD;
                case 8:
                    return FOREIGNERCARD;
                case 10:
                    return POLICECARD;
                case 11:
                    return SOLDIERCARD;
                case 12:
                    return TAIWANCARD;
                case 17:
                    return IDHKMAC;
                case 18:
                    return IDTW;
                default:
                    return IDCARD;
            }
        }

        public int intValue() {
            return mIdx;
        }

        public String cardName() {
            return mName;
        }

    }

    /**
     * Type 4 also maps to child, while any other unlisted value, such as TRAIN_COMPANY (5), falls
     * back to adult.
     */
    public PassengerType getPassengerType() {
        switch (type) {
            case TRAIN_ADULT:
                return PassengerType.TYPE_ADULT;
            case TRAIN_STUDENT:
                return PassengerType.TYPE_STUDENT;
            case 4:
                return PassengerType.TYPE_CHILD;
            case TRAIN_CHILD:
                return PassengerType.TYPE_CHILD;
            default:
                return PassengerType.TYPE_ADULT;
        }
    }

    //---------乘客标准------------
    public static final String DEFAULT_PASSENGER_KEY = "passenger";
    public static final String DEFAULT_TYPE_KEY = "type";
    public static final String DEFAULT_CONTACT_KEY = "contact";


    /**
     * 是否为已知儿童：儿童乘客只有一个证件且该证件的乘客类型为儿童，
     * 并且列表中没有同一乘客的成人身份
     *
     * @return 已知儿童标记
     */
    public boolean isReadChild(ArrayList<MostUserBean> mostUserList) {
        // All four conditions must hold: type is TRAIN_CHILD, the passenger has exactly one
        // certificate, and that certificate's passengerType is "1".
        if (type == TRAIN_CHILD && getPassenger() != null && getPassenger().getCertList() != null
                && getPassenger().getCertList().size() == 1 && "1".equals(
                getPassenger().getCertList().get(0).getPassengerType())) {
            boolean isReadChild = true;
            //虽然证件显示是儿童，如果本人有成人身份的话，也不算是已知儿童
            if (CollectionUtils.isNotEmpty(mostUserList)) {
                // Example: if the list holds an adult bean whose passengerId matches this one's,
                // ignoring case, the child is not counted as known. This bean itself never
                // matches, because its type is TRAIN_CHILD.
                for (MostUserBean mostUserBean : mostUserList) {
                    if (mostUserBean.type == TRAIN_ADULT && mostUserBean.getPassenger() != null
                            && mostUserBean.getPassenger().getPassengerId() != null
                            && mostUserBean.getPassenger().getPassengerId().equalsIgnoreCase(getPassenger
                            ().getPassengerId())) {
                        isReadChild = false;
                        break;
                    }
                }
            }
            return isReadChild;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Output is id;name; followed by each non-empty card as name, "type:", code, " -> ",
        // number with no separator between cards, then birthday;personType.
        if (!TextUtils.isEmpty(passenger.getPassengerId())) {
            sb.append(passenger.getPassengerId());
            sb.append(";");
        }
        sb.append(passenger.getDisplayName());
        sb.append(";");
        for (CardType type : cardList.keySet()) {
            String num = cardList.get(type);
            if (TextUtils.isEmpty(num)) {
                continue;
            }
            sb.append(type.cardName());
            sb.append("type:");
            sb.append(type.mIdx);
            sb.append(" -> ");
            sb.append(num);
        }

        sb.append(getBirthday()).append(";");
        sb.append(personType);
        return sb.toString();
    }

    public Passenger4MTOP getPassenger() {
        return passenger;
    }

    public void setPassenger(Passenger4MTOP passenger) {
        this.passenger = passenger;
    }


    /**
     * Returns the selected certificate's own birthday if set. Otherwise, for certificate type "0"
     * with an 18-character number, characters 6 to 13 are read as yyyyMMdd. For example, 19900115
     * there yields "1990-01-15". It returns "" when there is no selected certificate or when
     * parsing fails.
     */
    public String getBirthday() {
        String birthday = "";
        if (selectedCert != null) {
            if (!TextUtils.isEmpty(selectedCert.getBirthday())) {
                birthday = selectedCert.getBirthday();
            } else {
                try {
                    if (selectedCert.getCertType() != null && selectedCert.getCertType
                            ().equalsIgnoreCase("0") &&
                            selectedCert.getCertNumber() != null && selectedCert.getCertNumber().length()
                            == 18) {
                        String certNum = selectedCert.getCertNumber();
                        // The exception is swallowed, so a non-date substring leaves birthday as
                        // the empty string.
                        certNum = certNum.substring(6, 14);
                        SimpleDateFormat newDate = new SimpleDateFormat("yyyyMMdd");
                        Date futureDate = newDate.parse(certNum);
                        newDate = new SimpleDateFormat("yyyy-MM-dd");
                        birthday = newDate.format(futureDate);
                    }
                } catch (Exception e) {
                    //  ignore
                }
            }
        }
        return birthday;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; adding a field means changing both
     * methods at the same position.
     */
    protected MostUserBean(Parcel in) {
        isStudentToAdult = in.readByte() != 0;
        student2Adult = in.readByte() != 0;
        studentToAdultByDate = in.readByte() != 0;
        child2Adult = in.readByte() != 0;
        is12306OverMaxNumber = in.readByte() != 0;
        type = in.readInt();
        insure4Passener = (HashMap<Integer, Integer>) in.readSerializable();
        int tmpUsedCard = in.readInt();
        // -1 stands for no selected card; any other value is an enum ordinal, not a certificate
        // code. For example, IDHKMAC is written as 10, not 17.
        usedCard = tmpUsedCard == -1 ? null : CardType.values()[tmpUsedCard];
        cardList = (LinkedHashMap<CardType, String>) in.readSerializable();
        selectedCert = (Passenger4MTOP.Cert) in.readSerializable();
        personType = in.readInt();
        passenger = (Passenger4MTOP) in.readSerializable();
        hasChildCount = in.readInt();
    }

    /**
     * Required by Parcelable so Android can rebuild beans and arrays of beans from a Parcel.
     */
    public static final Creator<MostUserBean> CREATOR = new Creator<MostUserBean>() {
        @Override
        public MostUserBean createFromParcel(Parcel in) {
            return new MostUserBean(in);
        }

        @Override
        public MostUserBean[] newArray(int size) {
            return new MostUserBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isStudentToAdult ? 1 : 0));
        dest.writeByte((byte) (student2Adult ? 1 : 0));
        dest.writeByte((byte) (studentToAdultByDate ? 1 : 0));
        dest.writeByte((byte) (child2Adult ? 1 : 0));
        dest.writeByte((byte) (is12306OverMaxNumber ? 1 : 0));
        dest.writeInt(type);
        dest.writeSerializable(insure4Passener);
        // Written as an ordinal so the constructor can index CardType.values() directly.
        dest.writeInt(usedCard == null ? -1 : usedCard.ordinal());
        dest.writeSerializable(cardList);
        dest.writeSerializable(selectedCert);
        dest.writeInt(personType);
        dest.writeSerializable(passenger);
        dest.writeInt(hasChildCount);
    }


    /**
     * Integer codes and a source-retention annotation grouped under one name.
     */
    public interface PersonType {
        int MAN = 0;
        int CHILDREN = 1;
        int BABY = 2;

        @Retention(RetentionPolicy.SOURCE)
        @interface PersonTypeDef {
        }
    }

}
