/*
 * Holds the title, message and unique id given at construction, plus an id, notification data and
 * destination that are set afterwards through setters.
 */
package com.ixdanix.spilsdk.models.notification;

/**
 * A shown push notification, kept until the app processes it.
 */
public class SpilNotification {

    /**
     * Stays 0 until setId assigns it, and is kept apart from uniqueNotificationId, which only the
     * constructor sets.
     */
    private int id;
    private String title;
    private String message;
    private String uniqueNotificationId;
    private String notificationData;
    private String destination;

    /**
     * notificationData and destination stay null until their setters run.
     */
    public SpilNotification(String title, String message, String uniqueNotificationID) {
        this.title = title;
        this.message = message;
        this.uniqueNotificationId = uniqueNotificationID;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUniqueNotificationId() {
        return uniqueNotificationId;
    }

    public String getNotificationData() {
        return notificationData;
    }

    public void setNotificationData(String notificationData) {
        this.notificationData = notificationData;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }
}
