package com.brarador.vexemphim.config;

public class ConfigStore {
    private static String ottToken = "";
    private static String bankSecret = "";
    private static String clientSecret = "";
    private static String clientId = "";
    private static int timeoutSeconds = 60;
    private static String apiToken = "";
    private static String bankNumber = "";
    private static String partnerKey = "";

    public static String getOttToken() {
        return ottToken;
    }

    public static void setOttToken(String ottToken1) {
        ottToken = ottToken1;
    }

    public static String getBankSecret() {
        return bankSecret;
    }

    public static void setBankSecret(String bankSecret1) {
        bankSecret = bankSecret1;
    }

    public static String getClientSecret() {
        return clientSecret;
    }

    public static void setClientSecret(String clientSecret1) {
        clientSecret = clientSecret1;
    }

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String clientId1) {
        clientId = clientId1;
    }

    public static int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public static void setTimeoutSeconds(int timeoutSeconds1) {
        timeoutSeconds = timeoutSeconds1;
    }

    public static String getApiToken() {
        return apiToken;
    }

    public static void setApiToken(String apiToken1) {
        apiToken = apiToken1;
    }

    public static String getBankNumber() {
        return bankNumber;
    }

    public static void setBankNumber(String bankNumber1) {
        bankNumber = bankNumber1;
    }

    public static String getPartnerKey() {
        return partnerKey;
    }

    public static void setPartnerKey(String partnerKey1) {
        partnerKey = partnerKey1;
    }
}
