/*
 * Hex and random helpers plus RSA public-key encryption over hex strings using Bouncy Castle.
 * getCipher decodes a hex-encoded PKCS#1 RSAPublicKey, encrypts hex input with PKCS#1 v1.5 padding
 * and returns uppercase hex. generateConformOddCheckHex and getRandom produce random hex text.
 */
package com.evmetix.library.utils;

import java.security.SecureRandom;
import java.util.Random;

import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.util.encoders.Hex;

public class RSAUtil {

	/**
	 * Counts '1' characters in a binary string: "110" has 2 and gives false, while "111" has 3 and
	 * gives true.
	 */
	private static boolean hasOddBitCount(String str) {
		char[] arrayChar = str.toCharArray();
		int count = 0;
		for (char chr : arrayChar) {
			if (chr == '1') {
				count = count + 1;
			}
		}
		if (count % 2 == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null for null or empty input. Each byte is masked to 0..255 and zero-padded to two
	 * digits, so 0x0A gives "a", then "0a", then "0A" after upper-casing.
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString().toUpperCase();
	}

	/**
	 * 生成每个字节都为奇校验的随机十六进制串
	 */
	public static String generateConformOddCheckHex(int length) {
		byte[] bb = new byte[length];
		for (int i = 0; i < length; i++) {
			Random random = new SecureRandom();
			// nextInt(255) gives 0..254. Flipping the lowest bit changes the count of one bits by
			// exactly one, so every byte ends with odd parity: 6 (110) becomes 7 (111).
			int a = random.nextInt(255);
			boolean flag = hasOddBitCount(Integer.toBinaryString(a));
			if (!flag) {
				a = a ^ 0x01;
			}
			bb[i] = (byte) a;
		}

		return HexUtils.byte2hexString(bb);
	}

	public static String getRandom(int count) {
		StringBuffer buffer = new StringBuffer();
		String str = "ABCDEF0123456789";
		int range = str.length();
		Random random = new SecureRandom();
		for (int i = 0; i < count; i++) {
			// round(d * 15) yields indices 0..15, so every one of the 16 characters can occur, and
			// the result is always exactly count characters long.
			buffer.append(str.charAt((int) Math.round(random.nextDouble()
					* (range - 1))));
		}
		return buffer.toString();
	}

	/**
	 * PKCS#1 v1.5 limits one block to the modulus length minus 11 bytes. If processBlock throws
	 * InvalidCipherTextException, cipherBytes stays null and the method returns null.
	 */
	public static String getCipher(String input, String pkInfo) {
		byte[] cipherBytes = null;

		org.bouncycastle.asn1.pkcs.RSAPublicKey pubKey = org.bouncycastle.asn1.pkcs.RSAPublicKey
				.getInstance(Hex.decode(pkInfo));
		RSAKeyParameters rsaKeyParameters = new RSAKeyParameters(false,
				pubKey.getModulus(), pubKey.getPublicExponent());

		AsymmetricBlockCipher aysmmtricBlockCipher = new PKCS1Encoding(
				new RSAEngine());

		aysmmtricBlockCipher.init(true, rsaKeyParameters);

		byte[] plainBytes = HexUtils.hexString2byte(input);
		try {
			cipherBytes = aysmmtricBlockCipher.processBlock(plainBytes, 0,
					plainBytes.length);
		} catch (InvalidCipherTextException e) {
			e.printStackTrace();
		}
		// The cipher text is also printed to standard output before it is returned.
		System.out.println("cipher: " + RSAUtil.bytesToHexString(cipherBytes));

		return RSAUtil.bytesToHexString(cipherBytes);
	}

}
