package velneto.VersionManager;

import velneto.Archive.PathManager;
import velneto.Logger.Logger;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayUI.Util.UIUtils;
import velneto.velneTo;

import java.io.IOException;
import java.util.Vector;

/**
 * Runs the registered migrators in order against the version stored in UPDATE_INFO, then stamps
 * the latest version once any of them ran.
 */
public class VersionManager
{
	Vector versionMigrators = new Vector();

	boolean daemonMode = velneTo.isDaemonMode();

	static Class version1000Class;
	static Class version1001Class;
	static Class version1002Class;
	static Class version1003Class;

	public VersionManager()
	{
		// Keep registrations in ascending version order; doUpdates treats a lower version after a
		// higher applied one as fatal. The Class objects are cached in static fields, so later
		// instances skip the lookup.
		addMigrator((version1000Class == null) ? (version1000Class = classForName("velneto.VersionManager.Version_1000")) : version1000Class, 1000);
		addMigrator((version1001Class == null) ? (version1001Class = classForName("velneto.VersionManager.Version_1001")) : version1001Class, 1001);
		addMigrator((version1002Class == null) ? (version1002Class = classForName("velneto.VersionManager.Version_1002")) : version1002Class, 1002);
		addMigrator((version1003Class == null) ? (version1003Class = classForName("velneto.VersionManager.Version_1003")) : version1003Class, 1003);
	}

	/**
	 * This is the function to call to verify we're running the correct version for the store
	 * and if not, to apply any needed migration steps
	 *
	 * @return true if there was a migration, false if none was needed
	 */
	public static boolean checkForAndApplyUpdates(pStoreManager store)
	{
		// Set up for migration - call the object migration functions
		VersionManager versionManager = new VersionManager();

		// and run through them all, checking for needed and applying them
		boolean result = versionManager.doUpdates(store);

		versionManager.cleanup();
		versionManager = null;

		return result;
	}

	private void addMigrator(Class migratorClass, long theVersion)
	{
		versionMigrators.add(new MigratorInfo(migratorClass, theVersion));
	}

	/**
	 * Never returns: after logging, and in non-daemon mode showing two dialogs, the JVM exits with
	 * status 1.
	 */
	private void fatalError(String message)
	{
		Logger.error("ERROR IN Version Migration - " + message);
		Logger.error("Shutting down VelneTo due to serious upgrade failure");

		System.err.println("Shutting down VelneTo due to serious upgrade failure");

		if (!daemonMode)
		{
			UIUtils.showError(message, "Error applying updates");

			UIUtils.showError("VelneTo is now shutting down due to a serious upgrade problem", "Error applying update");
		}

		// and die because we have to
		System.exit(1);
	}

