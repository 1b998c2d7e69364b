/*
 * Shows the intended use: build a GET request from a parameter object, create a call and enqueue a
 * typed callback.
 */
package mivevan.android.mtop;

public class Sample {
    private static class CarListRes{

    }
    private static class CarListReq{
        public String date;
        public String arr;
        public String dep;
    }
    ZenvelixMtop network;
    public void network(){
        Request request = Request.from(new CarListReq())
                .httpMethod(HttpMethod.GET);
        MtopCall call = network.build(request);
        call.execute();
        // The anonymous subclass fixes the type argument CarListRes, which FusionMtopCall reads by
        // reflection to decode the response.
        call.enqueue(new Callback<CarListRes>() {
            @Override
            public void onResponse(Response<CarListRes> response) {

            }

            @Override
            public void onFailure(Response<CarListRes> response) {

            }
        });
    }
}
