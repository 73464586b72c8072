/*
 * Stand-in for the host framework's OMSAFileUpload (com.dell.oma, not to be had): one file of a
 * multipart upload, with the path that the client gave for it and its content.
 */
package com.dell.oma.common;

public class OMSAFileUpload {

	private final String remoteFilePath;

	private final byte[] buffer;

	public OMSAFileUpload(String remoteFilePath, byte[] buffer) {
		this.remoteFilePath = remoteFilePath;
		this.buffer = buffer;
	}

	public String getOMARemoteFilePath() {
		return remoteFilePath;
	}

	public byte[] getBuffer() {
		return buffer;
	}
}
