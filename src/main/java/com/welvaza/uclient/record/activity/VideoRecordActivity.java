/*
 * Hosts a capture screen with three tabs: record video, take a photo, and pick pictures. Launch
 * extras are copied into static fields that other classes can read without holding an instance.
 * Tab clicks go through changeButton, which restyles the tab bar, clears or resets shared
 * selection state, and then calls changeFragment. The video and photo tabs share one
 * VideoRecordFragment that is switched between modes, while the picture tab shows a
 * VideoPictureFragment. Leaving by the back key asks for confirmation first and clears the
 * captured data and selected photos.
 */
package com.welvaza.uclient.record.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.record.fragment.VideoPictureFragment;
import com.welvaza.uclient.record.fragment.VideoRecordFragment;
import com.welvaza.uclient.record.util.abumutil.Result;
import com.welvaza.uclient.record.util.abumutil.Setting;
import com.welvaza.uclient.util.DialogUitl;

public class VideoRecordActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlVideoRecord;
    private RelativeLayout mRlTakePhoto;
    private RelativeLayout mRlTakePic;
    private LinearLayout mLlBottom;
    /**
     * These are static, so they outlive one instance and can be read without it. main assigns each
     * one only when its extra is non-null, so a launch that omits an extra keeps the earlier
     * value. onDestroy nulls houseId and type.
     */
    public static String type, houseId,clientType;
    private TextView mTvVideo, mTvCamere, mTvPic;
    private View veVideo, veCamere, vePic;
    private FragmentManager supportFragmentManager;
    private FragmentTransaction fragmentTransaction;
    private VideoPictureFragment videoPictureFragment;
    /**
     * This is created in main on first start and backs both the video and photo tabs.
     * onBackPressed relies on it being non-null.
     */
    public VideoRecordFragment videoRecordFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_record;
    }

    @Override
    protected void main() {
        super.main();
        mRlVideoRecord = (RelativeLayout) findViewById(R.id.rl_record_video);
        mRlTakePhoto = (RelativeLayout) findViewById(R.id.rl_take_photo);
        mRlTakePic = (RelativeLayout) findViewById(R.id.rl_take_pic);
        mTvVideo = (TextView) findViewById(R.id.tv_record_video);
        mTvCamere = (TextView) findViewById(R.id.tv_take_camere);
        mTvPic = (TextView) findViewById(R.id.tv_take_pic);
        veVideo = findViewById(R.id.ve_record_video);
        veCamere = findViewById(R.id.ve_take_camere);
        vePic = findViewById(R.id.ve_take_pic);

        mRlVideoRecord.setOnClickListener(this);
        mRlTakePhoto.setOnClickListener(this);
        mRlTakePic.setOnClickListener(this);
        if (getIntent() != null) {
            if (getIntent().getStringExtra("publishtype")!=null) {
                type = getIntent().getStringExtra("publishtype");
                // The "recordlife" type hides the photo and picture tabs, which leaves only video
                // recording.
                if (type.equals("recordlife")){
                    mRlTakePhoto.setVisibility(View.GONE);
                    mRlTakePic.setVisibility(View.GONE);
                }
            }

            if (getIntent().getStringExtra("houseId")!=null) {
                houseId = getIntent().getStringExtra("houseId");
            }
            if (getIntent().getStringExtra("clienttype")!=null) {
                clientType = getIntent().getStringExtra("clienttype");
            }
        }
        supportFragmentManager = getSupportFragmentManager();
        fragmentTransaction = supportFragmentManager.beginTransaction();
        // On a fresh instance the field is still null, so the fragment is added to fl_layout.
        // Otherwise it is only shown again.
        if (videoRecordFragment == null) {
            videoRecordFragment = new VideoRecordFragment();
            fragmentTransaction.add(R.id.fl_layout, videoRecordFragment).commit();
        } else {
            fragmentTransaction.show(videoRecordFragment).commit();
        }

        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
    }

    @Override
    public void onClick(View view) {
        // Each tab forwards its own id to changeButton. Clicks on any other view are ignored.
        switch (view.getId()) {
            case R.id.rl_record_video:
                changeButton(R.id.rl_record_video);
                break;
            case R.id.rl_take_photo:
                changeButton(R.id.rl_take_photo);
                break;
            case R.id.rl_take_pic:
                changeButton(R.id.rl_take_pic);
                break;
        }
    }

    /**
     * 提示用户取消拍摄，清理数据
     */
    @Override
    public void onBackPressed() {
        // On confirm, the fragment data and Setting.selectedPhotos are cleared before
        // super.onBackPressed closes the screen. Cancel does nothing, so the user stays on the
        // screen.
        DialogUitl.showCancelConfirm(mContext, "是否确定退出", new DialogUitl.chooseModify() {
            @Override
            public void confirm() {
                videoRecordFragment.clearData();
                Setting.selectedPhotos.clear();
                VideoRecordActivity.super.onBackPressed();
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * The chosen tab gets 16sp yellow text and a visible indicator view. The other two get 14sp
     * white text and hidden indicators. For example, choosing rl_take_pic enlarges mTvPic, shows
     * vePic and hides veVideo and veCamere.
     */
    public void changeButton(int buttonId) {
        if (buttonId == R.id.rl_record_video) {
            mTvVideo.setTextSize(16);
            mTvCamere.setTextSize(14);
            mTvPic.setTextSize(14);
            mTvVideo.setTextColor(getResources().getColor(R.color.yellow));
            mTvCamere.setTextColor(getResources().getColor(R.color.white));
            mTvPic.setTextColor(getResources().getColor(R.color.white));
            veVideo.setVisibility(View.VISIBLE);
            veCamere.setVisibility(View.GONE);
            vePic.setVisibility(View.GONE);
            // Entering video mode clears the shared picked-photo list. The picture grid's adapter
            // is notified only if that fragment and adapter already exist, so the grid does not
            // keep showing stale picks.
            Result.photos.clear();
            if (videoPictureFragment != null && videoPictureFragment.photosAdapter != null) {
                videoPictureFragment.photosAdapter.notifyDataSetChanged();
            }
            mLlBottom.setBackground(getResources().getDrawable(R.mipmap.record_bg));
        } else if (buttonId == R.id.rl_take_photo) {
            mTvVideo.setTextSize(14);
            mTvCamere.setTextSize(16);
            mTvPic.setTextSize(14);
            veVideo.setVisibility(View.GONE);
            veCamere.setVisibility(View.VISIBLE);
            vePic.setVisibility(View.GONE);
            mTvVideo.setTextColor(getResources().getColor(R.color.white));
            mTvCamere.setTextColor(getResources().getColor(R.color.yellow));
            mTvPic.setTextColor(getResources().getColor(R.color.white));
            // Photo mode clears the picked photos and refreshes the grid in the same way as video
            // mode.
            Result.photos.clear();
            if (videoPictureFragment != null && videoPictureFragment.photosAdapter != null) {
                videoPictureFragment.photosAdapter.notifyDataSetChanged();
            }
            mLlBottom.setBackground(getResources().getDrawable(R.mipmap.record_bg));
        } else if (buttonId == R.id.rl_take_pic) {
            mTvVideo.setTextSize(14);
            mTvCamere.setTextSize(14);
            mTvPic.setTextSize(16);
            veVideo.setVisibility(View.GONE);
            veCamere.setVisibility(View.GONE);
            vePic.setVisibility(View.VISIBLE);
            mTvVideo.setTextColor(getResources().getColor(R.color.white));
            mTvCamere.setTextColor(getResources().getColor(R.color.white));
            mTvPic.setTextColor(getResources().getColor(R.color.yellow));
            // Moving to the picture tab resets the recorder fragment, which stays alive but
            // hidden. The picked-photo list is kept.
            if (videoRecordFragment != null) {
                videoRecordFragment.reset();
            }
            // The picture tab uses a solid colour for the bottom bar instead of the record_bg
            // image used by the camera tabs.
            mLlBottom.setBackgroundColor(getResources().getColor(R.color.title_color));
        }
        // The styling and state updates finish before the visible fragment is swapped.
        changeFragment(buttonId);
    }

    //切换fragment
    public void changeFragment(int buttonId) {
        // A transaction can be committed only once, so each switch begins a new one rather than
        // reusing the one from main.
        fragmentTransaction = supportFragmentManager.beginTransaction();

        switch (buttonId) {
            case R.id.rl_record_video:
                // The picture fragment is hidden only if it exists and is attached. Before the
                // picture tab is first opened it is null, and nothing is hidden.
                if (videoPictureFragment != null && videoPictureFragment.isAdded())
                    fragmentTransaction.hide(videoPictureFragment);
                if (videoRecordFragment == null) {
                    videoRecordFragment = new VideoRecordFragment();
                    fragmentTransaction.add(R.id.fl_layout, videoRecordFragment).commit();
                } else {
                    fragmentTransaction.show(videoRecordFragment).commit();
                }
                if (videoRecordFragment != null) {
                    // Passing true puts the shared recorder fragment into video mode. The photo
                    // tab passes false.
                    videoRecordFragment.changeCameraOrPhoto(true);
                }
                break;
            case R.id.rl_take_photo:
                if (videoPictureFragment != null && videoPictureFragment.isAdded())
                    fragmentTransaction.hide(videoPictureFragment);
                if (videoRecordFragment == null) {
                    videoRecordFragment = new VideoRecordFragment();
                    fragmentTransaction.add(R.id.fl_layout, videoRecordFragment).commit();
                } else {
                    fragmentTransaction.show(videoRecordFragment).commit();
                }
                if (videoRecordFragment != null) {
                    videoRecordFragment.changeCameraOrPhoto(false);
                }
                break;
            // The recorder is hidden rather than removed, so it can be shown again later without
            // being rebuilt.
            case R.id.rl_take_pic:
                if (videoRecordFragment != null && videoRecordFragment.isAdded())
                    fragmentTransaction.hide(videoRecordFragment);
                if (videoPictureFragment == null) {
                    videoPictureFragment = new VideoPictureFragment();
                    fragmentTransaction.add(R.id.fl_layout, videoPictureFragment).commit();
                } else {
                    fragmentTransaction.show(videoPictureFragment).commit();
                }
                break;
        }
    }

    /**
     * Only publishtype and clienttype are sent. houseId is therefore not set by this launch and
     * keeps whatever static value it already has.
     */
    public static void forwardVideoRecord(Activity activity, String type,String cType) {
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        intent.putExtra("publishtype", type);
        intent.putExtra("clienttype", cType);
        activity.startActivity(intent);
    }

    //界面销毁时，清空已选照片和发布参数
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the picked photos and two of the static launch values, so the next launch starts
        // without leftover selections.
        Result.photos.clear();
        houseId=null;
        type=null;
    }
}
