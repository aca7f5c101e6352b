/*
 * Bridge to the platform layer for services the core code cannot provide itself: links, ads and
 * banners, toasts, notifications, sharing, analytics, confirm dialogs, orientation, and package
 * and language lookup.
 */
package com.fenlavex.zoo2.interfaces;

public interface Communicator {
    void openURL(String url);
    void postConstruct(boolean removedAds);
    void showInterstitial();
    void showToast(String message, boolean longLength);
    void cancelNotification();
    void setNotification(String title, String message, int delay, int resumeTimes);
    void share(String shareSubject, String shareText, String link, String title);

    void sendAnalyticsData(String indexing, String identifier);

    void confirm(ConfirmInterface cl, String info);
    void setOrientation(boolean portrait);
    void showBanners(boolean show);

    String getPackage();
    String getLanguage();
}
