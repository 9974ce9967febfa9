/*
 * Downloads an image from a URL with AsyncHttpClient and shows it in this ImageView. Only PNG or
 * JPEG responses are accepted. The received bytes are handed to LoadBitmapTask, which decodes them
 * on a background thread and sets the bitmap back on the UI thread.
 */
package de.prilerex.logoquizlaender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

public class SCImageView extends ImageView {

    public SCImageView(Context context) {
        super(context);
    }

    public SCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SCImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImage(final String imageurl) {
        // A null or empty URL starts no request, so the current image stays as it is.
        if (imageurl != null && !imageurl.equals("")) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                // Passed to BinaryHttpResponseHandler so that only these content types reach
                // onSuccess.
                final String[] allowedContentTypes = new String[] { "image/png", "image/jpeg" };
                client.get(imageurl, new BinaryHttpResponseHandler(allowedContentTypes) {

                    @Override
                    public void onSuccess(byte[] fileData) {
                        new LoadBitmapTask().execute(fileData);
                    }

                });
            } catch (Exception e) {
            }
        }
    }

    private class LoadBitmapTask extends AsyncTask<byte[], Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(byte[]... params) {
            byte[] fileData = params[0];
            // Returns null when the bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(fileData, 0, fileData.length);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // onPostExecute runs on the UI thread, so the view may be changed here; a null result
            // keeps the previous image.
            if (bitmap != null)
                    setImageBitmap(bitmap);
            invalidate();
            requestLayout();
        }

    }

}
