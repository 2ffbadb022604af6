package com.ixdanix.spilsdk;

/**
 * The backend the events go to. The URL holds host and path up to the package name; PRODUCTION
 * is prefixed with the game's subdomain by DataSender.
 */
public enum SpilEnvironment {
    PRODUCTION("production", ".events.ixdanix.test/v1/native-events/event/android/"),
    STAGING("staging", "staging.events.ixdanix.test/v1/native-events/event/android/");

    private final String name;
    private final String url;

    SpilEnvironment(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getURL() {
        return url;
    }
}
