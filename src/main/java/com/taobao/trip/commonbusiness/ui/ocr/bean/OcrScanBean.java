/*
 * Describes the document types an OCR scan screen offers and fills in a default list when none is
 * supplied. checkBean is the entry point. It returns the given bean untouched when its typeArray
 * already holds entries, and otherwise builds the default list through generalDefaultType. That
 * list always has an ID card entry and a passport entry, and an overseas passport entry only on
 * request. Each entry pairs a display name, a type id and a prompt title.
 */
package com.taobao.trip.commonbusiness.ui.ocr.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OcrScanBean implements Serializable {

    public static final String PASSPORT_OVERSEAS_NAME = "护照（其他国家或地区）";
    public static final String PASSPORT_NAME = "护照（中国内地）";
    public static final String COMMON_PASSPORT_NAME = "护照";
    public static final String CARD_NAME = "身份证";
    public static final String PASSPORT_ID = "1";
    public static final String PASSPORT_OVERSEAS_ID = "19";
    public static final String CARD_ID = "0";

    public static final String CARD_TITLE = "请将证件边缘对齐方框以便拍摄";
    public static final String PASSPORT_TITLE = "将带护照号的内页放入框内";
    public static final String PASSPORT_OVERSEAS_TITLE = "将带护照号的内页放入框内";

    public static final String TIPS_TITLE = "请将证件放入框中，若未识别可手动点击拍摄按钮";
    public static final String TIPS_TITLE_LONG_CHECK = "长时间尚未检测到证件，可点击「i」查看扫描说明";

    /**
     * Entries the scanner can choose from; checkBean replaces this only when it is null or empty.
     */
    public List<TypeBean> typeArray;

    public String code;
    public String defaultType;

    /**
     * Never returns null: a null argument yields a new bean whose code and defaultType stay null.
     * For example, a bean with an empty typeArray and isNeedOverseasPassport true comes back as
     * the same object holding three entries: card, passport, then overseas passport.
     */
    public static OcrScanBean checkBean(OcrScanBean bean, boolean isNeedOverseasPassport, boolean passportHasFullName) {
        if (bean == null) {
            bean = new OcrScanBean();
            generalDefaultType(bean, isNeedOverseasPassport, passportHasFullName);
        } else {
            List<TypeBean> list = bean.typeArray;
            if (list == null || list.size() == 0) {
                generalDefaultType(bean, isNeedOverseasPassport, passportHasFullName);
            }
        }

        return bean;
    }

    /**
     * Overwrites bean.typeArray with a fresh list in the fixed order card, passport, then the
     * optional overseas passport. passportHasFullName only picks the shorter passport label; the
     * passport type id stays PASSPORT_ID either way.
     */
    private static void generalDefaultType(OcrScanBean bean, boolean isNeedOverseasPassport, boolean passportHasFullName) {
        List<TypeBean> list = new ArrayList<>();

        TypeBean cardBean = new TypeBean();
        cardBean.name = CARD_NAME;
        cardBean.type = CARD_ID;
        cardBean.title = CARD_TITLE;


        TypeBean passportBean = new TypeBean();
        passportBean.type = PASSPORT_ID;
        passportBean.title = PASSPORT_TITLE;
        if (passportHasFullName) {
            passportBean.name = COMMON_PASSPORT_NAME;
        }else {
            passportBean.name = PASSPORT_NAME;
        }
        
        list.add(cardBean);
        list.add(passportBean);

        if (isNeedOverseasPassport) {
            TypeBean bean2 = new TypeBean();
            bean2.name = PASSPORT_OVERSEAS_NAME;
            bean2.type = PASSPORT_OVERSEAS_ID;
            bean2.title = PASSPORT_OVERSEAS_TITLE;
            list.add(bean2);
        }

        bean.typeArray = list;
    }

    public static class TypeBean implements Serializable {
        public String name;
        public String type;
        public String title;
    }

}
