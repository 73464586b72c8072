/*
 * Stand-in for the host framework's OMAServletUtil (com.dell.oma, not to be had). The host's
 * page templates are not rebuilt: the page is written as a plain HTML page that names it.
 */
package com.dell.oma.servlet.common;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.common.OMAUserPreferences;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OMAServletUtil {

	public void processOEMInfo(HttpServletRequest request, HttpServletResponse response, Locale locale, String contentHeader,
			String documentBase, OMAUserPreferences userPrefs, String page) throws IOException {
		response.setContentType(contentHeader);
		response.getWriter().write("<html lang=\"" + locale.toLanguageTag() + "\"><head><base href=\""
				+ OMACSUtil.getInstance().convertXMLReservedChars(documentBase) + "\"></head><body><p>page "
				+ OMACSUtil.getInstance().convertXMLReservedChars(page) + "</p></body></html>");
	}
}
