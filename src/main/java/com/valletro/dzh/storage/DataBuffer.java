package com.valletro.dzh.storage;

/**
 * The <code>DataBuffer</code> class implements an data buffer used to decoding
 * a byte array into a readable data format.
 * 
 */
public final class DataBuffer {
	/**
	 * The byte order used by new buffers.
	 */
	private static boolean defaultBigEndian = false;
	
	/**
	 * The buffer.
	 */
	private byte[] data;
	
	/**
	 * The position of the buffer.
	 */
	private int position;
	
	/**
	 * The limit of the byte array.
	 */
	private int limit;
	
	/**
	 * The flag of big endian.
	 */
	private boolean bigEndian;
	
	/**
	 * The default <code>DataBuffer</code> constructor.
	 */
	public DataBuffer() {
		this.bigEndian = defaultBigEndian;
		
		this.data = new byte[256];
		this.position = 0;
		this.limit = 0;
	}

	/**
	 * Constructs a <code>DataBuffer</code> object.
	 *
	 * @param data the byte array
	 */
	public DataBuffer(byte[] data) {
		this.bigEndian = defaultBigEndian;

		this.data = data;
		this.position = 0;
		this.limit = data.length;
	}
	
	/**
	 * Checks that the given number of bytes is left in the buffer.
	 */
	private void require(int size) {
		// A read of size bytes must end at or before limit; otherwise this throws and position is
		// left unchanged.
		if (this.position + size > this.limit) {
			throw new RuntimeException("Out of DataBuffer's Length");
		}
	}
	
	/**
	 * Reads a <em>two-byte</em> short value from the buffer.
	 */
	private int readShort() {
		require(2);
		// The two bytes are combined in the current byte order and cast to short, so the result is
		// sign-extended: bytes FF FF give -1, not 65535.
		return ((bigEndian) ? (short)(((data[position++] & 0xFF) << 8) | ((data[position++] & 0xFF) << 0))
					: (short)(((data[position++] & 0xFF) << 0) | ((data[position++] & 0xFF) << 8)));
	}

	/**
	 * Sets this <code>DataBuffer</code> to use the big-endian byte order.
	 */
	public final void setBigEndian() {
		this.bigEndian = true;
	}
	
	/**
	 * Reads a byte value from the buffer.
	 */
	public final int readByte() {
		require(1);
		return data[position++];
	}

	/**
	 * Reads a string array value from the buffer.
	 */
	public final String[] readStrings() {
		
		// The count is a signed short, so a negative count makes the array allocation throw.
		int size = readShort();
		
		String[] values = new String[size];
		
		for (int i = 0; i < values.length; ++i) {
			int length = readShort();
			
			// The whole string must be in the buffer before any byte is copied.
			require(length);
			
			byte[] bytes = new byte[length];
			
			System.arraycopy(data, position, bytes, 0, length);
			
			position += length;
			
			int charLength = 0;
			int p = 0, endp = bytes.length;
			
			// First pass: count the characters of the modified UTF-8 data
			while (p < endp) {
				// The high nibble of a lead byte gives the form: 0-7 is one byte, 12-13 is two
				// bytes, 14 is three bytes. Any other lead byte is rejected.
				int ch0 = bytes[p] & 0xFF;
				int ch1 = ch0 >> 4;
				
				if (ch1 >= 0 && ch1 <= 7) {
					p += 1; charLength += 1;
				}
				else
				if (ch1 >= 12 && ch1 <= 13) {
					p += 2; charLength += 1;
				}
				else
				if (ch1 == 14) {
					p += 3; charLength += 1;
				}
				else {
					throw new RuntimeException();
				}
			}
			
			// The first pass only counts characters, so the char array gets its exact size.
			char[] charArray = new char[charLength];
			
			p = 0; charLength = 0;
			
			// Second pass: decode the characters
			while (p < endp) {
				int ch0 = bytes[p] & 0xFF;
				int ch1 = ch0 >> 4;
				
				if (ch1 >= 0 && ch1 <= 7) {
					p += 1;
					
					charArray[charLength++] = (char)ch0;
				}
				else
				if (ch1 >= 12 && ch1 <= 13) {
					p += 2;
					
					int ch2 = bytes[p - 1];
					
					// Every following byte must have the form 10xxxxxx.
					if ((ch2 & 0xC0) != 0x80) {
						throw new RuntimeException();
					}
					// For example, C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
					charArray[charLength++] = (char)(((ch0 & 0x1F) << 6) | ((ch2 & 0x3F) << 0));
				}
				else
				if (ch1 == 14) {
					p += 3;
					
					int ch2 = bytes[p - 2];
					int ch3 = bytes[p - 1];
					if (((ch2 & 0xC0) != 0x80) || ((ch3 & 0xC0) != 0x80)) {
						throw new RuntimeException();
					}
					charArray[charLength++] = (char)(((ch0 & 0x0F) << 12) | ((ch2 & 0x3F) << 6) | ((ch3 & 0x3F) << 0));
				}
			}
			
			values[i] = new String(charArray);
		}
		
		return values;
	}
	
	/**
	 * Reads a matrix value from the buffer.
	 */
	public final String[][] readStringMatrix() {
		int sizeRow = readShort();
		// A row count of 0xFFFF reads as -1 and stands for a null matrix, not an empty one.
		String[][] values = (sizeRow != (short)0xFFFF) ? new String[sizeRow][] : null;
		if (values != null) {
			for (int i = 0; i < values.length; ++i) {
				values[i] = readStrings();
			}
		}
		return values;
	}
	
}
