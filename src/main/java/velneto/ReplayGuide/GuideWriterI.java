package velneto.ReplayGuide;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
* This is the basic guide writing interface.  All guide file writers must conform to it.
*/
public interface GuideWriterI 
{
  /**
  * Writes the guide data to the supplied DataOutputStream.
  *
  * @param guide guide data object that we will be writing
  * @param stream DataOutputStream that we will be writing to
  * @return true if we successfully wrote the guide data, false if not
  * @exception IOException if we encounter an error while working with the guide file or the DataOutputStream
  */
  public boolean writeGuideToStream(GuideI guide,DataOutputStream stream) throws IOException;

  /**
  * Writes the guide data to the supplied filename.
  *
  * @param guide guide data object that we will be writing
  * @param fileName output replay data filename.
  * @return true if we successfully wrote the guide data to disk, false if not
  * @exception IOException if we encounter an error writing the guide data 
  */
  public boolean writeGuideToFile(GuideI guide,String fileName) throws IOException;

  /**
  * Writes the guide data to a file.
  *
  * @param guide reference to the guide data object
  * @param file file that we will be writing to
  * @return true if we successfully wrote the guide, false if not
  * @exception IOException if we encounter an error writing the guide data to a file
  */
  public boolean writeGuideToFile(GuideI guide,File file) throws IOException;

  /**
  * Returns the guide data version that this writer will write out as.
  *
  * @return guide data version that this writer will write.
  */
  public int getGuideVersion();
}
