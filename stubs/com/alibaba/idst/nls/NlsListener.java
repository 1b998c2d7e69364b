// Stand-in for the speech recognition SDK (com.alibaba.idst.nls): receives recognition results.
package com.alibaba.idst.nls;

public abstract class NlsListener {
    /** A recognition result; status 0 carries text, other statuses report errors. */
    public void onRecognizingResult(int status, RecognizedResult result) {
    }

    public static class RecognizedResult {
        /** The recognised text, as the service's JSON ({"result": "..."}). */
        public String asr_out;
        public String results;
        public int status_code;
        public boolean finish;
    }
}
