/*
 * Runs the BO servlets end to end: server B, started through a copy of this class in its own
 * loader, serves EchoBO, while server A here serves none and the client imports EchoBO from B's
 * XRPC url. Tests go through ServiceUtils.getBO, a RemoteBOProxy aimed at A, and plain HTTP to B's
 * JSON servlet, and check the failures for unknown BOs, unmapped paths and a missing server url.
 */
package com.welrarix.transnms.server.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrarix.transnms.client.model.base.RemoteBOProxy;
import com.welrarix.transnms.client.model.base.ServiceUrlManager;
import com.welrarix.transnms.server.bo.base.SeviceException;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.transnms.server.bo.ibo.IBusinessObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Server B holds EchoBO (test bo.xml) and runs in a class loader of its own, so its ServiceUtils state is
 * apart from this JVM's, which is the client and server A (no local BO, EchoBO imported from B).
 */
public class BoServletsTest {

    public interface EchoBO extends IBusinessObject {
        String echo(String text, Long times);
    }

    public interface UnknownBO extends IBusinessObject {
    }

    public static class EchoBOImpl implements EchoBO {
        public String echo(String text, Long times) {
            // A null times would throw NullPointerException on unboxing before this check.
            if (times < 0) {
                throw new IllegalArgumentException("times < 0");
            }
            String s = "";
            for (int i = 0; i < times; i++) {
                // E.g. "ab" with 2 gives "abab"; 0 gives the empty string.
                s += text;
            }
            return s;
        }
    }

    private static String urlA;
    private static String urlB;

    /** Jetty on 127.0.0.1 (random port) with both servlets; returns the port */
    public static int startServer(String boXml) throws Exception {
        // Server A passes null and registers no BOs.
        if (boXml != null) {
            ServiceUtils.initBO(new String[]{boXml});
        }
        Server server = new Server();
        // No port is set, so the connector binds a free one, readable from getLocalPort only after
        // server.start().
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(XrpcBoServlet.class, "/service");
        context.addServlet(HttpJSONServlet.class, "/json");
        server.setHandler(context);
        server.start();
        return connector.getLocalPort();
    }

