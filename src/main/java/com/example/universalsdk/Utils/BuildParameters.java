/*
 * Builds the signed parameter map for each request from the common parameters, the call's own
 * parameters and a timestamp.
 */
package com.example.universalsdk.Utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 组装请求参数并签名
 */
public class BuildParameters {

    private static BuildParameters instance;

    /**
     * Common parameters; call parameters with the same key replace them, because they are put
     * afterwards.
     */
    private HashMap<String, String> localMap = new HashMap<String, String>();
    private String salt = "";

    public static BuildParameters getInstance() {
        if (instance == null) {
            instance = new BuildParameters();
        }
        return instance;
    }

    public HashMap<String, String> getLocalMap() {
        return localMap;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    /**
     * 公共参数 + 接口参数 + time，sign 为按键排序的值拼接 salt 后的 MD5
     */
    public Map<String, String> startBuild(Map<String, String> params) {
        // TreeMap keeps keys sorted, so the signed text has a fixed order: keys a=1 and b=2 with
        // salt s sign the text 12s.
        TreeMap<String, String> map = new TreeMap<String, String>(localMap);
        map.putAll(params);
        // Seconds since the epoch; it replaces any time the caller passed.
        map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signText = new StringBuilder();
        // Only the values are joined, with no keys or separators.
        for (String value : map.values()) {
            signText.append(value);
        }
        signText.append(salt);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(signText.toString().getBytes("UTF-8"));
            // %032x pads to 32 hex digits and keeps the leading zeros that BigInteger would
            // otherwise drop.
            map.put("sign", String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return map;
    }
}
