/*
 * Data holder for one unlock-history group, laid out like CallHistorySecondModel: room_pk, an
 * unlock_date String, an int unlock_times and a nested list of UnlockHistorySecondDetailModel
 * entries.
 */
package com.ixrirex.zerodistance.model;

import java.util.List;

public class UnlockHistorySecondModel {
    private int room_pk;
    private String unlock_date;
    /**
     * Not derived from the nested list; the two can disagree if set separately.
     */
    private int unlock_times;
    /**
     * Null until its setter runs, so callers iterating it must check first.
     */
    private List<UnlockHistorySecondDetailModel> UnlockHistorySecondDetailModel;

    public int getRoom_pk() {
        return room_pk;
    }

    public void setRoom_pk(int room_pk) {
        this.room_pk = room_pk;
    }

    public String getUnlock_date() {
        return unlock_date;
    }

    public void setUnlock_date(String unlock_date) {
        this.unlock_date = unlock_date;
    }

    public int getUnlock_times() {
        return unlock_times;
    }

    public void setUnlock_times(int unlock_times) {
        this.unlock_times = unlock_times;
    }

    public List<UnlockHistorySecondDetailModel> getUnlockHistorySecondDetailModel() {
        return UnlockHistorySecondDetailModel;
    }

    public void setUnlockHistorySecondDetailModel(List<UnlockHistorySecondDetailModel> unlockHistorySecondDetailModel) {
        UnlockHistorySecondDetailModel = unlockHistorySecondDetailModel;
    }
}
