/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk, not served): a share platform and the content
 * shared to it.
 */
package cn.sharesdk.framework;

public abstract class Platform {

    public abstract String getName();

    public static class ShareParams {
        private String mTitle;

        public void setTitle(String title) {
            mTitle = title;
        }

    }
}
