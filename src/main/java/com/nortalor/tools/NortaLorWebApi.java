/*
 * Posts a JSON report on a new thread per call to the URL in the NORTALOR_REPORT_URL meta-data.
 * Before sending, it adds appId and NortaLorImp's debug flag to the caller's object. The whole
 * response body goes to the result callback on that background thread. Any failure, including a
 * missing URL, is only logged and the callback is not called.
 */
package com.nortalor.tools;

import android.app.Activity;
import android.util.Log;

import com.nortalor.NortaLorImp;
import com.nortalor.interfaces.NortaLorWebResult;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * 上报请求：在后台线程把 JSON 发到 manifest 中配置的上报地址
 */
public class NortaLorWebApi {

    /**
     * This singleton is created lazily, and instance() has no synchronization.
     */
    private static NortaLorWebApi api;

    public static NortaLorWebApi instance() {
        if (api == null) {
            api = new NortaLorWebApi();
        }
        return api;
    }

    public void doPostAction(final Activity activity, final JSONObject json, final NortaLorWebResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The json object is modified in place, so the caller's object gains these
                    // keys.
                    json.put("appId", HyAppApis.getAppId(activity));
                    json.put("debugMode", NortaLorImp.instance().debugMode);
                    HttpURLConnection connection = (HttpURLConnection) new URL(HyAppApis.getMetaData(activity, "NORTALOR_REPORT_URL")).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json.toString().getBytes("UTF-8"));
                    }
                    try (InputStream in = connection.getInputStream()) {
                        // The \A delimiter makes next() return the whole stream as one token; an
                        // empty body throws, and that exception ends up in the log.
                        result.result(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    }
                } catch (Exception e) {
                    Log.e("NortaLor", "report failed", e);
                }
            }
        }).start();
    }
}
