/*
 * Result wrapper for a single CallingImageModel, with BaseModel's get yielding a new
 * CallingImageModel rather than the stored value.
 */
package com.ixrirex.zerodistance.model;

public class CallingImageModelResult extends BaseModel<CallingImageModel> {

    private CallingImageModel CallingImageModel;

    public CallingImageModel getCallingImageModel() {
        return CallingImageModel;
    }

    public void setCallingImageModel(CallingImageModel callingImageModel) {
        CallingImageModel = callingImageModel;
    }
}
