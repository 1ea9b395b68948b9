/*
 * Probes candidate SDK hosts in turn on a background thread and points the shared request settings
 * in Constant at the first host that answers correctly. startTurn builds an ordered set of scheme
 * and host pairs, with HTTPS before HTTP, and calls request on each until one returns true. It
 * then writes REQUEST_URL and REQUEST_DOMAIN and invokes the callback. The static isRequest flag
 * lets only the first startTurn call in the process run a probe; later calls return at once and
 * never call their callback.
 */
package com.sy277.sdk.net;

import android.text.TextUtils;
import android.util.Pair;

import com.sy277.sdk.api.Constant;
import com.sy277.sdk.htp3.OkHttpClient;
import com.sy277.sdk.htp3.Request;
import com.sy277.sdk.htp3.Response;
import com.sy277.sdk.htp3.ResponseBody;

import java.util.LinkedHashSet;

public class HostHelper {

    /**
     * Static, so it is shared by every HostHelper instance; this class sets it to true and never
     * clears it.
     */
    private static boolean isRequest = false;

    /**
     * A probe passes only if the body equals this text exactly, so any extra whitespace or
     * different field order counts as a failure.
     */
    private final String RESULT = "{\"state\":\"ok\",\"msg\":\"ok\",\"data\":\"\"}";

    /**
     * LinkedHashSet keeps insertion order, so hosts are tried in the order the constant arrays
     * list them, and a pair added twice is tried once.
     */
    private final LinkedHashSet<Pair<String, String>> mSet = new LinkedHashSet<>();

    public interface HostCallBack {
        void onResult();
    }

    public void startTurn(HostCallBack cb) {
        if (isRequest)
            return;
        isRequest = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (String host : Constant.HTTPS_URLS) {
                    mSet.add(new Pair<>("https", host));
                }

                for (String host : Constant.HTTP_URLS) {
                    mSet.add(new Pair<>("http", host));
                }

                long start = System.currentTimeMillis();
                for (Pair<String, String> host : mSet) {
                    long start1 = System.currentTimeMillis();
                    boolean isOk = request(host);
                    long end1 = System.currentTimeMillis();
                    long cost1 = end1 - start1;
                    if (!isOk)
                        continue;
                    Constant.REQUEST_URL = host.first + "://sdk." + host.second + "/";
                    String[] split = host.second.split("\\.");
                    Constant.REQUEST_DOMAIN = split[0];
                    System.out.println(host + " - 耗时 : " + cost1);
                    break;
                }
                long end = System.currentTimeMillis();
                long cost = end - start;
                System.out.println("总耗时 : " + cost);
                // Runs on the worker thread even when no host passed, in which case the Constant
                // values keep whatever they held before.
                cb.onResult();
            }

        }).start();
    }

    /**
     * Fetches ok.txt under the sdk subdomain with the client from getOkHttpBuilderWithOutDns, and
     * returns true only for status 200 with a body equal to RESULT; any exception, other status,
     * or null or empty body gives false.
     */
    private boolean request(Pair<String, String> host) {
        String url = host.first + "://sdk." + host.second + "/ok.txt";
        OkHttpClient client = OkHttpHelper.getInstance().getOkHttpBuilderWithOutDns();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (response != null) {
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String result = body.string();
                        if (!TextUtils.isEmpty(result))
                            return RESULT.equals(result);
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }
}
