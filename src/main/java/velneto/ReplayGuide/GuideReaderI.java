package velneto.ReplayGuide;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

/**
 * This interface provides the minimal set of capabilties that a
 * Guide Reader should have in terms of reading files.  Differing
 * versions should be able to parse to different Guide objects.
 * @see GuideManager
 */

public interface GuideReaderI {
	/**
	 * Stated guide version.
	 * @return Guide version.  Legal values are 1003 (1.3), 1005 (1.5),
	 *         and 2000 (2.0).
	 */
	public int getGuideVersion();

	/**
	 * Parse a guide from the named file.
	 * @param fileName File name to actually parse.
	 * @return Parsed guide.
	 * @exception IOException when the file couldn't be read or parsed.
	 */
	public GuideI parseGuideFromFile(String fileName) throws IOException;

	/**
	 * Overloaded version of the above.
	 * @param file File pointer to the file to actually read from.
	 * @return Parsed guide object, or null if the guide was unreadable
	 *         or if it wasn't recognized.
	 * @exception IOException when the file couldn't be read.
	 */
	public GuideI parseGuideFromFile(File file) throws IOException;
	
	/**
	 * GuideManager.smartGuideParser passes a stream rewound to the version header. Implementations
	 * must therefore read the header themselves, and a null result is passed straight back to the
	 * caller.
	 */
	public GuideI parseGuideFromStream(DataInputStream stream)
	  throws IOException;
}
