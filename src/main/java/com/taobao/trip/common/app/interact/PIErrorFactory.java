/*
 * Defines the three levels of an error location as enums, each carrying a display name and a
 * numeric code. Two static helpers compose these into the error string and the error code string
 * that PIController reports.
 */
package com.taobao.trip.common.app.interact;

public class PIErrorFactory {

    public enum PointA {
        HOTEL("Hotel", 101);

        private String name;
        private int code;
        PointA(String name,int code){
            this.name = name;
            this.code = code;
        }
    }

    public enum PointB {
        HOME("HotelSearch", 101),
        LIST("HotelList", 102),
        DETAIL("HotelDetail", 103);

        private String name;
        private int code;
        PointB(String name,int code) {
            this.name = name;
            this.code = code;
        }
    }

    public enum PointC  {
        NET("net",101),
        RENDER("render",103);

        private String name;
        private int code;
        PointC(String name,int code){
            this.name = name;
            this.code = code;
        }
    }

    /**
     * Joins the three names and the message with hyphens. A null point throws inside the try, and
     * the method then returns an empty string.
     */
    public static String create(PointA a,PointB b,PointC c,String errorMsg){
        try{
            return a.name + "-" + b.name + "-" + c.name +"-"+errorMsg;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Concatenates the three codes as text; for example, HOTEL, DETAIL and RENDER give 101103103.
     */
    public static String createErrorCode(PointA a,PointB b,PointC c){
        try{
            return a.code + "" + b.code + "" + c.code;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
