/*
 * Result wrapper holding a list of AnnouncementHistoryModel entries.
 */
package com.ixrirex.zerodistance.model;

import java.util.List;

public class AnnouncementHistoryModelResult extends BaseModel<AnnouncementHistoryModel> {

    private List<AnnouncementHistoryModel> AnnouncementHistoryModel;

    /**
     * The accessors use a plural name while the field is singular, so field-based and
     * property-based mapping see different names.
     */
    public List<AnnouncementHistoryModel> getAnnouncementHistoryModels() {
        return AnnouncementHistoryModel;
    }

    public void setAnnouncementHistoryModels(List<AnnouncementHistoryModel> announcementHistoryModels) {
        AnnouncementHistoryModel = announcementHistoryModels;
    }
}
