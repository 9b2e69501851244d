/*
 * Base for one settings-migration step: each subclass sets its target version and summary in its
 * constructor and implements migrateToThisVersion, using these helpers to report errors and delete
 * obsolete files.
 */
package velneto.VersionManager;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreManager;
import velneto.ReplayUI.Util.UIUtils;
import velneto.velneTo;

import java.io.File;

public abstract class AbstractVersionMigrator
{
	/**
	 * Stays -1 until a subclass constructor sets it; VersionManager compares it with the manifest
	 * version and shuts down on a mismatch.
	 */
	long targetVersion = -1;

	String migrationSummary = "Upgrading settings";

	public long getVersion()
	{
		return targetVersion;
	}

	public String getSummary()
	{
		return migrationSummary;
	}

	public abstract boolean migrateToThisVersion(pStoreManager pm);

	void showError(String message)
	{
		if (velneTo.isDaemonMode())
		{
			return;
		}

		UIUtils.showError(message, "Unable to upgrade VelneTo");
	}

	/**
	 * Returns true when the file is absent or deleted, false only when deletion fails.
	 */
	boolean pruneFile(File theFile, String fileType)
	{
		if (theFile.exists())
		{
			if (theFile.delete())
			{
				Logger.notice("Removed " + fileType + theFile);
			}
			else
			{
				Logger.alert("Unable to remove " + theFile + " - PLEASE MANUALLY REMOVE THIS FILE");
				return false;
			}
		}

		return true;
	}

	boolean pruneFile(File parent, String name, String fileType)
	{
		return pruneFile(new File(parent, name), fileType);
	}
}
