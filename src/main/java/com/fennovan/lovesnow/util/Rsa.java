package com.fennovan.lovesnow.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signing of the payment order text.
 */
public class Rsa {

	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHM = "SHA1WithRSA";
	private static final String CHARSET = "UTF-8";

	private Rsa() {
	}

	/**
	 * Signs the UTF-8 bytes of content with SHA1withRSA.
	 *
	 * @param content the text to sign
	 * @param privateKey a base64 PKCS#8 RSA private key
	 * @return the signature in base64 on one line, or null if the key or signing fails
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initSign(key);
			signature.update(content.getBytes(CHARSET));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
