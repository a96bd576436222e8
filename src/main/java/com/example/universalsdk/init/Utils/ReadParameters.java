/*
 * Fills the shared parameter map held by BuildParameters and sets its salt. setParametersNew reads
 * a channel id from the installed package through ChannelReaderUtil and stores it as promote_id
 * when it is non-empty. setParameters writes the game values and a salt decoded from the given
 * secret into the same map, so whichever of the two writes promote_id last wins.
 */
package com.example.universalsdk.init.Utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.example.universalsdk.Utils.BuildParameters;
import com.gartavia.vasdolly.helper.ChannelReaderUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 读取渠道号
 */
public class ReadParameters {
    private static final String ccfpath = "/META-INF/mch.properties";

    /**
     * Starts a worker thread but then blocks on futureTask.get() until the read finishes, so the
     * caller waits as if the read ran inline. Any exception, including one from the read or an
     * interruption, is swallowed and leaves the map unchanged.
     */
    public void setParametersNew(final Context context) {
        try {
            Log.v("渠道参数", "1");
            Callable<String> getChannelCallable = new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return getChannelNew(context);
                }
            };
            FutureTask<String> futureTask = new FutureTask<String>(getChannelCallable);
            Thread thread = new Thread(futureTask);
            thread.start();
            String channel = futureTask.get();
            Log.v("渠道参数", channel);
            // A null or empty channel leaves any promote_id already in the map in place.
            if (!TextUtils.isEmpty(channel)) {
                HashMap<String, String> map = BuildParameters.getInstance().getLocalMap();
                map.put("promote_id", channel);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Overwrites promote_id, so calling this after setParametersNew replaces the channel value
     * with the one passed in; sdk_platform is always "2".
     */
    public void setParameters(String promote_id, String appid, String game_id, String gamename, String user_promotid, String secretKey) {
        HashMap<String, String> map = BuildParameters.getInstance().getLocalMap();
        map.put("promote_id", promote_id);
        map.put("promote_account", user_promotid);
        map.put("game_id", game_id);
        map.put("game_appid", appid);
        map.put("game_name", gamename);
        map.put("sdk_platform", "2");
        BuildParameters.getInstance().setSalt(secToNor(secretKey));
    }

    private String getChannelNew(Context mContext) {
        return ChannelReaderUtil.getChannel(mContext, -2012129794);
    }

    private String getAutoGenerationInfo() {
        String result = "";
        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        try {
            is = getClass().getResourceAsStream(ccfpath);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String temp;
            while ((temp = br.readLine()) != null) {
                sb.append(temp + "\n");
            }
            result = sb.toString();
        } catch (Exception e) {
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * Base64-decodes the input, XORs each byte with the UTF-8 bytes of a fixed key, restarting the
     * key when it runs out, and reads the result as UTF-8. With a ten-byte key, input byte 10 uses
     * key byte 0. Invalid Base64 makes Base64.decode throw IllegalArgumentException outside the
     * try, so it reaches the caller of setParameters.
     */
    private String secToNor(String secStr) {
        String norStr = "";
        String secretKey = "gnauhcgnem";
        byte[] bytes = Base64.decode(secStr, Base64.DEFAULT);
        try {
            byte[] key = secretKey.getBytes("UTF-8");
            int keyLength = key.length;
            int bytesLength = bytes.length;
            byte[] temp = new byte[bytesLength];
            int keyIndex = 0;
            for (int i = 0; i < bytesLength; ++i) {
                if (keyIndex >= keyLength) {
                    keyIndex = 0;
                }
                temp[i] = (byte) (bytes[i] ^ key[keyIndex++]);
            }
            norStr = new String(temp, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return norStr;
    }
}
