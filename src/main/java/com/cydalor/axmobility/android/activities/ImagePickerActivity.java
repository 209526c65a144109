package com.cydalor.axmobility.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.cydalor.axmobility.android.utils.Constants;
import com.cydalor.axmobility.android.utils.Log;

import java.io.InputStream;

/**
 * Opened from the sign notification: lets the user pick an image, reads the QR code in it and
 * keeps its text for the LastQRMessage parameter.
 */
public class ImagePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                Constants.IMAGE_PICKER_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                ScanQRActivity.storeQRMessage(this, BitmapFactory.decodeStream(in));
            } catch (Exception e) {
                Log.e(Constants.DEFAULT_LOG_TAG, "Unable to read the picked image", e);
            }
        }
        finish();
    }
}
