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

    public static void init( Context context1, PaymentHandler aHandler) {
        context = context1;
        handler = aHandler;
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

    public interface ResultCallback{
        void onSuccess();
        void onError();
    }

    public interface PaymentHandler {
    boolean startPaymentWithCallback(String bankCode
            , String cardId
            , String oid
            , String expiredBefore
            , ResultCallback callback);

        boolean startPayment(String bankCode
                , String orderId
                , String expiredBefore
                , ConfirmCallback callback);

    }



}
