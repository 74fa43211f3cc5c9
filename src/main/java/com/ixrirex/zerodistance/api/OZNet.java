/*
 * Wraps each app API endpoint in a static method that sends a request to the base address plus a
 * fixed path through the shared HttpsManager singleton, then turns the reply into calls on the
 * caller's ABSHttpCallback. Some methods copy named entries from params into a request model and
 * flatten it with Util.modelToDictionaryWithModelName. Others send the caller's map unchanged.
 * Replies are parsed in one of two ways: Gson builds a typed JsonResult whose inner model or list
 * is extracted, or fastjson builds an untyped JsonResult that is handed over whole. A code of 0
 * leads to onSuccess, any other code to onFailure with the server's code and message, and
 * transport errors are logged and reported with the fixed code 999. The class keeps no mutable
 * state, so its calls may be made in any order.
 */
package com.ixrirex.zerodistance.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrirex.zerodistance.commontools.OkHttp3Helper;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.model.AdvModel;
import com.ixrirex.zerodistance.model.AlipayPayInfoModel;
import com.ixrirex.zerodistance.model.AlipayPayInfoModelResult;
import com.ixrirex.zerodistance.model.AnnouncementDetailModel;
import com.ixrirex.zerodistance.model.AnnouncementDetailModelResult;
import com.ixrirex.zerodistance.model.AnnouncementHistoryModel;
import com.ixrirex.zerodistance.model.AnnouncementHistoryModelResult;
import com.ixrirex.zerodistance.model.ApartmentModel;
import com.ixrirex.zerodistance.model.ApartmentModelResult;
import com.ixrirex.zerodistance.model.CallHistorySecondModel;
import com.ixrirex.zerodistance.model.CallHistorySecondModelResult;
import com.ixrirex.zerodistance.model.CallStatisticalModel;
import com.ixrirex.zerodistance.model.CallStatisticalModelResult;
import com.ixrirex.zerodistance.model.CallingImageModel;
import com.ixrirex.zerodistance.model.CallingImageModelResult;
import com.ixrirex.zerodistance.model.JsonResult;
import com.ixrirex.zerodistance.model.LoadingAdvModelResult;
import com.ixrirex.zerodistance.model.LoginModel;
import com.ixrirex.zerodistance.model.LoginModelResult;
import com.ixrirex.zerodistance.model.QRInfoModel;
import com.ixrirex.zerodistance.model.QRInfoModelResult;
import com.ixrirex.zerodistance.model.RollingAdvModelResult;
import com.ixrirex.zerodistance.model.SosInfoModel;
import com.ixrirex.zerodistance.model.SosInfoModelResult;
import com.ixrirex.zerodistance.model.UnlockHistorySecondModel;
import com.ixrirex.zerodistance.model.UnlockHistorySecondModelResult;
import com.ixrirex.zerodistance.model.UnlockStatisticalModel;
import com.ixrirex.zerodistance.model.UnlockStatisticalModelResult;
import com.ixrirex.zerodistance.model.WuyeFeeHistoryModel;
import com.ixrirex.zerodistance.model.WuyeFeeHistoryModelResult;
import com.ixrirex.zerodistance.model.requestModel.AlipayPayInfo;
import com.ixrirex.zerodistance.model.requestModel.AnnouncementDetail;
import com.ixrirex.zerodistance.model.requestModel.AnnouncementHistory;
import com.ixrirex.zerodistance.model.requestModel.Apartment;
import com.ixrirex.zerodistance.model.requestModel.CallHistorySecond;
import com.ixrirex.zerodistance.model.requestModel.CallState;
import com.ixrirex.zerodistance.model.requestModel.CallStatistical;
import com.ixrirex.zerodistance.model.requestModel.CallingImage;
import com.ixrirex.zerodistance.model.requestModel.Login;
import com.ixrirex.zerodistance.model.requestModel.SosInfo;
import com.ixrirex.zerodistance.model.requestModel.UnlockHistorySecond;
import com.ixrirex.zerodistance.model.requestModel.UnlockStatistical;
import com.ixrirex.zerodistance.model.requestModel.WuyeFeeHistory;
import com.ixrirex.zerodistance.system.HttpsManager;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.util.List;
import java.util.Map;

/**
 * Has only static members. The single field is the base address, fixed when the class loads from a
 * system property with a built-in fallback, so changing the property later has no effect on
 * requests.
 */
