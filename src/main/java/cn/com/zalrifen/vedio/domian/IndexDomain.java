package cn.com.zalrifen.vedio.domian;

import java.io.Serializable;

/**
 * One point of a recorded stream: a frame ordinal, a byte offset in the stream file and a pts (µs).
 * A part's cut start is (key-frame ordinal, its offset, its pts); its cut end is (record count,
 * stream length, last pts).
 */
public class IndexDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    private int index_I_num;
    private long index_I_pos;
    private long pts;

    public IndexDomain(int index_I_num, long index_I_pos, long pts) {
        this.index_I_num = index_I_num;
        this.index_I_pos = index_I_pos;
        this.pts = pts;
    }

    public int getIndex_I_num() {
        return index_I_num;
    }

    public void setIndex_I_num(int index_I_num) {
        this.index_I_num = index_I_num;
    }

    public long getIndex_I_pos() {
        return index_I_pos;
    }

    public void setIndex_I_pos(long index_I_pos) {
        this.index_I_pos = index_I_pos;
    }

    public long getPts() {
        return pts;
    }

    public void setPts(long pts) {
        this.pts = pts;
    }
}
