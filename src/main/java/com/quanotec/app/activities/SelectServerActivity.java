/*
 * Fetches the servers assigned to this device from ApiService and lists them in a RecyclerView.
 * When one is picked it stores its URL, label and credentials in AppConfig, then restarts the app
 * at MainActivity. The screen moves between loading, list and error states, and the error state
 * offers a retry that repeats the fetch. Choosing a server clears ChannelListActivity's cache and
 * releases PlayerManager's player so channels and playback start over for the new server; Back
 * does nothing, so leaving requires a selection.
 */
package com.quanotec.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotec.app.R;
import com.quanotec.app.adapters.ServerAdapter;
import com.quanotec.app.network.ApiService;
import com.quanotec.app.utils.AppConfig;
import com.quanotec.app.utils.DeviceIdManager;
import com.quanotec.app.utils.PlayerManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tela de seleção de servidor.
 *
 * Fluxo:
 * 1. Chama ApiService.getServers() com o device_code
 * 2. Exibe a lista de servidores retornada
 * 3. Ao selecionar: salva URL + label e credenciais, abre MainActivity
 *
 * Botão Back bloqueado — a escolha do servidor é obrigatória.
 * Se a API falhar, exibe mensagem de erro e botão "Tentar novamente".
 */
public class SelectServerActivity extends AppCompatActivity {

    private static final String TAG = "TOPTV_SELECT_SERVER";

    private ProgressBar progressServers;
    private RecyclerView rvServers;
    private TextView tvError;
    private Button btnRetry;

    /**
     * Enters immersive full screen, binds the views and starts the first fetch; the retry button
     * calls the same loadServers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tela cheia imersiva
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                           WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.activity_select_server);

        progressServers = findViewById(R.id.progressServers);
        rvServers = findViewById(R.id.rvServers);
        tvError = findViewById(R.id.tvError);
        btnRetry = findViewById(R.id.btnRetry);

        btnRetry.setOnClickListener(v -> loadServers());

        loadServers();
    }

    /** Back bloqueado */
    @Override
    public void onBackPressed() {
        // Não faz nada — escolha de servidor é obrigatória
    }

    // =========================================================================
    // CARREGA SERVIDORES DA API
    // =========================================================================

