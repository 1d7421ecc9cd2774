/*
 * Same shape as the bank bean: one DataBean under info, filled by setters and read by nothing
 * here.
 */
package com.seltetra.newgeneration.beans;

/**
 * The back of an ID card read by OCR, for the page.
 */
public class IdCardBackBean {
    private DataBean info;

    public void setInfo(DataBean info) {
        this.info = info;
    }

    /**
     * The recognised fields, with errorCode "1" or "0" and the message.
     */
    public static class DataBean {
        /**
         * valid and issue are free strings. No dates are parsed or checked.
         */
        private String valid;
        private String issue;
        /**
         * quality and warnInfos are single strings here, while AdvancedInfo holds warnings as a
         * list of integers. A list must be turned into one string before it is passed to
         * setWarnInfos.
         */
        private String quality;
        private String warnInfos;
        private String fullImg;
        private String requestId;
        /**
         * errorCode is text, so "1" and "0" must be compared as strings.
         */
        private String errorCode;
        private String errorMessage;

        public void setValid(String valid) {
            this.valid = valid;
        }

        public void setIssue(String issue) {
            this.issue = issue;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public void setWarnInfos(String warnInfos) {
            this.warnInfos = warnInfos;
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
