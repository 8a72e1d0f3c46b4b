package com.brarador.vexemphim.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.data.showtime.BaseResponse;
import com.brarador.vexemphim.network.auth.HttpClientProvider;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends one request as soon as it is made: POSTs the JSON body to ApiEndpoints.getEndpoint(mid)
 * off the main thread and calls back on the main thread.
 * Fields stay private: anonymous subclasses use names of their enclosing classes.
 */
public abstract class ApiRequest {

    /** The signing/auth mode of a request, carried into retries. */
    public enum ApiError {
        DEFAULT, HMAC256
    }

    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    private final Activity screen;

    public ApiRequest(Activity activity, JSONObject data, int mid) {
        this(activity, data, mid, true);
    }

    public ApiRequest(Activity activity, JSONObject data, int mid, boolean showProgress) {
        screen = activity;
        loadRequest(ApiError.DEFAULT, data, mid, showProgress);
    }

    public ApiRequest(ApiError error, Activity activity, JSONObject data, int mid) {
        screen = activity;
        loadRequest(error, data, mid, true);
    }

    public abstract void onSuccessMessage(int mid, String json);

    /** (Re)sends the request. */
    public void loadRequest(final ApiError error, final JSONObject data, final int mid, final boolean showProgress) {
        if (showProgress && screen instanceof BaseActivity) {
            ((BaseActivity) screen).startProgressDialog();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder()
                            .url(ApiEndpoints.getEndpoint(mid))
                            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString()))
                            .build();
                    Response response = new HttpClientProvider().getClient().newCall(request).execute();
                    final String body = response.body().string();
                    final BaseResponse base = new Gson().fromJson(body, BaseResponse.class);
                    if (response.isSuccessful() && TextUtils.isEmpty(base.errorCode)) {
                        post(showProgress, new Runnable() {
                            @Override
                            public void run() {
                                onSuccessMessage(mid, body);
                            }
                        });
                    } else {
                        post(showProgress, new Runnable() {
                            @Override
                            public void run() {
                                onErrorMessage(mid, TextUtils.isEmpty(base.errorMessage) ? base.desc : base.errorMessage,
                                        TextUtils.isEmpty(base.errorCode) ? base.code : base.errorCode, body);
                            }
                        });
                    }
                } catch (IOException e) {
                    post(showProgress, new Runnable() {
                        @Override
                        public void run() {
                            goMenuNoNetwork(error, data, mid, showProgress);
                        }
                    });
                } catch (Exception e) {
                    // bad url or header, no client, unreadable body
                    post(showProgress, new Runnable() {
                        @Override
                        public void run() {
                            onError(mid);
                        }
                    });
                }
            }
        }).start();
    }

    /** Runs a callback on the main thread after closing the progress dialog. */
    private void post(final boolean showProgress, final Runnable callback) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (showProgress && screen instanceof BaseActivity) {
                    ((BaseActivity) screen).finishProgressDialog();
                }
                callback.run();
            }
        });
    }

    /** The server answered with an error code. */
    public void onErrorMessage(int mid, String message, String code) {
        ((BaseActivity) screen).showDialogNormal(message);
    }

    public void onErrorMessage(int mid, String message, String code, String body) {
        onErrorMessage(mid, message, code);
    }

    /** The request could not connect: offers a retry. */
    public void goMenuNoNetwork(final ApiError error, final JSONObject data, final int mid, final boolean showProgress) {
        ((BaseActivity) screen).showDialogTwoButton(screen.getString(R.string.vxp_error_internet),
                screen.getString(R.string.vxp_try_again), screen.getString(R.string.vxp_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadRequest(error, data, mid, showProgress);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRetryCancelled(mid);
                    }
                });
    }

    /** The user declined the retry that goMenuNoNetwork offered. */
    public void onRetryCancelled(int mid) {
    }

    /** Any other failure. */
    public void onError(int mid) {
        ((BaseActivity) screen).showDialogNormal(getErrorMessage(screen, mid));
    }

    public String getErrorMessage(Activity activity, int mid) {
        return activity.getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu);
    }
}
