/*
 * Runs the home screen, which shows either a no-playlist notice or the main content, depending on
 * two boolean intent extras. The content path fills the header from values saved in AppConfig
 * (plan, server label, expiry, branding and banner URLs). It also starts a per-minute clock and a
 * banner carousel on main-looper handlers, and asks ApiService for fresh device data, which
 * onResume repeats at most once per five minutes. Picking a server in the change-server dialog
 * stores the choice and credentials in AppConfig. validateNewServer then checks the account on a
 * worker thread and, on success, redraws branding, status and expiry.
 */
package com.quanotec.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.quanotec.app.R;
import com.quanotec.app.network.ApiService;
import com.quanotec.app.utils.AppConfig;
import com.quanotec.app.utils.DeviceIdManager;
import com.quanotec.app.utils.UpdateChecker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Both handlers post to the main looper, so every runnable they run may touch views directly;
 * network callbacks reach the views through runOnUiThread.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Used only by the debug log written when the device refresh fails.
     */
    private static final String TAG                  = "TOPTV_MAIN";
    /**
     * Shown in tvDisclaimer, and only on the no-playlist screen.
     */
    private static final String DISCLAIMER           = "O Aplicativo TOPTV é uma plataforma editável e não vende lista de reprodução ou assinatura. O TOPTV é um reprodutor de mídia geral e não inclui conteúdo ou lista de reprodução.";
    /**
     * Five minutes is 300,000 ms. onResume compares with a strict greater-than, so a resume
     * exactly 300,000 ms after the last check still skips it.
     */
    private static final long   SERVER_CHECK_INTERVAL_MS = 5 * 60 * 1000L; // 5 min

    /**
     * Reused by every startClock call; stopClock removes the pending tick from it.
     */
    private final Handler clockHandler   = new Handler(Looper.getMainLooper());
    private Runnable      clockRunnable;
    /**
     * The pt-BR locale sets the weekday name. It is only formatted from updateClock, which always
     * runs on the main thread.
     */
    private final SimpleDateFormat clockFmt =
            new SimpleDateFormat("EEE, dd/MM/yyyy  HH:mm", new Locale("pt", "BR"));

    /**
     * Time of the last device refresh request; 0 means never. On the no-playlist path nothing sets
     * it, so the first onResume triggers a check, because now minus 0 exceeds the interval.
     */
    private long   lastServerCheckMs = 0;
    /**
     * The URLs last handed to Glide; null means nothing has been loaded yet. validateNewServer
     * resets both to null to force loadBranding to load the images again.
     */
    private String loadedBgUrl       = null;
    private String loadedLogoUrl     = null;
    /**
     * Stays null when there are fewer than two banners. A non-null handler with a null runnable
     * marks a rotation that stopBanners halted and onResume should restart.
     */
    private Handler  bannerHandler;
    private Runnable bannerRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag and the immersive system UI flags together hide the status and
        // navigation bars. onResume applies the same flags again each time the activity comes back
        // to the front.
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Ocultar nav bar no startup
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_main);

        // Both extras default to false, so a launch without them shows the content screen.
        boolean noPlaylist = getIntent().getBooleanExtra("no_playlist", false);
        boolean expired    = getIntent().getBooleanExtra("expired", false);

        // When both extras are set, expired is still passed on, so the expired message wins.
        if (noPlaylist || expired) showNoPlaylist(expired);
        else showContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Manter full screen
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // loadBranding returns early when the saved URLs match the ones already loaded, so calling
        // it on every resume only costs a config read.
        loadBranding(); // sempre recarrega branding
        // Rotation stopped by onPause starts again.
        if (bannerHandler != null && bannerRunnable == null) setupBanners();
        // Example: the content path stamps lastServerCheckMs in onCreate, so the onResume that
        // follows at once skips the check. A resume six minutes later (360,000 > 300,000 ms)
        // refreshes.
        long now = System.currentTimeMillis();
        if (now - lastServerCheckMs > SERVER_CHECK_INTERVAL_MS) {
            refreshServerStatusFromApi();
            // The time is stamped when the request is sent, not when it answers, so a failing
            // request is not retried until the interval passes again.
            lastServerCheckMs = now;
        }
    }

    @Override
    protected void onPause()   { super.onPause();  stopBanners(); }

    @Override
    protected void onDestroy() { super.onDestroy(); stopClock(); stopBanners(); }

    // ── Status ao vivo da API ─────────────────────────────────────────

    private void refreshServerStatusFromApi() {
        // Without a device code the method returns before any request, and the header keeps its
        // last drawn state.
        String code = DeviceIdManager.getDeviceCode(this);
        if (code == null || code.isEmpty()) return;
        // The callbacks may arrive off the main thread, so every view update goes through
        // runOnUiThread.
        ApiService.checkDevice(code, new ApiService.ApiCallback() {
            @Override public void onSuccess(JSONObject r) {
                String planName  = r.optString("plan_name",  "");
                String bgUrl     = r.optString("bg_url",     "");
                String logoUrl   = r.optString("logo_url",   "");
                String bannerUrls= r.optString("banner_urls","");
                // Empty fields are ignored, so a reply that lacks a value does not erase the one
                // already saved.
                if (!planName.isEmpty())
                    AppConfig.savePlanName(MainActivity.this, planName);
                // Banner URLs are saved only together with branding, when the background or logo
                // URL is non-empty. The new images show on the next loadBranding, such as the next
                // onResume, and the banners on the next setupBanners.
                if (!bgUrl.isEmpty() || !logoUrl.isEmpty())
                    AppConfig.saveBranding(MainActivity.this, bgUrl, logoUrl, bannerUrls);
                runOnUiThread(() -> updateServerStatus());
            }
            // An error still redraws the status from saved config, so the header shows whatever
            // was stored before.
            @Override public void onError(String e) {
                android.util.Log.d(TAG, "refreshServerStatus error: " + e);
                runOnUiThread(() -> updateServerStatus());
            }
        });
    }

    // ── Branding ─────────────────────────────────────────────────────

    private void loadBranding() {
        String bgUrl   = AppConfig.getBgUrl(this);
        String logoUrl = AppConfig.getLogoUrl(this);
        // With both URLs empty nothing is loaded, and the views keep whatever the layout gives
        // them.
        if (bgUrl.isEmpty() && logoUrl.isEmpty()) return;

        // Pular se URLs não mudaram
        boolean bgChanged   = !bgUrl.equals(loadedBgUrl);
        // The loaded URLs start as null and String.equals(null) is false, so the first call treats
        // both URLs as changed.
        boolean logoChanged = !logoUrl.equals(loadedLogoUrl);
        if (!bgChanged && !logoChanged) return;

        // Caching on disk and in memory lets a repeated load of the same URL be served from
        // Glide's cache.
        com.bumptech.glide.request.RequestOptions opts =
                new com.bumptech.glide.request.RequestOptions()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .skipMemoryCache(false);

        // Background
        ImageView imgBg = findViewById(R.id.imgMainBackground);
        // Glide's RequestOptions are mutable, so centerCrop is applied to a clone; the shared opts
        // used for the two logos stay uncropped.
        if (imgBg != null && !bgUrl.isEmpty() && bgChanged)
            Glide.with(this).load(bgUrl)
                    .apply(opts.clone().centerCrop())
                    .into(imgBg);

        // Logo
        if (!logoUrl.isEmpty() && logoChanged) {
            // The same logo goes into two views, and any view missing from the layout is skipped.
            ImageView imgLogoSmall = findViewById(R.id.imgLogoSmall);
            if (imgLogoSmall != null)
                Glide.with(this).load(logoUrl).apply(opts).into(imgLogoSmall);
            ImageView imgTopLogo = findViewById(R.id.imgTopLogo);
            if (imgTopLogo != null)
                Glide.with(this).load(logoUrl).apply(opts).into(imgTopLogo);
        }

        // The URLs are recorded even when a view was missing, so that view is not retried until
        // the URL changes.
        loadedBgUrl   = bgUrl;
        loadedLogoUrl = logoUrl;
    }

    // ── Estados ───────────────────────────────────────────────────────

    private void showNoPlaylist(boolean expired) {
        // These lookups have no null checks, so the layout must contain each of these ids.
        findViewById(R.id.layoutNoPlaylist).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutContent).setVisibility(View.GONE);
        TextView tvDisc = findViewById(R.id.tvDisclaimer);
        tvDisc.setText(DISCLAIMER);

        TextView tvMsg  = findViewById(R.id.tvMessage);
        TextView tvCode = findViewById(R.id.tvDeviceCode);
        // An expired list hides the device code. A missing list shows it, so the user can pass it
        // to support.
        if (expired) {
            tvMsg.setText("Entre em contato com seu vendedor, pois sua lista pode estar vencida.");
            tvCode.setVisibility(View.GONE);
        } else {
            tvMsg.setText("Você não possui lista cadastrada.\nEntre em contato com seu suporte e informe o CÓDIGO abaixo:");
            String code = DeviceIdManager.getDeviceCode(this);
            // A null device code shows an empty code line.
            tvCode.setText(code != null ? code : "");
            tvCode.setVisibility(View.VISIBLE);
        }
        // Finishing after starting the splash keeps Back from returning to this stale screen.
        findViewById(R.id.btnReloadNoPlaylist).setOnClickListener(v -> {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        });
        // finishAffinity closes this activity and the ones below it in the same task.
        findViewById(R.id.btnExit).setOnClickListener(v -> finishAffinity());
    }

    private void showContent() {
        findViewById(R.id.layoutNoPlaylist).setVisibility(View.GONE);
        findViewById(R.id.layoutContent).setVisibility(View.VISIBLE);
        // Banners start here, before the first onResume. That onResume then finds bannerRunnable
        // set and does not start a second loop.
        setupBanners();
        setupTvNavigation();

        // Exibir versão atual no cabeçalho
        TextView tvAppVersion = findViewById(R.id.tvAppVersion);
        if (tvAppVersion != null) {
            try {
                // If the package info lookup throws, the header falls back to the fixed "v1.0"
                // label.
                String ver = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
                tvAppVersion.setText("v" + ver);
            } catch (Exception ignored) { tvAppVersion.setText("v1.0"); }
        }

        // Verificar atualização após 3s
        new Handler(Looper.getMainLooper())
            .postDelayed(() -> UpdateChecker.check(this), 3000);

        // The header is first drawn from saved values so it is never blank; the API refresh below
        // then updates it.
        updateExpiry();
        updateServerStatus();
        startClock();
        // Buscar status real da API imediatamente ao abrir
        refreshServerStatusFromApi();
        // Stamped here so the onResume that follows onCreate does not send a second request.
        lastServerCheckMs = System.currentTimeMillis();

        // Bottom nav
        findViewById(R.id.tabLive).setOnClickListener(v    -> open("live"));
        findViewById(R.id.tabMovies).setOnClickListener(v  -> open("movies"));
        findViewById(R.id.tabSeries).setOnClickListener(v  -> open("series"));
        findViewById(R.id.tabSettings).setOnClickListener(v-> startActivity(new Intent(this, SettingsActivity.class)));
        findViewById(R.id.btnExitContent).setOnClickListener(v -> finishAffinity());
        findViewById(R.id.btnReloadPortal).setOnClickListener(v -> {
            // The channel cache and the cache dates are cleared before the splash restarts, so it
            // loads the portal fresh.
            ChannelListActivity.clearCache();
            AppConfig.clearCacheDates(this);
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        });
        findViewById(R.id.btnChangeServer).setOnClickListener(v -> showChangeServerDialog());
    }

    // ── Expiração ────────────────────────────────────────────────────

    private void updateExpiry() {
        TextView tvExpiry = findViewById(R.id.tvExpiry);
        // A layout without the expiry view skips the whole update.
        if (tvExpiry == null) return;
        String expiry = AppConfig.getExpiryFormatted(this);
        if (!expiry.isEmpty()) {
            tvExpiry.setText("Val: " + expiry);
            // Colorir vermelho se vence em até 7 dias
            long expiryMs = getSharedPreferences("toptv_config", MODE_PRIVATE)
                    .getLong("expiry_ms", 0);
            // Integer division truncates toward zero. 7.9 days left gives 7, which is red; 8.2
            // gives 8, which is green. A past expiry is negative and red, and a missing expiry_ms
            // of 0 is also negative, so it shows red.
            long daysLeft = (expiryMs - System.currentTimeMillis()) / (24L * 60 * 60 * 1000);
            tvExpiry.setTextColor(daysLeft <= 7 ? 0xFFFF5252 : 0xFF1DB954);
        } else {
            tvExpiry.setText("--/--/----");
            tvExpiry.setTextColor(0xFF888888);
        }
    }

    // ── Status do servidor ────────────────────────────────────────────

    private void updateServerStatus() {
        TextView tvStatus = findViewById(R.id.tvServerStatus);
        View     viewDot  = findViewById(R.id.viewServerDot);
        if (tvStatus == null || viewDot == null) return;

        // Display precedence is playlist label, then plan name, then server URL.
        String label   = AppConfig.getServerLabel(this);
        String plan    = AppConfig.getPlanName(this);
        String server  = AppConfig.getServerUrl(this);

        // Conectado = tem label de playlist salva OU plano salvo OU URL salva
        boolean connected = !label.isEmpty() || !plan.isEmpty() ||
                            (server != null && !server.isEmpty());

        // Connected only means something is saved locally; no live check of the server happens
        // here.
        if (connected) {
            // Exibir label da playlist > plano > URL
            String display;
            if (!label.isEmpty())        display = label;
            else if (!plan.isEmpty())    display = plan;
            else                         display = server.replace("https://","").replace("http://","").split(":")[0];
            // The server fallback drops the http or https prefix and keeps the text before the
            // first colon. A host with port 8080 shows just the host; without a port, any path
            // after the host stays.
            tvStatus.setText(display);
            tvStatus.setTextColor(0xFFCCCCCC);
            viewDot.setBackground(getDrawable(R.drawable.server_dot_connected));
        } else {
            tvStatus.setText("Você não está conectado a nenhum servidor!");
            tvStatus.setTextColor(0xFFFF5252);
            viewDot.setBackground(getDrawable(R.drawable.server_dot_disconnected));
        }
    }

    // ── Banners ───────────────────────────────────────────────────────

    private void setupBanners() {
        // The saved value is a comma-separated list. Blank entries are dropped, so " a, ,b "
        // yields [a, b].
        String raw = AppConfig.getBannerUrls(this);
        androidx.viewpager2.widget.ViewPager2 pager =
                findViewById(R.id.bannerPager);
        View placeholder = findViewById(R.id.bannerPlaceholder);
        java.util.List<String> banners = new java.util.ArrayList<>();
        if (!raw.isEmpty())
            for (String s : raw.split(",")) {
                String t = s.trim();
                if (!t.isEmpty()) banners.add(t);
            }
        // With no banners the pager hides, the placeholder shows, and no timer is created.
        if (banners.isEmpty()) {
            pager.setVisibility(View.GONE);
            if (placeholder != null) placeholder.setVisibility(View.VISIBLE);
            return;
        }
        if (placeholder != null) placeholder.setVisibility(View.GONE);
        pager.setAdapter(new com.quanotec.app.adapters.BannerAdapter(this, banners));
        pager.setVisibility(View.VISIBLE);
        // A single banner gets no timer, so bannerHandler stays null and onResume never tries to
        // restart it.
        if (banners.size() > 1) {
            bannerHandler  = new Handler(Looper.getMainLooper());
            bannerRunnable = new Runnable() {
                @Override public void run() {
                    // While the pager is detached the page is not advanced, but the loop keeps
                    // rescheduling itself.
                    if (pager.isAttachedToWindow()) {
                        // The index wraps: with 3 banners and the current item at 2, the next is
                        // (2 + 1) % 3 = 0.
                        int next = (pager.getCurrentItem() + 1) % banners.size();
                        pager.setCurrentItem(next, true);
                    }
                    // Reposting itself every 4000 ms keeps the loop going until stopBanners
                    // removes it.
                    bannerHandler.postDelayed(this, 4000);
                }
            };
            // The first advance comes 4 seconds after setup.
            bannerHandler.postDelayed(bannerRunnable, 4000);
        }
    }

    private void stopBanners() {
        // The guard makes a repeated call, as in onPause followed by onDestroy, do nothing.
        if (bannerHandler != null && bannerRunnable != null) {
            bannerHandler.removeCallbacks(bannerRunnable);
            // Clearing the runnable makes a second call do nothing. The handler is kept, so
            // onResume knows to create the loop again through setupBanners.
            bannerRunnable = null;
        }
    }

    // ── Navegação TV ─────────────────────────────────────────────────

    @SuppressWarnings("deprecation")
    private void setupTvNavigation() {
        // Garantir focusable para navegação por controle remoto na TV
        int[] ids = {R.id.tabLive, R.id.tabMovies, R.id.tabSeries,
                     R.id.tabSettings, R.id.btnReloadPortal,
                     R.id.btnChangeServer, R.id.btnExitContent};
        // Ids missing from the layout are skipped.
        for (int id : ids) {
            View v = findViewById(id);
            if (v != null) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(false); // usa touch em phone, foco em TV
            }
        }
        // Foco inicial no primeiro botão
        View first = findViewById(R.id.tabLive);
        // Initial focus goes to the live tab, so a remote control has a starting point.
        if (first != null) first.requestFocus();
    }

    private void open(String type) {
        // Without saved credentials the user only sees a toast and stays on this screen.
        if (!AppConfig.hasCredentials(this)) {
            Toast.makeText(this, "Servidor não configurado. Contate seu suporte.", Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(new Intent(this, ChannelListActivity.class).putExtra("type", type));
    }

    // ── Diálogo mudar servidor ────────────────────────────────────────

    private void showChangeServerDialog() {
        // Inflated with a null parent; the dialog supplies the container through setView.
        View dialogView = android.view.LayoutInflater.from(this)
            .inflate(R.layout.dialog_change_server, null);

        android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(this,
            R.style.DialogDark)
            .setView(dialogView).create();

        // Width is set on show, to 75% of the screen width: a screen 1920 px wide gives a dialog
        // 1440 px wide; the height wraps its content.
        dlg.setOnShowListener(d -> {
            if (dlg.getWindow() != null) {
                int w = (int)(getResources().getDisplayMetrics().widthPixels * 0.75);
                dlg.getWindow().setLayout(w, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        dialogView.findViewById(R.id.btnCancel).setOnClickListener(v -> dlg.dismiss());

        android.widget.ProgressBar progress = dialogView.findViewById(R.id.progressServers);
        androidx.recyclerview.widget.RecyclerView rvServers = dialogView.findViewById(R.id.rvServers);
        TextView tvError = dialogView.findViewById(R.id.tvServerError);

        // The server list request starts before dlg.show(), and its result is posted to the UI
        // thread, so the views update either way.
        String code = DeviceIdManager.getDeviceCode(this);
        ApiService.getServers(code, new ApiService.ServersCallback() {
            @Override public void onSuccess(org.json.JSONArray servers) {
                runOnUiThread(() -> {
                    progress.setVisibility(View.GONE);
                    // An empty list shows the message and leaves the RecyclerView hidden.
                    if (servers.length() == 0) {
                        tvError.setText("Nenhum servidor disponível.");
                        tvError.setVisibility(View.VISIBLE);
                        return;
                    }
                    java.util.List<JSONObject> list = new java.util.ArrayList<>();
                    for (int i=0; i<servers.length(); i++) {
                        // Entries that are not JSON objects are skipped, so positions in list can
                        // differ from positions in the array.
                        try { list.add(servers.getJSONObject(i)); } catch (Exception ignored) {}
                    }
                    // currentUrl marks the active entry for the adapter and for the focus step
                    // below.
                    String currentUrl = AppConfig.getActiveM3uUrl(MainActivity.this);
                    rvServers.setLayoutManager(
                        new androidx.recyclerview.widget.LinearLayoutManager(MainActivity.this));
                    rvServers.setAdapter(new com.quanotec.app.adapters.ServerAdapter(
                        MainActivity.this, list, currentUrl,
                        server -> {
                            // Missing fields fall back to empty strings, or to "Servidor" for the
                            // label.
                            String url     = server.optString("url","");
                            String label   = server.optString("label","Servidor");
                            String srvUser = server.optString("username","");
                            String srvPass = server.optString("password","");
                            String srvBase = server.optString("server_url","");
                            // A server without a url is ignored, and the dialog stays open.
                            if (!url.isEmpty()) {
                                // Salvar seleção
                                AppConfig.setSelectedServerUrl(MainActivity.this, url);
                                AppConfig.saveServerLabel(MainActivity.this, label);

                                // A URL with no "username=" in it is treated as lacking
                                // credentials and is completed from the server's fields or the
                                // saved ones.
                                if (!url.contains("username=")) {
                                    // URL sem credenciais → completar com as salvas e montar M3U
                                    if (srvUser.isEmpty()) srvUser = AppConfig.getUsername(MainActivity.this);
                                    if (srvPass.isEmpty()) srvPass = AppConfig.getPassword(MainActivity.this);
                                    if (srvBase.isEmpty()) srvBase = AppConfig.extractServerBase(url);
                                    if (!srvBase.isEmpty() && !srvUser.isEmpty()) {
                                        // Example: base B, user u and password p give
                                        // B/get.php?username=u&password=p&type=m3u_plus&output=ts.
                                        // When the base or the user is still empty, the raw url
                                        // saved above stays selected; an empty password is
                                        // allowed.
                                        String fullM3u = srvBase + "/get.php?username=" + srvUser
                                            + "&password=" + srvPass + "&type=m3u_plus&output=ts";
                                        // This overwrites the raw url stored a few lines above.
                                        AppConfig.setSelectedServerUrl(MainActivity.this, fullM3u);
                                        AppConfig.saveCredentials(MainActivity.this, srvBase, srvUser, srvPass);
                                    }
                                } else {
                                    // URL com credenciais → salvar as extraídas da URL ativa
                                    String parsedBase = AppConfig.getActiveServerUrl(MainActivity.this);
                                    // When the URL already carries credentials, AppConfig's active
                                    // base, user and password are copied into the saved
                                    // credentials, but only when the base is non-empty.
                                    String parsedUser = AppConfig.getActiveUsername(MainActivity.this);
                                    String parsedPass = AppConfig.getActivePassword(MainActivity.this);
                                    if (!parsedBase.isEmpty())
                                        AppConfig.saveCredentials(MainActivity.this, parsedBase, parsedUser, parsedPass);
                                }

                                // Limpar cache de canais para forçar reload do novo servidor
                                ChannelListActivity.clearCache();
                                // The channel cache is cleared and the shared PlayerManager
                                // released, so nothing from the previous server stays loaded.
                                com.quanotec.app.utils.PlayerManager.get().release();
                                dlg.dismiss();
                                Toast.makeText(MainActivity.this,
                                    "Trocando para: " + label + "...",
                                    Toast.LENGTH_SHORT).show();
                                // Validar servidor e obter vencimento real
                                validateNewServer(label);
                            }
                        }));
                    
                    // Scroll e foco no servidor ativo
                    rvServers.post(() -> {
                        // Falls back to the first row when no entry's url matches the current one.
                        int pos = 0;
                        for (int i=0; i<list.size(); i++) {
                            if (currentUrl.equals(list.get(i).optString("url",""))) {
                                pos = i; break;
                            }
                        }
                        final int fp = pos;
                        // Posting to the RecyclerView lets its layout happen first. The 200 ms
                        // wait after scrolling gives the row's view holder time to exist; if it is
                        // still null, focus is not moved.
                        rvServers.scrollToPosition(fp);
                        rvServers.postDelayed(() -> {
                            androidx.recyclerview.widget.RecyclerView.ViewHolder vh = 
                                rvServers.findViewHolderForAdapterPosition(fp);
                            if (vh != null) vh.itemView.requestFocus();
                        }, 200);
                    });
                    // The list is made visible only after its adapter is set.
                    rvServers.setVisibility(View.VISIBLE);
                });
            }
            // On error the tvError view shows with the text it already has from the layout.
            @Override public void onError(String msg) {
                runOnUiThread(() -> {
                    progress.setVisibility(View.GONE);
                    tvError.setVisibility(View.VISIBLE);
                });
            }
        });
        // The dialog is shown while the server request is still in flight, with the progress bar
        // visible.
        dlg.show();
    }

    // ── Validar servidor selecionado ─────────────────────────────────────────
    // Consulta player_api.php do novo servidor para obter a data de vencimento real
    // e avisar se as credenciais forem inválidas ou a conta estiver inativa.
    private void validateNewServer(String serverLabel) {
        // Pegar credenciais ativas (do servidor recém-selecionado)
        String srv  = AppConfig.getActiveServerUrl(this);
        // Active values come first; each empty one falls back to its saved counterpart.
        String user = AppConfig.getActiveUsername(this);
        String pass = AppConfig.getActivePassword(this);

        // Fallback para credenciais salvas se active estiver vazio
        if (user.isEmpty()) user = AppConfig.getUsername(this);
        if (pass.isEmpty()) pass = AppConfig.getPassword(this);
        if (srv.isEmpty())  srv  = AppConfig.getServerUrl(this);

        // Only the server and the user are required; an empty password is still sent.
        if (srv.isEmpty() || user.isEmpty()) {
            // Sem credenciais para validar
            Toast.makeText(this, "⚠️ Não foi possível ler as credenciais do servidor.", Toast.LENGTH_LONG).show();
            return;
        }

        // User and password are URL-encoded; the server string is used as stored.
        String apiUrl = srv + "/player_api.php?username="
            + android.net.Uri.encode(user) + "&password=" + android.net.Uri.encode(pass);

        // The request runs on a new thread, because Android throws NetworkOnMainThreadException
        // for network I/O on the main thread.
        new Thread(() -> {
            try {
                java.net.URL url = new java.net.URL(apiUrl);
                java.net.HttpURLConnection conn = (java.net.HttpURLConnection) url.openConnection();
                // A connect timeout of 10 s and a read timeout of 15 s; either one ends in the
                // catch below.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 11)");

                // Any status other than 200, redirects included, is reported with its code, and
                // the body is not read.
                int code = conn.getResponseCode();
                if (code != 200) {
                    runOnUiThread(() -> Toast.makeText(this,
                        "⚠️ Servidor não respondeu (HTTP " + code + ")",
                        Toast.LENGTH_LONG).show());
                    return;
                }

                java.io.BufferedReader reader = new java.io.BufferedReader(
                    new java.io.InputStreamReader(conn.getInputStream()));
                // Lines are joined without separators, which is harmless for a JSON body.
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) sb.append(line);
                reader.close();

                org.json.JSONObject json = new org.json.JSONObject(sb.toString());
                org.json.JSONObject ui = json.optJSONObject("user_info");
                // A reply without a user_info object is taken as rejected credentials.
                if (ui == null) {
                    runOnUiThread(() -> Toast.makeText(this,
                        "⚠️ Credenciais inválidas neste servidor.",
                        Toast.LENGTH_LONG).show());
                    return;
                }

                // Statuses are matched without regard to case, so "active" passes. An empty status
                // also passes; any other, such as "Expired", stops here with a toast.
                String status    = ui.optString("status", "");
                long   expSecs   = ui.optLong("exp_date", 0);

                // Verificar se conta está ativa
                if (!"Active".equalsIgnoreCase(status) && !status.isEmpty()) {
                    runOnUiThread(() -> Toast.makeText(this,
                        "⚠️ Conta inativa neste servidor: " + status,
                        Toast.LENGTH_LONG).show());
                    return;
                }

                // Salvar vencimento real do servidor
                long expMs = expSecs > 0 ? expSecs * 1000L : 0;
                // exp_date is in seconds and is stored in milliseconds. A value of 0 or a missing
                // one leaves the saved expiry unchanged.
                if (expMs > 0) AppConfig.saveExpiry(MainActivity.this, expMs);

                // Tudo OK — atualizar interface
                runOnUiThread(() -> {
                    Toast.makeText(this, "✅ Conectado: " + serverLabel,
                        Toast.LENGTH_SHORT).show();
                    // Nulling the loaded URLs makes loadBranding load the images again even if the
                    // URLs are the same.
                    loadedBgUrl = null; loadedLogoUrl = null;
                    loadBranding();
                    updateServerStatus();
                    updateExpiry();
                    lastServerCheckMs = 0;
                    refreshServerStatusFromApi();
                    // Stamping after the refresh keeps an onResume within the next five minutes
                    // from sending another request.
                    lastServerCheckMs = System.currentTimeMillis();
                });

            } catch (Exception e) {
                // Any failure on the way, such as a network, parse or JSON error, ends in this
                // toast with the exception's message.
                runOnUiThread(() -> Toast.makeText(this,
                    "⚠️ Erro ao conectar: " + e.getMessage(),
                    Toast.LENGTH_LONG).show());
            }
        }).start();
    }

    // ── Clock ─────────────────────────────────────────────────────────

    private void startClock() {
        // The runnable reschedules itself for the next minute boundary, so the displayed minute
        // changes close to the real change.
        clockRunnable = new Runnable() {
            @Override public void run() {
                updateClock();
                // Example: at 45,000 ms into the current minute the delay is 60,000 - 45,000 =
                // 15,000 ms. Exactly on a boundary it is a full 60,000 ms.
                long delay = 60_000L - (System.currentTimeMillis() % 60_000L);
                clockHandler.postDelayed(this, delay);
            }
        };
        // Drawn once at once, so the header is not empty until the first minute boundary.
        updateClock();
        long delay = 60_000L - (System.currentTimeMillis() % 60_000L);
        clockHandler.postDelayed(clockRunnable, delay);
    }

    private void updateClock() {
        TextView tv = findViewById(R.id.tvDateTime);
        // A layout without the date view just skips the update.
        if (tv != null) tv.setText(clockFmt.format(new Date()));
    }

    private void stopClock() {
        if (clockRunnable != null) {
            clockHandler.removeCallbacks(clockRunnable);
            // Clearing the runnable makes a second call do nothing.
            clockRunnable = null;
        }
    }
}
