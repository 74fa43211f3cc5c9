/*
 * Shows toasts through one shared Toast built on Constants.mContext. A different message replaces
 * the text of that Toast rather than stacking a new one, and closeToast cancels it.
 */
package com.ixrirex.zerodistance.ui;

import android.widget.Toast;

import com.ixrirex.zerodistance.commontools.Constants;

/**
 * 
 * Toast控制类
 * 
 * 应用中避免连续多次显示Toast
 *
 */
public class ToastUtil {
	protected static Toast toast = null;  
		private ToastUtil(){}
		private static String oldMsg;  
	    private static long time1 = 0;
	    private static long time2 = 0;
		
		static public void showToast(String s){

			if (toast == null) {  
				toast = Toast.makeText(Constants.mContext, s, Toast.LENGTH_SHORT);  
				toast.show();  
				time1 = System.currentTimeMillis();
			} else {  
				time2 = System.currentTimeMillis();  
				// The last message is shown again only when time2 is greater than time1, and time1
				// is set from time2 at the end of every call.
				if (s.equals(oldMsg)) {  
					if (time2 - time1 > 0) {  
						toast.show();  
					}  
				} else {  
					oldMsg = s;  
					toast.setText(s);  
					toast.show();  
				}  
			}  
			time1 = time2;
		}
		
		static public void showToast(int id){
			showToast(Constants.mContext.getString(id));
		}
		
		static public void closeToast(){
			if(toast==null)
				return;
			
			toast.cancel();
			
		}
}
