/*
 * Base OkGo callback for requests whose body is parsed into a JsonBean, with an optional loading
 * dialog around the request. OkGo calls onStart(Request), which forwards to onStart(); that
 * creates the dialog once and shows it, and onFinish or onError dismisses it. The dialog appears
 * only when a subclass returns true from showLoadingDialog and a non-null Dialog from
 * createLoadingDialog. Successful bodies go to valueJson for subclasses to read.
 */
package com.welvaza.uclient.http;

import android.app.Dialog;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.welvaza.uclient.bean.JsonBean;

public abstract class HttpCallback extends AbsCallback<JsonBean> {

    /**
     * Created lazily on the first onStart and reused by later starts of the same callback
     * instance; stays null while createLoadingDialog returns null.
     */
    private Dialog mLoadingDialog;

    @Override
    public void onSuccess(Response<JsonBean> response) {

        JsonBean body = response.body();
        valueJson(body);
    }

    /***********************************************************************************************
     * 如果有添加result，则重写以下方法即可(作为此方法)
     ***********************************************************************************************/
    public void valueJson(JsonBean body) {
        if (body != null) {
            // A ret of 1 marks a response that carries data; null bodies and other ret values lead
            // to no action here.
            if (1 == body.getRet()) {//有数据返回
                body.getData();
            }
        }

    }

    @Override
    public void onError(Response<JsonBean> response) {
        response.getException();
        // Dismissed here as well as in onFinish, and dismissing an already closed Dialog has no
        // effect.
        if (showLoadingDialog()) { //如果有Loading
            if (mLoadingDialog != null) mLoadingDialog.dismiss();
        }
        // Forwards to the no-argument hook, so subclasses can react without handling the Response.
        onError();
    }

    @Override
    public void onStart(Request<JsonBean, ? extends Request> request) {
        onStart();
    }


    /*************************************************************************************************
     * 对外Callback
     *************************************************************************************************/
    public void onStart() {
        if (showLoadingDialog()) { //如果有Loading
            if (mLoadingDialog == null)
                mLoadingDialog = createLoadingDialog();
            if (mLoadingDialog != null) mLoadingDialog.show();
        }

    }

    @Override
    public void onFinish() {
        if (showLoadingDialog()) {
            if (mLoadingDialog != null) mLoadingDialog.dismiss();
        }
    }

    /**
     * 返回当前页面的loading对话框，如果不需要loading，则返回null
     *
     * @return loading对话框
     */
    public Dialog createLoadingDialog() {
        return null;
    }

    /**
     * 是否显示loading (默认不显示)
     *
     * @return 是否显示loading
     */
    public boolean showLoadingDialog() {
        return false;
    }

    /*************************************************************************************************
     * 对外回调方法
     *************************************************************************************************/
    public void onError() {
    }

    /**
     * 回调方法
     *
     * @param code   返回码
     * @param result 返回结果
     * @param data   返回数据
     */
    public abstract void onSuccess(int code, String result, String[] data);


}
