/*
 * Holds one traveller's profile and the identity documents attached to it, as plain serializable
 * beans that can be deep-copied. A passenger owns a list of Cert objects. Each Cert may own a
 * CertDialog, which in turn owns a list of CertDialogButton objects. Copying starts at
 * Passenger4MTOP.clone, which builds a fresh object through setters and calls Cert.clone on every
 * entry of certList. Cert.clone clones its dialog and CertDialog.clone clones each button, so the
 * copy shares no list or nested bean with the source. Item pairs one Cert with a passenger id and
 * display name and has no copy logic of its own.
 */
package com.taobao.trip.commonbusiness.train.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Passenger4MTOP implements Serializable, Cloneable {

    /**
     * Fixed stream id, so Java deserialization of previously written instances keeps working as
     * fields are added; changing this value makes those existing streams unreadable.
     */
    private static final long serialVersionUID = 6_846_810_517_860_907_877L;
    String passengerId;
    String displayName;
    String phoneNumber;
    String birthday;
    String email;
    String sex;
    /**
     * Starts at 1, so a passenger built without calling setHasInsure reports 1; clone then
     * overwrites it with the source's current value.
     */
    int hasInsure = 1;
    public String desensitizedPhoneNumber;

    String passengerType;
    public String getPassengerType() {
        return passengerType;
    }
    public void setPassengerType(String passengerType) {
        this.passengerType = passengerType;
    }


    public String getDesensitizedPhoneNumber() {
        return desensitizedPhoneNumber;
    }

    public void setDesensitizedPhoneNumber(String desensitizedPhoneNumber) {
        this.desensitizedPhoneNumber = desensitizedPhoneNumber;
    }


    /**
     * Plain 64-bit value that clone carries across unchanged; nothing in this class reads or
     * interprets its bits.
     */
    long feature;

    public boolean getNoOperation() {
        return noOperation;
    }

    boolean noOperation;

    public void setNoOperation(boolean noOperation) {
        this.noOperation = noOperation;
    }

    /**
     * Copy built through setters instead of Object.clone. passengerType and
     * desensitizedPhoneNumber are copied as well.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // A new instance is built through the constructor rather than super.clone. None of the
        // clone bodies in this class throw CloneNotSupportedException, but callers must still
        // handle it because every signature declares it.
        Passenger4MTOP p = new Passenger4MTOP();
        p.setPassengerId(this.passengerId);
        p.setDisplayName(this.displayName);
        p.setPhoneNumber(this.phoneNumber);
        p.setBirthday(this.birthday);
        p.setSex(this.sex);
        p.setEmail(this.email);
        p.setNoOperation(this.noOperation);
        p.setFeature(this.feature);
        p.setHasInsure(this.hasInsure);
        p.setPassengerType(this.passengerType);
        p.setDesensitizedPhoneNumber(this.desensitizedPhoneNumber);
        // A null certList and an empty one both give the copy a null list, so an empty list does
        // not survive cloning; code that treats empty and null differently will see a change after
        // copying.
        if (certList != null && certList.size() > 0) {
            ArrayList<Cert> certs = new ArrayList<Cert>();
            int size = certList.size();
            // The size is read once, so the source list must not change while it is being copied;
            // every element must be non-null because clone is called on it.
            for (int i = 0; i < size; i++) {
                // The cast is needed because Cert.clone returns Object.
                certs.add((Cert) certList.get(i).clone());
            }
            // The copy gets its own ArrayList, so adding or removing certs on one passenger leaves
            // the other passenger's list unchanged.
            p.setCertList(certs);
        } else {
            p.setCertList(null);
        }
        return p;
    }


    /**
     * Pairs one Cert with a passenger id and a display name. It is not Cloneable, and mCert is a
     * plain reference with no copying. The display name starts as an empty string rather than
     * null.
     */
    public static class Item implements Serializable {

        private static final long serialVersionUID = -6_470_642_611_863_143_932L;
        public Cert mCert;
        public String mPassengerId;
        String mPassengerDispalyName = "";
    }

    /**
     * One button of a CertDialog, made up of a text and an action string; clone can share both
     * because strings are immutable.
     */
    public static class CertDialogButton implements Serializable, Cloneable {
        private static final long serialVersionUID = 7_037_559_802_250_904_851L;
        public String action;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String text;

        /**
         * Although protected, this method can be called from Cert and CertDialog because nested
         * classes of the same outer class share access. It builds a new button through the setters
         * and copies text and action.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            CertDialogButton cb = new CertDialogButton();
            cb.setText(this.text);
            cb.setAction(this.action);
            return cb;
        }
    }

    /**
     * Title, content and button list attached to a Cert through its dialog field; Cert.clone
     * deep-copies it so two certs never share one dialog.
     */
    public static class CertDialog implements Serializable, Cloneable {
        private static final long serialVersionUID = -2_652_687_618_677_595_196L;
        public String title;
        public String content;
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public ArrayList<CertDialogButton> getButtons() {
            return buttons;
        }

        public void setButtons(ArrayList<CertDialogButton> buttons) {
            this.buttons = buttons;
        }

        public ArrayList<CertDialogButton> buttons;

        /**
         * When buttons is null or empty, the setter is never called, so the copy's buttons field
         * stays null. Otherwise each button is cloned into a new list. For example, a dialog with
         * two buttons yields a fresh two-element list whose buttons are new objects with the same
         * text and action.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            CertDialog cd = new CertDialog();
            cd.setTitle(this.title);
            cd.setContent(this.content);
            if (this.getButtons() != null && this.getButtons().size() > 0) {
                ArrayList<CertDialogButton> cb = new ArrayList<CertDialogButton>();
                // getButtons() is re-read on every pass, so the loop bound is the live size; a
                // null entry would throw NullPointerException when clone is called on it.
                for (int i = 0; i < this.getButtons().size(); i++) {
                    cb.add((CertDialogButton) this.getButtons().get(i).clone());
                }

                cd.setButtons(cb);
            }
            return cd;
        }
    }

    public ArrayList<Cert> getCertList() {
        return certList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes through either reference are
     * seen by both; only clone produces an independent list.
     */
    public void setCertList(ArrayList<Cert> certList) {
        this.certList = certList;
    }

    public ArrayList<Cert> certList;

    /**
     * One identity document of a passenger. It carries the holder's name parts, birthday, document
     * number and type, student and station details, validation and check flags, and an optional
     * dialog. The fields mix package-private ones that have accessors with public ones.
     */
    public static class Cert implements Serializable, Cloneable {
        private static final long serialVersionUID = 7_088_618_222_964_554_334L;
        String certNoId;
        public String desensitizedCertNum;

        public String getCertNoId() {
            return certNoId;
        }

        public void setCertNoId(String certNoId) {
            this.certNoId = certNoId;
        }

        public CertDialog getDialog() {
            return dialog;
        }

        public void setDialog(CertDialog dialog) {
            this.dialog = dialog;
        }

        public CertDialog dialog;

        /**
         * Parses certType with Integer.valueOf on every pass and scans all MostUserBean.CardType
         * constants, storing cardName() of each constant whose intValue() matches. If several
         * match, the last one wins. If none match, the previously cached cardTypeName is returned,
         * which is null at first. For example, certType "1" selects the constant whose intValue()
         * is 1. certType must be a decimal integer string, because null or text such as "A" makes
         * Integer.valueOf throw NumberFormatException.
         */
        public String getCardTypeName() {
            for (MostUserBean.CardType ct : MostUserBean.CardType.values()) {
                if (ct.intValue() == Integer.valueOf(this.certType).intValue()) {
                    cardTypeName = ct.cardName();
                }
            }
            return cardTypeName;
        }

        /**
         * A cache written only by getCardTypeName; clone does not copy it, so a copy recomputes it
         * on its first call.
         */
        String cardTypeName;
        private String checkDefaultPassenger;

        public String getCheckDefaultPassenger() {
            return checkDefaultPassenger;
        }

        public void setCheckDefaultPassenger(String checkDefaultPassenger) {
            this.checkDefaultPassenger = checkDefaultPassenger;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        String birthday;
        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getCertNumber() {
            return certNumber;
        }

        public void setCertNumber(String certNumber) {
            this.certNumber = certNumber;
        }

        public String getCertType() {
            return certType;
        }

        public void setCertType(String certType) {
            this.certType = certType;
        }

        public String getDefaultTag() {
            return defaultTag;
        }

        public void setDefaultTag(String passengerTag) {
            this.defaultTag = passengerTag;
        }

        public String getTrainCardNum() {
            return trainCardNum;
        }

        public void setTrainCardNum(String trainCardNum) {
            this.trainCardNum = trainCardNum;
        }

        public String getPassengerType() {
            return passengerType;
        }

        public void setPassengerType(String passengerType) {
            this.passengerType = passengerType;
        }


        public String getEndStation() {
            return endStation;
        }

        public void setEndStation(String endStation) {
            this.endStation = endStation;
        }

        public String getEntranceYear() {
            return entranceYear;
        }

        public void setEntranceYear(String entranceYear) {
            this.entranceYear = entranceYear;
        }

        public String getCollegeName() {
            return collegeName;
        }

        public void setCollegeName(String collegeName) {
            this.collegeName = collegeName;
        }

        public String getSchoolYearLimit() {
            return schoolYearLimit;
        }

        public void setSchoolYearLimit(String schoolYearLimit) {
            this.schoolYearLimit = schoolYearLimit;
        }

        public String getSchoolNum() {
            return schoolNum;
        }

        public void setSchoolNum(String schoolNum) {
            this.schoolNum = schoolNum;
        }

        public String getStartStation() {
            return startStation;
        }

        public void setStartStation(String startStation) {
            this.startStation = startStation;
        }

        public String getCollegeProvince() {
            return collegeProvince;
        }

        public void setCollegeProvince(String collegeProvince) {
            this.collegeProvince = collegeProvince;
        }

        public String getCertIssueCountry() {
            return certIssueCountry;
        }

        public void setCertIssueCountry(String certIssueCountry) {
            this.certIssueCountry = certIssueCountry;
        }

        public String getValidUntil() {
            return validUntil;
        }

        public void setValidUntil(String validUntil) {
            this.validUntil = validUntil;
        }

        public String getNationality() {
            return nationality;
        }

        public void setNationality(String nationality) {
            this.nationality = nationality;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        String lastName;
        String certNumber;
        String certType;
        String defaultTag;
        String trainCardNum;
        String passengerType;
        String name;
        public String endStation;
        public String entranceYear;
        public String collegeName;
        public String schoolYearLimit;
        public String schoolNum;
        public String startStation;
        public String collegeProvince;
        public String certIssueCountry;
        public String validUntil;
        public String nationality;
        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String sex;
        private String pinyin;
        String firstName;

        String validationStatus;

        public String getValidationStatus() {
            return validationStatus;
        }

        public void setValidationStatus(String validationStatus) {
            this.validationStatus = validationStatus;
        }

        int showCheckBox;

        public int getShowCheckBox() {
            return showCheckBox;
        }

        public void setShowCheckBox(int showCheckBox) {
            this.showCheckBox = showCheckBox;
        }

        int needAdd12306;

        public int getNeedAdd12306() {
            return needAdd12306;
        }

        public void setNeedAdd12306(int needAdd12306) {
            this.needAdd12306 = needAdd12306;
        }

        String failReason;

        public String getFailReason() {
            return failReason;
        }

        public void setFailReason(String failReason) {
            this.failReason = failReason;
        }

        String description;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        int is12306Passenger;

        public int getIs12306Passenger() {
            return is12306Passenger;
        }

        public void setIs12306Passenger(int is12306Passenger) {
            this.is12306Passenger = is12306Passenger;
        }

        public String needPhoneNumber;

        public String mobileCheckStatus;

        public String mobileCheckStatusDesc;

        public String phoneNumber;

        private String checkStatus;

        public String getCheckStatus() {
            return checkStatus;
        }

        public void setCheckStatus(String checkStatus) {
            this.checkStatus = checkStatus;
        }

        public String gmtModified;

        public String gmtCreate;


        /**
         * Builds a new Cert through setters and deep-copies the dialog. Fields that no line here
         * sets are null in the copy: desensitizedCertNum, cardTypeName, description,
         * needPhoneNumber, mobileCheckStatus, mobileCheckStatusDesc, phoneNumber, gmtCreate and
         * gmtModified.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            Cert c = new Cert();
            c.setName(this.name);
            c.setFirstName(this.firstName);
            c.setCheckDefaultPassenger(this.checkDefaultPassenger);
            c.setLastName(this.lastName);
            c.setBirthday(this.birthday);
            c.setCertNumber(this.certNumber);
            c.setCertType(this.certType);
            c.setDefaultTag(this.defaultTag);
            c.setCollegeName(this.collegeName);
            c.setEndStation(this.endStation);
            c.setStartStation(this.startStation);
            c.setCollegeProvince(this.collegeProvince);
            c.setEntranceYear(this.entranceYear);
            c.setPassengerType(this.passengerType);
            c.setSchoolNum(this.schoolNum);
            c.setSchoolYearLimit(this.schoolYearLimit);
            c.setTrainCardNum(this.trainCardNum);
            c.setCertIssueCountry(this.certIssueCountry);
            c.setValidUntil(this.validUntil);
            c.setNationality(this.nationality);
            c.setPinyin(this.pinyin);
            c.setSex(this.sex);
            c.setFailReason(this.failReason);
            c.setIs12306Passenger(this.is12306Passenger);
            c.setNeedAdd12306(this.needAdd12306);
            c.setValidationStatus(this.validationStatus);
            c.setShowCheckBox(this.showCheckBox);
            c.setCheckStatus(this.checkStatus);
            c.setCertNoId(certNoId);
            // A null dialog stays null in the copy. Otherwise the copy gets its own CertDialog, so
            // editing its buttons never shows through in the source.
            if(this.dialog != null){
                c.setDialog((CertDialog) this.dialog.clone());
            }else{
                c.setDialog(null);
            }
            return c;
        }
    }

    public String getPassengerId() {
        return passengerId;
    }
    public void setPassengerId(String passengerId) {
        this.passengerId = passengerId;
    }
    public String getDisplayName() {
        return displayName;
    }
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    public String getBirthday() {
        return birthday;
    }
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    public String getSex() {
        return sex;
    }
    public void setSex(String sex) {
        this.sex = sex;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public long getFeature() {
        return feature;
    }
    public void setFeature(long feature) {
        this.feature = feature;
    }
    public int getHasInsure() {
        return hasInsure;
    }
    public void setHasInsure(int hasInsure) {
        this.hasInsure = hasInsure;
    }
}
