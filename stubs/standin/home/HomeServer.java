// Home server stand-in (not the real server), for running the app without it; see HomeServer.
package standin.home;

import com.alibaba.fastjson.JSON;
import com.elterix.home.entity.SmartDevice;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.transnms.server.web.HttpJSONServlet;
import com.welrarix.transnms.server.web.XrpcBoServlet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import standin.home.HomeStore.Gateway;
import standin.home.HomeStore.Sensor;

/**
 * Stand-in for the home server (not the real one), for running the app without it. An embedded
 * Jetty serves the five services of bo.xml (AccountServiceStandIn and the others, state in
 * HomeStore) through the project's own XrpcBoServlet at /service and HttpJSONServlet at /json. It
 * answers any host's URL, also in absolute form, so the app's JVM reaches it with
 * -Dhttp.proxyHost/-Dhttp.proxyPort. It plays the gateways and sensors through plain GET triggers:
 * <ul>
 * <li>/standin/gateway?serialno=S[&amp;online=0|1] a gateway comes online (or goes offline)</li>
 * <li>/standin/sensor?serialno=S&amp;typeno=N a sensor of type N (see HomeStore.SENSOR_TYPES) joins (paired if a gateway was asked to add it)</li>
 * <li>/standin/alarm?serialno=S[&amp;message=M] a paired sensor raises an alarm</li>
 * <li>/standin/reading?serialno=S[&amp;htmlValue=H][&amp;value=V][&amp;battery=B] a paired sensor reports</li>
 * </ul>
 * Alarms and readings are kept and pushed over UDP (PushServer, on the same port number). It also
 * serves the sensor icons (/icon/N.png), the packages the version replies point at (/apk/*.apk,
 * empty archives), the watch map page (/watch/map.html), the health validate URL, and photos posted
 * to /UploadFileServlet (then at /file/testlog/NAME); anything else is 404.
 * Settings: standin.port (8080), standin.udpPort (the same), standin.host (127.0.0.1, the address
 * the login reply and links give), standin.appVersion, standin.healthVersion.
 */
public class HomeServer {
	private final Server server;
	private final PushServer push;
	private final int port;

	private HomeServer(Server server, PushServer push, int port) {
		this.server = server;
		this.push = push;
		this.port = port;
	}

	public static void main(String[] args) throws Exception {
		HomeServer homeServer = start(Integer.getInteger("standin.port", 8080));
		System.out.println("home server stand-in on port " + homeServer.getPort() + " (HTTP and UDP)");
		homeServer.server.join();
	}

	/** Starts with an empty store; port 0 takes a free port. */
	public static HomeServer start(int port) throws Exception {
		System.setProperty("java.awt.headless", "true");
		String host = System.getProperty("standin.host", "127.0.0.1");
		ServiceUtils.initLocalBO();
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost(host);
		connector.setPort(port);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
		context.setContextPath("/");
		context.addFilter(new FilterHolder(new SessionFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(new ServletHolder(new XrpcBoServlet()), "/service");
		context.addServlet(new ServletHolder(new HttpJSONServlet()), "/json");
		ServletHolder site = new ServletHolder(new SiteServlet());
		site.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir"), -1, -1, 1024 * 1024));
		context.addServlet(site, "/");
		server.setHandler(context);
		server.start();
		int httpPort = connector.getLocalPort();
		int udpPort = Integer.getInteger("standin.udpPort", httpPort);
		HomeStore store = new HomeStore("http://" + host + ":" + httpPort, host, udpPort);
		PushServer push = new PushServer(store, udpPort);
		store.push = push;
		HomeStore.setCurrent(store);
		Thread thread = new Thread(push, "push");
		thread.setDaemon(true);
		thread.start();
		return new HomeServer(server, push, httpPort);
	}

	public int getPort() {
		return port;
	}

	public void stop() throws Exception {
		push.close();
		server.stop();
	}

	static String parameter(String query, String name) {
		for (String pair : query != null ? query.split("&") : new String[0]) {
			int i = pair.indexOf('=');
			if (i > 0 && pair.substring(0, i).equals(name)) {
				try {
					return URLDecoder.decode(pair.substring(i + 1), "UTF-8");
				} catch (Exception e) {
					return pair.substring(i + 1);
				}
			}
		}
		return null;
	}

	/** One request at a time, with the session id of its URL (?JSESSIONID=) for the services. */
	static class SessionFilter implements Filter {
		public void init(FilterConfig filterConfig) {
		}

		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
			synchronized (HomeStore.get()) {
				HomeStore.SESSION.set(parameter(((HttpServletRequest) request).getQueryString(), "JSESSIONID"));
				try {
					chain.doFilter(request, response);
				} finally {
					HomeStore.SESSION.remove();
				}
			}
		}

		public void destroy() {
		}
	}

	/** The triggers, icons, packages, pages and uploaded files. */
	static class SiteServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
			HomeStore store = HomeStore.get();
			String path = req.getServletPath() + (req.getPathInfo() != null ? req.getPathInfo() : "");
			if (path.startsWith("/standin/")) {
				Object result = trigger(store, path.substring("/standin/".length()), req);
				if (result == null) {
					res.sendError(404, "no such device");
				} else {
					send(res, "application/json;charset=UTF-8", JSON.toJSONBytes(result));
				}
			} else if (path.matches("/icon/\\d+\\.png") && HomeStore.sensorType(path.replaceAll("\\D", "")) != null) {
				BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
				Graphics graphics = image.getGraphics();
				graphics.setColor(Color.decode(HomeStore.sensorType(path.replaceAll("\\D", ""))[2]));
				graphics.fillRect(0, 0, 48, 48);
				graphics.dispose();
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				send(res, "image/png", png.toByteArray());
			} else if (path.matches("/apk/[^/]+\\.apk")) {
				ByteArrayOutputStream apk = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(apk);
				zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
				zip.write("Manifest-Version: 1.0\r\n".getBytes("UTF-8"));
				zip.close();
				send(res, "application/vnd.android.package-archive", apk.toByteArray());
			} else if (path.equals("/watch/map.html")) {
				String page = watchPage(store, req.getParameter("deviceId"), req.getParameter("authcode"));
				if (page == null) {
					res.sendError(403, "wrong device or auth code");
				} else {
					send(res, "text/html;charset=UTF-8", page.getBytes("UTF-8"));
				}
			} else if (path.equals("/health/validate")) {
				String account = req.getParameter("authcode") != null ? store.healthCodes.get(req.getParameter("authcode")) : null;
				if (account == null) {
					res.sendError(403, "wrong auth code");
				} else {
					send(res, "text/plain;charset=UTF-8", account.getBytes("UTF-8"));
				}
			} else if (store.files.containsKey(path)) {
				String type = URLConnection.guessContentTypeFromName(path);
				send(res, type != null ? type : "application/octet-stream", store.files.get(path));
			} else {
				res.sendError(404);
			}
		}

