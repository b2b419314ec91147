/*
 * Produces an app fingerprint: the uppercase hex MD5 of "<SHA1 of the first signing
 * certificate>;<package name>". getAmMd5 drives the chain by calling getCertificateSHA1, which
 * takes the certificate bytes from getSignature. byte2HexFormatted turns both digests into text.
 * Every method is static and keeps no state.
 */
package com.ellaza.mapdal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * <p>此类是提供用户APP的签名信息, 现提供APP签名信息的MD5码</p>
 * 如果MD5计算失败, 将返回null
 *
 */
public class AppSignature {
	private static final String TAG = "[AppSignature]";
	/**
	 * Holds nothing; all the work is done by the static methods.
	 */
	public AppSignature(Context context) {
	}
	
	/**
	 * 返回 "证书SHA1;包名" 的MD5码, 如果计算失败将返回null
	 * @param context
	 * @return
	 */
	public static String getAmMd5(Context context) {
		String amMd5 = null;
		
		String sha1 = getCertificateSHA1(context);
		String am = context.getPackageName();
		// If the certificate SHA1 could not be computed, sha1 is null, and string concatenation
		// then hashes the text "null;<package>" instead.
		String input = sha1 + ";" + am;
		
		byte[] byteInput = input.getBytes();
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(byteInput);
			amMd5 = byte2HexFormatted(md.digest());
		} catch (NoSuchAlgorithmException e) {
			Logger.d(TAG, "[getAmMd5] failed!");
			e.printStackTrace();
		}
		return amMd5;
	}
	

	private static byte[] getSignature(Context context) {
		String packageName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// Only the first signature is used, so an app with several signers is fingerprinted by
			// its first certificate alone.
			return packageInfo.signatures[0].toByteArray();
		} catch (NameNotFoundException e) {
			Logger.d(TAG, "[getSignature] failed!");
			e.printStackTrace();
		}
		return null;
	}
	
	private static String getCertificateSHA1(Context context) {
		byte[] signature = getSignature(context);
		
		if(signature != null) {
			ByteArrayInputStream certificateIsInput = new ByteArrayInputStream(signature);
			try {
				CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
				X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(certificateIsInput);
				// getEncoded returns the whole DER-encoded certificate, so the SHA1 covers the
				// full certificate, not just its key.
				byte[] publicKey = certificate.getEncoded();
				MessageDigest md = MessageDigest.getInstance("SHA1");
				byte[] digest = md.digest(publicKey);
				return byte2HexFormatted(digest);
			} catch (CertificateException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		} else {
			Logger.e(TAG, "[getCertificateSHA1] signature is null");
		}
		return null;
	}
	
	@SuppressLint("DefaultLocale") 
	private static String byte2HexFormatted(byte[] arr) {
		StringBuilder str = new StringBuilder(arr.length * 2);
		for (int i = 0; i < arr.length; i++) {
			String h = Integer.toHexString(arr[i]);
			int l = h.length();
			if(l == 1) {
				h = "0" + h;
			}
			if (l > 2) {
				h = h.substring(l - 2, l);
			}
			str.append(h.toUpperCase());
		}
		return str.toString();
	}

}
