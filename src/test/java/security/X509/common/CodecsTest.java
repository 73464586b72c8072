/*
 * Checks the Codecs and OSClass helpers. Base64 output must equal the JDK encoder's byte for byte
 * and decode back, uuencoding must round-trip, and OSClass must classify the running system by its
 * os.name prefix.
 */
package security.X509.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Base64;
import java.util.Random;

import org.junit.jupiter.api.Test;

class CodecsTest {

	@Test
	void base64AgreesWithTheJdkForEveryPadding() {
		Random random = new Random(7);
		// Lengths 0 to 6 hit every remainder mod 3, so both padded endings are covered: 4 bytes
		// end in "==", 5 in "=", and 6 need none.
		for (int length = 0; length <= 6; length++) {
			byte[] data = new byte[length];
			random.nextBytes(data);
			byte[] encoded = Base64.getEncoder().encode(data);
			assertArrayEquals(encoded, Codecs.base64Encode(data), "encoding " + length + " bytes");
			assertArrayEquals(data, Codecs.base64Decode(encoded.clone()), "decoding " + length + " bytes");
		}
	}

	@Test
	void uuencodeRoundTripsSeveralLines() throws Exception {
		byte[] data = new byte[100];
		new Random(11).nextBytes(data);
		assertArrayEquals(data, Codecs.UUDecode(Codecs.UUEncode(data)));
	}

	@Test
	void osClassNamesThisSystem() {
		String name = System.getProperty("os.name");
		int expected = name.startsWith("Windows") ? OSClass.WINDOWS : name.startsWith("Linux") ? OSClass.LINUX : OSClass.UNKNOWN;
		assertEquals(expected, new OSClass().getSystemType());
	}
}
