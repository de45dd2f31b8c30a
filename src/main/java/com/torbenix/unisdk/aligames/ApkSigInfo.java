package com.torbenix.unisdk.aligames;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.torbenix.ejoysdk.utils.LogUtil;

import java.security.MessageDigest;

/**
 * The digest of the APK's signing certificate, as upper-case hex, for the signature check of
 * vendorInit (matched by prefix against the configured "whsign" list).
 */
public class ApkSigInfo {

    private static final String TAG = "ApkSigInfo";

    /** alg is a MessageDigest name ("SHA256" and the like); null when nothing can be read. */
    public static String getCurSigInfo(Context context, String alg) {
        if (context == null) {
            return null;
        }
        try {
            Signature[] signatures;
            PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo != null ? info.signingInfo.getApkContentsSigners() : null;
            } else {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            MessageDigest md = MessageDigest.getInstance(alg.replace("SHA256", "SHA-256"));
            byte[] digest = md.digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.w(TAG, "getCurSigInfo failed: " + e.getMessage());
            return null;
        }
    }
}
