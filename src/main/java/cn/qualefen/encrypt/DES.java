/*
 * Encrypts and decrypts UTF-8 strings with a DESede (triple DES) key and passes ciphertext around
 * as Base64 text. The constructor decodes the Base64 key string and fills the static key and
 * Cipher, so an instance must be created before either static method is called, or the cipher is
 * still null. ecryptor turns text into UTF-8 bytes, encrypts them and Base64-encodes the result;
 * decryptor reverses those steps and returns null when the key, padding or block size is rejected.
 * The Cipher and the result buffer are static, so every call shares them.
 */
package cn.qualefen.encrypt;

import cn.qualefen.soaputil.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DES
{
	// Cipher负责完成加密或解密工作
	private static Cipher cipher;
	/**
	 * Holds the output of the last doFinal; each method writes it inside the try block and reads
	 * it afterwards to build its return value.
	 */
	private static byte[] cipherByte;
	// SecretKey负责保存对称密钥
	private static SecretKey deskey;
	
	// Base64 编码的 DESede 密钥
	private static String keyString = "BASE64_DESEDE_KEY_PLACEHOLDER";

	/**
	 * Base64 解码
	 * 
	 * @throws IOException
	 */

	public static byte[] deBase64(String parm) throws IOException
	{
		byte[] dnParm = Base64.decode(parm);
		return dnParm;
	}


	/**
	 * 解密过程，密文无法解密时返回 null
	 * @throws NoSuchPaddingException 
	 * @throws NoSuchAlgorithmException 
	 */

	public static String decryptor(String buff) throws NoSuchPaddingException, NoSuchAlgorithmException, IOException
	{
		try
		{
			byte[] temp = deBase64(buff);
			// The shared cipher is re-initialised on every call because the previous call may have
			// left it in encrypt mode.
			cipher.init(Cipher.DECRYPT_MODE, deskey);
			cipherByte = cipher.doFinal(temp);
		}
		catch (InvalidKeyException ex)
		{
			ex.printStackTrace();
			return null;
		}
		catch (BadPaddingException ex)
		{
			ex.printStackTrace();
			return null;
		}
		catch (IllegalBlockSizeException ex)
		{
			ex.printStackTrace();
			return null;
		}
		// Decoded as UTF-8 so the text matches what ecryptor encoded.
		return new String(cipherByte,"UTF-8");
	}
	


	public static String ecryptor(String buff) throws NoSuchPaddingException, NoSuchAlgorithmException, IOException
	{
		try
		{
			byte[] temp = buff.getBytes("utf-8");
			cipher.init(Cipher.ENCRYPT_MODE, deskey);
			cipherByte = cipher.doFinal(temp);
		}
		catch (InvalidKeyException ex)
		{
			ex.printStackTrace();
		}
		catch (BadPaddingException ex)
		{
			ex.printStackTrace();
		}
		catch (IllegalBlockSizeException ex)
		{
			ex.printStackTrace();
		}
		return Base64.encode(cipherByte);
	}
	
	public DES() throws IOException
	{
		byte[] dKey = deBase64(keyString);
		try
		{
			deskey = new SecretKeySpec(dKey, "DESede");
			// Only the algorithm name is given, so the provider's default mode and padding apply;
			// ciphertext has to be produced with the same defaults to decrypt.
			cipher = Cipher.getInstance("DESede");
		}
		catch (NoSuchPaddingException e)
		{
		}
		catch (NoSuchAlgorithmException e)
		{
		}
	}

	public static void main(String[] args) throws IOException,
			NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeySpecException, InvalidKeyException, IOException
	{
		// 初始化静态的密钥和 Cipher
		new DES();
		String test_a = "1234567|ApplyNewKey|2010-01-01 05:27:26";
		 
		// Round trip: the Base64 ciphertext printed here should decrypt back to test_a on the next
		// call.
		test_a = ecryptor(test_a); 
		System.out.println("加："+test_a);
		String dStr = decryptor(test_a);
		System.out.println("解："+dStr);
	}
}
