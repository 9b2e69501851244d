package velneto.ReplayGuide;

import velneto.Logger.Logger;
import velneto.velneTo;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * This class handles the reading and management of the guide file.
 * It contains the handling for the various formats and versions of
 * the guide file.
 *
 * @see GuideI
 * @see Guide
 */
public class GuideManager {

	// AVAILABLE GUIDE VERSIONS.
	private static int[] guideVersions = {1003, 1005, 2000};

	// AVAILABLE GUIDE READERS.  Instances are created lazily and cached.
	static Class guideV13ReaderClass = null;
	/**
	 * Each Class field is still null when the array below is built, so every reader class is
	 * loaded during static initialization.
	 */
	static Class guideV15ReaderClass = null;
	static Class guideV20ReaderClass = null;
	/**
	 * The order must match guideVersions: index 0 is 1003, 1 is 1005, 2 is 2000. If a reader class
	 * is missing, loadClass throws an Error and initialization of GuideManager itself fails.
	 */
	private static Class[] guideVersionReaders =
		new Class[] { guideV13ReaderClass == null ?
		              (guideV13ReaderClass =
		                loadClass("velneto.ReplayGuide.GuideV13Reader")) :
		              guideV13ReaderClass ,
		              guideV15ReaderClass == null ?
		              (guideV15ReaderClass =
		                loadClass("velneto.ReplayGuide.GuideV15Reader")) :
		              guideV15ReaderClass ,
		              guideV20ReaderClass == null ?
		              (guideV20ReaderClass =
		                loadClass("velneto.ReplayGuide.GuideV20Reader")) :
		              guideV20ReaderClass
		            };

	// AVAILABLE GUIDE WRITERS.  Instances are created lazily and cached.
	static Class guideV13WriterClass = null;
	static Class guideV15WriterClass = null;
	static Class guideV20WriterClass = null;
	/**
	 * The same ordering rule as the readers applies. Each writer slot must correspond to the
	 * guideVersions entry at that index.
	 */
	private static Class[] guideVersionWriters =
		new Class[] { guideV13WriterClass == null ?
		              (guideV13WriterClass =
		                loadClass("velneto.ReplayGuide.GuideV13Writer")) :
		              guideV13WriterClass ,
		              guideV15WriterClass == null ?
		              (guideV15WriterClass =
		                loadClass("velneto.ReplayGuide.GuideV15Writer")) :
		              guideV15WriterClass ,
		              guideV20WriterClass == null ?
		              (guideV20WriterClass =
		                loadClass("velneto.ReplayGuide.GuideV20Writer")) :
		              guideV20WriterClass
		            };

	// Cached readers, one per guide version.
	private static GuideReaderI [] guideReaders = null;
	// Cached writers, one per guide version.
	private static GuideWriterI [] guideWriters = null;

	/**
	 * -1 lets the first call accept any non-negative time value.
	 */
	private static int lastAssignedID = -1;

	static {
		// Construct the caches.
		guideReaders = new GuideReaderI[guideVersions.length];
		// Both caches are sized to guideVersions.length, so a version index is valid for all three
		// arrays alike.
		guideWriters = new GuideWriterI[guideVersions.length];
	}

	/**
	 * Get a unique identifier, based on the current time in seconds.
	 * @return Identifier greater than any previously returned one.
	 */
	public static synchronized int getNewUniqueID() {
		// Seconds since the epoch, truncated to int.
		int retVal = (int)(System.currentTimeMillis() / 1000);
		// The result is kept strictly increasing within this process. For example, three calls in
		// the same second t return t, t+1 and t+2. Later results can therefore run ahead of the
		// clock.
		if (retVal <= lastAssignedID) {
			retVal = lastAssignedID + 1;
		}
		lastAssignedID = retVal;
		return retVal;
	}

	/**
	 * Nice method to get the major version from an encoded version
	 * number provided by the guide.
	 */
	public static int decodeMajorVersion(int guideVerCode) {
		// Example: 1005 decodes to major 1 and minor 5, and 2000 to major 2 and minor 0. Decoding
		// and encoding round-trip only while minor < 1000.
		return guideVerCode / 1000;
	}

