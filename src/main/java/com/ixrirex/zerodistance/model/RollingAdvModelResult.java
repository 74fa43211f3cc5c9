/*
 * Result wrapper holding a list of AdvModel records, while LoadingAdvModelResult holds a single
 * one.
 */
package com.ixrirex.zerodistance.model;

import java.util.List;

public class RollingAdvModelResult extends BaseModel<AdvModel> {

    private List<AdvModel> AdvModel;

    public List<AdvModel> getAdvModel() {
        return AdvModel;
    }

    public void setAdvModel(List<AdvModel> advModel) {
        AdvModel = advModel;
    }
}
