/*
 * Stand-in for the host web server (com.dell.oma, not to be had), and the start of the program:
 * an embedded Jetty that serves the module's WEB-INF/web.xml, plus the host's part: a servlet
 * that hands /plugin/<PluginClassName> to that web plugin of security.X509.webplugins, and a file
 * handler at /files/ serving the web server folder. Host, port and folders are settings
 * (oma.properties).
 */
package com.dell.oma.registration;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.common.OMALogging;
import com.dell.oma.servlet.common.OMAWPUtil;
import com.dell.oma.webplugins.OMADataAreaWebPlugin;
import com.dell.oma.webplugins.OMASubmitWebPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;

import security.X509.common.Certificates;

public class OMAWebServer {

	private static Server server;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Serving on http://" + OMACSUtil.setting("oma.host") + ":" + OMACSUtil.setting("oma.port") + "/");
	}

	public static synchronized void start() throws Exception {
		provideKeystore();
		Server started = new Server(new InetSocketAddress(OMACSUtil.setting("oma.host"), Integer.parseInt(OMACSUtil.setting("oma.port"))));
		WebAppContext webapp = new WebAppContext(OMACSUtil.setting("oma.webapp"), "/");
		webapp.setParentLoaderPriority(true);
		webapp.addServlet(PluginServlet.class, "/plugin/*");
		ServletHolder files = webapp.addServlet(DefaultServlet.class, "/files/*");
		files.setInitParameter("resourceBase", OMACSUtil.getInstance().getWebServerDirPath());
		files.setInitParameter("pathInfoOnly", "true");
		started.setHandler(webapp);
		started.start();
		server = started;
	}

	/**
	 * Stops the web server and starts it again.
	 */
	public static synchronized void restart() {
		try {
			server.stop();
			// a plugin thread carries the stopped web application's class loader
			Thread.currentThread().setContextClassLoader(OMAWebServer.class.getClassLoader());
			start();
		} catch (Exception e) {
			OMALogging.getInstance().write(1, "web server restart failed: " + e);
		}
	}

	/**
	 * Puts an empty keystore where Certificates looks, as an installed web server has one.
	 */
	public static void provideKeystore() throws Exception {
		File file = new File(OMACSUtil.getInstance().getWebServerDirPath(), Certificates.KEYSTORE_FILE);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
			keystore.load(null, null);
			try (OutputStream out = new FileOutputStream(file)) {
				keystore.store(out, Certificates.KEYSTORE_PASSWORD.toCharArray());
			}
		}
	}

	/**
	 * The host's part: checks the user's rights against the plugin's, keeps a session as after a
	 * login, answers with the plugin's XML (data-area plugin) or its form result (submit plugin),
	 * and runs the plugin on a thread when the call set the service-restart flag.
	 */
	public static class PluginServlet extends HttpServlet {

		protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
			OMADataAreaWebPlugin plugin;
			try {
				plugin = (OMADataAreaWebPlugin) Class.forName("security.X509.webplugins." + request.getPathInfo().substring(1))
						.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException | RuntimeException e) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			String user = OMAWPUtil.authenticatedUser(request);
			if (user == null) {
				response.setHeader("WWW-Authenticate", "Basic realm=\"" + OMACSUtil.getInstance().getProductName() + "\"");
				response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				return;
			}
			if (!new OMAWPUtil().checkUserRights(request, plugin.getRequiredUserRights())) {
				response.sendError(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
			request.getSession(true).setAttribute("user", user);
			String output;
			if (plugin instanceof OMASubmitWebPlugin) {
				output = ((OMASubmitWebPlugin) plugin).setDataFromForm(request);
				response.setContentType("text/plain; charset=UTF-8");
			} else {
				output = plugin.getXMLStringFromWebPlugin(request);
				response.setContentType("text/xml; charset=UTF-8");
			}
			if (output != null) {
				response.getWriter().write(output);
			}
			Object threadName = request.getAttribute(OMAWPUtil.SERVICE_RESTART_FLAG);
			if (threadName != null && plugin instanceof Runnable) {
				new Thread((Runnable) plugin, threadName.toString()).start();
			}
		}
	}
}