	/**
	 * Nice method to get the minor version from an encoded version number
	 * provided by the guide.
	 */
	public static int decodeMinorVersion(int guideVerCode) {
		return guideVerCode % 1000;
	}

	/**
	 * Nice method to encode a major/minor version into a
	 * single version number for comparison purposes.
	 */
	public static int encodeMajorMinorVersion(int majorVer, int minorVer) {
		return majorVer * 1000 + minorVer;
	}

	/**
	 * Determine whether an event file is truly used by a given guide
	 * major and minor version.
	 * @param majorVer Major version.
	 * @param minorVer Minor version.
	 * @return True if this guide has a viable companion event file.
	 */
	public static boolean isEventFileUsed(int majorVer, int minorVer) {
		// 1.3 gives false; 1.5 and 2.0 give true.
		return (majorVer > 1 || (majorVer == 1 && minorVer >= 5));
	}

	/**
	 * Query internal list of versions and return the index of the
	 * version that corresponds to the major/minor version requested.
	 * @param majorVersion Major guide version to find.
	 * @param minorVersion Minor guide version to find.
	 * @return Index into guide version table, or -1 if not found.
	 */
	public static int getGuideVersionIndex(int majorVersion, int minorVersion) {
		int retVal = -1;
		int compVal = encodeMajorMinorVersion(majorVersion, minorVersion);

		// The loop stops at the first match. Versions are compared in their encoded form, e.g. 1.5
		// becomes 1005.
		for (int i=0; retVal == -1 && i<guideVersions.length; i++) {
			if (guideVersions[i] == compVal) {
				retVal = i;
			}
		}

		return retVal;
	}

	/**
	 * Get the GuideReaderI that parses guide files given a guide major
	 * and minor version.
	 * @param majorVersion
	 * @param minorVersion
	 * @return Version-specific GuideReaderI.
	 */
	public static GuideReaderI getGuideReader(int majorVersion,
	                                          int minorVersion) {
		// An unknown major/minor pair yields null, not an exception.
		int versionIndex = getGuideVersionIndex(majorVersion, minorVersion);
		if (versionIndex == -1) {
			return null;
		}

		return getGuideReaderAt(versionIndex);
	}

	/**
	 * Get the GuideWriterI that writes guide files given a guide major
	 * and minor version.
	 * @param majorVersion Requested major version.
	 * @param minorVersion Requested minor version.
	 * @return Version-specific GuideWriterI.
	 */
	 public static GuideWriterI getGuideWriter(int majorVersion,
	                                           int minorVersion) {
		int versionIndex = getGuideVersionIndex(majorVersion, minorVersion);
		if (versionIndex == -1) {
			return null;
		}
		
		return getGuideWriterAt(versionIndex);
	}

	/**
	 * @return Total versions in guideIndexed arrays used by this class.
	 */
	public static int getGuideVersionCount() {
		return guideVersions.length;
	}

	/**
	 * Get the version of the guide at the given index from the internal
	 * class array.
	 * @param versionIndex Index of the version to present to the user.
	 * @return Version present at the index given.
	 * @see #getGuideVersionIndex getGuideVersionIndex
	 */
	public static int getGuideVersionAt(int versionIndex) {
		// There is no bounds check here. An index outside 0 to length-1 throws
		// ArrayIndexOutOfBoundsException.
		return guideVersions[versionIndex];
	}

	/**
	 * Create the guide reader at the given version index and return it.
	 * @param versionIndex Index of version to create.
	 * @return Version-specific GuideReaderI.
	 * @see #getGuideVersionIndex getGuideVersionIndex
	 */
	public static GuideReaderI getGuideReaderAt(int versionIndex) {
		// Legal values are 0 up to and including guideVersions.length-1.
		if (versionIndex < 0 || versionIndex >= guideReaders.length) {
			return null;
		}

		// Otherwise, we might have to create the reader and then fall through
		// to the code below it.
		if (guideReaders[versionIndex] == null) {
			try {
				// newInstance requires an accessible no-argument constructor. On any failure, null
				// is returned and nothing is cached, so the next call tries again.
				guideReaders[versionIndex] =
					(GuideReaderI)guideVersionReaders[versionIndex].
					   newInstance();
			} catch (Exception eInit) {
				// Should never happen to have an incorrect class.
				return null;
			}
		}

		// Either it wasn't cached or was cached by now.
		return guideReaders[versionIndex];
	}

