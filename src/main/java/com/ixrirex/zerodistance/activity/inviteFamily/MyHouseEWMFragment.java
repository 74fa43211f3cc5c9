/*
 * Lets a user join a residence by scanning a QR code. The button opens ScanActivity for a result,
 * and onActivityResult splits the scanned text into owner, room and timestamp. addApartmentRequest
 * sends these with the stored user number to the server, and on success the returned apartment is
 * saved in preferences.
 */
package com.ixrirex.zerodistance.activity.inviteFamily;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.firstpage.ScanActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.model.ApartmentModel;
import com.ixrirex.zerodistance.ui.ToastUtil;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class MyHouseEWMFragment extends Fragment {
    private View contentView;
    private Button ewmBtn;
    /**
     * Request parameters, created fresh for each valid scan before addApartmentRequest reads them.
     */
    private Map addApartmentMap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_my_house_ewm, null);
        ewmBtn = (Button) contentView.findViewById(R.id.ewmBtn);
        ewmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check below runs straight after the camera request. If permission is not yet
                // granted, the tap does nothing and the user must tap again.
                Util.getPermission(Manifest.permission.CAMERA);
                int cameraPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ScanActivity.class);
                // 111 is the request code that onActivityResult checks.
                startActivityForResult(intent, 111);
            }
        });
        return contentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle==null){
                return;
            }
            // result_type 1 carries decoded text in result_string and 2 means decoding failed;
            // other values are ignored.
            if (bundle.getInt("result_type")==1) {
                String resultString = bundle.getString("result_string");
                addApartmentMap = new HashMap();
                // The pattern [$] matches a literal dollar sign. Example: "A$B$C" gives owner_no
                // A, room_pk B and timestamp C. Any other number of parts shows an invalid-code
                // toast.
                String[] urlInfoSplit = resultString.split("[$]");
                if(urlInfoSplit.length==3){
                    addApartmentMap.put("owner_no",urlInfoSplit[0]);
                    addApartmentMap.put("visitor_no",PreferenceController.getPreference(0,"USERNO"));
                    addApartmentMap.put("room_pk",urlInfoSplit[1]);
                    addApartmentMap.put("timestamp",urlInfoSplit[2]);
                    addApartmentRequest();
                }else{
                    Toast.makeText(getActivity(),"错误的二维码",Toast.LENGTH_LONG).show();
                }
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(getActivity(),"解析二维码失败",Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * 添加住宅
     */
    private void addApartmentRequest() {
        // The second argument is passed as null. data is cast to ApartmentModel; a null result
        // saves nothing and shows no toast. A failure toast shows the code and message.
        OZNet.addApartment(addApartmentMap, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                ApartmentModel apartmentModel = (ApartmentModel) data;
                if (apartmentModel != null) {
                    PreferenceController.setPreferenceApartmentInfo(0, apartmentModel);
                    ToastUtil.showToast("添加住宅成功");
                }
            }
            @Override
            public void onFailure(long msgCode, String exceptionMsg) {
                ToastUtil.showToast("添加住宅失败："+msgCode+"-"+exceptionMsg);
                System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }
        });
    }

}
