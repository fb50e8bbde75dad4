/*
 * Asks the update server named in the game's manifest meta-data whether the offline plugin
 * installed through RePlugin needs an update or has one. requestUpdate builds a GET URL carrying
 * the plugin package and its version code, and sends it with a client that lives only for this
 * call. It turns a 200 JSON reply into UpdateInfo. Every failure comes out as HttpLoadException,
 * and the finally block closes any client that was opened.
 */
package com.meizu.gamesdk.net.request;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.meizu.gamesdk.http.filetransfer.MAndroidHttpClient;
import com.meizu.gamesdk.update.HttpLoadException;
import com.meizu.gamesdk.update.model.UpdateInfo;
import com.qihoo360.replugin.RePlugin;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Requests to the update server, whose address is the meta-data UPDATE_SERVER of the game's
 * manifest.
 */
public final class UpdateRequest {
    public static final String UPDATE_SERVER = "com.meizu.gamesdk.UPDATE_SERVER";
    private static final String PLUGIN = "com.meizu.gameservice.offline";

    private UpdateRequest() {
    }

    /**
     * Asks whether the installed offline plugin (version 0 when none) has an update.
     */
    public static UpdateInfo requestUpdate(Context context) throws HttpLoadException {
        MAndroidHttpClient client = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle and a missing key both lead to the same exception.
            String server = appInfo.metaData == null ? null : appInfo.metaData.getString(UPDATE_SERVER);
            if (server == null) {
                throw new HttpLoadException("no update server set", null);
            }
            // A null PackageInfo means the plugin isn't installed, so the query becomes
            // package=com.meizu.gameservice.offline&versionCode=0.
            PackageInfo plugin = RePlugin.fetchPackageInfo(PLUGIN);
            String url = Uri.parse(server).buildUpon()
                    .appendQueryParameter("package", PLUGIN)
                    .appendQueryParameter("versionCode", String.valueOf(plugin != null ? plugin.versionCode : 0))
                    .build().toString();
            // 30 * 1000 ms gives 30 seconds for connecting and for each read.
            client = MAndroidHttpClient.newInstance("MEIZU", 30 * 1000);
            HttpResponse response = client.execute(new HttpGet(url));
            // The body is read before the status check, so the text of a non-200 reply becomes the
            // exception message.
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new HttpLoadException(body, null);
            }
            JSONObject json = new JSONObject(body);
            UpdateInfo info = new UpdateInfo();
            // For absent keys, optBoolean gives false and optString with a null fallback gives
            // null, so a sparse reply reads as no update.
            info.mNeedUpdate = json.optBoolean("needUpdate");
            info.mExistsUpdate = json.optBoolean("existsUpdate");
            info.mUpdateUrl = json.optString("url", null);
            info.mDigest = json.optString("digest", null);
            return info;
        } catch (HttpLoadException e) {
            // Rethrown unchanged so the specific messages above aren't wrapped by the generic
            // catch below.
            throw e;
        } catch (Exception e) {
            throw new HttpLoadException("update request failed", e);
        } finally {
            if (client != null) {
                client.close();
            }
        }
    }
}
