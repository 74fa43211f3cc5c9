/*
 * Reads and writes one SharedPreferences file reached through Constants.mContext: the login and
 * room fields as typed values, and list caches as JSON strings under fixed keys. Each writer
 * commits its editor with apply, which updates the in-memory copy at once and writes to disk in
 * the background, so a following read sees the new value. ROOMPK is a long written by both the
 * login and the apartment setters, so whichever runs last decides the current room.
 */
package com.ixrirex.zerodistance.commontools;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrirex.zerodistance.model.ApartmentModel;
import com.ixrirex.zerodistance.model.LoginModel;
import com.ixrirex.zerodistance.model.SettingModel;

/**
 * Stored login, current room, settings and list caches, all in the preference file
 * ZeroDistanceSettings (HomeManageActivity and MyNickActivity also write it directly). The int
 * argument is the getSharedPreferences mode. A null String value removes its key.
 */
public class PreferenceController {

    public static final String PREFERENCE_NAME = "ZeroDistanceSettings";

    /**
     * Looked up on each call; the platform returns the same instance for the same name, so an edit
     * made through one call is visible to the next.
     */
    private static SharedPreferences preferences(int mode) {
        return Constants.mContext.getSharedPreferences(PREFERENCE_NAME, mode);
    }

    private static void save(int mode, String key, String value) {
        // apply, not commit: returns without waiting for the disk write.
        preferences(mode).edit().putString(key, value).apply();
    }

    /**
     * The stored text, or "" when the key is absent.
     */
    public static String getPreference(int mode, String key) {
        return preferences(mode).getString(key, "");
    }

    /**
     * The current room pk as text; "-1" means no room.
     */
    public static String getPreferenceRoomPK() {
        // The -1 default also covers a key never written, e.g. before the first login, so that
        // case reads "-1" like having no room.
        return String.valueOf(preferences(Context.MODE_PRIVATE).getLong("ROOMPK", -1));
    }

    /**
     * Stores the login; an empty LoginModel clears it (ROOMPK becomes -1).
     */
    public static void setPreference4LoginInfo(int mode, LoginModel loginModel) {
        // All nine keys go in one editor and one apply, so a reader never sees the new token next
        // to the old user number; room_pk's default of -1 is stored as is.
        preferences(mode).edit()
                .putString("USERLOGIN", loginModel.getLogin_user())
                .putString("USERNO", loginModel.getUser_no())
                .putString("TOKEN", loginModel.getToken())
                .putString("USERNAME", loginModel.getUser_name())
                .putString("USERAVATOR", loginModel.getUser_avatar())
                .putLong("ROOMPK", loginModel.getRoom_pk())
                .putString("APARTMENTID", loginModel.getApartmentid())
                .putString("AREA", loginModel.getArea())
                .putString("XIAOQU", loginModel.getXiaoqu())
                .apply();
    }

    public static void setPreferenceApartmentInfo(int mode, ApartmentModel apartmentModel) {
        // Touches only the four room keys; the user and token keys keep their values.
        preferences(mode).edit()
                .putLong("ROOMPK", apartmentModel.getRoom_pk())
                .putString("APARTMENTID", apartmentModel.getApartmentid())
                .putString("AREA", apartmentModel.getArea())
                .putString("XIAOQU", apartmentModel.getXiaoqu())
                .apply();
    }

    public static void setPreferenceSettingInfo(int mode, SettingModel settingModel) {
        // Both flags are stored as the model's strings, whatever their values.
        preferences(mode).edit()
                .putString("NEEDCALLNOTIFY", settingModel.getNeed_call_notify())
                .putString("NEEDUNLOCKNOTIFY", settingModel.getNeed_unlock_notify())
                .apply();
    }

    /**
     * Advert statistics not yet uploaded, as the JSON of a List of UploadAdvSD.
     */
    public static void setPreferenceAdvCountInfo(int mode, String json) {
        // Any text replaces the whole pending list under this key.
        save(mode, "UPLOADADVSD", json);
    }

    public static void setPreferenceAdvInfo(int mode, String json) {
        // Each cache setter replaces the whole JSON under its own key; it is read back as text
        // through getPreference.
        save(mode, "ADVINFO", json);
    }

    public static void setPreferenceCommunityNotification(int mode, String json) {
        save(mode, "COMMUNITYNOTIFICATION", json);
    }

    public static void setPreference4CommunityNotificationDetails(int mode, String json) {
        save(mode, "COMMUNITYNOTIFICATIONDETAILS", json);
    }

    public static void setPreferenceVisitorRecordCount(int mode, String json) {
        save(mode, "VISITORRECORDCOUNT", json);
    }

    public static void setPreferenceVisitorRecordDetails(int mode, String json) {
        save(mode, "VISITORRECORDDETAILS", json);
    }

    public static void setPreferenceVisitorRecordDetails2(int mode, String json) {
        save(mode, "VISITORRECORDDETAILS2", json);
    }

    public static void setPreferenceHomeRemindCount(int mode, String json) {
        save(mode, "HOMEREMINDCOUNT", json);
    }

    public static void setPreferenceHomeRemindDetails(int mode, String json) {
        save(mode, "HOMEREMINDDETAILS", json);
    }

    public static void setPreferenceHomeRemindDetails2(int mode, String json) {
        save(mode, "HOMEREMINDDETAILS2", json);
    }

    public static void setPreferenceUtilityBill(int mode, String json) {
        save(mode, "UTILITYBILL", json);
    }

    public static void setPreferenceSoundList(int mode, String json) {
        save(mode, "SOUNDLIST", json);
    }

    public static void setPreferenceApartmentList(int mode, String json) {
        save(mode, "APARTMENTLIST", json);
    }

    public static void setPreferenceHomeMemberList(int mode, String json) {
        save(mode, "HOMEMEMBERLIST", json);
    }
}
