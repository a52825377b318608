/*
 * Sends form POSTs and GETs through one shared OkHttp client and reports results to the caller's
 * Handler. Each request carries device and app-version headers, and doPost and doGet also send the
 * stored token and certnum. Calls are enqueued asynchronously. On a successful HTTP response the
 * body is parsed once into Data to check its code, and only when no special code matches is it
 * parsed again into the caller's class and posted with the caller's what value. Session codes go
 * to backLogin, other listed codes only toast, non-2xx statuses show a busy toast, and transport
 * failures post what = 10 from the POST methods and nothing from doGet.
 */
package com.welvaza.uclient.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.welvaza.uclient.MyApplication;
import com.welvaza.uclient.activity.OneClickLoginActivity;
import com.welvaza.uclient.bean.Data;
import com.welvaza.uclient.util.L;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.SystemUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtil {
    /**
     * Created lazily by getInstance; every request method is static and never reads this field.
     */
    public static OkHttpUtil instance;
    /**
     * One client is shared by all requests, so they share its connection pool and timeouts.
     */
    public static OkHttpClient client;
    static {
        // Connect and write may each take up to 10 seconds and reads up to 20; a timeout ends in
        // onFailure.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpUtil getInstance() {
        // Locks on the class so that concurrent first calls create only one instance; every call
        // takes the lock, even after creation.
        synchronized (OkHttpUtil.class) {
            if (instance == null) {
                instance = new OkHttpUtil();
            }
            return instance;
        }
    }

    /**
     * 带token的POST表单请求
     */
    public static <T> void doPost(final Context context, final String url, final Map<String, String> map, final Class<T> clazz, final Handler handler, final int whats) {
        // A null context returns at once with no request and no message to the handler.
        if (context == null) {
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        // Each map entry becomes one form field, so the map must not be null.
        for (String key : map.keySet()) {
            builder.add(key, map.get(key));
        }
        FormBody body = builder.build();
        // osversion joins three values with "--" (brand--model--version), and appversion is the
        // versionName from getLocalVersion.
        Request request = new Request.Builder()
                .url(url)
                .addHeader("token", SharedPreferencesUtil.getInstance().getToken())
                .addHeader("certnum", SharedPreferencesUtil.getInstance().getCerNum())
                .addHeader("uhome", "YOUR_UHOME_APP_KEY")
                .addHeader("os", "android")
                .addHeader("osversion", SystemUtil.getDeviceBrand() + "--" + SystemUtil.getSystemModel() + "--" + SystemUtil.getSystemVersion())
                .addHeader("appversion", getLocalVersion(context))
                .post(body)
                .build();
        // enqueue returns immediately, and the callbacks run on an OkHttp worker thread, which is
        // why results travel through the handler to its own thread.
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message ms = new Message();
                // The fixed code 10 marks a network failure, so a caller that passes whats = 10
                // cannot tell failure from success.
                ms.what = 10;
                handler.sendMessage(ms);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("---------------", url);
                if (response.isSuccessful()) {
                    Message msg = new Message();
                    // With a null clazz the body is never read and the message goes out with obj
                    // null, acting as a bare success signal.
                    if (clazz != null) {
                        // string() consumes the body and can be read only once, so the same text
                        // feeds both parses below.
                        String json = response.body().string();
                        L.debugLarge("---------------", json);
                        Gson gson = new Gson();
                        // This first parse reads only the common code field, to decide whether the
                        // reply is usable.
                        Data data = gson.fromJson(json, Data.class);
                        // Both session codes end the same way: stored data is cleared, login opens
                        // and the handler gets no message.
                        if (data.getCode().equals("AUTHENTICATION_FAIL")) {
                            backLogin(call);
                            return;
                        }
                        if (data.getCode().equals("ACCESS_DENIED")) {
                            backLogin(call);
                            return;
                        }
                        // An outdated app version only shows a toast, and the caller hears
                        // nothing.
                        if(data.getCode().equals("VERSION_EXPIRED")){
                            ToastUtil.show(context,ToastUtil.ERROR_TOAST,"当前APP版本过低无法使用，请升级到最新版本");
                            return;
                        }
                        // The second parse builds the caller's type, so the receiver casts msg.obj
                        // back to clazz.
                        msg.obj = gson.fromJson(json, clazz);
                    }
                    response.close();
                    msg.what = whats;
                    handler.sendMessage(msg);
                } else {
                    response.close();
                    // A non-2xx status such as 500 only toasts, so the handler sees neither a
                    // result nor the failure code 10.
                    ToastUtil.show(context, ToastUtil.ERROR_TOAST, "服务器太忙了,稍等一会马上回来");
                }
            }
        });
    }

    /**
     * Drops the push alias of the stored user id, if any, clears stored user data, then opens the
     * login screen through the application context.
     */
    private static void backLogin(Call call) {
        // The push alias is unset only when a non-empty user id is stored, using the application
        // instance because the request's context may be gone.
        if (SharedPreferencesUtil.getInstance().getUserid() != null && !"".equals(SharedPreferencesUtil.getInstance().getUserid())) {
            MiPushClient.unsetAlias(MyApplication.sInstance, SharedPreferencesUtil.getInstance().getUserid(), null);
        }
        // This must come after reading the user id above, since clearing first would lose the id
        // needed to unset the alias.
        SharedPreferencesUtil.getInstance().clear();
        ToastUtil.show(MyApplication.sInstance,ToastUtil.WARDING_TOAST,"token已失效,请重新登录");
        // Uses the application context, because this runs from a network callback with no activity
        // at hand.
        OneClickLoginActivity.forwardOneClckLoginActivity(MyApplication.sInstance.getApplicationContext());
    }

    /**
     * 绑定手机号，不带token的POST表单请求
     */
    public static <T> void doPostBdPhone(final Context context, final String url, final Map<String, String> map, final Class<T> clazz, final Handler handler, final int whats) {
        // Same flow as doPost, but with no token or certnum headers and with two more codes that
        // stop the reply.
        if (context == null) {
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : map.keySet()) {
            builder.add(key, map.get(key));
        }
        FormBody body = builder.build();
        Request request = new Request.Builder()
                .addHeader("os", "android")
                .addHeader("uhome", "YOUR_UHOME_APP_KEY")
                .addHeader("osversion", SystemUtil.getDeviceBrand() + "--" + SystemUtil.getSystemModel() + "--" + SystemUtil.getSystemVersion())
                .addHeader("appversion", getLocalVersion(context))
                .url(url).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message ms = new Message();
                ms.what = 10;
                handler.sendMessage(ms);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Message msg = new Message();
                    if (clazz != null) {
                        String json = response.body().string();
                        Log.e("---------------", json);
                        Gson gson = new Gson();
                        Data data = gson.fromJson(json, Data.class);
                        if (data.getCode().equals("AUTHENTICATION_FAIL")) {
                            backLogin(call);
                            return;
                        }
                        // Besides the session codes, PENDING_DENIED and EXCEPTION also end with a
                        // warning toast and no message.
                        if(data.getCode().equals("PENDING_DENIED")){
                            ToastUtil.show(context,ToastUtil.WARDING_TOAST,"您的资料正在审核中");
                            return;
                        }
                        if(data.getCode().equals("EXCEPTION")){
                            ToastUtil.show(context,ToastUtil.WARDING_TOAST,"系统繁忙");
                            return;
                        }
                        if (data.getCode().equals("ACCESS_DENIED")) {
                            backLogin(call);
                            return;
                        }
                        if(data.getCode().equals("VERSION_EXPIRED")){
                            ToastUtil.show(context,ToastUtil.ERROR_TOAST,"当前APP版本过低无法使用，请升级到最新版本");
                            return;
                        }
                        msg.obj = gson.fromJson(json, clazz);
                    }
                    response.close();
                    msg.what = whats;
                    handler.sendMessage(msg);
                } else {
                    response.close();
                    ToastUtil.show(context, ToastUtil.ERROR_TOAST, "服务器太忙了,稍等一会马上回来");
                }
            }
        });
    }

    /**
     * 带token的GET请求，失败时不通知handler
     */
    public static <T> void doGet(final Context context, final String url, final Class<T> clazz, final Handler handler, final int whats) {
        if (context == null) {
            return;
        }
        // Sends the same header set as doPost and has no body.
        Request request = new Request.Builder().addHeader("token", SharedPreferencesUtil.getInstance().getToken()).
                addHeader("certnum", SharedPreferencesUtil.getInstance().getCerNum())
                .addHeader("uhome", "YOUR_UHOME_APP_KEY")
                .addHeader("os", "android")
                .addHeader("osversion", SystemUtil.getDeviceBrand() + "--" + SystemUtil.getSystemModel() + "--" + SystemUtil.getSystemVersion())
                .addHeader("appversion", getLocalVersion(context))
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            // Transport failures are dropped here: no message, no toast.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Log.e("---------------", url);
                    // With no handler the body is closed unread. Unlike the POST methods there is
                    // no null-clazz case, so a clazz is always parsed when a handler is given.
                    if (handler != null) {
                        Message msg = new Message();
                        Gson gson = new Gson();
                        String json = response.body().string();
                        Log.e("---------------", json + "");
                        Data data = gson.fromJson(json, Data.class);
                        if (data.getCode().equals("AUTHENTICATION_FAIL")) {
                            backLogin(call);
                            return;
                        }
                        if(data.getCode().equals("PENDING_DENIED")){
                            ToastUtil.show(context,ToastUtil.WARDING_TOAST,"您的资料正在审核中");
                            return;
                        }
                        if(data.getCode().equals("EXCEPTION")){
                            ToastUtil.show(context,ToastUtil.WARDING_TOAST,"系统繁忙");
                            return;
                        }
                        if (data.getCode().equals("ACCESS_DENIED")) {
                            backLogin(call);
                            return;
                        }
                        if(data.getCode().equals("VERSION_EXPIRED")){
                            ToastUtil.show(context,ToastUtil.ERROR_TOAST,"当前APP版本过低无法使用，请升级到最新版本");
                            return;
                        }
                        // Reached only when none of the five codes above matched.
                        msg.obj = gson.fromJson(json, clazz);
                        msg.what = whats;
                        handler.sendMessage(msg);
                    } else {
                        response.close();
                    }
                } else {
                    response.close();
                    ToastUtil.show(context, ToastUtil.ERROR_TOAST, "服务器太忙了,稍等一会马上回来");
                }
            }
        });
    }

    /**
     * Returns the installed versionName as text, for example "1.2.0". A null context or a missing
     * package gives "", and a null versionName gives "null" through String.valueOf.
     */
    public static String getLocalVersion(Context context) {
        String versionCode = "";
        if (context == null) {
            return "";
        }
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        PackageInfo packageInfo;
        try {
            // Flag 0 asks only for basic package info, which is enough to read versionName.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
