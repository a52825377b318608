/*
 * Shows a bottom-sheet dialog that shares a single bitmap as an image to WeChat moments or a
 * WeChat chat. onCreateDialog builds the full-width bottom window. onActivityCreated wires the
 * three rows, reads the bitmap from the "bitmap" argument and registers the WeChat API. onClick
 * dismisses the dialog and, for a share row, calls share, which on a background thread attaches a
 * 100x100 PNG thumbnail and sends the request.
 */
package com.welvaza.uclient.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welvaza.uclient.R;

import java.io.ByteArrayOutputStream;

public class VideoSharePicFragment extends DialogFragment implements View.OnClickListener {

    private Context mContext;

    private View mRootView;

    private Dialog mRootDialog;

    /**
     * Assigned in onActivityCreated from the arguments, which overwrites any value passed to
     * setBitmap before then.
     */
    private Bitmap bitmap;

    // 微信
    private IWXAPI wxAPI;

    public static final int IMAGE_SIZE = 32 * 1024;

    /**
     * Builds a full-width, content-height window pinned to the bottom with a slide-up animation,
     * and keeps the root view for onActivityCreated.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContext = getActivity();
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_video_pic, null);
        mRootDialog = new Dialog(mContext, R.style.dialog2);
        mRootDialog.setContentView(mRootView);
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
        mRootView.findViewById(R.id.ll_pyq).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_wxhy).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // If the "bitmap" key is absent this stays null, and share's catch block swallows the
        // resulting exception.
        bitmap = (Bitmap) getArguments().getParcelable("bitmap");
        wxAPI = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        wxAPI.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Only takes effect if called after onActivityCreated, since that method reassigns the field
     * from the arguments.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_pyq:
                mRootDialog.dismiss();
                share(true);
                break;
            case R.id.ll_wxhy:
                mRootDialog.dismiss();
                share(false);
                break;
            case R.id.tv_cancel:
                if (mRootDialog != null) {
                    mRootDialog.dismiss();
                }
                break;

        }
    }

    public void share(final boolean isTimelineCb) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both the image object and the thumbnail are made from bitmap before it is
                    // recycled below.
                    WXImageObject imgObj = new WXImageObject(bitmap);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                    // Once recycled, this bitmap cannot be drawn again, so a later share on the
                    // same fragment needs a new bitmap through setBitmap.
                    bitmap.recycle();
                    msg.thumbData = bmpToByteArray(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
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
     * PNG encoding ignores the quality value. The bitmap is recycled only after compress has read
     * its pixels, when needRecycle is true.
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
