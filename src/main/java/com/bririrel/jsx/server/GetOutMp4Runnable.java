/*
 * Turns a recorded, possibly multi-part clip into one MP4 file. run() reads length-prefixed frames
 * from each part file between its cut points, passes them to a native muxer, and reports progress,
 * completion or failure to the listener. init() and initFile() prepare the output path, the video
 * size and the first part. sendData() reads one frame per call, may swap the audio for a mix with
 * edited music, and signals CHANGE_FILE when a part's cut range is used up, so that
 * changeFile2Send() can open the next part. The isRun flag alone controls the loop;
 * completeClose() or readyError2Close() clears it, and close() then releases the files, decoder
 * and encoder.
 */
package com.bririrel.jsx.server;

import android.content.Context;

import cn.com.zalrifen.utils.UtilsSPWriteRead;
import cn.com.zalrifen.vedio.domian.AliveLocaVideoDomain;
import cn.com.zalrifen.vedio.domian.AliveLocationVideoPartDomain;
import cn.com.zalrifen.vedio.domian.CurReadFileDomain;
import cn.com.zalrifen.vedio.domian.FrameData;
import cn.com.zalrifen.vedio.domian.IndexDomain;

import com.common.view.Tools;
import com.ffmpeg.AACDecode;
import com.ffmpeg.AACEncode;
import com.ffmpeg.LSAVCAACMP4Muxer;
import com.bririrel.jsx.domain.FrameDataWithType;
import com.bririrel.jsx.domain.PartIndex2Upload;
import com.bririrel.jsx.enums.UploadLocaVideoSendStatus;
import com.bririrel.jsx.interfaces.Const;
import com.bririrel.jsx.interfaces.OnGetOutMp42SdCardListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

public class GetOutMp4Runnable implements Runnable {
    private AliveLocaVideoDomain locaVideoDomain;
    /**
     * Part-info file beside the recording (its path plus ".upload"); it is opened only to read the
     * video size.
     */
    private RandomAccessFile acf_upload;
    /**
     * The part file currently being read; it is replaced when the next part opens and stays null
     * when opening fails.
     */
    private RandomAccessFile acf_video;
    /**
     * Read position, frame count and completion state of the current part; it is rebuilt for every
     * part.
     */
    PartIndex2Upload pareIndex2Upload;
    private String mp4Path;
    private Context context;
    private int videoW, videoH;
    private final int DEFAULT_FPS = 25;
    private final int INTERVAL_TIME_UPDATA = 100;
    private OnGetOutMp42SdCardListener onGetOutMp42SdCardListener;
    private boolean isNeedMixAudio = false;
    /**
     * Native AAC encoder handle, 0 while none exists; it is created only when music must be mixed
     * in.
     */
    private AtomicLong aacEncoder = new AtomicLong(0);

    public GetOutMp4Runnable(Context context, AliveLocaVideoDomain locaVideoDomain, OnGetOutMp42SdCardListener onGetOutMp42SdCardListener) {
        this.locaVideoDomain = locaVideoDomain;
        this.onGetOutMp42SdCardListener = onGetOutMp42SdCardListener;
        this.context = context;
    }