	private boolean doUpdates(pStoreManager store)
	{
		// Must be raised together with any new migrator. It is written to VERSION after a
		// migration run and on a first-time run.
		long latestVersion = velneTo.INTERNAL_VERSION;
		boolean returnValue = false;

		// Working buffers
		AbstractVersionMigrator migrator = null;
		String migratorName = null;
		long pendingVersion = -1;
		long oldVersion = -1;

		// get domain that has version data used to run migrators
		pStoreNodeI updateDomain = store.getDomain("UPDATE_INFO");

		// We always start with the version saved in the store
		long dataVersion = updateDomain.getIntAttribute("VERSION", -1);
		String dataVersionName = updateDomain.getAttribute("VERSION_NAME", "<none>");

		pStoreNodeI mainDomain = null;

		// oldVersion holds the last version applied, so only migrators above the stored version
		// run. For example, stored 1001 runs only 1002 and 1003; with no stored version (-1) all
		// of them run.
		oldVersion = pendingVersion = dataVersion;

		int migratorCount = versionMigrators.size();

		// edge case - no stored version and no old root directory means a first-time run
		if (dataVersion == -1)
		{
			// A store with neither a VERSION nor a replayServer root counts as new. It is stamped
			// straight to the latest version and no migrator runs. A root without a version still
			// goes through every migrator.
			mainDomain = store.getDomain("replayServer");

			if (mainDomain.getAttribute("root", "[XXX]").equals("[XXX]"))
			{
				// looks like a first time run - so nudge up the version accordingly
				updateDomain.setAttribute("VERSION", (int) latestVersion);
				updateDomain.setAttribute("VERSION_NAME", velneTo.VELNETO_VERSION);

				return returnValue;
			}
		}

		// Have we exceeded the known version (i.e. somebody is running an old version on new data)?
		if (latestVersion < dataVersion)
		{
			// Prob bad that the archive is from a later version - so complain
			fatalError("This version of VelneTo is OLDER than the last version you\n" + "ran and is NOT compatible with the your VelneTo data.\n\n"
					+ "You must run a version of VelneTo equal to or later than " + dataVersionName);
		}

		// the migrators need the path manager
		PathManager.configurePaths(store.getDomain("PATHS"));

		// Run through all the migrators, in order
		for (int ix = 0; ix < migratorCount; ix++)
		{
			MigratorInfo migratorInfo = (MigratorInfo) versionMigrators.elementAt(ix);
			pendingVersion = migratorInfo.theVersion;

			// Check for out of order versions
			if ((pendingVersion > dataVersion) && (pendingVersion < oldVersion))
			{
				// Fires only after a migrator has raised oldVersion and a later entry has a lower
				// version than that.
				Logger.error("Encountered OUT OF ORDER manifest - SERIOUS ERROR");

				fatalError("Encountered an out of order Version update\n\n" + pendingVersion + "\n\n" + "This is a SERIOUS problem\n\n"
						+ "Contact the VelneTo developers");
			}

			pendingVersion = migratorInfo.theVersion;

			// Skip to next migrator if current version is later then the last known version
			if (pendingVersion > latestVersion)
			{
				// Entries above latestVersion are logged and skipped, never run.
				Logger.notice("Ignoring FUTURE update (huh?) -- " + pendingVersion);

				continue;
			}

			// Look for versions we haven't tried yet
			if (pendingVersion > oldVersion)
			{
				// Each migrator sets targetVersion in its public no-arg constructor, and that
				// value must equal the registered version checked below.
				migratorName = migratorInfo.theMigrator.getName();

				try
				{
					// Create a migrator from the list
					migrator = (AbstractVersionMigrator) migratorInfo.theMigrator.newInstance();
				}
				catch (Exception iex)
				{
					Logger.error("Unable to load Migrator " + migratorName);

					if (velneTo.isDebugMode())
					{
						iex.printStackTrace();
					}

					fatalError("Unable to load Migrator " + migratorName + "\n\nThis is SERIOUS");
				}

				// and check the version and claimed version match
				if (migrator.getVersion() != pendingVersion)
				{
					Logger.error("Migrator " + migratorName + " version does match manifest version " + pendingVersion);

					fatalError("Migrator " + migratorName + " version does match manifest version " + pendingVersion);
				}

				try
				{
					// A false result exits at once. Nothing here has flushed the store yet, so
					// VERSION keeps its old value.
					Logger.notice("Upgrading VelneTo internals - " + migrator.getSummary());

					// Do the migration
					if (migrator.migrateToThisVersion(store) == false)
					{
						// We didn't commit so just cancel now
						System.exit(1);
					}

					// save the last ran version, for later manifest checking
					oldVersion = pendingVersion;

					// True means at least one migrator ran.
					returnValue = true;

					Logger.notice("VelneTo has been successfully upgraded to internal version " + migrator.getVersion());
				}
				catch (Exception ex)
				{
					if (velneTo.isDebugMode())
					{
						ex.printStackTrace();
					}

					fatalError("Error migrating version\n\n" + migrator.getSummary() + "\n" + ex.getMessage() + "\n\nBacking out changes where possible");

					return false;
				}
			}
		}

		// if any migrator ran, update the version
		if (oldVersion != dataVersion)
		{
			// Reached only when some migrator ran. Otherwise the store is neither stamped nor
			// flushed.
			updateDomain.setAttribute("VERSION", (int) latestVersion);
			updateDomain.setAttribute("VERSION_NAME", velneTo.VELNETO_VERSION);

			// and flush the store
			try
			{
				// Path changes made by migrators go back into the store before the single flush
				// that commits every step.
				PathManager.preservePaths();

				store.setWrittenXMLFormatted(velneTo.isDebugMode());

				store.flushStore();
			}
			catch (IOException iox)
			{
				Logger.error("Error flushing persistant store after update - " + iox.getMessage());

				if (velneTo.isDebugMode())
				{
					iox.printStackTrace();
				}

				fatalError("Error saving VelneTo store (VelneTo.xml) - store MAY be corrupt");
			}

			Logger.notice("Migration of VelneTo to version V2.1 successful");
		}

		return returnValue;
	}

	private void cleanup()
	{
		versionMigrators.removeAllElements();
	}

	class MigratorInfo
	{
		Class theMigrator;

		long theVersion;

		MigratorInfo(Class theMigrator, long theVersion)
		{
			this.theMigrator = theMigrator;
			this.theVersion = theVersion;
		}
	}

	/**
	 * Turns the checked exception into an Error so the constructor needs no try block. A missing
	 * migrator class fails construction.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
