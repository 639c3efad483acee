/*
 * init ignores pushSecret and starts nothing, unlike the SDK's init.
 */
package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's UMConfigure (com.umeng.umsdk:common), not the real one: the
 * served jar's classes carry no stack map frames and fail the JVM's verifier under Robolectric.
 * It only keeps what the app hands it; nothing is collected or sent.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static Context context;
    public static int deviceType;

    public static void init(Context context, int deviceType, String pushSecret) {
        UMConfigure.context = context;
        UMConfigure.deviceType = deviceType;
    }
}
