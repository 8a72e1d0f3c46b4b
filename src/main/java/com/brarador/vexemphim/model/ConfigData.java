package com.brarador.vexemphim.model;

import com.brarador.vexemphim.common.VXPConstants;

/**
 * The SDK configuration held by VXPConfigBuilder; saved and restored with Gson.
 */
public class ConfigData {
    private String secretKey;
    private String prefix;
    private String actionKeyReceiverDataBooking;
    private boolean live;
    private int theme;
    private String token;
    private String bankToken;
    private String template = ""; // no template: the default layouts
    private String language = VXPConstants.LANGUAGE.VI.getValue();
    private String bankName;
    private String customerName;
    private boolean receiverBookDataBookingInActivityResult;
    private String customerEmail;
    private String phone;
    private String tag;
    private String encryptedConfig;
    private String decryptKey;
    private String merchantCode;
    private String merchantKey;
    private String bankCode;
    private String terminalCode;
    private String extraInfo;

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setActionKeyReceiverDataBooking(String actionKeyReceiverDataBooking) {
        this.actionKeyReceiverDataBooking = actionKeyReceiverDataBooking;
    }

    public String getBankDeeplink() {
        return actionKeyReceiverDataBooking;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOttToken() {
        return token;
    }

    public String getBankToken() {
        return bankToken;
    }

    public void setBankToken(String bankToken) {
        this.bankToken = bankToken;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setReceiverBookDataBookingInActivityResult(boolean receiverBookDataBookingInActivityResult) {
        this.receiverBookDataBookingInActivityResult = receiverBookDataBookingInActivityResult;
    }

    public boolean isSdkMode() {
        return receiverBookDataBookingInActivityResult;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTag() {
        return tag;
    }

    public String getEncryptedConfig() {
        return encryptedConfig;
    }

    public void setEncryptedConfig(String encryptedConfig) {
        this.encryptedConfig = encryptedConfig;
    }

    public String getDecryptKey() {
        return decryptKey;
    }

    public void setDecryptKey(String decryptKey) {
        this.decryptKey = decryptKey;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public void setMerchantKey(String merchantKey) {
        this.merchantKey = merchantKey;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
