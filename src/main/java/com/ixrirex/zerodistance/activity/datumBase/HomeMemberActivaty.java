/*
 * Shows one family member passed in through intent extras: the name is read-only, the avatar comes
 * from the image loader, and the alias can be edited. Confirm sends the new alias and delete asks
 * the server to remove the member. Both requests carry the current user number, the stored room_pk
 * and the member's number as visitor_no. A response code of 0 closes the screen with a toast. A
 * failure shows a toast with the code and error, and the screen stays open.
 */
package com.ixrirex.zerodistance.activity.datumBase;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.model.JsonResult;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.ToastUtil;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeMemberActivaty extends BaseActivity {

    private MyHomeMemberActivity hmActivity;
    /**
     * Set to this in onCreate; the navigation and HTTP callbacks close the screen through it.
     */
    private HomeMemberActivaty mnActivity;
    /**
     * Holds the member's number from the extras, not the logged-in user's, and is sent as
     * visitor_no.
     */
    private String user_no;
    private String imageUrl;
    /**
     * Kept as a field because updateAliasNameBtnClick reads its text when confirm is pressed.
     */
    private EditText editalia_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_member);

        BaseNavigationView baseNavigationView = (BaseNavigationView)this.findViewById(R.id.uinavigationView);
        baseNavigationView.findViewById(R.id.lay_nav).setBackgroundColor(Color.TRANSPARENT);
        baseNavigationView.setStrTitle("");
        mnActivity = this;
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            //点击返回
            @Override
            public void onBackClick() {
                // Back simply finishes this screen without going through onKeyDown.
                mnActivity.finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        // The launching intent must carry extras; any key that is absent gives null, which shows
        // as empty text or no image.
        Bundle extras = getIntent().getExtras();
        String userName = extras.getString("userName");
        String alia_name = extras.getString("alias_name");
        imageUrl = extras.getString("image");
        user_no = extras.getString("user_no");

        //设置昵称
        EditText editUserName = (EditText) this.findViewById(R.id.userName);
        editUserName. setText(userName);
        // Clearing both focus flags stops the name field from taking focus by key or by touch, so
        // it cannot be edited.
        editUserName.setFocusable(false);
        editUserName.setFocusableInTouchMode(false);
        //设置头像
        RoundedImageView imageview = (RoundedImageView)this.findViewById(R.id.textView);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUrl, imageview, options);

        //设置备注名
        editalia_name = (EditText) this.findViewById(R.id.alias_name);
        editalia_name.setText(alia_name);
        // The alias field can take focus, so the user can edit it before pressing confirm.
        editalia_name.setFocusable(true);

        //更新备注按钮
        Button comfirmBtn = (Button) this.findViewById(R.id.comfirmBtn);
        comfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAliasNameBtnClick();
            }
        });

        //删除家人按钮
        Button deleteBtn = (Button) this.findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteBtnClick();
            }
        });
    }

    //修改备注
    private void updateAliasNameBtnClick() {
        // The alias is trimmed before sending, so "  Mom " goes to the server as "Mom".
        String alia_name = Util.objectTostring(editalia_name.getText()).trim();

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_no", Util.getApiCommonParams().get("userno"));
        // The room comes from the stored room key, so the change applies to the current online
        // room.
        params.put("room_pk", PreferenceController.getPreferenceRoomPK());
        params.put("alias_name", alia_name);
        params.put("visitor_no", user_no);

        OZNet.updateAliasName(params, null, new ABSHttpCallback()
        {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                JsonResult jsonResult = (JsonResult) data;
                // Only a response code of 0 closes the screen; any other code leaves it open with
                // no message.
                if (jsonResult.getCode() == 0) {
                    mnActivity.finish();
                    ToastUtil.showToast("修改备注成功");
                }
            }

            @Override
            public void onFailure(long code, String error) {
                ToastUtil.showToast("修改备注失败：" + code + "-" + error);
            }
        });
    }

    /*
     * 删除家人
    */
    private void deleteBtnClick() {
        // Uses the same identifying parameters as the alias update, minus alias_name.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_no", Util.getApiCommonParams().get("userno"));
        params.put("room_pk", PreferenceController.getPreferenceRoomPK());
        params.put("visitor_no", user_no);

        OZNet.removeFamily(params, null, new ABSHttpCallback()
        {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                JsonResult jsonResult = (JsonResult) data;
                if (jsonResult.getCode() == 0) {
                    mnActivity.finish();
                    ToastUtil.showToast("删除家人成功");
                }
            }

            @Override
            public void onFailure(long code, String error) {
                ToastUtil.showToast("删除家人失败：" + code + "-" + error);
            }

        });
    }

    private void setPreferenceApartmentList(List<Map<String, Object>> dataListLocal){
        if (dataListLocal == null || dataListLocal.size() <= 0) {
            // 要保存的列表为空的话直接退出
            return;
        }else{
            Gson gson = new Gson();
            String strJson = gson.toJson(dataListLocal); // 把list转成了String类型，换句话说就是Json对象
            PreferenceController.setPreferenceApartmentList(0,strJson);
        }
    }
}
