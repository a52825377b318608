/*
 * Lets the user pick images from the device albums for a video upload and hands their file paths
 * back to the caller. The caller passes the maximum count as a "piccount" string extra. main wires
 * the views and calls hasPermissions, which resets the static Setting and Result state, applies
 * the limit and starts an AlbumModel query whose callback runs initView on the UI thread. initView
 * fills the grid and preview and builds the album switcher, and picking another album reloads the
 * grid through updatePhotos. Tapping tv_next returns the paths of Result.photos as an "imglist"
 * extra on a RESULT_OK intent.
 */
package com.welvaza.uclient.agent.main.index.activity;

import android.app.Activity;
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

import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.record.adapter.PhotosAdapter;
import com.welvaza.uclient.record.util.abumutil.AlbumModel;
import com.welvaza.uclient.record.util.abumutil.GlideEngine;
import com.welvaza.uclient.record.util.abumutil.Result;
import com.welvaza.uclient.record.util.abumutil.Setting;
import com.welvaza.uclient.record.util.abumutil.entity.Photo;
import com.welvaza.uclient.record.util.abumutil.holder.AlbumScreenHolder;
import com.welvaza.uclient.util.ToastUtil;

import java.util.ArrayList;

/*
 * 启动方式：VideoPictureActivity.forwardVideoPicActivity(maxCount, activity)
 * 用于视频上传图片获取，返回值使用Intent.getStringArrayListExtra("imglist")获取
 */
public class VideoPictureActivity extends BaseActivity implements PhotosAdapter.OnClickListener, View.OnClickListener
{
    private RecyclerView          rvPhotos;
    private AlbumScreenHolder     albumScreenHolder;
    private AlbumModel            albumModel;
    public PhotosAdapter          photosAdapter;
    private ImageView             mIvPreview;
    /**
     * Overwritten from the "piccount" extra; the value 9 also selects the stricter minimum checked
     * in onClick.
     */
    private int                   MaxChooseCount = 9;
    private RelativeLayout        mRoot;
    /**
     * Shared with PhotosAdapter and holds Photo entries, plus, depending on Setting, an ad view at
     * the head and a null entry standing for the camera cell.
     */
    public ArrayList<Object> photoList = new ArrayList<>();

    /**
     * Album entries for the album switcher; an ad view may be inserted among them.
     */
    private ArrayList<Object> albumItemList    = new ArrayList<>();

    /**
     * Filled only when tv_next is accepted, just before the activity finishes.
     */
    private ArrayList<String> mPathList=new ArrayList<>();

    @Override
    protected int getLayoutId()
    {
        return R.layout.video_pic_activity;
    }


    @Override
    protected void main()
    {
        rvPhotos = findViewById(R.id.rv_photo_picker_content);
        mIvPreview = findViewById(R.id.iv_preview);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        mRoot = findViewById(R.id.root);
        findViewById(R.id.ll_all_photo).setOnClickListener(this);

        TextView textView = findViewById(R.id.tv_next);
        textView.setBackgroundColor(getResources().getColor(R.color.yellow));

        hasPermissions();
    }

    private void hasPermissions()
    {
        // Setting and Result are static, so clearing them first stops choices from an earlier
        // picker session leaking into this one.
        Setting.clear();
        Result.clear();

        // The extra must be a decimal integer string; a missing or non-numeric value makes
        // parseInt throw NumberFormatException.
        MaxChooseCount=Integer.parseInt(getIntent().getStringExtra("piccount"));

        Setting.fileProviderAuthority = "com.welvaza.uclient.fileprovider";
        Setting.count = MaxChooseCount;
        Setting.imageEngine = GlideEngine.getInstance();

        if(Setting.selectedPhotos.size() > Setting.count) {
            throw new RuntimeException("AlbumBuilder: 默认勾选的图片张数不能大于设置的选择数！" + "|默认勾选张数："+Setting.selectedPhotos.size() +"|设置的选择数：" +
                    Setting.count);
        }
        // The query callback is marshalled onto the UI thread because initView touches views.
        AlbumModel.CallBack cb = () -> runOnUiThread(()->{
            initView();
        });
        albumModel = AlbumModel.getInstance();
        albumModel.query(this,cb);



        // Preselected photos are put into Result so they count toward the limit, and their details
        // are filled in first when the name is empty.
        if (!Setting.selectedPhotos.isEmpty())
        {
            for (Photo photo : Setting.selectedPhotos)
            {
                if (TextUtils.isEmpty(photo.name))
                {
                    albumModel.fillPhoto(this, photo);
                }
                photo.selectedOriginal = Setting.selectedOriginal;
                Result.addPhoto(photo);
            }
        }
    }

