/*
 * Generic response envelope that pairs a payload with an HttpStatus and a text message; callers
 * use success() when they need a usable payload and isHttpOk() when only the status matters.
 */
package com.evrilin.smartcityadmin.biz.base;

public class HttpMessage<T> {

    private T content;
    private HttpStatus status;
    private String message;

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }


    public HttpStatus getStatus() {
        return status;
    }

    public boolean success() {
        // Stricter than isHttpOk: an OK status with null content still counts as failure.
        return status == HttpStatus.OK && content != null;
    }

    public boolean isHttpOk() {
        return status == HttpStatus.OK;
    }

    public void setStatus(HttpStatus status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "HttpMessage{" +
                "content=" + content +
                ", status=" + status +
                ", message='" + message + '\'' +
                '}';
    }
}
