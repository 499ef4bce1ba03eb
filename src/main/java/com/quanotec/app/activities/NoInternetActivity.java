/*
 * Full-screen notice screen with no input handling. After hiding the system bars, it fills two
 * text views with fixed Portuguese messages. One lists likely causes: an expired plan, no
 * connection on the device, or a wrong device date and time. The other states that the app sells
 * no playlists or subscriptions.
 */
package com.quanotec.app.activities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quanotec.app.R;

/**
 * Tela de aviso exibida quando não há acesso ao serviço.
 */
public class NoInternetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.activity_no_internet);

        TextView tvMessage = findViewById(R.id.tvMessage);
        // Both texts are set in code, replacing whatever the layout defines for these views.
        tvMessage.setText(
            "Seu plano pode ter vencido. Ou você está sem internet neste aparelho. " +
            "Ou a data e hora do aparelho pode estar incorreta...");

        TextView tvDisclaimer = findViewById(R.id.tvDisclaimer);
        tvDisclaimer.setText(
            "O Aplicativo TOPTV é uma plataforma editável e não vende lista de reprodução ou assinatura.");
    }
}
