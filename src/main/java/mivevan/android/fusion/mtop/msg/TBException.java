/*
 * Checked exception holding an error message and separate error info in its own mutable fields;
 * since neither is passed to the parent constructor, getMessage() returns null.
 */
package mivevan.android.fusion.mtop.msg;

public class TBException extends Exception
{
	private static final long serialVersionUID = 1L;

	private String mErrorMsg;
	private String mErrorInfo;

	public TBException(String errorMsg, String errorInfo)
	{
		this.mErrorMsg = errorMsg;
		this.mErrorInfo = errorInfo;
	}

	public String getmErrorMsg()
	{
		return mErrorMsg;
	}

	public void setmErrorMsg(String mErrorMsg)
	{
		this.mErrorMsg = mErrorMsg;
	}

	public String getmErrorInfo()
	{
		return mErrorInfo;
	}

	public void setmErrorInfo(String mErrorInfo)
	{
		this.mErrorInfo = mErrorInfo;
	}

}
