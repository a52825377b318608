/*
 * Bottom-sheet dialog that shares a web page link to WeChat, either to a single chat or to the
 * timeline. onCreateDialog builds a full-width dialog anchored to the screen bottom.
 * onActivityCreated then reads the url, content and onlyFriend arguments, so these must be set on
 * the fragment before it is shown. A click on either share row dismisses the sheet and calls
 * share, which builds the message with a fixed thumbnail on a worker thread and hands it to the
 * WeChat API.
 */
package com.welvaza.uclient.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welvaza.uclient.R;

import java.io.ByteArrayOutputStream;

/**
 * 发现网页点击分享
 */
public class FindWebShareHtmlFragment extends DialogFragment implements View.OnClickListener {

    private Context mContext;
    private View mRootView;
    private Dialog mRootDialog;
    /**
     * Created in onActivityCreated; share uses it without a check, so share must not run before
     * then.
     */
    private IWXAPI wxAPI;
    private String url;
    private String content;
    //只有朋友 不能发朋友圈
    private boolean onlyFriend;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mContext = getActivity();
        // Inflated with a null parent, so the root's XML layout params are not applied; the window
        // attributes below size the sheet instead.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_find_web_share, null);
        mRootDialog = new Dialog(mContext, R.style.dialog2);
        mRootDialog.setContentView(mRootView);
        mRootDialog.setCanceledOnTouchOutside(true);
        Window window = mRootDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.bottomToTopAnim);
        // Full width, content height and bottom gravity make the sheet span the screen and sit on
        // its bottom edge.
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

        // getArguments returns null when no arguments were set, so showing this fragment without
        // them throws here.
        url = getArguments().getString("url");
        content = getArguments().getString("content");
        // Defaults to false, so the timeline row stays visible unless the caller passes true.
        onlyFriend = getArguments().getBoolean("onlyFriend", false);

        if (onlyFriend) {
            mRootView.findViewById(R.id.ll_pyq).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.ll_pyq).setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the row is hidden; a GONE view gets no clicks, so
        // only ll_wxhy can fire then.
        mRootView.findViewById(R.id.ll_pyq).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_wxhy).setOnClickListener(this);
        // The third argument asks the SDK to check the app signature; the same app id string is
        // then registered.
        wxAPI = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
        wxAPI.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pyq:
                // Dismissed before sharing so the sheet is already gone when WeChat comes to the
                // front.
                mRootDialog.dismiss();
                share(true);
                break;
            case R.id.ll_wxhy:
                mRootDialog.dismiss();
                share(false);
                break;
        }
    }


    public void share(boolean isCircle) {
        // Taken here: the dismissed sheet may be detached by the time the thread runs.
        final Resources resources = getResources();
        // Decoding and PNG compression run on a new thread so the main thread is not blocked; any
        // exception is only printed and nothing is sent.
        new Thread(() -> {
            try {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;

                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = content;
                // Only the title carries text, taken from the content argument.
                msg.description = "";
                Bitmap thumb = BitmapFactory.decodeResource(resources, R.mipmap.icon_web_share);
                // needRecycle is true because the decoded thumbnail is used only for this message.
                msg.thumbData = bmpToByteArray(thumb, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                // true selects WXSceneTimeline, false WXSceneSession, matching ll_pyq and ll_wxhy
                // in onClick.
                req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                wxAPI.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Compresses bmp losslessly as PNG (quality 100 is ignored for PNG) into a new byte array;
     * when needRecycle is true bmp is recycled and must not be used again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are copied out before close; closing a ByteArrayOutputStream does nothing, so
        // the catch only satisfies its declared exception.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
