package cn.com.zalrifen.utils.enums;

/**
 * Which backend the app talks to.
 */
public enum ServerType {
    onlineServer
}