	/**
	 * Create the guide writer at the given version index and return it.
	 * @param versionIndex Index of version to create writer for.
	 * @return Version-specific GuideWriterI.
	 * @see #getGuideVersionIndex getGuideVersionIndex
	 */
	public static GuideWriterI getGuideWriterAt(int versionIndex) {
		// Legal values are 0 up to and including guideVersions.length-1.
		if (versionIndex < 0 || versionIndex >= guideWriters.length) {
			return null;
		}

		// We might have to create the writer and then fall through
		// to the code below it.
		if (guideWriters[versionIndex] == null) {
			try {
				guideWriters[versionIndex] =
					(GuideWriterI)guideVersionWriters[versionIndex].
						newInstance();
			} catch (Exception eInit) {
				// Should never happen to have an incorrect class.
				return null;
			}
		}

		// Either it wasn't cached or was cached by now.
		return guideWriters[versionIndex];
	}

	/**
	 * @return Guide version number corresponding to the latest
	 *         implementation of Guides that we are *supposed to* be able
	 *         to recognize.
	 */
	public static int getLatestGuideVersion() {
		// This relies on guideVersions listing the newest version last.
		return guideVersions[guideVersions.length-1];
	}

	/**
	 * @return GuideReader for the latest implementation of Guides that
	 *         we're *supposed to* be able to recognize.
	 * @see #getLatestGuideVersion getLatestGuideVersion
	 */
	public static GuideReaderI getLatestGuideVersionReader() {
		return getGuideReaderAt(guideVersions.length-1);
	}

	/**
	 * @return GuideWriter for the latest implementation of Guides that
	 *         we're *supposed to* be able to recognize.
	 * @see #getLatestGuideVersion getLatestGuideVersion
	 */
	public static GuideWriterI getLatestGuideVersionWriter() {
		return getGuideWriterAt(guideVersions.length-1);
	}

	/**
	 * Method to create the internal storage data for a Guide with
	 * no data.
	 * @return Empty Guide data store for populating.
	 */
	public static GuideI getNewGuide() {
		return new Guide();
	}

	/**
	 * Method to create the internal storage data for a Guide with
	 * no data.  Fails for unrecognized guide versions.
	 * @return Empty Guide data store for populating, or null.
	 */
	public static GuideI getNewGuide(int majorVersion, int minorVersion) {
		// A guide is only created for versions that have a reader and writer slot.
		if (getGuideVersionIndex(majorVersion, minorVersion) == -1) {
			return null;
		} else {
			return new Guide(majorVersion, minorVersion);
		}
	}

	/**
	 * Peek at the guide header (minor version short followed by major
	 * version short) without consuming it, and find the matching version
	 * index.
	 * @param inStream Stream to sniff; must support mark/reset.
	 * @return Index into the guide version table, or -1 if the stream
	 *         can't be sniffed or the version is unknown.
	 */
	public static int sniffForGuideVersionIndex(DataInputStream inStream)
	  throws IOException {
		int guideMinorVersion;
		int guideMajorVersion;

		// The File overload wraps the file in a BufferedInputStream, which supports mark/reset.
		// Callers passing their own stream must do the same.
		if (!inStream.markSupported()) {
			Logger.debug("Guide Stream doesn't support sniffing");
			if (velneTo.isDebugMode()) {
				Thread.dumpStack();
			}
			return -1;
		}

		// The mark limit must cover the 4 header bytes read before reset.
		inStream.mark(16);
		// Both values are big-endian shorts, minor first. For example, bytes 00 05 00 01 give
		// minor 5 and major 1, i.e. 1005 at index 1.
		guideMinorVersion = inStream.readShort();
		guideMajorVersion = inStream.readShort();
		// The stream is rewound, so the chosen reader sees the header bytes as well.
		inStream.reset();

		Logger.debug("Sniffed guide version is " + guideMajorVersion + "." +
		             guideMinorVersion);

		return getGuideVersionIndex(guideMajorVersion, guideMinorVersion);
	}

