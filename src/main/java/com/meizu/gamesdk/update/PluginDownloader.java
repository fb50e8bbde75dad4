/*
 * Downloads the plugin update package over HTTP to a file chosen by an UpdateFileLocator and
 * checks its MD5 against the server's digest. It then installs and preloads the package through
 * RePlugin, using PluginInstaller's retry task when the first install returns null. It also keeps
 * the shared-preference timestamp that UpdateCheckTask uses to space out checks: recordCheckTime
 * stores the current time, and resetCheckTime stores -1. downloadAndInstall blocks on network and
 * disk, and both shown callers run it on a background thread.
 */
package com.meizu.gamesdk.update;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.gamesdk.http.filetransfer.CancelException;
import com.meizu.gamesdk.http.filetransfer.DownloadProgressListener;
import com.meizu.gamesdk.http.filetransfer.LoadException;
import com.meizu.gamesdk.http.filetransfer.MAndroidHttpClient;
import com.meizu.gamesdk.install.PluginInstaller;
import com.meizu.gamesdk.offline.update.OfflineUpdateLocator;
import com.meizu.gamesdk.update.model.UpdateInfo;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public final class PluginDownloader {
    private String url;
    private String path;
    /**
     * Null unless downloadAndInstall supplies one; progress is reported only when the response
     * declares a positive content length.
     */
    private DownloadProgressListener listener = null;
    private PluginDownloader(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public static void recordCheckTime(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("check_download_last_time", System.currentTimeMillis())
                .commit();
    }

    /**
     * Returns true only when the body was saved in full. IO and other errors are logged and return
     * false, while CancelException and LoadException are passed up to the caller.
     */
    private boolean download() throws CancelException, LoadException {

        File targetFile = new File(path);
        // Parent directories are made only when the target is missing; if they can't be made,
        // opening the output stream fails with an IOException, which returns false.
        if (!targetFile.exists()) {
            File parentFile = targetFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
        MAndroidHttpClient client = null;
        FileOutputStream out = null;
        InputStream in = null;
        boolean downloadSuccess = true;
        try {
            client = MAndroidHttpClient.newInstance("MEIZU", 30 * 1000);
            HttpGet get = new HttpGet(url);
            HttpResponse response = client.execute(get);
            int code = response.getStatusLine().getStatusCode();
            Header header = response.getEntity().getContentType();
            boolean isJson = header != null;

            if (isJson && !TextUtils.isEmpty(null)) {
                isJson = header.getValue().contains(null);
            }

            // isJson is true here exactly when a Content-Type header is present. A non-200 status,
            // or a missing header, turns the body text into the LoadException message.
            if (code != HttpStatus.SC_OK || !isJson) {
                String result = EntityUtils.toString(response.getEntity(),"UTF-8");
                throw new LoadException(result);
            } else {
                in = response.getEntity().getContent();
                long contentLength = response.getEntity().getContentLength();

                byte[] buffer = new byte[1024];
                int len = 0;
                long totalLen = 0;
                // Opening the stream truncates any earlier file at path.
                out = new FileOutputStream(new File(path));
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                    out.flush();
                    totalLen += len;
                    if (listener!=null && contentLength > 0) {
                        // Multiplying before dividing gives a whole percent; for example, 512 of
                        // 2048 bytes gives 100*512/2048 = 25. The long math keeps large files from
                        // overflowing.
                        int progress = (int) (100 * totalLen / contentLength);
                        listener.onProgress(progress);
                    }

                    if (len != -1) {
                        // Stops as soon as the declared length is reached. With an unknown length
                        // (-1), reading goes on until read returns 0 or -1.
                        if (contentLength > 0 && totalLen >= contentLength) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // A short body, for example 1500 of 2048 bytes, is marked as failed and the
                // partial file is left on disk.
                if (contentLength > 0 && totalLen < contentLength) {
                    downloadSuccess = false;
                    Log.w("Downloader", "download length = " + totalLen + " , in stream length = " + contentLength);
                }
            }
        } catch (IOException e) {
            Log.w("Downloader", e);
            downloadSuccess = false;
        } catch (CancelException e) {
            // Rethrown on their own so the general Exception catch below doesn't turn them into a
            // false result.
            throw e;
        } catch (LoadException e) {
            throw e;
        } catch (Exception e) {
            Log.w("Downloader", e);
            downloadSuccess = false;
        } finally {
            // The streams and the client are closed on every path, including after a rethrow.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (client != null) {
                    client.close();
                }
            } catch (Exception e) {
                Log.w("Downloader", e);
            }
        }
        return downloadSuccess;
    }

    /**
     * Whether the file's MD5, in hex, is the digest that the update server gave for it.
     */
    private static boolean digestMatches(File file, String digest) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                md5.update(buffer, 0, len);
            }
            // %032x pads the digest to 32 hex digits, so leading zero bytes are kept, and signum 1
            // keeps the BigInteger positive. The comparison ignores case, and a null digest never
            // matches.
            return String.format("%032x", new BigInteger(1, md5.digest())).equalsIgnoreCase(digest);
        } catch (IOException | NoSuchAlgorithmException e) {
            Log.w("Downloader", e);
            // A read failure counts as a mismatch, so the file is not installed.
            return false;
        }
    }

    /**
     * 清除上次检查时间，使下次启动时重新检查更新。
     */
    static void resetCheckTime(Context context){
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("check_download_last_time", -1)
                .commit();
    }

    static void downloadAndInstall(Context context, UpdateFileLocator fileLocator, UpdateInfo updateInfo,
                                   DownloadProgressListener listener) {
        // One path serves both as the leftover package from an earlier run and as the new download
        // target.
        final File downloadFile = fileLocator.getDownloadFile(context);

        // Installs from the same path; it runs only after a first RePlugin.install returns null,
        // and its retry rules live in PluginInstaller.
        PluginInstaller.RetryInstallTask retryInstallTask = new PluginInstaller.RetryInstallTask() {
            @Override
            protected final void doInstall() {
                PluginInfo installedPlugin = RePlugin.install(downloadFile.getAbsolutePath());
                if (installedPlugin != null) {
                    Log.i("UpdateDownloader", "插件更新成功:"+installedPlugin);
                    RePlugin.preload(installedPlugin);
                }
            }
        };
        String digest = updateInfo.mDigest;
        // -1 is the default when no size has been stored; an existing file can be reused only when
        // a size was stored.
        long lastUpdatePackageSizeInPreferences = PreferenceManager.getDefaultSharedPreferences(context).getLong("update_package_size", -1L);
        boolean hasLocalPackageInformation = lastUpdatePackageSizeInPreferences != (-1);
        boolean fileExist = hasLocalPackageInformation && downloadFile.exists()
                && digestMatches(downloadFile, digest);
        // A leftover file that matches the digest is installed and deleted before any network
        // call. The method then still goes on to the download below.
        if (fileExist) {
            long fileLen = 0;
            if (downloadFile.exists() && downloadFile.isFile()) {
                fileLen = downloadFile.length();
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putLong("update_package_size", fileLen)
                    .commit();
            PluginInfo initialInstallInfo = RePlugin.install(downloadFile.getAbsolutePath());
            if (initialInstallInfo == null) {
                retryInstallTask.runWithRetry();
            }  else {
                Log.i("UpdateDownloader", "插件更新成功:"+initialInstallInfo);
                RePlugin.preload(initialInstallInfo);
            }
            if (listener!=null) {
                listener.onProgress(100);
            }

            // After this deletion the download below writes to an empty path.
            if (downloadFile.exists()) {
                if (downloadFile.isFile()) {
                    downloadFile.delete();
                }
            }
        }

        PluginDownloader loader = new PluginDownloader(updateInfo.mUpdateUrl, downloadFile.getAbsolutePath());
        if (listener != null) {
            loader.listener = listener;
        }
        boolean downloaded = false;
        try {
            downloaded = loader.download();
        } catch (CancelException e) {
            Log.w("downloadPlugin",e);
        } catch (LoadException e) {
            Log.w("downloadPlugin",e);
        }

        // Installs only after a complete download whose MD5 matches; otherwise nothing is
        // installed and the file stays where it is.
        if (downloaded && downloadFile.exists() && digestMatches(downloadFile, digest)) {
            PluginInfo newInstallInfo = RePlugin.install(downloadFile.getAbsolutePath());
            if(newInstallInfo!=null) {
                Log.i("UpdateDownloader", "插件更新成功:"+newInstallInfo);
                RePlugin.preload(newInstallInfo);
            } else {
                retryInstallTask.runWithRetry();
            }
        }
    }

    /**
     * Always holds an OfflineUpdateLocator; the constructor's context is not read.
     */
    public static final class FileLocatorHolder{
        private UpdateFileLocator fileLocator;
        public FileLocatorHolder(Context context){
            fileLocator = new OfflineUpdateLocator();
        }
        public final UpdateFileLocator getFileLocator() {
            return fileLocator;
        }
    }
}
