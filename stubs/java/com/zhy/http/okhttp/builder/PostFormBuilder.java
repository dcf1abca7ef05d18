// Stand-in for the OkHttpUtils form POST builder: posts an empty form body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.FormBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    @Override
    public RequestCall build() {
        return new RequestCall(requestBuilder().post(new FormBody.Builder().build()).build());
    }
}
