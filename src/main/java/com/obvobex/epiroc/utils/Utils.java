/*
 * Holds the Application that init stores, for the other utils classes to read. It also posts and
 * cancels delayed work on a main-thread Handler, reads this package's version data and loads asset
 * text. sApp is null until init, so getApp, the version methods and everything built on them need
 * init called first.
 */
package com.obvobex.epiroc.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.pm.PackageInfoCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 全局工具：保存 Application，主线程延时任务，版本信息，读取 assets 文本。
 */
public final class Utils {

    /**
     * Stays null until init; getApp returns it as it is.
     */
    private static Application sApp;
    /**
     * Bound to the main Looper at class load, so posted runnables run on the UI thread whichever
     * thread posts them.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private Utils() {
    }

    /** 保存 Application，之后用 getApp() 取得 */
    public static void init(Context context) {
        // The application context keeps no Activity alive here. The cast assumes that context is
        // an Application.
        sApp = (Application) context.getApplicationContext();
    }

    public static Application getApp() {
        return sApp;
    }

    /** 在主线程延时执行 */
    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    /** 取消尚未执行的 runOnUiThreadDelayed 任务 */
    public static void cancelOnUiThread(Runnable runnable) {
        // Removes pending posts of this same Runnable instance only; a new lambda does not match
        // an earlier one.
        MAIN_HANDLER.removeCallbacks(runnable);
    }

    /** versionName，取不到时为 "" */
    public static String getApkName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** versionCode 的文本，取不到时为 "" */
    public static String getVersionCode() {
        PackageInfo info = getPackageInfo();
        // getLongVersionCode combines the major and minor parts, so a code of 5 with no major part
        // gives "5".
        return info == null ? "" : String.valueOf(PackageInfoCompat.getLongVersionCode(info));
    }

    private static PackageInfo getPackageInfo() {
        try {
            return sApp.getPackageManager().getPackageInfo(sApp.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** assets 中文件的全部文本（UTF-8），失败时为 "" */
    public static String getJson(String assetName, Context context) {
        // try-with-resources closes the stream on success and on failure alike.
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads 8 KB chunks until read returns -1. Writing exactly n bytes keeps a short last
            // chunk from carrying stale buffer bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing asset throws IOException and ends up here.
            return "";
        }
    }
}
