/*
 * Lazily created singleton holding state shared across the SDK: configuration and screen
 * resources, the login session, and one background executor.
 */
package com.example.universalsdk.Common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 全局状态
 */
public class CommonStatus {

    private static CommonStatus instance;

    /**
     * A single worker thread, so requests from post and from the sub-account list run one at a
     * time in the order they were queued.
     */
    public ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private SdkResources sdkResources = new SdkResources();
    private UserStatus userStatus = new UserStatus();

    public static CommonStatus getInstance() {
        if (instance == null) {
            instance = new CommonStatus();
        }
        return instance;
    }

    public SdkResources getSdkResources() {
        return sdkResources;
    }

    public UserStatus getUserStatus() {
        return userStatus;
    }
}
