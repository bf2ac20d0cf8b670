/*
 * Turns Retrofit's callback for calls that return a Result envelope into three hooks for
 * subclasses: onSuccess with the unwrapped data, onError with a code and message, and onComplete.
 * Every path calls exactly one of the first two and then onComplete.
 */
package com.selritra.app.net;

import android.content.Context;

import com.selritra.app.AccountManager;
import com.selritra.app.bean.Result;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public abstract class ApiCallBack<Data> implements Callback<Result<Data>> {
    private static final String unknownError = "出现未知网络异常！";
    private static final int unknownErrorCode = 90001;
    /**
     * Held weakly so that a pending call does not keep the context reachable.
     */
    private WeakReference<Context> weakReference;

    public ApiCallBack(Context context) {
        weakReference = new WeakReference<>(context);
    }

    public ApiCallBack() {
        weakReference = new WeakReference<>(null);
    }

    @Override
    public void onFailure(Call<Result<Data>> call, Throwable t) {
        // Connect, HTTP and unknown-host failures each get their own code but share one message;
        // any other throwable reports 90001 with its own message, or with the fallback text if
        // that message is null.
        if (t instanceof ConnectException) {
            onError(90002, "没有连接到网络 心里空空的");
        }else if (t instanceof HttpException) {
            onError(90003, "没有连接到网络 心里空空的");
        }else if (t instanceof UnknownHostException){
            onError(90004, "没有连接到网络 心里空空的");
        } else {
            if (t.getMessage() != null) {
                onError(unknownErrorCode, t.getMessage());
            } else {
                onError(unknownErrorCode, unknownError);
            }
        }

        onComplete();
    }

    @Override
    public void onResponse(Call<Result<Data>> call, Response<Result<Data>> response) {
        // Once the HTTP call has succeeded with a body, the envelope's status decides the outcome,
        // so HTTP 200 carrying status 400 goes to onError(400, msg).
        if (response.isSuccessful() && response.body() != null) {
            Result<Data> result = response.body();
            switch (result.getStatus()) {
                case 200:
                    onSuccess(result.getData());
                    break;
                case 400:
                    onError(400, result.getMsg());
                    break;
                case 401:
                    // onError runs before the logout and gets an empty message.
                    onError(401, "");
                    AccountManager.getInstance().loginOut();
                    break;
                default:
                    onError(result.getStatus(), result.getMsg());
                    break;
            }
        } else {
            try {
                if (response.errorBody() != null) {
                    // The error body's status field takes precedence over the HTTP code, and a
                    // missing msg becomes an empty string, so HTTP 500 with msg busy gives
                    // onError(500, busy); a body that is not JSON ends up in the catch below.
                    JSONObject jsonObject = new JSONObject(response.errorBody().string());

                    onError(jsonObject.optInt("status", response.code()), jsonObject.optString("msg"));
                } else {
                    onError(response.code(), unknownError);
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                onError(response.code(), unknownError);
            }
        }
        onComplete();
    }

    protected abstract void onComplete();

    protected abstract void onError(int code, String errorMsg);

    protected abstract void onSuccess(Data data);
}
