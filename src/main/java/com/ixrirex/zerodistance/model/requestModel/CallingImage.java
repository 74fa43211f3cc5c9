/*
 * Serializable holder for one device_code string, so it can go in a Bundle or Intent extra; the
 * value is null until setDevice_code runs.
 */
package com.ixrirex.zerodistance.model.requestModel;

import java.io.Serializable;

public class CallingImage implements Serializable{

    private String device_code;

    public String getDevice_code() {
        return device_code;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }
}
