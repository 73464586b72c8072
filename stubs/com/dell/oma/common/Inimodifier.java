/*
 * Stand-in for the host framework's Inimodifier (com.dell.oma, not to be had): reads an ini file.
 */
package com.dell.oma.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;

public class Inimodifier {

	private final String path;

	public Inimodifier(String path) {
		this.path = path;
	}

	/**
	 * @return the key/value pairs of the file's lines; section headers and comments are skipped, and
	 *         a file that cannot be read gives none
	 */
	public Hashtable<String, String> storeContent() {
		Hashtable<String, String> content = new Hashtable<>();
		try {
			for (String line : Files.readAllLines(Paths.get(path))) {
				int equals = line.indexOf('=');
				if (equals > 0 && !line.startsWith(";") && !line.startsWith("#")) {
					content.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
				}
			}
		} catch (IOException e) {
			OMALogging.getInstance().write(1, path + ": " + e);
		}
		return content;
	}
}
