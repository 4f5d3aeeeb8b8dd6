/*
 * Supplies images for HTML text: a base64 data URI is decoded at once into a bitmap drawable, and
 * any other source gets a placeholder URLDrawable that an AsyncTask fills after a download. When
 * the download finishes, the container view is invalidated so that the text is redrawn. Each
 * sizing step clamps a width above 700 to 650 and keeps the height.
 */
package raldeza.asoft.com.raldeza.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Base64;
import android.view.View;

import java.io.InputStream;
import java.net.URL;

public class URLImageParser implements Html.ImageGetter {
    Context context;
    View container;
    public URLImageParser(View t, Context c) {
        this.context = c;
        this.container = t;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Only sources with "data:image" followed later by "base64" take this synchronous path;
        // the greedy replaceAll strips everything up to the last "base64".
        if (source.matches("data:image.*base64.*")) {
            String base64Value = source.replaceAll("data:image.*base64" ,"");
            byte[] imageData = Base64.decode(base64Value, Base64.DEFAULT);
            Bitmap encodedImage = BitmapFactory.decodeByteArray(imageData, 0,
                    imageData.length);

            Drawable d = new BitmapDrawable(context.getResources(),encodedImage);

            // A 1000x400 image gets 650x400 bounds, so the height is not scaled in proportion; a
            // width of exactly 700 keeps its own size.
            if (d.getIntrinsicWidth() > 700){
                d.setBounds(0, 0, 650,d.getIntrinsicHeight());
            }
            else{
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
            return d;
        }
        URLDrawable urlDrawable = new URLDrawable();
        ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);
        asyncTask.execute(source);
        // Returned at once as a placeholder, so text is laid out with it before the fetch
        // completes.
        return urlDrawable;
    }
    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        URLDrawable urlDrawable;
        public ImageGetterAsyncTask(URLDrawable d) {
            this.urlDrawable = d;
        }
        @Override
        protected Drawable doInBackground(String... params) {
            String s = params[0];
            return fetchDrawable(s);
        }
        @Override
        protected void onPostExecute(Drawable result) {
            // These bounds come from the placeholder's own size, read before the fetched result is
            // stored in its drawable field.
            if (urlDrawable.getIntrinsicWidth() > 700){
                urlDrawable.setBounds(0, 0, 650, urlDrawable.getIntrinsicHeight());
            }
            else {
                urlDrawable.setBounds(0, 0, urlDrawable.getIntrinsicWidth(), urlDrawable.getIntrinsicHeight());
            }
            urlDrawable.drawable = result;
            URLImageParser.this.container.invalidate();
        }
        public Drawable fetchDrawable(String urlString) {
            try {
                // Any exception while opening, decoding or sizing the stream is caught and turned
                // into a null result.
                InputStream is = (InputStream) new URL(urlString).getContent();
                Drawable drawable = Drawable.createFromStream(is, "src");
                is.close();
                if (drawable.getIntrinsicWidth()> 700){
                    drawable.setBounds(0, 0, 650, drawable.getIntrinsicHeight());
                }
                else{
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                return drawable;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
