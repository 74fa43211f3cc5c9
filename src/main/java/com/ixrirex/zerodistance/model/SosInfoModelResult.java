/*
 * Result wrapper for one SosInfoModel, null until setSosInfoModel is called.
 */
package com.ixrirex.zerodistance.model;

public class SosInfoModelResult extends BaseModel<SosInfoModel> {

    private SosInfoModel SosInfoModel;

    public SosInfoModel getSosInfoModel() {
        return SosInfoModel;
    }

    public void setSosInfoModel(SosInfoModel sosInfoModel) {
        SosInfoModel = sosInfoModel;
    }
}
