package velneto.ReplayCrypt;

import velneto.Util.ByteVectorUtils;

import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.CRC32;

/**
 * Algorithm 1 of the encrypted queries. The ciphertext is the hex form of a 4-byte seed followed
 * by the time (4 bytes), a CRC-32 of time and query (4 bytes) and the query bytes, all XORed with
 * a key stream drawn from the seed. The checksum lets decrypt tell a ciphertext from garbage.
 */
public class ReplayCrypt implements CryptAlgorithmI {
  private static final int KEY = 0x52545631;

  private static Random seedSource = new Random();

  private String plaintext = "";

  private String ciphertext = "";

  private long timestamp = 0;

  public static CryptAlgorithmI getAlgorithm(int algorithmID) {
    // A new instance per call, as requests are decrypted on many threads at once.
    if (algorithmID == 1)
      return new ReplayCrypt();

    return null;
  }

  // XORs buf from index 4 on with the key stream of the seed held in its first 4 bytes
  private static void applyKeyStream(byte[] buf) {
    int state = ByteVectorUtils.sliceToInt(buf, 0) ^ KEY;

    for (int inx = 4; inx < buf.length; inx++) {
      state = state * 1103515245 + 12345;
      buf[inx] ^= (byte) (state >>> 24);
    }
  }

  private static int checksum(byte[] buf) {
    CRC32 crc = new CRC32();
    crc.update(buf, 4, 4);
    crc.update(buf, 12, buf.length - 12);
    return (int) crc.getValue();
  }

  public void encrypt(String plaintext, long timestamp) {
    byte[] query = plaintext.getBytes(StandardCharsets.ISO_8859_1);
    byte[] buf = new byte[12 + query.length];

    ByteVectorUtils.intToSlice(seedSource.nextInt(), buf, 0);
    ByteVectorUtils.intToSlice((int) timestamp, buf, 4);
    System.arraycopy(query, 0, buf, 12, query.length);
    ByteVectorUtils.intToSlice(checksum(buf), buf, 8);
    applyKeyStream(buf);

    this.plaintext = plaintext;
    this.timestamp = timestamp;
    this.ciphertext = ByteVectorUtils.toHexString(buf);
  }

  public String getCiphertext() {
    return this.ciphertext;
  }

  public boolean decrypt(String ciphertext) {
    this.ciphertext = ciphertext;
    this.plaintext = "";
    this.timestamp = 0;

    byte[] buf;

    try {
      buf = ByteVectorUtils.fromHexString(ciphertext);
    } catch (NumberFormatException e) {
      return false;
    }

    if (buf.length < 12)
      return false;

    applyKeyStream(buf);

    if (ByteVectorUtils.sliceToInt(buf, 8) != checksum(buf))
      return false;

    this.timestamp = ByteVectorUtils.sliceToInt(buf, 4) & 0xFFFFFFFFL;
    this.plaintext = new String(buf, 12, buf.length - 12, StandardCharsets.ISO_8859_1);

    return true;
  }

  public String getPlaintext() {
    return this.plaintext;
  }

  public long getTimestamp() {
    return this.timestamp;
  }
}
