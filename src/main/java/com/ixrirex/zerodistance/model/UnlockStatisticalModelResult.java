/*
 * Result wrapper holding a list of UnlockStatisticalModel rows; through BaseModel, get returns one
 * new UnlockStatisticalModel, not the list.
 */
package com.ixrirex.zerodistance.model;

import java.util.List;

public class UnlockStatisticalModelResult extends BaseModel<UnlockStatisticalModel> {

    private List<UnlockStatisticalModel> UnlockStatisticalModel;

    public List<UnlockStatisticalModel> getUnlockStatisticalModel() {
        return UnlockStatisticalModel;
    }

    public void setUnlockStatisticalModel(List<UnlockStatisticalModel> unlockStatisticalModel) {
        UnlockStatisticalModel = unlockStatisticalModel;
    }
}
