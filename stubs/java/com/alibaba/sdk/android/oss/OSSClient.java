// Stand-in for the Aliyun OSS Android SDK's OSSClient (the real 2.9.5 can't reach a local endpoint under Robolectric).
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * PUTs the file through OkHttp to {@code <endpoint>/<bucket>/<objectKey>} (path style, so a plain local server can be
 * the endpoint), signed with the key pair ({@code Authorization: OSS <id>:<HMAC-SHA1>}), and reports the reply:
 * ETag and x-oss-request-id headers on 2xx, else a ServiceException from the error XML. Async callbacks run on
 * OkHttp's thread, as the SDK's do.
 */
public class OSSClient implements OSS {

    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final ClientConfiguration conf;
    private final OkHttpClient client;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this(context, endpoint, credentialProvider, new ClientConfiguration());
    }

    /**
     * The context is ignored in this stub, whereas the SDK's client uses the application context
     * for its requests.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        String e = endpoint.trim();
        this.endpoint = (e.contains("://") ? e : "http://" + e).replaceAll("/+$", "");
        this.credentialProvider = credentialProvider;
        this.conf = conf;
        client = new OkHttpClient.Builder()
                .connectTimeout(conf.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS)
                .build();
        client.dispatcher().setMaxRequests(conf.maxConcurrentRequest);
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        IOException last = null;
        for (int attempt = 0; attempt <= conf.maxErrorRetry; attempt++) {
            try (Response response = client.newCall(buildPut(request)).execute()) {
                return toResult(response);
            } catch (IOException e) {
                last = e;
            }
        }
        throw new ClientException(last.getMessage(), last);
    }

    @Override
    public void asyncPutObject(final PutObjectRequest request, final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        final Request put;
        try {
            put = buildPut(request);
        } catch (ClientException e) {
            callback.onFailure(request, e, null);
            return;
        }
        client.newCall(put).enqueue(new Callback() {
            int retries = conf.maxErrorRetry;

            @Override
            public void onFailure(Call call, IOException e) {
                if (retries-- > 0) {
                    client.newCall(put).enqueue(this);
                } else {
                    callback.onFailure(request, new ClientException(e.getMessage(), e), null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    callback.onSuccess(request, toResult(response));
                } catch (ServiceException e) {
                    callback.onFailure(request, null, e);
                } catch (IOException e) {
                    callback.onFailure(request, new ClientException(e.getMessage(), e), null);
                } finally {
                    response.close();
                }
            }
        });
    }

    private Request buildPut(final PutObjectRequest request) throws ClientException {
        final File file = new File(request.getUploadFilePath());
        if (!file.isFile()) {
            throw new ClientException("File not found: " + file, null);
        }
        String type = URLConnection.guessContentTypeFromName(request.getObjectKey());
        final MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        String resource = "/" + request.getBucketName() + "/" + request.getObjectKey();
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
                byte[] buffer = new byte[8192];
                long sent = 0;
                try (InputStream in = new FileInputStream(file)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        sink.write(buffer, 0, n);
                        sent += n;
                        if (progress != null) {
                            progress.onProgress(request, sent, file.length());
                        }
                    }
                }
            }
        };
        return new Request.Builder()
                .url(endpoint + resource)
                .header("Date", date)
                .header("Authorization", "OSS " + credentialProvider.getAccessKeyId() + ":"
                        + sign(credentialProvider.getAccessKeySecret(), "PUT\n\n" + mediaType + "\n" + date + "\n" + resource))
                .put(body)
                .build();
    }

    private static String sign(String secret, String text) throws ClientException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new ClientException(e.getMessage(), e);
        }
    }

    private static PutObjectResult toResult(Response response) throws IOException, ServiceException {
        String requestId = response.header("x-oss-request-id");
        if (response.isSuccessful()) {
            return new PutObjectResult(response.header("ETag"), requestId);
        }
        String raw = response.body() == null ? "" : response.body().string();
        String tagId = tag(raw, "RequestId");
        throw new ServiceException(response.code(), tag(raw, "Message"), tag(raw, "Code"),
                tagId == null ? requestId : tagId, tag(raw, "HostId"), raw);
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
    }
}
