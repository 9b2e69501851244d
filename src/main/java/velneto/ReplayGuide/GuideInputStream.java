package velneto.ReplayGuide;

import velneto.Logger.Logger;

import java.io.DataInputStream;
import java.io.IOException;

/**
* Wrapper between the guide parser classes and the underlying stream
* that reads the raw guide file.  It keeps track of the position in the
* stream so that parsers can skip to fixed byte offsets.
*/
public class GuideInputStream {

	// The underlying DataInputStream.
	DataInputStream guideStream = null;

	// Number of bytes read or skipped so far.
	int bytesReadSoFar = 0;

	/**
	 * Constructor for this special guide stream - assign underlying
	 * data to this stream.
	 */
	public GuideInputStream(DataInputStream guideStream) {
		// The position counter starts at zero here. It counts only bytes read or skipped through
		// this wrapper, not anything consumed directly from the underlying stream.
		this.guideStream = guideStream;
	}

	/**
	* Just set the 'bytes read so far' to zero.
	*/
	public void resetBytesRead() {
		bytesReadSoFar = 0;
	}
	
	/**
	* Just return the byte position of the current pointer in the input stream.
	* @return Number of bytes that have been read to this point +
	*         any numbers skipped by the program (simulating skip).
	*/
	public int getCurPos() {
		// Parsers compare this against fixed file offsets, so every read and skip below must add
		// exactly the width it consumes.
		return bytesReadSoFar;
	}
	
	/**
	 * @param numBytes Number of bytes to have resident in the stream.
	 * @return True if the underlying data contains the quantity
	 *         of bytes requested, false on error of if not.
	 */
	 public boolean isDataAvailable(int numBytes) {
	 	int bytesAvail;
	 	
	 	// A failure to query the stream is reported as "not enough data" rather than thrown.
	 	try {
	 		// available() is the number of bytes readable without blocking, not the remaining file
	 		// length. A false result can mean the data is just not buffered yet.
	 		bytesAvail = guideStream.available();
	 	} catch (IOException e) {
	 		return false;
	 	}
	 	
	 	return (bytesAvail >= numBytes);
	 }
	 
	 /**
	 * @return True if the underlying data contains at least one byte
	 *         - more data to read.
	 */
	 public boolean isDataAvailable() {
	 	return isDataAvailable(1);
	 }
	 
	/**
	* Read 1 byte.  Return true if the byte is nonzero.
	* @return One byte of boolean data.
	* @throws IOException if a problem reading from the underlying
	*         stream occurs.
	* @see DataInputStream#readBoolean
	*/
	public boolean readBoolean() throws IOException {
		// The counter is advanced before the read. If the read throws at end of stream, the
		// position has still moved by the full width. The same holds for every read method below.
		bytesReadSoFar++;
		return guideStream.readBoolean();
	}

	/**
	* Read 1 byte.
	* @return Next byte in the stream.
	* @throws IOException when the underlying stream throws one.
	* @see DataInputStream#readByte
	*/
	public byte readByte() throws IOException {
		bytesReadSoFar++;
		return guideStream.readByte();
	}
	
	/**
	* Read a single byte into a 2-byte character.
	* @return char value of the next byte in the input stream.
	* @throws IOException when something goes wrong.
	*/
	public char readChar() throws IOException {
		bytesReadSoFar++;
		// The byte is sign-extended before the cast to char. For example, byte 0x92 becomes char
		// 0xFF92, not 0x0092.
		return (char)guideStream.readByte();
	}

	/**
	* Read a network byte ordered 4-byte integer from the stream.
	* @return Next int after reading 4 bytes from the guide stream.
	* @throws IOException.
	* @see DataInputStream#readInt
	*/
	public int readInt() throws IOException {
		bytesReadSoFar += 4;
		return guideStream.readInt();
	}
	
	/**
	* Read a network byte ordered 8-byte integer from the stream.
	* @return Next long after reading 8 bytes from the guide stream.
	* @throws IOException.
	* @see DataInputStream#readLong
	*/
	public long readLong() throws IOException {
		bytesReadSoFar += 8;
		return guideStream.readLong();
	}
	
	/**
	* Read a network byte ordered 2-byte short from the stream.
	* @return Next short after reading 2 bytes from the guide stream.
	* @throws IOException.
	* @see DataInputStream#readShort
	*/
	public short readShort() throws IOException {
		bytesReadSoFar += 2;
		return guideStream.readShort();
	}

	/**
	* Read an unsigned byte from the input stream.
	* @return The byte read from the stream, but unsigned (0-255).
	* @throws IOException when the underlying stream throws one.
	* @see DataInputStream#readUnsignedByte
	*/
	public int readUnsignedByte() throws IOException {
		bytesReadSoFar++;
		return guideStream.readUnsignedByte();
	}

