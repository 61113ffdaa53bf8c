/*
 * Downloads an image named by the JSON "url" field and shows it in a borderless dialog that opens
 * the "link" field when tapped. Constructing the object starts the AsyncTask: init reads the link
 * and calls execute. doInBackground then fetches and decodes the image off the main thread, and
 * onPostExecute shows the dialog on the main thread. showDialog casts ctx to Activity, so ctx must
 * be an activity.
 */
package com.melmevex.rm

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import org.json.JSONObject
import java.net.URL

class HomeScreenAdvert(val ctx: Context, info: JSONObject) : AsyncTask<String, Void, Bitmap?>() {
    val TAG = HomeScreenAdvert::class.java.simpleName
    var link = ""

    init {
        // getString throws a JSONException when the key is absent, so a missing "link" or "url"
        // fails construction before any download starts.
        link = info.getString("link")
        execute(info.getString("url"))
        Log.d(TAG, "URL: ${info.getString("url")}")
        Log.d(TAG, "LINK: ${info.getString("link")}")
    }

    private fun showDialog(bitmap: Bitmap) {
        val dialog = Dialog(ctx)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val inflater = (ctx as Activity).layoutInflater
        val adView = inflater.inflate(R.layout.home_screen_ads, null)
        dialog.setContentView(adView)
        dialog.show()
        // The image and click handler are bound once the inflated view is attached to the dialog's
        // window.
        adView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {

            }

            override fun onViewAttachedToWindow(v: View) {
                val adImageView = adView.findViewById<ImageView>(R.id.adImageView)
                adImageView.setImageBitmap(bitmap)
                adImageView.setOnClickListener {
                    try {
                        // If no app can handle the link, the exception is caught and printed, so
                        // the tap does nothing.
                        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    override fun doInBackground(vararg urls: String): Bitmap? {
        // Only the first argument is read; init passes exactly one URL.
        val url = urls[0]
        var bitmap: Bitmap? = null
        try {
            val stream = URL(url).openStream()
            // decodeStream yields null for undecodable data, and any exception above also leaves
            // bitmap null. onPostExecute treats either case as nothing to show.
            bitmap = BitmapFactory.decodeStream(stream)
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    override fun onPostExecute(result: Bitmap?) {
        // The image download may have failed; only show the ad when it loaded
        if (result != null) {
            showDialog(result)
        }
    }
}
