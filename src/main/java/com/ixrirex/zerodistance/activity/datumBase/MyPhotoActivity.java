/*
 * Shows the stored avatar and opens the system picker for any image. onActivityResult copies the
 * picked content to a file named after its MIME type, then uploadPhoto sends that file with the
 * user number. The upload callback stores the returned URL and closes the screen. Nothing is
 * uploaded when the pick is cancelled or the copy fails.
 */
package com.ixrirex.zerodistance.activity.datumBase;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.Constants;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.model.JsonResult;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.ToastUtil;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Changes the avatar: the picked image is copied to the cache dir, uploaded, and its new URL is
 * stored under USERAVATOR, which DatumBaseActivity re-reads on resume.
 */
public class MyPhotoActivity extends BaseActivity {

    /**
     * Request code for the picker; onActivityResult ignores every other code.
     */
    private static final int REQUEST_PICK = 1;
    /**
     * Same object as this; used from the listeners and the upload callback.
     */
    MyPhotoActivity mpActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo);
        BaseNavigationView baseNavigationView = (BaseNavigationView) this.findViewById(R.id.uinavigationView);
        baseNavigationView.findViewById(R.id.lay_nav).setBackgroundColor(Color.TRANSPARENT);
        baseNavigationView.setStrTitle("头像");
        mpActivity = this;
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {
                // Back is sent through onKeyDown with a null event, which ends in finish().
                mpActivity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }

            @Override
            public void onRightClick() {

            }
        });

        ImageView photo = (ImageView) findViewById(R.id.photo_view);
        // Reads the same USERAVATOR key that a successful upload writes.
        ImageLoader.getInstance().displayImage(PreferenceController.getPreference(0, "USERAVATOR"), photo);

        Button pickPhoto = (Button) findViewById(R.id.pickPhotoBtn);
        pickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Accepts any image type; the actual type is read from the content resolver when
                // the result arrives.
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early on any other request, a cancel, or a result without a URI.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The extension follows the picked type, e.g. image/png gives avatar.png. A type with no
        // known extension falls back to avatar.jpg.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(data.getData()));
        String fileName = "avatar." + (ext == null ? "jpg" : ext);
        // The file name is fixed per extension in the cache dir, so each pick overwrites the
        // earlier copy of that type.
        File file = new File(getCacheDir(), fileName);
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Copies 8 KB at a time until read reports no more bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            ToastUtil.showToast("读取图片失败");
            return;
        }
        uploadPhoto(file.getAbsolutePath(), fileName);
    }

    private void uploadPhoto(String path, String fileName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_no", PreferenceController.getPreference(0, "USERNO"));
        // Sends the cached file's path and name together with user_no.
        OZNet.updateUseravatar(params, path, fileName, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                Object result = ((JsonResult) data).getResult();
                // Only a JSON object result updates the stored avatar; any other result still
                // closes the screen and shows success.
                if (result instanceof JSONObject) {
                    SharedPreferences pref = Constants.mContext.getSharedPreferences("ZeroDistanceSettings", MODE_PRIVATE);
                    SharedPreferences.Editor e = pref.edit();
                    e.putString("USERAVATOR", ((JSONObject) result).getString("user_avatar"));
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so the next read already sees the new URL.
                    e.apply();
                }
                mpActivity.finish();
                ToastUtil.showToast("修改头像成功");
            }
        });
    }
}
