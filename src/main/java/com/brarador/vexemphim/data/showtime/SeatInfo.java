package com.brarador.vexemphim.data.showtime;

/**
 * A seat chosen on the seat map.
 */
public class SeatInfo {
    public String id;
    public String seatName;

    public SeatInfo(String id, String seatName) {
        this.id = id;
        this.seatName = seatName;
    }
}
