/*
 * Models a film list response in which every film attribute, including duration and ratings, is
 * kept as a raw string. Each film can pick its display name from the app's language setting.
 */
package com.brarador.vexemphim.data.showtime;

import com.google.gson.annotations.SerializedName;
import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.config.VXPDefaultConfig;

import java.util.ArrayList;

public class FilmListResponse extends BaseResponse {
    /**
     * Starts non-null, and FilmListData starts with an empty films list. A response without a
     * "data" or "film" key therefore still gives callers an empty list to iterate. An explicit
     * JSON null would still overwrite it.
     */
    @SerializedName("data")
    public FilmListData data = new FilmListData();
    public static class Film {
        @SerializedName("filmId")
        public String filmId;
        @SerializedName("filmCode")
        public String filmCode;
        @SerializedName("name")
        public String name;
        @SerializedName("nameVn")
        public String nameVn;
        @SerializedName("nameEn")
        public String nameEn;
        @SerializedName("filmUrl")
        public String filmUrl;
        @SerializedName("poster")
        public String poster;
        @SerializedName("director")
        public String director;
        @SerializedName("country")
        public String country;
        @SerializedName("category")
        public String category;
        @SerializedName("duration")
        public String duration;
        @SerializedName("language")
        public String language;
        @SerializedName("version")
        public String version;
        @SerializedName("description")
        public String description;
        @SerializedName("pgRating")
        public String pgRating;
        @SerializedName("statusId")
        public String statusId;
        @SerializedName("book_service_id")
        public String bookServiceId;
        @SerializedName("totalRating")
        public String totalRating;
        @SerializedName("avgPoint")
        public String avgPoint;
        @SerializedName("imdbPoint")
        public String imdbPoint;
        @SerializedName("publishDate")
        public String publishDate;
        @SerializedName("listActors")
        public String listActors;
        @SerializedName("filmBanner")
        public String filmBanner;

        /**
         * Reads the language from the global config on every call, so the result follows later
         * language changes. It returns nameEn only when the language exactly equals the English
         * constant, because compareTo returns 0 only for equal strings. For every other language
         * it returns name, never nameVn.
         */
        public String getLocalizedName() {
            String language = VXPDefaultConfig.getConfig().getLanguage();
            if (language.compareTo(VXPConstants.LANGUAGE.EN.getValue()) == 0) {
                return nameEn;
            }
            return name;
        }
    }

    public static class FilmListData {
        @SerializedName("film")
        public ArrayList<Film> films = new ArrayList<>();
        @SerializedName("tETAG")
        public String eTag;
    }

}
