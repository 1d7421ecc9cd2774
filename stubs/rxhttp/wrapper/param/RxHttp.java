/*
 * Replacement for the RxHttp library (not served): a JSON POST, sent for real through okhttp on an
 * rxjava worker thread; the body of a successful answer is emitted, any other outcome is an error.
 */
package rxhttp.wrapper.param;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class RxHttp {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final String url;
    private final JSONObject body = new JSONObject();

    private RxHttp(String url) {
        this.url = url;
    }

    public static RxHttp postJson(String url) {
        return new RxHttp(url);
    }

    public RxHttp addAll(JSONObject params) {
        body.putAll(params);
        return this;
    }

    public Observable<String> asString() {
        return Observable.fromCallable(() -> {
            Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body.toJSONString())).build();
            // A new client is made for each request, and a failed status gives a plain
            // IOException, while RxHttp uses its configured client and raises its
            // HttpStatusCodeException.
            Response response = new OkHttpClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            return response.body().string();
        }).subscribeOn(Schedulers.io());
    }
}
