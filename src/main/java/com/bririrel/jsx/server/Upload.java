/*
 * Uploads a cover image and then a video file in 1 MiB parts to the server's API/Upload endpoint,
 * and reports either the video URL and image URL or a failure to an
 * OnVedioAllUploadCompleteLintener. uploadBengin posts the image with the "Init" command on a pool
 * thread. A 200 response carries the session id that uploadImageComplete hands to uploadVedio,
 * which reads the video chunk by chunk and sends each part on that same thread. Each accepted part
 * increments sucessUpload, and the listener gets uploadComplete when the count equals num. A
 * failed image send or a failed part send is retried once before uploadError is raised. The
 * counters and the error flag are never reset, so an instance carries one upload.
 */
package com.bririrel.jsx.server;

import android.content.Context;

import cn.com.zalrifen.utils.ELog;
import cn.com.zalrifen.utils.GetNetHttpByPost;
import cn.com.zalrifen.utils.Utils;
import cn.com.zalrifen.utils.UtilsCompleteNetUrl;
import cn.com.zalrifen.utils.UtilsTheadPool;
import cn.com.zalrifen.utils.interfaces.ConstHost;

import com.bririrel.jsx.MyApplication;
import com.bririrel.jsx.domain.UploadImage;
import com.bririrel.jsx.domain.UploadImageDomain;
import com.bririrel.jsx.domain.UploadVideo;
import com.bririrel.jsx.interfaces.OnVideoImageLoadCompleteListener;
import com.bririrel.jsx.interfaces.OnVideoPartLoadCompleteListener;
import com.bririrel.jsx.service.UploadVideoService;
import com.bririrel.jsx.tools.Tools;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class Upload implements OnVideoPartLoadCompleteListener, OnVideoImageLoadCompleteListener {

    /**
     * Count of parts the server accepted. uploadPartComplete compares it with num.
     */
    int sucessUpload = 0;

    /**
     * Part size in bytes: 1024 * 1024 = 1048576.
     */
    private final int DEFALUTESIZE = 1024 * 1024;

    private Context context;

    /**
     * Only handed back through uploadError; the requests use MyApplication.getUserToken() instead.
     */
    private String Token;

    private String videoPath;

    private String imagePath;

    private OnVedioAllUploadCompleteLintener OnVedioAllUploadCompleteLintener;
    /**
     * Sent as the VideoLength query value on both the init request and the part requests.
     */
    private int videoLenght;

    /**
     * Guards isError and the resend decisions in uploadPartError and in the IOException path of
     * uploadImageComplete.
     */
    Object lock = new Object();
    private boolean isError = false;

    //构造
    public Upload(Context context, String Token, String imagePath, String videoPath, int videoLenght) {
        this.Token = Token;
        this.context = context;
        this.imagePath = imagePath;
        this.videoPath = videoPath;
        this.videoLenght = videoLenght;
    }

    //网络请求,获取图片的url
    private void uploadImage(final UploadImageDomain uploadImageDomain) {
        // The whole chain runs on this pool thread, including the image result, every video part
        // and the inline retries. The caller is not blocked.
        UtilsTheadPool.runThead(new Runnable() {
            @Override
            public void run() {
                String initUrl = UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_IP_WS,
                        new String[] { "API", "Upload" },
                        new String[] { "ValidationToken", "Command", "VideoLength" },
                        new String[] {
                                MyApplication.getUserToken(), "Init", videoLenght + "" });
                ArrayList<File> files = new ArrayList<>();
                // The attempt count is raised before sending, so the first attempt counts as 1
                // when uploadimageError checks it.
                uploadImageDomain.setReUploadNum(uploadImageDomain.getReUploadNum() + 1);
                files.add(new File(uploadImageDomain.getImagePath()));
                String resultjson = new GetNetHttpByPost()
                        .uploadFileWithService(context, UploadVideoService.class.getName(), files,
                                initUrl, null, null);
                UploadImage uploadImage = Tools.getObjectFromGson(resultjson, UploadImage.class);
                files.clear();
                // A response that could not be parsed into UploadImage is treated as a failed
                // connection and goes through the same retry path as a non-200 result.
                if (uploadImage == null) {
                    ELog.i(getClass(), "网络连接失败");
                    uploadimageError(uploadImageDomain);
                    return;
                }
                // 200 means the server accepted the init; uploadImageComplete then starts the
                // video parts here, synchronously.
                if (uploadImage.getResultCode(context) == 200) {
                    uploadImageComplete(uploadImage);
                } else {
                    uploadimageError(uploadImageDomain);
                    ELog.i(getClass(), uploadImage.getMessage());
                }
            }
        });
    }

    //开始上传
    public void uploadBengin() {
        // Entry point. It returns at once, and the outcome arrives later through the listener on a
        // pool thread.
        UploadImageDomain uploadImageDomain = new UploadImageDomain();
        uploadImageDomain.setImagePath(imagePath);
        uploadImage(uploadImageDomain);
    }

    //上传视频
    protected void uploadVedio(UploadImage uploadImage) throws IOException, NoSuchAlgorithmException {
        //参数
        String RequestURL = UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_IP_WS,
                new String[] { "API", "Upload" },
                new String[] {
                        "ValidationToken", "Command", "VideoLength", "SessionID"
                },
                new String[] {
                        MyApplication.getUserToken(), "upload", videoLenght + "",
                        uploadImage.getSessionID() + ""
                });
        // The file is opened read-only, and its length decides how many parts are sent.
        RandomAccessFile in = new RandomAccessFile(videoPath, "r");
        long len = in.length();
        long leave = len % DEFALUTESIZE;
        long avg = len / DEFALUTESIZE;
        // Part count rounds up: a 2.5 MiB file has len 2621440, giving avg 2 and leave 524288, so
        // num is 3; an exact 2 MiB file gives num 2.
        if (leave != 0) {
            num = avg + 1;
        } else {
            num = avg;
        }

        int startLocation = 0;
        int lennew = 0;
        // Parts go out strictly one after another, because each sendUpdataVideo call waits for its
        // response and any retry before the loop continues.
        for (int i = 0; i < num; i++) {
            // Each part gets a fresh buffer because SendVideoDomain keeps it for a resend. The
            // final read returns fewer bytes (524288 in the 2.5 MiB example), and lennew tells the
            // sender how many bytes are valid.
            byte[] b = new byte[DEFALUTESIZE];
            lennew = in.read(b, 0, DEFALUTESIZE);
            sendUpdataVideo(new SendVideoDomain(uploadImage, startLocation, b, lennew, RequestURL, 0));
            // The offset advances by a full chunk, giving the byte position of each part: 0,
            // 1048576, 2097152.
            startLocation = startLocation + DEFALUTESIZE;
        }
        in.close();
    }

    /**
     * Total part count. It is set in uploadVedio before any part is sent, so the comparison in
     * uploadPartComplete sees the final value.
     */
    long num;

    public void setOnVedioUploadCompleteLintener(OnVedioAllUploadCompleteLintener OnVedioUploadCompleteLintener) {
        this.OnVedioAllUploadCompleteLintener = OnVedioUploadCompleteLintener;
    }

    /**
     * The latest non-null video URL returned by a part response, reported when all parts are done.
     */
    String vedioUrl;

    /**
     * Carries everything needed to resend one part unchanged: the session URL, the offset, the
     * buffer with its valid length, and the attempt count.
     */
    public class SendVideoDomain {
        private UploadImage image;
        private int startLocation;
        private byte[] buffer;
        private int len;
        private String RequestURL;
        private int resendNum;

        @Override
        public String toString() {
            return "startLocation=" + startLocation + ",len=" + len + ",resendNum=" + resendNum;
        }

        public SendVideoDomain(UploadImage image, int startLocation, byte[] buffer, int len, String requestURL, int resendnum) {
            this.image = image;
            this.startLocation = startLocation;
            this.buffer = buffer;
            this.len = len;
            this.RequestURL = requestURL;
            this.resendNum = resendnum;
        }

        public UploadImage getImage() {
            return image;
        }

        public void setImage(UploadImage image) {
            this.image = image;
        }

        public int getStartLocation() {
            return startLocation;
        }

        public void setStartLocation(int startLocation) {
            this.startLocation = startLocation;
        }

        public byte[] getBuffer() {
            return buffer;
        }

        public void setBuffer(byte[] buffer) {
            this.buffer = buffer;
        }

        public int getLen() {
            return len;
        }

        public void setLen(int len) {
            this.len = len;
        }

        public String getRequestURL() {
            return RequestURL;
        }

        public void setRequestURL(String requestURL) {
            RequestURL = requestURL;
        }

        public int getResendNum() {
            return resendNum;
        }

        public void setResendNum(int resendNum) {
            this.resendNum = resendNum;
        }
    }

    private void sendUpdataVideo(SendVideoDomain sendVedioDomain) {
        sendVedioDomain.setResendNum(sendVedioDomain.getResendNum() + 1);
        ELog.i("sendUpdataVideo", "sendVedioDomain...." + sendVedioDomain.toString());
        // The file name sent is the video's base name plus ".MP4", along with the part's bytes and
        // its offset in the file.
        String data = GetNetHttpByPost.uploadFile(Utils.getPath2Name(videoPath) + ".MP4", sendVedioDomain.getBuffer(), sendVedioDomain.getLen(), sendVedioDomain.getRequestURL(), sendVedioDomain.getStartLocation());
        UploadVideo uploadVideo = Tools.getObjectFromGson(data, UploadVideo.class);
        if (data == null || uploadVideo == null) {
            uploadPartError(sendVedioDomain);
        } else {
            // A part succeeds on code 201, or on 202 with a video URL. A 202 response without a
            // URL is handled as a failure and retried.
            if (uploadVideo.getResultCode(context) == 201 || (uploadVideo.getResultCode(context) == 202 && uploadVideo.getVideoUrl() != null)) {
                uploadPartComplete(uploadVideo.getVideoUrl(), sendVedioDomain.getImage());
            } else {
                uploadPartError(sendVedioDomain);
            }
        }
    }

    //上传完成方法,视频及图片
    @Override
    public void uploadPartComplete(String vedioURL, UploadImage image) {
        // A part response without a URL leaves the stored one in place, so the URL reported at
        // completion is the last non-null one received.
        if (vedioURL != null) {
            this.vedioUrl = vedioURL;
        }
        sucessUpload++;
        // All parts share the same UploadImage, so the image URL comes from whichever part arrives
        // last.
        if (sucessUpload == num) {
            if (OnVedioAllUploadCompleteLintener != null) {
                OnVedioAllUploadCompleteLintener.uploadComplete(vedioUrl, image.getImageUrl());
            }
        }
    }

    @Override
    public void uploadPartError(SendVideoDomain sendVedioDomain) {
        // Once isError is set, later part failures are ignored, so uploadError reaches the
        // listener at most once. A part is sent again once (its first send already counts 1).
        synchronized (lock) {
            if (!isError) {
                if (sendVedioDomain.getResendNum() <= 1) {
                    sendUpdataVideo(sendVedioDomain);
                } else {
                    if (OnVedioAllUploadCompleteLintener != null) {
                        isError = true;
                        // isError is set only when a listener is present; with no listener, a
                        // later failure can run this branch again.
                        OnVedioAllUploadCompleteLintener.uploadError(Token);
                    }
                }
            }
        }
    }

    @Override
    public void uploadImageComplete(UploadImage uploadImage) {
        try {
            // NoSuchAlgorithmException is only logged; an IOException ends the upload as described
            // below.
            uploadVedio(uploadImage);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // The video cannot be read, so the upload ends with an error (once, as in
            // uploadPartError).
            synchronized (lock) {
                if (!isError && OnVedioAllUploadCompleteLintener != null) {
                    isError = true;
                    OnVedioAllUploadCompleteLintener.uploadError(Token);
                }
            }
        }
    }

    @Override
    public void uploadimageError(UploadImageDomain uploadImageDomain) {
        // The count was raised before each send, so it reads 1 after the first failure, which
        // triggers one retry, and 2 after the second, which reports uploadError. This path does
        // not check isError or take the lock.
        if (uploadImageDomain.getReUploadNum() <= 1) {
            uploadImage(uploadImageDomain);
        } else {
            if (OnVedioAllUploadCompleteLintener != null) {
                OnVedioAllUploadCompleteLintener.uploadError(Token);
            }
        }
    }

    /**
     * uploadError receives the Token given to the constructor.
     */
    public interface OnVedioAllUploadCompleteLintener {
        void uploadComplete(String vedioURL, String imageURL);

        void uploadError(String Token);
    }
}
