/*
 * Holds the fields of OCR answers for a bank card and for one side of an ID card, filled by Gson
 * from JSON. Each @SerializedName maps a capitalised key of the answer onto a lower-case field, so
 * a key renamed in the JSON must be renamed here too, or its field stays null. Neither class has
 * setters or a constructor beyond the default, so values come only from deserialisation. Any key
 * missing from the answer leaves its getter returning null.
 */
package com.seltetra.newgeneration.beans;

import com.google.gson.annotations.SerializedName;

/**
 * What Tencent OCR answers for a bank card or an ID card.
 */
public class TxOcRBeans {
    /**
     * A bank card as Tencent OCR answers it.
     */
    public static class BankInfo {
        /**
         * Every field is a String, the card number included, so leading zeros and separators stay
         * exactly as the answer sent them.
         */
        @SerializedName("CardNo")
        private String cardNo;
        @SerializedName("BankInfo")
        private String bankInfo;
        @SerializedName("ValidDate")
        private String validDate;
        @SerializedName("CardType")
        private String cardType;
        @SerializedName("CardName")
        private String cardName;
        @SerializedName("RequestId")
        private String requestId;

        public String getCardNo() {
            return cardNo;
        }

        public String getBankInfo() {
            return bankInfo;
        }

        public String getValidDate() {
            return validDate;
        }

        public String getCardType() {
            return cardType;
        }

        public String getCardName() {
            return cardName;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    /**
     * An ID card side as Tencent OCR answers it.
     */
    public static class IdCardInfo {
        @SerializedName("Name")
        private String name;
        @SerializedName("Sex")
        private String sex;
        @SerializedName("Nation")
        private String nation;
        @SerializedName("Birth")
        private String birth;
        @SerializedName("Address")
        private String address;
        @SerializedName("IdNum")
        private String idNum;
        @SerializedName("Authority")
        private String authority;
        /**
         * ValidDate is kept as the raw string from the answer; nothing here parses it as a date.
         */
        @SerializedName("ValidDate")
        private String validDate;
        /**
         * AdvancedInfo is read as a plain string, so Gson can fill it only when the answer holds
         * it as a JSON string value.
         */
        @SerializedName("AdvancedInfo")
        private String advancedInfo;
        @SerializedName("RequestId")
        private String requestId;

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getNation() {
            return nation;
        }

        public String getBirth() {
            return birth;
        }

        public String getAddress() {
            return address;
        }

        public String getIdNum() {
            return idNum;
        }

        public String getAuthority() {
            return authority;
        }

        public String getValidDate() {
            return validDate;
        }

        public String getAdvancedInfo() {
            return advancedInfo;
        }

        public String getRequestId() {
            return requestId;
        }
    }
}
