package com.brarador.vexemphim.common;

import android.graphics.Typeface;

import com.brarador.vexemphim.data.showtime.LocationResponse;

public class VXPConstants {

    public enum TEMPLATE {
        TEMPLATE02("TEMPLATE02"), TEMPLATE05("TEMPLATE05"), TEMPLATE06("TEMPLATE06");

        private final String value;

        TEMPLATE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum LANGUAGE {
        VI("vi"), EN("en");

        private final String value;

        LANGUAGE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum TYPE_MONEY {
        FORMAT_1("#,##0.##"), FORMAT_2("#.##0,##");

        private final String format;

        TYPE_MONEY(String format) {
            this.format = format;
        }

        public String getFormat() {
            return format;
        }
    }

    public enum FONT_STYLE {
        NORMAL(Typeface.NORMAL), BOLD(Typeface.BOLD), ITALIC(Typeface.ITALIC), BOLD_ITALIC(Typeface.BOLD_ITALIC);

        private final int value;

        FONT_STYLE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum CHANEL_EXPORT_BILL {
        EXPRESS("EXPRESS"), EMAIL("EMAIL");

        private final String value;

        CHANEL_EXPORT_BILL(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum SHOWTIME_TYPE {
        BY_CINEMA, BY_FILM
    }

    public static class LOCATION {
        // Thành phố mặc định
        public static final LocationResponse.City LOCATION_TPHCM = new LocationResponse.City("1", "Hồ Chí Minh");
    }
}
