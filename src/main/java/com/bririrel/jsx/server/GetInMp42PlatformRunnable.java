/*
 * Imports a local MP4 into the app's video store on a worker thread. A native demuxer supplies
 * stream info, which checkOutMp4Info checks against fixed format limits, and then initWriteData
 * opens a stream file and two index files named after the current time. Each demuxed frame gets a
 * 13-byte header in completeFrameData and is appended by startWrite2SD, which writes a per-frame
 * record for it and, for type 10 frames, a key-frame record too, while counters and timestamps
 * accumulate in fields. At end of stream initComplete rewrites the index header from those fields
 * and prepends an entry to the saved LocaVideos list. The listener gets progress, success or error
 * callbacks, and close() ends the loop from another thread.
 */
package com.bririrel.jsx.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import cn.com.zalrifen.utils.ELog;
import cn.com.zalrifen.utils.Utils;
import cn.com.zalrifen.utils.UtilsPic;
import cn.com.zalrifen.vedio.domian.AliveLocaVideoDomain;
import cn.com.zalrifen.vedio.domian.AliveLocationVideoPartDomain;
import cn.com.zalrifen.vedio.domian.FrameData;
import cn.com.zalrifen.vedio.domian.IndexDomain;

import com.ffmpeg.MP4Demuxer;
import com.bririrel.jsx.MyApplication;
import com.bririrel.jsx.R;
import com.bririrel.jsx.domain.CheckUser2;
import com.bririrel.jsx.domain.GetMp4AudioInfoDomain;
import com.bririrel.jsx.domain.GetMp4TotalDomain;
import com.bririrel.jsx.domain.GetMp4TotalInfoDomain;
import com.bririrel.jsx.domain.GetMp4VideoInfoDomain;
import com.bririrel.jsx.interfaces.OnGetInMp42PlatformListener;
import com.bririrel.jsx.tools.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @ClassName GetInMp42PlatformRunnable
 * @Description 导入Mp4到手机
 */
public class GetInMp42PlatformRunnable implements Runnable {
    private String mp4Path;
    /**
     * Base name built from the current time in initWriteData and reused for the thumbnail name, so
     * it stays null until initWriteData has run.
     */
    String file_name;
    private Context context;
    private OnGetInMp42PlatformListener onGetMp42PlatformListener;
    /**
     * Wall-clock start, in milliseconds, of the current progress-report window; 0 means no window
     * is open.
     */
    private long startPts2Process;
    /**
     * Set once, from the first non-audio frame: its timestamp plus the total time reported by the
     * demuxer.
     */
    private long endPts2Process;
    private final int TIME_HOURS = 2;// 2小时
    /**
     * 1000 * 1000 * 60 * 60 * 2 = 7,200,000,000, which is two hours counted in millionths of a
     * second; checkOutMp4Info rejects a larger total time.
     */
    private final long MaxLongTime = 1000L * 1000 * 60 * 60 * TIME_HOURS;
    /**
     * Equals 2,400,000; checkOutMp4Info rejects a file whose reported bit value exceeds it.
     */
    private final float MaxKbps = 1000 * 1000 * 2.4f;

    /**
     * These video values and the audio values below must match the demuxer's info exactly, or
     * checkOutMp4Info rejects the file with ERROR_MSG_VIDEO_INFO.
     */
    private final int VideoCodec_H264 = 28;
    private final int Video_Profile = 100;
    private final boolean Video_hadBF = false;
    private final int Video_Level = 40;
    private final int Video_Width = 1280;
    private final int Video_Height = 720;

    private final int AudioCodec_AAC = 86018;
    private final int Audio_SampleRate = 44100;
    private final int Audio_channels = 1;

    private final String ERROR_MSG_GET_INIT = "初始化失败";
    private final String ERROR_MSG_READ = "读取失败";
    private final String ERROR_MSG_WRITE = "写入SD卡失败";
    private final String ERROR_MSG_MP42SHORT = "mp4时间过短";
    private final String ERROR_MSG_ERROR_TYPE = "数据帧类型错误";
    private final String ERROR_MSG_ERROR_TIME = "视频时间不允许超过 " + TIME_HOURS + " 小时";
    private final String ERROR_MSG_VIDEO_INFO = "视频信息错误,请确保导入的该Mp4是已经通过\"示例视频转码工具\" 转码";
    /**
     * Minimum milliseconds between two progress callbacks.
     */
    private final int INTERVAL_TIME_UPDATA = 100;
    private String videoShotPath;

