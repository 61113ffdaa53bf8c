/*
 * Supplies drawables for img tags in HTML shown in one TextView. A source starting with "http"
 * gets an empty placeholder back at once. An AsyncTask then downloads the image, fills the
 * placeholder and re-sets the TextView's text so it redraws. Any other source is a key into a
 * fixed map of asset files, decoded on the calling thread. Both paths decode at a base density of
 * 160 dpi, and the context and TextView given at construction are shared with every download task.
 */
package com.melmevex.rm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class URLImageParser implements Html.ImageGetter
{
    private String TAG = "URLImageParser";
    private Context context;
    /**
     * A width or height of -1 means the image keeps its decoded size on that axis.
     */
    private class Img{
        String src;
        int width;
        int height;

        public Img(String src, int width, int height) {
            this.src = src;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Keys must match an img tag's src exactly; each value names a file under the assets folder.
     */
    HashMap<String, Img> imageMap = new HashMap<>();
    private TextView container;

    public URLImageParser(TextView c, Context context)
    {
        this.context = context;
        this.container = c;

        imageMap.put("veena", new Img("img/veena.jpg", -1, -1));
        imageMap.put("cuckoo", new Img("img/cuckoo.jpg", -1, -1));
        imageMap.put("cow", new Img("img/cow.png", -1, -1));
        imageMap.put("elephant", new Img("img/elephant.jpg", -1, -1));
        imageMap.put("goat", new Img("img/goat.jpg", -1, -1));
        imageMap.put("heron", new Img("img/heron.jpg", -1, -1));
        imageMap.put("horse", new Img("img/horse.jpg", -1, -1));
        imageMap.put("peacock", new Img("img/peacock.jpg", -1, -1));
        imageMap.put("piano", new Img("img/piano.jpg", -1, -1));
        imageMap.put("musicnote", new Img("img/musicnote.jpg", -1, -1));
        imageMap.put("eye", new Img("img/eye.jpg", -1, -1));
        imageMap.put("singer", new Img("img/singer.jpg", -1, -1));
    }

    /**
     * Called once per img tag; a null result is drawn as a missing image.
     */
    public Drawable getDrawable(String source) {

        /*
         * check if image is from a website or we need to read it from assets folder.
         */
        if(source.startsWith("http")){
            URLDrawable d = new URLDrawable();
            new ImageGetterAsyncTask(d, context, container).execute(source);
            return d;
        }else{
            // A key missing from imageMap gives no drawable, and Html renders the image as missing.
            Img img = imageMap.get(source);
            if (img == null) {
                return null;
            }
            Drawable d = null;
            try {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                Resources res = new Resources(context.getAssets(),metrics,null);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inDensity at 160 and the screen's density as target, the bitmap is scaled:
                // a 100-pixel-wide asset decodes about 300 pixels wide on a 480 dpi screen.
                options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                InputStream stream = context.getAssets().open(img.src);
                d = Drawable.createFromResourceStream(res, null, stream, "srcType", options);
                stream.close();

                d.setBounds(0, 0, 0 + d.getIntrinsicWidth(), 0 + d.getIntrinsicHeight());

                int width = img.width;
                // Every map entry uses -1, so in practice each asset is drawn at its decoded size.
                if(width == -1){
                    width = d.getIntrinsicWidth();
                }

                int height = img.height;
                if(height == -1){
                    height = d.getIntrinsicHeight();
                }

                d.setBounds(0, 0, width, height);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return d;
        }
    }


    /***
     * The URLDrawable extending BitmapDrawable
     * which will hold the image that was downloaded via the AsyncTask
     */
    private class URLDrawable extends BitmapDrawable
    {
        /**
         * Null until the download succeeds; until then draw paints nothing, and the empty bounds
         * take no room in the text.
         */
        protected Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            // override the draw to facilitate refresh function later
            if(drawable != null)
            {
                drawable.draw(canvas);
            }
        }
    }

    /***
     * The async task to download the image
     */
    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable>
    {
        private URLDrawable urlDrawable;
        private Context context;
        private TextView textView;

        public ImageGetterAsyncTask(URLDrawable d, Context c, TextView t)
        {
            this.context = c;
            this.urlDrawable = d;
            this.textView = t;
        }

        /**
         * Returns null when the connection or read fails, which fetchDrawable turns into a null
         * result.
         */
        private InputStream fetch(String url) {
            InputStream stream = null;
            try {
                URL requestUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection)requestUrl.openConnection();
                // Sends a browser-style User-agent header with the request.
                connection.setRequestProperty("User-agent", "Mozilla/4.0");
                connection.connect();
                stream = connection.getInputStream();
            }
            catch (final IOException e) {
                e.printStackTrace();
            }
            return stream;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            String source = params[0];
            Log.d(TAG, "source: "+source);
            return fetchDrawable(source);
        }

        @Override
        protected void onPostExecute(Drawable result)
        {
            // download failed, keep the empty placeholder
            if(result == null) {
                return;
            }

            // set the correct bound according to the result from HTTP call
            urlDrawable.setBounds(0, 0, 0 + result.getIntrinsicWidth(), 0 + result.getIntrinsicHeight());

            // change the reference of the current drawable to the result from the HTTP call
            urlDrawable.drawable = result;

            // redraw the image by invalidating the container
            textView.setText(textView.getText());
        }

        /***
         * Get the Drawable from URL
         */
        public Drawable fetchDrawable(String urlString)
        {
            try
            {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                Resources res = new Resources(context.getAssets(),metrics,null);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Same base density as the asset path, so downloaded and bundled images scale
                // alike.
                options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                InputStream stream = fetch(urlString);
                Drawable d = Drawable.createFromResourceStream(res, null, stream, "srcType",options);
                stream.close();

                d.setBounds(0, 0, 0 + d.getIntrinsicWidth(), 0 + d.getIntrinsicHeight());

                Log.d(TAG, "Bounds: " + d.getBounds().toString()+" Density: "+metrics.density
                        +" DensityDPI: "+metrics.densityDpi+" scaledDensity: "+metrics.scaledDensity);

                return d;
            }
            catch (Exception e) {
                return null;
            }
        }
    }
}