		/** Keeps each file of a multipart upload at /file/testlog/NAME and answers those paths. */
		protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
			String path = req.getServletPath() + (req.getPathInfo() != null ? req.getPathInfo() : "");
			if (!path.equals("/UploadFileServlet") || req.getContentType() == null || !req.getContentType().startsWith("multipart/")) {
				res.sendError(404);
				return;
			}
			StringBuilder stored = new StringBuilder();
			for (Part part : req.getParts()) {
				String name = part.getSubmittedFileName();
				if (name != null && name.length() > 0) {
					name = "/file/testlog/" + name.replaceAll(".*[/\\\\]", "");
					HomeStore.get().files.put(name, readAll(part.getInputStream()));
					stored.append(stored.length() > 0 ? "\n" : "").append(name);
				}
			}
			if (stored.length() == 0) {
				res.sendError(400, "no file");
			} else {
				send(res, "text/plain;charset=UTF-8", stored.toString().getBytes("UTF-8"));
			}
		}

		private static Object trigger(HomeStore store, String name, HttpServletRequest req) {
			String serialno = req.getParameter("serialno");
			if (HomeStore.empty(serialno)) {
				return null;
			}
			if (name.equals("gateway")) {
				Gateway gateway = store.gatewayBySerial(serialno);
				if (gateway == null) {
					gateway = new Gateway();
					gateway.id = store.newId();
					gateway.serialno = serialno;
					store.gateways.put(gateway.id, gateway);
				}
				gateway.online = !"0".equals(req.getParameter("online"));
				return device(gateway.id, serialno, "online", gateway.online);
			}
			if (name.equals("sensor")) {
				String[] type = HomeStore.sensorType(req.getParameter("typeno"));
				if (type == null) {
					return null;
				}
				Sensor sensor = store.sensorBySerial(serialno);
				if (sensor == null) {
					sensor = new Sensor();
					sensor.id = store.newId();
					sensor.serialno = serialno;
					sensor.gatewayId = store.awaited.remove(serialno);
					store.sensors.put(sensor.id, sensor);
				}
				sensor.typeno = type[0];
				sensor.value = type[3];
				sensor.htmlValue = type[4];
				return device(sensor.id, serialno, "typeno", sensor.typeno);
			}
			Sensor sensor = store.sensorBySerial(serialno);
			if (sensor == null || sensor.gatewayId == null) {
				return null;
			}
			if (name.equals("alarm")) {
				String message = req.getParameter("message");
				if (HomeStore.empty(message)) {
					message = (sensor.alias != null ? sensor.alias : HomeStore.sensorType(sensor.typeno)[1]) + "告警";
				}
				return store.raiseAlarm(sensor, message);
			}
			if (name.equals("reading")) {
				if (req.getParameter("htmlValue") != null) {
					sensor.htmlValue = req.getParameter("htmlValue");
				}
				if (req.getParameter("value") != null) {
					sensor.value = req.getParameter("value");
				}
				if (req.getParameter("battery") != null) {
					sensor.battery = req.getParameter("battery");
				}
				store.sensorChanged(sensor);
				return store.sensorInfo(sensor, null, null);
			}
			return null;
		}

		private static Map<String, Object> device(String id, String serialno, String key, Object value) {
			Map<String, Object> device = new LinkedHashMap<String, Object>();
			device.put("id", id);
			device.put("serialno", serialno);
			device.put(key, value);
			return device;
		}

		/** The device's page, if authcode is the last map code given to its user's phone. */
		private static String watchPage(HomeStore store, String deviceId, String authcode) {
			for (Map.Entry<String, List<SmartDevice>> entry : store.devices.entrySet()) {
				for (SmartDevice device : entry.getValue()) {
					if (device.getDeviceId().equals(deviceId) && authcode != null && authcode.equals(store.h5Codes.get(entry.getKey()))) {
						return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + html(device.getDeviceUserName()) + "</title></head><body>"
								+ "<h1>" + html(device.getDeviceUserName()) + "</h1><p>" + html(device.getDeviceTeleNum()) + "</p><p>"
								+ html(device.getDeviceManu()) + " " + html(device.getSerialNo()) + "</p></body></html>";
					}
				}
			}
			return null;
		}

		private static String html(String text) {
			return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		}

		private static void send(HttpServletResponse res, String contentType, byte[] body) throws IOException {
			res.setContentType(contentType);
			res.setContentLength(body.length);
			res.getOutputStream().write(body);
		}
	}
}
