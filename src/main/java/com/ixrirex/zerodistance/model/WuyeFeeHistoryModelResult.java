/*
 * Result wrapper holding a list of WuyeFeeHistoryModel records; the list is null until
 * setWuyeFeeHistoryModel is called.
 */
package com.ixrirex.zerodistance.model;

import java.util.List;

public class WuyeFeeHistoryModelResult extends BaseModel<WuyeFeeHistoryModel> {

    private List<WuyeFeeHistoryModel> WuyeFeeHistoryModel;

    public List<WuyeFeeHistoryModel> getWuyeFeeHistoryModel() {
        return WuyeFeeHistoryModel;
    }

    public void setWuyeFeeHistoryModel(List<WuyeFeeHistoryModel> wuyeFeeHistoryModel) {
        WuyeFeeHistoryModel = wuyeFeeHistoryModel;
    }
}
