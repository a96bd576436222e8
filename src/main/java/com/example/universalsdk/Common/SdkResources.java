/*
 * Holds what initialization produces: the server configuration, the Activity passed to init, and
 * its screen size in pixels.
 */
package com.example.universalsdk.Common;

import android.content.Context;

import com.example.universalsdk.init.Mapper.InitMapper;

/**
 * 初始化得到的配置和界面环境
 */
public class SdkResources {

    /**
     * Stays an empty mapper until an init response with status 1 replaces it.
     */
    private InitMapper initMapper = new InitMapper();
    /**
     * Set by universalSDKInit, then cast to Activity and used for preferences, so init has to run
     * first.
     */
    private Context universalContext;
    private int universalWidth;
    private int universalHeight;

    public InitMapper getInitMapper() {
        return initMapper;
    }

    public void setInitMapper(InitMapper initMapper) {
        this.initMapper = initMapper;
    }

    public Context getUniversalContext() {
        return universalContext;
    }

    public void setUniversalContext(Context universalContext) {
        this.universalContext = universalContext;
    }

    public int getUniversalWidth() {
        return universalWidth;
    }

    public void setUniversalWidth(int universalWidth) {
        this.universalWidth = universalWidth;
    }

    public int getUniversalHeight() {
        return universalHeight;
    }

    public void setUniversalHeight(int universalHeight) {
        this.universalHeight = universalHeight;
    }
}
