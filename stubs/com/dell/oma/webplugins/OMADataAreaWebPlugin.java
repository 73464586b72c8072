/*
 * Stand-in for the host framework's OMADataAreaWebPlugin (com.dell.oma, not to be had): the base
 * of a plugin whose XML the host shows through the plugin's XSL page. The data area that commands
 * go to is a systems-management service, not rebuilt: each command is recorded in the data-area
 * log (setting oma.dataarea.log, default dataarea.log under oma.home).
 */
package com.dell.oma.webplugins;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.common.OMALogging;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public abstract class OMADataAreaWebPlugin {

	public abstract String getXSLPath();

	public abstract int getRequiredUserRights();

	public abstract String getXMLStringFromWebPlugin(HttpServletRequest request);

	/**
	 * @return the path of the XSL file in the language folder of the plugin folder, under the web
	 *         server folder
	 */
	public String getXSLDocPath(String folder, String language, String file) {
		return new File(new File(new File(OMACSUtil.getInstance().getWebServerDirPath(), folder), language), file).getPath();
	}

	public void sendCmdToDA(String command, String[] arguments) {
		OMACSUtil.appendLine(OMACSUtil.path("oma.dataarea.log", "dataarea.log"),
				new Date() + "\t" + getClass().getSimpleName() + "\t" + command + "\t" + Arrays.toString(arguments));
	}

	public void setWebPlugin() {
		OMALogging.getInstance().write(9, "web plugin set: " + getClass().getName() + ", page " + getXSLPath());
	}
}