    @BeforeClass
    public static void startServers() throws Exception {
        List<URL> urls = new ArrayList<URL>();
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(path).toURI().toURL());
        }
        // The parent is the system loader's parent, so the classpath's classes, ServiceUtils
        // included, load again with static state separate from this loader's.
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent());
        Thread.currentThread().setContextClassLoader(loader); // Spring loads the bean classes by it
        // Called reflectively so initBO and Jetty run against the copied classes; the port comes
        // back as a boxed Object.
        Object portB = Class.forName(BoServletsTest.class.getName(), true, loader)
                .getMethod("startServer", String.class).invoke(null, "/framework-test-bo.xml");
        // Restored before server A starts, so A and the client use this loader.
        Thread.currentThread().setContextClassLoader(BoServletsTest.class.getClassLoader());
        urlB = "http://127.0.0.1:" + portB;
        urlA = "http://127.0.0.1:" + startServer(null);
        // Registers B's XRPC endpoint under TEST_SERVER before the import file is read.
        ServiceUtils.putServerUrl("TEST_SERVER", urlB + "/service");
        ServiceUtils.initRemoteBO(new String[]{"/framework-test-import-bo.xml"});
    }

    @Test
    public void callThroughGetBoReachesServedBo() throws Exception {
        EchoBO bo = ServiceUtils.getBO(EchoBO.class);
        // getBO hands back a dynamic proxy rather than an implementation, since this JVM registers
        // no EchoBO.
        assertTrue(Proxy.isProxyClass(bo.getClass()));
        assertEquals("abab", bo.echo("ab", 2L));
        try {
            bo.echo("ab", -1L);
            fail();
        } catch (UndeclaredThrowableException e) {
            assertTrue(causes(e).contains("IllegalArgumentException: times < 0"));
        }
    }

    @Test
    public void jsonServletRunsCommandsAndCountsThem() throws Exception {
        // The integer 3 in args fills the Long parameter, giving "ababab"; the reply repeats
        // boName and methodName.
        String reply = http(urlB + "/json", "{\"boName\":\"EchoBO\",\"methodName\":\"echo\",\"args\":[\"ab\",3]}");
        assertEquals("{\"boName\":\"EchoBO\",\"methodName\":\"echo\",\"result\":\"ababab\"}", reply);
        reply = http(urlB + "/json", "{\"boName\":\"NoSuchBO\",\"methodName\":\"echo\",\"args\":[]}");
        assertTrue(reply, reply.contains("通过NoSuchBO没有找到对应的bo"));
        // a body that is no command gets its exception back, not a server error
        reply = http(urlB + "/json", "{\"boName\":\"EchoBO\",\"methodName\":\"echo\"");
        assertTrue(reply, reply.contains("\"exception\":\"com.welrarix.common.util.except.UserException: com.alibaba.fastjson.JSONException"));
        // A GET with no body returns the status page, decoded as GBK by http.
        String page = http(urlB + "/json", null);
        assertTrue(page, page.contains("<td>EchoBO</td>"));
        // The page is expected to show a count of 1 for EchoBO.echo.
        assertTrue(page, page.contains("<td>EchoBO.echo</td><td>1</td>"));
    }

    @Test
    public void xrpcServletForwardsToServerHoldingBo() throws Exception {
        EchoBO viaA = (EchoBO) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{EchoBO.class},
                new RemoteBOProxy("EchoBO", urlA + "/service"));
        // A holds no EchoBO, so the call succeeds only through A forwarding to B.
        assertEquals("xyxyxy", viaA.echo("xy", 3L));
    }

    @Test
    public void errorPaths() throws Exception {
        try {
            ServiceUtils.getBO(UnknownBO.class);
            fail();
        } catch (SeviceException e) {
            assertTrue(e.getMessage().contains("没有找到对应的bo"));
        }
        EchoBO unknownOnB = (EchoBO) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{EchoBO.class},
                new RemoteBOProxy("NoSuchBO", urlB + "/service"));
        try {
            unknownOnB.echo("ab", 1L);
            fail();
        } catch (UndeclaredThrowableException e) {
            assertTrue(causes(e).contains("通过NoSuchBO没有找到对应的bo"));
        }
        try {
            // /nothing has no servlet mapped, and the resulting HTTP error reaches the caller as
            // an exception with a fixed message.
            new RemoteBOProxy("EchoBO", urlB + "/nothing").exec(new byte[1]);
            fail();
        } catch (Exception e) {
            assertEquals("服务器异常", e.getMessage());
        }
        // import-bo.properties names BMDP_SERVER, whose url is not there
        ServiceUrlManager.getInstance().getServiceUrlMap().remove("BMDP_SERVER");
        try {
            ServiceUtils.initClient();
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().endsWith("对应的服务器地址没有配置"));
        } finally {
            // Rebuilds the remote imports from the file startServers used, whatever state the
            // failed initClient left.
            ServiceUtils.initRemoteBO(new String[]{"/framework-test-import-bo.xml"});
        }
    }

    private static String causes(Throwable e) {
        String s = "";
        // Each throwable's toString, "class: message", goes on its own line, so a substring test
        // matches any cause.
        for (Throwable t = e; t != null; t = t.getCause()) {
            s += t + "\n";
        }
        return s;
    }

    private static String http(String url, String post) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        // A null body means GET; otherwise the body is POSTed as UTF-8.
        if (post != null) {
            con.setDoOutput(true);
            OutputStream out = con.getOutputStream();
            out.write(post.getBytes("UTF-8"));
            out.close();
        }
        // HttpURLConnection throws here on an error status, so error bodies are never returned.
        InputStream in = con.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        // Replies to posts are decoded as UTF-8, GET pages as GBK.
        return new String(bytes.toByteArray(), post != null ? "UTF-8" : "GBK");
    }
}
