/*
 * Contract for turning a raw error message into the text to report.
 */
package mivevan.android.fusion;

public interface ErrorParser {
    String parseErrorMsg(String errorMsg);
}
