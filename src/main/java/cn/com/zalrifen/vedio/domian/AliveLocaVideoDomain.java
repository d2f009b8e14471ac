package cn.com.zalrifen.vedio.domian;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A local recording (an entry of the user's LocaVideos list) or an edit made of picked parts.
 */
public class AliveLocaVideoDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    private long liveID;
    /**
     * Stream bytes of the recording.
     */
    private long lenght;
    private float hadUpload;
    private String beginTime;
    private byte status;
    private ArrayList<AliveLocationVideoPartDomain> partDomains;
    private boolean isCut;
    private boolean isOld;
    private int hadSelectNum;
    private ArrayList<EditMusicDomain> editMusicDomains = new ArrayList<EditMusicDomain>();

    public AliveLocaVideoDomain(long liveID, long lenght, float hadUpload, String beginTime, byte status,
            ArrayList<AliveLocationVideoPartDomain> partDomains) {
        this(liveID, lenght, hadUpload, beginTime, status, partDomains, false);
    }

    public AliveLocaVideoDomain(long liveID, long lenght, float hadUpload, String beginTime, byte status,
            ArrayList<AliveLocationVideoPartDomain> partDomains, boolean isCut) {
        this.liveID = liveID;
        this.lenght = lenght;
        this.hadUpload = hadUpload;
        this.beginTime = beginTime;
        this.status = status;
        this.partDomains = partDomains != null ? partDomains : new ArrayList<AliveLocationVideoPartDomain>();
        this.isCut = isCut;
    }

    public boolean isCut() {
        return isCut;
    }

    public boolean isOld() {
        return isOld;
    }

    public ArrayList<AliveLocationVideoPartDomain> getPartDomains() {
        return partDomains;
    }

    public int getHadSelectNum() {
        return hadSelectNum;
    }

    public void setHadSelectNum(int hadSelectNum) {
        this.hadSelectNum = hadSelectNum;
    }

    public long getLiveID() {
        return liveID;
    }

    public void setLiveID(long liveID) {
        this.liveID = liveID;
    }

    public long getLenght() {
        return lenght;
    }

    public float getHadUpload() {
        return hadUpload;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public byte getStatus() {
        return status;
    }

    /**
     * Bytes the export reads, counted like PartIndex2Upload.totalHadSend: each part from its cut
     * start up to its cut end (GetOutMp4Runnable reads them so). A part without a cut end counts
     * to its length.
     */
    public long getCutLenght() {
        long total = 0;
        for (int i = 0; i < partDomains.size(); i++) {
            AliveLocationVideoPartDomain part = partDomains.get(i);
            IndexDomain start = part.getStartVideoCuttingFrameIndexDomain();
            IndexDomain end = part.getEndVideoCuttingFrameIndexDomain();
            long from = start == null ? 0 : start.getIndex_I_pos();
            total += end != null ? end.getIndex_I_pos() - from : part.getLenght() - from;
        }
        return total;
    }

    /**
     * The path that names the export: the first part's stream file (the file itself when there is
     * one part), or "" without parts.
     */
    public String getVirtualVideoPath() {
        if (partDomains.isEmpty() || partDomains.get(0).getVideoPath() == null) {
            return "";
        }
        return partDomains.get(0).getVideoPath();
    }

    /**
     * The music mixed into the export; empty means none.
     */
    public ArrayList<EditMusicDomain> getEditMusicDomains() {
        return editMusicDomains;
    }
}
