package com.zenlabex.bustracker.model;

/**
 * A student's name in its parts.
 */
public class Name {

    private String firstName;
    private String lastName;

    public Name() {
    }

    /**
     * First and last name joined by a space; a missing part is left out.
     */
    public String getFullName() {
        StringBuilder fullName = new StringBuilder();
        if (firstName != null) {
            fullName.append(firstName);
        }
        if (lastName != null) {
            fullName.append(fullName.length() > 0 ? " " : "").append(lastName);
        }
        return fullName.toString();
    }
}
