/*
 * Stand-in for the host framework's OMALogging (com.dell.oma, not to be had): writes each
 * message with its level to the log file (setting oma.log, default oma.log under oma.home).
 */
package com.dell.oma.common;

import java.util.Date;

public class OMALogging {

	private static final OMALogging INSTANCE = new OMALogging();

	public static OMALogging getInstance() {
		return INSTANCE;
	}

	public void write(int level, String message) {
		OMACSUtil.appendLine(OMACSUtil.path("oma.log", "oma.log"), new Date() + "\t" + level + "\t" + message);
	}
}
