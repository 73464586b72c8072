/*
 * Stand-in for the host framework's OMACSUtil (com.dell.oma, its maker's, not to be had): the
 * settings, the web server's folders, the command log and the signing algorithm. A setting is
 * read from the system properties first, then from oma.properties beside these stand-ins.
 */
package com.dell.oma.common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.security.Security;
import java.util.Date;
import java.util.Properties;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

public class OMACSUtil {

	private static final Properties SETTINGS = new Properties();

	private static final OMACSUtil INSTANCE = new OMACSUtil();

	private static String signingAlgorithm = null;

	static {
		try (InputStream in = OMACSUtil.class.getResourceAsStream("/oma.properties")) {
			SETTINGS.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public OMACSUtil() {
	}

	public static OMACSUtil getInstance() {
		return INSTANCE;
	}

	public static String setting(String name) {
		return System.getProperty(name, SETTINGS.getProperty(name));
	}

	/**
	 * @return the path that the setting names, else the path under the folder of oma.home
	 */
	public static String path(String name, String underHome) {
		String value = setting(name);
		return new File(value != null ? value : setting("oma.home") + File.separator + underHome).getAbsolutePath();
	}

	/**
	 * Appends one line to a text file, making its folder first.
	 */
	public static synchronized void appendLine(String file, String line) {
		new File(file).getParentFile().mkdirs();
		try (Writer out = new FileWriter(file, true)) {
			out.write(line + System.lineSeparator());
		} catch (IOException e) {
			System.err.println(file + ": " + e);
		}
	}

	public String getWebServerDirPath() {
		return path("oma.webserver.dir", "webserver");
	}

	public String getWebServerTempDirPath() {
		return path("oma.webserver.temp.dir", "webserver" + File.separator + "temp");
	}

	public String getOMAUploadPath() {
		return path("oma.upload.dir", "upload");
	}

	public String getOMAPrivateIniPath() {
		return path("oma.private.ini", "omprv.ini");
	}

	public String getProductName() {
		return setting("oma.product.name");
	}

	/**
	 * @return true when the file lies inside the folder sub of base
	 */
	public boolean isValidUploadFilePath(String base, String sub, String fileName) {
		try {
			String folder = new File(base, sub).getCanonicalPath() + File.separator;
			return new File(folder, fileName).getCanonicalPath().startsWith(folder);
		} catch (IOException e) {
			return false;
		}
	}

	public void logSecurityViolation(HttpServletRequest request) {
		OMALogging.getInstance().write(1, "security violation from " + request.getRemoteAddr() + " on " + request.getRequestURI());
	}

	public String convertXMLReservedChars(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	public void appendToCmdLog(int code, String user, String source, String details, int status) {
		appendLine(path("oma.cmdlog", "cmdlog.txt"), new Date() + "\t" + code + "\t" + user + "\t" + source + "\t" + details + "\t" + status);
	}

	/**
	 * Keeps the name as the signing algorithm when this JVM can sign with it; else the algorithm
	 * stays as it was.
	 */
	public void setSigningAlgorithm(String name) {
		for (String supported : supportedSigningAlgorithms()) {
			if (supported.equalsIgnoreCase(name)) {
				signingAlgorithm = supported;
			}
		}
	}

	/**
	 * @param defaultOnly true for the algorithm of the settings, false for the one in force
	 */
	public String getSigningAlgorithm(boolean defaultOnly) {
		return defaultOnly || signingAlgorithm == null ? setting("oma.signing.algorithm") : signingAlgorithm;
	}

	public String getSupportedSigningAlgorithms() {
		return String.join(",", supportedSigningAlgorithms());
	}

	private static TreeSet<String> supportedSigningAlgorithms() {
		TreeSet<String> names = new TreeSet<>();
		for (String name : Security.getAlgorithms("Signature")) {
			if (name.endsWith("WITHRSA")) {
				names.add(name);
			}
		}
		return names;
	}
}
