// Stand-in for the ShanYan (chuanglan) liveness SDK's CLLCSDKManager (camera and face models can't run here).
package com.chuanglan.cllc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.chuanglan.cllc.listener.InitStateListener;
import com.chuanglan.cllc.listener.LivenessListener;
import com.chuanglan.cllc.modle.CLLCImageResult;
import com.chuanglan.cllc.modle.CLLCParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The camera sees a live face that does each asked motion. init answers 1000 when app id and key are given. Then
 * setLivenessListener reports each motion of the parameter's list, the last step (type 4) with one face picture, and
 * startVerify; it POSTs the form name, cardNo and image (base64 JPEG) to the verify URL it was given and reports
 * verifyResult(1000, reply body) for a 2xx reply, else verifyResult(HTTP status or -1, message). Callbacks are posted to
 * the main looper.
 */
public class CLLCSDKManager {

    private static final CLLCSDKManager INSTANCE = new CLLCSDKManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient mClient = new OkHttpClient();
    private boolean mInitialized;
    private CLLCParameter mParameter = new CLLCParameter();
    private LivenessListener mListener;
    private Call mVerifyCall;

    public static CLLCSDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, final InitStateListener listener) {
        mInitialized = appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
        mHandler.post(() -> listener.getInitStatus(mInitialized ? 1000 : 1005,
                mInitialized ? "init success" : "app id or key missing"));
    }

    public void setCLLCParameter(CLLCParameter parameter) {
        mParameter = parameter;
    }

    public void setLivenessListener(LivenessListener listener, final String verifyUrl) {
        mListener = listener;
        if (!mInitialized) {
            post(() -> mListener.onLivenessDetect(-1000, 1005, null));
            return;
        }
        final int[] motions = mParameter.getMotionList();
        for (int i = 0; i < motions.length; i++) {
            final int step = i;
            post(() -> mListener.onLivenessDetect(motions[step], step, null));
        }
        post(() -> {
            Bitmap face = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
            face.eraseColor(0xFFD7B49E);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            face.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
            CLLCImageResult picture = new CLLCImageResult(jpeg.toByteArray());
            mListener.onLivenessDetect(4, motions.length, new CLLCImageResult[]{picture});
            mListener.startVerify();
            verify(verifyUrl, picture);
        });
    }

    public void remove() {
        mHandler.removeCallbacksAndMessages(null);
        if (mVerifyCall != null) {
            mVerifyCall.cancel();
        }
        mListener = null;
        mInitialized = false;
    }

    private void verify(String url, CLLCImageResult picture) {
        if (HttpUrl.parse(url) == null) {
            post(() -> mListener.verifyResult(-1, "Network error"));
            return;
        }
        FormBody body = new FormBody.Builder()
                .add("name", String.valueOf(mParameter.getName()))
                .add("cardNo", String.valueOf(mParameter.getCardNo()))
                .add("image", Base64.encodeToString(picture.image, Base64.NO_WRAP))
                .build();
        mVerifyCall = mClient.newCall(new Request.Builder().url(url).post(body).build());
        mVerifyCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> mListener.verifyResult(-1, "Network error"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.isSuccessful() ? 1000 : response.code();
                final String text = response.body() == null ? "" : response.body().string();
                response.close();
                post(() -> mListener.verifyResult(code, text));
            }
        });
    }

    /** Runs the callback on the main looper unless remove() came first. */
    private void post(final Runnable callback) {
        mHandler.post(() -> {
            if (mListener != null) {
                callback.run();
            }
        });
    }
}