    private void loadServers() {
        // showLoading runs first so that a retry hides the previous error. Both callbacks post
        // their UI work with runOnUiThread, so view changes happen on the main thread whichever
        // thread ApiService answers on.
        showLoading();
        String deviceCode = DeviceIdManager.getDeviceCode(this);
        Log.d(TAG, "Buscando servidores para device: " + deviceCode);

        ApiService.getServers(deviceCode, new ApiService.ServersCallback() {
            @Override
            public void onSuccess(JSONArray servers) {
                runOnUiThread(() -> {
                    // An empty array is shown as an error with a support message rather than as an
                    // empty list.
                    if (servers.length() == 0) {
                        showError("Nenhum servidor cadastrado para este dispositivo.\n" +
                                  "Entre em contato com o suporte.");
                        return;
                    }

                    List<JSONObject> list = new ArrayList<>();
                    for (int i = 0; i < servers.length(); i++) {
                        // Entries that are not JSON objects are skipped silently, so the list can
                        // be shorter than the array.
                        try { list.add(servers.getJSONObject(i)); }
                        catch (Exception ignored) {}
                    }

                    // URL do servidor atual, repassada ao adapter
                    String currentUrl = AppConfig.getActiveM3uUrl(SelectServerActivity.this);
                    
                    rvServers.setLayoutManager(new LinearLayoutManager(SelectServerActivity.this));
                    rvServers.setAdapter(new ServerAdapter(SelectServerActivity.this, list, currentUrl,
                            server -> onServerSelected(server)));

                    // Focus for D-pad use goes to the first row after one layout pass plus 150 ms,
                    // because its view holder does not exist until the adapter has laid out. If it
                    // is still null, no row gets focus.
                    rvServers.post(() ->
                            rvServers.postDelayed(() -> {
                                RecyclerView.ViewHolder vh =
                                        rvServers.findViewHolderForAdapterPosition(0);
                                if (vh != null) vh.itemView.requestFocus();
                            }, 150));

                    showList();
                });
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "Erro ao buscar servidores: " + error);
                runOnUiThread(() -> showError(
                        "Não foi possível carregar os servidores.\n" +
                        "Verifique sua conexão e tente novamente."));
            }
        });
    }

    // =========================================================================
    // SERVIDOR SELECIONADO
    // =========================================================================

    private void onServerSelected(JSONObject server) {
        // A server without a url field gets an empty string and is rejected with a toast, leaving
        // the list open for another choice.
        String url   = server.optString("url", "");
        String label = server.optString("label", "Servidor");

        if (url.isEmpty()) {
            Toast.makeText(this, "⚠️ Servidor inválido. Tente outro.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Salva o servidor escolhido
        AppConfig.setSelectedServerUrl(this, url);
        AppConfig.saveServerLabel(this, label);

        // Monta a URL completa incluindo get.php para o M3U ser baixado corretamente
        String srvUser = server.optString("username", "");
        String srvPass = server.optString("password", "");
        String srvBase = server.optString("server_url", "");

        // A url without "username=" is completed into a get.php playlist link. Fields missing from
        // the server entry fall back to the stored username and password and to the base extracted
        // from the url. With base B, user U and password P the result is
        // B/get.php?username=U&password=P&type=m3u_plus&output=ts. If the base or the user is
        // still empty, the raw url saved above stays and no credentials are saved.
        if (!url.contains("username=")) {
            // Se não tem username= na URL, montamos o link completo
            if (srvUser.isEmpty()) srvUser = AppConfig.getUsername(this);
            if (srvPass.isEmpty()) srvPass = AppConfig.getPassword(this);
            if (srvBase.isEmpty()) srvBase = AppConfig.extractServerBase(url);

            if (!srvBase.isEmpty() && !srvUser.isEmpty()) {
                String fullM3u = srvBase + "/get.php?username=" + srvUser + 
                                 "&password=" + srvPass + "&type=m3u_plus&output=ts";
                AppConfig.setSelectedServerUrl(this, fullM3u);
                // Salva as credenciais para outras partes da app usarem
                AppConfig.saveCredentials(this, srvBase, srvUser, srvPass);
            }
        } else {
            // Se já tem username na URL, salva também nas credenciais globais
            String parsedBase = AppConfig.getActiveServerUrl(this);
            // In this branch the credentials are read back from AppConfig's active-server getters
            // and stored only when a base is found.
            String parsedUser = AppConfig.getActiveUsername(this);
            String parsedPass = AppConfig.getActivePassword(this);
            if (!parsedBase.isEmpty()) {
                AppConfig.saveCredentials(this, parsedBase, parsedUser, parsedPass);
            }
        }

        // Limpa cache de canais e libera o player para recarregar com o servidor novo
        ChannelListActivity.clearCache();
        // Cache and player are cleared before MainActivity starts, so it loads channels from the
        // new server.
        PlayerManager.get().release();

        Log.i(TAG, "Servidor selecionado: " + label);
        Toast.makeText(this, "✅ Conectando: " + label + "...", Toast.LENGTH_SHORT).show();

        // Abre a tela principal de canais
        Intent i = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes this screen and every earlier one from the back stack,
        // so Back from MainActivity cannot return here.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    // =========================================================================
    // VISIBILIDADE
    // =========================================================================

    private void showLoading() {
        progressServers.setVisibility(View.VISIBLE);
        rvServers.setVisibility(View.GONE);
        tvError.setVisibility(View.GONE);
        btnRetry.setVisibility(View.GONE);
    }

    private void showList() {
        progressServers.setVisibility(View.GONE);
        rvServers.setVisibility(View.VISIBLE);
        tvError.setVisibility(View.GONE);
        btnRetry.setVisibility(View.GONE);
    }

    private void showError(String msg) {
        progressServers.setVisibility(View.GONE);
        rvServers.setVisibility(View.GONE);
        tvError.setText(msg);
        tvError.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.VISIBLE);
        // Focus moves to the retry button so a remote can press it without navigating.
        btnRetry.requestFocus();
    }
}
