/*
 * Holds the status and error fields that every showtime response shares. Each subclass adds its
 * own "data" payload. Fields start as empty strings, so a missing key reads as "" rather than
 * null.
 */
package com.brarador.vexemphim.data.showtime;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("code")
    public String code = "";
    @SerializedName("errorCode")
    public String errorCode = "";
    @SerializedName("errorMessage")
    public String errorMessage = "";
    @SerializedName("mid")
    public String mid = "";
    @SerializedName("requestId")
    public String requestId = "";
    @SerializedName("status")
    public String status = "";
    @SerializedName("des")
    public String des = "";
    @SerializedName("desc")
    public String desc = "";

}
