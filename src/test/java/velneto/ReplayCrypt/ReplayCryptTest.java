/*
 * Algorithm 1 turns a query and a timestamp into lowercase hex that hides the plaintext, and a
 * fresh instance decrypts both back.
 */
package velneto.ReplayCrypt;

import static org.junit.Assert.*;

import org.junit.Test;

/** The cipher of the DVRs' encrypted queries (__Q_=...) */
public class ReplayCryptTest {
  static final String QUERY = "name=\"/Video/1000000020.mpg\"&pos=0&size=4096";

  @Test
  public void encryptedQueryDecryptsBackToItselfAndItsTime() {
    CryptAlgorithmI crypt = ReplayCrypt.getAlgorithm(1);
    crypt.encrypt(QUERY, 1234567890L);
    String ciphertext = crypt.getCiphertext();
    assertTrue(ciphertext.matches("[0-9a-f]+"));
    assertEquals(-1, ciphertext.indexOf("Video"));

    CryptAlgorithmI other = ReplayCrypt.getAlgorithm(1);
    assertTrue(other.decrypt(ciphertext));
    assertEquals(QUERY, other.getPlaintext());
    assertEquals(1234567890L, other.getTimestamp());
  }

  @Test
  public void alteredOrForeignTextIsNotDecrypted() {
    CryptAlgorithmI crypt = ReplayCrypt.getAlgorithm(1);
    crypt.encrypt(QUERY, 1234567890L);
    char[] altered = crypt.getCiphertext().toCharArray();
    // Flips the hex digit at index 30 between '0' and '1', so the text keeps its length and hex
    // form but no longer decrypts.
    altered[30] = altered[30] == '0' ? '1' : '0';

    assertFalse(crypt.decrypt(new String(altered)));
    // A failed decrypt leaves the plaintext empty rather than keeping the last good value.
    assertEquals("", crypt.getPlaintext());
    assertFalse(crypt.decrypt("not hex at all"));
    assertFalse(crypt.decrypt("00ff"));
  }
}