    @Override
    public void run() {
        if (!init()) {
        	return;
        }
        // Opens the native muxer at the output path with the detected size and the fixed frame
        // rate. A zero handle means no muxer exists, so the prepared files and codecs are released
        // without a muxer to destroy.
        long mNativeMediaStream = LSAVCAACMP4Muxer.Initialize(mp4Path, videoW, videoH, DEFAULT_FPS, 1, 16, 44100);
        if (mNativeMediaStream == 0) {
        	if (onGetOutMp42SdCardListener != null)
        		onGetOutMp42SdCardListener.getOutMp4Error(locaVideoDomain);
            readyError2Close();
            close();
            return;
        }

        FrameDataWithType fdt;
        long starttime = 0;
        // Each pass reads one frame; the loop ends only when a status branch clears isRun.
        while (isRun) {
            fdt = sendData();
            switch (fdt.getSendStatus()) {
                case SUCCESS:
                    write2Mp4(mNativeMediaStream, fdt.getFrameData());
                    if (starttime == 0) {
                        starttime = System.currentTimeMillis();
                    }
                    // Progress goes out at most about once per 100 ms of successful frames: the
                    // timer starts at the first success and restarts after each report. Example:
                    // totalHadSend 50 against a cut length of 200 reports 25.0.
                    if ((System.currentTimeMillis() - starttime) > INTERVAL_TIME_UPDATA) {
                        if (this.onGetOutMp42SdCardListener != null) {
                            onGetOutMp42SdCardListener.getOutMp4Process(locaVideoDomain, PartIndex2Upload.totalHadSend * 100f / locaVideoDomain.getCutLenght());
                        }
                        starttime = 0;
                    }
                    break;
                case END_FILE:
                case ERROR_DATA:
                case ERROR_SOCKET:
                case ERROR_FILE:
                default:
                    // Every failure status, and any other, is reported, stops the loop and deletes
                    // the unfinished MP4.
                    if (onGetOutMp42SdCardListener != null)
                        onGetOutMp42SdCardListener.getOutMp4Error(locaVideoDomain);
                    readyError2Close();
                    break;
                // The part's last frame is written first. A result of -1 means there is no further
                // part, or the recording is of the old single-file kind, so the MP4 is complete
                // and the loop stops; any other result lets the loop keep reading from the newly
                // opened part.
                case CHANGE_FILE:
                    write2Mp4(mNativeMediaStream, fdt.getFrameData());
                    try {
                        if (changeFile2Send() == -1) {
                        	if (this.onGetOutMp42SdCardListener != null)
								this.onGetOutMp42SdCardListener.getOutMp4Complete(locaVideoDomain, mp4Path);
                            completeClose();
                        }
                    } catch (IOException e) {
                        // An IOException while switching parts is only printed, and the loop keeps
                        // running.
                        e.printStackTrace();
                    }
                    break;
            }
        }
        // Reached on completion and on every error after the muxer opened; the muxer is released
        // before the files and codecs.
        LSAVCAACMP4Muxer.Destory(mNativeMediaStream);
        close();
    }

    /**
     * Routes a frame to the muxer by its type byte. Types 10 and 9 go in as video, with 1 and 0 as
     * the fifth argument; type 8 goes in as audio; any other type is dropped. A null frame, such
     * as an encoder call that produced no output, writes nothing.
     */
    private void write2Mp4(long mNativeMediaStream, FrameData frameData) {
        if (frameData == null)
            return;
        byte type = frameData.getType();
        byte[] value = frameData.getDataBytes();
        long pts = frameData.getTime();
        if (type == 10) {
        	LSAVCAACMP4Muxer.PackageOneVideoFrame(mNativeMediaStream, value, 0, value.length, 1, pts);
		} else if (type == 9) {
			LSAVCAACMP4Muxer.PackageOneVideoFrame(mNativeMediaStream, value, 0, value.length, 0, pts);
		} else if (type == 8) {
			LSAVCAACMP4Muxer.PackageOneAudioFrame(mNativeMediaStream, value, 0, value.length, pts);
		}
    }

    /**
     * Returns false when the run must not start; the listener is told only in the missing-source
     * case, not when the info file fails to open.
     */
    private boolean init() {
        // totalHadSend is static, so it is cleared for each run.
        PartIndex2Upload.totalHadSend = 0;
        File file = new File(locaVideoDomain.getVirtualVideoPath());
        // A missing virtual file is fatal only for a single-part recording.
        if (!file.exists() && locaVideoDomain.getPartDomains().size() == 1) {
            if (onGetOutMp42SdCardListener != null)
                onGetOutMp42SdCardListener.getOutMp4Error(locaVideoDomain);
            return false;
        }
        // The output name is the source file name plus .mp4 under Const.LEAD_MP4; a leftover file
        // of that name is removed so the muxer starts from an empty file.
        mp4Path = Const.LEAD_MP4 + file.getName() + ".mp4";
        file = new File(mp4Path);
        if (file.exists())
            file.delete();

        File fileInfo = new File(locaVideoDomain.getVirtualVideoPath() + ".upload");
        // Without the info file, the size defaults to 1280x720.
        if (!fileInfo.exists()) {
            videoW = 1280;
            videoH = 720;
            initFile();
        } else {
            try {
                acf_upload = new RandomAccessFile(locaVideoDomain.getVirtualVideoPath() + ".upload", "rw");
                initVideoInfo(acf_upload);
                initFile();
            } catch (IOException e) {
                e.printStackTrace();
            	return false;
            }
        }
        isRun = true;
        return true;
    }

