/*
 * Converts byte arrays to and from hex text and packs 32-bit ints into byte arrays in big-endian
 * order. The int helpers take each of the four byte positions separately, so the bytes need not be
 * contiguous; the start-index overloads use four consecutive bytes.
 */
package velneto.Util;

public class ByteVectorUtils
{
    /**
     * Emits two lowercase hex digits per byte and, when blockSize is positive, a space before each
     * new block. For bytes 1A 2B 3C with blockSize 2 the result is "1a2b 3c". spaceCount =
     * (3+2-1)/2 = 2 sizes the buffer, one more than the single space written.
     */
    public static String toHexString(byte[] theBuf, int start, int len, int blockSize)
    {
        char[] hexCodes = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        int spaceCount = 0;

        if (blockSize > 0) {
            spaceCount = (len + blockSize - 1) / blockSize;
        }
        StringBuffer theStrBuf = new StringBuffer(len * 2 + spaceCount);

        for (int idx = 0; idx < len; idx++) {
            if (blockSize > 0) {
                if ((idx > 0) && (idx % blockSize == 0)) {
                    theStrBuf.append(' ');
                }
            }
            // The mask after the shift drops sign extension: byte 0xF0 is -16, -16 >> 4 is -1, and
            // -1 & 0xF is 15, giving 'f'.
            theStrBuf.append(hexCodes[(theBuf[(start + idx)] >> 4 & 0xF)]);
            theStrBuf.append(hexCodes[(theBuf[(start + idx)] & 0xF)]);
        }

        return theStrBuf.toString();
    }

    public static String toHexString(byte[] theBuf) {
        return toHexString(theBuf, 0, theBuf.length, 0);
    }

    /**
     * Drops space characters, then parses each pair of digits. Because the length is halved with
     * rounding down, a trailing odd digit is ignored: "1a 2b3" becomes "1a2b3" and yields two
     * bytes. A non-hex pair makes Integer.parseInt throw NumberFormatException.
     */
    public static byte[] fromHexString(String theStr) {
        StringBuffer theStrBuf = new StringBuffer();
        for (int idx = 0; idx < theStr.length(); idx++) {
            char curChar = theStr.charAt(idx);
            if (Character.isSpaceChar(curChar))
                continue;
            theStrBuf.append(curChar);
        }
        byte[] theBuf = new byte[theStrBuf.length() / 2];
        for (int idx = 0; idx < theBuf.length; idx++) {
            theBuf[idx] = (byte)Integer.parseInt(theStrBuf.toString().substring(idx * 2, idx * 2 + 2), 16);
        }
        return theBuf;
    }

    public static int sliceToInt(byte[] theBuf, int idx1, int idx2, int idx3, int idx4) {
        int ret = 0;
        // Each mask clears the sign-extended bits of the promoted byte; for example, byte 0xFF at
        // idx4 is -1, and -1 & 0xFF adds 255.
        ret |= theBuf[idx1] << 24 & 0xFF000000;
        ret |= theBuf[idx2] << 16 & 0xFF0000;
        ret |= theBuf[idx3] << 8 & 0xFF00;
        ret |= theBuf[idx4] & 0xFF;

        return ret;
    }

    public static int sliceToInt(byte[] theBuf, int start) {
        return sliceToInt(theBuf, start, start + 1, start + 2, start + 3);
    }

    /**
     * Inverse of sliceToInt: the most significant byte goes to idx1 and the least to idx4.
     */
    public static void intToSlice(int theInt, byte[] theBuf, int idx1, int idx2, int idx3, int idx4) {
        theBuf[idx1] = (byte)(theInt >> 24 & 0xFF);
        theBuf[idx2] = (byte)(theInt >> 16 & 0xFF);
        theBuf[idx3] = (byte)(theInt >> 8 & 0xFF);
        theBuf[idx4] = (byte)(theInt & 0xFF);
    }

    public static void intToSlice(int theInt, byte[] theBuf, int start) {
        intToSlice(theInt, theBuf, start, start + 1, start + 2, start + 3);
    }

    public static byte[] slice(byte[] theBuf, int start, int len) {
        byte[] newBuf = new byte[len];
        // Copies into a new array; System.arraycopy throws if start+len runs past theBuf.
        System.arraycopy(theBuf, start, newBuf, 0, len);

        return newBuf;
    }
}
