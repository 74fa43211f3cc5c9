/*
 * Result wrapper holding a list of UnlockHistorySecondModel groups; the getter returns the stored
 * list itself, so changes made through it alter this object's contents.
 */
package com.ixrirex.zerodistance.model;

import java.util.List;

public class UnlockHistorySecondModelResult extends BaseModel<UnlockHistorySecondModel> {

    private List<UnlockHistorySecondModel> UnlockHistorySecondModel;

    public List<UnlockHistorySecondModel> getUnlockHistorySecondModel() {
        return UnlockHistorySecondModel;
    }

    public void setUnlockHistorySecondModel(List<UnlockHistorySecondModel> unlockHistorySecondModel) {
        UnlockHistorySecondModel = unlockHistorySecondModel;
    }
}
