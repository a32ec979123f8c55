package com.obvobex.epiroc;

import android.app.Application;

import com.obvobex.epiroc.utils.StringUtils;
import com.obvobex.epiroc.utils.Utils;

/**
 * The application. Holds the place found by {@link LocationService}; the fields stay empty until
 * the device has been located.
 */
public class App extends Application {

    private static App sInstance;

    /** Country, province and city of the device, filled by LocationService. */
    public String country = "";
    public String province = "";
    public String city = "";

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Utils.init(this);
    }

    public static App getMyApplication() {
        return sInstance;
    }

    /**
     * The located city, "" when unknown.
     */
    public static String getLocalCity() {
        return sInstance == null ? "" : StringUtils.defaultEmptyString(sInstance.city);
    }
}
