package com.brarador.vexemphim.common;

import android.util.Patterns;

import java.text.Normalizer;

public class StringUtils {

    public static boolean isEmpty(String val) {
        return AndroidUtils.isEmpty(val);
    }

    public static boolean isNullOrEmpty(String val) {
        return isEmpty(val);
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Bỏ dấu tiếng Việt để tìm kiếm không phân biệt dấu
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        String s = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return s.replace('đ', 'd').replace('Đ', 'D');
    }
}