	/**
	* Read an unsigned short from the input stream.
	* @return The short read from the stream, but unsigned (0-65535).
	* @throws IOException when the underlying stream throws one.
	* @see DataInputStream#readUnsignedShort
	*/
	public int readUnsignedShort() throws IOException {
		bytesReadSoFar += 2;
		return guideStream.readUnsignedShort();
	}

	/**
	* Skip bytes in the stream.  The number yielded from this method
	* will be added onto the bytes read so far.
	* @param skipQty Bytes to skip in the stream.
	* @return Total number of bytes skipped in the stream.
	* @throws IOException when the underlying stream throws one.
	* @see DataInputStream#skipBytes
	*/
	public int skipBytes(int skipQty) throws IOException {
		int bytesSkipped = guideStream.skipBytes(skipQty);
		// Only the bytes actually skipped are counted. skipBytes may skip fewer than requested,
		// near end of stream or otherwise.
		bytesReadSoFar += bytesSkipped;
		return bytesSkipped;
	}

	/**
	* Skip a long in the guide stream.
	* @return True if successful, false if skipping the long would
	*         reach eof or have some other problem.
	* @throws IOException when the underlying stream throws one.
	* @see #skipBytes skipBytes
	*/
	public boolean skipLong() throws IOException {
		// A false result still leaves the position advanced by whatever was skipped. The same
		// applies to skipInt, skipShort and skipByte.
		return (skipBytes(8) == 8);
	}

	/**
	* Skip an integer in the guide stream.
	* @return True if successful, false if skipping the integer would
	*         reach eof or have some other problem.
	* @throws IOException when the underlying stream throws one.
	* @see #skipBytes skipBytes
	*/
	public boolean skipInt() throws IOException {
		return (skipBytes(4) == 4);
	}

	/**
	* Skip a short in the guide stream.
	* @return True if successful, false if skipping the short would
	*         reach eof or have some other problem.
	* @throws IOException when the underlying stream throws one.
	* @see #skipBytes skipBytes
	*/
	public boolean skipShort() throws IOException {
		return (skipBytes(2) == 2);
	}

	/**
	* Skip a byte in the guide stream.
	* @return True if successful, false if skipping the byte would
	*         reach eof or have some other problem.
	* @throws IOException when the underlying stream throws one.
	* @see #skipBytes skipBytes
	*/
	public boolean skipByte() throws IOException {
		return (skipBytes(1) == 1);
	}
	
	/**
	* Skip specifically to some byte position.  This must be
	* used with caution, since there is no way to s-e-e-k back.
	* It will fail if you try to seek backwards.
	* @param bytePos Byte position (0-based) to seek to.
	* @return True if the seek was successful, false if it hit EOF or
	*         tried to go backwards.
	* @throws IOException if the underlying stream throws one.
	*/
	public boolean skipToByte(int bytePos) throws IOException {
		int skipQty, skipped;
		
		// How far to skip.
		skipQty = bytePos - bytesReadSoFar;
		
		// Nothing is consumed when this returns false, because the stream cannot move backwards.
		if (skipQty < 0) {
			return false;
		}
		
		if (skipQty == 0) {
			return true;
		}

		skipped = skipBytes(skipQty);
		// A short skip returns false but still moves the position by the bytes that were skipped.
		return (skipped == skipQty);
	}

	// Reads a zero-terminated string of at most 512 bytes.
	// "\222" ==> "\'", "\223" and \224" == "\"" in ASCII.
	// \222 = right single quotation mark, or apostrophe.
	// \223 = left double quotation mark.
	// \224 = right double quotation mark.
	// Any other non-ASCII byte is replaced with a space.
	public String readNullString() throws IOException {
		// The loop tests the 512 limit before reading. At most 512 bytes are consumed. If all 512
		// are non-zero, the terminator is left unread and the next read starts on it.
		byte[] stringChars = new byte[512];
		int strCount=0;

		for (strCount=0; strCount<512 &&
		    ((stringChars[strCount] = readByte()) != 0); strCount++) {
			// A negative byte means its high bit is set, i.e. an unsigned value of 0x80 to 0xFF.
			if (stringChars[strCount] < 0) {
				// The mask turns the sign-extended byte back into its unsigned value so the cases
				// can match.
				switch((int)stringChars[strCount] & 0x00ff) {
					case 0x0092:
						stringChars[strCount] = (byte)'\'';
						break;
					
					case 0x0093:
					case 0x0094:
						stringChars[strCount] = (byte)'\"';
						break;
						
					default:
						Logger.debug("Read oddball character " +
						             stringChars[strCount] +
						             " from input stream - replaced with space");
						stringChars[strCount] = (byte)' ';
						break;
				}
			}
		}

		// A terminator as the very first byte gives an empty string. One byte has still been
		// consumed and counted.
		if (strCount == 0) {
			return "";
		} else {
			// After the replacements, every stored byte is in the range 1 to 127.
			return new String(stringChars, 0, strCount);
		}
	}
}
