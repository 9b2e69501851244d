package velneto.ReplayCrypt;

/**
 * A cipher for the encrypted queries of the ReplayTV family: a request whose query is sent as
 * "__Q_=<ciphertext>" carries the plain query and the sender's clock time.
 */
public interface CryptAlgorithmI {
  /**
   * Encrypts a plain query ("k=v&k2=v2") together with a time in seconds since the epoch; the
   * result is read with getCiphertext.
   */
  public void encrypt(String plaintext, long timestamp);

  /** The URL-safe (hex) ciphertext of the last encrypt */
  public String getCiphertext();

  /**
   * Decrypts a ciphertext; the query and time are then read with getPlaintext and getTimestamp.
   * Returns false, leaving an empty query, when the text is not a ciphertext of this algorithm.
   */
  public boolean decrypt(String ciphertext);

  public String getPlaintext();

  public long getTimestamp();
}
