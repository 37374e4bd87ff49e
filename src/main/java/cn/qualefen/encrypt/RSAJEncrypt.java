package cn.qualefen.encrypt;

import cn.qualefen.soaputil.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Encrypts text with the service's RSA public key, for the SN credential.
 */
public class RSAJEncrypt {
	// The service's 1024-bit RSA public key (X.509 DER, Base64).
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnpsgD1W6uUB9h1D3QL3Knk/0g2YNeGd6fXFyM4rLHvoujPUnWbTM0pqElqgx5mo9ih4fTvpxpvPl1e2FiBnlUeJB1m2wakoanUCXhdoLm/dnvI14WIuEvy3Udn68mLYOyLeD2a6rE2DZNk07VlBTH7AfEjFx8vFSLfb6ggBsqAQIDAQAB";

	/**
	 * Encrypts the UTF-8 bytes of the text with RSA/ECB/PKCS1Padding and returns the result in
	 * Base64.
	 */
	public static String rsa(String text) throws InvalidKeyException, InvalidKeySpecException,
			UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException {
		byte[] der;
		try {
			der = Base64.decode(PUBLIC_KEY);
		} catch (IOException e) {
			throw (InvalidKeySpecException) new InvalidKeySpecException(e.getMessage()).initCause(e);
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encode(cipher.doFinal(text.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			// RSA is always present.
			throw new IllegalStateException(e);
		} catch (NoSuchPaddingException e) {
			// PKCS1Padding is always present.
			throw new IllegalStateException(e);
		}
	}
}
