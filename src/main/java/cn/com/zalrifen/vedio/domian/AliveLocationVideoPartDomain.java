/*
 * Holds the fixed facts of one recorded stream file, all given to the constructor, plus a cut
 * range for export that is set later through the two IndexDomain setters.
 * AliveLocaVideoDomain.getCutLenght and getVirtualVideoPath read these parts from its list, so a
 * part with neither cut point set counts whole.
 */
package cn.com.zalrifen.vedio.domian;

import java.io.Serializable;

/**
 * One recorded stream file of a local recording (the stream with its .idx and .ifidx) and
 * the range of it that is cut for export.
 */
public class AliveLocationVideoPartDomain implements Serializable {
    /**
     * Kept fixed because these parts are serialized inside AliveLocaVideoDomain's part list;
     * changing it makes objects stored earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String videoShotPath;
    private String videoPath;
    /**
     * Stream bytes, record headers included.
     */
    private long lenght;
    /**
     * Length in seconds.
     */
    private int cutLongtime;
    private String beginTime;
    private String title;
    private long startVideoPts;
    private long endVideoPts;
    private int totalFrameNum;
    private int cutTotalFrameNum;
    /**
     * Null until set; getCutLenght then counts this part from byte 0, so the cut start's offset
     * must be a byte position in this part's stream file.
     */
    private IndexDomain startVideoCuttingFrameIndexDomain;
    /**
     * Null until set; getCutLenght then counts to lenght, so an end offset beyond lenght would
     * count bytes the file does not have.
     */
    private IndexDomain endVideoCuttingFrameIndexDomain;

    public AliveLocationVideoPartDomain(String videoShotPath, String videoPath, long lenght, int cutLongtime,
            String beginTime, String title, long startVideoPts, long endVideoPts, int totalFrameNum) {
        this.videoShotPath = videoShotPath;
        this.videoPath = videoPath;
        this.lenght = lenght;
        this.cutLongtime = cutLongtime;
        this.beginTime = beginTime;
        this.title = title;
        this.startVideoPts = startVideoPts;
        this.endVideoPts = endVideoPts;
        this.totalFrameNum = totalFrameNum;
    }

    public String getVideoShotPath() {
        return videoShotPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public long getLenght() {
        return lenght;
    }

    public int getCutLongtime() {
        return cutLongtime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getTitle() {
        return title;
    }

    public long getStartVideoPts() {
        return startVideoPts;
    }

    public long getEndVideots() {
        return endVideoPts;
    }

    public int getTotalFrameNum() {
        return totalFrameNum;
    }

    public void setCutTotalFrameNum(int cutTotalFrameNum) {
        this.cutTotalFrameNum = cutTotalFrameNum;
    }

    public IndexDomain getStartVideoCuttingFrameIndexDomain() {
        return startVideoCuttingFrameIndexDomain;
    }

    public void setStartVideoCuttingFrameIndexDomain(IndexDomain startVideoCuttingFrameIndexDomain) {
        this.startVideoCuttingFrameIndexDomain = startVideoCuttingFrameIndexDomain;
    }

    public IndexDomain getEndVideoCuttingFrameIndexDomain() {
        return endVideoCuttingFrameIndexDomain;
    }

    public void setEndVideoCuttingFrameIndexDomain(IndexDomain endVideoCuttingFrameIndexDomain) {
        this.endVideoCuttingFrameIndexDomain = endVideoCuttingFrameIndexDomain;
    }
}
