/*
 * Posts a minimal multipart form as the guest user to the upload servlet. It expects the refusal
 * to come back as an ordinary HTML page with status 200, not an HTTP error.
 */
package security.X509.servlet.secure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import security.TestHost;

class UploadCertServletTest {

	@Test
	void aUserWithoutAdministratorRightsGetsTheRefusalPage() throws Exception {
		TestHost.start();
		// The command log is read before the post, so any line the servlet appended would break
		// the final equality check.
		String cmdLog = TestHost.read("oma.cmdlog", "cmdlog.txt");
		String body = "--b\r\nContent-Disposition: form-data; name=\"\"\r\n\r\nx\r\n--b--\r\n";
		HttpResponse<String> response = TestHost.send(TestHost.request("/servlet/UploadCertServlet", "guest")
				.header("Content-Type", "multipart/form-data; boundary=b").POST(HttpRequest.BodyPublishers.ofString(body)));
		assertEquals(200, response.statusCode());
		assertTrue(response.body().startsWith("<html"), response.body());
		assertEquals(cmdLog, TestHost.read("oma.cmdlog", "cmdlog.txt"));
	}
}
