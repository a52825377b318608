// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, a native-backed player; not served by Maven Central): plays through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * A video view: surface, cover (thumb) until playback starts, title and back button on top, a
 * start/pause button in the middle and a full-screen button (plus a lock button in full screen).
 * Full screen puts a second player of the same class over the activity's content and hands the
 * playback position over to it and back.
 */
public class GSYVideoPlayer extends FrameLayout {

    protected static final int STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PLAYING = 2,
            STATE_PAUSED = 3, STATE_COMPLETE = 4, STATE_ERROR = 5;

    protected String mUrl;
    protected String mTitle;
    /**
     * Stored and handed to the full-screen player, but never read for playback: this stub streams
     * straight from the URL, unlike GSYVideoPlayer, which can cache the video while it plays.
     */
    protected boolean mCacheWithPlay;
    protected int mState = STATE_IDLE;
    /**
     * Each view holds its own MediaPlayer, so two views can play at once here, unlike
     * GSYVideoPlayer, where one shared manager keeps a single player across views.
     */
    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private int mSeekOnStart;
    private boolean mVerticalVideo;

    private final SurfaceView mSurfaceView;
    private final FrameLayout mThumbContainer;
    private final TextView mTitleTextView;
    private final ImageView mBackButton;
    private final ImageView mStartButton;
    private final TextView mFullscreenButton;
    private final TextView mLockButton;
    private final TextView mErrorText;

    private VideoAllCallBack mVideoAllCallBack;
    private LockClickListener mLockClickListener;
    private boolean mIsTouchWiget = true;
    private boolean mRotateViewAuto = true;
    private boolean mLockLand;
    private boolean mShowFullAnimation = true;
    private boolean mAutoFullWithSize;
    private boolean mLocked;

