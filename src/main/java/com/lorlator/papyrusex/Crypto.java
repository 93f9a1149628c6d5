/*
 * Password-based AES encryption of strings to HexUtils text and back. encrypt draws a fresh random
 * 16-byte salt, createCipher derives key and IV from password and salt, and encryptBlock appends
 * the salt after the cipher output. decrypt reads the salt back from the tail, so the same
 * derivation rebuilds the matching cipher. The static logger is shared by all calls; when set,
 * each cipher setup is logged at debug level.
 */
package com.lorlator.papyrusex;

import com.gmail.app.lorlator.utils.HexUtils;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.generators.PKCS12ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.security.SecureRandom;

public class Crypto
	{
	/**
	 * Optional; while null, logInfo does nothing.
	 */
	public static NoteHost logger;

	/**
	 * Output layout is the cipher output followed by the 16 random salt bytes, encoded by
	 * HexUtils.
	 */
	public static String encrypt(String password, String text) throws InvalidCipherTextException
		{
		byte[] salt = new byte[16];

		new SecureRandom().nextBytes(salt);

		PaddedBufferedBlockCipher cipher = createCipher(true, password, salt);

		return encryptBlock(cipher, text, salt);
		}

	public static String decrypt(String password, String code) throws InvalidCipherTextException
		{
		byte[] data = HexUtils.hexToBytes(code);

		// Guards the salt copy below, since shorter input cannot contain a full salt.
		if (data.length < 16)
			throw new RuntimeException("Encrypted line is less than salt size");

		// the salt is stored in the last 16 bytes
		byte[] salt = new byte[16];

		System.arraycopy(data, data.length - salt.length, salt, 0, salt.length);

		PaddedBufferedBlockCipher cipher = createCipher(false, password, salt);

		return decryptBlock(cipher, data);
		}

	public static PaddedBufferedBlockCipher createCipher(boolean forEncryption, String password, byte[] salt)
		{
		SHA256Digest hash = new SHA256Digest();
		PKCS12ParametersGenerator generator = new PKCS12ParametersGenerator(hash);

		// PKCS#12 key derivation over SHA-256 with 296 iterations. The same password and salt
		// always yield the same key and IV, which is what lets decrypt undo encrypt.
		generator.init(PBEParametersGenerator.PKCS12PasswordToBytes(password.toCharArray()), salt, 296);

		CBCBlockCipher cipher = new CBCBlockCipher(new AESEngine());
		// Derives a 256-bit AES key and a 128-bit IV, one AES block, for CBC mode.
		ParametersWithIV parameters = (ParametersWithIV)generator.generateDerivedParameters(256, 128);

		logInfo("initCipher(): Initialized for " + (forEncryption ? "encryption" : "decryption"));

		PaddedBufferedBlockCipher paddedCipher = new PaddedBufferedBlockCipher(cipher, new PKCS7Padding());

		paddedCipher.init(forEncryption, parameters);

		return paddedCipher;
		}

	public static String encryptBlock(PaddedBufferedBlockCipher cipher, String text, byte[] salt) throws InvalidCipherTextException
		{
		byte[] data = text.getBytes();
		// Sized for the padded cipher output plus the salt tail; for example, 5 bytes of text pad
		// to one 16-byte block, so the buffer holds 16 + 16 = 32 bytes.
		byte[] source = new byte[cipher.getOutputSize(data.length) + salt.length];

		int processed = cipher.processBytes(data, 0, data.length, source, 0);

		processed += cipher.doFinal(source, processed);

		System.arraycopy(salt, 0, source, processed, salt.length);

		processed += salt.length;

		// Only the first processed bytes are encoded, so any slack left by getOutputSize is not
		// included.
		return HexUtils.bytesToHex(source, processed);
		}

	public static String decryptBlock(PaddedBufferedBlockCipher cipher, byte[] data) throws InvalidCipherTextException
		{
		// Only the bytes before the trailing 16-byte salt go through the cipher. getOutputSize may
		// exceed the plaintext because the padding length is unknown until doFinal.
		byte[] source = new byte[cipher.getOutputSize(data.length - 16)];
		int processed = cipher.processBytes(data, 0, data.length - 16, source, 0);
		// doFinal strips the PKCS7 padding and returns how many bytes it wrote, so result gets the
		// exact plaintext length. A wrong password or altered data usually fails the padding check
		// here with InvalidCipherTextException.
		byte[] result = new byte[processed + cipher.doFinal(source, processed)];

		System.arraycopy(source, 0, result, 0, result.length);

		// Decodes with the platform default charset, the same one text.getBytes used in
		// encryptBlock.
		return new String(result);
		}

	private static void logInfo(String text)
		{
		if (logger != null)
			logger.logMessage(0, "PECrypto", text);
		}
	}
