/*
 * Bottom-sheet dialog for one house video item that shares it to WeChat and can delete it.
 * onActivityCreated reads the videoBean and tagtype arguments, wires the rows and shows the delete
 * row only when the stored user id matches the item's owner id. Sharing builds title and
 * description from the item, downloads its cover as a 100x100 thumbnail on a worker thread and
 * sends the request. Deleting asks for confirmation and posts the house id through
 * OkHttpUtil.doPost. The reply comes back to a Handler as message 1, which closes both dialogs,
 * calls the DeleteListener and posts a delete event.
 */
package com.welvaza.uclient.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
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
import com.welvaza.uclient.R;
import com.welvaza.uclient.bean.DeleteBean;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.event.AgentHouseVideoDeleteEvent;
import com.welvaza.uclient.event.VideoDeleteEvent;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频详情分享
 */
public class HouseDetailShareFragment extends DialogFragment implements View.OnClickListener {

    private Context mContext;
    private View mRootView;
    private Dialog mRootDialog;
    private IWXAPI wxAPI;
    /**
     * The item from the videoBean argument; share, delete and the Handler all read it, so it must
     * be set before any click is handled.
     */
    private VideoBean.DataBean.ListBean listBean;
    /**
     * The tagtype argument: "1" or "2" selects VideoDeleteEvent after a delete, and any other
     * value, null included, selects AgentHouseVideoDeleteEvent.
     */
    private String tagType;
    private LinearLayout mLlDelete;
    /**
     * The confirmation dialog handed back by DialogUitl, kept so the Handler can close it once the
     * server answers OK.
     */
    private Dialog mDialog;
    /**
     * Optional; while null, a successful delete triggers no callback.
     */
    private DeleteListener mDeleteListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mContext = getActivity();
        // Inflated with a null parent, so the window attributes below decide the sheet's size.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.house_detail_share, null);
        mRootDialog = new Dialog(mContext, R.style.dialog2);
        mRootDialog.setContentView(mRootView);
        mRootDialog.setCanceledOnTouchOutside(true);
        Window window = mRootDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);

        return mRootDialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Neither argument is checked; if videoBean is missing, the owner check below throws.
        listBean = (VideoBean.DataBean.ListBean) getArguments().getSerializable("videoBean");
        tagType = getArguments().getString("tagtype");

        mRootView.findViewById(R.id.ll_pyq).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_wxhy).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mLlDelete = mRootView.findViewById(R.id.ll_delete);
        mLlDelete.setOnClickListener(this);
        wxAPI = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
        wxAPI.registerApp("YOUR_WX_APP_ID");
        // 只有发布者本人可以删除
        if ("user".equals(listBean.getClient())) {
            if (listBean.getUserId().equals(SharedPreferencesUtil.getInstance().getUserid())) {
                mLlDelete.setVisibility(View.VISIBLE);
            } else {
                mLlDelete.setVisibility(View.GONE);
            }
        } else {
            if (listBean.getAgentId().equals(SharedPreferencesUtil.getInstance().getUserid())) {
                mLlDelete.setVisibility(View.VISIBLE);
            } else {
                mLlDelete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * May be set before or after showing; the listener is read only when the delete reply arrives.
     */
    public void setActionListener(DeleteListener deleteListener) {
        mDeleteListener = deleteListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_delete:
                // Items without a videoId get no confirmation and no request, even though the
                // request itself sends houseId.
                if (listBean.getVideoId() != null) {
                    DialogUitl.showSimpleDialog(mContext, "确定删除该视频?", new DialogUitl.SimpleCallback() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            // Kept rather than closed here; on a failed reply the Handler leaves
                            // this dialog untouched and shows a toast instead.
                            mDialog = dialog;
                            delete();
                        }
                    });
                }
                break;
            case R.id.ll_pyq:
                mRootDialog.dismiss();
                share(true);
                break;
            case R.id.ll_wxhy:
                mRootDialog.dismiss();
                share(false);
                break;
            case R.id.tv_cancel:
                // Dismisses only the sheet.
                if (mRootDialog != null) {
                    mRootDialog.dismiss();
                }
                break;
        }
    }


    public void share(boolean isCircle) {

        // The cover is downloaded on this thread because network I/O is not allowed on the main
        // thread.
        new Thread(() -> {
            try {
                WXVideoObject videoObj = new WXVideoObject();
                WXMediaMessage msg = new WXMediaMessage(videoObj);
                // The shared link is the item's web page, for example WAPHOST + "/house/42.html"
                // for videoId 42.
                videoObj.videoUrl = HttpUrls.WAPHOST + "/house/" + listBean.getVideoId() + ".html";
                if (listBean.getType() != null) {
                    // Timeline shares use a title only, so price and area go into it after a
                    // newline; chat shares move them into description and put the room layout in
                    // the title. For example, sale, price 120 and area 89 give the name, a
                    // newline, then "售价：120万 面积：89㎡ ".
                    if (isCircle) {
                        // Any type other than "sale" is worded as a rental, with the price per
                        // month.
                        if (listBean.getType().equals("sale")) {
                            msg.title = listBean.getHouseName() + "\n售价：" + listBean.getPrice() + "万 面积：" + listBean.getArea() + "㎡ ";
                        } else {
                            msg.title = listBean.getHouseName() + "\n租价：" + listBean.getPrice() + "元/月 面积：" + listBean.getArea() + "㎡ ";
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
                    // Without a type, no title is set and the description is left empty.
                    msg.description = "";
                }

                // A bad cover URL or a network error jumps to the catch, and nothing is sent; if
                // decodeStream returns null, createScaledBitmap throws and the share also ends
                // there.
                URL url = new URL(listBean.getCoverUrl());
                InputStream in = url.openStream();
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                // Scaled to 100x100 whatever the aspect ratio, which keeps thumbData small.
                // createScaledBitmap may return the same object when the size already matches, so
                // the source is recycled only when it is a different bitmap.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                if (thumbBmp != bitmap) {
                    bitmap.recycle();
                }
                msg.thumbData = bmpToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Tags the request with the current time in milliseconds.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                wxAPI.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Compresses bmp losslessly as PNG into a new byte array; when needRecycle is true, bmp is
     * recycled and must not be touched again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    // 设置私有handler对象
    private Handler mHandle = new HouseDetailShareFragment.MyHandle(this);

    /**
     * Static and holding only a weak reference, so a pending reply does not keep the fragment
     * alive; if the fragment has been collected, the message is dropped.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HouseDetailShareFragment fragment = (HouseDetailShareFragment) this.weakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // obj is cast to the parsed DeleteBean; a null obj is ignored without any
                    // feedback.
                    if (msg.obj != null) {
                        DeleteBean bean = (DeleteBean) msg.obj;
                        // Only a code equal to "OK" counts as success; equals is called on
                        // getCode, so the code must not be null.
                        if (bean.getCode().equals("OK")) {
                            if (fragment.mDialog != null) {
                                fragment.mDialog.dismiss();
                            }
                            if (fragment.mRootDialog != null) {
                                fragment.mRootDialog.dismiss();
                            }
                            if (fragment.mDeleteListener != null) {
                                fragment.mDeleteListener.onDeletSuccess();
                            }
                            // Types "1" and "2" post the deleted item; any other tagType posts an
                            // AgentHouseVideoDeleteEvent with no data.
                            if ("1".equals(fragment.tagType) || "2".equals(fragment.tagType)) {
                                EventBus.getDefault().post(new VideoDeleteEvent(fragment.listBean));
                            } else {
                                EventBus.getDefault().post(new AgentHouseVideoDeleteEvent());
                            }
                        } else {
                            // On failure both dialogs stay as they are and the server's message is
                            // shown as an error toast.
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, bean.getMesg());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Sends houseId with an empty deleteReason; DeleteBean.class and what 1 tell doPost how to
     * parse the reply and match the case MyHandle handles.
     */
    private void delete() {
        Map<String, String> params = new HashMap<>();
        params.put("houseId", this.listBean.getHouseId());
        params.put("deleteReason", "");
        OkHttpUtil.doPost(getActivity(), HttpUrls.DELETE_HOUSE.getUrl(), params, DeleteBean.class, mHandle, 1);
    }


    /**
     * Host callback, fired from the Handler only after the server answers OK and after both
     * dialogs are dismissed.
     */
    public interface DeleteListener {
        void onDeletSuccess();
    }

}
