/*
 * Stand-in for the Baidu OCR SDK, a cloud recognition service that is not here. A recognised ID card side, as a run or a test gives it.
 */
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    public Word name, gender, ethnic, birthday, address, idNumber, signDate, expiryDate, issueAuthority;
    public String riskType = "normal", imageStatus = "normal";
    public long logId;

    public Word getName() { return name; }

    public Word getGender() { return gender; }

    public Word getEthnic() { return ethnic; }

    public Word getBirthday() { return birthday; }

    public Word getAddress() { return address; }

    public Word getIdNumber() { return idNumber; }

    public Word getSignDate() { return signDate; }

    public Word getExpiryDate() { return expiryDate; }

    public Word getIssueAuthority() { return issueAuthority; }

    public String getRiskType() { return riskType; }

    public String getImageStatus() { return imageStatus; }

    public long getLogId() { return logId; }
}
