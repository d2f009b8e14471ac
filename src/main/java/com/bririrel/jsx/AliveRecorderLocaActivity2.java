/*
 * Records camera video to local storage. Frames given to getFrameData get a 13-byte header and are
 * queued, and a pool thread drains the queue into a raw video file, a per-frame index file and a
 * key-frame index file, then adds the recording to a saved list of local videos.
 * recorderStatusChange drives start and stop. stopRecorder only clears the shared isWrite2SD flag;
 * the writer loop then ends, and its STOPRECODER message runs the stop sequence through MyHandler.
 * A separate thread rebuilds the watermark about once a second for the first six seconds, and
 * ShowOSD draws it onto each raw frame under the activity lock.
 */
package com.bririrel.jsx;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import cn.com.zalrifen.utils.ELog;
import cn.com.zalrifen.utils.EMessage;
import cn.com.zalrifen.utils.Utils;
import cn.com.zalrifen.utils.UtilsTheadPool;
import cn.com.zalrifen.utils.UtilsTime;
import cn.com.zalrifen.vedio.domian.AliveLocaVideoDomain;
import cn.com.zalrifen.vedio.domian.AliveLocationVideoPartDomain;
import cn.com.zalrifen.vedio.domian.FrameData;
import cn.com.zalrifen.vedio.domian.IndexDomain;

import com.ffmpeg.AVCEncode;
import com.bririrel.jsx.domain.AllFrameQueue_PackagMp4;
import com.bririrel.jsx.domain.CheckUser2;
import com.bririrel.jsx.domain.User2;
import com.bririrel.jsx.elogger.ELogger;
import com.bririrel.jsx.enums.AliveRecorderStopType;
import com.bririrel.jsx.interfaces.OnRecorderStatusChangedListener.RECORDER_STATUS;
import com.bririrel.jsx.server.RecorderVoiceN441_PackagMp4;
import com.bririrel.jsx.tools.Tools;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 本地录制：录制的数据写入 视频文件、帧索引文件 和 关键帧索引文件
 */
@SuppressWarnings("deprecation")
public class AliveRecorderLocaActivity2 extends RecorderActivity {
	/**
	 * 本地录像列表保存时使用的key
	 */
	public static final String ALIVELOCAVIDEODOMAINS = "LocaVideos";

	/**
	 * 停止写入录像文件
	 * 
	 * @param stopType
	 *            停止类型
	 */
	protected synchronized void stopRecorder(AliveRecorderStopType stopType) {
		// Clearing the shared flag is the whole stop request: the writer thread sees it at its
		// next loop check, finishes its files and posts STOPRECODER, whose handler passes the
		// stopType stored here to endStop.
		RecorderActivity.isWrite2SD = false;
		this.stopType = stopType;
	}

	/*
	 * 停止类型
	 */
	private AliveRecorderStopType stopType;
	/**
	 * A new latch with a count of 2 is made on each start and handed to the audio recorder; this
	 * class never counts it down itself.
	 */
	private CountDownLatch mSynClose;
	/**
	 * Last status applied by recorderStatusChange; null until the first change.
	 */
	private RECORDER_STATUS curstatu;
	/**
	 * Watermark size in pixels; nv21 (width*height*3/2 bytes) and transflags (width*height) are
	 * sized from it and reallocated only when it changes.
	 */
	private int OSDW;
	private int OSDH;
	private int[] bitmapInt;
	private byte[] nv21;
	private byte[] transflags;
	private String videoShotPath;
	/**
	 * The three output paths share file_name, with the index files adding .idx and .ifidx; the
	 * writer thread sets them, and a non-null file_video_path makes endStop finish the activity.
	 */
	String file_video_path;
	String file_index_path;
	String file_IFindex_path;
	Camera.Size size = null;

	protected void startRecorder() {
		if (!mMediaRecorderRecording) {
			mSynClose = new CountDownLatch(2);
			// getBit throws IllegalArgumentException when no Bitrate extra was given, so a missing
			// extra fails here before any file or thread is started.
			encoderHandle.set(AVCEncode.Initialize(videoWidth, videoHeight, videoRate, getBit(), 20, 2, 40,
					USE_NV21 ? 1 : 0));
			// isWrite2SD is set inside startWrite2SD before it returns; connComplete then starts
			// audio and moves the status to RECORDERING.
			startWrite2SD();
			connComplete();
		}
	}