public class OZNet {
    // Base address of the app API; endpoint paths are appended to it
    private static final String URL_AND_BASEURL = System.getProperty("zerodistance.api.url", "http://api.intercom.example:8081/public/api/App");

    /**
     * Requires params to hold loginUser and password. If either key is missing, get returns null
     * and toString throws NullPointerException here, before any request is sent, so neither
     * callback method fires. On code 0 the caller receives the LoginModel unwrapped from the
     * reply, not the JsonResult.
     */
    public static void login(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        Login dataModel = new Login();

        // Key String
        dataModel.setLogin_user(params.get("loginUser").toString());
        dataModel.setPassword(params.get("password").toString());

        // The request body is built from the model rather than from params. Only the two copied
        // values go through this step, and any other entries the caller put in params are not
        // copied into the model.
        Map<String, Object> newparams = Util.modelToDictionaryWithModelName(dataModel, false);
        // String.format with no arguments returns the literal path unchanged, so the url is the
        // base address followed by /Login. A percent sign added to any of these path strings would
        // be read as a format specifier and would need escaping.
        String url = URL_AND_BASEURL + String.format("/Login");
        // Every request in this class names POST explicitly, except the avatar upload, which goes
        // through a separate upload method.
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        // The anonymous callback adapts the raw transport reply to the caller's callback. The
        // caller's callback is declared final so this inner class can capture it and call it
        // later, when the reply arrives.
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, newparams, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                // Runs the base class's handling of the reply first, then this class reads the
                // body.
                super.onSuccess(object);
                Gson gson = new Gson();
                // The TypeToken subclass keeps the generic argument at run time, so Gson builds
                // the result field as a LoginModelResult rather than a generic map. The cast to
                // String means the transport must hand over the body as a String; any other object
                // type throws ClassCastException inside this callback.
                JsonResult jsonResult = gson.fromJson((String) object, new TypeToken<JsonResult<LoginModelResult>>() {
                }.getType());
                // Code 0 is the only success value. For example, a reply with code 0 leads to
                // onSuccess with the inner LoginModel, while a reply with code 3 leads to
                // onFailure(3, message) and no model is read.
                if (jsonResult.getCode() == 0) {
                    // This cast relies on the TypeToken above naming LoginModelResult. Changing
                    // one without the other fails here with ClassCastException.
                    LoginModel loginModel = ((LoginModelResult) jsonResult.getResult()).getLoginModel();
                    httpCallback.onSuccess(loginModel);
                }
                else {
                    // The server's own code and message are passed through unchanged, so the
                    // caller can show them or branch on them.
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // The transport error text goes only to the debug log. The caller gets the fixed
                // code 999 and a fixed Chinese message asking the user to contact an
                // administrator, so the underlying cause is not visible above this layer.
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Sends params to /UpdateUserPsw exactly as given, with no request model in between. The
     * caller's map must therefore already use the key names the endpoint reads. On success the
     * callback receives the whole JsonResult.
     */
    public static void updatePwd(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        String url = URL_AND_BASEURL + String.format("/UpdateUserPsw");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, params, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                // fastjson parses into the raw JsonResult class, so the result payload is not
                // converted to any specific model. The reply is read with toString rather than a
                // String cast, so this path accepts any reply object type.
                JsonResult jsonResult = JSON.parseObject(object.toString(), JsonResult.class);
                if (jsonResult.getCode() == 0) {
                    // Hands over the JsonResult itself, leaving the caller to read any result data
                    // from it.
                    httpCallback.onSuccess(jsonResult);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Same pass-through shape as updatePwd, aimed at /UpdateUserName. Nothing in params is checked
     * before sending.
     */
    public static void updateUserName(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        String url = URL_AND_BASEURL + String.format("/UpdateUserName");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, params, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                // Parsed untyped like every other pass-through call; only the code and message are
                // inspected here.
                JsonResult jsonResult = JSON.parseObject(object.toString(), JsonResult.class);
                if (jsonResult.getCode() == 0) {
                    httpCallback.onSuccess(jsonResult);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Needs room_pk in params. Its value goes through toString before reaching the model, so a
     * numeric key such as 12 becomes the string "12".
     */
    public static void getUnlockStatisticalData(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        UnlockStatistical dataModel = new UnlockStatistical();

        // Key String
        dataModel.setRoom_pk(params.get("room_pk").toString());

        // Only room_pk is copied into the model, so this flattened map is what carries it to the
        // request.
        Map<String, Object> newparams = Util.modelToDictionaryWithModelName(dataModel, false);
        String url = URL_AND_BASEURL + String.format("/GetUnlockStatisticalData");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, newparams, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                Gson gson = new Gson();
                // Targets UnlockStatisticalModelResult, whose list field becomes the caller's
                // result.
                JsonResult jsonResult = gson.fromJson((String) object, new TypeToken<JsonResult<UnlockStatisticalModelResult>>() {
                }.getType());
                if (jsonResult.getCode() == 0) {
                    // On success the caller gets a List of UnlockStatisticalModel rather than a
                    // single object. Whether that list is empty depends entirely on the reply
                    // body.
                    List<UnlockStatisticalModel> unlockStatisticalModelList = ((UnlockStatisticalModelResult) jsonResult.getResult()).getUnlockStatisticalModel();
                    httpCallback.onSuccess(unlockStatisticalModelList);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Requires room_pk, date_st and date_ed. All three are read before the request, so if any one
     * is missing the call aborts with NullPointerException and no callback fires.
     */
    public static void getUnlockHistorySecond(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        UnlockHistorySecond dataModel = new UnlockHistorySecond();

        // Key String
        dataModel.setRoom_pk(params.get("room_pk").toString());
        dataModel.setDate_st(params.get("date_st").toString());
        dataModel.setDate_ed(params.get("date_ed").toString());

        // The date range is sent as the strings given. Neither order nor format is checked here,
        // so a date_st later than date_ed is sent unchanged.
        Map<String, Object> newparams = Util.modelToDictionaryWithModelName(dataModel, false);
        String url = URL_AND_BASEURL + String.format("/GetUnlockHistorySecond");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, newparams, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                Gson gson = new Gson();
                JsonResult jsonResult = gson.fromJson((String) object, new TypeToken<JsonResult<UnlockHistorySecondModelResult>>() {
                }.getType());
                if (jsonResult.getCode() == 0) {
                    // Delivers the List of UnlockHistorySecondModel for the requested range.
                    List<UnlockHistorySecondModel> unlockHistorySecondModel = ((UnlockHistorySecondModelResult) jsonResult.getResult()).getUnlockHistorySecondModel();
                    httpCallback.onSuccess(unlockHistorySecondModel);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Posts params unchanged to /GetFamily and returns the untyped JsonResult. The caller must
     * extract the member data from its result field.
     */
    public static void getMemberList(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        String url = URL_AND_BASEURL + String.format("/GetFamily");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, params, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                // No TypeToken is used here, so the result stays in whatever generic form fastjson
                // gives it.
                JsonResult jsonResult = JSON.parseObject(object.toString(), JsonResult.class);
                if (jsonResult.getCode() == 0) {
                    httpCallback.onSuccess(jsonResult);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Targets /UpdateFamilyAlias with the caller's map as the body. Code 0 delivers the
     * JsonResult; any other code reaches onFailure.
     */
    public static void updateAliasName(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        String url = URL_AND_BASEURL + String.format("/UpdateFamilyAlias");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, params, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);

                // Reads the reply through toString, so no String cast can fail here.
                JsonResult jsonResult = JSON.parseObject(object.toString(), JsonResult.class);
                if (jsonResult.getCode() == 0) {
                    httpCallback.onSuccess(jsonResult);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Posts params as given to /removeFamily. The path is appended exactly as written, letter case
     * included.
     */
    public static void removeFamily(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        String url = URL_AND_BASEURL + String.format("/removeFamily");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, params, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);

                // Uses the same fastjson parse and code-0 check as the other pass-through calls.
                JsonResult jsonResult = JSON.parseObject(object.toString(), JsonResult.class);
                if (jsonResult.getCode() == 0) {
                    httpCallback.onSuccess(jsonResult);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Sends the caller's map to /Logout. Nothing held locally is cleared in this method, so any
     * local cleanup after logout has to happen in the caller's callback.
     */
    public static void logout(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        String url = URL_AND_BASEURL + String.format("/Logout");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, params, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);

                // A non-zero code reaches onFailure, so the caller can tell whether the server
                // accepted the logout.
                JsonResult jsonResult = JSON.parseObject(object.toString(), JsonResult.class);
                if (jsonResult.getCode() == 0) {
                    httpCallback.onSuccess(jsonResult);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Ignores params and sends null as the parameter map, so the request carries no caller data.
     * On code 0 the single AdvModel from the reply is delivered.
     */
    public static void getLoadingAdv(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        String url = URL_AND_BASEURL + String.format("/GetLoadingAdv");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        // How HttpsManager builds a request from a null map is decided inside that class.
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                Gson gson = new Gson();
                JsonResult jsonResult = gson.fromJson((String) object, new TypeToken<JsonResult<LoadingAdvModelResult>>() {
                }.getType());
                if (jsonResult.getCode() == 0) {
                    // The cast relies on the TypeToken naming LoadingAdvModelResult; the inner
                    // getter returns one AdvModel, not a list.
                    AdvModel advModel = ((LoadingAdvModelResult) jsonResult.getResult()).getAdvModel();
                    httpCallback.onSuccess(advModel);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Also sends no parameters. Unlike getLoadingAdv, its result type holds a list, so the caller
     * receives List<AdvModel>.
     */
    public static void getRollingAdv(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        String url = URL_AND_BASEURL + String.format("/GetRollingAdv");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                Gson gson = new Gson();
                JsonResult jsonResult = gson.fromJson((String) object, new TypeToken<JsonResult<RollingAdvModelResult>>() {
                }.getType());
                if (jsonResult.getCode() == 0) {
                    // The caller must be ready for a list here, even when the reply has only one
                    // advert.
                    List<AdvModel> advModel = ((RollingAdvModelResult) jsonResult.getResult()).getAdvModel();
                    httpCallback.onSuccess(advModel);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Unlike login, the caller's map goes straight to /LoginAndValidateUser with no model step, so
     * its keys are sent as they are. The reply is parsed with the same LoginModelResult type and
     * also yields a LoginModel.
     */
    public static void loginAndValidatetUser(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        String url = URL_AND_BASEURL + String.format("/LoginAndValidateUser");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, params, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                Gson gson = new Gson();
                // Sharing LoginModelResult with login means a change to that result class affects
                // both methods.
                JsonResult jsonResult = gson.fromJson((String) object, new TypeToken<JsonResult<LoginModelResult>>() {
                }.getType());
                if (jsonResult.getCode() == 0) {
                    LoginModel loginModel = ((LoginModelResult) jsonResult.getResult()).getLoginModel();
                    httpCallback.onSuccess(loginModel);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Posts params to /RegistAndValidateUser and returns the untyped JsonResult. No LoginModel is
     * extracted, in contrast to registUser.
     */
    public static void registAndValidatetUser(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        String url = URL_AND_BASEURL + String.format("/RegistAndValidateUser");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, params, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);

                // The caller gets the JsonResult, not a model, on code 0.
                JsonResult jsonResult = JSON.parseObject(object.toString(), JsonResult.class);
                if (jsonResult.getCode() == 0) {
                    httpCallback.onSuccess(jsonResult);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Posts params to /RegistUser and, like login, unwraps a LoginModel from the reply. A
     * successful registration therefore gives the caller the same model type a login would.
     */
    public static void registUser(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        String url = URL_AND_BASEURL + String.format("/RegistUser");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, params, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                Gson gson = new Gson();
                JsonResult jsonResult = gson.fromJson((String) object, new TypeToken<JsonResult<LoginModelResult>>() {
                }.getType());
                if (jsonResult.getCode() == 0) {
                    // Same unchecked cast to LoginModelResult as in login; it depends on the
                    // TypeToken two lines above.
                    LoginModel loginModel = ((LoginModelResult) jsonResult.getResult()).getLoginModel();
                    httpCallback.onSuccess(loginModel);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Pass-through call to /ForgetAndValidateUser that returns the JsonResult on code 0.
     */
    public static void forgetAndValidatetUser(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        String url = URL_AND_BASEURL + String.format("/ForgetAndValidateUser");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, params, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);

                // Parsed untyped; only the code and message are read before the result is
                // forwarded.
                JsonResult jsonResult = JSON.parseObject(object.toString(), JsonResult.class);
                if (jsonResult.getCode() == 0) {
                    httpCallback.onSuccess(jsonResult);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Posts to /UpdatePassword, a different path from the /UpdateUserPsw used by updatePwd. Both
     * send params unchanged and return the JsonResult.
     */
    public static void updatePassword(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        String url = URL_AND_BASEURL + String.format("/UpdatePassword");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, params, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);

                // Any non-zero code goes to onFailure with the server's own message.
                JsonResult jsonResult = JSON.parseObject(object.toString(), JsonResult.class);
                if (jsonResult.getCode() == 0) {
                    httpCallback.onSuccess(jsonResult);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Sends params directly and, on code 0, unwraps a single QRInfoModel through
     * QRInfoModelResult.getQRInfoModel.
     */
    public static void getQRInfo(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        String url = URL_AND_BASEURL + String.format("/GetQRInfo");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, params, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                Gson gson = new Gson();
                // The TypeToken must stay in step with the QRInfoModelResult cast below.
                JsonResult jsonResult = gson.fromJson((String) object, new TypeToken<JsonResult<QRInfoModelResult>>() {
                }.getType());
                if (jsonResult.getCode() == 0) {
                    QRInfoModel qrInfoModel = ((QRInfoModelResult) jsonResult.getResult()).getQRInfoModel();
                    httpCallback.onSuccess(qrInfoModel);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Requires room_pk, owner_no, visitor_no and timestamp in params. Each goes through toString,
     * so a Long such as 42 becomes the string "42" before it reaches the model.
     */
    public static void addApartment(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        Apartment dataModel = new Apartment();

        // Key String
        dataModel.setRoom_pk(params.get("room_pk").toString());
        dataModel.setOwner_no(params.get("owner_no").toString());
        dataModel.setVisitor_no(params.get("visitor_no").toString());
        dataModel.setTimestamp(params.get("timestamp").toString());

        // Only the four copied values go through the model into this map; other params entries are
        // not copied in.
        Map<String, Object> newparams = Util.modelToDictionaryWithModelName(dataModel, false);
        String url = URL_AND_BASEURL + String.format("/AddApartment");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, newparams, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                Gson gson = new Gson();
                JsonResult jsonResult = gson.fromJson((String) object, new TypeToken<JsonResult<ApartmentModelResult>>() {
                }.getType());
                if (jsonResult.getCode() == 0) {
                    // On success the caller receives the ApartmentModel taken from the result, not
                    // the JsonResult.
                    ApartmentModel apartmentModel = ((ApartmentModelResult) jsonResult.getResult()).getApartmentModel();
                    httpCallback.onSuccess(apartmentModel);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Same room_pk-only request shape as getUnlockStatisticalData, sent to
     * /GetCallStatisticalData. The caller gets a List of CallStatisticalModel.
     */
    public static void getCallStatisticalData(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        CallStatistical dataModel = new CallStatistical();

        // Key String
        dataModel.setRoom_pk(params.get("room_pk").toString());

        Map<String, Object> newparams = Util.modelToDictionaryWithModelName(dataModel, false);
        String url = URL_AND_BASEURL + String.format("/GetCallStatisticalData");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, newparams, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                Gson gson = new Gson();
                JsonResult jsonResult = gson.fromJson((String) object, new TypeToken<JsonResult<CallStatisticalModelResult>>() {
                }.getType());
                if (jsonResult.getCode() == 0) {
                    // The list is pulled from CallStatisticalModelResult, matching the TypeToken
                    // above.
                    List<CallStatisticalModel> callStatisticalModelList = ((CallStatisticalModelResult) jsonResult.getResult()).getCallStatisticalModel();
                    httpCallback.onSuccess(callStatisticalModelList);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Needs room_pk, date_st and date_ed, like getUnlockHistorySecond, and delivers a List of
     * CallHistorySecondModel. A missing key throws before the request is sent.
     */
    public static void getCallHistorySecond(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        CallHistorySecond dataModel = new CallHistorySecond();

        // Key String
        dataModel.setRoom_pk(params.get("room_pk").toString());
        dataModel.setDate_st(params.get("date_st").toString());
        dataModel.setDate_ed(params.get("date_ed").toString());

        // The date strings are forwarded unchecked, exactly as in the unlock history call.
        Map<String, Object> newparams = Util.modelToDictionaryWithModelName(dataModel, false);
        String url = URL_AND_BASEURL + String.format("/GetCallHistorySecond");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, newparams, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                Gson gson = new Gson();
                JsonResult jsonResult = gson.fromJson((String) object, new TypeToken<JsonResult<CallHistorySecondModelResult>>() {
                }.getType());
                if (jsonResult.getCode() == 0) {
                    List<CallHistorySecondModel> callHistorySecondModel = ((CallHistorySecondModelResult) jsonResult.getResult()).getCallHistorySecondModel();
                    httpCallback.onSuccess(callHistorySecondModel);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Takes the image location and file name as separate arguments and hands them, with params, to
     * HttpsManager's upload method instead of the plain request call. No HTTP method is chosen
     * here.
     */
    public static void updateUseravatar(Map<String, String> params, String imgUrl, String fileName, final ABSHttpCallback httpCallback) {

        String url = URL_AND_BASEURL + String.format("/UpdateUserAvatar");
        // The reply is handled like the pass-through calls: fastjson parse, code 0 for success,
        // and the whole JsonResult handed to the caller.
        HttpsManager.getInstance().uploadImageWithImageWithNameWithUrlWithParams(imgUrl, fileName, url, params, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);

                // toString accepts whatever object the upload method returns as the reply.
                JsonResult jsonResult = JSON.parseObject(object.toString(), JsonResult.class);
                if (jsonResult.getCode() == 0) {
                    httpCallback.onSuccess(jsonResult);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                // Even for an upload, the caller sees only the fixed 999 failure; the error text
                // goes to the log.
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });


    }

    /**
     * Paged query that requires room_pk, num and page in params, each converted with toString. For
     * example, num 10 and page 2 are sent as "10" and "2"; how they select rows is decided by the
     * server.
     */
    public static void getWuyeFeeHistory(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        WuyeFeeHistory dataModel = new WuyeFeeHistory();

        // Key String
        dataModel.setRoom_pk(params.get("room_pk").toString());
        dataModel.setNum(params.get("num").toString());
        dataModel.setPage(params.get("page").toString());

        Map<String, Object> newparams = Util.modelToDictionaryWithModelName(dataModel, false);

        String url = URL_AND_BASEURL + String.format("/GetWuyeFeeHistory");

        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, newparams, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                Gson gson = new Gson();
                JsonResult jsonResult = gson.fromJson((String) object, new TypeToken<JsonResult<WuyeFeeHistoryModelResult>>() {
                }.getType());
                if (jsonResult.getCode() == 0) {
                    // Delivers the List of WuyeFeeHistoryModel for the requested page.
                    List<WuyeFeeHistoryModel> wuyeFeeHistoryModel = ((WuyeFeeHistoryModelResult) jsonResult.getResult()).getWuyeFeeHistoryModel();
                    httpCallback.onSuccess(wuyeFeeHistoryModel);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Uses the same room_pk, num and page paging keys as getWuyeFeeHistory, but against
     * /GetAnnouncementHistory.
     */
    public static void getAnnouncementHistory(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        AnnouncementHistory dataModel = new AnnouncementHistory();

        // Key String
        dataModel.setRoom_pk(params.get("room_pk").toString());
        dataModel.setNum(params.get("num").toString());
        dataModel.setPage(params.get("page").toString());

        Map<String, Object> newparams = Util.modelToDictionaryWithModelName(dataModel, false);
        String url = URL_AND_BASEURL + String.format("/GetAnnouncementHistory");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, newparams, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                Gson gson = new Gson();
                JsonResult jsonResult = gson.fromJson((String) object, new TypeToken<JsonResult<AnnouncementHistoryModelResult>>() {
                }.getType());
                if (jsonResult.getCode() == 0) {
                    // The getter on this result class is getAnnouncementHistoryModels, plural,
                    // unlike the other result classes here.
                    List<AnnouncementHistoryModel> announcementHistoryModelList = ((AnnouncementHistoryModelResult) jsonResult.getResult()).getAnnouncementHistoryModels();
                    httpCallback.onSuccess(announcementHistoryModelList);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Requires room_pk and announcement_no and returns one AnnouncementDetailModel on code 0.
     */
    public static void getAnnouncementDetail(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        AnnouncementDetail dataModel = new AnnouncementDetail();

        // Key String
        dataModel.setRoom_pk(params.get("room_pk").toString());
        dataModel.setAnnouncement_no(params.get("announcement_no").toString());

        Map<String, Object> newparams = Util.modelToDictionaryWithModelName(dataModel, false);

        String url = URL_AND_BASEURL + String.format("/GetAnnouncementDetail");

        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;


        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, newparams, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                Gson gson = new Gson();
                JsonResult jsonResult = gson.fromJson((String) object, new TypeToken<JsonResult<AnnouncementDetailModelResult>>() {
                }.getType());
                if (jsonResult.getCode() == 0) {
                    // Uses the same result class that getLastAndUnreadAnn parses, so a change to
                    // it affects both calls.
                    AnnouncementDetailModel announcementDetailModel = ((AnnouncementDetailModelResult) jsonResult.getResult()).getAnnouncementDetailModel();
                    httpCallback.onSuccess(announcementDetailModel);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * The only method here that sends through requestRaWithMethodWithUrlWithParams instead of
     * requestWithMethodWithUrlWithParams, and its params map is typed Map<String, String>. The
     * reply follows the same untyped JsonResult path as the other pass-through calls.
     */
    public static void UploadUserSetting(Map<String, String> params, Map pathSegments, final ABSHttpCallback httpCallback) {

        String url = URL_AND_BASEURL + String.format("/UploadUserSetting");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestRaWithMethodWithUrlWithParams(method, url, params, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);

                // The same code-0 check applies whichever request method carried the data.
                JsonResult jsonResult = JSON.parseObject(object.toString(), JsonResult.class);
                if (jsonResult.getCode() == 0) {
                    httpCallback.onSuccess(jsonResult);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Posts params unchanged to /UploadDeviceInfo and returns the JsonResult on code 0.
     */
    public static void UploadDeviceInfo(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        String url = URL_AND_BASEURL + String.format("/UploadDeviceInfo");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, params, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                // The reply is read untyped; this call reports only whether the server accepted
                // the upload.
                JsonResult jsonResult = JSON.parseObject(object.toString(), JsonResult.class);
                if (jsonResult.getCode() == 0) {
                    httpCallback.onSuccess(jsonResult);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Calls /GetApartmentList and returns the untyped JsonResult, so the caller must read the list
     * from its result field.
     */
    public static void getHouseList(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        String url = URL_AND_BASEURL + String.format("/GetApartmentList");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, params, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);

                // Unlike the typed calls, no list model is extracted here.
                JsonResult jsonResult = JSON.parseObject(object.toString(), JsonResult.class);
                if (jsonResult.getCode() == 0) {
                    httpCallback.onSuccess(jsonResult);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Posts params unchanged to /AddApartmentByTelNo; success means code 0, with the JsonResult
     * passed on.
     */
    public static void invitiFamlily(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        String url = URL_AND_BASEURL + String.format("/AddApartmentByTelNo");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, params, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);

                // Any failure code and message from the server reach onFailure as they are.
                JsonResult jsonResult = JSON.parseObject(object.toString(), JsonResult.class);
                if (jsonResult.getCode() == 0) {
                    httpCallback.onSuccess(jsonResult);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Requires thumbUrl, faceThumbUrl, state and callTime in params. A missing key throws
     * NullPointerException before the request, and no callback fires.
     */
    public static void submitCallState(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        CallState dataModel = new CallState();

        // Key String
        dataModel.setThumbUrl(params.get("thumbUrl").toString());
        dataModel.setFaceThumbUrl(params.get("faceThumbUrl").toString());
        dataModel.setState(params.get("state").toString());
        dataModel.setCallTime(params.get("callTime").toString());

        // No room key is copied into CallState here, so the model contributes only the call fields
        // set above.
        Map<String, Object> newparams = Util.modelToDictionaryWithModelName(dataModel, false);

        String url = URL_AND_BASEURL + String.format("/SubmitCallState");

        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;


        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, newparams, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                // The reply is parsed untyped; the caller learns success or failure from the code
                // alone.
                JsonResult jsonResult = JSON.parseObject(object.toString(), JsonResult.class);
                if (jsonResult.getCode() == 0) {
                    httpCallback.onSuccess(jsonResult);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Reuses the AnnouncementDetail request model, but fills room_pk and user_no instead of
     * announcement_no. The reply is parsed with the same AnnouncementDetailModelResult type as
     * getAnnouncementDetail, so the caller gets a single AnnouncementDetailModel.
     */
    public static void getLastAndUnreadAnn(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        AnnouncementDetail dataModel = new AnnouncementDetail();

        // Key String
        dataModel.setRoom_pk(params.get("room_pk").toString());
        dataModel.setUser_no(params.get("user_no").toString());

        // Only the two fields set above are filled in; the model's announcement_no setter is not
        // called here.
        Map<String, Object> newparams = Util.modelToDictionaryWithModelName(dataModel, false);

        String url = URL_AND_BASEURL + String.format("/GetLastAndUnreadAnn");

        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;


        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, newparams, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                Gson gson = new Gson();
                JsonResult jsonResult = gson.fromJson((String) object, new TypeToken<JsonResult<AnnouncementDetailModelResult>>() {
                }.getType());
                if (jsonResult.getCode() == 0) {
                    // Same extraction as getAnnouncementDetail; one model comes back, not a list.
                    AnnouncementDetailModel announcementDetailModel = ((AnnouncementDetailModelResult) jsonResult.getResult()).getAnnouncementDetailModel();
                    httpCallback.onSuccess(announcementDetailModel);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Requires wuye_fee_no, room_pk, user_no and device_type in params. Each is read with toString
     * before any request is made.
     */
    public static void getAlipayPayInfo(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        AlipayPayInfo dataModel = new AlipayPayInfo();

        // Key String
        dataModel.setWuye_fee_no(params.get("wuye_fee_no").toString());
        dataModel.setRoom_pk(params.get("room_pk").toString());
        dataModel.setUser_no(params.get("user_no").toString());
        dataModel.setDevice_type(params.get("device_type").toString());

        // The four values are flattened from the AlipayPayInfo model into the request map.
        Map<String, Object> newparams = Util.modelToDictionaryWithModelName(dataModel, false);

        String url = URL_AND_BASEURL + String.format("/GetAlipayPayInfo");

        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;


        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, newparams, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                Gson gson = new Gson();
                JsonResult jsonResult = gson.fromJson((String) object, new TypeToken<JsonResult<AlipayPayInfoModelResult>>() {
                }.getType());
                if (jsonResult.getCode() == 0) {
                    // On code 0 the caller receives the AlipayPayInfoModel from the result, not
                    // the JsonResult.
                    AlipayPayInfoModel alipayPayInfoModel = ((AlipayPayInfoModelResult) jsonResult.getResult()).getAlipayPayInfoModel();
                    httpCallback.onSuccess(alipayPayInfoModel);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Pass-through POST to /UploadAdvStatisticalData that returns the untyped JsonResult on
     * success.
     */
    public static void uploadAdvStatisticalData(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        String url = URL_AND_BASEURL + String.format("/UploadAdvStatisticalData");
        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, params, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                // Parsed with fastjson like the other calls that send params unchanged.
                JsonResult jsonResult = JSON.parseObject(object.toString(), JsonResult.class);
                if (jsonResult.getCode() == 0) {
                    httpCallback.onSuccess(jsonResult);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Requires room_pk only and, on code 0, unwraps a single SosInfoModel.
     */
    public static void getSOSInfo(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        SosInfo dataModel = new SosInfo();

        // Key String
        dataModel.setRoom_pk(params.get("room_pk").toString());

        // Only room_pk goes into this map through the SosInfo model.
        Map<String, Object> newparams = Util.modelToDictionaryWithModelName(dataModel, false);

        String url = URL_AND_BASEURL + String.format("/GetSOSInfo");

        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;


        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, newparams, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                Gson gson = new Gson();
                JsonResult jsonResult = gson.fromJson((String) object, new TypeToken<JsonResult<SosInfoModelResult>>() {
                }.getType());
                if (jsonResult.getCode() == 0) {
                    // The cast depends on the TypeToken naming SosInfoModelResult.
                    SosInfoModel sosInfoModel = ((SosInfoModelResult) jsonResult.getResult()).getSosInfoModel();
                    httpCallback.onSuccess(sosInfoModel);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }

    /**
     * Requires device_code. It is read twice, once for the model and once for the debug log, and
     * both reads happen before the request is sent.
     */
    public static void getImage(Map params, Map pathSegments, final ABSHttpCallback httpCallback) {

        CallingImage dataModel = new CallingImage();

        // Key String
        dataModel.setDevice_code(params.get("device_code").toString());

        Map<String, Object> newparams = Util.modelToDictionaryWithModelName(dataModel, false);

        String url = URL_AND_BASEURL + String.format("/GetImage");

        HttpsManager.HTTPMethod method = HttpsManager.HTTPMethod.POST;

        // Writes the device code to Android's log under the tag imageUrl, before the request is
        // made.
        Log.d("imageUrl", "param:"+ params.get("device_code").toString());
        HttpsManager.getInstance().requestWithMethodWithUrlWithParams(method, url, newparams, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                Gson gson = new Gson();
                JsonResult jsonResult = gson.fromJson((String) object, new TypeToken<JsonResult<CallingImageModelResult>>() {
                }.getType());
                if (jsonResult.getCode() == 0) {
                    // On code 0 the caller receives the CallingImageModel from the result.
                    CallingImageModel callingImageModel = ((CallingImageModelResult) jsonResult.getResult()).getCallingImageModel();
                    httpCallback.onSuccess(callingImageModel);
                }
                else {
                    httpCallback.onFailure(jsonResult.getCode(), jsonResult.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                OkHttp3Helper.debug(error);
                // The same fixed 999 report is used here as in every other call in this class.
                httpCallback.onFailure(999, "远程请求有问题，请联系管理员。");
            }
        });
    }
}
