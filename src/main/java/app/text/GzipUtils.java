/*
 * Converts strings to and from gzip form. compress encodes the text with the platform default
 * charset, gzips it and turns the bytes into a String using a charset named by XorCipher.
 * decompress reverses this with a charset named the same way, then reads the inflated text with a
 * third XorCipher-named charset.
 */
package app.text;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import app.xor.XorCipher;

public class GzipUtils {
	public static String compress(String str) throws IOException {
		// A null or empty input is returned unchanged rather than compressed.
		if (str == null || str.length() == 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str.getBytes());
		gzip.close();
		return out.toString(XorCipher.xorToString(new byte[]{42, 53, 118, 31, 89, 14, 5, 11, 78, 87}, "cf92a602"));
	}

	public static String decompress(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return str;
		}
		GZIPInputStream gun = new GZIPInputStream(
				new ByteArrayInputStream(str.getBytes(XorCipher.xorToString(new byte[]{113, 107, 42, 20, 89, 9, 4, 10, 21, 9}, "88e9a113"))));

		// Try-with-resources closes the reader and, through it, the gzip stream, even if reading
		// fails.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(gun,
				XorCipher.xorToString(new byte[]{55, 99, 126, 27, 90}, "b786bb27")))) {
			StringBuilder line = new StringBuilder();
			char[] next = new char[1024];
			// The text is read in chunks of up to 1024 chars, appended until read returns -1 at
			// the end of the stream.
			for (int n; (n = br.read(next)) != -1; ) {
				line.append(next, 0, n);
			}
			return line.toString();
		}
	}
}