    /**
     * Volatile so that a close() from another thread is seen by the loop in run() at its next
     * check; the loop then ends after the current frame.
     */
    private volatile boolean mRun = false;

    /**
     * When called from outside, the read loop stops and run() still closes the output files and
     * destroys the demuxer, but it neither deletes the files nor calls the listener.
     */
    public void close() {
        mRun = false;
    }

    /**
     * Set only by checkOutMp4Info; run() reads its total time for progress and initComplete reads
     * width and height from it.
     */
    private GetMp4TotalDomain getMp4TotalDomain;

    /**
     * Deletes the thumbnail, the stream file and both index files; a path still null because its
     * step never ran is skipped, so it can be called at any stage.
     */
    public void delFiles() {
        if (videoShotPath != null) {
            File file = new File(videoShotPath);
            if (file.exists()) {
                file.delete();
            }
        }
        if (file_video_path != null) {
            File file = new File(file_video_path);
            if (file.exists()) {
                file.delete();
            }
        }
        if (file_index_path != null) {
            File file = new File(file_index_path);
            if (file.exists()) {
                file.delete();
            }
        }
        if (file_IFindex_path != null) {
            File file = new File(file_IFindex_path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * mRun starts true, so a close() made before run() leaves run() reading no frames.
     */
    public GetInMp42PlatformRunnable(Context context, String mp4Path,
                                     OnGetInMp42PlatformListener onGetMp42PlatformListener) {
        this.context = context;
        this.mp4Path = mp4Path;
        this.onGetMp42PlatformListener = onGetMp42PlatformListener;
        this.mRun = true;
    }

    @Override
    public void run() {

        // Only logs; a missing file shows up as Initialize returning 0 below.
        File mp4File = new File(mp4Path);
        if (mp4File.exists()) {
            ELog.i("mp4Path", "mp4Path");
        }

        // 获得当前mp4信息
        long demuxer = MP4Demuxer.Initialize(mp4Path);
        // A handle of 0 means the demuxer could not open the file; nothing has been created yet,
        // so delFiles finds no paths to remove.
        if (demuxer == 0) {
            if (onGetMp42PlatformListener != null) {
                onGetMp42PlatformListener.getInMp42platError(mp4Path, ERROR_MSG_GET_INIT);
                delFiles();
            }
            close();
            return;

        }
        String info = MP4Demuxer.GetInfo(demuxer);
        // On a limit violation checkOutMp4Info has already called the listener; on a malformed
        // info string it returns false with no callback.
        if (!checkOutMp4Info(info)) {
            delFiles();
            close();
            // From here on the demuxer handle exists, so each exit path Destroys it.
            MP4Demuxer.Destroy(demuxer);
            return;

        }

        // 初始化数据流文件
        if (!initWriteData()) {
            if (onGetMp42PlatformListener != null) {
                onGetMp42PlatformListener.getInMp42platError(mp4Path, ERROR_MSG_WRITE);
                delFiles();
            }
            close();
            MP4Demuxer.Destroy(demuxer);
            return;

        }
        // Must follow initWriteData, because the thumbnail is named from file_name, which
        // initWriteData sets; the path is null when the user check fails.
        videoShotPath = getMp4Thumb();

        // 读取接口
        byte[] buffer = new byte[1024 * 1024];
        // One-element arrays act as out parameters that GetNextFrame fills with the frame's type
        // and timestamp; the frame bytes go into the 1 MB buffer.
        int[] pType = new int[1];
        long[] pTimestamp = new long[1];
        int frame_size = 0;
        while (mRun) {
            frame_size = MP4Demuxer.GetNextFrame(demuxer, buffer, pTimestamp, pType);

            // A return of 0 ends the stream, a negative value is a read error and a positive one
            // is the frame's byte count.
            if (frame_size == 0) {
                // 读取完成: success is reported only once initComplete has saved the import.
                if (initComplete() && onGetMp42PlatformListener != null) {
                    onGetMp42PlatformListener.getInMp42PlatSuccess(mp4Path);
                }
                close();

            } else if (frame_size < 0) {
                if (onGetMp42PlatformListener != null) {
                    onGetMp42PlatformListener.getInMp42platError(mp4Path, ERROR_MSG_READ);
                    delFiles();
                }
                close();

            } else {

                // Copies the frame out of the shared buffer, which the next GetNextFrame call
                // overwrites.
                FrameData completeFrameData = completeFrameData(buffer, frame_size, (byte) pType[0],
                        pTimestamp[0]);
                if (completeFrameData == null) {
                    if (onGetMp42PlatformListener != null) {
                        onGetMp42PlatformListener.getInMp42platError(mp4Path, ERROR_MSG_ERROR_TYPE);
                        delFiles();
                    }
                    close();

                } else {
                    // Type 8 frames are left out of progress, so the first counted frame sets
                    // endPts2Process and progress follows the video timestamps.
                    if (completeFrameData.getType() != 8) {
                        if (endPts2Process == 0) {
                            endPts2Process = completeFrameData.getTime()
                                    + getMp4TotalDomain.getGetMp4TotalInfoDomain().getTotalTime();
                        }
                        if (startPts2Process == 0) {
                            startPts2Process = System.currentTimeMillis();
                        }
                        // Throttles callbacks: a report fires only once more than 100 ms have
                        // passed since the window opened, and clearing startPts2Process opens a
                        // new window on the next frame.
                        if (System.currentTimeMillis() - startPts2Process > INTERVAL_TIME_UPDATA) {
                            if (onGetMp42PlatformListener != null) {
                                startPts2Process = 0;
                                // endPts2Process is the first video timestamp plus the total time,
                                // so progress counts from the first video frame. With a first pts
                                // of 1,000,000 and a total of 10,000,000, a frame at 6,000,000
                                // reports 50.
                                long totalTime = getMp4TotalDomain.getGetMp4TotalInfoDomain().getTotalTime();
                                float percent = ((completeFrameData.getTime() - endPts2Process + totalTime) * 100f) / totalTime;
                                onGetMp42PlatformListener.getInMp42PlatProgress(mp4Path, percent);
                            }
                        }
                    }
                    if (!startWrite2SD(completeFrameData)) {
                        if (onGetMp42PlatformListener != null) {
                            onGetMp42PlatformListener.getInMp42platError(mp4Path, ERROR_MSG_WRITE);
                            delFiles();
                        }
                        close();
                    }

                }

            }
        }
        // Whichever way the loop ended, the output files are closed (initComplete may have closed
        // them already).
        try {
            Tools.closeFiles(raf_ifIndex, raf_index, raf_video);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Released after the loop, whether it ended by success, error or close().
        MP4Demuxer.Destroy(demuxer);
    }

    /**
     * 组装帧数据: 类型(1) + 长度(4) + 时间戳(8) + 数据
     *
     * @return 类型不是 8/9/10 时返回 null
     */
    private FrameData completeFrameData(byte[] nextframe, int frame_size, byte pType, long startTime) {
        // Only types 8, 9 and 10 are accepted; any other type makes run() report
        // ERROR_MSG_ERROR_TYPE and stop.
        if (pType != 10 && pType != 9 && pType != 8) {
            return null;

        }

        // A 13-byte header precedes the data, so a 100-byte frame gives a 113-byte array;
        // ByteBuffer writes the int and the long big-endian by default.
        ByteBuffer frameBuffer = ByteBuffer.allocate(13 + frame_size);
        frameBuffer.put(pType);
        frameBuffer.putInt(frame_size);
        frameBuffer.putLong(startTime);
        frameBuffer.put(nextframe, 0, frame_size);
        return new FrameData(frameBuffer.array(), pType, startTime);
    }

    /**
     * Parses the demuxer's info string into getMp4TotalDomain and checks it against the class
     * constants; returns true only when every check passes.
     */
    private boolean checkOutMp4Info(String info) {
        // String.split treats the resource string as a regular expression; the result must have
        // exactly three parts: totals, video and audio.
        String[] split = info.split(context.getString(R.string.mp4Info_sprite));
        if (split.length != 3) {
            return false;
        }
        // Totals are two comma-separated numbers: total time and bit value. A non-numeric field
        // throws NumberFormatException, which this method does not catch.
        String[] allInfo = split[0].split(",");
        if (allInfo.length != 2) {
            return false;
        }
        GetMp4TotalInfoDomain getMp4TotalInfoDomain = new GetMp4TotalInfoDomain(Long.parseLong(allInfo[0]),
                Integer.parseInt(allInfo[1]));

        String videoInfo = split[1];
        String[] videoInfoArr = videoInfo.split(",");
        // Eleven video fields are parsed in order; field 6 is a 0/1 flag that becomes the B-frame
        // boolean.
        if (videoInfoArr.length != 11) {
            return false;
        }
        GetMp4VideoInfoDomain getMp4VideoInfoDomain = new GetMp4VideoInfoDomain(Integer.parseInt(videoInfoArr[0]),
                Integer.parseInt(videoInfoArr[1]), Integer.parseInt(videoInfoArr[2]),
                Integer.parseInt(videoInfoArr[3]), Double.parseDouble(videoInfoArr[4]),
                Integer.parseInt(videoInfoArr[5]), Integer.parseInt(videoInfoArr[6]) == 0 ? false : true,
                Integer.parseInt(videoInfoArr[7]), Integer.parseInt(videoInfoArr[8]),
                Integer.parseInt(videoInfoArr[9]), Integer.parseInt(videoInfoArr[10]));

        String audioInfo = split[2];
        GetMp4AudioInfoDomain getMp4AudioInfoDomain = null;

        boolean hadAudio = false;
        // The literal text "null" marks a file without audio; the audio domain then stays null and
        // the audio checks below are skipped.
        if (audioInfo != null) {
            if (!audioInfo.equals("null")) {
                hadAudio = true;
            }
        }
        if (hadAudio) {
            // 有音频

            String[] audioInfoArr = audioInfo.split(",");
            if (audioInfoArr.length != 6) {
                return false;
            }
            getMp4AudioInfoDomain = new GetMp4AudioInfoDomain(Integer.parseInt(audioInfoArr[0]),
                    Integer.parseInt(audioInfoArr[1]), Integer.parseInt(audioInfoArr[2]),
                    Integer.parseInt(audioInfoArr[3]), Integer.parseInt(audioInfoArr[4]),
                    Integer.parseInt(audioInfoArr[5]));

        }

        // Assigned before the limit checks, so the field is set even when the file is then
        // rejected.
        getMp4TotalDomain = new GetMp4TotalDomain(getMp4TotalInfoDomain, getMp4AudioInfoDomain, getMp4VideoInfoDomain);

        // Time is tested first, then bit value, then the video fields, then audio; only the first
        // failure is reported.
        if (getMp4TotalInfoDomain.getTotalTime() > MaxLongTime) {
            if (onGetMp42PlatformListener != null) {
                onGetMp42PlatformListener.getInMp42platError(mp4Path, ERROR_MSG_ERROR_TIME);
            }
            return false;

        }
        if (getMp4TotalInfoDomain.getBit() > MaxKbps) {
            if (onGetMp42PlatformListener != null) {
                onGetMp42PlatformListener.getInMp42platError(mp4Path, ERROR_MSG_VIDEO_INFO);
            }
            return false;
        }

        if (getMp4VideoInfoDomain.getHeight() != Video_Height) {
            if (onGetMp42PlatformListener != null) {
                onGetMp42PlatformListener.getInMp42platError(mp4Path, ERROR_MSG_VIDEO_INFO);
            }
            return false;
        }
        if (getMp4VideoInfoDomain.getWidth() != Video_Width) {
            if (onGetMp42PlatformListener != null) {
                onGetMp42PlatformListener.getInMp42platError(mp4Path, ERROR_MSG_VIDEO_INFO);
            }
            return false;
        }
        if (getMp4VideoInfoDomain.getVideoCodecID() != VideoCodec_H264) {
            if (onGetMp42PlatformListener != null) {
                onGetMp42PlatformListener.getInMp42platError(mp4Path, ERROR_MSG_VIDEO_INFO);
            }
            return false;
        }
        if (getMp4VideoInfoDomain.getProfile() != Video_Profile) {
            if (onGetMp42PlatformListener != null) {
                onGetMp42PlatformListener.getInMp42platError(mp4Path, ERROR_MSG_VIDEO_INFO);
            }
            return false;
        }
        if (getMp4VideoInfoDomain.getLevel() != Video_Level) {
            if (onGetMp42PlatformListener != null) {
                onGetMp42PlatformListener.getInMp42platError(mp4Path, ERROR_MSG_VIDEO_INFO);
            }
            return false;
        }
        if (getMp4VideoInfoDomain.isHasbframes() != Video_hadBF) {
            if (onGetMp42PlatformListener != null) {
                onGetMp42PlatformListener.getInMp42platError(mp4Path, ERROR_MSG_VIDEO_INFO);
            }
            return false;
        }

        if (hadAudio) {
            if (getMp4AudioInfoDomain.getAudiocodecid() != AudioCodec_AAC) {
                if (onGetMp42PlatformListener != null) {
                    onGetMp42PlatformListener.getInMp42platError(mp4Path, ERROR_MSG_VIDEO_INFO);
                }
                return false;
            }
            if (getMp4AudioInfoDomain.getChannels() != Audio_channels) {
                if (onGetMp42PlatformListener != null) {
                    onGetMp42PlatformListener.getInMp42platError(mp4Path, ERROR_MSG_VIDEO_INFO);
                }
                return false;
            }
            if (getMp4AudioInfoDomain.getSamplerate() != Audio_SampleRate) {
                if (onGetMp42PlatformListener != null) {
                    onGetMp42PlatformListener.getInMp42platError(mp4Path, ERROR_MSG_VIDEO_INFO);
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Builds a micro-kind thumbnail scaled to 1280x720 and writes it beside the stream file as
     * file_name + ".img"; returns its path, or null when the user check fails.
     */
    private String getMp4Thumb() {
        Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(mp4Path, MediaStore.Video.Thumbnails.MICRO_KIND);
        // OPTIONS_RECYCLE_INPUT recycles the source bitmap, so only thumb is used afterwards.
        Bitmap thumb = ThumbnailUtils.extractThumbnail(videoThumb, 1280, 720, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        CheckUser2 checkUser2 = MyApplication.checkUser2();
        if (!checkUser2.isCanUse()) {
            return null;
        }
        File filesRootXi = new File(checkUser2.getUser2().getAliveLocationPath().getFiles());
        if (!filesRootXi.exists()) {
            filesRootXi.mkdirs();
        }

        File file = new File(filesRootXi, file_name + ".img");
        String imgaePath = file.getAbsolutePath();
        UtilsPic.loadPic2SD(thumb, imgaePath);
        return imgaePath;
    }

    /**
     * Loads the saved list of local videos; an unusable user, a missing object or an object that
     * is not an ArrayList each give a new empty list.
     */
    private ArrayList<AliveLocaVideoDomain> initLocaData() {
        ArrayList<AliveLocaVideoDomain> data = null;
        CheckUser2 checkUser2 = MyApplication.checkUser2();
        if (!checkUser2.isCanUse()) {
            return new ArrayList<AliveLocaVideoDomain>();
        }
        String ToLocationVideoPath = checkUser2.getUser2().getAliveLocationPath().getDomains();
        Object object = Tools.getObject(ToLocationVideoPath + "/LocaVideos");
        if (object == null) {
            data = new ArrayList<AliveLocaVideoDomain>();

        } else {
            // The cast is unchecked, so element types are not verified here.
            if (object instanceof ArrayList) {
                data = (ArrayList<AliveLocaVideoDomain>) object;
            } else {
                data = new ArrayList<AliveLocaVideoDomain>();
            }
        }
        return data;
    }

    private Date date;
    /**
     * Set when the object is built, not when run() starts; written as the header's start time.
     */
    private long videoBeginTime = System.currentTimeMillis();
    /**
     * Timestamp of the first video frame written; 0 doubles as unset.
     */
    private long startPTS = 0;
    /**
     * Latest video timestamp minus startPTS, in the demuxer's time units; initComplete divides it
     * by 1,000,000.
     */
    private long duration = 0;

    /**
     * Frames written, across all types; it is 1 right after the first frame is written.
     */
    private int frameCount = 0;

    private int v_frameCount = 0;
    private int i_frameCount = 0;
    private int p_frameCount = 0;

    private int a_frameCount = 0;
    /**
     * Total bytes written to the stream file, frame headers included; equals offset after each
     * write.
     */
    private int dataLength = 0;// 数据域长度
    /**
     * Byte position in the index file; starts past the 68-byte header that initComplete fills in.
     */
    private int indexOffset = 68;
    /**
     * Position in the stream file where the next frame starts; the index records store it.
     */
    private int offset = 0;

    private RandomAccessFile raf_video = null;
    private RandomAccessFile raf_index = null;
    private RandomAccessFile raf_ifIndex = null;

    /**
     * Describes the first key frame: its key-frame number 1, stream offset 0 (it is the first
     * frame written) and timestamp.
     */
    private IndexDomain startIndexDomain = null;
    /**
     * Updated after each written frame with the running frame count, the stream offset after that
     * frame and its timestamp.
     */
    private IndexDomain endIndexDomain = null;

    private String file_video_path;
    private String file_index_path;
    private String file_IFindex_path;

    /**
     * Opens the three output files in the user's files directory and reserves the index header;
     * returns false if the user check fails or a file cannot be created or opened.
     */
    private boolean initWriteData() {
        date = new Date();
        CheckUser2 checkUser2 = MyApplication.checkUser2();
        if (!checkUser2.isCanUse()) {
            return false;
        }
        String files = checkUser2.getUser2().getAliveLocationPath().getFiles();
        // The name has one-second resolution, so two imports started in the same second get the
        // same name.
        file_name = new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(date);
        file_video_path = Utils.createFiles(true, files, file_name);
        file_index_path = Utils.createFiles(true, files, file_name + ".idx");
        file_IFindex_path = Utils.createFiles(true, files, file_name + ".ifidx");
        if (file_video_path == null || file_index_path == null || file_IFindex_path == null) {
            return false;
        }

        try {
            raf_video = new RandomAccessFile(new File(file_video_path), "rw");
            raf_index = new RandomAccessFile(new File(file_index_path), "rw");
            raf_ifIndex = new RandomAccessFile(new File(file_IFindex_path), "rw");
            // Writes 1 at the start as a provisional value that initComplete overwrites with 2,
            // then skips the 68-byte header so records follow it.
            raf_index.seek(0);
            raf_index.writeInt(1);
            raf_index.seek(indexOffset);

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes one frame to the stream file and appends its index records. IOException returns
     * false, and run() then reports a write error.
     */
    private boolean startWrite2SD(FrameData fd) {
        try {

            byte type = fd.getType();
            // Frames before the first type 10 frame are dropped but return true, so the written
            // stream always starts on a key frame and any leading audio is lost.
            if (i_frameCount == 0) {
                if (type != 10) {
                    return true;
                }
            }
            byte[] dataBytes = fd.getDataBytes();
            int dataLen = dataBytes.length;
            long times = fd.getTime();
            frameCount++;
            dataLength += dataLen;

            // Each index record is 29 bytes: type 1, timestamp 8, stream offset 8, length 8, frame
            // number 4; the offset is taken before this frame's data is written.
            raf_index.writeByte(type);
            indexOffset += 1;
            raf_index.writeLong(times);
            indexOffset += 8;
            raf_index.writeLong(offset);
            indexOffset += 8;
            raf_index.writeLong(dataLen);
            indexOffset += 8;
            raf_index.writeInt(frameCount);
            indexOffset += 4;

            switch (type) {
                case 10:
                    i_frameCount++;
                    v_frameCount++;

                    // Key-frame records are 20 bytes: timestamp 8, key-frame number 4, stream
                    // offset 8.
                    raf_ifIndex.writeLong(times);
                    raf_ifIndex.writeInt(i_frameCount);
                    raf_ifIndex.writeLong(offset);
                    // Because 0 means unset, a first key frame at timestamp 0 leaves startPTS at 0
                    // and the next video frame's timestamp becomes the start.
                    if (startPTS == 0) {
                        startPTS = times;

                    } else {
                        duration = times - startPTS;
                    }

                    if (startIndexDomain == null) {
                        startIndexDomain = new IndexDomain(i_frameCount, offset, times);
                    }

                    break;
                case 9:
                    // 下面是赋值duration，取得P帧最大的时间戳
                    if (startPTS == 0) {
                        startPTS = times;

                    } else {
                        duration = times - startPTS;
                    }
                    p_frameCount++;
                    v_frameCount++;

                    break;
                // Audio frames are counted but never change startPTS or duration.
                case 8:

                    a_frameCount++;

                    break;
            }

            // Writes the whole array from completeFrameData, header included, so offset advances
            // by the frame size plus 13.
            raf_video.write(dataBytes, 0, dataLen);
            offset += dataLen;

            if (endIndexDomain == null) {
                endIndexDomain = new IndexDomain(frameCount, offset, times);

            } else {

                endIndexDomain.setIndex_I_num(frameCount);
                endIndexDomain.setIndex_I_pos(offset);
                endIndexDomain.setPts(times);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    /**
     * Finishes an import: fills the index header, closes the files and prepends a record to the
     * saved list; it reports and returns false when nothing was written or the header cannot be
     * written.
     */
    private boolean initComplete() {

        // Null when no frame was written, for example when the file had no type 10 frame.
        if (endIndexDomain == null) {
            if (onGetMp42PlatformListener != null) {
                onGetMp42PlatformListener.getInMp42platError(mp4Path, ERROR_MSG_MP42SHORT);
                delFiles();
            }
            return false;

        }
        // Loaded before the header write; a failed write returns before the list is used.
        ArrayList<AliveLocaVideoDomain> locaVideos = initLocaData();

        long videoEndTime = System.currentTimeMillis();
        try {
            // Header layout: version 4 bytes, then begin and end wall-clock times, startPTS and
            // duration in seconds at 8 each, then ints for total, video, key, P and audio frames,
            // width, height and data length: 4 + 32 + 32 = 68 bytes, matching the reserved space.
            raf_index.seek(0);
            raf_index.writeInt(2);
            // version
            raf_index.writeLong(videoBeginTime);
            // 8
            // startTime
            raf_index.writeLong(videoEndTime);
            // 8
            // endTime
            raf_index.writeLong(startPTS);
            // 8
            // startPTS
            raf_index.writeLong(duration / 1000000);
            // 8
            // duration
            raf_index.writeInt(frameCount);
            // 4
            // totalFrame
            raf_index.writeInt(v_frameCount);
            // 4
            // videoFrames
            raf_index.writeInt(i_frameCount);
            // 4
            // keyVideoFrames
            raf_index.writeInt(p_frameCount);
            raf_index.writeInt(a_frameCount);
            GetMp4VideoInfoDomain getMp4VideoInfoDomain = getMp4TotalDomain.getGetMp4VideoInfoDomain();
            raf_index.writeInt(getMp4VideoInfoDomain.getWidth());
            raf_index.writeInt(getMp4VideoInfoDomain.getHeight());
            raf_index.writeInt(dataLength);

            // Closed here so the files are complete before the record that points to them is
            // saved.
            Tools.closeFiles(raf_ifIndex, raf_index, raf_video);
        } catch (IOException e) {
            e.printStackTrace();
            // A header that cannot be written leaves a broken import: it is reported and deleted,
            // not saved.
            if (onGetMp42PlatformListener != null) {
                onGetMp42PlatformListener.getInMp42platError(mp4Path, ERROR_MSG_WRITE);
                delFiles();
            }
            return false;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ArrayList<AliveLocationVideoPartDomain> videos = new ArrayList<AliveLocationVideoPartDomain>();
        // Duration goes in as whole seconds by integer division, so 7,500,000 units gives 7; the
        // end time is startPTS + duration in raw units.
        AliveLocationVideoPartDomain v = new AliveLocationVideoPartDomain(videoShotPath, file_video_path,
                dataLength, (int) (duration / 1000000), dateFormat.format(date), file_name, startPTS,
                startPTS + duration, frameCount);

        v.setEndVideoCuttingFrameIndexDomain(endIndexDomain);
        v.setStartVideoCuttingFrameIndexDomain(startIndexDomain);
        // The start index holds key-frame number 1 and the end index holds the total frame count,
        // so 300 written frames give 299.
        int cutTotalFrameNum = endIndexDomain.getIndex_I_num() - startIndexDomain.getIndex_I_num();
        v.setCutTotalFrameNum(cutTotalFrameNum);

        videos.add(v);
        AliveLocaVideoDomain d = new AliveLocaVideoDomain(System.currentTimeMillis(), dataLength, 0,
                dateFormat.format(date), (byte) 1, videos);
        // Inserted at index 0, so the newest import heads the list.
        locaVideos.add(0, d);
        CheckUser2 checkUser2 = MyApplication.checkUser2();
        // If the user check fails at this point the list is not saved, yet true is still returned
        // and run() reports success.
        if (checkUser2.isCanUse()) {
            Tools.saveObject(checkUser2.getUser2().getAliveLocationPath().getDomains(), "LocaVideos", locaVideos);
        }

        return true;
    }

}
