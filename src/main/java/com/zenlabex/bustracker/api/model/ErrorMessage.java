/*
 * Holds one entry of a server error body: the message, the property and invalid value it concerns,
 * and a developer message.
 */
package com.zenlabex.bustracker.api.model;

public class ErrorMessage {
    private String message;
    private String invalidValue;
    private String property;
    private String developerMessage;

    public String getDeveloperMessage() {
        return developerMessage;
    }

    /**
     * Returns the stored String typed as Object, so callers must cast it to use it as text.
     */
    public Object getInvalidValue() {
        return invalidValue;
    }

    public String getMessage() {
        return message;
    }

    public String getProperty() {
        return property;
    }

    public void setDeveloperMessage(String developerMessage) {
        this.developerMessage = developerMessage;
    }

    public void setInvalidValue(String invalidValue) {
        this.invalidValue = invalidValue;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProperty(String property) {
        this.property = property;
    }
}
