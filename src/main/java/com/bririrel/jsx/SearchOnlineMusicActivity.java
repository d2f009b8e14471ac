/*
 * Shows a paged online song search and lets the user either preview songs or, in mix mode, pick an
 * already downloaded song to hand back to the caller. searchFromNet fetches pages of 20 songs in a
 * background task and merges them into onlineMusicAll. The list adapter, the click handlers and
 * the download callbacks all read and change that shared holder. In mix mode a download progress
 * receiver is registered, and its callbacks set each song's status to 2 while downloading, 1 when
 * done and -1 on failure; completeData restores status 1 from shared preferences after each page.
 * Most changes to the list end by sending message 7 through parentHandler.
 */
package com.bririrel.jsx;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.zalrifen.utils.ELog;
import cn.com.zalrifen.utils.EMessage;
import cn.com.zalrifen.utils.UtilsCompleteNetUrl;
import cn.com.zalrifen.utils.UtilsSPWriteRead;
import cn.com.zalrifen.utils.UtilsTheadPool;
import cn.com.zalrifen.utils.activity.BaseActivity;
import cn.com.zalrifen.utils.interfaces.ConstHost;
import cn.com.zalrifen.utils.services.ToolsObjectWithNet;
import cn.com.zalrifen.utils.views.XListView;

import com.bririrel.jsx.adapter.OnlineMusicAdapter;
import com.bririrel.jsx.domain.OnlineMusicAll;
import com.bririrel.jsx.domain.OnlineMusicDomain;
import com.bririrel.jsx.domain.PostSelectMusicOnlineDomain;
import com.bririrel.jsx.interfaces.OnMusicClickDoingListener;
import com.bririrel.jsx.receiver.DownLoadMp3ProgressReceiver;
import com.bririrel.jsx.server.MusicPlayer;
import com.bririrel.jsx.service.DownLoadMp3Service;

import java.io.File;
import java.util.ArrayList;

/**
 * 作用:搜索在线音乐
 */
