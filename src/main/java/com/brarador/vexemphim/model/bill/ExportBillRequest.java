/*
 * Holds the JSON body of an export-bill request: channel, phone, payment code, company name, tax
 * code and address, plus the bill method, address, phone, receiver, email and service code. Every
 * field defaults to "", so each key is serialized unless a caller sets it to null.
 */
package com.brarador.vexemphim.model.bill;

import com.google.gson.annotations.SerializedName;

public class ExportBillRequest {
    @SerializedName("chanelExportBill")
    public String chanelExportBill = "";
    @SerializedName("phone")
    public String phone = "";
    @SerializedName("paymentCode")
    public String paymentCode = "";
    @SerializedName("compName")
    public String compName = "";
    @SerializedName("compTaxCode")
    public String compTaxCode = "";
    @SerializedName("compAddress")
    public String compAddress = "";
    @SerializedName("billMethod")
    public String billMethod = "";
    @SerializedName("billAddress")
    public String billAddress = "";
    @SerializedName("billPhone")
    public String billPhone = "";
    @SerializedName("billReceiver")
    public String billReceiver = "";
    @SerializedName("billEmail")
    public String billEmail = "";
    @SerializedName("serviceCode")
    public String serviceCode = "";

}
