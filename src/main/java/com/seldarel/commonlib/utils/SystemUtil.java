package com.seldarel.commonlib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Device identifiers sent with every request, and the device code the server hands out.
 */
public class SystemUtil {

    /**
     * File name inside the app's files dir. Renaming it loses a device code stored under the old
     * name.
     */
    private static final String DEVICE_CODE_FILE = "devcode";

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Settings.Secure.getString may return null; callers get "" instead.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * @return the IMEI, "" when it can't be read (no permission, or not allowed from Android 10 on)
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMEI(Context context) {
        // Without the phone permission, or from Android 10 on, getDeviceId throws
        // SecurityException; both cases give "".
        try {
            // getSystemService may return null; that counts as no IMEI.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * @return the IMSI, "" when it can't be read
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMSI(Context context) {
        // Same handling as getIMEI: a missing service, a null id or a SecurityException all give
        // "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * @return the wlan0 MAC address as "aa:bb:cc:dd:ee:ff", "" when there is none
     */
    public static String getMac(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            // Only the interface named wlan0 is looked at; all others are skipped.
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                // If wlan0 has no hardware address, the result is "" and no other interface is
                // tried.
                if (address == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // %02x on a byte prints its unsigned value as two lowercase digits, so 10
                    // gives "0a" and -1 gives "ff".
                    builder.append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (SocketException e) {
            return "";
        }
        // Also reached when no interface is named wlan0.
        return "";
    }

    /**
     * The file, in the app's files dir, that holds the device code the server assigned
     * (written once the initdevcode request answers).
     */
    public static File getDeviceCodeFile() {
        // Resolved through utilcode's application, so no Context argument is needed.
        return new File(Utils.getApp().getFilesDir(), DEVICE_CODE_FILE);
    }

    /**
     * @return the stored device code (the content of {@link #getDeviceCodeFile()}), null when none is stored
     */
    public static String getDeviceCodePath() {
        // Null, not "", means no code: either the file is missing or reading it failed.
        File file = getDeviceCodeFile();
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The file is read in chunks and decoded only once at the end, so a UTF-8 character
            // split across two chunks stays whole.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The content is returned exactly as stored, with no trimming, so a trailing newline
            // would be part of the code.
            return new String(out.toByteArray(), Charset.forName("UTF-8"));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @return the language of the current locale, e.g. "zh" or "en"
     */
    public static String getCurrentLanguage(Context context) {
        // Only the language is returned, without the country, so zh_CN and zh_TW both give "zh".
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
