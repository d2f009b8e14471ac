package cn.com.zalrifen.utils.interfaces;

/**
 * Server hosts, read once from the Java system properties "jsx.host.ws" and "jsx.host.music".
 * Neither ends with a slash.
 */
public interface ConstHost {
    /** The app's web service; defaults to the backend stand-in on this machine. */
    String HOST_IP_WS = System.getProperty("jsx.host.ws", "http://127.0.0.1:8090");
    /** The music search host. */
    String HOST_MUSIC = System.getProperty("jsx.host.music", "http://s.music.163.com");
}
