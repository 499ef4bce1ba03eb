/*
 * Asks a remote endpoint for the latest version on a background thread. If the reported version
 * string differs from the installed versionName, a dialog is shown on the main thread that opens
 * the download URL. A forced update offers no way to dismiss the dialog and finishes the activity
 * once the link is opened.
 */
package com.quanotec.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UpdateChecker {

    private static final String TAG = "XVEGA_UPDATE";
    private static final String VERSION_URL =
            "https://app-updates.example/version.php";

    public static void check(Activity activity) {
        String currentVersion = getCurrentVersion(activity);
        Log.d(TAG, "Versão atual: " + currentVersion);

        new Thread(() -> {
            try {
                String packageName = activity.getPackageName();
                String urlWithPackage = VERSION_URL
                        + "?package=" + java.net.URLEncoder.encode(packageName, "UTF-8");
                HttpURLConnection conn = (HttpURLConnection)
                        new URL(urlWithPackage).openConnection();
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(8000);
                conn.setRequestMethod("GET");

                // Any status other than 200 ends the check silently, with no dialog.
                if (conn.getResponseCode() != 200) return;

                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) sb.append(line);
                br.close();
                conn.disconnect();

                JSONObject json = new JSONObject(sb.toString());
                String serverVer     = json.optString("version", "");
                String apkName       = json.optString("apk_name", "xvega");
                // With no version field no dialog appears. With no download_url the link is built
                // from apk_name plus ".apk".
                String downloadUrl   = json.optString("download_url",
                        "https://app-updates.example/" + apkName + ".apk");
                boolean forceUpdate  = json.optBoolean("force_update", false);

                Log.d(TAG, "Versão servidor: " + serverVer);

                // This is plain string inequality, not an ordering, so a server version older than
                // the installed one also shows the dialog.
                if (!serverVer.isEmpty() && !serverVer.equals(currentVersion)) {
                    Log.d(TAG, "Nova versão disponível: " + serverVer);
                    // Exibe dialog na thread principal
                    String finalUrl     = downloadUrl;
                    String finalVer     = serverVer;
                    boolean forced      = forceUpdate;
                    // The dialog has to be built on the main thread. By the time the post runs the
                    // activity may be closing, which showUpdateDialog checks.
                    new Handler(Looper.getMainLooper()).post(() ->
                            showUpdateDialog(activity, currentVersion, finalVer,
                                    finalUrl, forced)
                    );
                }

            } catch (Exception e) {
                Log.w(TAG, "Erro ao verificar atualização: " + e.getMessage());
            }
        }).start();
    }

    private static void showUpdateDialog(Activity activity,
                                         String currentVer, String newVer,
                                         String downloadUrl, boolean forced) {
        if (activity.isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
            .setTitle("\uD83C\uDD95 Atualização Disponível")
            .setMessage(
                "Nova versão disponível!\n\n" +
                "Versão atual:  v" + currentVer + "\n" +
                "Nova versão:   v" + newVer + "\n\n" +
                "Deseja atualizar agora?"
            )
            .setPositiveButton("\u2705 Atualizar", (d, w) -> {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                activity.startActivity(intent);
                // In forced mode the activity closes after handing the URL to whichever app opens
                // it.
                if (forced) activity.finish();
            });

        // Se não for forçado, mostra botão "Depois"
        if (!forced) {
            builder.setNegativeButton("Depois", (d, w) -> d.dismiss());
        }

        // Forced dialogs have no negative button and ignore back and outside taps, so the only way
        // out is the update button.
        builder.setCancelable(!forced).show();
    }

    public static String getCurrentVersion(Activity activity) {
        try {
            return activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // An unknown package yields "0", which differs from any non-empty server version other
            // than "0" and so shows the dialog.
            return "0";
        }
    }
}
