/*
 * Gives a device identifier that stays the same across calls.
 */
package com.obvobex.epiroc.utils;

import android.provider.Settings;

import java.util.UUID;

/**
 * 设备标识。
 */
public final class DeviceUtils {

    private static final String KEY_DEVICE_UUID = "device_uuid";

    private DeviceUtils() {
    }

    /** ANDROID_ID；取不到时用保存在偏好设置里的随机 UUID（首次生成） */
    public static String getUniqueDeviceId() {
        String androidId = Settings.Secure.getString(
                Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty or null ANDROID_ID falls through to the stored fallback.
        if (!StringUtils.isEmpty(androidId)) {
            return androidId;
        }
        String uuid = (String) SharedPreferencesUtils.getParam(Utils.getApp(), KEY_DEVICE_UUID, "");
        if (StringUtils.isEmpty(uuid)) {
            // A random UUID without its dashes, 32 hex characters. It is saved at once so every
            // later call returns the same value.
            uuid = UUID.randomUUID().toString().replace("-", "");
            SharedPreferencesUtils.setParam(Utils.getApp(), KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }
}
