package com.zalvevan.android.furinsta.tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption of the credentials kept in the preferences. The cipher text is stored as Base64.
 * Neither method throws: a value that cannot be encrypted or decrypted reads as "".
 */
public class DESCoder {
	private final String key;

	public DESCoder(String key) {
		this.key = key;
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}

	public String ebotongEncrypto(String str) {
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public String ebotongDecrypto(String str) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(str, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
