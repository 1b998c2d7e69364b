package com.taobao.trip.common.app.evocation;

import java.net.URLDecoder;

public class UrldecodeInterceptor implements ParameterInterceptor {
    @Override
    public String intercept(String key, String value) {
        // If decoding fails, for example on a stray percent sign or a null value, the original
        // value is returned.
        try {
            value = URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            // keep the original value when it cannot be decoded
        }
        return value;
    }
}
