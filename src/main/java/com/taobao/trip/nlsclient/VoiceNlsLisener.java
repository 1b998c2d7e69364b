/*
 * Base listener whose callbacks do nothing until a subclass overrides them. Its nested
 * RecognizedResult turns the recognizer's JSON reply into plain text.
 */
package com.taobao.trip.nlsclient;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class VoiceNlsLisener {
    public void onRecognizingResult(int errorCode, RecognizedResult result){

    }
    public void onTtsResult(int errorCode, byte[] data){

    }

    public static class RecognizedResult implements Serializable {
        public String asrOut;
        public boolean finished;

        public String lexical;

        public String result;

        /**
         * A null input gives an empty result. Otherwise the text comes from payload.result; for
         * example, {"payload":{"result":"hi"}} gives "hi". A missing payload or a parse error
         * leaves the text empty. finished is set true in every case.
         */
        public static RecognizedResult parseResult(String jsonData) {
            RecognizedResult result = new RecognizedResult();
            String  textResult ="";
            if(jsonData == null) {
                result.result = "";
                result.finished = true;
                return result;
            }

            try {
                JSONObject json = JSONObject.parseObject(jsonData);
                if (json != null && json.getJSONObject("payload") != null ) {
                    textResult = json.getJSONObject("payload").getString("result");
                }
            } catch (Exception ex) {
            }
            result.result = textResult;
            result.finished = true;
            return result;
        }

        /**
         * Prints only asrOut, which parseResult never fills.
         */
        @Override
        public String toString() {
            return "RecognizedResult{" +
                    "asrOut='" + asrOut + '\'' +
                    '}';
        }
    }
}
