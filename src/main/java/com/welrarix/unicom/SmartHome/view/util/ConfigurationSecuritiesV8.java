/*
 * Security is named by one of four strings. setupSecurity writes a name and password into a
 * WifiConfiguration. The getters infer the name back from a saved configuration or from a scan
 * result's capabilities text, and turn it into a display label.
 */
package com.welrarix.unicom.SmartHome.view.util;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

/**
 * WIFI加密方式（OPEN、WEP、PSK、EAP）的识别与配置，使用WifiConfiguration的基本字段
 */
public class ConfigurationSecuritiesV8 extends ConfigurationSecurities {

    static final String OPEN = "OPEN";
    static final String WEP = "WEP";
    static final String PSK = "PSK";
    static final String EAP = "EAP";

    @Override
    public void setupSecurity(WifiConfiguration config, String security, String password) {
        // Clearing every bit set first means nothing from an earlier security type remains in a
        // reused configuration.
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();

        if (WEP.equals(security)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            // A null or empty password leaves the WEP key slots untouched.
            if (password != null && password.length() > 0) {
                // 10, 26 or 58 hex digits are a raw key, anything else is an ASCII key
                int length = password.length();
                boolean hex = (length == 10 || length == 26 || length == 58)
                        && password.matches("[0-9A-Fa-f]*");
                // For example, the 10-digit hex key 0123456789 is stored as is, while the
                // five-letter key hello is stored wrapped in double quotes.
                config.wepKeys[0] = hex ? password : quote(password);
            }
            // Slot 0, the one written above, is always the key used for sending.
            config.wepTxKeyIndex = 0;
        } else if (PSK.equals(security)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            // A null or empty password leaves preSharedKey untouched.
            if (password != null && password.length() > 0) {
                // 64 hex digits are a raw key, anything else is a passphrase
                config.preSharedKey = password.matches("[0-9A-Fa-f]{64}") ? password
                        : quote(password);
            }
        } else if (EAP.equals(security)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        } else {
            // Any other name, null included, is set up as an open network.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
    }

    @Override
    public String getWifiConfigurationSecurity(WifiConfiguration wifiConfig) {
        // The order matters: PSK is tested first and WEP only by a key in slot 0, so a
        // configuration with PSK bits and a WEP key reads as PSK.
        if (wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return PSK;
        }
        if (wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return EAP;
        }
        if (wifiConfig.wepKeys[0] != null) {
            return WEP;
        }
        return OPEN;
    }

    @Override
    public boolean isOpenNetwork(String security) {
        return OPEN.equals(security);
    }

    @Override
    public String getDisplaySecirityString(ScanResult scanResult) {
        String security = getScanResultSecurity(scanResult);
        if (PSK.equals(security)) {
            return "WPA/WPA2 PSK";
        }
        if (EAP.equals(security)) {
            return "802.1x EAP";
        }
        // A WEP network is labelled with the raw name "WEP", and an open one shows "无".
        return isOpenNetwork(security) ? "无" : security;
    }

    @Override
    public String getScanResultSecurity(ScanResult scanResult) {
        String capabilities = scanResult.capabilities == null ? "" : scanResult.capabilities;
        // Substring tests in this order, so "[WPA2-PSK-CCMP]" gives PSK, text containing both WEP
        // and PSK gives WEP, and null capabilities give OPEN.
        if (capabilities.contains(WEP)) {
            return WEP;
        }
        if (capabilities.contains(PSK)) {
            return PSK;
        }
        if (capabilities.contains(EAP)) {
            return EAP;
        }
        return OPEN;
    }

    /**
     * Double quotes mark an ASCII WEP key or passphrase, as WifiConfiguration expects.
     */
    private static String quote(String text) {
        return "\"" + text + "\"";
    }
}
