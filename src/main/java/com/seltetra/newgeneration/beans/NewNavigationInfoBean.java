/*
 * Read-only tree: two lists of ButtonBean, each button with an optional InfoBean. There are no
 * setters, so everything stays null unless filled by reflection. A side the page leaves out gives
 * a null list, not an empty one.
 */
package com.seltetra.newgeneration.beans;

import java.util.List;

/**
 * The header buttons a page asks for (pushViewController): left and right, each with its text or
 * image, the action url, the prompt of its dialog or toast, and what it shares.
 */
public class NewNavigationInfoBean {
    private List<ButtonBean> left;
    private List<ButtonBean> right;

    public List<ButtonBean> getLeft() {
        return left;
    }

    public List<ButtonBean> getRight() {
        return right;
    }

    /**
     * A button may carry a buttonName, an imageName or both. This class does not choose between
     * them, and any getter may return null.
     */
    public static class ButtonBean {
        private String buttonName;
        private String imageName;
        private String url;
        private String prompt;
        private InfoBean info;

        public String getButtonName() {
            return buttonName;
        }

        public String getImageName() {
            return imageName;
        }

        public String getUrl() {
            return url;
        }

        public String getPrompt() {
            return prompt;
        }

        public InfoBean getInfo() {
            return info;
        }

        /**
         * Holds share content and a message, all as strings. messageFlag is a string too, so its
         * values must be compared as text.
         */
        public static class InfoBean {
            private String title;
            private String content;
            private String imageUrl;
            private String shareUrl;
            private String messageFlag;
            private String message;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public String getMessageFlag() {
                return messageFlag;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
