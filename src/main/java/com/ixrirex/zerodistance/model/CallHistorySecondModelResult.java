/*
 * Result wrapper holding a list of CallHistorySecondModel groups, each carrying its own nested
 * detail list; get from BaseModel returns one new empty group.
 */
package com.ixrirex.zerodistance.model;

import java.util.List;

public class CallHistorySecondModelResult extends BaseModel<CallHistorySecondModel> {
    private List<CallHistorySecondModel> CallHistorySecondModel;

    public List<CallHistorySecondModel> getCallHistorySecondModel() {
        return CallHistorySecondModel;
    }

    public void setCallHistorySecondModel(List<CallHistorySecondModel> callHistorySecondModel) {
        CallHistorySecondModel = callHistorySecondModel;
    }
}
