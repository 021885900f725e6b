/*
 * Builds one Spring bean factory from a list of XML files on the classpath, then lists the bean
 * names it defines and hands out beans by name.
 */
package com.welrarix.common.util.spring;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.ClassPathResource;

/**
 * 从类路径上的spring配置文件装载bean
 */
public class SpringBeanHome {
    private DefaultListableBeanFactory factory = new DefaultListableBeanFactory();

    public SpringBeanHome(String[] beanXmlFileNames) {
        XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(factory);
        // Every file loads into the same factory, so beans from all files share one name space; a
        // file missing from the classpath makes loadBeanDefinitions throw.
        for (String fileName : beanXmlFileNames) {
            reader.loadBeanDefinitions(new ClassPathResource(fileName));
        }
    }

    public String[] getBeanNames() {
        return factory.getBeanDefinitionNames();
    }

    public Object getBean(String beanName) {
        return factory.getBean(beanName);
    }
}
