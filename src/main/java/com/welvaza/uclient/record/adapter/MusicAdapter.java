/*
 * Shows a numbered music list in a RecyclerView where a checked row reveals a card and a pause
 * icon, and an unchecked row hides the card and shows a play icon. chooseItem keeps one selected
 * row recorded in mCurentPosition (-1 for none) and moves the beans' check flags to match, while
 * expand and collapse change a flag directly. Each change redraws only the affected rows with a
 * "payload" notify. Playback is left to the VideoMusicActionListener, which is told to stop, play
 * or use a track as selection changes.
 */
package com.welvaza.uclient.record.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.bean.MusicBean;
import com.welvaza.uclient.inter.VideoMusicActionListener;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHodler> {

    private Context context;
    private List<MusicBean.DataBean> mList;
    private LayoutInflater inflater;

    /**
     * Index of the row chooseItem last selected, or -1 when none; collapse resets it to -1, but
     * expand leaves it unchanged.
     */
    public int mCurentPosition = -1;

    /**
     * Optional: every call site checks it for null, so with none set rows still expand and
     * collapse, just without playback callbacks.
     */
    private VideoMusicActionListener mActionListener;

    public VideoMusicActionListener getmActionListener() {
        return mActionListener;
    }

    public void setmActionListener(VideoMusicActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }

    /**
     * The caller's list is kept by reference, so changes the caller makes to it appear here after
     * a notify.
     */
    public MusicAdapter(Context context, List<MusicBean.DataBean> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ViewHodler hodler = new ViewHodler(inflater.inflate
                (R.layout.adapter_music_item, viewGroup, false));
        return hodler;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, int position) {
        // Numbers are 1-based, and position + 1 is evaluated before the string concatenation, so
        // position 0 shows "1", not "01".
        hodler.mNum.setText(position + 1 + "");//序号
        hodler.mName.setText(mList.get(position).getName());//音乐名
        hodler.mAuthor.setText(mList.get(position).getAuthor());//作者
        hodler.mTime.setText(mList.get(position).getDuration());
        // The bean's check flag alone decides expanded or collapsed, and both branches set
        // visibility and icon, so a recycled holder never keeps the previous row's state.
        if (mList.get(position).isCheck()) {
            //展开  显示卡片
            hodler.mLlKp.setVisibility(View.VISIBLE);
            hodler.mPlayStatus.setBackground(context.getResources().getDrawable(R.mipmap.pauce));
        } else {
            //折叠 隐藏卡片
            hodler.mLlKp.setVisibility(View.GONE);
            hodler.mPlayStatus.setBackground(context.getResources().getDrawable(R.mipmap.play));
        }
        // A card tap redraws the row, then asks the listener to stop playback and hands it this
        // row's bean to use.
        hodler.mLlKp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemChanged(position, "payload");
                if (mActionListener != null) {
                    mActionListener.onStopMusic();
                    mActionListener.onUseClick(mList.get(position));
                }

            }
        });

    }

    /**
     * 选中变化
     *
     * @param position
     */
    public void chooseItem(int position) {

        // Tapping the selected row again unchecks it and stops music; tapping another row unchecks
        // the old one (only if its index is still inside the list), stops it, checks the new bean,
        // asks the listener to play it and records the index. Example: with row 2 selected,
        // chooseItem(5) unchecks 2, stops, checks 5 and sets mCurentPosition to 5.
        MusicBean.DataBean check = mList.get(position);
        if (check == null) return;

        if (mCurentPosition == position) {
            //选中本身且存在被选中的条目  取消选中本条目
            mCurentPosition = -1;
            check.setCheck(false);
            notifyItemChanged(position, "payload");
            if (mActionListener != null) {
                mActionListener.onStopMusic();
            }
        } else {
            //取消选中上一个条目，选中当前条目
            if (mCurentPosition >= 0 && mCurentPosition < mList.size()) {
                MusicBean.DataBean lastCheck = mList.get(mCurentPosition);
                lastCheck.setCheck(false);
                notifyItemChanged(mCurentPosition, "payload");
                if (mActionListener != null) {
                    mActionListener.onStopMusic();
                }
            }
            //选中当前条目
            check.setCheck(true);
            if (mActionListener != null) {
                // Play is requested before mCurentPosition is updated, so during this callback the
                // field still holds the previous index or -1.
                mActionListener.onPlayMusic(this, check, position);
            }
            mCurentPosition = position;
            notifyItemChanged(mCurentPosition, "payload");

        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {

        private TextView mName;
        private TextView mAuthor;
        private TextView mNum;//序号
        private TextView mTime;
        private LinearLayout mLlKp;
        private ImageView mPlayStatus;

        public ViewHodler(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.tv_music_name);//音乐名
            mAuthor = itemView.findViewById(R.id.tv_music_author);//作者
            mNum = itemView.findViewById(R.id.tv_num);//序号
            mTime = itemView.findViewById(R.id.tv_time);

            mPlayStatus = itemView.findViewById(R.id.play_statu);
            mLlKp = itemView.findViewById(R.id.ll_kp);

        }
    }

    /**
     * Marks a row expanded without changing mCurentPosition or calling the listener; out-of-range
     * positions are ignored.
     */
    public void expand(int position) {
        if (position < 0 || position >= mList.size()) return;
        MusicBean.DataBean check = mList.get(position);
        if (check == null) return;
        check.setCheck(true);
        notifyItemChanged(position, "payload");
    }

    /**
     * Collapses only the row recorded in mCurentPosition and then clears the record, even when
     * that bean is null; with no recorded row it does nothing, so rows opened only through expand
     * are left as they are.
     */
    public void collapse() {
        if (mCurentPosition < 0 || mCurentPosition >= mList.size()) return;
        MusicBean.DataBean check = mList.get(mCurentPosition);
        if (check != null) {
            check.setCheck(false);
            notifyItemChanged(mCurentPosition, "payload");
        }
        mCurentPosition = -1;
    }

}
