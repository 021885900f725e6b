/*
 * Keeps the process's registry of business objects. Local bos come from Spring XML bean files and
 * are kept by bean name, together with the comma-joined names of the interfaces their classes
 * implement. Remote bos are RemoteBOProxy handlers built from a bo-name-to-server-flag file whose
 * flags are resolved through ServiceUrlManager, so server URLs must be registered before remote
 * init runs. getBO looks up the interface's simple name, local first and then remote, and wraps a
 * remote handler in a dynamic proxy. All state lives in static maps that each init call replaces.
 */
package com.welrarix.transnms.server.bo.base;

import com.welrarix.common.util.spring.SpringBeanHome;
import com.welrarix.transnms.client.model.base.ImportBoManager;
import com.welrarix.transnms.client.model.base.RemoteBOProxy;
import com.welrarix.transnms.client.model.base.ServiceUrlManager;
import com.welrarix.transnms.server.bo.ibo.IBusinessObject;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.UrlResource;

/**
 * 获取本地或远程的bo
 */
public class ServiceUtils {
    /**
     * Null until an init runs; the getters below then return null instead of throwing.
     */
    private static Map<String, IBusinessObject> localBOMap = null;
    private static Map<String, RemoteBOProxy> remoteBOMap = null;
    /**
     * Never cleared, so names from an earlier init stay after re-initialisation.
     */
    private static Map<String, String> boClassNames = new HashMap<String, String>();

    /**
     * ClassPathResource drops a leading slash, so "/bo.xml" resolves the same as "bo.xml".
     */
    public static void initBO() throws Exception {
        initBO(new String[]{"/bo.xml"});
    }

    public static void initBO(String[] beanXmlFileNames) throws Exception {
        initLocalBO(beanXmlFileNames);
        // Local before remote; remote init needs every server flag it meets already in
        // ServiceUrlManager.
        initRemoteBO();
    }

    public static void initLocalBO() {
        localBOMap = new HashMap<String, IBusinessObject>();
        // A missing /bo.xml leaves an empty local map rather than failing.
        URL resource = ServiceUtils.class.getResource("/bo.xml");
        if (resource != null) {
            DefaultListableBeanFactory reg = new DefaultListableBeanFactory();
            XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(reg);
            reader.loadBeanDefinitions(new UrlResource(resource));

            String[] beanDefinitionNames = reg.getBeanDefinitionNames();
            for (String beanName : beanDefinitionNames) {
                // Every bean in /bo.xml must implement IBusinessObject, since each one is cast
                // without a check.
                IBusinessObject bo = (IBusinessObject) reg.getBean(beanName);
                localBOMap.put(beanName, bo);
                Class<? extends IBusinessObject> boClass = bo.getClass();
                // Only interfaces the bean's class declares directly are listed, in getInterfaces
                // order; interfaces A and B give "A,B" using full names.
                String iboClassNames = "";
                Class[] iboClasses = boClass.getInterfaces();
                for (int k = 0; k < iboClasses.length; k++) {
                    if (k > 0) {
                        iboClassNames += ",";
                    }
                    iboClassNames += iboClasses[k].getName();
                }
                boClassNames.put(beanName, iboClassNames);
            }
        }
    }

    public static void initLocalBO(String[] beanXmlFileNames) {
        localBOMap = new HashMap<String, IBusinessObject>();
        SpringBeanHome springBeanHome = new SpringBeanHome(beanXmlFileNames);
        String[] beanNames = springBeanHome.getBeanNames();
        for (int i = 0; i < beanNames.length; i++) {
            String beanName = beanNames[i];
            // Beans that are not IBusinessObject are skipped, so the same XML files can also
            // define helper beans.
            if (springBeanHome.getBean(beanName) instanceof IBusinessObject) {
                IBusinessObject bo = ((IBusinessObject) springBeanHome.getBean(beanNames[i]));
                localBOMap.put(beanName, ((IBusinessObject) springBeanHome.getBean(beanName)));
                Class<? extends IBusinessObject> boClass = bo.getClass();
                String iboClassNames = "";
                Class[] iboClasses = boClass.getInterfaces();
                for (int k = 0; k < iboClasses.length; k++) {
                    if (k > 0) {
                        iboClassNames += ",";
                    }
                    iboClassNames += iboClasses[k].getName();
                }
                boClassNames.put(beanNames[i], iboClassNames);
            }
        }
    }

    public static void initRemoteBO() throws Exception {
        // ImportBoManager adds the leading slash to this name before the classpath lookup.
        initRemoteBO(new String[]{"import-bo.xml"});
    }

