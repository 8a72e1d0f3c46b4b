/*
 * Keeps one process-wide Context and PaymentHandler, both set by init. It also defines the
 * callbacks a payment handler uses to report a confirmation, or a success or error. Until init
 * runs, both getters return null, and each later init replaces both values.
 */
package com.brarador.vexemphim.config;

import android.content.Context;

public class ConfigHolder {

    private static Context context;

    private static PaymentHandler handler;


    public static Context getContext() {
        return context;
    }

    public static PaymentHandler getHandler() {
        return handler;
    }

    private ConfigHolder() {
    }

    public static void init( Context context, PaymentHandler handler) {
        ConfigHolder.context = context;
        ConfigHolder.handler = handler;
    }

    /**
     * Takes the single confirmation signal of startPayment, which has no error path.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    public interface ResultCallback{
        void onSuccess();
        void onError();
    }

    public interface PaymentHandler {
    boolean startPaymentWithCallback(String title
            , String message
            , String okText
            , String cancelText
            , ResultCallback callback);

        boolean startPayment(String title
                , String message
                , String okText
                , ConfirmCallback callback);

    }



}
