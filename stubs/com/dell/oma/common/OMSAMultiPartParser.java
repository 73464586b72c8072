/*
 * Stand-in for the host framework's OMSAMultiPartParser (com.dell.oma, not to be had). It hands
 * on to commons-fileupload, which parses the multipart request.
 */
package com.dell.oma.common;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class OMSAMultiPartParser {

	/**
	 * @param repository folder for large uploads while they are parsed, or null for the default
	 * @param encoding character encoding of the fields, or null for the default
	 * @return each field name with its values: a String for a field, an OMSAFileUpload for a file
	 */
	public static Hashtable<String, Vector<Object>> parseMultipartFormdata(HttpServletRequest request, String repository,
			int maxSize, String encoding) throws FileUploadException {
		DiskFileItemFactory factory = new DiskFileItemFactory();
		if (repository != null) {
			factory.setRepository(new File(repository));
		}
		if (encoding != null) {
			factory.setDefaultCharset(encoding);
		}
		ServletFileUpload upload = new ServletFileUpload(factory);
		upload.setSizeMax(maxSize);
		Hashtable<String, Vector<Object>> fields = new Hashtable<>();
		for (FileItem item : upload.parseRequest(request)) {
			Object value = item.isFormField() ? item.getString() : new OMSAFileUpload(item.getName(), item.get());
			fields.computeIfAbsent(item.getFieldName(), name -> new Vector<>()).add(value);
		}
		return fields;
	}
}
