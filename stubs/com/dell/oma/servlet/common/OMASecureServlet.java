/*
 * Stand-in for the host framework's OMASecureServlet (com.dell.oma, not to be had): the servlet
 * base that gives a page its locale, content type and document base.
 */
package com.dell.oma.servlet.common;

import java.util.Locale;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OMASecureServlet extends HttpServlet {

	public Locale getLocale(HttpServletRequest request, HttpServletResponse response) {
		return request.getLocale();
	}

	public String getContentHeader() {
		return "text/html; charset=UTF-8";
	}

	public String getDocumentBase(HttpServletRequest request, HttpServletResponse response) {
		return request.getContextPath() + "/";
	}
}
