/*
 * Hashes secret strings with SHA-256 into text.
 */
package com.fenreria.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Security
{
	// the SHA-256 of the secret's UTF-8 bytes, as lowercase hex
	public static String hashSecret(String secret) throws NoSuchAlgorithmException
	{
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		// %02x pads each byte to two digits and prints it unsigned: 0x0a gives "0a" and -1 gives
		// "ff", so the 32 digest bytes always give 64 characters.
		for (byte b : hash) hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
