/*
 * Network task message for API calls whose response needs no decoding; each constructor hands all
 * of its arguments to the parent unchanged.
 */
package mivevan.android.fusion.mtop.msg;

import org.json.JSONException;

public class StringNetTaskMessage extends NetTaskMessage<String> {

	private static final long serialVersionUID = 1L;

	public StringNetTaskMessage(String apiName, String apiVersion) {
		super(apiName, apiVersion);
	}

	public StringNetTaskMessage(String apiName, String apiVersion,
								HTTP_TYPE httpType) {
		super(apiName, apiVersion, httpType);
	}

	public StringNetTaskMessage(String apiName, String apiVersion, String data,
								HTTP_TYPE httpType, boolean needAuthorization) {
		super(apiName, apiVersion, data, httpType, needAuthorization);
	}

	@Override
	public String parseNetTaskResponse(String data) throws JSONException,
			TBException {
		// Returns the raw response text as it is, so this override never throws JSONException or
		// TBException.
		return data;
	}
}
