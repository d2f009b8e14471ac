package com.bririrel.jsx.domain;

import cn.com.zalrifen.vedio.domian.IndexDomain;

/**
 * Where an export (or upload) stands in one part file: the cut range, the byte position reached
 * and the records counted. totalHadSend sums the bytes over all parts.
 */
public class PartIndex2Upload {
    /**
     * Bytes read over all parts of the current export, record headers included.
     */
    public static volatile long totalHadSend;

    private final IndexDomain cuttingFrameStartIndex;
    private final IndexDomain cuttingFrameEndIndex;
    private long curSendFilePos;
    private final String videoPath;
    private final int curFileIndex;
    private int hadSendFrameNum;
    private final boolean isOld;
    private int totalFrameNum;

    /**
     * @param curSendFilePos  byte position the reading starts at
     * @param hadSendFrameNum records of this part already counted
     */
    public PartIndex2Upload(IndexDomain cuttingFrameStartIndex, IndexDomain cuttingFrameEndIndex, long curSendFilePos,
            String videoPath, int curFileIndex, int hadSendFrameNum, boolean isOld) {
        this.cuttingFrameStartIndex = cuttingFrameStartIndex;
        this.cuttingFrameEndIndex = cuttingFrameEndIndex;
        this.curSendFilePos = curSendFilePos;
        this.videoPath = videoPath;
        this.curFileIndex = curFileIndex;
        this.hadSendFrameNum = hadSendFrameNum;
        this.isOld = isOld;
    }

    public boolean isOlde() {
        return isOld;
    }

    /**
     * Record count of the part; reaching it ends the part.
     */
    public void setTotalFrameNum(int totalFrameNum) {
        this.totalFrameNum = totalFrameNum;
    }

    public long getCurSendFilePos() {
        return curSendFilePos;
    }

    public IndexDomain getCuttingFrameStartIndex() {
        return cuttingFrameStartIndex;
    }

    public void hadSendFilePos(int bytes) {
        curSendFilePos += bytes;
        totalHadSend += bytes;
    }

    public void hadSendOneFrame() {
        hadSendFrameNum++;
    }

    /**
     * True once the counted records reach the cut end (its byte offset), or the record count set
     * by setTotalFrameNum.
     */
    public boolean hadSendCurFileComplete() {
        if (cuttingFrameEndIndex != null && curSendFilePos >= cuttingFrameEndIndex.getIndex_I_pos()) {
            return true;
        }
        return totalFrameNum > 0 && hadSendFrameNum >= totalFrameNum;
    }
}
