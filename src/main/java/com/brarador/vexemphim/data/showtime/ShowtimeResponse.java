/*
 * Models showtimes for one location as groups of cinemas, with each cinema holding its sessions
 * from "lstSession". groupSessionsByVersion then sorts that list into five per-version lists. It
 * does this by comparing each session's sessionVersionId with values obtained from
 * Application.skCExn. In this code the five lists start empty and only that method fills them.
 */
package com.brarador.vexemphim.data.showtime;

import com.google.gson.annotations.SerializedName;
import com.brarador.vexemphim.Application;

import java.util.ArrayList;

public class ShowtimeResponse extends BaseResponse {
    @SerializedName("data")
    public ShowtimeData data;

    public static class ShowtimeData {
        @SerializedName("data")
        public ArrayList<ShowtimeGroup> groups;
        @SerializedName("locationId")
        public String locationId;
        @SerializedName("locationName")
        public String locationName;
        @SerializedName("tETAG")
        public String eTag;
    }

    public static class ShowtimeGroup {
        @SerializedName("name")
        public String name;
        @SerializedName("logo")
        public String logo;
        @SerializedName("lstCinema")
        public ArrayList<ShowtimeCinema> cinemas;
        public boolean selected;

        public static class ShowtimeCinema {
            @SerializedName("name")
            public String name;
            @SerializedName("logo")
            public String logo;
            @SerializedName("address")
            public String address;
            @SerializedName("lstSession")
            public ArrayList<Showtime> sessions;

            /**
             * The version lists hold references to the same Showtime objects that stay in
             * sessions. A session lands in at most one version list, and a version that matches no
             * branch leaves the session in sessions only.
             */
            public ArrayList<Showtime> imaxSessions = new ArrayList<Showtime>();

            public ArrayList<Showtime> sessions2D = new ArrayList<Showtime>();

            public ArrayList<Showtime> sessions3D = new ArrayList<Showtime>();

            public ArrayList<Showtime> sessions4D = new ArrayList<Showtime>();

            public ArrayList<Showtime> sessions4DX = new ArrayList<Showtime>();

            /**
             * Makes the grouping run once; a second pass would append every session again and
             * double each list. The flag is never reset, so sessions added after the first call
             * are not grouped.
             */
            private boolean grouped = false;

            // Splits the sessions into one list per session version, only once
            public void groupSessionsByVersion() {
                // sessions must be non-null when this runs, and so must each session's
                // sessionVersionId, because the loop calls compareTo on it.
                if (!grouped) {
                    for (Showtime session : this.sessions) {
                        // The else-if chain stops at the first match, so earlier branches take
                        // priority. A compareTo result of 0 means the two strings are equal.
                        if (session.sessionVersionId.compareTo(Application.skCExn("")) == 0) {
                            imaxSessions.add(session);
                        } else if (session.sessionVersionId.compareTo(Application.skCExn("")) == 0) {
                            sessions2D.add(session);
                        } else if (session.sessionVersionId.compareTo(Application.skCExn("")) == 0) {
                            sessions3D.add(session);
                        } else if (session.sessionVersionId.compareTo(Application.skCExn("")) == 0) {
                            sessions4D.add(session);
                        } else if (session.sessionVersionId.compareTo(Application.skCExn("")) == 0) {
                            sessions4DX.add(session);
                        }
                    }
                    grouped = true;
                }
            }

            public static class Showtime {
                @SerializedName("room_name")
                public String roomName;
                @SerializedName("ss_id")
                public String ssId;
                @SerializedName("session_time")
                public String sessionTime;
                @SerializedName("session_version_id")
                public String sessionVersionId;
                @SerializedName("cinema_group_name")
                public String cinemaGroupName;
                @SerializedName("book_service_id")
                public String bookServiceId;
                @SerializedName("cinema_name")
                public String cinemaName;
                @SerializedName("cinema_address")
                public String cinemaAddress;
                @SerializedName("location_id")
                public String locationId;
                @SerializedName("cinema_logo")
                public String cinemaLogo;
                @SerializedName("logo_url")
                public String logoUrl;
            }
        }
    }
}
