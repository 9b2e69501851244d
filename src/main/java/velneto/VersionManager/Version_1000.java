package velneto.VersionManager;

import velneto.Archive.PathList;
import velneto.Archive.PathManager;
import velneto.Logger.Logger;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayGuide.LocalGuideManager;

import java.io.File;

/**
 * Moves the old single-root layout. It creates root/Import and turns root/Video into
 * root/Local_Guide. It imports the newest old .rgd guide and moves settings out of GUIDE_INFO and
 * main_ui.
 */
public class Version_1000 extends AbstractVersionMigrator
{
	public Version_1000()
	{
		targetVersion = 1000;
		migrationSummary = "Upgrading for new Archive support";
	}

	public boolean migrateToThisVersion(pStoreManager pm)
	{
		// Load up sub domains for migration
		pStoreNodeI mainDomain = pm.getDomain("replayServer");

		String fileName;
		String oldRoot;
		File rootDir;

		Logger.debug("Begining migration to version " + targetVersion);

		// "[XXX]" is the default that marks an unset root. With no root, there are no files to
		// move and the settings below are left untouched.
		oldRoot = mainDomain.getAttribute("root", "[XXX]");

		// Without an old root directory there is nothing to migrate
		if ((oldRoot == null) || oldRoot.equals("[XXX]"))
		{
			return true;
		}
		else
		{
			// The root must be an existing, readable and writable directory. Returning false makes
			// the caller exit without saving.
			rootDir = new File(oldRoot);

			Logger.debug("Migrating VelneTo root directory [" + oldRoot + "]");

			// Check the root directory exists and is read and write-able
			if ((rootDir.exists() == false) || (rootDir.isDirectory() == false) || (rootDir.canRead() == false) || (rootDir.canWrite() == false))
			{
				Logger.error("VelneTo root directory " + rootDir + " doesn't exist, isn't a directory or isn't readable and writtable");

				showError("The existing VelneTo root directory, " + rootDir + ", either does not\n"
						+ "exist, isn't actually a directory, isn't readable or isn't writable\n\nYou must fix this before continuing");

				return false;
			}
			else
			{
				Logger.debug("Using " + rootDir + " as the base for new directory paths");
			}
		}

		// Ensure we have a valid import directory/path
		File importDir = new File(rootDir, "Import");

		if (importDir.exists() == false)
		{
			if (importDir.mkdir() == false)
			{
				Logger.error("Unable to create import directory " + importDir);

				showError("Unable to create import directory " + importDir);

				return false;
			}
			else
			{
				Logger.notice("Created import directory " + importDir);
			}
		}

		Logger.debug("Migrating Import directory " + importDir);

		// Import is registered as an import path before its current contents are deleted below.
		PathManager.getImportPathList().addPath(importDir);

		Logger.debug("Import Path archive configured");

		// and prune any existing files
		File[] importFiles = importDir.listFiles();

		// Every entry is deleted. An entry that cannot be removed is only logged and does not fail
		// the migration.
		for (int ix = 0; ix < importFiles.length; ix++)
		{
			pruneFile(importFiles[ix], "uneeded import file");
		}

		// Configure the local guides path archive - the 'old' Video/ dir becomes
		// the new home for the single old-style guide
		pStoreNodeI localGuidesDomain = LocalGuideManager.getLocalGuideStore();

		// If Video exists it is renamed to Local_Guide and keeps its contents. Otherwise
		// Local_Guide is created, first deleting a plain file of that name.
		File videoDir = new File(rootDir, "Video");
		File guideDir = new File(rootDir, "Local_Guide");

		// Use the old Video folder as the home for the local guide content
		if (videoDir.exists())
		{
			// video folder exists, so just rename it

			if (videoDir.renameTo(guideDir) == false)
			{
				Logger.error("Unable to rename Video directory " + videoDir + " to new Guide directory " + guideDir);

				showError("Unable to rename Video directory to Guide directory " + guideDir);

				return false;
			}
			else
			{
				Logger.debug("Video directory " + videoDir + " renamed to " + guideDir);
			}
		}
		else
		{
			// video folder doesn't exist so we'll create the local guide dir if needed

			// create new Guide directory if it doesn't already exist
			if (guideDir.exists() && (guideDir.isDirectory() == false))
			{
				// doesn't make sense - nuke it
				if (guideDir.delete() == true)
				{
					Logger.notice("Deleted conflicting file " + guideDir);
				}
			}

			if (guideDir.exists() == false)
			{
				if (guideDir.mkdir() == false)
				{
					Logger.error("Unable to create guide directory " + guideDir);

					showError("Unable to create guide directory " + guideDir);

					return false;
				}
				else
				{
					Logger.notice("Created local guide directory " + guideDir);
				}
			}
		}

		PathList guidePathList = LocalGuideManager.getLocalGuidePathList();

		guidePathList.addPath(guideDir);

		Logger.debug("Guide Path Archive configured");

		// Prune obsolete guide files from the guide directory
		File[] guideFiles = guideDir.listFiles();

		// Only .rgd files inside the guide directory are removed.
		for (int ix = 0; ix < guideFiles.length; ix++)
		{
			fileName = guideFiles[ix].getName();

			if (fileName.endsWith(".rgd"))
			{
				pruneFile(guideFiles[ix], "obsolete Guide file");
			}
		}

		// Remove some old files
		pruneFile(rootDir, "dvshare.txt", "obsolete VelneTo file");
		pruneFile(rootDir, "logfile.txt", "obsolete VelneTo file");

		// Find the old-style guide file to migrate, keeping only the one with the highest name
		File[] possibleGuides = rootDir.listFiles();

		File oldGuideFile = null;
		String oldFileName = null;

		// Keeps the .rgd file with the greatest name by String.compareTo and deletes every other
		// one in root, ignoring delete failures. For example, a.rgd and b.rgd leave b.rgd.
		for (int ix = 0; ix < possibleGuides.length; ix++)
		{
			File checkFile = possibleGuides[ix];

			fileName = checkFile.getName();

			if (checkFile.isFile() && fileName.endsWith(".rgd"))
			{
				// is there an old file already, and if is it later then the one we found?
				if ((oldGuideFile != null) && (fileName.compareTo(oldFileName) <= 0))
				{
					checkFile.delete();
				}
				else
				{
					if (oldGuideFile != null)
					{
						oldGuideFile.delete();
					}

					oldGuideFile = checkFile;
					oldFileName = fileName;
				}
			}
		}

		// rename this guide and import it into the local guide archive
		if (oldGuideFile != null)
		{
			Logger.debug("Using " + oldGuideFile + " as guide to migrate");

			// The chosen guide must be renamed to Local.guide before import, or the migration
			// fails.
			File localGuideFile = new File(rootDir, "Local.guide");

			if (oldGuideFile.renameTo(localGuideFile) == false)
			{
				Logger.error("Unable to rename old style guide file " + oldGuideFile + " to new name " + localGuideFile);

				showError("Unable to rename old style guide " + oldGuideFile + " to new name " + localGuideFile);

				return false;
			}
			else
			{
				File leaveAone = null;

				// A null result means the import failed.
				if ((leaveAone = guidePathList.importIntoArchive(localGuideFile, true, true)) == null)
				{
					Logger.error("Unable to import guide " + localGuideFile + " into Guides archive");

					showError("Unable to import guide " + localGuideFile + " into Guides archive");

					return false;
				}

				Logger.debug("Migrated guide file " + oldGuideFile + " to Local guide " + leaveAone);
			}
		}
		else
		{
			Logger.notice("No existing local guide found to be migrated - will be created later");
		}

		// Migrate some fav things between the GUIDE_INFO domain and the local guide store
		pStoreNodeI guideDomain = pm.getDomain("GUIDE_INFO");
		pStoreNodeI[] guideInfoNodes = guideDomain.getChildren();
		pStoreNodeI topNode = localGuidesDomain.getChild("SHOW_INFO");
		pStoreNodeI childShowNode;
		pStoreNodeI infoNode;
		String[] attrNames;

		if (guideInfoNodes != null)
		{
			// Each GUIDE_INFO child becomes a SHOW_INFO child of the same name. Every attribute is
			// copied as a boolean, with false as the default.
			for (int ix = 0; ix < guideInfoNodes.length; ix++)
			{
				infoNode = guideInfoNodes[ix];

				if ((attrNames = infoNode.getAttributeNames()) != null)
				{
					childShowNode = topNode.getChild(infoNode.getName());

					for (int iy = 0; iy < attrNames.length; iy++)
					{
						childShowNode.setAttribute(attrNames[iy], infoNode.getBoolAttribute(attrNames[iy], false));
					}
				}
			}

			Logger.debug("Migrated show settings from GUIDE_INFO to " + localGuidesDomain.getName());
		}

		// nuke old veriables from the main domain
		mainDomain.removeAttribute("root");
		mainDomain.removeAttribute("logfile");

		// move some settings to LOCAL_GUIDES domain
		pStoreNodeI localGuidesNode = pm.getDomain("LOCAL_GUIDES");
		pStoreNodeI localGuideNode = localGuidesNode.getChild("Local");
		pStoreNodeI mainUINode = pm.getDomain("main_ui");

		// Both flags are copied to LOCAL_GUIDES/Local before the removals below, which would
		// otherwise lose them.
		boolean newShowsArePublic = mainUINode.getBoolAttribute("newShowsArePublic");
		boolean newShowsAreReadOnly = mainUINode.getBoolAttribute("newShowsAreReadOnly");

		localGuideNode.setAttribute("NEW_SHOWS_PUBLIC", newShowsArePublic);
		localGuideNode.setAttribute("NEW_SHOWS_READONLY", newShowsAreReadOnly);

		// and remvoe the old bits
		mainUINode.removeAttribute("autoSave");
		mainUINode.removeAttribute("serverRunning");
		mainUINode.removeAttribute("logfile");
		mainUINode.removeAttribute("newShowsArePublic");
		mainUINode.removeAttribute("newShowsAreReadOnly");

		mainUINode.getChild("Logger").removeAttribute("Visible");

		mainDomain.removeAttribute("useEncryption");

		// remove uneeded domains
		pm.removeDomain("GUIDE_INFO");

		// GUIDE_INFO was dropped only after its children were copied above.
		Logger.debug("Migration complete");

		return true;
	}
}
