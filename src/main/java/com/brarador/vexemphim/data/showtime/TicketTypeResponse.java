/*
 * Models the ticket types offered for an order, exposed as orderId. Each type has an area, price,
 * name and maximum as strings, plus integer counts for quantity and selected seats.
 */
package com.brarador.vexemphim.data.showtime;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TicketTypeResponse extends BaseResponse {
    @SerializedName("data")
    public TicketTypeData data;

    public static class TicketTypeData {
        @SerializedName("queryId")
        public String orderId;
        @SerializedName("ticketTypes")
        public ArrayList<TicketType> ticketTypes;
        @SerializedName("tETAG")
        public String eTag;
    }

    public static class TicketType {
        @SerializedName("ticketTypeId")
        public String id;
        @SerializedName("area_id")
        public String areaId;
        @SerializedName("area_name")
        public String areaName;
        @SerializedName("type_price")
        public String typePrice;
        @SerializedName("type_name")
        public String typeName;
        @SerializedName("type_max")
        public String typeMax;
        @SerializedName("quantity")
        public int quantity = 0;
        @SerializedName("countSeatSelected")
        public int selectedQuantity = 0;

        /**
         * The class has no no-argument constructor, so Gson bypasses this one when parsing.
         * Callers use it to build a type from just an area, counts and a price, which leaves id,
         * areaName, typeName and typeMax null.
         */
        public TicketType(String areaId, int quantity, int countSeatSelected, String typePrice) {
            this.areaId = areaId;
            this.quantity = quantity;
            this.typePrice = typePrice;
            this.selectedQuantity = countSeatSelected;
        }

    }
}
