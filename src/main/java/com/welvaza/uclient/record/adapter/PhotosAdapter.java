/*
 * Feeds a photo picker grid whose list mixes Photo items with, when ads are enabled, a
 * WeakReference to an ad view, and whose first one or two positions may be an ad or camera tile.
 * getItemViewType picks the cell type from Setting flags, and onBindViewHolder fills each cell
 * from the shared selection in Result and the limits in Setting. Selector taps apply the selection
 * rules: single mode replaces the one pick, while multi mode checks video length, video mixing and
 * the Setting.count limit. Outcomes and numeric error codes are reported through OnClickListener.
 * The unable flag marks a full selection and greys out unselected selectors.
 */
package com.welvaza.uclient.record.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.record.util.abumutil.Result;
import com.welvaza.uclient.record.util.abumutil.Setting;
import com.welvaza.uclient.record.util.abumutil.abumweight.AdViewHolder;
import com.welvaza.uclient.record.util.abumutil.abumweight.PressedImageView;
import com.welvaza.uclient.record.util.abumutil.entity.Photo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PhotosAdapter extends RecyclerView.Adapter {
    /**
     * Holds Photo objects at album positions and a WeakReference to an ad view at the ad position;
     * the casts in onBindViewHolder depend on this layout.
     */
    private ArrayList<Object> dataList;
    private LayoutInflater mInflater;
    private OnClickListener listener;

    private static final int TYPE_AD = 0;
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_ALBUM_ITEMS = 2;

    /**
     * True when Result.count() equals Setting.count, meaning the selection is full; unselected
     * cells then get the unable background and new picks are refused with code 9.
     */
    private boolean unable;
    /**
     * Fixed at construction from Setting.count == 1, and routes selector taps to singleSelector.
     */
    private boolean isSingle;
    /**
     * Adapter position of the current pick in single mode, recorded by updateSelector while
     * binding so singleSelector can redraw that cell when the pick moves.
     */
    private int singlePosition;

    public interface OnClickListener {
        void onCameraClick();

        void onPhotoClick(int position, int mediaPosition);

        void onSelectorChanged(int position);

        void onSelectError(@Nullable Integer code);
    }

    /**
     * Recomputes the full flag from Result and redraws every cell; this is needed when the
     * selection changes outside this adapter, because taps here are the only other place that
     * updates unable.
     */
    public void change() {
        unable = Result.count() == Setting.count;
        notifyDataSetChanged();
    }

    public PhotosAdapter(Context context, ArrayList<Object> dataList, OnClickListener listener) {
        this.dataList = dataList;
        this.listener = listener;
        mInflater = LayoutInflater.from(context);
        unable = Result.count() == Setting.count;
        isSingle = Setting.count == 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than ad or camera, including TYPE_ALBUM_ITEMS, gets a photo cell.
        switch (viewType) {
            case TYPE_AD:
                return new AdViewHolder(mInflater.inflate(R.layout.item_ad_easy_photos, parent, false));
            case TYPE_CAMERA:
                return new CameraViewHolder(mInflater.inflate(R.layout.item_camera_easy_photos, parent, false));
            default:
                return new PhotoViewHolder(mInflater.inflate(R.layout.item_rv_photos_easy_photos, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof PhotoViewHolder) {
            Photo photo = (Photo) dataList.get(position);
            Log.e("TAG", "item=" + photo.type + "===" + photo.duration + "===" + photo.compressPath);
            if (photo == null) return;

            boolean selected = Result.isSelected(photo);
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            // The selector is refreshed on every bind, so a recycled cell never shows a previous
            // photo's number.
            updateSelector(viewHolder.tvSelector, selected, photo, position);

            String path = photo.path;
            String type = photo.type;
            // duration is in milliseconds and is truncated to whole seconds before it is split.
            // For example, 125400 ms becomes 125 s, which is 2 min 5 s and shows as "02:05".
            long duration = photo.duration / 1000;
            long minutes = duration / 60;
            long seconds = duration % 60;
            String time = (minutes < 10 ? "0" + minutes : String.valueOf(minutes))
                    + (seconds < 10 ? ":0" + seconds : ":" + seconds);
            boolean isGif;
            // A photo counts as a GIF when its path or its type string ends in "gif".
            if (path.endsWith("gif") || type.endsWith("gif")) {
                isGif = true;
            } else {
                isGif = false;
            }
            // The time text is set for every cell but shown only when the type contains "video".
            viewHolder.tvDuration.setVisibility(type.contains("video") ? View.VISIBLE : View.GONE);
            viewHolder.tvDuration.setText(time);

            // GIFs are drawn as a still bitmap when showGif is on; both other branches load the
            // photo the same way.
            if (Setting.showGif && isGif) {
                Setting.imageEngine.loadGifAsBitmap(viewHolder.ivPhoto.getContext()
                        , path, viewHolder.ivPhoto);
            } else {
                if (Setting.showVideo() && type.contains("video")) {
                    Setting.imageEngine.loadPhoto(viewHolder.ivPhoto.getContext(), path, viewHolder.ivPhoto);
                } else {
                    Setting.imageEngine.loadPhoto(viewHolder.ivPhoto.getContext(), path, viewHolder.ivPhoto);
                }
            }
            // In singleCheckedBack mode the selector is hidden, and a tap on the image acts as a
            // selector tap instead of opening the photo.
            if (Setting.singleCheckedBack) {
                viewHolder.vSelector.setVisibility(View.GONE);
                viewHolder.tvSelector.setVisibility(View.GONE);
            } else {
                viewHolder.vSelector.setVisibility(View.VISIBLE);
                viewHolder.tvSelector.setVisibility(View.VISIBLE);
            }
            viewHolder.ivPhoto.setOnClickListener(v -> {
                if (Setting.singleCheckedBack) {
                    viewHolder.vSelector.performClick();
                } else {
                    // cur turns the adapter position into an index among media only by subtracting
                    // one for an ad at the top and one more for a top camera tile. Example: with
                    // both shown, position 5 gives media index 3.
                    int cur;
                    if (Setting.hasPhotosAd()) {
                        cur = position - 1;
                    } else {
                        cur = position;
                    }
                    if (Setting.isShowCamera && !Setting.isBottomRightCamera()) {
                        cur--;
                    }
                    listener.onPhotoClick(position, cur);
                }
            });

            viewHolder.vSelector.setOnClickListener(v -> {
                if (isSingle) {
                    singleSelector(photo, position);
                    return;
                }
                // Multi-select rules run in order. A video must last from 5000 to 60000 ms
                // inclusive, checked even when deselecting (code 2). A full selection only allows
                // deselecting (code 9). When something is already selected, a new pick cannot be a
                // video (code 3) or join a selection that holds a video (code 1). Last,
                // Result.addPhoto may refuse with its own nonzero code.
                boolean selected1 = Result.isSelected(photo);
                if (photo.type.contains("video") && (photo.duration > 60000 || photo.duration < 5000)) {
                    listener.onSelectError(2);
                    return;
                }
                // With a full selection, deselecting removes the photo, clears the flag and
                // redraws the whole grid so the unable backgrounds go away.
                if (unable) {
                    if (selected1) {
                        Result.removePhoto(photo);
                        if (unable) {
                            unable = false;
                        }
                        listener.onSelectorChanged(position);
                        notifyDataSetChanged();
                        return;
                    } else {
                        listener.onSelectError(9);
                        return;
                    }
                }
                if (!selected1) {
                    if (Result.count() != 0) {
                        if (photo.type.contains("video")) {
                            listener.onSelectError(3);
                            return;
                        }
                        for (int i = 0; i < Result.photos.size(); i++) {
                            if (Result.photos.get(i).type.contains("video")) {
                                listener.onSelectError(1);
                                return;
                            }
                        }
                    }
                    // A result of 0 means the photo was added; any other value is passed to the
                    // listener unchanged, and the cell is not updated.
                    int result = Result.addPhoto(photo);
                    if (result != 0) {
                        listener.onSelectError(result);
                        return;
                    }
                    // Only this cell is updated in place with its new order number; the whole grid
                    // is redrawn only when this pick fills the selection, so the other cells turn
                    // grey.
                    PhotoViewHolder viewHolder1 = (PhotoViewHolder) holder;
                    viewHolder1.tvSelector.setBackgroundResource(R.drawable.bg_select_true_easy_photos);
                    viewHolder1.tvSelector.setText(String.valueOf(Result.count()));
                    if (Result.count() == Setting.count) {
                        unable = true;
                        notifyDataSetChanged();
                    }
                } else {
                    // Deselecting redraws every cell, so all selectors are rebound from Result.
                    Result.removePhoto(photo);
                    if (unable) {
                        unable = false;
                    }
                    notifyDataSetChanged();
                }
                // Reached after a successful add or any multi-mode deselect, so the listener hears
                // about every accepted change.
                listener.onSelectorChanged(position);
            });
        } else if (holder instanceof AdViewHolder) {
            // When ads are not ready the frame is hidden; otherwise the ad view is detached from
            // any FrameLayout parent it has, because a view can have only one parent, and then
            // placed in this cell's frame.
            if (!Setting.photoAdIsOk) {
                ((AdViewHolder) holder).adFrame.setVisibility(View.GONE);
            } else {
                WeakReference<? extends View> weakReference = (WeakReference<? extends View>) dataList.get(position);
                // If the reference or its view is gone, the cell is left as it was.
                if (weakReference == null) return;
                final View adView = weakReference.get();
                if (adView == null) return;
                if (null != adView.getParent() && adView.getParent() instanceof FrameLayout) {
                    ((FrameLayout) adView.getParent()).removeAllViews();
                }
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                adViewHolder.adFrame.setVisibility(View.VISIBLE);
                adViewHolder.adFrame.removeAllViews();
                adViewHolder.adFrame.addView(adView);
            }
        }
        // This check is separate from the chain above, but it only matches camera cells, which get
        // a listener that reports camera taps.
        if (holder instanceof CameraViewHolder) {
            ((CameraViewHolder) holder).flCamera.setOnClickListener(v -> listener.onCameraClick());
        }

    }

    /**
     * With a pick present, a tap on that same photo (matched by path) removes it when
     * singleCheckedBack is off; in any other case the existing pick is replaced by this photo, and
     * both the old singlePosition cell and this cell are redrawn. With nothing picked, this photo
     * is just added. In singleCheckedBack mode, tapping the current pick removes and re-adds it
     * instead of clearing it.
     */
    private void singleSelector(Photo item, int position) {
        if (!Result.isEmpty()) {
            if (Result.getPhotoPath(0).equals(item.path) && !Setting.singleCheckedBack) {
                Result.removePhoto(item);
                notifyItemChanged(position);
            } else {
                Result.removePhoto(0);
                Result.addPhoto(item);
                notifyItemChanged(singlePosition);
                notifyItemChanged(position);
            }
        } else {
            Result.addPhoto(item);
            notifyItemChanged(position);
        }
        listener.onSelectorChanged(position);

    }

    /**
     * A selected photo whose order number is "0" is drawn as unselected. In single mode the label
     * is forced to "1" and the position is saved in singlePosition. Unselected cells use the
     * unable background while the selection is full.
     */
    private void updateSelector(TextView tvSelector, boolean selected, Photo item, int position) {
        if (selected) {
            String number = Result.getSelectorNumber(item);
            if (number.equals("0")) {
                tvSelector.setBackgroundResource(R.drawable.bg_select_false_easy_photos);
                tvSelector.setText(null);
            } else {
                tvSelector.setText(number);
                tvSelector.setBackgroundResource(R.drawable.bg_select_true_easy_photos);
                if (isSingle) {
                    singlePosition = position;
                    tvSelector.setText("1");
                }
            }
        } else {
            if (unable) {
                tvSelector.setBackgroundResource(R.drawable.bg_select_false_unable_easy_photos);
            } else {
                tvSelector.setBackgroundResource(R.drawable.bg_select_false_easy_photos);
            }
            tvSelector.setText(null);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            if (Setting.hasPhotosAd()) {
                return TYPE_AD;
            } else if (Setting.isShowCamera && !Setting.isBottomRightCamera()) {
                return TYPE_CAMERA;
            }
        }
        if (1 == position && !Setting.isBottomRightCamera() && Setting.hasPhotosAd() && Setting.isShowCamera) {
            return TYPE_CAMERA;
        }
        return TYPE_ALBUM_ITEMS;
    }

    /**
     * Views of one photo cell: the image, the order-number label, the video time label and the
     * larger tap area for selection.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        final PressedImageView ivPhoto;
        final TextView tvSelector;
        final TextView tvDuration;
        final View vSelector;

        PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            tvSelector = itemView.findViewById(R.id.tv_selector);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            vSelector = itemView.findViewById(R.id.v_selector);
        }
    }

    private class CameraViewHolder extends RecyclerView.ViewHolder {
        final FrameLayout flCamera;

        CameraViewHolder(View itemView) {
            super(itemView);
            flCamera = itemView.findViewById(R.id.fl_camera);
        }
    }
}
