/*
 * Builds a panel that lists album items in a vertical RecyclerView and slides it in and out over a
 * parent view. The constructor inflates the layout without attaching it. addToParent and
 * removeParent attach and detach it, while show and hide run 300 ms translationY animations
 * guarded by mShowed. Item clicks from AlbumItemsAdapter reach onAlbumItemClick and are passed to
 * the onAlbumScreenItem listener.
 */
package com.welvaza.uclient.record.util.abumutil.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.welvaza.uclient.R;
import com.welvaza.uclient.record.adapter.AlbumItemsAdapter;
import com.welvaza.uclient.util.ScreenDimenUtil;

import java.util.ArrayList;

public class AlbumScreenHolder implements AlbumItemsAdapter.OnClickListener {
    protected Context mContext;
    protected View mContentView;
    protected ViewGroup mParentView;
    private RecyclerView mRlAlbum;
    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mHideAnimator;
    private View mRoot;

    public AlbumItemsAdapter albumItemsAdapter;
    ArrayList<Object> albumItemList;
    /**
     * True from the start of the show animation until the end of the hide animation; show and hide
     * check it so they do not restart a finished state.
     */
    public boolean mShowed;
    private onAlbumScreenItem onAlbumScreenItem;
    public AlbumScreenHolder(Context context, ViewGroup parentView, ArrayList<Object> mediaList) {
        // With a null context nothing is built and every view and animator field stays null. The
        // null checks in show, hide, addToParent and removeParent then turn those calls into
        // no-ops.
        if (context == null) return;
        mContext = context;
        mParentView = parentView;
        // Inflated with attachToRoot false, so it takes the parent's layout params but is only
        // added when addToParent is called.
        mContentView = LayoutInflater.from(context).inflate(R.layout.album_screen_holder, parentView, false);
        albumItemList = mediaList;
        init(mContentView);

    }

    public void init(View view) {
        // Registers this holder as the adapter's click listener, which routes item clicks to
        // onAlbumItemClick.
        albumItemsAdapter = new AlbumItemsAdapter(mContext, albumItemList, 0, this);
        mRoot = view.findViewById(R.id.root);
        // On Android, setting even a null listener makes the root clickable, so touches on the
        // panel are consumed instead of reaching the views beneath it.
        mRoot.setOnClickListener(null);
        int screenHeight = ScreenDimenUtil.getInstance().getScreenHeight();
        // The panel starts one screen height below its place, off screen, so it is hidden before
        // any animation runs.
        mRoot.setTranslationY(screenHeight);
        mRlAlbum = (RecyclerView) view.findViewById(R.id.rv_album_items);
        mRlAlbum.setLayoutManager(new LinearLayoutManager(mContext));
        mRlAlbum.setAdapter(albumItemsAdapter);


        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        int height = screenHeight;
        // Show always starts one screen height above, for example from -1920 to 0 on a 1920 px
        // screen, whatever the current offset is.
        mShowAnimator = ObjectAnimator.ofFloat(mRoot, "translationY", -height, 0);
        mShowAnimator.setInterpolator(interpolator);
        mShowAnimator.setDuration(300);
        // With only an end value, hide animates from the current translationY down to one screen
        // height below.
        mHideAnimator = ObjectAnimator.ofFloat(mRoot, "translationY", height);
        mHideAnimator.setInterpolator(interpolator);
        mHideAnimator.setDuration(300);

        mShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Makes the root visible again if it was hidden. mShowed is set at the start, so a
                // second show() during the animation is ignored.
                if (mRoot != null && mRoot.getVisibility() != View.VISIBLE) {
                    mRoot.setVisibility(View.VISIBLE);
                    mRoot.setOnClickListener(null);
                }
                mShowed = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        mHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared only when the hide finishes, so show() is ignored while a hide is still
                // running.
                mShowed = false;

            }
        });
    }

    public void hide() {
        if (mShowed && mHideAnimator != null) mHideAnimator.start();
    }

    public void show() {
        if (!mShowed && mShowAnimator != null) mShowAnimator.start();
    }

    public void addToParent() {
        // ViewGroup throws if the view already has a parent, so removeParent must be called before
        // adding the panel again.
        if (mParentView != null && mContentView != null)
            mParentView.addView(mContentView);
    }

    public void removeParent() {
        if (mParentView != null && mContentView != null)
            mParentView.removeView(mContentView);
    }

    @Override
    public void onAlbumItemClick(int position, int albumItemIndex) {
        // Forwards both indices unchanged. The listener is used without a null check, so
        // setOnAlbumScreenItem must be called before any item can be clicked.
        onAlbumScreenItem.onAblbumOntemClick(position,albumItemIndex);
    }

    public void setOnAlbumScreenItem(onAlbumScreenItem listener){
        onAlbumScreenItem=listener;
    }

    public interface onAlbumScreenItem{
        public void onAblbumOntemClick(int position, int albumItemIndex);
    }
}
