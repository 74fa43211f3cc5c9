/*
 * Result wrapper holding one AdvModel, unlike RollingAdvModelResult, which holds a list.
 */
package com.ixrirex.zerodistance.model;

public class LoadingAdvModelResult extends BaseModel<AdvModel> {

    private AdvModel AdvModel;

    public AdvModel getAdvModel() {
        return AdvModel;
    }

    public void setAdvModel(AdvModel advModel) {
        AdvModel = advModel;
    }
}