	/**
	 * Message codes for MyHandler; 9, 10 and 11 are handled as bare numbers for the focus marker
	 * and the fps label.
	 */
	private static final int START_ALIVE = 0;
	private static final int STOP_ALIVE = 1;
	private static final int RESET_NETWORK_STATE = 2;
	private static final int UPDATA_TIME = 3;
	private static final int SHOW_ERROR_LOG = 4;
	private static final int HIDDEN_ERROR_LOG = 5;
	private static final int PLAYBUTTON_ENABLE = 6;
	private static final int PLAYBUTTON_DISABLE = 7;
	private static final int STOPRECODER = 12;

	private MyHandler mHandler;
	/**
	 * Holds the activity weakly and drops any message that arrives after the activity has been
	 * collected.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<AliveRecorderLocaActivity2> weakReference;

		MyHandler(AliveRecorderLocaActivity2 hostActivity) {
			this.weakReference =new WeakReference<AliveRecorderLocaActivity2>(hostActivity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			AliveRecorderLocaActivity2 activity=weakReference.get();
			if (activity == null) return;
				switch (msg.what) {
				case STOP_ALIVE:
					activity.iv_play_aliverecord.setImageResource(R.drawable.alive_start);
					break;
				case START_ALIVE:
					activity.iv_play_aliverecord.setImageResource(R.drawable.alive_stop);
					break;
				case RESET_NETWORK_STATE:
					activity.iv_networkstate_aliverecord.setImageLevel(40);
					break;
				case UPDATA_TIME:
					// Self-rescheduling one-second tick: each tick adds one to sec and posts the
					// next only while recording, so the chain ends by itself after a stop.
					if (activity.mMediaRecorderRecording) {
						activity.sec = activity.sec + 1;
						activity.tv_time_aliverecord.setText(UtilsTime.getTimeFromSec(activity.sec));
						activity.mHandler.sendEmptyMessageDelayed(UPDATA_TIME, 1000);
					}

					break;
				case SHOW_ERROR_LOG:

					// A SHOW_ERROR_LOG with no text is turned into HIDDEN_ERROR_LOG, which is how
					// endStop clears the log line.
					if (msg.obj == null) {
						EMessage.obtain(activity.mHandler, HIDDEN_ERROR_LOG);
					} else {
						activity.tv_log_aliverecord.setText((String) msg.obj);

						activity.tv_log_aliverecord.setVisibility(View.VISIBLE);
					}
					break;
				case HIDDEN_ERROR_LOG:
					activity.tv_log_aliverecord.setText(null);
					activity.tv_log_aliverecord.setVisibility(View.GONE);
					break;
				case PLAYBUTTON_DISABLE:
					activity.iv_play_aliverecord.setEnabled(false);
					break;
				case PLAYBUTTON_ENABLE:
					activity.iv_play_aliverecord.setEnabled(true);
					break;
				case STOPRECODER:
					// Final stop step, posted by the writer thread after its files are closed. It
					// shows the stopping text, marks recording off so the timer and watermark
					// loops end, closes the audio recorder once and passes the stop type to
					// endStop.
					activity.startStop();
					activity.mMediaRecorderRecording = false;
					if (activity.recoderVoiceN441_loca != null) {
						activity.recoderVoiceN441_loca.close();
						activity.recoderVoiceN441_loca = null;
					}
					activity.endStop(activity.stopType);
					break;
				case 9:
					// Shows the focus marker at the layout params carried in obj, or centred in
					// its parent when obj is null, and plays the focus animation.
					RelativeLayout.LayoutParams params;
					if (msg.obj != null) {
						params = (RelativeLayout.LayoutParams) msg.obj;
					} else {
						params = (RelativeLayout.LayoutParams) activity.iv_fouse_aliverecord.getLayoutParams();
						params.addRule(RelativeLayout.CENTER_IN_PARENT);
					}

					activity.iv_fouse_aliverecord.setLayoutParams(params);
					activity.iv_fouse_aliverecord.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.animation_aliverecoder_fouse));

					activity.iv_fouse_aliverecord.setVisibility(View.VISIBLE);
					break;
				case 10:
					activity.iv_fouse_aliverecord.setVisibility(View.GONE);
					break;
				case 11:
					// arg1 carries the frame rate, e.g. 25 shows "25 fps".
					activity.tv_fps_aliverecord.setText(msg.arg1 + " fps");
					break;
				default:
					break;
				}
		}
	}

	private int sec = 0;

	private final int HAD_NOSENDDATA = 40;
	private AllFrameQueue_PackagMp4 allFrameQueue_loca;

	private RecorderVoiceN441_PackagMp4 recoderVoiceN441_loca;

	String file_name;
	Date date;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		mHandler = new MyHandler(this);
		// One queue is shared by getFrameData, which adds video frames, the audio recorder, which
		// gets it in startVideoRecording, and the writer thread, which polls it.
		this.allFrameQueue_loca = new AllFrameQueue_PackagMp4();
		allFrameQueue_loca.setmFrameQueue(new LinkedBlockingQueue<FrameData>());
		date = new Date();
		// The base name of all three output files is taken once here, so it stays fixed for the
		// life of the activity; a start at 14:05:09 gives a name ending _140509.
		file_name = new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(date);
		appName = getResources().getString(R.string.app_name);
		CheckUser2 checkUser = MyApplication.checkUser2();
		// Watermark text is built only for a usable user who belongs to a school, the same test
		// that gates showTextThread.
		if (checkUser.isCanUse() && !checkUser.getUser2().isNotBelongSchools()) {
			getShowText();
		}
	}

	private String appName;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 生成水印文字（应用名、时间、用户名和学校名）的YV12数据
	 */
	@SuppressWarnings("rawtypes")
	private void getShowText() {
		CheckUser2 checkUser = MyApplication.checkUser2();
		if (!checkUser.isCanUse()) {
			return;
		}
		 // The lock is held while the buffers are replaced and filled, so ShowOSD never draws a
		 // half-written watermark or buffers of a different size.
		 synchronized (this) {
		 ArrayList bitmapInts=Tools.getBitmapInt(this, appName + " " + dateFormat.format(new Date()),
				 checkUser.getUser2().getProfile().getDisplayName()+" ● "+checkUser.getUser2().getCurUserSchool().getUserSchool().getDisplayName());
		 // Index 0 of the returned list holds the size as {width, height} and index 1 holds the
		 // pixels.
		 int widhts[]=(int[]) bitmapInts.get(0);
		 // Buffers are reused while the text size stays the same; e.g. a 200x40 watermark needs
		 // 12000 bytes for nv21 and 8000 for transflags.
		 if (OSDW!=widhts[0]||OSDH!=widhts[1]) {
			 OSDW =widhts[0];
			 OSDH =widhts[1];
			 nv21=new byte[OSDW*OSDH*3/2];
			 transflags=new byte[OSDW*OSDH];
		}
		 bitmapInt=(int[]) bitmapInts.get(1);
		 Tools.RGB2YV12(bitmapInt, OSDW, OSDH, 0xffff00ff, nv21, transflags);
		}
	}

