// Stand-in for the host aggregate SDK's type of this name (not on any registry): only the members this channel calls.
package com.gartavia.utils;

public class JuHeUtils {
    public static String getJuHeSdkVersion() {
        return "1.0.0";
    }
}
