package com.brarador.vexemphim.data;

/**
 * The booking request data (seat hold); Gson fills it from the booking JSON.
 */
public class TicketInfo {
    public String accountId;
    public String ticketId;
    public String showtimeId;
    public String seatCode;
    public String paymentCode;
}
