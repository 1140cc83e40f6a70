/*
 * Block cipher over int arrays, keyed from a 64-bit session key; Receiver uses it through
 * decryptBytes. Each pass runs 32 rounds on a pair of ints. Element 0 is left untouched and
 * carries the plaintext byte length, so arrays must have an odd length.
 */
package vn.me.network;

public final class XteaCipher {

	private int[] key;
	
	/**
	 * The key bytes are written big-endian twice over, then packed four at a time with the first
	 * byte lowest, so key[0] equals key[2] and key[1] equals key[3].
	 */
	public XteaCipher(long sessionKey) {
		key = new int[4];
		byte[] tmp = new byte[16];
		tmp[0] = (byte) (0xFF & (sessionKey >> 56));
		tmp[1] = (byte) (0xFF & (sessionKey >> 48));
		tmp[2] = (byte) (0xFF & (sessionKey >> 40));
		tmp[3] = (byte) (0xFF & (sessionKey >> 32));
		tmp[4] = (byte) (0xFF & (sessionKey >> 24));
		tmp[5] = (byte) (0xFF & (sessionKey >> 16));
		tmp[6] = (byte) (0xFF & (sessionKey >> 8));
		tmp[7] = (byte) (0xFF & sessionKey);
		tmp[8] = (byte) (0xFF & (sessionKey >> 56));
		tmp[9] = (byte) (0xFF & (sessionKey >> 48));
		tmp[10] = (byte) (0xFF & (sessionKey >> 40));
		tmp[11] = (byte) (0xFF & (sessionKey >> 32));
		tmp[12] = (byte) (0xFF & (sessionKey >> 24));
		tmp[13] = (byte) (0xFF & (sessionKey >> 16));
		tmp[14] = (byte) (0xFF & (sessionKey >> 8));
		tmp[15] = (byte) (0xFF & sessionKey);
		int i = 0;
		for (int k = 0; k < 4; k++) {
			key[k] = (tmp[i++] & 0xFF) | (tmp[i++] & 0xFF) << 8
					| (tmp[i++] & 0xFF) << 16 | (tmp[i++] & 0xFF) << 24;
		}
	}

	public final void encrypt(int[] data) {
		int i;
		// Arrays of even length are returned unchanged.
		if (data.length % 2 == 1) {
			for (i = 1; i < data.length; i += 2) {
				int n = 32;
				int y = data[i], z = data[i + 1], sum = 0, delta = -1640531527;
				while (n-- > 0) {
					sum += delta;
					y += (((z << 4) + key[0]) ^ z) + (sum ^ (z >>> 5)) + key[1];
					z += (((y << 4) + key[2]) ^ y) + (sum ^ (y >>> 5)) + key[3];
				}
				data[i] = y;
				data[i + 1] = z;
			}
		}
	}

	public final void decrypt(int[] data) {
		int i;
		if (data.length % 2 == 1) {
			for (i = 1; i < data.length; i += 2) {
				int n = 32;
				int y = data[i], z = data[i + 1], sum = -957401312, delta = -1640531527;
				while (n-- > 0) {
					z -= (((y << 4) + key[2]) ^ y) + (sum ^ (y >>> 5)) + key[3];
					y -= (((z << 4) + key[0]) ^ z) + (sum ^ (z >>> 5)) + key[1];
					sum -= delta;
				}
				data[i] = y;
				data[i + 1] = z;
			}
		}
	}

	// Payload must be a whole, odd number of ints: a length word followed by 8-byte blocks
	final byte[] decryptBytes(byte[] data) {
		// For example, 12 bytes give 3 ints and pass, while 8 bytes give 2 ints and return null.
		if (data.length % 4 != 0 || (data.length >> 2) % 2 != 1)
			return null;
		int[] t = new int[data.length >> 2];
		bytesToInts(data, t, 0);
		decrypt(t);
		// t[0] says how many bytes to keep from the decrypted words after it.
		return intsToBytes(t, 1, t[0]);
	}

	public static void bytesToInts(byte[] b, int[] i, int offset) {
		// Bytes are packed big-endian starting at i[offset]; nothing is written if they would not
		// fit.
		if (offset + (b.length >> 2) <= i.length) {
			int pos = 0;
			int sh = 24;
			i[offset] = 0;
			for (; pos < b.length; pos++) {
				i[offset] |= (b[pos] & 0xFF) << sh;
				if (sh == 0) {
					sh = 24;
					offset++;
					if (offset < i.length)
						i[offset] = 0;
				} else
					sh -= 8;
			}
		}
	}

	public static byte[] intsToBytes(int[] i, int offset, int dataLength) {
		byte[] result = null;
		int len = dataLength;
		// Shift binds looser than minus, so this compares against (i.length - offset) * 4; a
		// dataLength that is too large returns null.
		if (len <= i.length - offset << 2) {
			result = new byte[len];
			int sh = 0;
			for (int j = 0; j < dataLength; j++) {
				result[j] = (byte) (i[offset] >> (24 - (sh << 3)));
				sh++;
				if (sh == 4) {
					sh = 0;
					offset++;
				}
			}
		}
		return result;
	}
}
