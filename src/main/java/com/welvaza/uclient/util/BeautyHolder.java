/*
 * Inflates a panel with two groups, beauty sliders and a filter list, and moves one group at a
 * time into the given parent. toggle attaches the chosen group and detaches the other, and hide
 * detaches both. Slider changes and filter clicks reach the EffectListener set through
 * setEffectListener. A filter's bitmap is decoded on its first click and then cached on its
 * FilterBean.
 */
package com.welvaza.uclient.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvaza.uclient.R;
import com.welvaza.uclient.inter.OnItemClickListener;
import com.welvaza.uclient.record.adapter.FilterAdapter;
import com.welvaza.uclient.record.bean.FilterBean;
import com.welvaza.uclient.record.util.BitmapUtil;

/**
 * Beauty界面
 */
public class BeautyHolder {

    private View mContentView;
    private ViewGroup mParent;
    private SparseArray<View> mSparseArray;
    // -1 隐藏
    private int mCCuentposition = -1;
    private FilterAdapter mFilterAdapter;
    private EffectListener mEffectListener;
    /**
     * One listener serves both seek bars and picks the callback by view id. Changes are dropped
     * while no EffectListener is set.
     */
    private TextSeekBar.OnSeekChangeListener mOnSeekChangeListener = new TextSeekBar.OnSeekChangeListener() {
        @Override
        public void onProgressChanged(View targetView, int progress) {
            if (mEffectListener != null) {
                switch (targetView.getId()) {
                    case R.id.seek_meibai:
                        mEffectListener.onMeiBaiChanged(progress);
                        break;
                    case R.id.seek_mopi:
                        mEffectListener.onMoPiChanged(progress);
                        break;
                }
            }
        }
    };
    private ViewGroup viewGroup;

    public BeautyHolder(Context context, ViewGroup parent) {
        mParent = parent;
        mContentView = LayoutInflater.from(context).inflate(
                R.layout.view_record_beauty_2, parent, false);

        mSparseArray = new SparseArray<>();
        // The keys 0 and 1 are the positions that toggle accepts.
        mSparseArray.put(0, mContentView.findViewById(R.id.group_beauty));
        mSparseArray.put(1, mContentView.findViewById(R.id.group_filter));

        ((TextSeekBar) mContentView.findViewById(R.id.seek_meibai)).setOnSeekChangeListener(mOnSeekChangeListener);
        ((TextSeekBar) mContentView.findViewById(R.id.seek_mopi)).setOnSeekChangeListener(mOnSeekChangeListener);

        // The groups start as children of this root. Android lets a view have only one parent, so
        // toggle removes a group from here before adding it to mParent.
        viewGroup = (ViewGroup) mContentView.findViewById(R.id.root);
        RecyclerView recyclerView = (RecyclerView) mContentView.findViewById(R.id.filter_recyclerView);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        ItemDecoration decoration = new ItemDecoration(context,
                0, 4f, 4f);
        decoration.setOnlySetItemOffsetsButNoDraw(true);
        recyclerView.addItemDecoration(decoration);

        mFilterAdapter = new FilterAdapter(context);
        mFilterAdapter.setOnItemClickListener(new OnItemClickListener<FilterBean>() {
                                                  @Override
                                                  public void onItemClick(FilterBean item, int position) {

                                                      if (mEffectListener != null) {
                                                          // A filter with id 0 clears the filter: the listener
                                                          // gets a null bitmap and position 0, whatever row
                                                          // was clicked.
                                                          if (item.getId() == 0) {
                                                              mEffectListener.onFilterChanged(null, 0);
                                                          } else {
                                                              Bitmap bitmap = item.getBitmap();
                                                              // Decodes the image only once and stores it on the
                                                              // bean, so later clicks on the same filter reuse the
                                                              // bitmap.
                                                              if (bitmap == null) {
                                                                  bitmap = BitmapUtil.getInstance()
                                                                          .decodeBitmap(item.getFilterBitmapSrc());
                                                                  item.setBitmap(bitmap);
                                                              }
                                                              mEffectListener.onFilterChanged(bitmap, position);
                                                          }
                                                      }
                                                  }
                                              }
        );
        recyclerView.setAdapter(mFilterAdapter);
    }

    public void setEffectListener(EffectListener listener) {
        mEffectListener = listener;
    }

    public void flashFileAdapter(int selectPosition) {
        mFilterAdapter.setPosition(selectPosition);
    }

    /**
     * 0 美颜界面
     * 1 滤镜界面
     */
    public void toggle(int position) {

        if (position == mCCuentposition) {
            return;
        }
        mCCuentposition = position;
        int size = mSparseArray.size();
        for (int i = 0; i < size; ++i) {
            View contentView = mSparseArray.valueAt(i);
            // Shows the chosen group and moves it into mParent. Every other group is made
            // INVISIBLE and removed from mParent.
            if (mSparseArray.keyAt(i) == position) {
                if (contentView.getVisibility() != View.VISIBLE) {
                    contentView.setVisibility(View.VISIBLE);
                }

                // After the first move this removal finds no such child and does nothing. The
                // group stays out of root, so it can be added to mParent again on a later toggle.
                viewGroup.removeView(contentView);
                mParent.addView(contentView);
            } else {
                if (contentView.getVisibility() == View.VISIBLE) {
                    contentView.setVisibility(View.INVISIBLE);
                }

                // Removing a view that is not in mParent does nothing, so this is harmless on the
                // first toggle.
                mParent.removeView(contentView);
            }
        }
    }

    public void hide() {
        // Nothing is shown, so there is nothing to detach.
        if (mCCuentposition == -1) {
            return;
        }
        for (int i = 0; i < mSparseArray.size(); ++i) {
            mSparseArray.valueAt(i).setVisibility(View.INVISIBLE);

            mParent.removeView(mSparseArray.valueAt(i));
        }
        // Resets the shown key, so the next toggle with either position attaches its group again.
        mCCuentposition = -1;
    }

    /**
     * Callbacks for filter selection and for the meibai and mopi slider values.
     */
    public interface EffectListener {
        void onFilterChanged(Bitmap bitmap, int position);

        void onMeiBaiChanged(int value);

        void onMoPiChanged(int value);
    }
}
