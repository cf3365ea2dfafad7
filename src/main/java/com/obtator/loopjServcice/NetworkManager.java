/*
 * Sends HTTP requests with loopj's AsyncHttpClient and reports each result through onCallback,
 * tagged with the caller's requestCode. callAPI makes a fresh client for every call, sets the
 * timeout and app-version headers, then sends a POST or GET chosen by the method string. Both
 * response handlers log when enableLog is set, invoke the callback, and then dismiss the progress
 * dialog if one was requested. Failures always pass an empty string rather than the response body.
 * cancelRunningApiCalling reaches only the client of the latest call.
 */
package com.obtator.loopjServcice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.obtator.base.BaseAppCompactActivity;
import com.obtator.utilities.Constants;
import com.obtator.utilities.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class NetworkManager {

    /**
     * onSuccess receives true and the body as text, while onFailure receives false and an empty
     * string. requestCode echoes the caller's value so one callback can tell calls apart.
     */
    public interface onCallback{
        void onSuccess(boolean isSuccess, String response, int requestCode);
        void onFailure(boolean isSuccess, String response, int requestCode);
    }

    private AsyncHttpClient client;
    /**
     * Static, so one setting gates the Log.e output of url, params, status and body for all
     * instances.
     */
    private static boolean enableLog;

    /**
     * Defaults the timeout to 60 * 1000 = 60000 ms.
     */
    public void callAPI(final Context context, final String method, final String url, final RequestParams params, final String loaderMessage, final onCallback callback, final boolean showLoader, final int requestCode){
        callAPI(context, method, url, params, loaderMessage, callback, showLoader, requestCode, 60 * 1000);
    }

    public void callAPI(final Context context, final String method, final String url, final RequestParams params, final String loaderMessage, final onCallback callback, final boolean showLoader, final int requestCode, int timeout){

        // When showLoader is true and context is an Activity, that Activity must be a
        // BaseAppCompactActivity, or the cast throws ClassCastException. The loader is shown only
        // while the Activity is not finishing.
        if(showLoader && context instanceof Activity && !((Activity)context).isFinishing())
            ((BaseAppCompactActivity)context).progressDialog(loaderMessage);
        int versionCode = Util.getAppVersionCode(context);
        String versionName = Util.getAppVersionName(context);

        // Each call replaces the field, so cancelRunningApiCalling only reaches the client of the
        // latest call. Requests are tagged with the context it cancels by.
        client = new AsyncHttpClient();
        client.setTimeout(timeout);
        client.addHeader("App-VersionCode", String.valueOf(versionCode));
        client.addHeader("App-VersionName", versionName);


        // A method string equal to neither VAL_POST nor VAL_GET sends nothing and calls no
        // callback.
        if(method.equals(Constants.VAL_POST)){
            client.post(context, url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] reponseByte) {
                    // Decoded with the platform default charset.
                    String responce = new String(reponseByte);

                    if(enableLog){
                        Log.e("Responce", " From " +url);
                        Log.e("Responce", " Params " +(params != null ? params.toString() : ""));
                        Log.e("Responce", " statusCode " +statusCode );
                        Log.e("Responce", " Success " +responce );
                    }

                    // The callback runs before the dialog is dismissed, so it still runs while the
                    // loader is up.
                    if(callback != null)
                        callback.onSuccess(true,responce,requestCode);

                    if(showLoader && context instanceof Activity && !((Activity)context).isFinishing())
                        ((BaseAppCompactActivity)context).dismissProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] reponseByte, Throwable error) {
                    // The body can be null on failure, for example when no response arrived, so it
                    // is guarded; it is only logged.
                    String responce = null;
                    if(reponseByte != null)
                        responce = new String(reponseByte);

                    if(enableLog){
                        Log.e("Responce", " From " +url);
                        Log.e("Responce", " Params " +(params != null ? params.toString() : ""));
                        Log.e("Responce", " statusCode " +statusCode );
                        Log.e("Responce", " onFailure " +(responce == null ? "" : responce) );
                    }

                    if(callback != null)
                        callback.onFailure(false,"",requestCode);

                    if(showLoader && context instanceof Activity && !((Activity)context).isFinishing())
                        ((BaseAppCompactActivity)context).dismissProgressDialog();
                }
            });
        }else if(method.equals(Constants.VAL_GET)){
            // For GET, loopj appends params to the url as a query string.
            client.get(context, url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] reponseByte) {
                    String responce = new String(reponseByte);

                    if(enableLog){
                        Log.e("Responce", " From " +url);
                        Log.e("Responce", " Params " +(params != null ? params.toString() : ""));
                        Log.e("Responce", " Success " +responce );
                    }

                    if(callback != null)
                        callback.onSuccess(true,responce,requestCode);

                    if(showLoader && context instanceof Activity && !((Activity)context).isFinishing())
                        ((BaseAppCompactActivity)context).dismissProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] reponseByte, Throwable error) {
                    String responce = null;
                    if(reponseByte != null)
                        responce = new String(reponseByte);

                    if(enableLog){
                        Log.e("Responce", " From " +url);
                        Log.e("Responce", " Params " +(params != null ? params.toString() : ""));
                        Log.e("Responce", " onFailure " +(responce == null ? "" : responce) );
                    }

                    if(callback != null)
                        callback.onFailure(false,"",requestCode);

                    if(showLoader && context instanceof Activity && !((Activity)context).isFinishing())
                        ((BaseAppCompactActivity)context).dismissProgressDialog();
                }
            });

        }

    }


    /**
     * Cancels requests tagged with this context; true lets requests already running be
     * interrupted.
     */
    public void cancelRunningApiCalling(Context context){
        if(client != null)
            client.cancelRequests(context, true);
    }
}
