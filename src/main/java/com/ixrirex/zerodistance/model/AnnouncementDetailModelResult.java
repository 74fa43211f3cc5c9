/*
 * Result wrapper carrying a single AnnouncementDetailModel, which stays null until
 * setAnnouncementDetailModel is called; BaseModel's get builds a fresh empty instance of the same
 * type.
 */
package com.ixrirex.zerodistance.model;

public class AnnouncementDetailModelResult extends BaseModel<AnnouncementDetailModel> {
    private AnnouncementDetailModel AnnouncementDetailModel;

    public AnnouncementDetailModel getAnnouncementDetailModel() {
        return AnnouncementDetailModel;
    }

    public void setAnnouncementDetailModel(AnnouncementDetailModel announcementDetailModel) {
        AnnouncementDetailModel = announcementDetailModel;
    }
}
