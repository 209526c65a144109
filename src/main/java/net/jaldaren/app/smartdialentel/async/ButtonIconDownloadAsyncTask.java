/*
 * Downloads one image off the main thread. Back on the UI thread, it caches the image in
 * PhoneCallController's bitmap cache under its URL and shows it in every given ImageView. A failed
 * download, or an image that cannot be decoded, leaves both the cache and the views untouched.
 */
package net.jaldaren.app.smartdialentel.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import net.jaldaren.app.smartdialentel.PhoneCallController;

public class ButtonIconDownloadAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    private static final String TAG = ButtonIconDownloadAsyncTask.class.getSimpleName();

    private final String url;
    private final List<ImageView> imageViews;

    public ButtonIconDownloadAsyncTask(final @NonNull String url, final @NonNull List<ImageView> imageViews) {
        this.url = url;
        this.imageViews = imageViews;
    }

    @Override
    protected Bitmap doInBackground(final Void... voids) {
        HttpURLConnection conn = null;
        try {
            // Only passes the URL through Uri; no path or query is added.
            final Uri uri = Uri.parse(url).buildUpon()
                    .build();
            conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            conn.setDoInput(true);
            try (InputStream inputStream = conn.getInputStream()) {
                // decodeStream returns null for data it cannot decode, and onPostExecute treats
                // that like a failed download.
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (final IOException e) {
            Log.e(TAG, "Error downloading bitmap: " + e.getMessage(), e);
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(final Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap == null)
            return;

        // The cache entry is keyed by the exact URL string given to the constructor.
        PhoneCallController.getInstance().getBitmapCache().put(url, bitmap);
        for (final ImageView imageView : imageViews)
            imageView.setImageBitmap(bitmap);
    }
}