    public static void initRemoteBO(String[] beanXmlFileNames) throws Exception {
        Map serverUrlMap = ServiceUrlManager.getInstance().getServiceUrlMap();
        ImportBoManager.getInstance().createInstance(beanXmlFileNames);
        Map map = ImportBoManager.getInstance().getImportBoNames();
        remoteBOMap = new HashMap<String, RemoteBOProxy>();
        for (Object boName : map.keySet()) {
            Object serverFlag = map.get(boName);
            // Each bo's server flag is looked up in the URL map; a flag with no URL stops the loop
            // with an exception, leaving remoteBOMap holding only the bos handled before it.
            String serverUrl = (String) serverUrlMap.get(serverFlag);
            if (serverUrl == null) {
                throw new Exception(boName.toString() + " 对应的服务器地址没有配置");
            }
            RemoteBOProxy boProxy = new RemoteBOProxy(boName.toString(), serverUrl);
            remoteBOMap.put(boName.toString(), boProxy);
        }
    }


    /**
     * 把服务器名称和url地址放入配置
     */
    public static void putServerUrl(String serverFlag, String url) {
        ServiceUrlManager.getInstance().getServiceUrlMap().put(serverFlag, url);
    }


    /**
     * Client set-up from two properties files: server flags to URLs first, then bo names to flags,
     * because the second step resolves URLs registered by the first.
     */
    public static void initClient() throws Exception {
        initServerURLByProperties();
        initRemoteBOByProperties();
    }


    private static void initServerURLByProperties() throws Exception {
        Properties p = new Properties();
        URL resource = ServiceUtils.class.getResource("/server.properties");
        // A missing server.properties leaves the URL map unchanged; entries that are read
        // overwrite existing URLs with the same flag and keep the others.
        if (resource != null) {
            p.load(resource.openStream());
        }
        for (Object serverFlag : p.keySet()) {
            Object url = p.get(serverFlag);
            String key = serverFlag.toString();
            String value = url.toString();
            ServiceUrlManager.getInstance().getServiceUrlMap().put(key, value);
        }
    }

    private static void initRemoteBOByProperties() throws Exception {
        Properties p = new Properties();
        URL resource = ServiceUtils.class.getResource("/import-bo.properties");
        if (resource != null) {
            p.load(resource.openStream());
        }

        Map serverUrlMap = ServiceUrlManager.getInstance().getServiceUrlMap();
        // Replaces any remote map built earlier, so only bos listed in import-bo.properties
        // remain.
        remoteBOMap = new HashMap<String, RemoteBOProxy>();
        for (Object boName : p.keySet()) {
            Object serverFlag = p.get(boName);
            Object serverUrl = serverUrlMap.get(serverFlag);
            String url = serverUrl != null ? serverUrl.toString() : null;
            if (url == null) {
                throw new Exception(boName.toString() + " 对应的服务器地址没有配置");
            }
            RemoteBOProxy boProxy = new RemoteBOProxy(boName.toString(), url);
            remoteBOMap.put(boName.toString(), boProxy);
        }
    }

    /**
     * The cast is unchecked, so a mismatched T fails only where the caller uses the result.
     */
    public static <T extends IBusinessObject> T getLocalBO(String iboName) {
        return localBOMap != null ? ((T) localBOMap.get(iboName)) : null;
    }

    private static <T extends IBusinessObject> T getRemoteBO(Class<? extends T> iboClass, String iboName) {
        IBusinessObject iBusinessObject = null;
        RemoteBOProxy remoteBOProxy = getRemoteBOProxy(iboName);
        if (remoteBOProxy != null) {
            // A new proxy instance is made on every call; the class loader of ServiceUtils must be
            // able to see iboClass.
            iBusinessObject = (IBusinessObject) Proxy.newProxyInstance(ServiceUtils.class.getClassLoader(), new Class[]{iboClass}, remoteBOProxy);
        }
        return iBusinessObject != null ? ((T) iBusinessObject) : null;
    }

    public static RemoteBOProxy getRemoteBOProxy(String iboName) {
        return remoteBOMap != null ? remoteBOMap.get(iboName) : null;
    }

    /**
     * 得到业务对象
     */
    public static <T extends IBusinessObject> T getBO(Class<? extends T> iboClass) throws SeviceException {
        if (iboClass == null) {
            throw new SeviceException("传入的参数为空 ");
        }
        // Lookup uses the simple name, so an interface named IFooBO needs a bean or import entry
        // named "IFooBO", and same-named interfaces from different packages resolve to the same
        // bo.
        String simpleName = iboClass.getSimpleName();
        T iBusinessObject = getLocalBO(simpleName);
        // A local bo wins over a remote one registered under the same name.
        if (iBusinessObject == null) {
            iBusinessObject = getRemoteBO(iboClass, simpleName);
        }
        if (iBusinessObject == null) {
            throw new SeviceException("通过" + iboClass.getName() + "没有找到对应的bo");
        }
        return iBusinessObject;
    }

    public static String getBoClassName(String boName) throws Exception {
        // Returns null for an unknown name; a known name gives the comma-joined interface names
        // recorded during local init.
        return boClassNames.get(boName);
    }

    /**
     * 本地发布的bo名称
     */
    public static List getAllBoNames() {
        // Returns a new list, so callers may change it without touching the registry; it is empty
        // before local init.
        return localBOMap != null ? new ArrayList<String>(localBOMap.keySet()) : new ArrayList<String>();
    }
}
