/*
 * Builds and checks the partner configuration. VXPConfigBuilder collects settings into a
 * ConfigData, and build decrypts the encrypted configuration, parses it as JSON and copies the
 * required fields into that ConfigData and into the static ConfigStore. setConfig keeps a builder
 * in a static slot that getConfig returns. build returns null on success and an Error object on
 * failure. Fields are written one by one as they pass their checks, so a failure partway through
 * leaves the earlier values in place.
 */
package com.brarador.vexemphim.config;

import android.graphics.Typeface;
import android.util.Base64;

import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.common.MoneyFormatter;
import com.brarador.vexemphim.common.StringUtils;
import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.crypto.SymmetricCipher;
import com.brarador.vexemphim.model.ConfigData;

import org.json.JSONObject;

public class VXPDefaultConfig {
    /**
     * Null until setConfig is called. getConfig returns whatever was stored last, whether or not
     * build succeeded on it.
     */
    private static VXPConfigBuilder configBuilder = null;

    /**
     * Replaces any earlier builder and does not call build.
     */
    public static void setConfig(VXPConfigBuilder config) {
        configBuilder = config;
    }

    public static VXPConfigBuilder getConfig() {
        return configBuilder;
    }

    public static class VXPConfigBuilder {
        /**
         * One ConfigData per builder. getB, getUserInfo and getPartnerConfig all return this same
         * object, so a change made through one is seen through the others.
         */
        private ConfigData params = new ConfigData();

        public ConfigData getB() {
            return params;
        }

        public ConfigData getUserInfo() {
            return params;
        }

        public ConfigData getPartnerConfig() {
            return params;
        }

        /**
         * build needs an encrypted configuration and a phone number, and this builder has no
         * setters for them, so they have to be set on the object that getB returns.
         */
        public VXPConfigBuilder(String secretkey, String prefix) {
            this.params.setSecretKey(secretkey);
            this.params.setPrefix(prefix);
        }

        public VXPConfigBuilder setActionKeyReceiverDataBooking(String str) {
            this.params.setActionKeyReceiverDataBooking(str);
            return this;
        }

        /**
         * Only stores the flag on the ConfigData; build does not read it.
         */
        public VXPConfigBuilder setIsLive(boolean isLive) {
            this.params.setLive(isLive);
            return this;
        }

        public boolean isLive() {
            return this.params.isLive();
        }

        /**
         * A value of zero or less is ignored and the earlier theme stays, so setTheme(0) changes
         * nothing.
         */
        public VXPConfigBuilder setTheme(int theme) {
            if (theme > 0) {
                this.params.setTheme(theme);
            }
            return this;
        }

        public int getTheme() {
            return this.params.getTheme();
        }

        public VXPConfigBuilder setToken(String token) {
            // A null is stored as an empty string.
            if (token == null) {
                token = "";
            }
            this.params.setToken(token);
            return this;
        }

        public VXPConfigBuilder setBankToken(String bankToken) {
            if (bankToken == null) {
                bankToken = "";
            }
            this.params.setBankToken(bankToken);
            return this;
        }

        public String getTemplate() {
            return this.params.getTemplate();
        }

        /**
         * Stores the template's getValue() string, which is what getTemplate later returns.
         */
        public VXPConfigBuilder setTemplate(VXPConstants.TEMPLATE template) {
            this.params.setTemplate(template.getValue());
            return this;
        }

        /**
         * Registers in the static FontManager, not on this builder, so the font applies
         * process-wide. It returns void, so it cannot be chained like the setters.
         */
        public void addFont(VXPConstants.FONT_STYLE font_style, Typeface typeface) {
            FontManager.registerFont(font_style, typeface);
        }

        public String getBankName() {
            return this.params.getBankName();
        }

        public String getCustomerName() {
            return this.params.getCustomerName();
        }

        public VXPConfigBuilder setCustomerName(String str) {
            this.params.setCustomerName(str);
            return this;
        }


        /**
         * Only stored on the ConfigData; build does not read it.
         */
        public VXPConfigBuilder setReceiverBookDataBookingInActivityResult(boolean isReceive) {
            this.params.setReceiverBookDataBookingInActivityResult(isReceive);
            return this;
        }

        public String getCustomerEmail() {
            return this.params.getCustomerEmail();
        }

        public VXPConfigBuilder setCustomerEmail(String str) {
            this.params.setCustomerEmail(str);
            return this;
        }

        public String getPhone() {
            return this.params.getPhone();
        }

        public String getOttToken() {
            return this.params.getOttToken();
        }

        public String getBankToken() {
            return this.params.getBankToken();
        }

        public String getBankCode() {
            return this.params.getBankCode();
        }

        public String getLanguage() {
            return this.params.getLanguage();
        }

        public String getTAG() {
            return this.params.getTag();
        }

        /**
         * Stores language.getValue(), which getLanguage later returns.
         */
        public VXPConfigBuilder setLanguage(VXPConstants.LANGUAGE language) {
            this.params.setLanguage(language.getValue());
            return this;
        }

