package unnamed;

import com.zalnorex.mm.util.CryptoLibrary;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Secrets of settings files and stored scripts: encrypt/decrypt are CryptoLibrary's; encode/decode
 * are the outer text form (Base64 of the UTF-8 text). A secret is stored as encode(encrypt(plain))
 * or encrypt(encode(plain)) and read back in the reverse order. ContentDecipher is the same helper
 * under another name.
 */
public class ContentCipher {

	private static CryptoLibrary crypto;

	private static synchronized CryptoLibrary crypto() {
		if (crypto == null) {
			crypto = new CryptoLibrary();
		}
		return crypto;
	}

	public static String encrypt(String text) {
		return text == null ? null : crypto().encrypt(text);
	}

	public static String decrypt(String text) {
		return text == null ? null : crypto().decrypt(text);
	}

	public static String encode(String text) {
		return text == null ? null : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String text) {
		return text == null ? null : new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
	}

	/** The outer decoding, the step that follows CryptoLibrary.decrypt when a stored secret is read. */
	public static String decipher(String text) {
		return decode(text);
	}
}
