/*
 * Displays this device's generated code together with the app name and version. The code comes
 * from DeviceIdManager, and the generated-code marker is always shown. Only a back button reacts
 * to input.
 */
package com.quanotec.app.activities;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quanotec.app.R;
import com.quanotec.app.utils.DeviceIdManager;

public class SettingsActivity extends AppCompatActivity {

    private TextView tvDeviceCode;
    private TextView tvActiveGenerated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the system UI flags are set here, not the window fullscreen flag used by the series
        // screens.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.activity_settings);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        tvDeviceCode      = findViewById(R.id.tvDeviceCode);
        tvActiveGenerated = findViewById(R.id.tvActiveGenerated);

        // Whatever DeviceIdManager returns is displayed as it is.
        String code = DeviceIdManager.getGeneratedCode(this);
        tvDeviceCode.setText(code);
        // Código sempre gerado automaticamente
        tvActiveGenerated.setVisibility(View.VISIBLE);

        // Nome e versão
        TextView tvAppNameVersion = findViewById(R.id.tvAppNameVersion);
        // Checked for null, since the layout may not contain this view.
        if (tvAppNameVersion != null) {
            try {
                PackageInfo pInfo = getPackageManager()
                        .getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;
                String appName = getString(R.string.app_name);
                tvAppNameVersion.setText(appName + "  v" + version);
            } catch (Exception e) {
                // If the package lookup or the string read fails, this fixed label replaces the
                // name and version.
                tvAppNameVersion.setText("v1.0");
            }
        }
    }
}
