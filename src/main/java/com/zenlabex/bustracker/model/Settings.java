/*
 * Holds a single e-mail notification flag, settable through either constructor or the setter.
 */
package com.zenlabex.bustracker.model;

public class Settings {

    private Boolean emailNotificationsEnabled;

    public Settings() {
    }

    public Settings(Boolean emailNotificationsEnabled) {
        this.emailNotificationsEnabled = emailNotificationsEnabled;
    }

    public Boolean getEmailNotificationsEnabled() {
        // An unset flag reads as FALSE, so callers never unbox null, even though the setter can
        // still store null.
        return emailNotificationsEnabled == null ? Boolean.FALSE : emailNotificationsEnabled;
    }

    public void setEmailNotificationsEnabled(Boolean emailNotificationsEnabled) {
        this.emailNotificationsEnabled = emailNotificationsEnabled;
    }
}
