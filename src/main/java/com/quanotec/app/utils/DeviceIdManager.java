/*
 * Produces a short device code of five colon-separated two-character groups, held in a static
 * cache and in private shared preferences. When the stored toggle is on, getDeviceCode first tries
 * a hardware MAC address, read from sysfs files and then from network interfaces. If the toggle is
 * off or no usable MAC is found, it returns a code saved in preferences. On first use that code is
 * created from ANDROID_ID, or from a random UUID, hashed by buildCode. setUseMac clears the cache
 * so the next call reads the mode again.
 */
package com.quanotec.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Locale;

public class DeviceIdManager {
    private static final String PREFS_NAME = "toptv_device";
    private static final String KEY_CODE   = "device_code";
    private static final String KEY_USE_MAC = "use_mac_address";
    /**
     * Shared by all callers in the process. Once set, getDeviceCode returns it without reading
     * preferences, so a changed toggle takes effect only after setUseMac nulls it.
     */
    private static String cachedCode = null;

    /**
     * Código do dispositivo.
     * Modo MAC (toggle ON): tenta MAC real → fallback código gerado.
     * Modo manual (padrão, toggle OFF): sempre o código gerado.
     */
    public static String getDeviceCode(Context ctx) {
        if (cachedCode != null) return cachedCode;

        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean useMac = prefs.getBoolean(KEY_USE_MAC, false); // padrão OFF (manual)

        if (useMac) {
            // ◉ Modo automático: tenta MAC real, fallback código gerado
            String mac = getMacAddress();
            // A MAC found here is cached but never saved. If the toggle is later turned off, the
            // stored generated code is used, not this value.
            if (mac != null && !mac.isEmpty()) {
                cachedCode = mac;
                return cachedCode;
            }
        }

        // ○ Código gerado (modo manual ou MAC indisponível)
        String saved = prefs.getString(KEY_CODE, null);
        // The saved code wins over recomputing, so the code stays the same across launches even
        // when it came from a random UUID.
        if (saved != null && !saved.isEmpty()) {
            cachedCode = saved;
            return cachedCode;
        }

        String rawId = getAndroidId(ctx);
        // If ANDROID_ID is missing, empty or equal to the fixed value checked here, a random UUID
        // is hashed instead. Because the result is saved below, this random code is made only once
        // per preferences store.
        if (rawId == null || rawId.isEmpty() || rawId.equals("9774d56d682e549c"))
            rawId = java.util.UUID.randomUUID().toString();
        cachedCode = buildCode(rawId);
        prefs.edit().putString(KEY_CODE, cachedCode).apply();
        return cachedCode;
    }

