/*
 * Builds a media picker screen: it writes picker options into the static Setting, asks AlbumModel
 * to scan the device, and when the scan calls back fills a four-column grid with the first album's
 * items plus an optional ad cell and camera placeholder. Tapping a grid cell loads it into the
 * large preview, and the album side panel swaps the grid to another album while clearing the
 * current selection. The next button reads the static Result.photos selection and sends either one
 * video to the editor or three or more image paths to a publish screen chosen from the host
 * activity's houseId and type. The host activity must be a VideoRecordActivity, because the next
 * button casts to it.
 */
package com.welvaza.uclient.record.fragment;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.utils.HttpUtils;
import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.record.activity.VideoEditActivity;
import com.welvaza.uclient.record.activity.VideoLeasePublishActivity;
import com.welvaza.uclient.record.activity.VideoRecordActivity;
import com.welvaza.uclient.record.activity.VideoSalePublishActivity;
import com.welvaza.uclient.record.activity.VideoSecondPublishActivity;
import com.welvaza.uclient.record.activity.VideoSuipaiPublishActivity;
import com.welvaza.uclient.record.adapter.PhotosAdapter;
import com.welvaza.uclient.record.util.abumutil.AlbumModel;
import com.welvaza.uclient.record.util.abumutil.GlideEngine;
import com.welvaza.uclient.record.util.abumutil.Result;
import com.welvaza.uclient.record.util.abumutil.Setting;
import com.welvaza.uclient.record.util.abumutil.constant.Type;
import com.welvaza.uclient.record.util.abumutil.entity.Photo;
import com.welvaza.uclient.record.util.abumutil.holder.AlbumScreenHolder;
import com.welvaza.uclient.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class VideoPictureFragment extends BaseFragment implements PhotosAdapter.OnClickListener, View.OnClickListener {

    /**
     * Cap on selectable items, copied into Setting.count; it must be at least the number of
     * preselected photos or hasPermissions throws.
     */
    private final int MaxChooseCount = 12;
    /**
     * Grid backing list typed Object because it can hold Photo entries, the ad view at index 0 and
     * a null camera placeholder.
     */
    public ArrayList<Object> photoList = new ArrayList<>();
    public PhotosAdapter photosAdapter;
    private RecyclerView rvPhotos;

    private AlbumModel albumModel;
    private ImageView mIvPreview;
    private RelativeLayout mRoot;
    /**
     * Albums for the side panel, with the ad view possibly inserted among them.
     */
    private ArrayList<Object> albumItemList = new ArrayList<>();
    private AlbumScreenHolder albumScreenHolder;
    /**
     * Image paths gathered from Result.photos when next is pressed and passed on as the imglist
     * extra.
     */
    private ArrayList<String> mPathList =new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.video_pic_fragment;
    }

    /**
     * Wires the views once the layout is inflated; the next button gets its listener only in
     * initView, after the album query returns photos, so it does nothing while loading or when
     * there are no photos.
     */
    @Override
    protected void main() {
        rvPhotos = mRootView.findViewById(R.id.rv_photo_picker_content);
        mIvPreview=mRootView.findViewById(R.id.iv_preview);
        mRootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mRoot=mRootView.findViewById(R.id.root);
        mRootView.findViewById(R.id.ll_all_photo).setOnClickListener(this);
        ((TextView) mRootView.findViewById(R.id.tv_next)).setBackgroundColor(getActivity().getResources().getColor(R.color.yellow));

        hasPermissions();
    }

    //图片来源
    private void hasPermissions() {
        // Setting fields are static, so these values apply to every later use of the album module
        // in the process.
        Setting.fileProviderAuthority = "com.welvaza.uclient.fileprovider";
        Setting.imageEngine = GlideEngine.getInstance();
        Setting.filterTypes = new ArrayList<>(Arrays.asList(Type.all()));
        Setting.count = MaxChooseCount;

        // Preselected photos must fit within the cap; for example 13 preselected with a count of
        // 12 throws here.
        if (Setting.selectedPhotos.size() > Setting.count) {
            throw new RuntimeException(
                    "AlbumBuilder: 默认勾选的图片张数不能大于设置的选择数！"
                            + "|默认勾选张数：" + Setting.selectedPhotos.size()
                            + "|设置的选择数：" + Setting.count);
        }
        // initView touches views, so the callback posts it to the main thread whichever thread the
        // query finishes on.
        AlbumModel.CallBack callBack = new AlbumModel.CallBack() {
            @Override
            public void onAlbumWorkedCallBack() {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                    }
                });
            }
        };

        albumModel = AlbumModel.getInstance();
        //获取图片信息;
        albumModel.query(getActivity(), callBack);

        // Preselected photos without a name get their details filled, take the global original
        // flag, and are added to Result so they count as already selected.
        if (!Setting.selectedPhotos.isEmpty()) {
            for (Photo photo : Setting.selectedPhotos) {
                if (TextUtils.isEmpty(photo.name)) {
                    albumModel.fillPhoto(getActivity(), photo);
                }
                photo.selectedOriginal = Setting.selectedOriginal;
                Result.addPhoto(photo);
            }
        }
    }

    /**
     * Stops early with a toast when no albums were found, leaving the grid empty and the next
     * button unwired.
     */
    private void initView() {


        photoList.clear();

        if (albumModel.getAlbumItems().size() == 0) {
            ToastUtil.show(getActivity(), ToastUtil.WARDING_TOAST, "暂无图片显示");
            return;
        }

        for (Photo photo : albumModel.getCurrAlbumItemPhotos(0)) {
            Log.e("TAG", photo.type + "===");
        }
        // Album index 0 is the one shown first.
        photoList.addAll(albumModel.getCurrAlbumItemPhotos(0));
        mRootView.findViewById(R.id.tv_next).setOnClickListener(this);
        // Read before the ad and camera entries are inserted, so index 0 is still a real Photo.
        ImgLoader.display(((Photo) photoList.get(0)).path, mIvPreview);
        //图片广告
        if (Setting.hasPhotosAd()) {
            photoList.add(0, Setting.photosAdView);
        }
        //左上角拍照按钮
        if (Setting.isShowCamera && !Setting.isBottomRightCamera()) {

            // The camera placeholder goes after the ad; with an ad the list becomes [ad, null,
            // photo1, ...], without one [null, photo1, ...].
            int bias = (Setting.hasPhotosAd()) ? 1 : 0;
            photoList.add(bias, null);
        }
        photosAdapter = new PhotosAdapter(getActivity(), photoList, this);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        if (Setting.hasPhotosAd()) {
            // The ad cell at position 0 spans all four columns; every other cell takes one.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 0) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }

        rvPhotos.setLayoutManager(gridLayoutManager);
        rvPhotos.setAdapter(photosAdapter);

        //相册侧边栏
        albumItemList.clear();
        albumItemList.addAll(albumModel.getAlbumItems());
        Log.e("albumModel", albumItemList.size() + "----" + albumModel.getAlbumItems().size());
        if (albumItemList.size() > 0) {
            if (Setting.hasAlbumItemsAd()) { //相册侧边栏广告
                // The ad goes at index 2, or at the last existing index when there are fewer than
                // three albums: one album gives index 0, so the ad comes first; two albums give
                // index 1.
                int pos = (albumItemList.size() < 3) ? (albumItemList.size() - 1) : 2;
                albumItemList.add(pos, Setting.albumItemsAdView);
            }
            albumScreenHolder = new AlbumScreenHolder(getActivity(), mRoot, albumItemList);
            albumScreenHolder.setOnAlbumScreenItem(new AlbumScreenHolder.onAlbumScreenItem() {
                @Override
                public void onAblbumOntemClick(int adapterPosition, int position) {

                    // Switching albums drops the current selection before the grid is rebuilt.
                    Result.photos.clear();
                    updatePhotos(position);

                    // Closes the panel after a choice, using the same detach-then-hide order as
                    // the panel toggle.
                    if (albumScreenHolder.mShowed) {
                        albumScreenHolder.removeParent();
                        albumScreenHolder.hide();
                    }
                }
            });
        }


    }

    @Override
    public void onCameraClick() {

    }

    /**
     * The position indexes photoList, which includes the ad and camera offsets, and the item there
     * is cast to Photo for its path.
     */
    @Override
    public void onPhotoClick(int position, int mediaPosition) {

        Glide.with(getActivity()).load(((Photo) photoList.get(position)).path).into(mIvPreview);
    }

    /**
     * Maps adapter error codes to warning toasts; codes not listed here show nothing.
     */
    @Override
    public void onSelectError(@Nullable Integer errorNo) {
        switch (errorNo) {
            case -3:
                ToastUtil.show(getActivity(), ToastUtil.WARDING_TOAST, "文件不存在");
                break;
            case 1:
                ToastUtil.show(getActivity(), ToastUtil.WARDING_TOAST, "最多选择一个视频");
                break;
            case 2:
                ToastUtil.show(getActivity(), ToastUtil.WARDING_TOAST, "视频时长需控制在60S以内，且大于5S");
                break;
            case 3:
                ToastUtil.show(getActivity(), ToastUtil.WARDING_TOAST, "视频与图片不可同时选择");
                break;
            case 9:
                ToastUtil.show(getActivity(), ToastUtil.WARDING_TOAST, "最多选择12张图片");
                break;
            case -1:
                ToastUtil.show(getActivity(), ToastUtil.WARDING_TOAST, "超过选择图片数");
                break;
            case -4:
                ToastUtil.show(getActivity(), ToastUtil.WARDING_TOAST, "选择结果互斥");
                break;
        }


    }

    @Override
    public void onSelectorChanged(int position) {

        Glide.with(getActivity()).load(((Photo) photoList.get(position)).path).into(mIvPreview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_all_photo:
                if (albumScreenHolder == null)
                    return;
                // Toggles the panel: attach to the root and then show, or detach and then hide.
                if (albumScreenHolder.mShowed) {
                    albumScreenHolder.removeParent();
                    albumScreenHolder.hide();
                } else {
                    albumScreenHolder.addToParent();
                    albumScreenHolder.show();
                }
                break;
            case R.id.tv_cancel:
                getActivity().onBackPressed();
                break;
            case R.id.tv_next:
                // A single selected item whose type contains "video" goes to the editor with its
                // path and duration and no background music.
                if (Result.photos.size() == 1 && Result.photos.get(0).type.contains("video")) {
                    Intent intent = new Intent(mContext, VideoEditActivity.class);
                    intent.putExtra("videoPath",Result.photos.get(0).path);
                    intent.putExtra("videoDuration",Result.photos.get(0).duration);
                    intent.putExtra("videoHasBgm",false);
                    intent.putExtra("mediaType", "video");
                    // Host values are forwarded only when non-null, so the receiving screen sees
                    // the extra as absent otherwise.
                    if (((VideoRecordActivity) getActivity()).houseId != null) {
                        intent.putExtra("houseId", ((VideoRecordActivity) getActivity()).houseId);
                    }
                    if (((VideoRecordActivity) getActivity()).type != null) {
                        intent.putExtra("publishtype", ((VideoRecordActivity) getActivity()).type);
                    }
                    if (((VideoRecordActivity) getActivity()).clientType != null) {
                        //客户信息
                        intent.putExtra("clienttype", ((VideoRecordActivity) getActivity()).clientType);
                    }
                    startActivity(intent);
                    getActivity().finish();
                } else if (Result.photos.size() >= 3) {
                    for (int i = 0; i < Result.photos.size(); i++) {
                        mPathList.add(Result.photos.get(i).path);
                    }
                    Intent intent = new Intent();
                    if (((VideoRecordActivity) getActivity()).houseId == null) {
                        //非二手房
                        if ("sale".equals(((VideoRecordActivity) getActivity()).type)) {
                            intent.setClass(getActivity(), VideoSalePublishActivity.class);
                        } else if ("lease".equals(((VideoRecordActivity) getActivity()).type)) {
                            intent.setClass(getActivity(), VideoLeasePublishActivity.class);
                        } else if ("recordlife".equals(((VideoRecordActivity) getActivity()).type)) {
                            intent.setClass(getActivity(), VideoSuipaiPublishActivity.class);
                        }

                    } else {

                        //二手房（有房源信息）
                        intent.putExtra("houseId", ((VideoRecordActivity) getActivity()).houseId);
                        intent.setClass(getActivity(), VideoSecondPublishActivity.class);
                    }
                    intent.putExtra("mediaType", "image");
                    if (((VideoRecordActivity) getActivity()).type != null) {
                        //发布类型  :二手房 sale , 租房: lease
                        intent.putExtra("publishtype", ((VideoRecordActivity) getActivity()).type);
                    }
                    if (((VideoRecordActivity) getActivity()).clientType != null) {
                        //客户信息
                        intent.putExtra("clienttype", ((VideoRecordActivity) getActivity()).clientType);
                    }
                    intent.putStringArrayListExtra("imglist", mPathList);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                } else if (Result.photos.size() < 3) {
                    ToastUtil.show(getActivity(), ToastUtil.NORMAL_TOAST_WITHOUTICON, "至少要选择三张照片或一段视频");
                }
                break;
        }
    }

    /**
     * 根据相册目录重绘图片
     *
     * @param position
     */
    private void updatePhotos(int position) {
        // Mirrors initView's order: the preview comes from the first real photo, then the ad and
        // camera entries are re-inserted so grid positions match the span lookup set up there.
        photoList.clear();
        photoList.addAll(albumModel.getCurrAlbumItemPhotos(position));
        Glide.with(getActivity()).load(((Photo) photoList.get(0)).path).into(mIvPreview);
        if (Setting.hasPhotosAd()) {
            photoList.add(0, Setting.photosAdView);
        }
        if (Setting.isShowCamera && !Setting.isBottomRightCamera()) {
            int bias = (Setting.hasPhotosAd()) ? 1 : 0;
            photoList.add(bias, null);
        }
        // The adapter holds the same photoList instance, so notifying it is enough to redraw
        // without creating a new adapter.
        photosAdapter.change();
        rvPhotos.scrollToPosition(0);
    }

}