	private void hiddenText() {
		synchronized (this) {
			 // A null nv21 turns the overlay off, because ShowOSD skips drawing while it is null.
			 nv21 = null;
		}
	}
	
	private void startVideoRecording() {
		// Set before the threads start, because showTextThread loops only while it is true.
		mMediaRecorderRecording = true;
		this.recoderVoiceN441_loca = new RecorderVoiceN441_PackagMp4(this,
				mSynClose, false, allFrameQueue_loca, this);
		new Thread(recoderVoiceN441_loca).start();
		CheckUser2 checkUser = MyApplication.checkUser2();
		if (checkUser.isCanUse() && !checkUser.getUser2().isNotBelongSchools()) {
			new Thread(new showTextThread()).start();
		}
	}

	@Override
	public void findID() {

		EMessage.obtain(mHandler, RESET_NETWORK_STATE);

	}

	@Override
	public void finishWithClick() {
		// Leaves directly only when idle. Otherwise the tap requests a stop of type BACK, and
		// endStop finishes the activity once the writer has ended.
		if (curstatu == RECORDER_STATUS.NORMAL) {
			finish();
		} else {
			recorderStatusChange(RECORDER_STATUS.STOP, AliveRecorderStopType.BACK);
		}

	}

	/**
	 * 帧数据格式: 1字节类型(10 关键帧, 9 非关键帧) + 4字节长度 + 8字节时间戳 + 帧内容
	 */
	private FrameData completeVideoData(byte[] nowFrame, int frameLength, long tim) {
		FrameData frameDate;
		// Called for every frame, so the queue is given each frame's timestamp, not only the
		// first.
		this.allFrameQueue_loca.setStartVideoPts(tim);
		ByteBuffer dataFrame;
		// Both branches build the same 13-byte header plus payload and differ only in the type
		// byte. A 1000-byte key frame becomes a 1013-byte array: 10, then length 1000, then the
		// timestamp, then the frame.
		if (isIFrame(nowFrame[4])) {
			dataFrame = ByteBuffer.allocate(1 + 4 + 8 + frameLength);
			dataFrame.put((byte) 10);//1
			dataFrame.putInt(frameLength);//4
			dataFrame.putLong(tim);//8
			dataFrame.put(nowFrame, 0, frameLength);
			frameDate = new FrameData(dataFrame.array(), (byte) 10, tim);
			
		} else {
			dataFrame = ByteBuffer.allocate(1 + 4 + 8 + frameLength);
			dataFrame.put((byte) 9);
			dataFrame.putInt(frameLength);//4
			dataFrame.putLong(tim);//8
			dataFrame.put(nowFrame, 0, frameLength);
			frameDate = new FrameData(dataFrame.array(), (byte) 9, tim);
		}
		return frameDate;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing requests a stop; its ONPAUSE type later makes endStop move the status to
		// DESTORY, which releases the camera.
		recorderStatusChange(RECORDER_STATUS.STOP, AliveRecorderStopType.ONPAUSE);
	}

