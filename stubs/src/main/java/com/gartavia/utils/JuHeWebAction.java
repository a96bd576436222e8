// Stand-in for the host aggregate SDK's type of this name (not on any registry): only the members this channel calls.
package com.gartavia.utils;

import android.util.Log;

import com.gartavia.callback.JuHeWebResult;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class JuHeWebAction {
    private static final JuHeWebAction instance = new JuHeWebAction();

    public static JuHeWebAction getInstance() {
        return instance;
    }

    /** POSTs the form body off the UI thread; the answer goes to {@code result} when it comes. */
    public void doPostAction(final String url, final String param, final JuHeWebResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(param.getBytes("UTF-8"));
                    }
                    try (InputStream in = connection.getInputStream()) {
                        result.result(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    }
                } catch (Exception e) {
                    Log.e("JuHeWebAction", "post failed: " + url, e);
                }
            }
        }).start();
    }
}
