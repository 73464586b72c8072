/*
 * Calls each web plugin through the server that TestHost runs and checks the returned body or the
 * log line the plugin writes. The unnamed query parameter, as in ?=1024, carries the form's value,
 * and percent-encoded characters arrive decoded, so a%26b reaches the plugin as a&b.
 */
package security.X509.webplugins;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dell.oma.common.OMACSUtil;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import security.TestHost;
import security.X509.common.Certificates;
import security.X509.common.OSClass;

/**
 * Each web plugin page through the started server. The form's one value fills every field.
 */
class WebPluginPagesTest {

	@BeforeEach
	void generate() throws Exception {
		// Each test starts from a new keystore holding only the entry 1024 that GenerateWebPlugin
		// makes, so entries never leak between tests.
		TestHost.freshKeystore();
		assertEquals(200, TestHost.get("/plugin/GenerateWebPlugin?=1024").statusCode());
	}

	@Test
	void generateMakesTheKeyEntryAndLogsTheCommand() throws Exception {
		assertArrayEquals(new String[] { "1024" }, new Certificates().display());
		// Matches the code column, which appendToCmdLog writes between tab characters.
		assertTrue(TestHost.read("oma.cmdlog", "cmdlog.txt").contains("\t6005\t"));
	}

	@Test
	void certimportListsTheEntries() throws Exception {
		assertEquals("1024", TestHost.get("/plugin/CertimportWebPlugin").body());
	}

	@Test
	void reuseListsTheEntriesAndSendsItsCommand() throws Exception {
		assertTrue(TestHost.get("/plugin/ReuseWebPlugin").body().contains("1024"));
		assertTrue(TestHost.read("oma.dataarea.log", "dataarea.log").contains("ReuseWebPlugin"));
	}

	@Test
	void certoptionShowsTheKeyEntryAndTheEscapedValue() throws Exception {
		// The body is the key-entry flag, true, then the value with its < escaped to &lt;.
		assertEquals("truex&lt;y", TestHost.get("/plugin/CertoptionWebPlugin?=x%3Cy").body());
		assertTrue(TestHost.read("oma.dataarea.log", "dataarea.log").contains("CertoptionWebPlugin"));
	}

	@Test
	void displayShowsTheCertificate() throws Exception {
		String page = TestHost.get("/plugin/DisplayWebPlugin?=1024").body();
		assertTrue(page.startsWith("11024"), page);
		assertTrue(page.contains("CN=1024") && page.contains("digitalSignature, keyEncipherment"), page);
	}

	@Test
	void requestShowsASigningRequest() throws Exception {
		String page = TestHost.get("/plugin/RequestWebPlugin?=1024").body();
		assertTrue(page.startsWith("1024-----BEGIN CERTIFICATE REQUEST-----"), page);
	}

	@Test
	void makeActiveShowsTheValueTheFoldersAndTheSystem() throws Exception {
		OMACSUtil util = OMACSUtil.getInstance();
		// The expected body joins, in this order, the escaped value, the web server temp folder,
		// the product name and the OSClass system code.
		assertEquals("a&amp;b" + util.getWebServerTempDirPath() + util.getProductName() + new OSClass().getSystemType(),
				TestHost.get("/plugin/MakeActiveWebPlugin?=a%26b").body());
	}

	@Test
	void certremfailureShowsBothValuesEscaped() throws Exception {
		// The value is written twice, each time escaped.
		assertEquals("p&lt;qp&lt;q", TestHost.get("/plugin/CertremfailureWebPlugin?=p%3Cq").body());
	}

	@Test
	void certimpmessageShowsTheMessageEscaped() throws Exception {
		// With no value given, the page writes nothing at all.
		assertEquals("m&amp;m&amp;", TestHost.get("/plugin/CertimpmessageWebPlugin?=m%26").body());
		assertEquals("", TestHost.get("/plugin/CertimpmessageWebPlugin").body());
	}

	@Test
	void getoptionSendsItsCommand() throws Exception {
		assertEquals(200, TestHost.get("/plugin/GetoptionWebPlugin?=x").statusCode());
		assertTrue(TestHost.read("oma.dataarea.log", "dataarea.log").contains("GetoptionWebPlugin"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "PKCS12ImportWebPlugin", "MakActFailedWebPlugin", "CertimprootWebPlugin" })
	void pagesWithoutValuesAnswer(String plugin) throws Exception {
		HttpResponse<String> response = TestHost.get("/plugin/" + plugin);
		assertEquals(200, response.statusCode());
	}
}
