/*
 * Encrypts and decrypts strings with AES in CTR mode and carries the ciphertext as Base64 text.
 * The static encrypt and decrypt use a fixed IV and key text, and they return their input
 * unchanged when it is null, empty or cannot be converted, so callers get a string rather than an
 * exception. createCipher builds the key from md5Hex of the key text and the IV from the raw bytes
 * of the IV text.
 */
package app.crypto;

import android.util.Base64;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	
	public static String decrypt(String aEncrypted) {
		try {
			// Null or empty input skips the cipher and is returned as is.
			if (aEncrypted != null && !"".equals(aEncrypted)) {
				String lDecrypted = new AesCipher().decryptAes(aEncrypted, "0123456789123456", "YOUR_SECRET_KEY");
				if (lDecrypted != null) {
					return lDecrypted;
				}
			}
		} catch (Exception e) {
			System.err.println("Problem decrypting the data");
		}
		return aEncrypted;
	}
	
	public static String encrypt(String aDecrypted) {
		try {
			if (aDecrypted != null && !"".equals(aDecrypted)) {
				String lEncrypted = new AesCipher().encryptAes(aDecrypted, "0123456789123456", "YOUR_SECRET_KEY");
				if (lEncrypted != null) {
					return lEncrypted;
				}
			}
		} catch (Exception e) {
			System.err.println("Problem encrypting the data");
		}
		return aDecrypted;
	}

	private Cipher createCipher(int aMode, String aIv, String aKey)
			throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
		// The MD5 digest, written as 32 lowercase hex digits, becomes the key. Those 32 ASCII
		// bytes give a 256-bit AES key whatever the length of the key text.
		String lHashedKey = md5Hex(aKey);
		SecretKeySpec lSKeySpec = new SecretKeySpec(lHashedKey.getBytes(), "AES");
		// The IV bytes come straight from the string; AES needs exactly 16, so the IV text must
		// encode to 16 bytes or init throws.
		IvParameterSpec lIvSpec = new IvParameterSpec(aIv.getBytes());
		Cipher cipher = javax.crypto.Cipher.getInstance("AES/CTR/PKCS5Padding");
		cipher.init(aMode, lSKeySpec, lIvSpec);
		return cipher;
	}
	
	private static String md5Hex(String aData) throws NoSuchAlgorithmException {
		MessageDigest lDigest = MessageDigest.getInstance("MD5");
		byte[] lDigestBytes = lDigest.digest(aData.getBytes());
		// %032x pads with leading zeros, so a digest that starts with zero bytes still yields 32
		// characters.
		return String.format("%032x", new BigInteger(1, lDigestBytes));
	}
	
	public String decryptAes(String aEncrypted, String aIv, String aKey)  {
		String lDecOut = null;
		try {
			Cipher lDecCipher = createCipher(Cipher.DECRYPT_MODE, aIv, aKey);
			// Flag 0 is Base64.DEFAULT. On any error the result stays null, and the static
			// wrappers then return their input.
			byte[] raw = Base64.decode(aEncrypted, 0);
			byte[] stringBytes = lDecCipher.doFinal(raw);
			lDecOut = new String(stringBytes, "UTF8");

		} catch (Exception e) {
			System.err.println("Problem decrypting the data");
			e.printStackTrace();
		}
		return lDecOut;
	}
	
	public String encryptAes(String aData, String aIv, String aKey) {
		String lEncOut = null;
		try {
			Cipher lEncCipher = createCipher(Cipher.ENCRYPT_MODE, aIv, aKey);

			byte[] raw = lEncCipher.doFinal(aData.getBytes());
			// Base64.DEFAULT inserts line breaks into long output, and decryptAes decodes with the
			// same flag, which accepts them.
			lEncOut = Base64.encodeToString(raw, Base64.DEFAULT);
		} catch (Exception e) {
			System.err.println("Problem encrypting the data");
			e.printStackTrace();
		}
		return lEncOut;
	}
}
