package com.sy277.sdk.net;

import com.sy277.sdk.api.Constant;
import com.sy277.sdk.callback.StringCallback;
import com.sy277.sdk.encrypt.AESEncrypt;
import com.sy277.sdk.encrypt.MD5Utils;
import com.sy277.sdk.htp3.Call;
import com.sy277.sdk.htp3.Callback;
import com.sy277.sdk.htp3.FormBody;
import com.sy277.sdk.htp3.OkHttpClient;
import com.sy277.sdk.htp3.Request;
import com.sy277.sdk.htp3.Response;
import com.sy277.sdk.htp3.ResponseBody;
import com.sy277.sdk.utils.L;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's HTTP clients: one resolving through OKDNS for the SDK's requests, one resolving with
 * the system for the host probe and downloads.
 */
public class OkHttpHelper {

    private static volatile OkHttpHelper instance;

    private final OkHttpClient clientWithOutDns;
    private final OkHttpClient client;

    private OkHttpHelper() {
        clientWithOutDns = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        // Built from the system-DNS client, so both clients carry the same timeouts and only name
        // resolution differs.
        client = clientWithOutDns.newBuilder().dns(new OKDNS()).build();
    }

    public static OkHttpHelper getInstance() {
        if (instance == null) {
            synchronized (OkHttpHelper.class) {
                if (instance == null) {
                    instance = new OkHttpHelper();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpBuilderWithOutDns() {
        return clientWithOutDns;
    }

    /**
     * Posts params as a form to Constant.REQUEST_URL + path. The callback runs on an OkHttp thread
     * with the body of a 2xx reply, or with null.
     */
    public void doPost(String path, TreeMap<String, String> params, final StringCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value is sent as an empty field rather than dropped, so the server sees every
            // key in the map.
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        // No separator is added between REQUEST_URL and path.
        final String url = Constant.REQUEST_URL + path;
        Request request = new Request.Builder().url(url).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e("请求失败 " + url + " : " + e.getMessage());
                // Network errors and timeouts reach the callback as null, the same as a non-2xx
                // reply, so callers cannot tell them apart.
                callback.onResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = null;
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    // The body is read in full here, before close below makes it unreadable.
                    result = body.string();
                }
                // Closed before the callback runs, so the response is released even if the
                // callback is slow or throws.
                response.close();
                L.d(url + " : " + result);
                // This runs on the OkHttp thread, so callers must switch to the main thread before
                // touching views.
                callback.onResult(result);
            }
        });
    }

    /**
     * The signed, AES encrypted form of map: "k1=v1&k2=v2&...&sign=S" (keys in TreeMap order,
     * values URL encoded in UTF-8, S = MD5Utils.encode(v1 + v2 + ... + signKey) over the raw
     * values), encrypted with AESEncrypt.encodeBytes. A null value counts as "".
     */
    public String encryptData(TreeMap<String, String> map, String signKey) throws UnsupportedEncodingException {
        StringBuilder values = new StringBuilder();
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            // Values are joined raw with no separator. Example: {a="1", b="x y"} with key K gives
            // "a=1&b=x+y&sign=" + MD5("1x yK"). {a="12", b=""} and {a="1", b="2"} sign the same.
            String value = e.getValue() == null ? "" : e.getValue();
            values.append(value);
            // Every pair ends with '&', so sign always follows a separator. An empty map gives
            // just "sign=" + MD5(signKey).
            text.append(e.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8")).append('&');
        }
        text.append("sign=").append(MD5Utils.encode(values + signKey));
        // The whole text, sign included, is encrypted as UTF-8 bytes.
        return AESEncrypt.encodeBytes(text.toString().getBytes("UTF-8"));
    }

    /**
     * Pay and certification pages read the same format as encryptData.
     */
    public String encryptPayData(TreeMap<String, String> map, String signKey) throws UnsupportedEncodingException {
        // Gives the same output as encryptData for the same map and key.
        return encryptData(map, signKey);
    }
}