    private GSYVideoPlayer mFullPlayer;
    private GSYVideoPlayer mSmallPlayer;
    private final int mTouchSlop;
    private float mDownX;

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(Color.BLACK);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) mMediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mSurfaceHolder = holder;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceHolder = null;
                if (mMediaPlayer != null) mMediaPlayer.setDisplay(null);
            }
        });
        mThumbContainer = new FrameLayout(context);
        addView(mThumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int pad = dp(10);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mBackButton.setPadding(pad, pad, pad, pad);
        addView(mBackButton, new LayoutParams(dp(44), dp(44), Gravity.TOP | Gravity.LEFT));
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setSingleLine(true);
        mTitleTextView.setPadding(dp(48), pad, pad, pad);
        addView(mTitleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mStartButton = new ImageView(context);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        addView(mStartButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));
        mErrorText = new TextView(context);
        mErrorText.setTextColor(Color.WHITE);
        mErrorText.setText("Playback failed");
        mErrorText.setVisibility(GONE);
        LayoutParams errorLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        errorLp.topMargin = dp(72);
        addView(mErrorText, errorLp);

        mFullscreenButton = newTextButton(context, "\u2922");
        addView(mFullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        mLockButton = newTextButton(context, "Lock");
        mLockButton.setVisibility(GONE);
        addView(mLockButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT));

        mStartButton.setOnClickListener(v -> clickStart());
        mFullscreenButton.setOnClickListener(v -> {
            if (mSmallPlayer != null) mSmallPlayer.clearFullscreen();
            else startWindowFullscreen(getContext(), true, true);
        });
        mBackButton.setOnClickListener(v -> {
            if (mSmallPlayer != null) mSmallPlayer.clearFullscreen();
            else if (findActivity() != null) findActivity().onBackPressed();
        });
        mLockButton.setOnClickListener(v -> {
            mLocked = !mLocked;
            mLockButton.setText(mLocked ? "Unlock" : "Lock");
            setControlsVisible(!mLocked);
            if (mLockClickListener != null) mLockClickListener.onClick(v, mLocked);
        });
    }

    private TextView newTextButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(dp(12), dp(12), dp(12), dp(12));
        return button;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    // ------------------------------------------------------------ setup

    /** Takes a new video; what was playing stops and the cover shows again. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        releasePlayer();
        mUrl = url;
        mCacheWithPlay = cacheWithPlay;
        mTitle = title;
        mTitleTextView.setText(title);
        mState = STATE_IDLE;
        mSeekOnStart = 0;
        updateUi();
        return true;
    }

    public void setThumbImageView(View view) {
        mThumbContainer.removeAllViews();
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        mThumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    /** With touch widgets, a sideways drag over the video seeks. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /**
     * Like the lock-land and auto-full flags below, this is only stored, read back and copied to
     * the full-screen player. No code here turns the screen or picks the full-screen orientation
     * from the video's size, as GSYVideoPlayer does.
     */
    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public boolean isRotateViewAuto() {
        return mRotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public boolean isLockLand() {
        return mLockLand;
    }

    /** Whether the full-screen player fades in. */
    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public boolean isAutoFullWithSize() {
        return mAutoFullWithSize;
    }

    /** Whether the video is taller than wide (known once it is prepared). */
    public boolean isVerticalVideo() {
        return mVerticalVideo;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
    }

    // ------------------------------------------------------------ playback

    public void startPlayLogic() {
        releasePlayer();
        if (mUrl == null) return;
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            mVerticalVideo = mp.getVideoHeight() > mp.getVideoWidth();
            if (mSeekOnStart > 0) mp.seekTo(mSeekOnStart);
            mSeekOnStart = 0;
            mp.start();
            mState = STATE_PLAYING;
            updateUi();
            if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        });
        // Completion calls only the onAutoCompletion hook, and the VideoAllCallBack is not told,
        // unlike GSYVideoPlayer.
        player.setOnCompletionListener(mp -> {
            mState = STATE_COMPLETE;
            updateUi();
            onAutoCompletion();
        });
        // An error only shows the error text and calls no VideoAllCallBack method, whereas
        // GSYVideoPlayer reports playback errors to that callback.
        player.setOnErrorListener((mp, what, extra) -> {
            mState = STATE_ERROR;
            updateUi();
            return true;
        });
        try {
            player.setDataSource(getContext(), Uri.parse(mUrl));
            if (mSurfaceHolder != null) player.setDisplay(mSurfaceHolder);
            player.prepareAsync();
            mState = STATE_PREPARING;
        } catch (Exception e) {
            mState = STATE_ERROR;
        }
        updateUi();
    }

    /** Called when a video plays to its end. */
    protected void onAutoCompletion() {
    }

    public void onVideoPause() {
        if (mState == STATE_PLAYING && mMediaPlayer != null) {
            mMediaPlayer.pause();
            mState = STATE_PAUSED;
            updateUi();
        }
    }

    public void onVideoResume() {
        if (mState == STATE_PAUSED && mMediaPlayer != null) {
            mMediaPlayer.start();
            mState = STATE_PLAYING;
            updateUi();
        }
    }

    public void release() {
        if (mFullPlayer != null) clearFullscreen();
        releasePlayer();
        mState = STATE_IDLE;
        updateUi();
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public int getCurrentPositionWhenPlaying() {
        if (mMediaPlayer != null && (mState == STATE_PLAYING || mState == STATE_PAUSED)) {
            return mMediaPlayer.getCurrentPosition();
        }
        return mSeekOnStart;
    }

    private void clickStart() {
        if (mState == STATE_PLAYING) onVideoPause();
        else if (mState == STATE_PAUSED) onVideoResume();
        else startPlayLogic();
    }

    private void updateUi() {
        boolean started = mState == STATE_PLAYING || mState == STATE_PAUSED;
        mThumbContainer.setVisibility(started ? GONE : VISIBLE);
        mStartButton.setImageResource(mState == STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mErrorText.setVisibility(mState == STATE_ERROR ? VISIBLE : GONE);
    }

    private void setControlsVisible(boolean visible) {
        int v = visible ? VISIBLE : GONE;
        mStartButton.setVisibility(v);
        mFullscreenButton.setVisibility(v);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLocked) return true;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                return true;
            // Only a sideways drag seeks, judged once on release, by the drag's share of the view
            // width times the duration. GSYVideoPlayer also seeks while the drag goes on and uses
            // vertical drags for volume and brightness, which this stub ignores.
            case MotionEvent.ACTION_UP:
                float dx = e.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop) {
                    if (mIsTouchWiget && mMediaPlayer != null && (mState == STATE_PLAYING || mState == STATE_PAUSED)) {
                        int duration = mMediaPlayer.getDuration();
                        int target = mMediaPlayer.getCurrentPosition() + (int) (dx / Math.max(1, getWidth()) * duration);
                        mMediaPlayer.seekTo(Math.max(0, Math.min(target, duration)));
                    }
                } else {
                    setControlsVisible(mStartButton.getVisibility() != VISIBLE);
                }
                return true;
        }
        return super.onTouchEvent(e);
    }

    // ------------------------------------------------------------ full screen

    /** The player playing now: the full-window one while in full screen, else this one. */
    public GSYVideoPlayer getCurrentPlayer() {
        return mFullPlayer != null ? mFullPlayer : this;
    }

    public GSYVideoPlayer getFullWindowPlayer() {
        return mFullPlayer;
    }

    /** Copies the video and settings into the full-window player; subclasses add their own state. */
    protected void cloneParams(GSYVideoPlayer to) {
        to.setUp(mUrl, mCacheWithPlay, mTitle);
        to.mVideoAllCallBack = mVideoAllCallBack;
        to.mLockClickListener = mLockClickListener;
        to.mIsTouchWiget = mIsTouchWiget;
        to.mRotateViewAuto = mRotateViewAuto;
        to.mLockLand = mLockLand;
        to.mAutoFullWithSize = mAutoFullWithSize;
        to.mVerticalVideo = mVerticalVideo;
    }

    /**
     * The actionBar argument is ignored and only the status bar is hidden, whereas GSYVideoPlayer
     * also hides the action bar when it is true. The full-screen player here prepares a fresh
     * MediaPlayer and seeks to the saved position, instead of moving the running playback over.
     */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = findActivity();
        if (activity == null || mFullPlayer != null) return mFullPlayer;
        ViewGroup content = activity.findViewById(android.R.id.content);
        GSYVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create full-screen " + getClass().getName(), e);
        }
        boolean wasPlaying = mState == STATE_PLAYING;
        int position = getCurrentPositionWhenPlaying();
        onVideoPause();
        cloneParams(full);
        full.mSmallPlayer = this;
        full.mSeekOnStart = position;
        full.mLockButton.setVisibility(mLockClickListener != null ? VISIBLE : GONE);
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (mShowFullAnimation) {
            full.setAlpha(0f);
            full.animate().alpha(1f).setDuration(300).start();
        }
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mFullPlayer = full;
        if (wasPlaying) full.startPlayLogic();
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, full);
        return full;
    }

    /** Leaves full screen; playback goes on here from where the full-window player was. */
    public boolean backFromFull() {
        if (mFullPlayer == null) return false;
        clearFullscreen();
        return true;
    }

    private void clearFullscreen() {
        GSYVideoPlayer full = mFullPlayer;
        if (full == null) return;
        mFullPlayer = null;
        boolean wasPlaying = full.mState == STATE_PLAYING;
        int position = full.getCurrentPositionWhenPlaying();
        full.releasePlayer();
        if (full.getParent() instanceof ViewGroup) ((ViewGroup) full.getParent()).removeView(full);
        Activity activity = findActivity();
        if (activity != null) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (mMediaPlayer != null && mState == STATE_PAUSED) {
            mMediaPlayer.seekTo(position);
            if (wasPlaying) onVideoResume();
        } else if (wasPlaying) {
            mSeekOnStart = position;
            startPlayLogic();
        }
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
    }

    private Activity findActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
