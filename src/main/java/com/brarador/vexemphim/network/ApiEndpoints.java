package com.brarador.vexemphim.network;

import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.config.ConfigStore;

public class ApiEndpoints {

    public static String getEndpoint(int mid) {
        String strEndpoint = "";
        switch (mid) {
            case RequestCodes.code1:
                strEndpoint = UrlStrings.endpointA;
                break;
            case RequestCodes.code2:
                strEndpoint = UrlStrings.endpointB;
                break;
            case RequestCodes.code3:
                strEndpoint = UrlStrings.endpointC;
                break;
            case RequestCodes.code4:
                strEndpoint = UrlStrings.endpointD;
                break;
            case RequestCodes.code5:
                strEndpoint = UrlStrings.endpointE;
                break;
            case RequestCodes.code6:
                strEndpoint = UrlStrings.endpointF;
                break;
            case RequestCodes.code7:
                strEndpoint = UrlStrings.endpointG;
                break;
            case RequestCodes.code8:
                strEndpoint = UrlStrings.endpointJ;
                break;
            case RequestCodes.code9:
                strEndpoint = UrlStrings.endpointK;
                break;
            case RequestCodes.code10:
                strEndpoint = UrlStrings.endpointL;
                break;
            case RequestCodes.code12:
                strEndpoint = UrlStrings.endpointH;
                break;
            case RequestCodes.code13:
                strEndpoint = UrlStrings.endpointI;
                break;
            case RequestCodes.code14:
                strEndpoint = UrlStrings.endpointM;
                break;
            case RequestCodes.code15:
                strEndpoint = UrlStrings.endpointN;
                break;
            case RequestCodes.code16:
                strEndpoint = UrlStrings.endpointO;
                break;
            case RequestCodes.code17:
                strEndpoint = UrlStrings.endpointP;
                break;
        }
        return strEndpoint;
    }

    public static class UrlStrings {
        public static final String endpointA = ConfigStore.getOttToken() + Application.decodeString("");
        public static final String endpointB = ConfigStore.getOttToken() + Application.decodeString("");
        public static final String endpointC = ConfigStore.getOttToken() + Application.decodeString("");
        public static final String endpointD = ConfigStore.getOttToken() + Application.decodeString("");
        public static final String endpointE = ConfigStore.getOttToken() + Application.decodeString("");
        public static final String endpointF = ConfigStore.getOttToken() + Application.decodeString("");
        public static final String endpointG = ConfigStore.getOttToken() + Application.decodeString("");
        public static final String endpointH = ConfigStore.getOttToken() + Application.decodeString("");
        public static final String endpointI = ConfigStore.getOttToken() + Application.decodeString("");
        public static final String endpointJ = ConfigStore.getOttToken() + Application.decodeString("");
        public static final String endpointK = ConfigStore.getOttToken() + Application.decodeString("");
        public static final String endpointL = ConfigStore.getOttToken() + Application.decodeString("");
        public static final String endpointM = ConfigStore.getOttToken() + Application.decodeString("");
        public static final String endpointN = ConfigStore.getOttToken() + Application.decodeString("");
        public static final String endpointO = ConfigStore.getOttToken() + Application.decodeString("");
        public static final String endpointP = ConfigStore.getOttToken() + Application.decodeString("");

    }

    public static class RequestCodes {
        public static final int code1 = 1;
        public static final int code2 = 2;
        public static final int code3 = 3;
        public static final int code4 = 4;
        public static final int code5 = 5;
        public static final int code6 = 6;
        public static final int code7 = 7;
        public static final int code8 = 8;
        public static final int code9 = 9;
        public static final int code10 = 10;
        public static final int code12 = 12;
        public static final int code13 = 13;
        public static final int code14 = 14;
        public static final int code15 = 15;
        public static final int code16 = 16;
        public static final int code17 = 17;
    }

}
