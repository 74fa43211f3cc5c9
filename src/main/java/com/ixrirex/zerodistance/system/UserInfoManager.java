/*
 * Lazily created singleton that returns the user's token and user number as strings, read from
 * PreferenceController under the keys TOKEN and USERNO.
 */
package com.ixrirex.zerodistance.system;

import com.ixrirex.zerodistance.commontools.PreferenceController;

public class UserInfoManager {

	private static UserInfoManager manager=null;

	private UserInfoManager(){

	}
	public synchronized static UserInfoManager getInstance(){
		if (manager==null) {
			manager=new UserInfoManager();
		}
		return manager;
	}

	public String userToken(){
		return PreferenceController.getPreference(0, "TOKEN");
	}

	public String userNo(){
		return PreferenceController.getPreference(0, "USERNO");
	}
}
