package mivevan.android.h5inspector.model;

/**
 * One load error of a page, as the inspector lists it.
 */
public class ErrorInfo {
    /**
     * Plain public fields with no checks; either may be null.
     */
    public String errorCode;
    public String errorMsg;
}
