/*
 * Turns API names into full URLs under a settable base and sends form-encoded POST requests,
 * parsing the whole reply as JSON. Every failure along the way is reported in the same shape as a
 * server error.
 */
package com.example.universalsdk.Utils;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * 接口地址与 POST 请求
 */
public class SendHttp {

    /**
     * All the endpoint names the URL map knows; post in UniversalSDK looks names up here.
     */
    private static final String[] API_NAMES = {"init", "user/login", "user/child_list", "user/child_register",
            "user/child_login", "user/verify", "user/role", "pay", "pay/query", "user/center"};

    private static SendHttp instance;

    /**
     * Null until setSdkUrl is called; concatenation then gives URLs starting with null, which fail
     * to open and come back as status 0.
     */
    private String sdkUrl;

    public static SendHttp getInstance() {
        if (instance == null) {
            instance = new SendHttp();
        }
        return instance;
    }

    public void setSdkUrl(String sdkUrl) {
        this.sdkUrl = sdkUrl;
    }

    public HashMap<String, String> getUrlMap() {
        // Rebuilt on every call from the current base, so a later setSdkUrl applies to all
        // following requests.
        HashMap<String, String> urlMap = new HashMap<String, String>();
        for (String name : API_NAMES) {
            urlMap.put(name, sdkUrl + name);
        }
        return urlMap;
    }

    /**
     * 表单 POST，网络错误时返回 status 0 和错误信息，不返回 null
     */
    public JSONObject startPost(String url, Map<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The ampersand goes only between pairs, giving a=1&b=2.
                if (body.length() > 0) {
                    body.append('&');
                }
                // String.valueOf turns a null value into the text null instead of failing.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Ten seconds each for connecting and for reading.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // getInputStream throws on HTTP error statuses, which lands in the catch below.
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter makes next() read the whole stream as one token; an empty body
                // throws and is caught.
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            // Same shape as a server reply, so callers only check status and return_msg.
            HashMap<String, Object> error = new HashMap<String, Object>();
            error.put("status", 0);
            error.put("return_msg", "网络错误，请稍后重试");
            return new JSONObject(error);
        }
    }
}
