package com.evravel.galleryapp.api.model;

/**
 * Fields every API answer carries: the status and a message for the user.
 */
public class BaseResponse {

    private boolean status;
    private String message;

    public BaseResponse() {
    }

    public boolean isSuccessful() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
