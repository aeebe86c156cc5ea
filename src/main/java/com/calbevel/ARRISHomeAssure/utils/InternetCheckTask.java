/*
 * Checks internet reachability off the main thread. doInBackground sends an uncached HEAD request
 * to the app's contact URL with a 3000 ms limit. onPostExecute then passes true or false to the
 * callback on the main thread. The Activity argument is not kept, and the execute arguments are
 * ignored.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.app.Activity;
import android.net.http.HttpResponseCache;
import android.os.AsyncTask;

import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.links.AppConstants;

import java.net.HttpURLConnection;
import java.net.URL;

public class InternetCheckTask extends AsyncTask<String, Void, Boolean> {

    private boolean reachable;
    private ConnectionCheckCallback callback;

    public InternetCheckTask (Activity activity, ConnectionCheckCallback callback) {
        String TAG = InternetCheckTask.class.toString();
        this.callback = callback;
    }

    /**
     * Returns true only for a 200–399 response. A leading https is swapped for http first, and
     * http URLs pass through unchanged.
     */
    private boolean isUrlReachable(final String urlString, final int timeout) {
        // Replace https with http.
        String urlToPing = urlString.replaceFirst("^https", "http");
        try {
            HttpResponseCache cache = HttpResponseCache.getInstalled();
            if(cache != null){
                cache.flush();
            }

            // Uncached HEAD request; any 2xx or 3xx answer counts as reachable.
            URL url = new URL(urlToPing);
            HttpURLConnection uc = (HttpURLConnection) url.openConnection();
            uc.setDefaultUseCaches(false);
            uc.setUseCaches(false);
            // The same timeout bounds both connecting and reading, so each phase waits at most the
            // given milliseconds.
            uc.setConnectTimeout(timeout);
            uc.setReadTimeout(timeout);
            uc.setRequestMethod("HEAD");
            int code = uc.getResponseCode();
            return (200 <= code && code <= 399);
        } catch (Exception e) {
            // Any failure, such as a timeout, a bad URL or an I/O error, is reported as
            // unreachable rather than thrown.
            AppLogger.log("SURFbaordManager", "Check Internet exception " + e.getMessage());
            return false;
        }
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        reachable = isUrlReachable(AppConstants.contactUrl, 3000);
        return reachable;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if(result) {
            callback.onResult(true);
        }else{
            callback.onResult(false);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public interface ConnectionCheckCallback {
        void onResult(boolean isConnected);
    }
}