	@Override
	protected int getAudioNotEcodingSize() {
		// 0 when no audio recorder exists, e.g. before start or after STOPRECODER has closed it.
		return recoderVoiceN441_loca!=null?recoderVoiceN441_loca.getAudioNotEcodingSize():0;
	}

	@Override
	protected Handler getHandler() {
		return mHandler;
	}

	/**
	 * 在画面上叠加水印文字
	 */
	@Override
	protected void ShowOSD(byte[] rawData) {
		 // Under the same lock as getShowText and hiddenText, so the buffers and their size do not
		 // change while a frame is drawn.
		 synchronized (this) {
		 if (null!=nv21) {
		 // Passes 20 and (videoHeight-OSDH)/2 as the offsets; a 720-row frame and a 40-row
		 // watermark give 340, the vertical middle.
		 Tools.OSDYV12(rawData, videoWidth, videoHeight, nv21, transflags, OSDW, OSDH,20, (videoHeight-OSDH)/2);
		 }
		 }
	}

	public void connComplete() {
		// Hides the log, starts audio and the watermark thread, re-enables the button and moves to
		// RECORDERING, which starts the timer and shows the stop icon.
		EMessage.obtain(mHandler, HIDDEN_ERROR_LOG);
		startVideoRecording();
		EMessage.obtain(mHandler, PLAYBUTTON_ENABLE);
		recorderStatusChange(RECORDER_STATUS.RECORDERING, null);
	}

	@Override
	public void startAudioSuccess(int sampleRate, int channelCount) {
	}
	
	@Override
	public void startAudioError() {
		// Every message this class posts to parentHandler uses the code 2 together with a text.
		EMessage.obtain(this.parentHandler, 2, "音频启动失败,稍后重试");
		recorderStatusChange(RECORDER_STATUS.STOP, AliveRecorderStopType.INITERROR);
	}

	@Override
	public void startAudioError(String errorInfo) {
		EMessage.obtain(this.parentHandler, 2, errorInfo);
		recorderStatusChange(RECORDER_STATUS.STOP, AliveRecorderStopType.BACK);
	}

	@Override
	public void startStop() {
		EMessage.obtain(mHandler, SHOW_ERROR_LOG, "正在停止...");
	}
	
