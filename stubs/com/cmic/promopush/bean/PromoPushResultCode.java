// Stand-in for the promotion push SDK's result codes (com.cmic.promopush).
package com.cmic.promopush.bean;

public class PromoPushResultCode {
    public static final String Success = "0";
    public static final String Success_Part = "1";
    public static final String No_Data = "2";
}
