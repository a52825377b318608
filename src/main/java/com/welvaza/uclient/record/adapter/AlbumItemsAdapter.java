/*
 * Shows a mixed list where each WeakReference entry is an ad slot and every other entry is an
 * AlbumModel.AlbumItem. Album rows are built in code by AlbumHolder, while ad rows inflate a
 * layout and move the referenced view into its frame. Tapping an album moves the highlight from
 * the old selected position to the tapped one. It then reports both the adapter position and the
 * index with any earlier ad entries subtracted.
 */
package com.welvaza.uclient.record.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.record.util.abumutil.AlbumModel;
import com.welvaza.uclient.record.util.abumutil.abumweight.AdViewHolder;
import com.welvaza.uclient.util.DpUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * List of albums (AlbumModel.AlbumItem) with an optional ad slot (a WeakReference to a View). A
 * click reports the adapter position and the album's index in AlbumModel, which skips the ad.
 */
public class AlbumItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_AD = 0;
    private static final int TYPE_ALBUM = 1;

    private final Context mContext;
    /**
     * Shared with the caller. Its entries decide the view type at each position, so changes to it
     * must be followed by a notify call.
     */
    private final ArrayList<Object> mList;
    /**
     * Adapter position, counting ads, of the highlighted album row.
     */
    private int mSelectedPosition;
    private final OnClickListener mListener;

    public interface OnClickListener {
        void onAlbumItemClick(int position, int realPosition);
    }

    public AlbumItemsAdapter(Context context, ArrayList<Object> list, int selectedPosition, OnClickListener listener) {
        mContext = context;
        mList = list;
        mSelectedPosition = selectedPosition;
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the element's class decides: any WeakReference is an ad, and anything else is cast
        // to AlbumItem when bound.
        return mList.get(position) instanceof WeakReference ? TYPE_AD : TYPE_ALBUM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            return new AdViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ad_easy_photos, parent, false));
        }
        return new AlbumHolder(mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = mList.get(position);
        if (holder instanceof AdViewHolder) {
            // The ad view may already have been reclaimed, and then the slot is left as it was.
            View adView = ((WeakReference<? extends View>) item).get();
            FrameLayout frame = ((AdViewHolder) holder).adFrame;
            if (adView == null || frame == null) return;
            // A view can have only one parent, so it is detached from any earlier slot before
            // being added here.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // Clears earlier content so the frame holds only this ad.
            frame.removeAllViews();
            frame.addView(adView);
            return;
        }
        AlbumModel.AlbumItem album = (AlbumModel.AlbumItem) item;
        AlbumHolder albumHolder = (AlbumHolder) holder;
        ImgLoader.display(album.coverImagePath, albumHolder.ivCover);
        albumHolder.tvName.setText(album.name);
        albumHolder.tvCount.setText(String.valueOf(album.photos.size()));
        // The highlight uses the position passed at bind time; a click rebinds both the old and
        // the new row.
        albumHolder.itemView.setBackgroundColor(position == mSelectedPosition ? Color.parseColor("#33FECB3A") : Color.TRANSPARENT);
        albumHolder.itemView.setOnClickListener(v -> {
            // Reads the position at click time, because the bound position may be stale;
            // NO_POSITION means the row is being removed.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            int realPosition = pos;
            // For example, with the list [album, ad, album, album] and a tap at 3, one ad comes
            // before it, so realPosition is 2.
            for (int i = 0; i < pos; i++) {
                if (mList.get(i) instanceof WeakReference) realPosition--;
            }
            int last = mSelectedPosition;
            mSelectedPosition = pos;
            // Both rows rebind, so the old highlight clears and the new one shows.
            notifyItemChanged(last);
            notifyItemChanged(pos);
            if (mListener != null) {
                mListener.onAlbumItemClick(pos, realPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    private static class AlbumHolder extends RecyclerView.ViewHolder {
        final ImageView ivCover;
        final TextView tvName;
        final TextView tvCount;

        /**
         * Each row has a 60dp centre-cropped cover, a single-line name that takes the spare width,
         * and the photo count at the end.
         */
        AlbumHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            int pad = DpUtil.dp2px(10);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            ivCover = new ImageView(context);
            ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = DpUtil.dp2px(60);
            row.addView(ivCover, new LinearLayout.LayoutParams(size, size));
            tvName = new TextView(context);
            tvName.setTextColor(Color.BLACK);
            tvName.setTextSize(16);
            tvName.setSingleLine(true);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            nameParams.leftMargin = pad;
            row.addView(tvName, nameParams);
            tvCount = new TextView(context);
            tvCount.setTextColor(Color.GRAY);
            tvCount.setTextSize(14);
            row.addView(tvCount);
        }
    }
}
