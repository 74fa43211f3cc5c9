/*
 * Result wrapper holding one AlipayPayInfoModel; because it extends BaseModel with that type
 * argument, the inherited get returns a new empty AlipayPayInfoModel.
 */
package com.ixrirex.zerodistance.model;

public class AlipayPayInfoModelResult extends BaseModel<AlipayPayInfoModel> {

    private AlipayPayInfoModel AlipayPayInfoModel;

    public AlipayPayInfoModel getAlipayPayInfoModel() {
        return AlipayPayInfoModel;
    }

    public void setAlipayPayInfoModel(AlipayPayInfoModel alipayPayInfoModel) {
        AlipayPayInfoModel = alipayPayInfoModel;
    }
}
