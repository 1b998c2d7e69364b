/*
 * Base listener with empty callbacks that callers subclass to receive final results, partial
 * results and TTS audio. RecognizedResult is built from the recognizer's JSON message, and
 * VoiceNlsClient calls these methods on the main thread.
 */
package mivevan.android.launcher.btrip.jsbridge.nls;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class VoiceNlsLisener {
    public static class RecognizedResult implements Serializable {

        public String result; // asr转出结果
        public int status = 0;
        public String asrOut;
        public boolean finished; // 是否完成

        @Override
        public String toString() {
            return "RecognizedResult{" +
                    "result='" + result + '\'' +
                    ", status=" + status +
                    ", asrOut='" + asrOut + '\'' +
                    ", finished=" + finished +
                    '}';
        }

        /**
         * Takes the text from payload.result and the status from header.status. A missing payload
         * keeps the text "", and a missing header keeps status 0; unparsable input is handled the
         * same way. finished is true on every path, and asrOut is not set here. Example:
         * {"header":{"status":1},"payload":{"result":"hi"}} gives result hi and status 1.
         */
        public static RecognizedResult parseResult(String result) {
            RecognizedResult recognizedResult = new RecognizedResult();
            String speechResult = "";
            if (result == null) {
                recognizedResult.result = "";
                recognizedResult.finished = true;
                return recognizedResult;
            }
            try {
                JSONObject object = JSONObject.parseObject(result);
                if (object != null) {
                    if (object.getJSONObject("payload") != null) {
                        speechResult = object.getJSONObject("payload").getString("result");
                    }
                    if (object.getJSONObject("header") != null) {
                        recognizedResult.status = object.getJSONObject("header").getIntValue("status");
                    }
                }
            } catch (Exception e) {}
            recognizedResult.result = speechResult;
            recognizedResult.finished = true;
            return recognizedResult;
        }
    }

    /**
     * 只有在code == SUCCESS，才能拿到对应的result
     *
     * @param code
     * @param result
     */
    public void onRecognizingResult(int code, RecognizedResult result) {
    }

    /**
     * Receives each partial result together with the SDK's raw, unmapped code.
     */
    public void onRecognizedResultChanged(RecognizedResult result, int code) {

    }

    public void onTtsResult(int code, byte[] data) {

    }

}
