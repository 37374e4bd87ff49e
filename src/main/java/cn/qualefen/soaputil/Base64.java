/*
 * Converts between bytes and Base64 text: encode packs each group of three bytes into four
 * alphabet characters, and decode reverses that through value(), gathering four 6-bit values
 * before writing up to three bytes.
 */
package cn.qualefen.soaputil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Standard Base64 (RFC 4648 alphabet, '=' padding, no line breaks).
 */
public class Base64 {
	private static final char[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * Encodes the bytes on one line, padded with '='.
	 */
	public static String encode(byte[] data) {
		// Four characters per started group of three bytes, e.g. 4 bytes give (4+2)/3*4 = 8.
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			int b = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) b |= (data[i + 1] & 0xff) << 8;
			if (i + 2 < data.length) b |= data[i + 2] & 0xff;
			sb.append(ALPHABET[(b >> 18) & 63]);
			sb.append(ALPHABET[(b >> 12) & 63]);
			// For a final single byte only two characters carry data; e.g. the byte 0x4D gives
			// "TQ==".
			sb.append(i + 1 < data.length ? ALPHABET[(b >> 6) & 63] : '=');
			sb.append(i + 2 < data.length ? ALPHABET[b & 63] : '=');
		}
		return sb.toString();
	}

	/**
	 * Decodes the text, skipping whitespace; throws IOException on any other character outside
	 * the alphabet or on a truncated group.
	 */
	public static byte[] decode(String s) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(s.length() * 3 / 4);
		int bits = 0;
		int count = 0;
		int pad = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c <= ' ') {
				continue;
			}
			int v;
			if (c == '=') {
				pad++;
				v = 0;
			} else {
				v = value(c);
				// Once padding has started, any further alphabet character is rejected.
				if (v < 0 || pad > 0) {
					throw new IOException("Invalid Base64 character: " + c);
				}
			}
			bits = (bits << 6) | v;
			count++;
			if (count == 4) {
				if (pad > 2) {
					throw new IOException("Invalid Base64 padding");
				}
				out.write((bits >> 16) & 0xff);
				// Each '=' drops one trailing byte: "TQ==" builds bits 0x4D0000 with pad 2, so
				// only 0x4D is written.
				if (pad < 2) out.write((bits >> 8) & 0xff);
				if (pad < 1) out.write(bits & 0xff);
				bits = 0;
				count = 0;
			}
		}
		// A leftover partial group, such as three characters with no padding, fails here.
		if (count != 0) {
			throw new IOException("Truncated Base64 input");
		}
		return out.toByteArray();
	}

	private static int value(char c) {
		if (c >= 'A' && c <= 'Z') return c - 'A';
		if (c >= 'a' && c <= 'z') return c - 'a' + 26;
		if (c >= '0' && c <= '9') return c - '0' + 52;
		if (c == '+') return 62;
		if (c == '/') return 63;
		return -1;
	}
}
