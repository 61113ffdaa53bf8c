/*
 * Keeps one process-wide NetworkMgr holding a single Volley RequestQueue built on the application
 * context. Both request methods can first clear any cached entry for the URL, then queue a
 * StringRequest. The request's listeners pass the response body or the error message to a
 * ResponseHandler. Volley delivers these callbacks on the main thread, so handlers may touch
 * views.
 */
package com.melmevex.rm.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class NetworkMgr {

    private String TAG = "NetworkMgr";
    /**
     * Created on the first getNetworkMgr call and reused for the life of the process.
     */
    private static NetworkMgr networkMgr;
    /**
     * Static, and set only from the first caller's application context; later contexts passed to
     * getNetworkMgr are ignored.
     */
    private static Context ctx;
    private RequestQueue requestQueue;

    private NetworkMgr(Context context) {
        // ctx must be set before getRequestQueue runs, because the queue is built from it.
        ctx = context.getApplicationContext();
        requestQueue = getRequestQueue();
    }

    /**
     * Synchronized so two first calls at once still create only one instance and one queue.
     */
    public static synchronized NetworkMgr getNetworkMgr(Context context) {
        if(networkMgr == null)
            networkMgr = new NetworkMgr(context);

        return networkMgr;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            requestQueue = Volley.newRequestQueue(ctx.getApplicationContext());
        }
        return requestQueue;
    }
    public void addToRequestQueue(Request req) {
        getRequestQueue().add(req);
    }

    public void createNetworkRequest(String url, int requestMethod, final ResponseHandler handler,
                                     boolean shouldRefresh) {

        if(shouldRefresh) {
            // Marks the entry stored under the URL as fully expired and then deletes it, so the
            // response cannot come from the cache.
            getRequestQueue().getCache().invalidate(url, shouldRefresh);
            getRequestQueue().getCache().remove(url);
        }

        StringRequest stringRequest = new StringRequest(requestMethod, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handler.handleSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage is null for errors built without a message, so handleError can get
                // null.
                handler.handleError(error.getMessage());
                error.printStackTrace();
            }
        }
        ){
            // no request parameters
            @Override
            protected Map<String, String> getParams() {
                Map<String, String>  params = new HashMap<String, String>();
                return params;
            }
        };

        // Only this method logs the URL; createPostRequest queues without logging.
        Log.d(TAG, "Http request to "+url);
        addToRequestQueue(stringRequest);
    }

    public void createPostRequest(String url,
                                   final HashMap<String, String> postData,
                                   final ResponseHandler handler,
                                   boolean shouldRefresh) {
        if(shouldRefresh) {
            getRequestQueue().getCache().invalidate(url, shouldRefresh);
            getRequestQueue().getCache().remove(url);
        }

        StringRequest req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        handler.handleSuccess(response);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handler.handleError(error.getMessage());
                        error.printStackTrace();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                // The map passed in becomes the form-encoded body; a null or empty map sends no
                // body.
                return postData;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };

        addToRequestQueue(req);
    }

}
