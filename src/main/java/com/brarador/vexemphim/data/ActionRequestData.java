package com.brarador.vexemphim.data;

import com.brarador.vexemphim.data.showtime.SeatInfo;

import java.util.ArrayList;

/**
 * The booking summary built by the seat screen, completed with the customer and the booking result.
 */
public class ActionRequestData extends TicketInfo {
    public String filmName;
    public String sessionTime;
    public String filmDuration;
    public String cinemaName;
    public String cinemaAddress;
    public String ticketPrice;
    public ArrayList<SeatInfo> seats = new ArrayList<>();
    public String customerName;
    public String customerEmail;
    public String customerPhone;
    public String billCode;
    public String orderId;
}
