/*
 * Shows a full-width share sheet at the bottom of the screen and sends the current user's store
 * page to WeChat, either to the timeline or to a single chat. onCreateDialog builds the dialog.
 * onActivityCreated then wires the clicks, hides the delete row and registers the WX API client.
 * onClick dismisses the sheet before calling share. share builds the webpage message on a
 * background thread and uses bmpToByteArray for a 100x100 PNG thumbnail, so it depends on wxAPI
 * having been set in onActivityCreated.
 */
package com.welvaza.uclient.agent.main.index.fragment;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.LinearLayout;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welvaza.uclient.R;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;

public class AgentStoreShareFragment extends DialogFragment implements View.OnClickListener {
    private Dialog mRootDialog;
    private View mRootView;
    private Context mContext;
    private LinearLayout mLlDelete;
    private IWXAPI wxAPI;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.mContext = getActivity();
        // The layout is inflated without a parent because it only becomes the dialog's content
        // view in the next steps.
        this.mRootView = LayoutInflater.from(this.mContext).inflate(R.layout.house_detail_share, null);
        this.mRootDialog = new Dialog(this.mContext, R.style.dialog2);
        this.mRootDialog.setContentView(this.mRootView);
        this.mRootDialog.setCanceledOnTouchOutside(true);
        // Full width, wrap-content height and bottom gravity pin the sheet to the bottom edge; the
        // window animation slides it in.
        Window window = this.mRootDialog.getWindow();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        return this.mRootDialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mRootView is already set here because the dialog, and with it the inflated view, is
        // created before onActivityCreated runs.
        mRootView.findViewById(R.id.ll_pyq).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_wxhy).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mLlDelete = (LinearLayout) mRootView.findViewById(R.id.ll_delete);
        // The layout also has a delete row, which this sheet keeps hidden so that it offers only
        // sharing and cancel.
        mLlDelete.setVisibility(View.GONE);
        // The client is created with signature checking on and must be registered under the same
        // app id before sendReq is called in share.
        wxAPI = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
        wxAPI.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public void onClick(View v) {
        // Both share targets close the sheet first, so the request goes out after the dialog is
        // gone.
        switch (v.getId()) {
            case R.id.ll_pyq:
                mRootDialog.dismiss();
                share(true);
                break;
            case R.id.ll_wxhy:
                mRootDialog.dismiss();
                share(false);
                break;
            case R.id.tv_cancel:
                if (null != mRootDialog) {
                    mRootDialog.dismiss();
                }
                break;
        }
    }

    /**
     * isTimelineCb true picks WXSceneTimeline and false picks WXSceneSession; any exception on the
     * worker thread is only printed.
     */
    public void share(final boolean isTimelineCb) {
        new Thread(() -> {
            try {
                WXWebpageObject webpage = new WXWebpageObject();
                // The page URL is WAPHOST, then "/agent/", the stored user id and ".html"; a user
                // id of 42 gives WAPHOST/agent/42.html.
                webpage.webpageUrl = HttpUrls.WAPHOST + "/agent/" + SharedPreferencesUtil.getInstance().getUserid() + ".html";
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = SharedPreferencesUtil.getInstance().getNickName() + "的房源店铺";
                msg.description = "精选好房等你来挑";
                Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.ic_launcher);
                // Only the 100x100 scaled copy is sent, so the decoded launcher icon is recycled
                // right after scaling.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
                thumb.recycle();
                // needRecycle true frees the scaled bitmap once its PNG bytes are taken.
                msg.thumbData = bmpToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds, as a string, tags each request with its own
                // transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                wxAPI.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /* 把图片压缩成PNG字节数组 */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // PNG is lossless, so the quality argument of 100 has no effect; when needRecycle is true
        // the caller must not touch bmp afterwards.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are copied out before close, and closing a ByteArrayOutputStream has no effect
        // on that copy.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
