package velneto.ReplayGuide;

import java.io.DataOutputStream;
import java.io.IOException;

/**
* This class is basically an internal storage class that assists
* in writing the proper header and basic file sizes.  The Guide
* writer generically requires some methods of this output stream
* in order to write the proper header, etc.
* @see Guide
* @see GuideWriterI
*/
public class GuideOutputStream {

	// Zero-filled buffer of 32 bytes used for padding.
	static byte[] fillBuffer = new byte[32];
	
	// The underlying data from the guide.
	DataOutputStream guideStream = null;
	
	/**
	 * Constructor for this special guide stream - assign underlying
	 * data to this stream.
	 */
	public GuideOutputStream(DataOutputStream guideStream) {
		// The position reported by getCurPos is counted from the moment this DataOutputStream was
		// created.
		this.guideStream = guideStream;
	}
	
	/**
	* Just return the byte position of the current pointer in the output stream.
	* @return Number of bytes that have been written to this point,
	*         including padding.
	*/
	public int getCurPos() {
		// size() counts every byte written through this DataOutputStream, padding included.
		return guideStream.size();
	}
	
	/**
	 * Write a character as a byte.
	 * @param c Character written as one unsigned byte.
	 * @throws IOException when the underlying stream throws an exception.
	 * @see DataOutputStream#writeByte
	 */
	public void writeChar(char c) throws IOException {
		guideStream.writeByte(c);
	}

	/**
	 * Write a byte.
	 * @param b Byte to write to the stream.
	 * @throws IOException when the underlying stream throws an exception.
	 * @see DataOutputStream#writeByte
	 */
	public void writeByte(int b) throws IOException {
		guideStream.writeByte(b);
	}

	/**
	 * Write an integer in network byte form.
	 * @param i Integer to write to the stream.
	 * @throws IOException when the underlying stream throws an exception.
	 * @see DataOutputStream#writeInt
	 */
	public void writeInt(int i) throws IOException {
		guideStream.writeInt(i);
	}

	/**
	 * Write a short in network byte form.
	 * @param s Short to write to the stream.
	 * @throws IOException when the underlying stream throws an exception.
	 * @see DataOutputStream#writeShort
	 */
	public void writeShort(int s) throws IOException {
		guideStream.writeShort(s);
	}

	/**
	 * Write a long in network byte form.
	 * @param l Long to write to the stream.
	 * @throws IOException when the underlying stream throws an exception.
	 * @see DataOutputStream#writeLong
	 */
	public void writeLong(long l) throws IOException {
		guideStream.writeLong(l);
	}

	/**
	 * Write 1 or 0 based on a boolean.
	 * @param bActive represented as a 1 if true, 0 if false.
	 * @throws IOException when the underlying stream throws an exception.
	 * @see DataOutputStream#writeBoolean
	 */
	public void writeBoolean(boolean bActive) throws IOException {
		guideStream.writeBoolean(bActive);
	}
	
	 /**
	  * Write a C-style string (zero-terminated).
	  * @param toNull Null string terminated version of the string is written
	  *        to the guide stream.  No further processing on this string
	  *        is performed -- it's assumed correct already (not in character
	  *        codes 146-148, et cetera.)
	  * @throws IOException.
	  */
	public void writeNullString(String toNull) throws IOException {
	 	// writeBytes keeps only the low byte of each char, with no charset conversion. The zero
	 	// that follows is the terminator readNullString stops on.
	 	guideStream.writeBytes(toNull);
	 	guideStream.writeByte(0);
	}

	/**
	 * Write a zero-terminated string of a limited size.
	 * @param toNull String to write to the guide stream.
	 * @param maxLen Maximum size including the terminating zero.
	 * @throws IOException.
	 */
	public void writeNullString(String toNull, int maxLen) throws IOException {
		// maxLen counts the terminator. For example, a 10-char string with maxLen 8 writes 7 chars
		// plus a zero, i.e. 8 bytes. maxLen must be at least 1, or substring throws.
		if (toNull.length() >= maxLen) {
			writeNullString(toNull.substring(0, maxLen-1));
		} else {
			writeNullString(toNull);
		}
	}

	/**
	 * Fill a number of bytes.
	 * @param bytesToFill Number of bytes to pad out.
	 */
	public void fillBytes(int bytesToFill) throws IOException {
		int fillBufferRepeats, leftoverBytes;
		
		// Example: 70 bytes to fill gives two full 32-byte writes and 6 leftover bytes. fillBuffer
		// is shared and static, so it must stay all zeros.
		fillBufferRepeats = bytesToFill / fillBuffer.length;
		leftoverBytes = bytesToFill % fillBuffer.length;
		
		if (fillBufferRepeats != 0) {
			for (int i=0; i<fillBufferRepeats; i++) {
				guideStream.write(fillBuffer);
			}
		}

		if (leftoverBytes != 0) {
			guideStream.write(fillBuffer, 0, leftoverBytes);
		}
	}
	
	/**
	* Pad forward to some byte position.  It will fail if you try
	* to seek backwards.
	* @param bytePos Byte position (0-based) to seek to.
	* @return True if the seek was successful, false if it
	*         tried to go backwards.
	* @throws IOException if the underlying stream throws one.
	*/
	public boolean skipToByte(int bytePos) throws IOException {
		int skipQty;
		
		// How far to skip.
		skipQty = bytePos - guideStream.size();
		
		// Nothing is written when the target is behind the current position.
		if (skipQty < 0) {
			return false;
		}
		
		if (skipQty == 0) {
			return true;
		}

		// Unlike the input stream, this cannot come up short. fillBytes writes every byte or
		// throws.
		fillBytes(skipQty);
		return true;
	}
}
