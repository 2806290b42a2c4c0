/*
 * Converts bytes to and from Base64 text that uses '-' and '_' as its last two characters and
 * writes no '=' padding. A static initializer fills the 64-character table and a 128-entry reverse
 * lookup keyed by character code. Both encode and decode depend on that lookup.
 */
package com.teldetia.util;

public class URLBase64 {

	private static final char[] base;
	private static final int[]  reverse;

	static
	{
		base = new char[64];

		int i = 0;
		
		for ( char c = 'A'; c <= 'Z'; c++ ) {
			base[i++] = c;
		}

		for ( char c = 'a'; c <= 'z'; c++ ) {
			base[i++] = c;
		}

		for ( char c = '0'; c <= '9'; c++ ) {
			base[i++] = c;
		}

		base[i++] = '-';
		base[i++] = '_';
		
		reverse = new int[128];

		for ( i = 0; i < 64; i++ ) {
			reverse[base[i]] = i;
		}
	}


	public static String encode( byte[] buf, int offset, int length ) {
		// There is room for whole 4-character groups, one per 3 input bytes rounded up, and the
		// unused tail is trimmed after the loop.
		char[] ar = new char[((length + 2) / 3) * 4];
		int i = 0;
		for ( int s = 0; s < length; ) {
			int b0 = buf[offset + s++];
			int b1 = 0;
			if ( s < length ) b1 = buf[offset + s++];
			int b2 = 0;
			if ( s < length ) b2 = buf[offset + s++];
			int d = 0x3F;
			ar[i++] = base[(b0 >> 2) & d];
			// Masking b1 with 0xFF stops a negative byte's sign bits from leaking into the bits
			// shifted in from b0.
			ar[i++] = base[((b0 << 4) | ((b1 & 0xFF) >> 4)) & d];
			ar[i++] = base[((b1 << 2) | ((b2 & 0xFF) >> 6)) & d];
			ar[i++] = base[b2 & d];
		}

		// drop the trailing characters that only encode padding bytes
		switch (length % 3) {
		// The cases fall through, so one leftover byte drops two characters and two leftover bytes
		// drop one; for example, 4 bytes fill 8 slots and keep 6.
		case 1:
			--i;
		case 2:
			--i;
		}

		return new String( ar, 0, i );
	}

	public static String encode( byte[] buf ) {
		return encode( buf, 0, buf.length );
	}

	public static byte[] decode( String s ) {
		int dlen = ((s.length() + 3) / 4) * 4;
		int delta = dlen - s.length();
		// For example, an unpadded length of 6 rounds up to 8 with a delta of 2, which gives 6 - 2
		// = 4 output bytes.
		byte[] buffer = new byte[((dlen * 3) / 4) - delta];

		for ( int i = 0, c = 0; i < s.length(); i += 4, c += 3 ) {
			int x = reverse[s.charAt( i )];
			int y = reverse[s.charAt( i + 1 )];
			buffer[c] = (byte) (((x << 2) | (y >> 4)) & 0xFF);
			// These breaks stop before reading characters that a trimmed final group does not
			// have.
			if ( c + 1 >= buffer.length ) {
				break;
			}
			x = y;
			y = reverse[s.charAt( i + 2 )];
			buffer[c + 1] = (byte) (((x << 4) | (y >> 2)) & 0xFF);
			if ( c + 2 >= buffer.length ) {
				break;
			}
			x = y;
			y = reverse[s.charAt( i + 3 )];
			buffer[c + 2] = (byte) (((x << 6) | y) & 0xFF);
		}

		return buffer;
	}

	private URLBase64()	{
	}
}
