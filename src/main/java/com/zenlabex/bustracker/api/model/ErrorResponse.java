/*
 * Target for a parsed conflict error body: a status, a code and a list of error entries. The first
 * entry's message becomes the text that is shown.
 */
package com.zenlabex.bustracker.api.model;

import java.util.List;

public class ErrorResponse {
    private Integer status;
    private Integer code;
    private List<ErrorMessage> errors;

    public Integer getCode() {
        return code;
    }

    public List<ErrorMessage> getErrors() {
        return errors;
    }

    /**
     * Only the first entry counts. A null or empty list gives the fixed fallback text, and a first
     * entry without a message gives null.
     */
    public String getMessage() {
        if (errors != null && errors.size() > 0) {
            return errors.get(0).getMessage();
        } else {
            return "Unknown client error occured.";
        }
    }

    public Integer getStatus() {
        return status;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setErrors(List<ErrorMessage> errors) {
        this.errors = errors;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
