package com.ixrirex.zerodistance.commontools;

import android.content.Context;

import com.ixrirex.zerodistance.activity.BaseActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Application-wide state: the application context, set in ContextUtil.onCreate, and the open
 * screens in creation order, the newest last.
 */
public class Constants {

    public static Context mContext;

    public static List<BaseActivity> mainChain = new CopyOnWriteArrayList<BaseActivity>();
}