    private void initView()
    {
        photoList.clear();
        // With no albums the method returns before tv_next gets its listener, so Next stays inert
        // and albumScreenHolder stays null.
        if(albumModel.getAlbumItems().size() == 0) {
            ToastUtil.show(VideoPictureActivity.this, ToastUtil.WARDING_TOAST, "暂无图片显示");
            return;
        }
        photoList.addAll(albumModel.getCurrAlbumItemPhotos(0));
        findViewById(R.id.tv_next).setOnClickListener(this);
        // The preview is set before any ad or camera entry is inserted, so index 0 is still a
        // Photo here.
        ImgLoader.display(((Photo)photoList.get(0)).path,mIvPreview);
        // Insertion order matters: with both an ad and the camera the list becomes [ad, null,
        // photo0, ...]; with the camera only it becomes [null, photo0, ...].
        if (Setting.hasPhotosAd()) photoList.add(0, Setting.photosAdView);
        if (Setting.isShowCamera && !Setting.isBottomRightCamera())
        {
            int index = Setting.hasPhotosAd() ? 1 : 0;
            photoList.add(index, null);
        }
        photosAdapter = new PhotosAdapter(this, photoList, this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);

        if (Setting.hasPhotosAd())
        {
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position)
                {
                    // The ad cell at position 0 spans all 4 columns, and every other cell takes
                    // one.
                    return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }

        rvPhotos.setLayoutManager(gridLayoutManager);
        rvPhotos.setAdapter(photosAdapter);

        albumItemList.clear();
        albumItemList.addAll(albumModel.getAlbumItems());
        Log.e("albumModel",albumItemList.size()+"----"+albumModel.getAlbumItems().size());

        if (albumItemList.size() > 0)
        {
            // The ad goes into slot 2, or into the last existing slot when there are fewer than 3
            // albums, e.g. 1 album gives index 0 and 2 albums give index 1.
            if (Setting.hasAlbumItemsAd()) {
                int index;
                if (albumItemList.size() < 3) {
                    index = albumItemList.size() - 1;
                } else {
                    index = 2;
                }

                albumItemList.add(index, Setting.albumItemsAdView);
            }

            albumScreenHolder = new AlbumScreenHolder(this, mRoot, albumItemList);
            // Switching albums drops the current selection before reloading, so picks never span
            // albums.
            albumScreenHolder.setOnAlbumScreenItem((view, position) -> {
                Result.photos.clear();
                updatePhotos(position);
                if (albumScreenHolder.mShowed)
                {
                    albumScreenHolder.removeParent();
                    albumScreenHolder.hide();
                }
            });
        }
    }

    /**
     * 更新显示照片集合
     * @param position
     */
    private void updatePhotos(int position)
    {
        photoList.clear();
        // Rebuilt the same way as in initView: the preview is taken from the first photo, then the
        // ad and camera entries are prepended.
        photoList.addAll(albumModel.getCurrAlbumItemPhotos(position));
        ImgLoader.display(((Photo)photoList.get(0)).path,mIvPreview);
        if (Setting.hasPhotosAd()) photoList.add(0, Setting.photosAdView);
        if (Setting.isShowCamera && !Setting.isBottomRightCamera())
        {
            int index = Setting.hasPhotosAd() ? 1 : 0;
            photoList.add(index, null);
        }
        photosAdapter.change();
        // Scrolls back so the newly chosen album starts at its top.
        rvPhotos.scrollToPosition(0);
    }
    /**
     * 点击图片
     * @param position
     */
    @Override
    public void onPhotoClick(int position,int mediaPosition)
    {
        // position indexes photoList, which can include the ad and camera entries ahead of the
        // photos.
        ImgLoader.display(((Photo)photoList.get(position)).path,mIvPreview);
    }


    /**
     * 图片选择改变
     * @param position
     */
    @Override
    public void onSelectorChanged(int position)
    {
        ImgLoader.display(((Photo)photoList.get(position)).path,mIvPreview);

    }


    @Override
    public void onSelectError(@Nullable Integer code)
    {

    }

    @Override
    public void onCameraClick()
    {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.tv_next:
                // With a limit of 9, at least 3 photos are required (2 or fewer is rejected); any
                // other limit needs at least 1.
                if (MaxChooseCount==9)
                {
                    if(Result.photos.size()<=2) {
                        ToastUtil.show(this, ToastUtil.NORMAL_TOAST_WITHOUTICON, getString(R.string.zsyxzszzp));
                        return;
                    }
                }else
                {
                    if(Result.photos.size()<1) {
                        ToastUtil.show(this, ToastUtil.NORMAL_TOAST_WITHOUTICON, getString(R.string.zsyxzyzzp));
                        return;
                    }
                }
                // Paths are copied in the order they sit in Result.photos.
                for (int i=0;i<Result.photos.size();i++)
                {
                    mPathList.add(Result.photos.get(i).path);
                }
                Intent data = new Intent();
                data.putStringArrayListExtra("imglist", mPathList);
                setResult(RESULT_OK, data);
                finish();

                break;

            case R.id.ll_all_photo:
                // The holder exists only after initView found at least one album, so taps before
                // that are ignored.
                if(albumScreenHolder == null) return;
                if (albumScreenHolder.mShowed) {
                    albumScreenHolder.removeParent();
                    albumScreenHolder.hide();
                } else {
                    albumScreenHolder.addToParent();
                    albumScreenHolder.show();
                }
                break;
        }
    }

    /**
     * maxCount stays a string here and is parsed in hasPermissions; the result comes back to the
     * caller with request code 0.
     */
    public static void forwardVideoPicActivity(String maxCount, Activity activity)
    {
        Intent intent = new Intent(activity, VideoPictureActivity.class);
        intent.putExtra("piccount", maxCount);
        activity.startActivityForResult(intent,0);
    }
}
