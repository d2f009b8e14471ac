/*
 * Binds each OnlineMusicDomain into a recycled row through a ViewHolder. getView sets the name,
 * then a joined artist line from artists and a combined status line from state. It wires play, and
 * in mix mode picks the download button's label, enabled state and action from the download
 * status. Taps only call the listener with the row's domain; the rows change only when the list is
 * rebound.
 */
package com.bririrel.jsx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.zalrifen.utils.MyBaseAdapter;

import com.bririrel.jsx.R;
import com.bririrel.jsx.domain.OnlineMusicDomain;
import com.bririrel.jsx.interfaces.OnMusicClickDoingListener;

/**
 * Song rows of SearchOnlineMusicActivity: name, artists and state, a play button, and in mix mode
 * a download button (download, retry, or download again once done).
 */
public class OnlineMusicAdapter extends MyBaseAdapter<OnlineMusicDomain> {
    /**
     * Fixed per adapter: when false, the download button is hidden in every row.
     */
    private final boolean isMix;
    private final OnMusicClickDoingListener<OnlineMusicDomain> listener;

    public OnlineMusicAdapter(Context context, boolean isMix, OnMusicClickDoingListener<OnlineMusicDomain> listener) {
        super(context);
        this.isMix = isMix;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_onlinemusic, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.tv_name_item_onlinemusic);
            holder.artist = convertView.findViewById(R.id.tv_artist_item_onlinemusic);
            holder.state = convertView.findViewById(R.id.tv_state_item_onlinemusic);
            holder.play = convertView.findViewById(R.id.btn_play_item_onlinemusic);
            holder.download = convertView.findViewById(R.id.btn_download_item_onlinemusic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OnlineMusicDomain domain = list_Data.get(position);
        holder.name.setText(domain.getName());
        holder.artist.setText(artists(domain));
        holder.state.setText(state(domain));

        // A song without audio cannot be previewed. The click listener is still set, but the
        // button stays disabled.
        holder.play.setEnabled(domain.getAudio() != null);
        holder.play.setOnClickListener(v -> listener.musicPlay(domain));

        if (isMix) {
            holder.download.setVisibility(View.VISIBLE);
            // Status 1 is labelled downloaded and offers a re-download. Status 2 is in progress
            // and allows no action. Any other value, including -1 (failed), offers a download or a
            // retry.
            switch (domain.getDownLoadStatu()) {
                case 1:
                    holder.download.setText("重新下载");
                    holder.download.setEnabled(true);
                    holder.download.setOnClickListener(v -> listener.musicReDownload(domain));
                    break;
                case 2:
                    holder.download.setText("下载中");
                    holder.download.setEnabled(false);
                    // The listener is cleared because a recycled row may still hold the previous
                    // song's download action.
                    holder.download.setOnClickListener(null);
                    break;
                default:
                    holder.download.setText(domain.getDownLoadStatu() == -1 ? "重试" : "下载");
                    // Downloading or retrying needs audio, the same condition as play.
                    holder.download.setEnabled(domain.getAudio() != null);
                    holder.download.setOnClickListener(v -> listener.musicDownload(domain));
                    break;
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no space in the row.
            holder.download.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Joins artist names with " / ", for example A and B give "A / B". An empty artist list gives
     * "未知".
     */
    private static String artists(OnlineMusicDomain domain) {
        StringBuilder builder = new StringBuilder();
        for (OnlineMusicDomain.Artist artist : domain.getArtists()) {
            if (builder.length() != 0) {
                builder.append(" / ");
            }
            builder.append(artist.getName());
        }
        return builder.length() == 0 ? "未知" : builder.toString();
    }

    /**
     * Preview state first (playing / no source), then the download state.
     */
    private static String state(OnlineMusicDomain domain) {
        StringBuilder builder = new StringBuilder();
        // Choice is checked first, so a song being previewed never shows "暂无资源" even if it is also
        // disabled.
        if (domain.isChoice()) {
            builder.append("正在试听 ");
        } else if (domain.isDisable()) {
            builder.append("暂无资源 ");
        }
        switch (domain.getDownLoadStatu()) {
            case 1:
                builder.append("已下载");
                break;
            case 2:
                // For example, status 2 at 45 percent gives "下载中 45%".
                builder.append("下载中 ").append(domain.getHadDownLoadPercent()).append("%");
                break;
            case -1:
                builder.append("下载失败");
                break;
            default:
                break;
        }
        // Trimming drops the trailing space left when only the preview part is present, so a
        // chosen song that is not downloading shows "正在试听".
        return builder.toString().trim();
    }

    static class ViewHolder {
        TextView name;
        TextView artist;
        TextView state;
        Button play;
        Button download;
    }
}
