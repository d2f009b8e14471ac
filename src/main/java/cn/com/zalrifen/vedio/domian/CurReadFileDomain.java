package cn.com.zalrifen.vedio.domian;

/**
 * The part file an export is reading: its path and its index in the recording's part list.
 */
public class CurReadFileDomain {
    private String videoPath;
    private int curFileIndex;

    public CurReadFileDomain(String videoPath, int curFileIndex) {
        this.videoPath = videoPath;
        this.curFileIndex = curFileIndex;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getCurFileIndex() {
        return curFileIndex;
    }

    public void setCurFileIndex(int curFileIndex) {
        this.curFileIndex = curFileIndex;
    }
}
