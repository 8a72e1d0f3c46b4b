/*
 * Holds connection and partner settings as static fields shared by the whole process.
 * VXPDefaultConfig.build fills them from the decrypted configuration. The strings start empty, and
 * the setters store whatever they are given, null included. build writes these fields one at a
 * time, so a failure partway through leaves the earlier ones set and the later ones as they were.
 */
package com.brarador.vexemphim.config;

public class ConfigStore {
    private static String baseUrl = "";
    private static String apiHost = "";
    private static String clientSecret = "";
    private static String clientId = "";
    /**
     * build never sets this field, so it stays 60 unless setTimeoutSeconds is called.
     */
    private static int timeoutSeconds = 60;
    private static String apiToken = "";
    private static String bankNumber = "";
    private static String partnerKey = "";

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        ConfigStore.baseUrl = baseUrl;
    }

    public static String getApiHost() {
        return apiHost;
    }

    public static void setApiHost(String apiHost) {
        ConfigStore.apiHost = apiHost;
    }

    public static String getClientSecret() {
        return clientSecret;
    }

    public static void setClientSecret(String clientSecret) {
        ConfigStore.clientSecret = clientSecret;
    }

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String clientId) {
        ConfigStore.clientId = clientId;
    }

    public static int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public static void setTimeoutSeconds(int timeoutSeconds) {
        ConfigStore.timeoutSeconds = timeoutSeconds;
    }

    public static String getApiToken() {
        return apiToken;
    }

    public static void setApiToken(String apiToken) {
        ConfigStore.apiToken = apiToken;
    }

    public static String getBankNumber() {
        return bankNumber;
    }

    public static void setBankNumber(String bankNumber) {
        ConfigStore.bankNumber = bankNumber;
    }

    public static String getPartnerKey() {
        return partnerKey;
    }

    public static void setPartnerKey(String partnerKey) {
        ConfigStore.partnerKey = partnerKey;
    }
}
