/*
 * Calls only set static fields, whereas the SDK tracks page views.
 */
package com.umeng.analytics;

/**
 * Stand-in for the analytics SDK's MobclickAgent (com.umeng.umsdk:common), not the real one: the
 * served jar fails the JVM's verifier under Robolectric. It only keeps the page mode and the page
 * being shown; nothing is collected or sent.
 */
public class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL
    }

    public static PageMode pageMode;
    public static String currentPage;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onPageStart(String page) {
        currentPage = page;
    }

    public static void onPageEnd(String page) {
        if (page.equals(currentPage)) {
            currentPage = null;
        }
    }
}
