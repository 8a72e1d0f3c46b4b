/*
 * Reads booking details from a response and turns them into the JSON body of a follow-up
 * export-bill request through buildRequestJson. That body takes its values from the response's own
 * code and desc and from the nested bookInfo.
 */
package com.brarador.vexemphim.data.showtime;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ExportBillResponse extends BaseResponse {
    @SerializedName("data")
    public BookInfoWrapper data;

    public static class BookInfoWrapper {
        @SerializedName("bookInfo")
        public BookInfo bookInfo;
    }

    public class BookInfo {

        @SerializedName("queryId")
        public String queryId;
        @SerializedName("invoiceNo")
        public String invoiceNo;
        @SerializedName("amount")
        public String amount;
        @SerializedName("expireDate")
        public String expireDate;
        @SerializedName("payCode")
        public String payCode;
        @SerializedName("isExportBill")
        public String isExportBill;
    }

    public class ExportBillBody {
        @SerializedName("isExportBill")
        public String isExportBill = "";
        @SerializedName("paymentCode")
        public String paymentCode = "";
        @SerializedName("code")
        public String code = "";
        @SerializedName("des")
        public String des = "";
        public String billCode = "";
        public String orderId = "";
    }

    /**
     * Copies code and desc (not des) from this response. It copies four bookInfo fields only when
     * both data and bookInfo exist; otherwise those four stay "". billCode and orderId have no
     * annotation, so Gson writes them under their field names. By default Gson leaves out a null
     * field, so a null payCode drops "paymentCode" from the output.
     */
    public String buildRequestJson() {
        ExportBillBody body = new ExportBillBody();
        body.code = this.code;
        body.des = this.desc;
        if (data != null && data.bookInfo != null) {
            body.paymentCode = data.bookInfo.payCode;
            body.isExportBill = data.bookInfo.isExportBill;
            body.billCode = data.bookInfo.invoiceNo;
            body.orderId = data.bookInfo.queryId;
        }
        Gson gson = new Gson();
        return gson.toJson(body);
    }

}
