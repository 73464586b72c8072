/*
 * A first request with no session is served and sets a session cookie. Replaying that cookie as
 * admin, without the session's token, must be refused with 400.
 */
package security.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import security.TestHost;

class SecureSessionFilterTest {

	@Test
	void aRequestWithoutSessionPassesAndASessionWithoutTokenIsRefused() throws Exception {
		TestHost.start();
		HttpResponse<String> first = TestHost.get("/plugin/CertimportWebPlugin");
		assertEquals(200, first.statusCode());
		// Keeps only the name=value part before the first semicolon, as a Cookie header expects.
		String cookie = first.headers().firstValue("Set-Cookie").orElseThrow().split(";")[0];
		assertEquals(400, TestHost.send(TestHost.request("/plugin/CertimportWebPlugin", "admin").header("Cookie", cookie)).statusCode());
	}
}
