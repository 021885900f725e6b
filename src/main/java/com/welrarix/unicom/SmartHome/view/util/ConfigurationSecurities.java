/*
 * Abstract interface for applying and reading Wi-Fi security settings on WifiConfiguration and
 * ScanResult objects, including open-network checks and display text.
 */
package com.welrarix.unicom.SmartHome.view.util;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

/**
 * 支持多种WIFI加密
 */
public abstract class ConfigurationSecurities {

    public static ConfigurationSecurities newInstance() {
        // Callers always get a ConfigurationSecuritiesV8, whatever the device.
        return new ConfigurationSecuritiesV8();
    }

    public abstract void setupSecurity(WifiConfiguration config, String security, String password);

    public abstract String getWifiConfigurationSecurity(WifiConfiguration wifiConfig);

    public abstract boolean isOpenNetwork(String security);

    public abstract String getDisplaySecirityString(
            ScanResult scanResult);

    public abstract String getScanResultSecurity(ScanResult scanResult);
}
