/*
 * Stand-in for the host framework's OMASubmitWebPlugin (com.dell.oma, not to be had): the base of
 * a plugin that takes a posted form and answers with the result of setDataFromForm. It has no XSL
 * page of its own.
 */
package com.dell.oma.webplugins;

import javax.servlet.http.HttpServletRequest;

public abstract class OMASubmitWebPlugin extends OMADataAreaWebPlugin {

	public String getXSLPath() {
		return null;
	}

	public abstract String setDataFromForm(HttpServletRequest request);
}
