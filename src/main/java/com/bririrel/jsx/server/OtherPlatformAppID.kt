/*
 * Reads third-party app IDs and keys from the application's manifest meta-data into a single
 * shared instance. `init` must run before any field is read, since the lateinit fields throw until
 * they are assigned.
 */
package com.bririrel.jsx.server

import android.content.Context
import android.content.pm.PackageManager

class OtherPlatformAppID private constructor() {
    companion object {
        val instance: OtherPlatformAppID by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            OtherPlatformAppID()
        }
    }

    lateinit var WXAppID: String
    lateinit var QQAppID: String
    lateinit var BaiDuTTS_APP_ID: String
    lateinit var BaiDuTTS_APP_KEY: String
    lateinit var BaiDuTTS_SECRET_KEY: String

    fun init(context: Context) {
        val info =
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
        WXAppID = info.metaData.getString("WXAppID")!!
        // `getInt` yields 0 when the key is absent or not stored as an integer, so a missing
        // `QQAppID` becomes "0" rather than failing.
        QQAppID = info.metaData.getInt("QQAppID").toString()
        BaiDuTTS_APP_ID = info.metaData.getInt("BaiDuTTS_APP_ID").toString()
        BaiDuTTS_APP_KEY = info.metaData.getString("BaiDuTTS_APP_KEY")!!
        BaiDuTTS_SECRET_KEY = info.metaData.getString("BaiDuTTS_SECRET_KEY")!!
    }
}
