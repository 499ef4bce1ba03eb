/*
 * Sets up a full-screen immersive splash and checks for a network connection. It then asks the
 * panel for this device's status. Once, either right away or from the panel's callback, it starts
 * the screen that status selects and finishes itself. Panel answers arrive off the main thread, so
 * each outcome is handed to the UI thread before any screen is started.
 */
package com.quanotec.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.quanotec.app.R;
import com.quanotec.app.network.ApiService;
import com.quanotec.app.utils.AppConfig;
import com.quanotec.app.utils.DeviceIdManager;
import com.quanotec.app.utils.NetworkUtils;

import org.json.JSONObject;

/**
 * Tela inicial: consulta o painel e decide para onde o usuário vai.
 * Sem rede ou painel inacessível → NoInternetActivity; sem lista → MainActivity no_playlist;
 * vencido → MainActivity expired; ativo → SelectServerActivity se nenhum servidor foi escolhido,
 * senão MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.activity_splash);

        // With no connection the panel is never called.
        if (!NetworkUtils.isConnected(this)) {
            open(new Intent(this, NoInternetActivity.class));
            return;
        }
        ApiService.checkDevice(DeviceIdManager.getDeviceCode(this), new ApiService.ApiCallback() {
            @Override public void onSuccess(JSONObject r) {
                // A reply without a status gives "", which falls to the default branch.
                runOnUiThread(() -> open(route(r.optString("status", ""))));
            }
            @Override public void onError(String message) {
                runOnUiThread(() -> open(new Intent(SplashActivity.this, NoInternetActivity.class)));
            }
        });
    }

    private Intent route(String status) {
        switch (status) {
            case "no_playlist":
                return new Intent(this, MainActivity.class).putExtra("no_playlist", true);
            case "expired":
                return new Intent(this, MainActivity.class).putExtra("expired", true);
            case "active":
                // An active device with no saved list URL, as on a first run, must pick a server
                // first.
                return new Intent(this, AppConfig.getActiveM3uUrl(this).isEmpty()
                        ? SelectServerActivity.class : MainActivity.class);
            default:
                // Uma resposta sem status conhecido não libera o app
                return new Intent(this, NoInternetActivity.class);
        }
    }

    /**
     * Finishing here removes the splash from the back stack, so Back on the next screen does not
     * return to it.
     */
    private void open(Intent i) {
        startActivity(i);
        finish();
    }
}
