/*
 * Holds one DataBean under info, filled field by field through setters. Nothing in the class reads
 * the values back or checks them against each other.
 */
package com.seltetra.newgeneration.beans;

/**
 * The front of an ID card read by OCR, for the page.
 */
public class IdCardFrontBean {
    private DataBean info;

    public void setInfo(DataBean info) {
        this.info = info;
    }

    /**
     * The recognised fields, with errorCode "1" or "0" and the message.
     */
    public static class DataBean {
        private String name;
        private String gender;
        private String nation;
        /**
         * birth is a string, so no date format is checked or enforced.
         */
        private String birth;
        private String address;
        private String code;
        /**
         * quality and warnInfos are single strings here, while AdvancedInfo holds warnings as a
         * list of integers. A list must become one string before it is passed to setWarnInfos.
         */
        private String quality;
        private String warnInfos;
        /**
         * The three image fields are plain strings. This class does not load, decode or size-check
         * them.
         */
        private String faceImg;
        private String codeImg;
        private String fullImg;
        private String requestId;
        /**
         * errorCode is a String, so compare it as the text "1" or "0". A null value means it was
         * never set.
         */
        private String errorCode;
        private String errorMessage;

        public void setName(String name) {
            this.name = name;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setNation(String nation) {
            this.nation = nation;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public void setWarnInfos(String warnInfos) {
            this.warnInfos = warnInfos;
        }

        public void setFaceImg(String faceImg) {
            this.faceImg = faceImg;
        }

        public void setCodeImg(String codeImg) {
            this.codeImg = codeImg;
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
