/*
 * Manages a music chooser panel that slides up from below the screen, lists tracks through
 * MusicAdapter, and plays a chosen track after caching it locally. The holder is the adapter's
 * action listener: the adapter asks it to play or stop a track, and when a track is used the
 * holder hides the panel and passes the track to its ActionListener. Tracks are played from a file
 * under AppConfig.MUSIC_PATH, downloaded first if absent. The content view is inflated without a
 * parent, so it appears only after addToParent, and show and hide then animate it.
 */
package com.welvaza.uclient.record.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.welvaza.uclient.AppConfig;
import com.welvaza.uclient.R;
import com.welvaza.uclient.bean.MusicBean;
import com.welvaza.uclient.inter.VideoMusicActionListener;
import com.welvaza.uclient.record.util.DownloadUtil;
import com.welvaza.uclient.record.util.MusicMediaPlayerUtil;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.ScreenDimenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoMusicHolder implements VideoMusicActionListener {
    public MusicMediaPlayerUtil mMusicMediaPlayerUtil;

    private String mTag = getClass().getSimpleName();

    //主View
    private View mRoot;
    //ContentView
    protected View mContentView;
    protected ViewGroup mParentView;
    protected Context mContext;

    //隐藏动画、显示动画
    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mHideAnimator;

    //显示/隐藏动画是否在播放中
    private boolean mAnimating;

    //视图是否已经显示
    public boolean mShowed;

    private LRecyclerView mRlMusic;
    private LRecyclerViewAdapter adapter;
    private MusicAdapter musicAdapter;

    /**
     * The empty list is replaced in the constructor by the caller's list, which MusicAdapter then
     * shares.
     */
    protected List<MusicBean.DataBean> musicBeanList = new ArrayList<>();

    private DownloadUtil mDownloadUtil;
    private boolean mLoadData;

    private ActionListener mActionListener;

    public abstract static class ActionListener {
        public abstract void onChooseMusic(MusicBean.DataBean musicPath);

        public void onHide() {
        }
    }

    public VideoMusicHolder(Context context, ViewGroup parentView, List<MusicBean.DataBean> dataList) {
        mContext = context;
        mParentView = parentView;
        mContentView = LayoutInflater.from(context).inflate(R.layout.view_video_music, null, false);
        musicBeanList = dataList;
        init(mContentView);
    }

    public void init(View view) {
        mRoot = view.findViewById(R.id.root);
        // Setting even a null click listener makes the root clickable, so taps on the panel are
        // consumed instead of reaching views underneath.
        mRoot.setOnClickListener(null);

        int screenHeight = ScreenDimenUtil.getInstance().getScreenHeight();
        // The panel starts one screen height below its place; e.g. with a 1920 px screen it sits
        // at translationY 1920, fully offscreen, and the show animation moves it to 0 in 300 ms.
        mRoot.setTranslationY(screenHeight);
        mRlMusic = view.findViewById(R.id.lr_music);
        mRlMusic.setLayoutManager(new LinearLayoutManager(mContext));

        musicAdapter = new MusicAdapter(mContext, musicBeanList);
        musicAdapter.setmActionListener(this);
        adapter = new LRecyclerViewAdapter(musicAdapter);
        mRlMusic.setAdapter(adapter);

        mRlMusic.setLoadMoreEnabled(false);
        mRlMusic.setPullRefreshEnabled(false);

        //show动画
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        mShowAnimator = ObjectAnimator.ofFloat(mRoot, "translationY", new float[]{0});
        mShowAnimator.setInterpolator(interpolator);
        mShowAnimator.setDuration(300);

        //消失动画
        mHideAnimator = ObjectAnimator.ofFloat(mRoot, "translationY", new float[]{screenHeight});
        mHideAnimator.setInterpolator(interpolator);
        mHideAnimator.setDuration(300);

        // The player is made once here; startPlayMusic also creates one lazily if this field is
        // cleared.
        if (mMusicMediaPlayerUtil == null) {
            mMusicMediaPlayerUtil = new MusicMediaPlayerUtil();
        }

        mShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mAnimating = true;
                if (mRoot != null && mRoot.getVisibility() != View.VISIBLE) {
                    mRoot.setVisibility(View.VISIBLE);
                    mRoot.setOnClickListener(null);
                }
                // The panel counts as shown from the start of the animation, so a repeated show()
                // during it is ignored and hide() can begin at once.
                mShowed = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimating = false;
            }
        });


        //隐藏
        view.findViewById(R.id.rl_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This close button reports onHide and stops playback but does not run the hide
                // animation, and it does nothing when no ActionListener is set.
                if (mActionListener != null) {
                    mActionListener.onHide();
                    mMusicMediaPlayerUtil.stopPlay();
                }
            }
        });

        mHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimating = false;
                // The shown flag is cleared only when the slide-out ends, and INVISIBLE keeps the
                // panel's layout space; onHide is reported here too, after animated hides.
                mShowed = false;
                if (mRoot != null && mRoot.getVisibility() == View.VISIBLE) {
                    mRoot.setVisibility(View.INVISIBLE);
                }
                if (mActionListener != null) {
                    mActionListener.onHide();
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Row clicks are handed to MusicAdapter, which decides whether to play, expand or
                // stop.
                musicAdapter.chooseItem(position);
            }
        });
    }


    @Override
    public void onPlayMusic(final MusicAdapter adapter, final MusicBean.DataBean bean, final int position) {
        // The cache file name comes from the track name; e.g. a track named Rain maps to
        // MUSIC_PATH + "musicName_Rain", and the download below saves under the same name and
        // folder, so the next call finds the file and skips downloading.
        final String musicName = "musicName_" + bean.getName();
        final String illegalPath = AppConfig.MUSIC_PATH + musicName;
        File illegal = new File(illegalPath);
        if (illegal.exists()) {
            bean.setLocalPath(illegalPath);
            adapter.expand(position);
            startPlayMusic(illegalPath);
        } else {
            // The loading dialog is dismissed on both success and error; on error the row is not
            // expanded and nothing plays.
            final Dialog dialog = DialogUitl.loadingDialog(mContext, "");
            dialog.show();
            if (mDownloadUtil == null) {
                mDownloadUtil = new DownloadUtil();
            }
            mDownloadUtil.download(musicName, AppConfig.MUSIC_PATH,
                    musicName, bean.getUrl(), new DownloadUtil.Callback() {
                        @Override
                        public void onSuccess(File file) {
                            dialog.dismiss();
                            String filepath = file.getAbsolutePath();
                            // The local path is stored on the bean before expanding so the
                            // expanded row and later use refer to the cached file.
                            bean.setLocalPath(filepath);
                            adapter.expand(position);
                            startPlayMusic(filepath);
                        }

                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onStopMusic() {
        if (mMusicMediaPlayerUtil != null) {
            mMusicMediaPlayerUtil.stopPlay();
        }
    }



    @Override
    public void onUseClick(MusicBean.DataBean path) {
        // The slide-out starts before the track is forwarded; a null track only hides the panel.
        if (mShowed && mHideAnimator != null) {
            mHideAnimator.start();
        }
        if (mActionListener != null) {
            if (null != path) {
                mActionListener.onChooseMusic(path);
            }
        }
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    private void startPlayMusic(String storagePath) {
        if (mMusicMediaPlayerUtil == null) {
            mMusicMediaPlayerUtil = new MusicMediaPlayerUtil();
        }
        mMusicMediaPlayerUtil.startPlay(storagePath);
    }

    /**
     * Playback stops even when the panel is already hidden, while the hide animation runs only if
     * the panel is shown.
     */
    public void hide() {
        if (null != mMusicMediaPlayerUtil) {
            mMusicMediaPlayerUtil.stopPlay();
        }

        if (mShowed && mHideAnimator != null) {
            mHideAnimator.start();
        }
    }

    public void show() {
        if (!mShowed && mShowAnimator != null) {
            mShowAnimator.start();
        }
    }

    /**
     * Both views must be present; otherwise adding is silently skipped and show() animates a view
     * that is not attached.
     */
    public void addToParent() {

        if (mParentView == null || mContentView == null) {
            return;
        }
        mParentView.addView(mContentView);
    }

    /**
     * Removes only the view from its parent; the player and animators remain and can be reused
     * after addToParent.
     */
    public void removeParent() {

        if (mParentView == null || mContentView == null) {
            return;
        }
        mParentView.removeView(mContentView);
    }
}
