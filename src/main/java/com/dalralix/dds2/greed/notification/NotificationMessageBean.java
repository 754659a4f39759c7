/*
 * Carries one queued notification for NotificationMessageController: an HTML body, an optional
 * title and a countdown length in milliseconds, or instead a stop marker that ends the consumer
 * thread.
 */
package com.dalralix.dds2.greed.notification;

public class NotificationMessageBean {

    private boolean stopMarker = false;
    private String html;
    private String title;
    /**
     * Stays 0 unless given; HtmlDialog starts a countdown only when it is positive.
     */
    private long ttl;

    public NotificationMessageBean(String html) {
        this.html = html;
    }

    public NotificationMessageBean(String html, String title) {
        this.html = html;
        this.title = title;
    }

    public NotificationMessageBean(String html, String title, Long ttlParam) {
        this.html = html;
        this.title = title;
        // A null ttlParam leaves ttl at 0, so no countdown runs.
        if(ttlParam != null) {
            this.ttl = ttlParam;
        }
    }

    public NotificationMessageBean(boolean stopMarker) {
        this.stopMarker = stopMarker;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public boolean isStopMarker() {
        return stopMarker;
    }

    public void setStopMarker(boolean stopMarker) {
        this.stopMarker = stopMarker;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTtl() {
        return ttl;
    }

}
