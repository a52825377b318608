/*
 * Music picker actions: play a track at an adapter position, stop playback, or use a track.
 */
package com.welvaza.uclient.inter;

import com.welvaza.uclient.bean.MusicBean;
import com.welvaza.uclient.record.adapter.MusicAdapter;

public interface VideoMusicActionListener {
    void onPlayMusic(MusicAdapter musicAdapter, MusicBean.DataBean musicBean, int position);

    void onStopMusic();

    void onUseClick(MusicBean.DataBean musicBean);
}
