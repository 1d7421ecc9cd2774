/*
 * Wraps one DataBean under the field info, so every card field sits one level below the outer
 * object.
 */
package com.seltetra.newgeneration.beans;

/**
 * A bank card read by OCR, for the page.
 */
public class BankBean {
    private DataBean info;

    public void setInfo(DataBean info) {
        this.info = info;
    }

    /**
     * The recognised fields, with errorCode "1" or "0" and the message.
     */
    public static class DataBean {
        private String bankName;
        private String cardName;
        private String cardType;
        private String cardNum;
        /**
         * Stored as a string, so its format is whatever the setter receives. Nothing here parses
         * or checks it.
         */
        private String validDate;
        /**
         * Both image fields are plain strings. This class does not load, decode or check them.
         */
        private String cardNumImg;
        private String fullImg;
        private String requestId;
        /**
         * errorCode is a String, so it must be compared as the text "1" or "0", not as a number.
         */
        private String errorCode;
        private String errorMessage;

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public void setCardNum(String cardNum) {
            this.cardNum = cardNum;
        }

        public void setValidDate(String validDate) {
            this.validDate = validDate;
        }

        public void setCardNumImg(String cardNumImg) {
            this.cardNumImg = cardNumImg;
        }

        public void setFullImg(String fullImg) {
            this.fullImg = fullImg;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }
}
