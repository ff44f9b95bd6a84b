/*
 * Tests the low-level security helpers. Hashing's SHA-256 and SHA-512 are checked against
 * well-known digests, and Encryption's AES-CBC against a standard vector and bad keys. KeyExchange
 * is checked for Diffie-Hellman agreement and for refusing bad peer keys and bad parameters. Hex
 * converts between bytes and lowercase hex strings for the comparisons.
 */
package th.co.zaltefen.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.co.zaltefen.utils.Hex;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

	/** The SDK's default DH prime, the one ais_sdk_configuration.properties also names. */
	private static final BigInteger PRIME = new BigInteger("12643028077683279607906796020242489875094338070035587238614162092701550040436378801534182931853185564487284528591485743384266154010685657271171702721449479");

	@Test
	public void hashesMatchKnownDigests() {
		// The String overload returns hex directly, while the byte[] overloads return raw bytes,
		// hence the Hex.getHexString calls.
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Hashing.getMessageSHA256("abc"));
		assertEquals("e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855",
				Hex.getHexString(Hashing.getMessageSHA256(new byte[0])));
		assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
				+ "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f",
				Hex.getHexString(Hashing.getMessageSHA512("abc".getBytes(StandardCharsets.US_ASCII))));
	}

	@Test
	public void aesCbcMatchesTheStandardVectorAndRoundTrips() {
		// SP 800-38A, CBC-AES256, first block; the padding block follows it.
		byte[] key = Hex.hexStringToByteArray("603deb1015ca71be2b73aef0857d77811f352c073b6108d72d9810a30914dff4");
		byte[] iv = Hex.hexStringToByteArray("000102030405060708090a0b0c0d0e0f");
		byte[] plain = Hex.hexStringToByteArray("6bc1bee22e409f96e93d7e117393172a");
		byte[] cipher = Encryption.getEncryptString(plain, key, iv);
		// Exactly one block of plain text gains a whole second block of padding, so only the first
		// 32 hex digits, one block, are compared with the vector.
		assertEquals(32, cipher.length);
		assertEquals("f58c4c04d6e5f1ba779eabfb5f7bfbd6", Hex.getHexString(cipher).substring(0, 32));
		assertArrayEquals(plain, Encryption.getDecryptString(cipher, key, iv));

		// A key AES cannot use, or the wrong key, gives null, not the bytes as they came.
		byte[] shortKey = new byte[5];
		assertNull(Encryption.getEncryptString(plain, shortKey, iv));
		assertNull(Encryption.getDecryptString(cipher, shortKey, iv));
		assertNull(Encryption.getDecryptString(cipher, new byte[32], iv));
	}

	@Test
	public void keyExchangeGivesBothPartiesOneSecret() {
		KeyExchange client = new KeyExchange();
		KeyExchange server = new KeyExchange();
		// With no arguments, isInitialKeySuccessed reports whether the default set-up made at the
		// constructor produced a key pair.
		assertTrue(client.isInitialKeySuccessed());
		assertTrue(server.isInitialKeySuccessed());
		byte[] secret = client.getDHKeyExchanges(server.getPublicKey());
		assertNotNull(secret);
		assertTrue(secret.length <= 64);
		assertArrayEquals(secret, server.getDHKeyExchanges(client.getPublicKey()));

		// Peer keys 1 and p-1 would force the shared secret to 1 or p-1 whatever the private key,
		// so both give null. Text that is not a number also gives null rather than throwing.
		assertNull(client.getDHKeyExchanges("1"));
		assertNull(client.getDHKeyExchanges(PRIME.subtract(BigInteger.ONE).toString()));
		assertNull(client.getDHKeyExchanges("not a number"));
		// Parameters that do not parse as numbers make set-up report false instead of throwing.
		assertFalse(new KeyExchange().isInitialKeySuccessed("prime", "2"));
		// A prime too short for DH gives no key pair.
		assertFalse(new KeyExchange().isInitialKeySuccessed("23", "5"));
	}
}
