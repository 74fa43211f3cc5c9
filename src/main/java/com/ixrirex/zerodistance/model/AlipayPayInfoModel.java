package com.ixrirex.zerodistance.model;

/**
 * The signed order string for one bill, handed to the payment SDK as is.
 */
public class AlipayPayInfoModel {
    private String signedString;

    public String getSignedString() {
        return signedString;
    }

    public void setSignedString(String signedString) {
        this.signedString = signedString;
    }
}
