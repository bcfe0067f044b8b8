/*
 * encrypt and decrypt are static and share one singleton. Its AES key is built under a lock from
 * the fixed APP_KEY bytes the first time a cipher is needed. Each encrypt draws a fresh 16-byte
 * IV, so the same text gives different output each time, and decrypt reads the IV back from the
 * first 16 decoded bytes.
 */
package cn.com.tallelix.util;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 可逆加密（LDAP 密码存库用）：AES/CBC，应用固定密钥，
 * 密文为 Base64(16 字节随机 IV + 密文)
 */
public class SpecialCrypter {

	/**
	 * These bytes become the AES key as they are, so their length sets the key size.
	 */
	private static final byte[] APP_KEY = "RiCloud#Ldap@Key".getBytes();

	private static final SpecialCrypter instance = new SpecialCrypter();

	private SecretKeySpec key;

	public static SpecialCrypter getInstance() {
		return instance;
	}

	public synchronized void init() {
		if (key == null) {
			key = new SecretKeySpec(APP_KEY, "AES");
		}
	}

	public static String encrypt(String text, String charset) throws Exception {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		byte[] data = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(charset));
		byte[] out = Arrays.copyOf(iv, iv.length + data.length);
		System.arraycopy(data, 0, out, iv.length, data.length);
		return Base64.getEncoder().encodeToString(out);
	}

	public static String decrypt(String text) throws Exception {
		byte[] in = Base64.getDecoder().decode(text);
		// The first 16 decoded bytes are the IV and the rest is ciphertext; decoded input shorter
		// than 16 bytes throws.
		byte[] data = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
		// The result is always decoded as UTF-8, whatever charset encrypt was given.
		return new String(data, "utf-8");
	}

	private static Cipher cipher(int mode, byte[] iv) throws Exception {
		instance.init();
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, instance.key, new IvParameterSpec(iv));
		return cipher;
	}
}
