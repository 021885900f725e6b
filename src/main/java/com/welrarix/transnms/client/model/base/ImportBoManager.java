/*
 * Loads XML properties files from the classpath into one map from bo name to server flag, which
 * ServiceUtils.initRemoteBO later resolves to URLs.
 */
package com.welrarix.transnms.client.model.base;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 导入的远程bo: bo名称与服务器标识的对应, 配置文件为properties的xml格式
 * (&lt;properties&gt;&lt;entry key="bo名称"&gt;服务器标识&lt;/entry&gt;&lt;/properties&gt;), 没有的文件跳过
 */
public class ImportBoManager {
    private static ImportBoManager instance = new ImportBoManager();
    private Map<String, String> importBoNames = new HashMap<String, String>();

    public static ImportBoManager getInstance() {
        return instance;
    }

    public void createInstance(String[] xmlFileNames) throws Exception {
        Map<String, String> names = new HashMap<String, String>();
        for (String fileName : xmlFileNames) {
            // A name without a leading slash gets one, so lookup always starts at the classpath
            // root; "import-bo.xml" becomes "/import-bo.xml".
            InputStream in = ImportBoManager.class.getResourceAsStream(fileName.startsWith("/") ? fileName : "/" + fileName);
            if (in != null) {
                Properties p = new Properties();
                p.loadFromXML(in);
                for (String boName : p.stringPropertyNames()) {
                    // When two files list the same bo name, the later file in the array wins.
                    names.put(boName, p.getProperty(boName));
                }
            }
        }
        // The new map is built fully and then swapped in, so a file that fails to parse leaves the
        // previous map in place.
        importBoNames = names;
    }

    public Map<String, String> getImportBoNames() {
        return importBoNames;
    }
}
