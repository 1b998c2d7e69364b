package mivevan.android.navbar.search.voicesearch;

/**
 * The recognised speech, as the recognizer's JSON gives it ({"result": "..."}).
 */
public class VoiceBean {
    /**
     * Null until setResult is called.
     */
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
