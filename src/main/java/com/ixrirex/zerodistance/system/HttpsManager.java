/*
 * Builds request URLs for a backend API and sends them through OkHttp3Helper from one shared,
 * lazily created instance. Each request method appends the common API parameters from Util to the
 * given URL. Two of them also feed a JSON form of the business parameters into that step. A switch
 * on HTTPMethod then picks the matching helper call. Every helper callback is wrapped in an
 * anonymous ABSHttpCallback that runs its own base handling and then forwards onStart, onSuccess,
 * onFailure and onError unchanged to the caller's callback. The methods differ in whether they
 * request the INTERNET permission, what they log and which map they hand to the helper.
 */
package com.ixrirex.zerodistance.system;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.ixrirex.zerodistance.commontools.Constants;
import com.ixrirex.zerodistance.commontools.OkHttp3Helper;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class HttpsManager {

	/**
	 * Logcat TAG
	 */
	private static final String LOGTAG = "请求URL";

	/**
	 * Created on the first getInstance call; because the getter is synchronized, two threads
	 * making that first call at the same time cannot create two instances.
	 */
	private static HttpsManager instance = null;

	/**
	 * Selects which OkHttp3Helper call a request makes; every request method with a switch has one
	 * case for each of the five constants.
	 */
	public enum HTTPMethod {
		GET,POST,PUT,DELETE,PATCH
	}

	public static synchronized HttpsManager getInstance() {
		if (instance == null) {
			instance = new HttpsManager();
		}
		return instance;
	}

	/**
	 * 统一请求。
	 * @param method	请求方式
	 * @param url		请求地址
	 * @param param		参数
	 * @param httpCallback	网络请求回调
	 */
	public void requestWithMethodWithUrlWithParams(HTTPMethod method,String url,final Map param,final ABSHttpCallback httpCallback){
		// 申请网络权限（Android 6.0 及以上）
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// From Android 6.0 (API 23) on, checks the INTERNET permission against the context
			// stored in Constants.mContext.
			int checkInternetPermission = ContextCompat.checkSelfPermission(Constants.mContext,Manifest.permission.INTERNET);
			if(checkInternetPermission != PackageManager.PERMISSION_GRANTED){
				// Asks through the last activity in Constants.mainChain. The answer reaches that
				// activity later with request code 123, and the request below is sent without
				// waiting for it.
				ActivityCompat.requestPermissions(Constants.mainChain.get(Constants.mainChain.size()-1),new String[]{Manifest.permission.INTERNET},123);
			}
		}

		// 请求参数
		String paramStr =	Util.toJsonString(param);	// 业务参数
		// Util supplies the shared API parameters; combining them with the JSON string of param
		// yields the text appended to url.
		Map<String,String> commonUrlDict = Util.getApiCommonParams();
		String commonUrl = Util.combineApiCommonParamsWithCommonParam(commonUrlDict,paramStr);
		// No separator is inserted here, so any "?" or "&" between url and the parameters must
		// come from url itself or from the combiner's output.
		String paramUrl = url + commonUrl;

		// Logs the full URL, including the appended common parameters.
		Log.i(LOGTAG,paramUrl);

		// A null method throws NullPointerException at this switch. The original param map, not
		// its JSON string, is also passed to the helper.
		switch (method){
			case GET:
				// Each override calls the base-class method first and then the caller's callback
				// with the same arguments. httpCallback is final so that the anonymous class can
				// capture it.
				OkHttp3Helper.getInstance().get(paramUrl, param, new ABSHttpCallback(){
					@Override
					public void onStart() {
						super.onStart();
						httpCallback.onStart();
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						httpCallback.onSuccess(data);
					}

					@Override
					public void onFailure(long errorNo, String msg) {
						super.onFailure(errorNo, msg);
						httpCallback.onFailure(errorNo,msg);
					}

					@Override
					public void onError(String err) {
						super.onError(err);
						httpCallback.onError(err);
					}
				});
				break;
			case POST:
				// Same forwarding wrapper as the GET case, sent through the helper's post call.
				OkHttp3Helper.getInstance().post(paramUrl, param, new ABSHttpCallback(){
					@Override
					public void onStart() {
						super.onStart();
						httpCallback.onStart();
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						httpCallback.onSuccess(data);
					}

					@Override
					public void onFailure(long errorNo, String msg) {
						super.onFailure(errorNo, msg);
						httpCallback.onFailure(errorNo,msg);
					}

					@Override
					public void onError(String err) {
						super.onError(err);
						httpCallback.onError(err);
					}
				});
				break;
			case PUT:
				// Same forwarding wrapper, sent through the helper's put call.
				OkHttp3Helper.getInstance().put(paramUrl, param, new ABSHttpCallback(){
					@Override
					public void onStart() {
						super.onStart();
						httpCallback.onStart();
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						httpCallback.onSuccess(data);
					}

					@Override
					public void onFailure(long errorNo, String msg) {
						super.onFailure(errorNo, msg);
						httpCallback.onFailure(errorNo,msg);
					}

					@Override
					public void onError(String err) {
						super.onError(err);
						httpCallback.onError(err);
					}
				});
				break;
			case DELETE:
				// Same forwarding wrapper, sent through the helper's delete call.
				OkHttp3Helper.getInstance().delete(paramUrl, param, new ABSHttpCallback(){
					@Override
					public void onStart() {
						super.onStart();
						httpCallback.onStart();
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						httpCallback.onSuccess(data);
					}

					@Override
					public void onFailure(long errorNo, String msg) {
						super.onFailure(errorNo, msg);
						httpCallback.onFailure(errorNo,msg);
					}

					@Override
					public void onError(String err) {
						super.onError(err);
						httpCallback.onError(err);
					}
				});
				break;
			case PATCH:
				// Same forwarding wrapper, sent through the helper's patch call.
				OkHttp3Helper.getInstance().patch(paramUrl, param, new ABSHttpCallback(){
					@Override
					public void onStart() {
						super.onStart();
						httpCallback.onStart();
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						httpCallback.onSuccess(data);
					}

					@Override
					public void onFailure(long errorNo, String msg) {
						super.onFailure(errorNo, msg);
						httpCallback.onFailure(errorNo,msg);
					}

					@Override
					public void onError(String err) {
						super.onError(err);
						httpCallback.onError(err);
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * 统一请求。
	 * @param method	请求方式
	 * @param url		请求地址
	 * @param param		业务参数
	 * @param pagingParam	分页参数
	 * @param needPaging	是否需要分页
	 * @param httpCallback	网络请求回调
	 */
	public void requestWithMethodWithUrlWithParamsWithPagingParamsNeedPaging(HTTPMethod method,String url,final Map param,final Map<String,String> pagingParam,Boolean needPaging,final ABSHttpCallback httpCallback){
		// 请求参数
		String paramStr =	Util.toJsonString(param);	// 业务参数
		// Unlike requestWithMethodWithUrlWithParams, the helper here receives a new map whose only
		// entry, "Body", holds the JSON string of the business parameters instead of param itself.
		// No INTERNET permission check runs in this method.
		Map<String,String> params = new HashMap<>();	// 请求体
		params.put("Body",paramStr);

		Map<String,String> commonUrlDict;
		// The map returned by Util is written to below when paging is on, so it must accept put
		// calls.
		commonUrlDict = Util.getApiCommonParams();
		// 追加分页参数
		if(needPaging){
			// needPaging is a Boolean that the if unboxes, so null throws NullPointerException.
			// When it is true, pagingParam must be non-null, and put receives null for any of the
			// four keys it lacks. Example: {PageSize=20, Page=1} adds PageSize 20 and Page 1, with
			// SortBy and SortOrder set to null.
			commonUrlDict.put("PageSize",pagingParam.get("PageSize"));
			commonUrlDict.put("Page",pagingParam.get("Page"));
			commonUrlDict.put("SortBy",pagingParam.get("SortBy"));
			commonUrlDict.put("SortOrder",pagingParam.get("SortOrder"));
		}
		// The paging keys now sit in the common map, so they reach the URL through the same
		// combiner as the shared parameters.
		String commonUrl = Util.combineApiCommonParamsWithCommonParam(commonUrlDict,paramStr);
		String paramUrl = url + commonUrl;

		// Logs only the bare url, without the appended parameters.
		Log.i(LOGTAG,url);
		switch (method){
			case GET:
				// The cases mirror those in requestWithMethodWithUrlWithParams but pass params,
				// the single-entry Body map.
				OkHttp3Helper.getInstance().get(paramUrl, params, new ABSHttpCallback(){
					@Override
					public void onStart() {
						super.onStart();
						httpCallback.onStart();
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						httpCallback.onSuccess(data);
					}

					@Override
					public void onFailure(long errorNo, String msg) {
						super.onFailure(errorNo, msg);
						httpCallback.onFailure(errorNo, msg);
					}

					@Override
					public void onError(String err) {
						super.onError(err);
						httpCallback.onError(err);
					}
				});
				break;
			case POST:
				OkHttp3Helper.getInstance().post(paramUrl, params, new ABSHttpCallback(){
					@Override
					public void onStart() {
						super.onStart();
						httpCallback.onStart();
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						httpCallback.onSuccess(data);
					}

					@Override
					public void onFailure(long errorNo, String msg) {
						super.onFailure(errorNo, msg);
						httpCallback.onFailure(errorNo, msg);
					}

					@Override
					public void onError(String err) {
						super.onError(err);
						httpCallback.onError(err);
					}
				});
				break;
			case PUT:
				OkHttp3Helper.getInstance().put(paramUrl, params, new ABSHttpCallback(){
					@Override
					public void onStart() {
						super.onStart();
						httpCallback.onStart();
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						httpCallback.onSuccess(data);
					}

					@Override
					public void onFailure(long errorNo, String msg) {
						super.onFailure(errorNo, msg);
						httpCallback.onFailure(errorNo, msg);
					}

					@Override
					public void onError(String err) {
						super.onError(err);
						httpCallback.onError(err);
					}
				});
				break;
			case DELETE:
				OkHttp3Helper.getInstance().delete(paramUrl, params, new ABSHttpCallback(){
					@Override
					public void onStart() {
						super.onStart();
						httpCallback.onStart();
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						httpCallback.onSuccess(data);
					}

					@Override
					public void onFailure(long errorNo, String msg) {
						super.onFailure(errorNo, msg);
						httpCallback.onFailure(errorNo, msg);
					}

					@Override
					public void onError(String err) {
						super.onError(err);
						httpCallback.onError(err);
					}
				});
				break;
			case PATCH:
				OkHttp3Helper.getInstance().patch(paramUrl, params, new ABSHttpCallback(){
					@Override
					public void onStart() {
						super.onStart();
						httpCallback.onStart();
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						httpCallback.onSuccess(data);
					}

					@Override
					public void onFailure(long errorNo, String msg) {
						super.onFailure(errorNo, msg);
						httpCallback.onFailure(errorNo, msg);
					}

					@Override
					public void onError(String err) {
						super.onError(err);
						httpCallback.onError(err);
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * 上传图片。
	 * @param imgUrl		图片地址
	 * @param fileName	文件名称
	 * @param url		请求地址
	 * @param param		业务参数
	 * @param httpCallback	网络请求回调
	 */
	public void uploadImageWithImageWithNameWithUrlWithParams(String imgUrl, String fileName, String url, final Map param, final ABSHttpCallback httpCallback){
		// Common parameters are combined with an empty business string. param is not given to the
		// combiner here; it goes to the helper together with the image path and file name.
		String commonUrl = Util.combineApiCommonParamsWithCommonParam(Util.getApiCommonParams(),"");
		String paramUrl = url + commonUrl;
		// Logs the full URL, as requestWithMethodWithUrlWithParams does.
		Log.i(LOGTAG,paramUrl);
		// A single helper call with no method switch; the callback is wrapped and forwarded the
		// same way as in the request methods.
		OkHttp3Helper.getInstance().uploadFile(imgUrl, fileName, paramUrl, param, new ABSHttpCallback() {
			@Override
			public void onStart() {
				super.onStart();
				httpCallback.onStart();
			}

			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);
				httpCallback.onSuccess(data);
			}

			@Override
			public void onFailure(long errorNo, String msg) {
				super.onFailure(errorNo, msg);
				httpCallback.onFailure(errorNo, msg);
			}

			@Override
			public void onError(String err) {
				super.onError(err);
				httpCallback.onError(err);
			}
		});
	}

	/**
	 * 统一请求。
	 * @param method	请求方式
	 * @param url		请求地址
	 * @param param		业务参数
	 * @param httpCallback	网络请求回调
	 */
	public void requestRaWithMethodWithUrlWithParams(HTTPMethod method,String url,final Map param,final ABSHttpCallback httpCallback) {
		// 申请网络权限（Android 6.0 及以上）
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Same permission check and request, through the last activity in Constants.mainChain,
			// as in requestWithMethodWithUrlWithParams.
			int checkInternetPermission = ContextCompat.checkSelfPermission(Constants.mContext,Manifest.permission.INTERNET);
			if(checkInternetPermission != PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(Constants.mainChain.get(Constants.mainChain.size()-1),new String[]{Manifest.permission.INTERNET},123);
			}
		}

		// As in the upload method, the common parameters are combined with an empty string, so the
		// URL carries no JSON form of param; param goes to the helper unchanged.
		String commonUrl = Util.combineApiCommonParamsWithCommonParam(Util.getApiCommonParams(),"");
		String paramUrl = url + commonUrl;

		// Logs only the bare url, not paramUrl.
		Log.i(LOGTAG,url);
		// The cases mirror those in requestWithMethodWithUrlWithParams; only the URL built above
		// differs.
		switch (method){
			case GET:
				OkHttp3Helper.getInstance().get(paramUrl, param, new ABSHttpCallback(){
					@Override
					public void onStart() {
						super.onStart();
						httpCallback.onStart();
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						httpCallback.onSuccess(data);
					}

					@Override
					public void onFailure(long errorNo, String msg) {
						super.onFailure(errorNo, msg);
						httpCallback.onFailure(errorNo, msg);
					}

					@Override
					public void onError(String err) {
						super.onError(err);
						httpCallback.onError(err);
					}
				});
				break;
			case POST:
				OkHttp3Helper.getInstance().post(paramUrl, param, new ABSHttpCallback(){
					@Override
					public void onStart() {
						super.onStart();
						httpCallback.onStart();
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						httpCallback.onSuccess(data);
					}

					@Override
					public void onFailure(long errorNo, String msg) {
						super.onFailure(errorNo, msg);
						httpCallback.onFailure(errorNo, msg);
					}

					@Override
					public void onError(String err) {
						super.onError(err);
						httpCallback.onError(err);
					}
				});
				break;
			case PUT:
				OkHttp3Helper.getInstance().put(paramUrl, param, new ABSHttpCallback(){
					@Override
					public void onStart() {
						super.onStart();
						httpCallback.onStart();
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						httpCallback.onSuccess(data);
					}

					@Override
					public void onFailure(long errorNo, String msg) {
						super.onFailure(errorNo, msg);
						httpCallback.onFailure(errorNo, msg);
					}

					@Override
					public void onError(String err) {
						super.onError(err);
						httpCallback.onError(err);
					}
				});
				break;
			case DELETE:
				OkHttp3Helper.getInstance().delete(paramUrl, param, new ABSHttpCallback(){
					@Override
					public void onStart() {
						super.onStart();
						httpCallback.onStart();
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						httpCallback.onSuccess(data);
					}

					@Override
					public void onFailure(long errorNo, String msg) {
						super.onFailure(errorNo, msg);
						httpCallback.onFailure(errorNo, msg);
					}

					@Override
					public void onError(String err) {
						super.onError(err);
						httpCallback.onError(err);
					}
				});
				break;
			case PATCH:
				OkHttp3Helper.getInstance().patch(paramUrl, param, new ABSHttpCallback(){
					@Override
					public void onStart() {
						super.onStart();
						httpCallback.onStart();
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						httpCallback.onSuccess(data);
					}

					@Override
					public void onFailure(long errorNo, String msg) {
						super.onFailure(errorNo, msg);
						httpCallback.onFailure(errorNo, msg);
					}

					@Override
					public void onError(String err) {
						super.onError(err);
						httpCallback.onError(err);
					}
				});
				break;
			default:
				break;
		}
	}


}
