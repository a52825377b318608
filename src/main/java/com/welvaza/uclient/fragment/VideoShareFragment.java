/*
 * Shows a bottom-sheet dialog of actions for one video listing passed in the arguments under
 * "videoBean": open a chat about it, share it to WeChat moments or a WeChat chat, report it, or
 * download it to local storage. onCreateDialog builds and styles the window and keeps the inflated
 * root view, which onActivityCreated then reads to wire click handlers and hide the report and
 * save rows based on the "owner" argument and the stored user id. onClick dispatches each row.
 * Saving runs through save, then the permission callback, then download. Sharing runs on a
 * background thread that fetches the cover image for a thumbnail and then sends the request
 * through the WeChat API object registered in onActivityCreated.
 */
package com.welvaza.uclient.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.AppConfig;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.ConversionActivity;
import com.welvaza.uclient.activity.ReportActivity;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.record.util.DownloadUtil;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * The arguments Bundle must be set before the dialog is shown, because onActivityCreated reads it
 * directly to get the listing and the owner flag.
 */
public class VideoShareFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set from getActivity in onCreateDialog and used afterwards by the chat, download and toast
     * code.
     */
    private Context mContext;

    /**
     * Kept so that onActivityCreated, which runs after onCreateDialog, can look up the action rows
     * in it.
     */
    private View mRootView;

    private Dialog mRootDialog;

    private LinearLayout mLlJubao;

    private LinearLayout mLlBcbd;

    /**
     * Null until onActivityCreated; every click handler and the share thread read their data from
     * it.
     */
    private VideoBean.DataBean.ListBean listBean;

    private ActionListener mActionListener;

    // 微信
    private IWXAPI wxAPI;

    public static final int IMAGE_SIZE = 32 * 1024;

    /**
     * Builds a plain Dialog rather than relying on the default, so the window can be set to full
     * width, wrapped to content height, pinned to the bottom and given a slide-up animation.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContext = getActivity();
        // Inflated with no parent because the dialog supplies its own content frame through
        // setContentView.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_video_share, null);
        mRootDialog = new Dialog(mContext, R.style.dialog2);
        mRootDialog.setContentView(mRootView);
        // Tapping outside the sheet dismisses it, the same as the cancel row does.
        mRootDialog.setCanceledOnTouchOutside(true);
        Window window = mRootDialog.getWindow();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);
        return mRootDialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The caller must store a ListBean under "videoBean"; any other type fails this cast.
        listBean = (VideoBean.DataBean.ListBean) getArguments().getSerializable("videoBean");
       mRootView.findViewById(R.id.ll_sx).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_pyq).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_wxhy).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_bcbd).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_jb).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_cancel).setOnClickListener(this);

        // The API object is created and then registered with the same app id, and share later
        // sends every request through it.
        wxAPI = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        wxAPI.registerApp("YOUR_WECHAT_APP_ID");

        mLlJubao = (LinearLayout) mRootView.findViewById(R.id.ll_jb);
        mLlBcbd = (LinearLayout) mRootView.findViewById(R.id.ll_bcbd);
        // Owner "1" hides both the report and save rows. Any other non-null owner hides only the
        // report row, and only when the listing's user id equals the stored user id. Without an
        // owner, the same user id check applies, and a null user id leaves report visible.
        // Example: owner "0" and a matching user id hide report but keep save visible.
        if(getArguments().getString("owner")!=null ){
            if(getArguments().getString("owner").equals("1")){
                mLlBcbd.setVisibility(View.GONE);
                mLlJubao.setVisibility(View.GONE);
            }else {
                     if(listBean.getUserId() != null && listBean.getUserId().equals(SharedPreferencesUtil.getInstance().getUserid())){
                    mLlJubao.setVisibility(View.GONE);
                }else {
                    mLlJubao.setVisibility(View.VISIBLE);
                }
            }
        }else {
            if(listBean.getUserId()!=null ){
                if(listBean.getUserId().equals(SharedPreferencesUtil.getInstance().getUserid())){
                    mLlJubao.setVisibility(View.GONE);
                }else {
                    mLlJubao.setVisibility(View.VISIBLE);
                }
            }else {
                mLlJubao.setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_sx:
                mRootDialog.dismiss();
                // Collects everything ConversionActivity needs to open a chat about this listing.
                ChatInfo chatInfo=new ChatInfo();
                // Falls back to the poster's nickname when the listing has no agent name.
                if(listBean.getAgentName()==null){
                    chatInfo.setChatName(listBean.getNickname());
                }else {
                    chatInfo.setChatName(listBean.getAgentName());
                }
                chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
                chatInfo.setAgentId(listBean.getAgentId());
                chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
                // House details are filled in only for media type "video"; calling equals on the
                // constant keeps a null media type from throwing. Other listings get only the chat
                // name, WeChat number and agent id.
                if ("video".equals(listBean.getMediaType())) {//视频
                    chatInfo.setVideoId(listBean.getVideoId());
                    chatInfo.setCate(listBean.getCate());
                    chatInfo.setMediaType(listBean.getMediaType());
                    // For video listings cate is dereferenced, so it must be non-null. A value
                    // other than the five handled here sets only the cover, house name and video
                    // URL below.
                    if (listBean.getCate().equals("old")) {//二手房
                        chatInfo.setArea(listBean.getArea());
                        chatInfo.setPrice(listBean.getPrice());
                        chatInfo.setRoom(listBean.getRoom());
                        chatInfo.setRoomHalls(listBean.getRoomHalls());
                        chatInfo.setRoomBath(listBean.getRoomBath());
                    } else if (listBean.getCate().equals("new")) {//新房
                        chatInfo.setPrice(listBean.getPrice());
                        chatInfo.setArea(listBean.getArea());
                    } else if (listBean.getCate().equals("part")) {//合租
                        chatInfo.setArea(listBean.getArea());
                        chatInfo.setPrice(listBean.getPrice());
                        chatInfo.setBedroom(listBean.getBedroom());
                    } else  if (listBean.getCate().equals("whole")){//整租
                        chatInfo.setArea(listBean.getArea());
                        chatInfo.setPrice(listBean.getPrice());
                        chatInfo.setRoom(listBean.getRoom());
                        chatInfo.setRoomHalls(listBean.getRoomHalls());
                        chatInfo.setRoomBath(listBean.getRoomBath());
                    }else  if (listBean.getCate().equals("office")){//写字楼
                        chatInfo.setArea(listBean.getArea());
                        chatInfo.setPrice(listBean.getPrice());
                    }
                    chatInfo.setCoverUrl(listBean.getCoverUrl());
                    chatInfo.setHouseName(listBean.getHouseName());
                    chatInfo.setVideoUrl(listBean.getVideoTranscodeUrl());
                }

                // The ChatInfo is nested in a Bundle stored under "bundle", so the receiving
                // activity must unpack it through that key.
                Intent intent = new Intent(mContext, ConversionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("chatInfo", chatInfo);
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
                break;
            // The dialog closes before share starts; the share thread uses only listBean and
            // wxAPI, not the dialog.
            case R.id.ll_pyq:
                mRootDialog.dismiss();
                share(true);
                break;
            case R.id.ll_wxhy:
                mRootDialog.dismiss();
                share(false);
                break;
            case R.id.ll_jb:
                // Passes the video id, video type and a fixed page title to the report screen.
                Intent i = new Intent(getActivity(), ReportActivity.class);
                i.putExtra("videoId", listBean.getVideoId());
                i.putExtra("videotype",listBean.getVideoType());
                i.putExtra("title", "举报原因");
                startActivity(i);
                mRootDialog.dismiss();
                break;
            case R.id.ll_bcbd:
                // Saving is offered only when the listing has a video id; otherwise the tap does
                // nothing and the dialog stays open.
                if (listBean.getVideoId() != null) {
                    save();
                    mRootDialog.dismiss();
                }
                break;
            case R.id.tv_cancel:
                if (mRootDialog != null) {
                    mRootDialog.dismiss();
                }
                break;

        }
    }

    public void setActionListener(ActionListener listener) {
        this.mActionListener = listener;
    }

    public interface ActionListener {

        void onShareSuccess();

    }

    //保存视频到本地，需要存储权限
    private void save() {
        // From API 23 storage access is granted at runtime. Both read and write must already be
        // granted to download at once; otherwise both are requested with code 100. Below API 23,
        // the download starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String readPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
            String writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (ContextCompat.checkSelfPermission(getActivity(), readPermission) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), writePermission) == PackageManager.PERMISSION_GRANTED) {
                download();
            } else {
                // Uses the fragment's requestPermissions so the answer comes back to this
                // fragment's onRequestPermissionsResult.
                requestPermissions(new String[]{readPermission, writePermission}, 100);
            }
        } else {
            download();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100) {
            // Only grantResults[0], the read permission in the order save requests them, decides.
            // An empty array, as when the prompt is cancelled, goes to the warning toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限获取成功
                download();
            } else {
                ToastUtil.show(getActivity(), ToastUtil.WARDING_TOAST, getString(R.string.storage_permission_refused));
            }

        }

    }

    /**
     * Returns silently when the listing has no transcoded URL. The house name is passed as the
     * file title, and the loading dialog stays up until the success or error callback.
     */
    private void download() {
        String videoUrl = listBean.getVideoTranscodeUrl();
        if (videoUrl == null) {
            return;
        }
        String title = listBean.getHouseName();
        final Dialog dialog = DialogUitl.loadingDialog(mContext, "下载中");
        dialog.show();
        // 换成另一种转码规格的视频地址再下载
        new DownloadUtil().download("tag", AppConfig.VIDEO_PATH, title, videoUrl.replace("v.f37884.mp4", "v.f30.mp4"), new DownloadUtil.Callback() {
            @Override
            public void onSuccess(File file) {
                ToastUtil.show(mContext, ToastUtil.SUCCESS_TOAST, "下载成功");
                // Records the saved file's absolute path through DownloadUtil once the file
                // exists.
                DownloadUtil.saveVideoInfo(mContext, file.getAbsolutePath());
                dialog.dismiss();
            }

            @Override
            public void onProgress(int progress) {
                // Progress is only logged; the loading dialog shows no percentage.
                Log.e("WeChat", String.valueOf(progress));
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(mContext, ToastUtil.ERROR_TOAST, "下载失败");
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs on a new thread because it opens a network stream for the cover. Any exception is
     * caught and printed, so a failure sends nothing and shows nothing to the user.
     */
    public void share(final boolean isTimelineCb) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WXVideoObject video = new WXVideoObject();
                    WXMediaMessage msg = new WXMediaMessage(video);
                    // getVideoType must be non-null here. Both branches link to the same page, for
                    // example video id 42 gives WAPHOST + "/house/video-42.html".
                    if (listBean.getVideoType().equals("agentvideo")) {
                        video.videoUrl = HttpUrls.WAPHOST + "/house/video-" + listBean.getVideoId() + ".html";
                        msg.title = "全民优家:" + listBean.getNickname();
                        msg.description = "全民优家";
                    } else {
                        video.videoUrl = HttpUrls.WAPHOST + "/house/video-" + listBean.getVideoId() + ".html";
                        // For the timeline scene everything goes into the title. For a chat, the
                        // title holds the name and layout and the description holds price and
                        // area. Type "sale" prices in 万, any other type in 元/月. Example: room 3,
                        // halls 2, bath 1 gives "name 3室2厅1卫 ". A null type leaves the title unset
                        // and the description empty.
                        if (listBean.getType() != null) {
                            if (isTimelineCb) {
                                if (listBean.getType().equals("sale")) {
                                    msg.title = listBean.getHouseName() + " " + listBean.getRoom() + "室" + listBean.getRoomHalls() + "厅" + listBean.getRoomBath() + "卫 " +
                                            "售价：" + listBean.getPrice() + "万\n面积：" + listBean.getArea() + "㎡ ";
                                } else {
                                    msg.title = listBean.getHouseName() + " " + listBean.getRoom() + "室" + listBean.getRoomHalls() + "厅" + listBean.getRoomBath() + "卫 " +
                                            "租价：" + listBean.getPrice() + "元/月\n面积：" + listBean.getArea() + "㎡ ";
                                }
                            } else {

                                if (listBean.getType().equals("sale")) {
                                    msg.description = "售价：" + listBean.getPrice() + "万\n面积：" + listBean.getArea() + "㎡ ";
                                    msg.title = listBean.getHouseName() + " " + listBean.getRoom() + "室" + listBean.getRoomHalls() + "厅" + listBean.getRoomBath() + "卫 ";
                                } else {
                                    msg.description = "租价：" + listBean.getPrice() + "元/月\n面积：" + listBean.getArea() + "㎡ ";
                                    msg.title = listBean.getHouseName() + " " + listBean.getRoom() + "室" + listBean.getRoomHalls() + "厅" + listBean.getRoomBath() + "卫 ";
                                }
                            }
                        } else {
                            msg.description = "";
                        }
                    }
                    // The cover is fetched on this worker thread, and the finally block closes the
                    // stream even if decoding throws.
                    URL myFileUrl = new URL(listBean.getCoverUrl());
                    InputStream coverStream = myFileUrl.openStream();
                    Bitmap bitmap;
                    try {
                        // decodeStream returns null for data it cannot decode; createScaledBitmap
                        // then throws, and the outer catch swallows the error.
                        bitmap = BitmapFactory.decodeStream(coverStream);
                    } finally {
                        coverStream.close();
                    }

                    // Squashes the cover to 100x100 regardless of aspect ratio. The source is
                    // recycled only when a distinct bitmap came back, since createScaledBitmap can
                    // return the same object.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                    if (thumbBmp != bitmap) {
                        bitmap.recycle();
                    }
                    // bmpToByteArray recycles the thumbnail once it has been encoded.
                    msg.thumbData = bmpToByteArray(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the request's transaction
                    // identifier.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    wxAPI.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Encodes as PNG, so the quality value of 100 has no effect. Recycling happens only after
     * compress has read the pixels, and the caller must not use the bitmap afterwards when
     * needRecycle is true.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