	@Override
	public synchronized void endStop(AliveRecorderStopType type) {
		// Clears any log text, including the stopping message from startStop.
		EMessage.obtain(mHandler, SHOW_ERROR_LOG);
		isFirstFrame = true;

		switch (type) {
		case BACK:
			EMessage.obtain(mHandler, SHOW_ERROR_LOG);
			finish();
			break;

		case CLICK:
			EMessage.obtain(mHandler, SHOW_ERROR_LOG);
			break;

		case ERRORAUDIOENCODING:
			// These cases pass a numeric code and a text together to EMessage.obtain.
			EMessage.obtain(mHandler, SHOW_ERROR_LOG, -2008, "音频编码失败,请重试");
			break;

		case ERRORVIDEOENCODING:
			EMessage.obtain(mHandler, SHOW_ERROR_LOG, -2009, "视频编码失败,请重试");
			break;

		case NETTOOSLOW:
			EMessage.obtain(mHandler, SHOW_ERROR_LOG, -2001, "网络连接太慢,直播中断");
			break;
		case ONPAUSE:
			this.recorderStatusChange(RECORDER_STATUS.DESTORY, null);
			break;
		default:
			break;
		}

		// lastAverage runs only when video frames are left; then all three queues are emptied so
		// no frame of this recording remains.
		if (allFrameQueue_loca.getVideoFrameDatas().size() != 0) {
			allFrameQueue_loca.lastAverage();
		}
		prepaerSendMp4();
		// finish already sets DESTORY, so the NORMAL change below still runs because it differs
		// from the current status.
		if (this.file_video_path != null)
			finish();
		recorderStatusChange(RECORDER_STATUS.NORMAL, null);
	}

	@Override
	public void finish() {
		// Releases the camera through the DESTORY status before the activity closes; a repeated
		// DESTORY returns early.
		recorderStatusChange(RECORDER_STATUS.DESTORY, null);
		super.finish();
	}

	private void prepaerSendMp4() {
		this.allFrameQueue_loca.getAudioFrameDatas().clear();
		this.allFrameQueue_loca.getVideoFrameDatas().clear();
		this.allFrameQueue_loca.getSendMediaQueue().clear();
	}

	@Deprecated
	@Override
	public void recorderStatusChange(RECORDER_STATUS statu) {
	}

	@Override
	public void recorderStatusChange(RECORDER_STATUS statu, AliveRecorderStopType stopType) {
		ELog.i("recorderStatusChange", "statu：" + statu + "stopType:" + stopType);
		// A repeated status is ignored, so a second STOP while stopping does not call stopRecorder
		// again and keeps the first stop type.
		if (curstatu == statu) {
			return;
		}

		switch (statu) {
		case DESTORY:
			this.releaseCamare();
			break;

		case NORMAL:
			EMessage.obtain(mHandler, PLAYBUTTON_ENABLE);
			EMessage.obtain(mHandler, UPDATA_TIME);
			EMessage.obtain(mHandler, RESET_NETWORK_STATE);
			EMessage.obtain(mHandler, STOP_ALIVE);
			break;

		case PREPARE:
			startRecorder();
			break;

		case RECORDERING:
			EMessage.obtain(mHandler, UPDATA_TIME);
			EMessage.obtain(mHandler, START_ALIVE);
			break;

		case STOP:
			stopRecorder(stopType);
			break;

		default:
			break;
		}
		curstatu = statu;
	}

	@Override
	public void errorAudioEncoding(int statuCode) {
		// Calls stopRecorder directly, not through recorderStatusChange, so curstatu is left
		// unchanged.
		stopRecorder(AliveRecorderStopType.ERRORAUDIOENCODING);
	}

	@Override
	public void errorVideoEncoding(String showMessage) {
		stopRecorder(AliveRecorderStopType.ERRORVIDEOENCODING);
		EMessage.obtain(parentHandler, 2, showMessage);
	}

	@Override
	protected int getBit() {
		// 0 is the default of the Bitrate extra, so it means the extra was absent.
		if (quality==0) {
			throw new IllegalArgumentException("quality is not allow 0");
		}
		return quality;
	}

