/*
 * Immutable holder for the five values needed to add a student (state, cscId, student ID, last and
 * first name), set once in the constructor and read back through getters.
 */
package com.zenlabex.bustracker.api.requests;

public class AddStudentRequest {
    private final String state;
    private final String cscId;
    private final String studentId;
    private final String lastName;
    private final String firstName;

    /**
     * Each argument is stored as given, with no null or format checks; note the order puts
     * lastName before firstName.
     */
    public AddStudentRequest(String state, String cscId, String studentId,
                             String lastName, String firstName) {
        this.state = state;
        this.cscId = cscId;
        this.studentId = studentId;
        this.lastName = lastName;
        this.firstName = firstName;
    }

    public String getCscId() {
        return cscId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getState() {
        return state;
    }

    public String getStudentId() {
        return studentId;
    }
}
