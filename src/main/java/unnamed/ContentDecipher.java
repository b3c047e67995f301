package unnamed;

/**
 * The secret helper under the name some callers use: every member is ContentCipher's
 * (encrypt/decrypt over CryptoLibrary, encode/decode, decipher).
 */
public class ContentDecipher extends ContentCipher {
}
