// Stand-in for the Tencent VOD upload helper TXUGCPublish (Tencent's cloud can't be had).
package com.welvaza.uclient.record.videoupload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvaza.uclient.http.HttpUrls;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * POSTs a multipart form (signature, video file, cover file if any) to {@code HttpUrls.HOST + UPLOAD_PATH}, i.e. the
 * stand-in server, reporting the bytes sent. A reply {@code {"code":"OK","data":{"videoId","videoURL","coverURL"}}}
 * gives retCode 0 with those values, anything else retCode -1 with the reply's "mesg" or the error. Callbacks go to
 * the main looper.
 */
public class TXUGCPublish {

    public static final String UPLOAD_PATH = "/vod/upload";

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener mListener;
    private Call mCall;

    public TXUGCPublish(Context context) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        mListener = listener;
    }

    /** Returns 0 when the upload started, -1 when the video file is missing (also reported to the listener). */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        File video = param.videoPath == null ? null : new File(param.videoPath);
        if (video == null || !video.isFile()) {
            complete(TXUGCPublishTypeDef.PUBLISH_RESULT_FAILED, "video file not found: " + param.videoPath, null);
            return -1;
        }
        File cover = param.coverPath == null ? null : new File(param.coverPath);
        boolean hasCover = cover != null && cover.isFile();
        long total = video.length() + (hasCover ? cover.length() : 0);
        long[] sent = {0};
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("signature", String.valueOf(param.signature))
                .addFormDataPart("video", video.getName(), fileBody(video, "video/mp4", sent, total));
        if (hasCover) {
            form.addFormDataPart("cover", cover.getName(), fileBody(cover, "image/jpeg", sent, total));
        }
        // The Tencent VOD helper uploads to Tencent Cloud, but this stub posts the form to
        // HttpUrls.HOST plus UPLOAD_PATH and sends the signature only as a plain form field.
        mCall = CLIENT.newCall(new Request.Builder().url(HttpUrls.HOST + UPLOAD_PATH).post(form.build()).build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    complete(TXUGCPublishTypeDef.PUBLISH_RESULT_FAILED, String.valueOf(e.getMessage()), null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                response.close();
                try {
                    JSONObject reply = new JSONObject(text);
                    if ("OK".equals(reply.optString("code"))) {
                        complete(TXUGCPublishTypeDef.PUBLISH_RESULT_OK, reply.optString("mesg"), reply.getJSONObject("data"));
                    } else {
                        complete(TXUGCPublishTypeDef.PUBLISH_RESULT_FAILED, reply.optString("mesg"), null);
                    }
                } catch (JSONException e) {
                    complete(TXUGCPublishTypeDef.PUBLISH_RESULT_FAILED, "HTTP " + response.code() + ": " + text, null);
                }
            }
        });
        return 0;
    }

    public void canclePublish() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    private void complete(int retCode, String descMsg, JSONObject data) {
        final TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        result.retCode = retCode;
        result.descMsg = descMsg;
        if (data != null) {
            result.videoId = data.optString("videoId", null);
            result.videoURL = data.optString("videoURL", null);
            result.coverURL = data.optString("coverURL", null);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPublishComplete(result);
                }
            }
        });
    }

    private RequestBody fileBody(final File file, final String type, final long[] sent, final long total) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse(type);
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                byte[] buffer = new byte[8192];
                try (InputStream in = new FileInputStream(file)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        sink.write(buffer, 0, n);
                        final long uploaded = sent[0] += n;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onPublishProgress(uploaded, total);
                                }
                            }
                        });
                    }
                }
            }
        };
    }
}
