// Stand-in for OkGo 3.x (com.lzy.okgo), not served by Maven Central: request builders sent through OkHttp.
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

/** A callback whose body is the reply text. */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
