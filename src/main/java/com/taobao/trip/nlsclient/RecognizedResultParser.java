/*
 * Converts a speech result from the NLS SDK into the app's own RecognizedResult, copying the raw
 * asr_out text and finish flag, then filling result and lexical from that text parsed as JSON.
 */
package com.taobao.trip.nlsclient;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.idst.nls.NlsListener;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecognizedResultParser
{
  public static transient volatile IpChange $ipChange;

  static
  {
    ReportUtil.a(-390550984);
  }

  public static VoiceNlsLisener.RecognizedResult a(NlsListener.RecognizedResult nlsResult)
  {
    IpChange change = $ipChange;
    if ((change != null) && ((change instanceof IpChange)))
      return (VoiceNlsLisener.RecognizedResult)change.ipc$dispatch("a.(Lcom/alibaba/idst/nls/NlsListener$RecognizedResult;)Lcom/taobao/trip/nlsclient/VoiceNlsLisener$RecognizedResult;", new Object[] { nlsResult });
    // A new object is returned even for null input, so callers get default fields rather than
    // null.
    VoiceNlsLisener.RecognizedResult recognizedResult = new VoiceNlsLisener.RecognizedResult();
    if (nlsResult != null)
    {
      recognizedResult.asrOut = nlsResult.asr_out;
      recognizedResult.finished = nlsResult.finish;
      // With null or empty asr_out, result and lexical keep their defaults.
      if (!TextUtils.isEmpty(recognizedResult.asrOut))
      {
        try
        {
          JSONObject asrJson = new JSONObject(recognizedResult.asrOut);
          recognizedResult.result = asrJson.optString("result", "");
          JSONArray nbestArray = asrJson.optJSONArray("nbest");
          if ((nbestArray != null) && (nbestArray.length() > 0))
          {
            // Only the first nbest entry is read.
            JSONObject bestJson = nbestArray.getJSONObject(0);
            if (bestJson != null)
            {
              recognizedResult.lexical = bestJson.optString("lexical");
              // Falls back to the first nbest entry, e.g. {"nbest":[{"result":"hi","lexical":"h
              // i"}]} yields result "hi", lexical "h i".
              if (TextUtils.isEmpty(recognizedResult.result))
                recognizedResult.result = bestJson.optString("result");
            }
          }
        }
        catch (Throwable e)
        {
          // Fields set before a parse failure, such as asrOut and finished, stay set.
          Log.w("VoiceNlsClient", e);
        }
      }
    }
    return recognizedResult;
  }
}
