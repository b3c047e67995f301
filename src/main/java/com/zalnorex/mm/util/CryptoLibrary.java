/*
 * Derives a 256-bit AES key from a passphrase and salt with PBKDF2-HMAC-SHA256, and builds one
 * encrypting and one decrypting AES/CBC cipher from that key and the initializationVector field.
 * The constructor calls init, so both ciphers are ready as soon as the object exists, and a later
 * init call replaces both. Text goes to UTF-8 bytes, is encrypted, and is Base64-encoded; decrypt
 * reverses those steps. A second path decrypts PBEWithMD5AndDES data with its own key and
 * re-encrypts it through encrypt. As a PasswordEncoder, encode produces the same output as
 * encrypt, and matches re-encodes the input and compares the results.
 */
package com.zalnorex.mm.util;

import com.sun.crypto.provider.SunJCE;

import java.security.Security;
import java.security.spec.KeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.crypto.password.PasswordEncoder;

public class CryptoLibrary implements PasswordEncoder {
    /**
     * Built once in init and reused by every encrypt and encode call, so the methods that call
     * doFinal are synchronized around it.
     */
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    public CryptoLibrary() {
        // Security.addProvider returns -1 and adds nothing if the provider is already installed,
        // so building several instances registers SunJCE only once.
        Security.addProvider(new SunJCE());
        // Field initializers run before the constructor body, so defaultSecret and
        // initializationVector are already set here.
        char[] default_secret = defaultSecret.toCharArray();
        byte[] default_salt = "CHANGE THIS SALT STRING TO A BUNCH OF RANDOM CHARACTERS".getBytes();
        int iterations = 3;
        init(default_secret, default_salt, iterations);
    }

    public void init(char[] password, byte[] salt, int iterations) {
        try {
            IvParameterSpec iv = new IvParameterSpec(initializationVector);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            // Asks for 65536 PBKDF2 rounds and a 256-bit output, which is 32 key bytes and gives
            // AES-256.
            KeySpec spec = new PBEKeySpec(password, salt, 65536, 256);
            SecretKey tmp = factory.generateSecret(spec);
            // The PBKDF2 factory returns a key tagged with the PBKDF2 algorithm, so its raw bytes
            // are re-wrapped as an "AES" key that the AES cipher accepts.
            SecretKey secret = new SecretKeySpec(tmp.getEncoded(), "AES");
            // Configure data encryption cipher
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, secret, iv);
            // Configure data decryption cipher
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            // Uses the same key and IV as the encrypt cipher, which is what lets decrypt reverse
            // encrypt; transformation names are matched without regard to case, so the different
            // spelling of the padding name selects the same cipher.
            decryptCipher.init(Cipher.DECRYPT_MODE, secret, iv);
        } catch (Exception e) {
            throw new SecurityException("Could not initialize CryptoLibrary: " + e.getMessage());
        }
    }

    /**
     * Encrypt string data
     *
     * @param data
     * @return encrypted string
     */
    public synchronized String encrypt(String data) {
        try {
            // Worked example: "abc" is 3 UTF-8 bytes, PKCS5 pads it to one 16-byte block, and
            // Base64 of 16 bytes is 24 characters; a null argument fails here and surfaces as a
            // SecurityException.
            byte[] input = data.getBytes("UTF-8");
            return Base64.getEncoder().encodeToString(encryptCipher.doFinal(input));
        } catch (Exception e) {
            throw new SecurityException("Could not encrypt: " + e.getMessage());
        }
    }

    /**
     * Decrypt string data
     *
     * @param data base64-encoded data
     * @return decrypted string
     */
    public synchronized String decrypt(String data) {
        try {
            // A null, empty or blank argument is returned as it is, without decryption, so "  "
            // comes back as "  ".
            if (StringUtils.trimToEmpty(data).isEmpty()) return data;
            // A wrong key, altered data or invalid Base64 makes decode or doFinal throw, and the
            // catch rethrows that as a SecurityException.
            return new String(decryptCipher.doFinal(Base64.getDecoder().decode(data)), "UTF-8");
        } catch (Exception e) {
            throw new SecurityException("Could not decrypt: " + e.getMessage());
        }
    }

    public synchronized String previousDecryptAlgorithm(String data) {
        try {
            char[] OLD_PASSPHRASE = defaultSecret.toCharArray();
            // placeholder: replace with the salt used by the legacy encryption
            byte[] OLD_SALT = {
                    (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                    (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
            };
            // Sets the salt together with 20 iteration rounds for the MD5/DES key derivation.
            PBEParameterSpec PBEParameters = new PBEParameterSpec(OLD_SALT, 20); // SALT & ITERATIONS
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
            SecretKey key = factory.generateSecret(new PBEKeySpec(OLD_PASSPHRASE));
            Cipher oldDecryptCipher = Cipher.getInstance("PBEWithMD5AndDES/CBC/PKCS5Padding");
            oldDecryptCipher.init(Cipher.DECRYPT_MODE, key, PBEParameters);
            // Decodes the Base64 with the Ostermiller utility, not with java.util.Base64.
            byte[] fn = com.Ostermiller.util.Base64.decodeToBytes(data);
            byte[] utf8 = oldDecryptCipher.doFinal(fn);
            return new String(utf8, "UTF8");
        } catch (Exception e) {
            throw new SecurityException("Could not decrypt: " + e.getMessage());
        }
    }

    public synchronized String encryptWithNew(String cipherText) {
        try {
            // Decrypts with the MD5/DES path and then encrypts with the AES cipher, so the result
            // can be read back by decrypt; a failure in either step ends in a SecurityException.
            String oldDecryptedText = previousDecryptAlgorithm(cipherText);
            return encrypt(oldDecryptedText);
        } catch (Exception e) {
            throw new SecurityException("Could not decrypt: " + e.getMessage());
        }
    }

    /**
     * 16 bytes, the AES block size, which CBC mode requires for its IV.
     */
    private final byte[] initializationVector = {
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
    };

    /**
     * Used both by the constructor's init call and by previousDecryptAlgorithm.
     */
    private final String defaultSecret = "CHANGE THIS TO A BUNCH OF RANDOM CHARACTERS";

    @Override
    public synchronized String encode(CharSequence charSequence) {
        try {
            String toEncode = charSequence.toString();
            byte[] input = toEncode.getBytes("UTF-8");
            return Base64.getEncoder().encodeToString(encryptCipher.doFinal(input));
        } catch (Exception e) {
            throw new SecurityException("Could not encrypt: " + e.getMessage());
        }
    }

    @Override
    public boolean matches(CharSequence charSequence, String s) {
        // Because the key and IV stay the same, equal input always encrypts to equal Base64 text,
        // so a plain string comparison decides the match; a null stored value throws
        // NullPointerException.
        return s.equals(encode(charSequence));
    }
}
