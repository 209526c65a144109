package com.cydalor.axmobility.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.cydalor.axmobility.android.utils.Constants;
import com.cydalor.axmobility.android.utils.Log;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Opened from the scan-code notification: takes a picture with the camera app, reads the QR code
 * in it and keeps its text for the LastQRMessage parameter.
 */
public class ScanQRActivity extends Activity {

    private static final int SCAN_REQUEST_CODE = 1346;
    private static final String PREFERENCES = "__axm_notification__";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), SCAN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            storeQRMessage(this, (Bitmap) data.getExtras().get("data"));
        }
        finish();
    }

    /**
     * @return the text of the last QR code read, or null when none was read yet
     */
    public static String getLastQRMessage(Context context) {
        return context.getSharedPreferences(PREFERENCES, MODE_PRIVATE).getString("LastQRMessage", null);
    }

    /**
     * Keeps the text of the QR code in the picture; a picture without one leaves the last text.
     */
    static void storeQRMessage(Context context, Bitmap bitmap) {
        try {
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
            context.getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit().putString("LastQRMessage", text).apply();
        } catch (Exception e) {
            Log.e(Constants.DEFAULT_LOG_TAG, "No QR code read", e);
        }
    }
}
