/*
 * Wraps OkHttp to send asynchronous requests and deliver their results on the Android main thread.
 * Each getInstance call builds a new OkHttpClient and a Handler bound to the main looper. OkHttp's
 * callbacks read the response body on their own thread, then post success or failure to the
 * ResponseListener through that Handler. asyncMusicPost builds a form of fixed app and device
 * parameters from CommonParamsEntity and posts it to one of several endpoints chosen at random.
 * asyncGet sends a plain GET to the given URL.
 */
package com.melralin.videocreator.music;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melralin.videocreator.music.entity.CommonParamsEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SgOkHttpClient {

    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;
    private Context mContext;

    private SgOkHttpClient(Context context) {
        mOkHttpClient = new OkHttpClient();
        // Bound to the main looper, so every listener callback runs on the UI thread rather than
        // on OkHttp's threads.
        mDelivery = new Handler(Looper.getMainLooper());
        mContext = context;
    }

    /**
     * Fills the given builder with the common request fields and returns the same builder for
     * chaining. Fixed fields such as "platform" and "channel" are sent as literal strings next to
     * the values taken from CommonParamsEntity.
     */
    private FormBody.Builder addParams(FormBody.Builder params) {
        CommonParamsEntity entity = new CommonParamsEntity(mContext);
        params.add("language", String.valueOf(entity.getLanguage()));
        params.add("statue", "2");
        params.add("app_name", entity.getName());
        params.add("country_code", String.valueOf(entity.getCountryOSS()));
        params.add("platform", "0");
        params.add("channel", "play");
        params.add("phone_model", entity.getPhoneModel());
        params.add("sdk_version", String.valueOf(entity.getSerial()));
        params.add("sys_version", String.valueOf(entity.getSysVersion()));
        params.add("package_name", entity.getPackageName());
        return params;
    }

    /**
     * Returns a fresh instance on each call, so no client, handler or connection pool is shared
     * between callers.
     */
    public static SgOkHttpClient getInstance(Context context) {
        return new SgOkHttpClient(context);
    }

    private String getRequestUrl() {
        List<String> urls = new ArrayList<>();
        urls.add("https://s1.music-api.example/api/public/material/audio/getAudioList");
        urls.add("https://s2.music-api.example/api/public/material/audio/getAudioList");
        urls.add("https://s3.music-api.example/api/public/material/audio/getAudioList");
        urls.add("https://s4.music-api.example/api/public/material/audio/getAudioList");
        urls.add("https://s5.music-api.example/api/public/material/audio/getAudioList");
        Random r = new Random();
        // nextInt(5) yields 0 to 4, one value per listed URL, so each request may go to a
        // different host.
        int index = r.nextInt(urls.size());
        if (index >= urls.size()) {
            index = 0;
        }
        // the system property music.url points the request at another server (tests: the stand-in on 127.0.0.1)
        return System.getProperty("music.url", urls.get(index));
    }

    /**
     * okhttp3.x get请求封装
     */
    public void asyncGet(String url, final ResponseListener responseListener) {
        // The request is built from the caller's URL as given.
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                // Failures are handed to the main thread before the listener sees them, and a null
                // listener simply drops the result.
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (responseListener != null) {
                            responseListener.onResponseFail(e);
                        }
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully on OkHttp's thread before posting. Any HTTP status,
                // including error codes, is reported as success with its body text.
                final String responseString = response.body().string();
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (responseListener != null) {
                            responseListener.onResponseSuccess(responseString);
                        }
                    }
                });
            }
        });
    }

    /**
     * 带公共参数的POST请求，获取音乐列表
     */
    public void asyncMusicPost(final ResponseListener responseListener) {
        // The endpoint and form body are rebuilt on every call, so each call reads fresh
        // parameters from CommonParamsEntity and may pick a different host.
        String url = getRequestUrl();
        FormBody.Builder builder = addParams(new FormBody.Builder());
        FormBody body = builder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (responseListener != null) {
                            responseListener.onResponseFail(e);
                        }
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // As in asyncGet, the body is read on the worker thread, and every response that
                // arrives counts as success whatever its status code.
                final String responseString = response.body().string();
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (responseListener != null) {
                            responseListener.onResponseSuccess(responseString);
                        }
                    }
                });
            }
        });
    }


    /**
     * Both methods are called on the main thread through mDelivery, never on OkHttp's worker
     * threads.
     */
    public interface ResponseListener {
        void onResponseSuccess(String responseString);

        void onResponseFail(IOException e);
    }
}
