/*
 * Holds process-wide static switches that any code can read or overwrite. Every boolean starts
 * false and serverType starts at onlineServer, the only ServerType constant, until something
 * assigns them.
 */
package cn.com.zalrifen.utils.interfaces;

import cn.com.zalrifen.utils.enums.ServerType;

/**
 * Debug switches, set by MyApplication at start.
 */
public class DebugValuse {
    public static boolean deBug = false;
    public static boolean deBug_alive = false;
    public static boolean deBug_locaCamera = false;
    public static boolean deBug_modHeadPwd = false;
    public static boolean deBug_videoOnline = false;
    public static boolean deBug_visitorPermission = false;
    public static boolean deBug_locaVideoUpload = false;
    public static boolean deBug_Loca = false;
    public static boolean deBug_use_http_login = false;
    public static ServerType serverType = ServerType.onlineServer;
}
