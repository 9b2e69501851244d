/*
 * Turns an import file path into a base path by cutting off its last four characters, then builds
 * the sibling .mpg, .ndx, .evt, .xml and .rgd files from that base. getGuide asks getGuideFile
 * which guide file to use. It then parses that file either as an XML store domain named "GUIDE" or
 * as raw bytes through GuideManager.smartGuideParser. Only an XML result is cached in importGuide.
 * A show passed to setShow is simply held for callers.
 */
package velneto.ReplayUI.ReplayImporter;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreManager;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.GuideManager;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayGuide.XMLGuideScribe;
import velneto.Util.FileUtils;
import velneto.velneTo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImportShowFile extends File
{
    private String importBasePath = "";
    private String importBaseName = "";
    private String guideFileName = "";
    private ShowI importShow = null;
    private GuideI importGuide = null;

    /**
     * The name is assumed to end in a four-character extension. For "/rec/show.mpg" the base name
     * is "show" and the base path is "/rec/show". A name shorter than four characters makes
     * substring throw StringIndexOutOfBoundsException.
     */
    public ImportShowFile(String thePath)
    {

        super(thePath);

        String baseName = getName();

        importBaseName = baseName.substring(0, baseName.length() - 4);
        importBasePath = getAbsolutePath();
        importBasePath = importBasePath.substring(0,
                                                  importBasePath.length() - 4);
    }

    public ImportShowFile(File aFile)
    {

        this(aFile.getAbsolutePath());
    }

    public ShowI getShow()
    {

        return importShow;
    }

    public void setShow(ShowI aShow)
    {

        // A null argument or the show already held is ignored, so a show once set cannot be
        // cleared through this method.
        if (!((aShow == null) || (aShow == importShow)))
        {
            importShow = aShow;
        }
    }

    public String getBaseName()
    {

        return importBaseName;
    }

    public String getBasePath()
    {

        return importBasePath;
    }

    public File getMPEGFile()
    {

        return new File(importBasePath + ".mpg");
    }

    public File getIndexFile()
    {

        return new File(importBasePath + ".ndx");
    }

    public File getEventFile()
    {

        return new File(importBasePath + ".evt");
    }

    /**
     * An existing .xml file wins over an existing .rgd file. When neither exists, the .xml path is
     * still returned, so callers get a file whose exists() is false and getGuide takes its XML
     * branch.
     */
    public File getGuideFile()
    {
        File guideFile = new File(importBasePath + ".xml");
        if (guideFile.exists())
        {
            return guideFile;
        }

        guideFile = new File(importBasePath + ".rgd");
        if (guideFile.exists())
        {
            return guideFile;
        }

        return new File(importBasePath + ".xml");
    }

    /**
     * Returns null after logging on any failure, and prints the stack trace only in debug mode.
     * The whole file is read into one array sized from the file's length.
     */
    GuideI readRGDGuide(File inFile)
    {
        FileInputStream guideStream = null;
        ByteArrayInputStream byteStream = null;
        DataInputStream dataStream = null;
        GuideI retGuide = null;

        try
        {
            guideStream = new FileInputStream(inFile);
            byte[] guideBytes = new byte[(int)inFile.length()];

            guideStream.read(guideBytes);
            guideStream.close();
            guideStream = null;

            // A file shorter than ten bytes makes this constructor throw, which the catch below
            // turns into a logged null result.
            String guideStr = new String(guideBytes, 0, 10);
            if (guideStr.startsWith("guide_file"))
            {
                // With the "guide_file" header, the last 27 bytes are left out of the stream.
                // Three lines and then 29 more bytes are skipped before parsing. For a 1000-byte
                // file the stream covers bytes 0 to 972.
                byteStream = new ByteArrayInputStream(guideBytes, 0,
                        guideBytes.length - 27);

                FileUtils.readLine(byteStream);
                FileUtils.readLine(byteStream);
                FileUtils.readLine(byteStream);
                byteStream.skip(29);

            }
            else
            {
                byteStream = new ByteArrayInputStream(guideBytes);
            }

            dataStream = new DataInputStream(byteStream);

            retGuide = GuideManager.smartGuideParser(dataStream);
            if (retGuide == null)
            {
                Logger.error("Error parsing guide " +
                             inFile.getAbsolutePath() +
                             " -- invalid guide");
                retGuide = null;
            }

        }
        catch (Exception ex)
        {

            Logger.error("Error parsing guide " +
                         inFile.getAbsolutePath() + " -- " + ex.getMessage());
            if (velneTo.isDebugMode())
            {
                ex.printStackTrace();
            }

            retGuide = null;
        }
        finally
        {
            // guideStream was set to null after its normal close, so it is only closed here when
            // an exception came before that point. Close errors are ignored.
            if (guideStream != null)
            {
                try
                {
                    guideStream.close();
                }
                catch (Exception ex)
                {
                }
            }
            if (byteStream != null)
            {
                try
                {
                    byteStream.close();
                }
                catch (Exception ex2)
                {
                }
            }
            if (dataStream != null)
            {
                try
                {
                    dataStream.close();
                }
                catch (Exception ex3)
                {
                }
            }
        }
        return (retGuide);
    }

    /**
     * A cached XML guide is returned without touching the disk. An .rgd guide is never cached, so
     * each call reads and parses the file again.
     */
    public GuideI getGuide()
    {
        if (importGuide != null)
        {
            return importGuide;
        }

        pStoreManager guideStore = null;

        File guideFile = getGuideFile();

        // The match is on "xml" without the dot, so any name ending in those letters takes the XML
        // branch.
        if (guideFile.getName().endsWith("xml"))
        {
            try
            {
                guideStore = new pStoreManager(guideFile);
                guideStore.openXML(false);

            }
            catch (IOException ex)
            {
                Logger.debug("Unable to open imported Guide XML " +
                             guideFile + " -- " + ex.getMessage());
                return null;
            }

            importGuide = XMLGuideScribe.readGuideFromXML(guideStore.
                    getDomain("GUIDE"));

            // Store resources are released on both the parse-failure and the success path once the
            // GUIDE domain has been read.
            if (importGuide == null)
            {
                guideStore.releaseStoreResources();
                Logger.debug("Unable to parse imported Guide XML " +
                             guideFile);
                return null;
            }

            guideStore.releaseStoreResources();

            return importGuide;
        }
        else
        {
            return readRGDGuide(guideFile);
        }
    }

}
