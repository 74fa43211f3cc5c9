/*
 * Result wrapper holding a list of CallStatisticalModel rows; the list is null until
 * setCallStatisticalModel runs and is returned as the same reference.
 */
package com.ixrirex.zerodistance.model;

import java.util.List;

public class CallStatisticalModelResult extends BaseModel<CallStatisticalModel> {

    private List<CallStatisticalModel> CallStatisticalModel;

    public List<CallStatisticalModel> getCallStatisticalModel() {
        return CallStatisticalModel;
    }

    public void setCallStatisticalModel(List<CallStatisticalModel> callStatisticalModel) {
        CallStatisticalModel = callStatisticalModel;
    }
}
