package cn.com.zalrifen.vedio.domian;

/**
 * One frame: its type (8 audio, 9 non-key video, 10 key video), its bytes and its pts in µs. The
 * recorder and the import carry the whole 13-byte-header record in the bytes; the export carries
 * the payload only.
 */
public class FrameData {
    private final byte[] dataBytes;
    private final byte type;
    private final long time;

    public FrameData(byte[] dataBytes, byte type, long time) {
        this.dataBytes = dataBytes;
        this.type = type;
        this.time = time;
    }

    public byte getType() {
        return type;
    }

    public byte[] getDataBytes() {
        return dataBytes;
    }

    public long getTime() {
        return time;
    }
}
