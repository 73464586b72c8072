/*
 * Stand-in for the host framework's OMAWPUtil (com.dell.oma, not to be had): user rights and the
 * service-restart flag. Users, passwords and rights are settings (oma.user.<name> in
 * oma.properties); a request names its user by HTTP Basic authentication.
 */
package com.dell.oma.servlet.common;

import com.dell.oma.common.OMACSUtil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class OMAWPUtil {

	/** Request attribute holding the name of the thread that runs the plugin after the call. */
	public static final String SERVICE_RESTART_FLAG = "com.dell.oma.serviceRestart";

	public OMAWPUtil() {
	}

	/**
	 * @return the user that the request's Basic authentication names with the right password, or null
	 */
	public static String authenticatedUser(HttpServletRequest request) {
		String header = request.getHeader("Authorization");
		if (header == null || !header.startsWith("Basic ")) {
			return null;
		}
		String[] userAndPassword = new String(Base64.getMimeDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
		String entry = OMACSUtil.setting("oma.user." + userAndPassword[0]);
		if (entry == null || userAndPassword.length < 2 || !entry.substring(0, entry.lastIndexOf(',')).equals(userAndPassword[1])) {
			return null;
		}
		return userAndPassword[0];
	}

	/**
	 * @return the rights that the settings give the user, 0 for an unknown user
	 */
	public static int rightsOf(String user) {
		String entry = user == null ? null : OMACSUtil.setting("oma.user." + user);
		return entry == null ? 0 : Integer.parseInt(entry.substring(entry.lastIndexOf(',') + 1).trim());
	}

	/**
	 * @return true when the request's user holds every right of the mask
	 */
	public boolean checkUserRights(HttpServletRequest request, int rights) {
		String user = authenticatedUser(request);
		return user != null && (rightsOf(user) & rights) == rights;
	}

	public static boolean isTrueAdmin(String user) {
		return rightsOf(user) == 7;
	}

	public static boolean isPowerUser(String user) {
		return rightsOf(user) == 3;
	}

	/**
	 * @return the id of the request's session, or an empty string without one
	 */
	public static String currentVID(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		return session == null ? "" : session.getId();
	}

	/**
	 * Asks the host to run the plugin on a thread of that name once the plugin call returns.
	 */
	public void setServiceRstFlag(HttpServletRequest request, String name) {
		request.setAttribute(SERVICE_RESTART_FLAG, name);
	}
}
