package com.eltanix.netclient;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of request arguments with the server's public key.
 */
public class RSAUtils {
    /**
     * @param publicKey X.509 public key, Base64
     * @return data encrypted with RSA/PKCS#1, Base64
     */
    public static String encodeByPublicKey(String publicKey, String data) throws Exception {
        PublicKey key = KeyFactory.getInstance(RSACoder.KEY_ALGORITHM)
                .generatePublic(new X509EncodedKeySpec(Coder.decryptBASE64(publicKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Coder.encryptBASE64(cipher.doFinal(data.getBytes("UTF-8")));
    }
}
