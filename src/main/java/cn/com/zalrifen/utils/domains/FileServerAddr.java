package cn.com.zalrifen.utils.domains;

/**
 * Answer of API/GetFileServer; also posted as a sticky EventBus event once it is known.
 */
public class FileServerAddr extends JustForResultCode {
    private static final long serialVersionUID = 1L;

    private String IpAddress;

    public String getIpAddress() {
        return IpAddress;
    }
}
