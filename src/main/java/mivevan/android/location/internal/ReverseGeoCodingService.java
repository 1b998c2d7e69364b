/*
 * Asks a backend through `FusionBus` for location information about a latitude/longitude pair. The
 * request carries both values as strings. The message's `convertToNeedObject` unwraps the
 * response's data for the supplied callback. Optional headers are attached as dynamic parameters.
 * The shorter overload sends the request without headers.
 */
package mivevan.android.location.internal;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.location.GetLocationInfoFromMtop;

import java.util.Map;

/**
 * Reverse Geo Coding Service
 */
public class ReverseGeoCodingService {

    public static void reverseGeoCoding(double lat, double lng, Map<String, String> headers, FusionCallBack callback) {
        GetLocationInfoFromMtop.Request request = new GetLocationInfoFromMtop.Request();
        request.setLatitude(String.valueOf(lat));
        request.setLongitude(String.valueOf(lng));

        MTopNetTaskMessage<GetLocationInfoFromMtop.Request> message = new MTopNetTaskMessage<GetLocationInfoFromMtop.Request>(request, GetLocationInfoFromMtop.Response.class) {
            private static final long serialVersionUID = 1L;

            // Any result that is not the expected response type becomes null, so the callback must
            // handle a null object.
            @Override
            public Object convertToNeedObject(Object baseOutData) {
                if (baseOutData instanceof GetLocationInfoFromMtop.Response) {
                    return ((GetLocationInfoFromMtop.Response) baseOutData).getData();
                }
                return null;
            }
        };
        message.setFusionCallBack(callback);
        // A null headers map skips `setDynamicParams` entirely rather than passing null on.
        if (headers != null) {
            message.setDynamicParams(headers);
        }
        // The bus uses the application context from `StaticContext`, so that must be set up before
        // this runs.
        FusionBus.getInstance(StaticContext.application()).sendMessage(message);
    }

    public static void reverseGeoCoding(double lat, double lng, FusionCallBack callback) {
        reverseGeoCoding(lat, lng, null, callback);
    }

}
