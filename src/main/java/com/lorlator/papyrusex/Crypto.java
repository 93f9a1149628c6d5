package com.lorlator.papyrusex;

import com.gmail.app.lorlator.utils.StringCodec;

import java.security.SecureRandom;

public class Crypto
	{
	public static NoteHost logger;

	/**
	 * Output layout is the cipher output followed by the 16 random salt bytes, encoded by
	 * StringCodec.
	 */
	public static String encrypt(String password, String text) throws a.a.a.h
		{
		byte[] salt = new byte[16];

		// A fresh salt per call, so the same text and password give different output each time.
		new SecureRandom().nextBytes(salt);

		a.a.a.e.c cipher = createCipher(true, password, salt);

		return encryptBlock(cipher, text, salt);
		}

	public static String decrypt(String password, String code) throws a.a.a.h
		{
		byte[] data = StringCodec.decode(code);

		// Shorter input cannot even hold the salt; an exact 16 bytes leaves an empty cipher part.
		if (data.length < 16)
			throw new RuntimeException("Encrypted line is less than salt size");

		// the salt is stored in the last 16 bytes
		byte[] salt = new byte[16];

		System.arraycopy(data, data.length - salt.length, salt, 0, salt.length);

		a.a.a.e.c cipher = createCipher(false, password, salt);

		return decryptBlock(cipher, data);
		}

	/**
	 * The key material depends on both password and salt, so decryption must use the salt read
	 * back from the data.
	 */
	public static a.a.a.e.c createCipher(boolean forEncryption, String password, byte[] salt)
		{
		a.a.a.a.b hash = new a.a.a.a.b();
		a.a.a.c.a_2 bs = new a.a.a.c.a_2(hash);

		bs.a(a.a.a.i.a(password.toCharArray()), salt, 296);

		a.a.a.d.a_2 cipher = new a.a.a.d.a_2(new a.a.a.b.a_2());
		a.a.a.f.b kb = (a.a.a.f.b)bs.a(256, 128);

		logInfo("initCipher(): Initialized for " + (forEncryption ? "encryption" : "decryption"));

		a.a.a.e.c bbc = new a.a.a.e.c(cipher, new a.a.a.e.b());

		bbc.a(forEncryption, kb);

		return bbc;
		}

	public static String encryptBlock(a.a.a.e.c cipher, String text, byte[] salt) throws a.a.a.h
		{
		// Uses the platform default charset, as does decryptBlock, so both ends must share it.
		byte[] data = text.getBytes();
		// Room for the cipher output plus the trailing salt.
		byte[] source = new byte[cipher.b(data.length) + salt.length];

		int processed = cipher.a(data, 0, data.length, source, 0);

		// Adds the final bytes, so processed may be less than the buffer size.
		processed += cipher.a(source, processed);

		// Salt goes right after the real output, not at the buffer end.
		System.arraycopy(salt, 0, source, processed, salt.length);

		processed += salt.length;

		return StringCodec.encode(source, processed);
		}

	public static String decryptBlock(a.a.a.e.c cipher, byte[] data) throws a.a.a.h
		{
		// The last 16 bytes are the salt and are excluded from cipher input.
		byte[] source = new byte[cipher.b(data.length - 16)];
		int processed = cipher.a(data, 0, data.length - 16, source, 0);
		// Trims the buffer to the bytes actually produced.
		byte[] result = new byte[processed + cipher.a(source, processed)];

		System.arraycopy(source, 0, result, 0, result.length);

		return new String(result);
		}

	private static void logInfo(String text)
		{
		// Logging is skipped until a logger is assigned.
		if (logger != null)
			logger.logMessage(0, "PECrypto", text);
		}
	}
