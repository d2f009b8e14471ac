// Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer (not served on Maven Central):
// only the calls MyApplication makes, as no-ops.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
    }
}
