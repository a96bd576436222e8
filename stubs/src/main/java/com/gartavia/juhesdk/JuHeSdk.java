// Stand-in for the host aggregate SDK's type of this name (not on any registry): only the members this channel calls.
package com.gartavia.juhesdk;

import android.util.Log;

public class JuHeSdk {
    private static final JuHeSdk instance = new JuHeSdk();

    public static JuHeSdk getInstance() {
        return instance;
    }

    public void showJuHeAgeFitView() {
        Log.d("JuHeSdk", "age fit view shown");
    }

    public void hideJuHeAgeFitView() {
        Log.d("JuHeSdk", "age fit view hidden");
    }
}
