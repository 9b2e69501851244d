/*
 * Migration step to internal version 1001 that only reconfigures the path manager from the store's
 * PATHS domain and always reports success.
 */
package velneto.VersionManager;

import velneto.Archive.PathManager;
import velneto.Persistance.pStoreManager;

public class Version_1001 extends AbstractVersionMigrator
{
	public Version_1001()
	{
		targetVersion = 1001;
		migrationSummary = "V1.1 release";
	}

	public boolean migrateToThisVersion(pStoreManager pm)
	{
		PathManager.configurePaths(pm.getDomain("PATHS"));

		return true;
	}
}