	/**
	 * This method takes in a stream and figures out which guide
	 * reader to use to parse the file (if any).  If none is applicable,
	 * null is returned.
	 * @param  inStream Input stream to read the guide from.
	 * @return Parsed guide object, or null if the guide was unreadable
	 *         or if it wasn't recognized.
	 * @exception IOException when we can't read from the stream.
	 */
	public static GuideI smartGuideParser(DataInputStream inStream)
	  throws IOException {
	  GuideReaderI parser;
	  int parserIndex;

	  // If it's -1 right here, then it's an unknown guide version.
	  parserIndex = sniffForGuideVersionIndex(inStream);
	  if (parserIndex == -1) {
	  	return null;
	  }

		// Otherwise, parser is the correct class for reading the stream.
		// Attempt a parse using that parser for the file.
		parser = getGuideReaderAt(parserIndex);
		// A reader that could not be instantiated is reported the same way as an unknown version.
		if (parser == null) {
			return null;
		}
		// The parser receives the stream positioned at the start of the header.
		return parser.parseGuideFromStream(inStream);
	}

	/**
	 * This method takes in a file and figures out which guide
	 * reader to use to parse the file (if any).  If none is applicable,
	 * null is returned.  Basically, it calls the smartGuideParser method
	 * that takes in a DataInputStream.
	 * @param  file File to actually read from.
	 * @return Parsed guide object, or null if the guide was unreadable
	 *         or if it wasn't recognized.
	 * @exception IOException when we can't read from the file.
	 */
	public static GuideI smartGuideParser(File file) throws IOException {
		FileInputStream fileStream = null;
		BufferedInputStream buffStream = null;
		DataInputStream inStream = null;
		GuideI retVal = null;

		// A missing file gives null, not an IOException.
		if (!file.exists()) {
			Logger.debug("Guide file " + file + " doesn't exist and can't be " +
			             "parsed");
			return retVal;
		}

		try {
			fileStream = new FileInputStream(file);
			buffStream = new BufferedInputStream(fileStream);
			inStream = new DataInputStream(buffStream);
		} catch (IOException eComm) {
			Logger.error("Error trying to open guide file " + file + " - " +
			             eComm.getMessage());
			// Streams are closed in reverse order of wrapping. Any not yet created are still null
			// and are skipped.
			if (inStream != null) try { inStream.close(); } catch (IOException eClose) {}
			if (buffStream != null) try { buffStream.close(); } catch (IOException eClose) {}
			if (fileStream != null) try { fileStream.close(); } catch (IOException eClose) {}
			throw eComm;
		}

		// Unknown guide versions yield null.
		try {
			retVal = smartGuideParser(inStream);
		} finally {
			// Errors while closing are ignored so the parsed guide is still returned.
			try { inStream.close(); } catch (IOException eClose) {}
			try { buffStream.close(); } catch (IOException eClose) {}
			try { fileStream.close(); } catch (IOException eClose) {}
		}
		return retVal;
	}

	/**
	 * Functional equivalent of
	 * smartGuideParser(new File(guideFileName)).
	 * @param guideFileName -> File name that we should parse and return
	 *        a Guide object from.
	 * @return Parsed guide object, or null if the guide was unreadable
	 *         or if it wasn't recognized.
	 * @exception IOException when we can't read from the file.
	 */
	public static GuideI smartGuideParser(String guideFileName)
	  throws IOException {
		return smartGuideParser(new File(guideFileName));
	}

	/**
	 * The checked exception is turned into an Error so this can be used in static field
	 * initializers.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException eCnf) {
			throw new NoClassDefFoundError(eCnf.getMessage());
		}
	}
}