    /** Retorna se está usando MAC (automático) ou código gerado (manual) */
    public static boolean isUsingMac(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_USE_MAC, false); // padrão OFF = manual
    }

    /** Liga/desliga modo automático (MAC) */
    public static void setUseMac(Context ctx, boolean useMac) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_USE_MAC, useMac).apply();
        cachedCode = null; // força re-leitura
    }

    /** Retorna código gerado (ANDROID_ID) — usado no modo manual */
    public static String getGeneratedCode(Context ctx) {
        // Same lookup and creation as the fallback in getDeviceCode, but cachedCode is not
        // touched, so this reports the generated code even while MAC mode is on. Both paths write
        // the same key, so whichever runs first fixes the code for the other.
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_CODE, null);
        if (saved != null && !saved.isEmpty()) return saved;
        String rawId = getAndroidId(ctx);
        if (rawId == null || rawId.isEmpty() || rawId.equals("9774d56d682e549c"))
            rawId = java.util.UUID.randomUUID().toString();
        String code = buildCode(rawId);
        prefs.edit().putString(KEY_CODE, code).apply();
        return code;
    }

    /** Retorna MAC real ou "N/A" */
    public static String getMacCode() {
        String mac = getMacAddress();
        if (mac != null && !mac.isEmpty()) return mac;
        return "N/A";
    }

    // ── MAC Address ──────────────────────────────────────────
    private static String getMacAddress() {
        // Tenta /sys/class/net/wlan0/address
        String mac = readMacFromFile("/sys/class/net/wlan0/address");
        // The files are tried in the order wlan0, eth0, wlan1. The first one holding a valid,
        // non-zero address wins, and any later file is not read.
        if (mac != null) return formatMac(mac);

        mac = readMacFromFile("/sys/class/net/eth0/address");
        if (mac != null) return formatMac(mac);

        mac = readMacFromFile("/sys/class/net/wlan1/address");
        if (mac != null) return formatMac(mac);

        // Tenta NetworkInterface
        try {
            java.util.List<java.net.NetworkInterface> interfaces =
                    java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces());
            for (java.net.NetworkInterface intf : interfaces) {
                // Only interfaces whose lowercased name starts with "wlan" or "eth" are
                // considered, in the order the platform lists them.
                if (intf.getName().toLowerCase().startsWith("wlan") ||
                        intf.getName().toLowerCase().startsWith("eth")) {
                    byte[] hw = intf.getHardwareAddress();
                    if (hw == null || hw.length == 0) continue;
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < hw.length; i++) {
                        if (i > 0) sb.append(":");
                        sb.append(String.format("%02X", hw[i]));
                    }
                    String result = sb.toString();
                    // All-zero and 02:00:00:00:00:00 addresses are skipped, so the loop moves on
                    // to the next matching interface.
                    if (!result.equals("02:00:00:00:00:00") &&
                            !result.equals("00:00:00:00:00:00")) {
                        return formatMac(result);
                    }
                }
            }
        } catch (Exception e) {
            android.util.Log.w("DeviceIdManager", "NetworkInterface: " + e.getMessage());
        }
        return null;
    }

    private static String readMacFromFile(String path) {
        try {
            java.io.BufferedReader br = new java.io.BufferedReader(
                    new java.io.FileReader(path));
            String line = br.readLine();
            br.close();
            if (line != null) {
                // The value is uppercased before matching, so "aa:bb:cc:dd:ee:ff" passes. Anything
                // that is not exactly six hex pairs, such as an empty line, gives null.
                line = line.trim().toUpperCase();
                if (line.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}") &&
                        !line.equals("00:00:00:00:00:00") &&
                        !line.equals("02:00:00:00:00:00")) {
                    return line;
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * "AA:BB:CC:DD:EE:FF" becomes "AA:BB:CC:DD:EE", the same shape that buildCode produces. Input
     * with fewer than five groups comes back unchanged.
     */
    private static String formatMac(String mac) {
        // Mantém só os 5 primeiros grupos (XX:XX:XX:XX:XX)
        String[] parts = mac.split(":");
        if (parts.length >= 5) {
            return parts[0]+":"+parts[1]+":"+parts[2]+":"+parts[3]+":"+parts[4];
        }
        return mac;
    }

    // ── Código gerado (fallback) ──────────────────────────────
    private static String getAndroidId(Context ctx) {
        try { return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID); }
        catch (Exception e) { return null; }
    }

    /**
     * Takes the MD5 of raw and maps the first ten digest bytes, two per group, onto 34 characters
     * (digits 1–9 and A–Z without O) by unsigned value modulo 34. For example, byte 0xFF gives 255
     * % 34 = 17, which is 'I'.
     */
    private static String buildCode(String raw) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hash = md.digest(raw.getBytes("UTF-8"));
            String chars = "123456789ABCDEFGHIJKLMNPQRSTUVWXYZ";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                if (i > 0) sb.append(":");
                sb.append(chars.charAt((hash[i*2]   & 0xFF) % chars.length()));
                sb.append(chars.charAt((hash[i*2+1] & 0xFF) % chars.length()));
            }
            return sb.toString();
        } catch (Exception e) {
            // If hashing fails, the first ten hex digits of a random UUID are used in the same
            // five-group layout. The caller persists whatever is returned.
            String u = java.util.UUID.randomUUID().toString().replace("-","").toUpperCase(Locale.US);
            return u.substring(0,2)+":"+u.substring(2,4)+":"+u.substring(4,6)+":"+u.substring(6,8)+":"+u.substring(8,10);
        }
    }
}