@Deprecated
public class SearchOnlineMusicActivity extends BaseActivity implements XListView.IXListViewListener, DownLoadMp3ProgressReceiver.OnDownLoadProgressListener, OnMusicClickDoingListener<OnlineMusicDomain> {
    private XListView xlv_onlinemusic;
    private ImageView iv_search_onlinemusic;
    private EditText et_onlinemusic;
    private OnlineMusicAdapter onlineMusicAdapter;
    /**
     * Holds every page merged so far. A new search clears its song list in place rather than
     * replacing the holder, so later pages and fresh searches append to the same list.
     */
    OnlineMusicAll onlineMusicAll;
    /**
     * Result code used both when a mix-mode song is picked and when the page is left after a song
     * was previewed.
     */
    public static final int SELECT_ONLINE_MUSIC = 202;
    /**
     * The song handed back to the caller. It is set when a preview starts or a downloaded song is
     * picked, and cleared when a preview fails to play.
     */
    PostSelectMusicOnlineDomain onlineDomain;
    private boolean isMix = false;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_searchonline);
        // Mix mode is read first so the receiver is registered only then; outside mix mode no
        // download callbacks reach this page.
        isMix = getIntent().getBooleanExtra("isMix", false);
        if (isMix) {
            DownLoadMp3ProgressReceiver receiver = new DownLoadMp3ProgressReceiver(this);
            activityRegisterReceriver(receiver);
        }
    }

    @Override
    public void initViewValuse() {
        super.initViewValuse();
        // Only load-more is enabled, and it drives onLoadMore.
        xlv_onlinemusic.setPullRefreshEnable(false);
        xlv_onlinemusic.setPullLoadEnable(true);
        xlv_onlinemusic.setXListViewListener(this);
    }

    @Override
    protected void setData() {
        super.setData();
        // The adapter is created once and reused; later calls only push the current songs into it.
        if (onlineMusicAdapter == null) {
            onlineMusicAdapter = new OnlineMusicAdapter(this, isMix, this);
            xlv_onlinemusic.setAdapter(onlineMusicAdapter);
        }
        if (onlineMusicAll != null && onlineMusicAll.getResult() != null) {
            updateListView(onlineMusicAdapter, onlineMusicAll.getResult().getSongs(), this);
        }
    }

    /**
     * Called only in mix mode, after a page is merged. A song counts as downloaded (status 1) when
     * its id is stored with value 1 under "hadDownLoadMp3IDs" and buildLocaPath gives a path. Other
     * songs are reset to 0. A song with value 1 whose folder is missing keeps whatever status it
     * had.
     */
    private void completeData() {
        ArrayList<OnlineMusicDomain> songs = onlineMusicAll.getResult().getSongs();
        OnlineMusicDomain onlineMusicDomain;
        // The loop walks the whole merged list, so songs from earlier pages are checked again
        // after each new page.
        for (int i = 0; i < songs.size(); i++) {
            onlineMusicDomain = songs.get(i);
            if ((int) UtilsSPWriteRead.readInfoFromSP(this, "hadDownLoadMp3IDs", "" + onlineMusicDomain.getId(), UtilsSPWriteRead.TYPE_SP_WRITE.INT) == 1) {//已经下载过
                String locaPath = buildLocaPath(onlineMusicDomain);
                if (locaPath != null) {
                    onlineMusicDomain.setDownLoadStatu(1);
                    onlineMusicDomain.setLocaPath(locaPath);
                }
            } else {
                onlineMusicDomain.setDownLoadStatu(0);
            }
        }
    }

    private String buildLocaPath(OnlineMusicDomain domain) {
        // For example, id 42 gives <files dir>/DownLoadMp3/W_42.mp3. Only the folder's existence
        // is checked, not the file's.
        String name = "W_" + domain.getId() + ".mp3";
        File dir = new File(getFilesDir(), "DownLoadMp3");
        if (!dir.exists()) {
            return null;
        }
        File file = new File(dir, name);
        return file.getAbsolutePath();
    }

    private void searchFromNet(final String key, final int num) {
        UtilsTheadPool.runThead(() -> {
            // The offset is the number of songs already held, so with 40 loaded the request asks
            // for the 20 songs starting at 40.
            String completeUrl = UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_MUSIC, new String[]{"search", "get"}, new String[]{"type", "s", "limit", "offset"}, new String[]{"1", key, "20", "" + num});
            // Only a fresh search (offset 0) shows the searching notice.
            if (num == 0) {
                EMessage.obtain(parentHandler, 2, "正在搜索...");
            }
            OnlineMusicAll domain = new ToolsObjectWithNet()
                    .getObjectFromNetGson(getMyActivity(), completeUrl, OnlineMusicAll.class);
            // Messages 1 and 6 are sent whatever the outcome, before the result is checked.
            EMessage.obtain(parentHandler, 1);
            EMessage.obtain(parentHandler, 6);
            if (domain != null && domain.getCode() == 200) {
                if (domain.getResult() != null && domain.getResult().getSongs() != null) {
                    // The first successful page becomes the shared holder. Later pages are
                    // appended to its list, including after a search has cleared it.
                    if (onlineMusicAll == null) {
                        onlineMusicAll = domain;
                    } else {
                        onlineMusicAll.getResult().getSongs().addAll(domain.getResult().getSongs());
                    }
                    // Mix-mode statuses are recomputed before message 7 is sent, so the list shows
                    // them with the new page.
                    if (isMix) completeData();
                }
                EMessage.obtain(parentHandler, 7);
            } else {
                // A null response or a code other than 200 leaves the list untouched.
                EMessage.obtain(parentHandler, 2);
            }
        });
    }

    @Override
    protected void setImage() {
        super.setImage();
        xlv_onlinemusic.onLoad();
    }

    @Override
    public void findID() {
        xlv_onlinemusic = findViewById(R.id.xlv_onlinemusic);
        iv_search_onlinemusic = findViewById(R.id.iv_search_onlinemusic);
        et_onlinemusic = findViewById(R.id.et_onlinemusic);
    }

    /**
     * Clears both the selected and the disabled marks on every song, so that only the next played
     * song ends up marked.
     */
    private void setAllMusicChoice2false() {
        if (onlineMusicAll == null) {
            return;
        }
        for (int i = 0; i < onlineMusicAll.getResult().getSongs().size(); i++) {
            OnlineMusicDomain domain = onlineMusicAll.getResult().getSongs().get(i);
            domain.setChoice(false);
            domain.setDisable(false);
        }
        EMessage.obtain(parentHandler, 7);
    }

    /**
     * Marks every song whose audio URL matches the played one, so duplicates of that URL are
     * marked together. They are marked selected when playback started and disabled when it failed.
     */
    final void setOneSelectOrDisable(OnlineMusicDomain onlineMusicDomain, boolean isCanPlay) {
        if (onlineMusicAll == null) {
            return;
        }
        for (int i = 0; i < onlineMusicAll.getResult().getSongs().size(); i++) {
            OnlineMusicDomain domain = onlineMusicAll.getResult().getSongs().get(i);
            // The played song always has an audio URL; a listed song may have none.
            if (onlineMusicDomain.getAudio().equals(domain.getAudio())) {
                if (isCanPlay) {
                    domain.setChoice(true);
                } else {
                    domain.setDisable(true);
                }
            }
        }
        EMessage.obtain(parentHandler, 7);
    }

    @Override
    public void setOnclick() {
        xlv_onlinemusic.setOnItemClickListener((parent, view, position, id) -> {
            Object item = xlv_onlinemusic.getAdapter().getItem(position);
            if (item == null) return;
            if (item instanceof OnlineMusicDomain) {
                OnlineMusicDomain domain = (OnlineMusicDomain) item;
                // In mix mode only a song with status 1 can be returned. Its local path goes with
                // it, and the page closes with SELECT_ONLINE_MUSIC.
                if (isMix) {//是混音,仅可选择已经下载的
                    if (domain.getDownLoadStatu() == 1) {
                        onlineDomain = new PostSelectMusicOnlineDomain(domain.getAlbum(), domain.getId(),
                                domain.getName(), domain.getAudio(), 1);
                        // Uses the first artist's name, or the fallback text when the song lists
                        // no artist.
                        onlineDomain.setArtistName(domain.getArtists().size() > 0 ? domain.getArtists().get(0).getName() : "未知");
                        onlineDomain.setLocaPath(domain.getLocaPath());
                        Intent intent = new Intent();
                        intent.putExtra(PostSelectMusicOnlineDomain.class.getSimpleName(), onlineDomain);
                        setResult(SELECT_ONLINE_MUSIC, intent);
                        finish();
                    } else {
                        EMessage.obtain(parentHandler, 2, "正在下载,请稍等");
                    }
                } else {//不是混音,仅可试听
                    if (domain != null && domain.getAudio() != null) {
                        // onlineDomain is set before playback is known to work. The callback
                        // clears it on failure, so addNewThis does not return a song that could
                        // not play.
                        onlineDomain = new PostSelectMusicOnlineDomain(domain.getAlbum(), domain.getId(),
                                domain.getName(), domain.getAudio(), 1);
                        onlineDomain.setArtistName(domain.getArtists().size() > 0 ? domain.getArtists().get(0).getName() : "未知");
                        setAllMusicChoice2false();
                        MusicPlayer.start(domain.getAudio(), true, new MusicPlayer.OnPlayMusicStatusListener() {
                            @Override
                            public void isPlaySuccess(boolean isSuccess) {
                                ELog.i("setOneSelectOrDisable", "isSuccess=" + isSuccess);
                                if (!isSuccess) {
                                    onlineDomain = null;
                                    EMessage.obtain(parentHandler, 2, "抱歉,暂无资源可用");
                                }
                                setOneSelectOrDisable(domain, isSuccess);
                            }
                        });
                    }
                }
            }
        });
        iv_search_onlinemusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing rather than nulling keeps the holder, so the next result is appended to
                // an empty list at offset 0.
                if (onlineMusicAll != null) onlineMusicAll.getResult().getSongs().clear();
                MusicPlayer.stop();
                searchFromNet(et_onlinemusic.getText().toString().trim(), 0);
            }
        });
        et_onlinemusic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field clears the results and stops playback; typing text never
                // starts a search by itself.
                if (TextUtils.isEmpty(et_onlinemusic.getText().toString().trim())) {
                    if (onlineMusicAll != null) onlineMusicAll.getResult().getSongs().clear();
                    MusicPlayer.stop();
                    EMessage.obtain(parentHandler, 7);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the page loses the foreground.
        MusicPlayer.stop();
    }

    @Override
    public void onMySaveInstanceState(Bundle outState) {

    }

    @Override
    public void childResume() {

    }

    @Override
    protected void addNewThis() {
        super.addNewThis();
        // Leaving without a previewed or picked song finishes without setting a result.
        if (onlineDomain != null) {
            Intent intent = new Intent();
            intent.putExtra(PostSelectMusicOnlineDomain.class.getSimpleName(), onlineDomain);
            setResult(SELECT_ONLINE_MUSIC, intent);
        }
        finish();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The next offset is the current song count. When nothing has been loaded yet, no request
        // is made and only message 6 is sent.
        if (onlineMusicAll != null && onlineMusicAll.getResult() != null && onlineMusicAll.getResult().getSongs() != null) {
            searchFromNet(et_onlinemusic.getText().toString().trim(), onlineMusicAll.getResult().getSongs().size());
        } else {
            EMessage.obtain(parentHandler, 6);
        }
    }

    /**
     * Returns the first song with this id, or null (also before any search has filled the list).
     */
    private OnlineMusicDomain getMusicByID(int ID) {
        if (onlineMusicAll == null) {
            return null;
        }
        ArrayList<OnlineMusicDomain> songs = onlineMusicAll.getResult().getSongs();
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).getId() == ID) {
                return songs.get(i);
            }
        }
        return null;
    }

    /**
     * Download callbacks look the song up by id in the current list, so ids no longer listed (for
     * example after the list was cleared) are ignored.
     */
    @Override
    public void startDownload(int ID) {
        ELog.i("startDownload", "startDownload..ID=" + ID);
        OnlineMusicDomain downLoadMp3 = getMusicByID(ID);
        if (downLoadMp3 != null) {
            // Status 2 marks a download in progress; progressDownload sets it again with each
            // percent update.
            downLoadMp3.setDownLoadStatu(2);
            EMessage.obtain(parentHandler, 7);
        }
    }

    @Override
    public void progressDownload(int ID, int percent) {
        ELog.i("startDownload", "progressDownload..ID=" + ID + ",percent=" + percent);
        OnlineMusicDomain downLoadMp3 = getMusicByID(ID);
        if (downLoadMp3 != null) {
            downLoadMp3.setHadDownLoadPercent(percent);
            downLoadMp3.setDownLoadStatu(2);
            EMessage.obtain(parentHandler, 7);
        }
    }

    @Override
    public void endDownload(int ID, String path) {
        ELog.i("startDownload", "endDownload..ID=" + ID + ",path=" + path);
        OnlineMusicDomain downLoadMp3 = getMusicByID(ID);
        if (downLoadMp3 != null) {
            // Status 1 and this path are what the mix-mode click needs to return the song.
            downLoadMp3.setDownLoadStatu(1);
            downLoadMp3.setLocaPath(path);
            EMessage.obtain(parentHandler, 7);
        }
    }

    @Override
    public void errorDownload(int ID) {
        ELog.i("startDownload", "errorDownload..ID=" + ID);
        OnlineMusicDomain downLoadMp3 = getMusicByID(ID);
        if (downLoadMp3 != null) {
            // Status -1 marks a failed download. musicDownload accepts such a song again, because
            // only status 1 blocks a new download.
            downLoadMp3.setDownLoadStatu(-1);
            EMessage.obtain(parentHandler, 7);
        }
    }


    /**
     * Runs the same preview as the list click but does not record the song in onlineDomain, so it
     * is not returned when leaving the page.
     */
    @Override
    public void musicPlay(OnlineMusicDomain onlineMusicDomain) {
        if (onlineMusicDomain != null && onlineMusicDomain.getAudio() != null) {
            setAllMusicChoice2false();
            MusicPlayer.start(onlineMusicDomain.getAudio(), true, new MusicPlayer.OnPlayMusicStatusListener() {
                @Override
                public void isPlaySuccess(boolean isSuccess) {
                    setOneSelectOrDisable(onlineMusicDomain, isSuccess);
                }
            });
        }
    }

    @Override
    public void musicDownload(OnlineMusicDomain domain) {
        if (domain.getDownLoadStatu() != 1) {//未下载才可以下载
            // The check is size greater than 3. With 3 downloads running a fourth starts; with 4
            // running the request is refused.
            if (DownLoadMp3Service.downLoads.size() > 3) {
                EMessage.obtain(parentHandler, 2, "已达到最大的下载任务数,请稍后");
                return;
            }
            Intent intent = new Intent(this, DownLoadMp3Service.class);
            intent.putExtra("ID", domain.getId());
            intent.putExtra("Down_Url", domain.getAudio());
            // The service gets the song name, joined to the first artist's name by an underscore
            // when the song has an artist.
            intent.putExtra("Name", domain.getName() + (domain.getArtists().size() > 0 ? "_" + domain.getArtists().get(0).getName() : ""));
            startService(intent);
        }
    }

    @Override
    public void musicReDownload(OnlineMusicDomain domain) {
        // Only songs still in the current list are reset.
        OnlineMusicDomain dom = getMusicByID(domain.getId());
        if (dom != null) {
            File file = new File(domain.getLocaPath());
            if (file.exists()) {
                // The mp3 itself is kept; only the sibling .pcm file is deleted, for example
                // W_42.pcm next to W_42.mp3.
                File f = new File(domain.getLocaPath().replace(".mp3", ".pcm"));//删除对应的pcm文件
                if (f.exists()) {
                    f.delete();
                }
            }
            // Writing 0 makes completeData treat the song as not downloaded after later pages.
            // Status 0 lets musicDownload start it again.
            UtilsSPWriteRead.wirteInfoToSP(this, "hadDownLoadMp3IDs", "" + domain.getId(), 0, UtilsSPWriteRead.TYPE_SP_WRITE.INT);//下载列表更新
            dom.setDownLoadStatu(0);
            EMessage.obtain(parentHandler, 7);
        }
    }
}
