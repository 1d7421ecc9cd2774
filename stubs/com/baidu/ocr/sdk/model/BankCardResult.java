/*
 * Stand-in for the Baidu OCR SDK, a cloud recognition service that is not here. A recognised bank card, as a run or a test gives it: type "1" debit, "2" credit, "0" unknown.
 */
package com.baidu.ocr.sdk.model;

public class BankCardResult {
    public String bankName, bankCardType, bankCardNumber, jsonRes;
    public long logId;

    public String getBankName() { return bankName; }

    public String getBankCardType() { return bankCardType; }

    public String getBankCardNumber() { return bankCardNumber; }

    public String getJsonRes() { return jsonRes; }

    public long getLogId() { return logId; }
}