	private int quality = 0;//0 为错误值
	@Override
	public void initIntentValuse(Intent intent) {
		super.initIntentValuse(intent);
		quality=intent.getIntExtra("Bitrate", 0);
	}

	@Override
	protected boolean isNeedOSD() {
		return true;
	}

	@Override
	public void showLog(String log) {
	}

	/**
	 * 录制开始后每秒刷新一次水印文字, 到时间后隐藏
	 */
	private class showTextThread implements Runnable {
		private long startSystime;
		long preSysTime = 0;
		long lastSysTime = 0;

		@Override
		public void run() {
			startSystime = lastSysTime = System.currentTimeMillis();
			// Loops while recording and for at most NameNeedShowLongTime ms. preSysTime starts at
			// 0, so the text is built on the first pass and then about once a second, with a check
			// every 50 ms.
			while (mMediaRecorderRecording && lastSysTime - startSystime < NameNeedShowLongTime) {
				if ((lastSysTime = System.currentTimeMillis()) - preSysTime > 1000) {
					getShowText();
					preSysTime = lastSysTime;
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Runs on both exits, so the watermark is removed at a stop as well as after the time
			// runs out.
			hiddenText();
		}
	}

	/**
	 * 录制时水印文字的显示时长（毫秒）
	 */
	private long NameNeedShowLongTime = 6000;

	/**
	 * 读取已保存的本地录像列表
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<AliveLocaVideoDomain> initLocaData() {
		CheckUser2 checkUser = MyApplication.checkUser2();
		if (!checkUser.isCanUse()) {
			return new ArrayList<AliveLocaVideoDomain>();
		}
		// Reads the list stored under LocaVideos in the user's domains directory; anything other
		// than an ArrayList, such as nothing stored, gives an empty list.
		Object stored = Tools.getObject(checkUser.getUser2().getAliveLocationPath().getDomains() + "/" + ALIVELOCAVIDEODOMAINS);
		return stored instanceof ArrayList ? (ArrayList<AliveLocaVideoDomain>) stored
				: new ArrayList<AliveLocaVideoDomain>();
	}

	/**
	 * 创建录像文件, 并在子线程中把帧队列的数据写入视频文件和索引文件, 结束后保存到本地录像列表
	 */
	private void startWrite2SD() {
		// Set before the writer starts, so a stop or pause that comes before it has opened its
		// files still ends it.
		isWrite2SD = true;
		// The list is loaded on the pool thread before the files are created, and the new
		// recording is put at its front after writing ends.
		UtilsTheadPool.runThead(new Runnable() {
			@Override
			public void run() {
				ArrayList<AliveLocaVideoDomain> aliveList = initLocaData();

				CheckUser2 checkUser = MyApplication.checkUser2();

				if (!checkUser.isCanUse()) {
					return;
				}

				User2 user2 = checkUser.getUser2();
				String rootPath = user2.getAliveLocationPath().getFiles();

				file_video_path = Utils.createFiles(true, rootPath,file_name);
				file_index_path = Utils.createFiles(true, rootPath,file_name+".idx");
				file_IFindex_path = Utils.createFiles(true, rootPath,file_name+".ifidx");
				// If any path is null, the recording is abandoned: STOP with BACK sets the stop
				// type before STOPRECODER runs endStop.
				if (file_video_path==null||file_index_path==null||file_IFindex_path==null) {
					EMessage.obtain(parentHandler, 2, "无法创建录像文件,请检查权限");
					EMessage.obtain(parentHandler, 2,"ConstClass.ALIVELOCATIONRECODER_DOMAINS="+rootPath+",file_name="+file_name);
					recorderStatusChange(RECORDER_STATUS.STOP, AliveRecorderStopType.BACK);
					// The stop message closes the audio recorder that connComplete starts.
					EMessage.obtain(mHandler, STOPRECODER);
					finish();
					return;
				}

				long createTime = System.currentTimeMillis();
				// 第一个视频帧的时间戳, 以及最后一个视频帧与它的时间差
				long timecount = 0, timeLength = 0;
				// frameCount counts every written frame, vframeCount types 9 and 10, pframeCount
				// type 9, iframeCount type 10 and aframeCount type 8.
				int frameCount = 0, iframeCount = 0, vframeCount = 0, pframeCount = 0, aframeCount = 0;
				long totalLength = 0;
				IndexDomain startVideoCuttingFrameDomain = null, endVideoCuttingFrameDomain = null;
				RandomAccessFile randomAccessFile = null, fidx = null, fidxI = null;
				try {
					randomAccessFile = new RandomAccessFile(new File(file_video_path), "rw");
					fidx = new RandomAccessFile(new File(file_index_path), "rw");
					fidxI = new RandomAccessFile(new File(file_IFindex_path), "rw");
					// The version is 1 at first and becomes 2 only when the header is rewritten
					// after frames were written, so an index still at 1 holds no final header.
					fidx.seek(0);
					fidx.writeInt(1);
					// 前68字节为头部, 录制结束后回写
					fidx.seek(68);
					long position = 0;
					while (isWrite2SD) {
						final FrameData frameData = allFrameQueue_loca.pollFrame();
						if (frameData == null) {
							Thread.sleep(10);
							continue;
						}
						// Frames before the first key frame, audio included, are dropped from all
						// three files and from every count.
						byte type = frameData.getType();
						// 从第一个关键帧开始写入
						if (iframeCount == 0 && type != 10) {
							continue;
						}
						byte[] ba = frameData.getDataBytes();
						int slen = ba.length;
						long timecountNew = frameData.getTime();
						frameCount++;
						totalLength += slen;
						// Each index record is 29 bytes (type 1, time 8, offset 8, size 8, frame
						// number 4), so record n, counting from 1, starts at 68 + 29*(n-1).
						long framePosition = position;
						fidx.writeByte(type);// 类型
						fidx.writeLong(timecountNew);// 时间
						fidx.writeLong(framePosition);// 在视频文件中的位置
						fidx.writeLong(slen);// 数据大小
						fidx.writeInt(frameCount);// 是几帧
						switch (type) {
						case 8:
							aframeCount++;
							break;
						case 9:
							// timecount 0 means no video frame has been seen yet; timeLength is
							// the latest video timestamp minus the first.
							if (timecount == 0) {
								timecount = timecountNew;
							} else {
								timeLength = timecountNew - timecount;
							}
							vframeCount++;
							pframeCount++;
							break;
						case 10:
							iframeCount++;
							vframeCount++;
							// Each key-frame record is 20 bytes: time, key-frame number and offset
							// in the video file.
							fidxI.writeLong(timecountNew);// 时间
							fidxI.writeInt(iframeCount);// 是几帧
							fidxI.writeLong(framePosition);// 该I帧的位置
							if (timecount == 0) {
								timecount = timecountNew;
							} else {
								timeLength = timecountNew - timecount;
							}
							// Set by the first key frame only, which is also the first written
							// frame because of the skip above, so its offset is 0.
							if (startVideoCuttingFrameDomain == null) {
								startVideoCuttingFrameDomain = new IndexDomain(iframeCount, framePosition,
										timecountNew);
							}
							break;
						default:
							break;
						}
						// The whole queued array is written, header included, so index offsets
						// point at each frame's 13-byte header.
						randomAccessFile.write(ba, 0, slen);
						position += slen;
						// Tracks the last written frame, with the offset just past its end; after
						// frames of 1013 and 513 bytes it holds frame 2 at offset 1526.
						if (endVideoCuttingFrameDomain == null) {
							endVideoCuttingFrameDomain = new IndexDomain(frameCount, position, timecountNew);
						} else {
							endVideoCuttingFrameDomain.setIndex_I_num(frameCount);
							endVideoCuttingFrameDomain.setIndex_I_pos(position);
							endVideoCuttingFrameDomain.setPts(timecountNew);
						}
					}
				} catch (IOException | InterruptedException e) {
					e.printStackTrace();
					ELogger.debug(getClass(), e);
					// An error ends the loop without a stop request; it stops the recording as a
					// tap would, so STOPRECODER has a stop type.
					if (isWrite2SD) {
						stopRecorder(AliveRecorderStopType.CLICK);
					}
				} finally {
					// With no frame written, the header rewrite and the list entry are skipped; the
					// files are closed and the stop is posted.
					if (endVideoCuttingFrameDomain == null) {
						EMessage.obtain(parentHandler, 2, "录制时间过短");
						try {
							Tools.closeFiles(fidxI, fidx, randomAccessFile);
						} catch (IOException e) {
							ELogger.debug(getClass(), e);
						}
						// Posted after the files are closed, so endStop does not run while they
						// are open.
						EMessage.obtain(mHandler, STOPRECODER);
						MyApplication.save2Log("RecoderVoiceN441_PackagMp4",
								"frameCount=" + frameCount + ",iframeCount=" + iframeCount + ",vframeCount="
										+ vframeCount + ",aframeCount=" + aframeCount,null);
					} else {
						long pts=System.currentTimeMillis();
						try {
							fidx.seek(0);
							fidx.writeInt(2);// 版本
							fidx.writeLong(createTime);// 开始时间
							fidx.writeLong(pts);// 结束时间
							fidx.writeLong(timecount);// 第一个视频帧的时间戳
							// Integer division: a timeLength of 6,500,000 is stored as 6, and the
							// same value goes into the list entry.
							fidx.writeLong(timeLength / 1000000);// 总时长
							fidx.writeInt(frameCount);// 帧数
							fidx.writeInt(vframeCount);// 视频帧数
							fidx.writeInt(iframeCount);// I帧的数量
							fidx.writeInt(pframeCount);// P帧的数量
							fidx.writeInt(aframeCount);// 音频帧的数量
							fidx.writeInt(videoWidth);// videoWidth
							fidx.writeInt(videoHeight);// videoHeight
							// The total is narrowed to int here, while the list entry gets the
							// long value.
							fidx.writeInt((int) totalLength);// 总长度
							Tools.closeFiles(fidxI, fidx, randomAccessFile);
						} catch (IOException e) {
							e.printStackTrace();
							ELogger.debug(getClass(), e);
						} finally {
							try {
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								ArrayList<AliveLocationVideoPartDomain> alividedomain = new ArrayList<AliveLocationVideoPartDomain>();
								AliveLocationVideoPartDomain livideoPartDomain = new AliveLocationVideoPartDomain(videoShotPath, file_video_path,
										totalLength, (int) (timeLength / 1000000), sdf.format(date), file_name,
										timecount, timecount + timeLength, frameCount);
								livideoPartDomain.setEndVideoCuttingFrameIndexDomain(endVideoCuttingFrameDomain);
								livideoPartDomain.setStartVideoCuttingFrameIndexDomain(startVideoCuttingFrameDomain);
								// Frames from the first key frame to the last written frame; first
								// key frame 1 and last frame 250 give 249.
								livideoPartDomain.setCutTotalFrameNum(endVideoCuttingFrameDomain.getIndex_I_num() - startVideoCuttingFrameDomain.getIndex_I_num());
								alividedomain.add(livideoPartDomain);
								// Each recording is stored as one entry holding one part, inserted
								// at index 0 so the newest comes first.
								aliveList.add(0, new AliveLocaVideoDomain(System.currentTimeMillis(), totalLength,
										0.0f, sdf.format(date), (byte) 1, alividedomain));
								Tools.saveObject(user2.getAliveLocationPath().getDomains(), ALIVELOCAVIDEODOMAINS, aliveList);
							} catch (Exception e) {
								// 保存列表失败时不影响结束录制
							} finally {
								// Posted whether or not the list was saved, so once frames were
								// written the stop sequence still runs.
								EMessage.obtain(mHandler, STOPRECODER);
							}
						}
					}
				}
			}
		});
	}

	@Override
	protected void getFrameData(byte[] srcByte, int size, long ptsMicros) {
		FrameData frameData = completeVideoData(srcByte, size, ptsMicros);
		allFrameQueue_loca.addVideo(frameData);
		ELog.i("onPreviewFrame", "allFrameQueue_loca.size=" + allFrameQueue_loca.getVideoFrameDatas().size());
	}

	@Override
	protected void setVideoShotPath(String path) {
		// Kept for the list entry that the writer thread builds at the end.
		this.videoShotPath = path;
	}

	@Override
	protected String getFileName() {
		return file_name;
	}
}
