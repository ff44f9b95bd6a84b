/*
 * Checks FungusSecurity's request and reply crypto against Encryption and Hashing.
 * createFungusKeyAES derives the keys from a shared secret and an IV, and the test rebuilds the
 * server side by splitting the SHA-512 of the same secret into two 32-byte halves. Whether a body
 * is encrypted depends on SdkEnvironment, so tearDown restores the emulator environment for later
 * tests.
 */
package th.co.zaltefen.fungus.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.co.zaltefen.fungus.admin.SdkEnvironment;
import th.co.zaltefen.security.Encryption;
import th.co.zaltefen.security.Hashing;

@RunWith(RobolectricTestRunner.class)
public class FungusSecurityTest {

	@After
	public void tearDown() {
		SdkEnvironment.setEmulatorEnvironment();
	}

	@Test
	public void clientAndServerKeysFromOneSecretFitTogether() {
		byte[] secret = "shared DH secret".getBytes(StandardCharsets.UTF_8);
		byte[] iv = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
		byte[] hash = Hashing.getMessageSHA512(secret);
		// The server encrypts with the client's decrypt key (first half) and decrypts with its
		// encrypt key (second half).
		byte[] serverDecryptKey = Arrays.copyOfRange(hash, 32, 64);
		byte[] serverEncryptKey = Arrays.copyOfRange(hash, 0, 32);
		String request = "{\"msisdn\":\"66812345678\"}";
		FungusSecurity.createFungusKeyAES(secret, iv);

		// Off line the body goes out plain, whatever the service asks.
		assertArrayEquals(request.getBytes(), FungusSecurity.getFungusEncryptData(request, true));

		SdkEnvironment.setProductionEnvironment();
		// In production, with the flag true, the body is encrypted: its length differs from the
		// plain text, and the server's decrypt key recovers it. With the flag false it goes out
		// plain.
		byte[] sent = FungusSecurity.getFungusEncryptData(request, true);
		assertNotEquals(request.length(), sent.length);
		assertEquals(request, new String(Encryption.getDecryptString(sent, serverDecryptKey, iv), StandardCharsets.UTF_8));
		assertArrayEquals(sent, FungusSecurity.getEncryptData(request));
		assertArrayEquals(request.getBytes(), FungusSecurity.getFungusEncryptData(request, false));

		String answer = "{\"resultCode\":\"20000\",\"message\":\"สำเร็จ\"}";
		byte[] received = Encryption.getEncryptString(answer.getBytes(StandardCharsets.UTF_8), serverEncryptKey, iv);
		// A reply made with serverEncryptKey, Thai text included, decrypts to the same text both
		// as a String and as UTF-8 bytes.
		assertEquals(answer, FungusSecurity.getFungusDecryptData(received));
		assertEquals(answer, new String(FungusSecurity.getDecryptData(received), StandardCharsets.UTF_8));
	}
}