        /**
         * Changes MoneyFormatter's static format for the whole process, not a field of this
         * builder.
         */
        public VXPConfigBuilder setTypeMoneyFormat(VXPConstants.TYPE_MONEY format) {
            MoneyFormatter.setFormat(format);
            return this;
        }

        
        /**
         * Returns null when every required value is present and non-empty. Otherwise it returns an
         * Error wrapping an Exception with a message, instead of throwing, for each failure it
         * checks.
         */
        public Error build() {
            // The encrypted configuration and the phone are both checked before any decoding or
            // decryption.
            if (StringUtils.isNullOrEmpty(this.params.getEncryptedConfig())) {
                return new Error(new Exception(Application.decodeString("")));
            }
            if (StringUtils.isNullOrEmpty(this.params.getPhone())) {
                return new Error(new Exception(Application.decodeString("")));
            }
            String message = "";
            try {
                // The decoded value holds a 16-byte IV followed by the ciphertext
                byte[] cipher_iv_byte = Base64.decode(this.params.getEncryptedConfig(), Base64.NO_WRAP);
                // The IV length comes from SymmetricCipher.IV_SIZE. A decoded value shorter than
                // that makes arraycopy throw, and the catch below turns that into an Error.
                byte[] iv_byte = new byte[SymmetricCipher.IV_SIZE];
                System.arraycopy(cipher_iv_byte, 0, iv_byte, 0, iv_byte.length);
                // Everything after the IV is ciphertext. A 48-byte decoded value with a 16-byte IV
                // leaves 32 bytes.
                byte[] cipher_byte = new byte[(cipher_iv_byte.length - iv_byte.length)];
                System.arraycopy(cipher_iv_byte, iv_byte.length, cipher_byte, 0, cipher_byte.length);
                // Decrypts with params.getDecryptKey() and the IV taken off the front. A failure
                // in Base64 decoding, splitting or decryption goes to the catch below.
                message = SymmetricCipher.decrypt(this.params.getDecryptKey(), cipher_byte, iv_byte);
            } catch (Exception e) {
                return new Error(new Exception(Application.decodeString("") + message));
            }
            try {
                // The decrypted text must parse as a JSON object, and a parse failure goes to the
                // last catch.
                JSONObject object = new JSONObject(message);
                // Every required key follows the same steps: a missing key returns an Error, the
                // value is then stored, and a stored empty value also returns an Error.
                if (!object.has(Application.decodeString(""))) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                this.params.setMerchantCode(object.getString(Application.decodeString("")));
                if (StringUtils.isNullOrEmpty(this.params.getMerchantCode())) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                if (!object.has(Application.decodeString(""))) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                this.params.setMerchantKey(object.getString(Application.decodeString("")));
                if (StringUtils.isNullOrEmpty(this.params.getMerchantKey())) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                if (!object.has(Application.decodeString(""))) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                this.params.setBankCode(object.getString(Application.decodeString("")));
                if (StringUtils.isNullOrEmpty(this.params.getBankCode())) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                // The bank name is optional, but when its key is present the value must not be
                // empty.
                if (object.has(Application.decodeString(""))) {
                    this.params.setBankName(object.getString(Application.decodeString("")));
                    if (StringUtils.isNullOrEmpty(this.params.getBankName())) {
                        return new Error(new Exception(Application.decodeString("")));
                    }
                }
                if (!object.has(Application.decodeString(""))) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                this.params.setTerminalCode(object.getString(Application.decodeString("")));
                if (StringUtils.isNullOrEmpty(this.params.getTerminalCode())) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                if (!object.has(Application.decodeString(""))) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                // From here on, the values go to the static ConfigStore rather than to params.
                // They are shared by the whole process and stay set even if a later check fails.
                ConfigStore.setBaseUrl(object.getString(Application.decodeString("")));
                if (StringUtils.isNullOrEmpty(ConfigStore.getBaseUrl())) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                if (!object.has(Application.decodeString(""))) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                ConfigStore.setApiHost(object.getString(Application.decodeString("")));
                if (StringUtils.isNullOrEmpty(ConfigStore.getApiHost())) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                if (!object.has(Application.decodeString(""))) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                ConfigStore.setApiToken(object.getString(Application.decodeString("")));
                if (StringUtils.isNullOrEmpty(ConfigStore.getApiToken())) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                if (!object.has(Application.decodeString(""))) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                ConfigStore.setBankNumber(object.getString(Application.decodeString("")));
                if (StringUtils.isNullOrEmpty(ConfigStore.getBankNumber())) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                if (!object.has(Application.decodeString(""))) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                ConfigStore.setPartnerKey(object.getString(Application.decodeString("")));
                if (StringUtils.isNullOrEmpty(ConfigStore.getPartnerKey())) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                if (!object.has(Application.decodeString(""))) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                ConfigStore.setClientId(object.getString(Application.decodeString("")));
                if (StringUtils.isNullOrEmpty(ConfigStore.getClientId())) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                if (!object.has(Application.decodeString(""))) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                ConfigStore.setClientSecret(object.getString(Application.decodeString("")));
                if (StringUtils.isNullOrEmpty(ConfigStore.getClientSecret())) {
                    return new Error(new Exception(Application.decodeString("")));
                }
                // Extra info is optional and, unlike the other keys, is stored without a check for
                // empty.
                if (object.has(Application.decodeString(""))) {
                    this.params.setExtraInfo(object.getString(Application.decodeString("")));
                }
                // Null tells the caller the configuration is complete.
                return null;
            } catch (Exception e) {
                // Any exception during parsing or copying gives the same Error message, and the
                // Exception does not carry the original cause.
                return new Error(new Exception(Application.decodeString("")));
            }
        }
    }
}
