/*
 * Models a room's seat map as a list of rows, each row being a list of Seat objects, along with
 * the room name and the "queryId" value exposed as roomCode.
 */
package com.brarador.vexemphim.data.showtime;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SeatMapResponse extends BaseResponse {
    @SerializedName("data")
    public SeatMapData data;

    public static class SeatMapData {
        @SerializedName("seats")
        public ArrayList<ArrayList<Seat>> seatRows;
        @SerializedName("roomName")
        public String roomName;
        @SerializedName("queryId")
        public String roomCode;

    }

    public class Seat {
        @SerializedName("seatId")
        public String id;
        @SerializedName("code")
        public String name;
        @SerializedName("type")
        public String type;
        @SerializedName("status")
        public String status;
        @SerializedName("price")
        public String price;
        @SerializedName("arrRowIndex")
        public String rowIndex;
        @SerializedName("roomName")
        public String roomName;
        @SerializedName("area_id")
        public String areaId;
        /**
         * ticketTypeId and selected have no annotation, so Gson fills them only from keys with
         * those exact names. Otherwise they stay null and false until the caller sets them.
         */
        public String ticketTypeId;
        public boolean selected;
    }
}
