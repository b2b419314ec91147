/*
 * Creates a static byte key from a UTF-8 string when the class loads and encrypts byte arrays with
 * AES in ECB mode with PKCS5 padding, using whatever key bytes the caller passes in.
 */
package com.evrovan.speech.utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
	
	/**
	 * Stays null if UTF-8 encoding fails in the static block, so getSecretKey can then return
	 * null.
	 */
	private static byte[] secretKey ;
	
	static {
		try {
			secretKey = (new String("REPLACE_WITH_KEY")).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public static byte[] getSecretKey(){
		return secretKey;
	}
	
    public static byte[] encrypt(byte[] plainText, byte[] secKey) throws GeneralSecurityException {
        // The key must be 16, 24 or 32 bytes long; any other length makes cipher.init throw
        // InvalidKeyException, a GeneralSecurityException.
        Key key = new SecretKeySpec(secKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS5 padding rounds the output up to whole 16-byte blocks; for example, 20 plaintext
        // bytes give 32 ciphertext bytes.
        return cipher.doFinal(plainText);
    }


}
