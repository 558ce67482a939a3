// Plain stand-in for the StartApp SDK class com.startapp.android.publish.ads.splash.SplashConfig.
// No network and no StartApp servers: it only holds the values set on it.
package com.startapp.android.publish.ads.splash;

public class SplashConfig {
    public enum Theme { DEEP_BLUE, SKY, ASHEN_SKY, BLAZE, GLOOMY, OCEAN, USER_DEFINED }

    private Theme theme;
    private String appName;
    private int logo;

    public SplashConfig setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }

    public SplashConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public SplashConfig setLogo(int logo) {
        this.logo = logo;
        return this;
    }
}
