package com.welvaza.uclient.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.http.HttpCallback;
import com.welvaza.uclient.util.VideoPlayView;
import com.welvaza.uclient.util.VideoPlayWrap;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 0 of VideoPlayActivity: a vertical feed, one full-screen VideoPlayWrap per video, snapping
 * page by page. The single mPlayView moves into the wrap of the page that settles and plays its
 * video. Reaching the last page asks the DataHelper for more, which arrive through
 * mAdapter.insertList.
 */
public class VideoPlayFragment extends BaseFragment {

    public interface DataHelper {
        void initData(HttpCallback callback);

        void loadMoreData();

        int getInitPage();

        int getInitPosition();

        List<VideoBean.DataBean.ListBean> getInitVideoList();
    }

    public VideoPlayView mPlayView;
    public VideoPlayAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private PagerSnapHelper mSnapHelper;
    private DataHelper mDataHelper;
    private VideoPlayWrap.ActionListener mActionListener;
    private int mCurPosition;
    private VideoPlayWrap mCurWrap;
    private boolean mLoadingMore;
    /**
     * The outer pager's page: 0 is this feed, 1 the house detail.
     */
    private int mOuterPage;

    public void setDataHelper(DataHelper dataHelper) {
        mDataHelper = dataHelper;
    }

    public void setActionListener(VideoPlayWrap.ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_play;
    }

    @Override
    protected void main() {
        mPlayView = new VideoPlayView(mContext);
        mAdapter = new VideoPlayAdapter();
        if (mDataHelper != null) {
            // A copy: the activity appends each new page to its own list and to this adapter.
            mAdapter.mList.addAll(mDataHelper.getInitVideoList());
            mCurPosition = Math.max(0, Math.min(mDataHelper.getInitPosition(), mAdapter.mList.size() - 1));
        }
        mRecyclerView = mRootView.findViewById(R.id.rv_video);
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mSnapHelper = new PagerSnapHelper();
        mSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.scrollToPosition(mCurPosition);
        // The first page plays as soon as its wrap is attached (after the layout pass, when its
        // holder can be found).
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (mCurWrap == null && mRecyclerView.getChildAdapterPosition(view) == mCurPosition) {
                    mRecyclerView.post(() -> {
                        if (mCurWrap == null) {
                            selectPage(mCurPosition);
                        }
                    });
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                View snap = mSnapHelper.findSnapView(mLayoutManager);
                if (snap == null) {
                    return;
                }
                int position = mLayoutManager.getPosition(snap);
                if (position != mCurPosition || mCurWrap == null) {
                    selectPage(position);
                }
            }
        });
    }

    /**
     * Moves the player from the previous wrap (which reports its watch time) to the wrap at
     * position and plays it.
     */
    private void selectPage(int position) {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null || mPlayView == null) {
            return;
        }
        if (mCurWrap != null) {
            mCurWrap.removePlayView();
        }
        mCurPosition = position;
        mCurWrap = (VideoPlayWrap) holder.itemView;
        mCurWrap.addPlayView(mPlayView);
        mCurWrap.play();
        if (position == mAdapter.getItemCount() - 1) {
            if (!mLoadingMore && mDataHelper != null) {
                mLoadingMore = true;
                mDataHelper.loadMoreData();
            }
        } else {
            // Leaving the last page allows a new request after a failed one.
            mLoadingMore = false;
        }
    }

    public VideoBean.DataBean.ListBean getCurListBean() {
        if (mCurPosition < mAdapter.mList.size()) {
            return mAdapter.mList.get(mCurPosition);
        }
        return null;
    }

    public VideoPlayWrap getCurWrap() {
        if (mCurWrap == null && mRecyclerView != null) {
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mCurPosition);
            if (holder != null) {
                return (VideoPlayWrap) holder.itemView;
            }
        }
        return mCurWrap;
    }

    /**
     * Page 1 (house detail) stops the watch timer; the activity pauses the player itself. Back on
     * page 0 both go on.
     */
    public void onOuterPageSelected(int position) {
        mOuterPage = position;
        if (mCurWrap == null) {
            return;
        }
        if (position == 0) {
            mCurWrap.onResume();
            if (mPlayView != null) {
                mPlayView.resumePlay();
            }
        } else {
            mCurWrap.onPause();
        }
    }

    /**
     * Called on back after the activity destroyed the player: the current wrap reports its watch
     * time and lets go of the player.
     */
    public void backDestroyPlayView() {
        if (mCurWrap != null) {
            mCurWrap.onDestroy();
            mCurWrap.removePlayView();
            mCurWrap.release();
            mCurWrap = null;
        }
        mPlayView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mOuterPage == 0 && mCurWrap != null && mPlayView != null) {
            mCurWrap.onResume();
            mPlayView.resumePlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCurWrap != null) {
            mCurWrap.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (mPlayView != null) {
            mPlayView.destroy();
            mPlayView = null;
        }
        super.onDestroy();
    }

    public class VideoPlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<VideoBean.DataBean.ListBean> mList = new ArrayList<>();

        public void insertList(List<VideoBean.DataBean.ListBean> list) {
            mLoadingMore = false;
            if (list == null || list.isEmpty()) {
                return;
            }
            int start = mList.size();
            mList.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_play, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            VideoPlayWrap wrap = (VideoPlayWrap) holder.itemView;
            VideoBean.DataBean.ListBean bean = mList.get(position);
            wrap.setActionListener(mActionListener);
            wrap.loadData(bean);
            if (mActionListener != null) {
                // loadBg reports the bind to the listener, so it runs only while one is set.
                wrap.loadBg(bean, 0);
            }
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            VideoPlayWrap wrap = (VideoPlayWrap) holder.itemView;
            if (wrap == mCurWrap) {
                wrap.removePlayView();
                mCurWrap = null;
            }
            wrap.clearData();
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }
}