    private boolean isRun = false;

    /**
     * Only clears the flag; run() finishes the current frame, leaves its loop and then tears down.
     */
    public void completeClose() {
    	isRun = false;
    }
    
    /**
     * Stops the loop and removes the partial MP4; run() still destroys the muxer and closes the
     * resources afterwards.
     */
    public void readyError2Close() {
    	completeClose();
    	delTmpFile();
    }

	public void delTmpFile() {
		File file = new File(mp4Path);
		if (file.exists())
			file.delete();
	}

    /**
     * Width and height are 4-byte big-endian ints at byte offsets 41 and 45 of the info file; any
     * read failure falls back to 1280x720.
     */
    private void initVideoInfo(RandomAccessFile acf) {
        try {
            acf.seek(41);
            videoW = acf.readInt();
            acf.seek(45);
            videoH = acf.readInt();
        } catch (IOException e) {
            e.printStackTrace();
            videoW = 1280;
            videoH = 720;
        }
    }

    /**
     * Each handle is nulled, and the encoder handle reset to 0, after release, so a repeated call
     * skips what is already released.
     */
    private void close() {
        try {
            if (acf_upload != null) {
                acf_upload.close();
                acf_upload = null;
            }
            if (acf_video != null) {
                acf_video.close();
                acf_video = null;
            }
            if (aacDecode != null) {
                aacDecode.release();
                aacDecode = null;
            }
            if (aacEncoder.get() != 0) {
                AACEncode.Destory(aacEncoder.get());
                aacEncoder.set(0);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
    CurReadFileDomain curSendFileDomain;

    /**
     * Audio is remixed whenever any edited music exists. In that case a mixer and an encoder are
     * created, with the encoder's sampling rate read from shared preferences under "samplingRate";
     * reading is then positioned at the first part.
     */
    private void initFile() {
        isNeedMixAudio = locaVideoDomain.getEditMusicDomains().size() != 0;
        if (isNeedMixAudio) {
            tools = new Tools(locaVideoDomain);
            aacEncoder.set(AACEncode.Initialize((Integer) UtilsSPWriteRead.readInfoFromSP(context, "samplingRate", "samplingRate", UtilsSPWriteRead.TYPE_SP_WRITE.INT), 1024, false, 44100, 64000));
        }
        AliveLocationVideoPartDomain part = locaVideoDomain.getPartDomains().get(0);
        // Like every later part, the first is read from its cut start.
        pareIndex2Upload = new PartIndex2Upload(part.getStartVideoCuttingFrameIndexDomain(), part.getEndVideoCuttingFrameIndexDomain(), part.getStartVideoCuttingFrameIndexDomain().getIndex_I_pos(), part.getVideoPath(), 0, 0, locaVideoDomain.isOld());
        // Old-format recordings carry their total frame count on the first part.
        if (pareIndex2Upload.isOlde()) {
            pareIndex2Upload.setTotalFrameNum(locaVideoDomain.getPartDomains().get(0).getTotalFrameNum());
        }
        // Reading starts at part index 0.
        curSendFileDomain = new CurReadFileDomain(locaVideoDomain.getPartDomains().get(0).getVideoPath(), 0);
        initSendFile();
    }

    /**
     * Closes any previous part file, opens the current one read-only and seeks to the position
     * held by pareIndex2Upload. If opening fails, the exception is printed and acf_video stays
     * null.
     */
    private void initSendFile() {
        try {
            if (acf_video != null) {
                acf_video.close();
                acf_video = null;
            }
            acf_video = new RandomAccessFile(curSendFileDomain.getVideoPath(), "r");
            acf_video.seek(pareIndex2Upload.getCurSendFilePos());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves to the next part and returns its index, or -1 when there is none. Example: with 3
     * parts and current index 2, index 3 is out of range and -1 ends the export; from index 0 the
     * result is 1.
     */
    private int changeFile2Send() throws IOException {
        // Old recordings are one continuous file, so they never have a next part.
        if (locaVideoDomain.isOld()) {
            return -1;
        }
        int curFileIndex = curSendFileDomain.getCurFileIndex();
        curFileIndex++;
        if (curFileIndex >= locaVideoDomain.getPartDomains().size()) {
            return -1;
        }
        curSendFileDomain.setCurFileIndex(curFileIndex);
        curSendFileDomain.setVideoPath(locaVideoDomain.getPartDomains().get(curFileIndex).getVideoPath());
        AliveLocationVideoPartDomain part = locaVideoDomain.getPartDomains().get(curSendFileDomain.getCurFileIndex());

        pareIndex2Upload = new PartIndex2Upload(part.getStartVideoCuttingFrameIndexDomain(), part.getEndVideoCuttingFrameIndexDomain(), part.getStartVideoCuttingFrameIndexDomain().getIndex_I_pos(), part.getVideoPath(), curSendFileDomain.getCurFileIndex(), 0, locaVideoDomain.isOld());
        IndexDomain cuttingStartIndex = pareIndex2Upload.getCuttingFrameStartIndex();
        initSendFile();
        // A part that cannot be opened leaves acf_video null; sendData then returns ERROR_FILE.
        if (acf_video != null)
            acf_video.seek(cuttingStartIndex.getIndex_I_pos());
        return curSendFileDomain.getCurFileIndex();
    }
    private byte[] outBuffer = new byte[1024 * 1024];
    private Tools tools;
    private AACDecode aacDecode;

    /**
     * Reads one frame record: a type byte, a 4-byte payload length and an 8-byte timestamp, then
     * the payload. Each consumed record moves the tracked position on by length + 13, for example
     * 5013 for a 5000-byte frame.
     */
    private FrameDataWithType sendData() {
        if (acf_video == null)
            return new FrameDataWithType(null, UploadLocaVideoSendStatus.ERROR_FILE);

        try {
            byte curFrameType = acf_video.readByte();
            int length = acf_video.readInt();
            long ts1 = acf_video.readLong();
            ByteBuffer buf = null;
            // pts is derived before the type is checked, so even a rejected record updates the
            // jump tracking.
            long pts = getVirturePts(ts1, curFrameType);
            switch (curFrameType) {
                case 8:
                case 9:
                case 10:
                    // The payload must fit outBuffer (1 MiB); a negative or larger length is
                    // treated as bad data.
                    if (length > (1024 * 1024) || length < 0) {
                        return new FrameDataWithType(null, UploadLocaVideoSendStatus.ERROR_DATA);
                    }
                    int rn = 0;
                    // read may return fewer bytes than asked, so it repeats until the whole
                    // payload is in; reaching end of file mid-payload gives END_FILE.
                    while (length != rn) {
                        int n = acf_video.read(outBuffer, rn, length - rn);
                        if (n == -1) {
                            return new FrameDataWithType(null, UploadLocaVideoSendStatus.END_FILE);
                        } else {
                            rn += n;
                        }
                    }
                    // The decoder is made on first use. If its init fails, this audio frame ends
                    // up without data and the next audio frame tries again.
                    if (curFrameType == 8 && isNeedMixAudio) {
                        if (aacDecode == null) {
                            aacDecode = new AACDecode();
                            if (!aacDecode.init(1)) {
                                aacDecode = null;
                            }
                        }
                        if (aacDecode != null) {
                            int r = aacDecode.decode(outBuffer, 0, length, decodedPcm);
                            // The mixer gets the frame's position on the joined timeline, built
                            // from the raw timestamp rather than the adjusted pts.
                            int mixRet = mixAudio(decodedPcm, r, mixOutBuffer, getMixAudioPts(curSendFileDomain.getCurFileIndex(), ts1 / 1000));
                            // A positive result means mixed PCM is ready, and 1024 samples of it
                            // are re-encoded into outBuffer; otherwise the original AAC payload is
                            // kept.
                            if (mixRet > 0) {
                                r = AACEncode.EncodeOneFrame(aacEncoder.get(), mixOutBuffer, 0, 1024, outBuffer);
                                if (r < 0) {
                                    return new FrameDataWithType(null, UploadLocaVideoSendStatus.ERROR_DATA);
                                } else if (r <= 0) {
                                    pareIndex2Upload.hadSendFilePos(length + 1 + 8 + 4);
                                    pareIndex2Upload.hadSendOneFrame();
                                    return new FrameDataWithType(null, UploadLocaVideoSendStatus.SUCCESS);
                                }
                                buf = ByteBuffer.allocate(r);
                                buf.put(outBuffer, 0, r);
                            } else {
                                buf = ByteBuffer.allocate(length);
                                buf.put(outBuffer, 0, length);
                            }
                        }
                    } else {
                        buf = ByteBuffer.allocate(length);
                        buf.put(outBuffer, 0, length);
                    }
                    pareIndex2Upload.hadSendOneFrame();
                    pareIndex2Upload.hadSendFilePos(length + 1 + 8 + 4);

                    // The frame is counted before this check. The frame that completes a part
                    // comes with CHANGE_FILE and is written before the next part opens.
                    if (pareIndex2Upload.hadSendCurFileComplete()) {
                        return new FrameDataWithType(buf != null ? new FrameData(buf.array(), curFrameType, pts) : null, UploadLocaVideoSendStatus.CHANGE_FILE);
                    }
                    if (buf != null) {
                        return new FrameDataWithType(new FrameData(buf.array(), curFrameType, pts), UploadLocaVideoSendStatus.SUCCESS);
                    } else {
                        return new FrameDataWithType(null, UploadLocaVideoSendStatus.ERROR_DATA);
                    }
                default:
                    return new FrameDataWithType(null, UploadLocaVideoSendStatus.ERROR_DATA);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only through an IOException, including EOFException when the file ends at or
        // inside a record header.
        return new FrameDataWithType(null, UploadLocaVideoSendStatus.ERROR_SOCKET);
    }

    /**
     * Maps a timestamp in the current part onto the joined timeline: its offset from the part's
     * cut start, divided by 1000, plus the cut lengths of all earlier parts. Example: cutAudioing
     * 3000, a start pts of 1,000,000 (1000 after /1000) and earlier parts totalling 10 give (3000
     * - 1000) / 1000 + 10 = 12.0.
     */
    private float getMixAudioPts(int curFileIndex, long cutAudioing) {
    	int last = 0;
		int n = curFileIndex;
		for (int i = 0; i < n; i++) {
			last += locaVideoDomain.getPartDomains().get(i).getCutLongtime();
		}
		return (cutAudioing - (locaVideoDomain.getPartDomains().get(n).getStartVideoCuttingFrameIndexDomain().getPts() / 1000)) / 1000f + last;
	}

    private short[] mixOutBuffer = new short[1024 * 10];
    private short[] decodedPcm = new short[1024 * 10];///注意长度限制，混合后的数据长度可能大于1024
    private long preDiffPts;
    private long prePts;

    /**
     * Removes large timestamp jumps. A change of more than 1,000,000 from the previous raw value,
     * which the first frame never triggers, is added to preDiffPts, and preDiffPts is subtracted
     * from every later timestamp. Example: previous 5,000,000 and current 9,000,000 add 4,000,000,
     * so pts is 5,000,000; a following 9,040,000 becomes 5,040,000.
     */
    private long getVirturePts(long ts1, byte cur_frame_type) throws IOException {
        long pts = ts1 - prePts;
        if (Math.abs(pts) > 1000000 && prePts != 0) {
            preDiffPts += pts;
        }
        prePts = ts1;
        pts = ts1 - preDiffPts;
        return pts;
    }

    /**
     * Once the run is stopped, the mixer state is reset and -2 is returned, so the caller keeps
     * the original audio.
     */
    protected int mixAudio(short[] pcmIn, int length, short[] mixOut, float outCutAudioing) {
        if (!isRun) {
            tools.resetMix();
            return -2;
        }
        return tools.mixAudio(pcmIn, length, mixOut, outCutAudioing);
    }

}
