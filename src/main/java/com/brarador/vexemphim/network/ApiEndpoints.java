package com.brarador.vexemphim.network;

import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.config.ConfigStore;

public class ApiEndpoints {

    public static String getEndpoint(int mid) {
        String strEndpoint = "";
        switch (mid) {
            case RequestCodes.cities:
                strEndpoint = UrlStrings.citiesEndpoint;
                break;
            case RequestCodes.cinemasOfCity:
                strEndpoint = UrlStrings.cinemasOfCityEndpoint;
                break;
            case RequestCodes.code3:
                strEndpoint = UrlStrings.endpointC;
                break;
            case RequestCodes.code4:
                strEndpoint = UrlStrings.endpointD;
                break;
            case RequestCodes.filmsOfCinema:
                strEndpoint = UrlStrings.filmsOfCinemaEndpoint;
                break;
            case RequestCodes.showtimesAtCinema:
                strEndpoint = UrlStrings.showtimesAtCinemaEndpoint;
                break;
            case RequestCodes.ticketTypes:
                strEndpoint = UrlStrings.ticketTypesEndpoint;
                break;
            case RequestCodes.seatMap:
                strEndpoint = UrlStrings.seatMapEndpoint;
                break;
            case RequestCodes.bookTicket:
                strEndpoint = UrlStrings.bookTicketEndpoint;
                break;
            case RequestCodes.nearbyCinemas:
                strEndpoint = UrlStrings.nearbyCinemasEndpoint;
                break;
            case RequestCodes.showtimesInCity:
                strEndpoint = UrlStrings.showtimesInCityEndpoint;
                break;
            case RequestCodes.films:
                strEndpoint = UrlStrings.filmsEndpoint;
                break;
            case RequestCodes.myTickets:
                strEndpoint = UrlStrings.myTicketsEndpoint;
                break;
            case RequestCodes.cancelTicket:
                strEndpoint = UrlStrings.cancelTicketEndpoint;
                break;
            case RequestCodes.exportBill:
                strEndpoint = UrlStrings.exportBillEndpoint;
                break;
            case RequestCodes.nearbyShowtimes:
                strEndpoint = UrlStrings.nearbyShowtimesEndpoint;
                break;
        }
        return strEndpoint;
    }

    public static class UrlStrings {
        public static final String citiesEndpoint = ConfigStore.getBaseUrl() + Application.decodeString("");
        public static final String cinemasOfCityEndpoint = ConfigStore.getBaseUrl() + Application.decodeString("");
        public static final String endpointC = ConfigStore.getBaseUrl() + Application.decodeString("");
        public static final String endpointD = ConfigStore.getBaseUrl() + Application.decodeString("");
        public static final String filmsOfCinemaEndpoint = ConfigStore.getBaseUrl() + Application.decodeString("");
        public static final String showtimesAtCinemaEndpoint = ConfigStore.getBaseUrl() + Application.decodeString("");
        public static final String ticketTypesEndpoint = ConfigStore.getBaseUrl() + Application.decodeString("");
        public static final String showtimesInCityEndpoint = ConfigStore.getBaseUrl() + Application.decodeString("");
        public static final String filmsEndpoint = ConfigStore.getBaseUrl() + Application.decodeString("");
        public static final String seatMapEndpoint = ConfigStore.getBaseUrl() + Application.decodeString("");
        public static final String bookTicketEndpoint = ConfigStore.getBaseUrl() + Application.decodeString("");
        public static final String nearbyCinemasEndpoint = ConfigStore.getBaseUrl() + Application.decodeString("");
        public static final String myTicketsEndpoint = ConfigStore.getBaseUrl() + Application.decodeString("");
        public static final String cancelTicketEndpoint = ConfigStore.getBaseUrl() + Application.decodeString("");
        public static final String exportBillEndpoint = ConfigStore.getBaseUrl() + Application.decodeString("");
        public static final String nearbyShowtimesEndpoint = ConfigStore.getBaseUrl() + Application.decodeString("");

    }

    public static class RequestCodes {
        public static final int cities = 1;
        public static final int cinemasOfCity = 2;
        public static final int code3 = 3;
        public static final int code4 = 4;
        public static final int filmsOfCinema = 5;
        public static final int showtimesAtCinema = 6;
        public static final int ticketTypes = 7;
        public static final int seatMap = 8;
        public static final int bookTicket = 9;
        public static final int nearbyCinemas = 10;
        public static final int showtimesInCity = 12;
        public static final int films = 13;
        public static final int myTickets = 14;
        public static final int cancelTicket = 15;
        public static final int exportBill = 16;
        public static final int nearbyShowtimes = 17;
    }

}
