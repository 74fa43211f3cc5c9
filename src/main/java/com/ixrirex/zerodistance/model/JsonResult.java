package com.ixrirex.zerodistance.model;

/**
 * The envelope of every API answer. code 0 is success; otherwise message says why and result is
 * usually null.
 */
public class JsonResult<T> {
    private int code;
    private String message;
    private T result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
