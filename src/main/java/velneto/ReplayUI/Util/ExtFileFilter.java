/*
 * File chooser filter that shows folders and files whose extension, taken after the last period
 * and lowercased, equals one fixed extension.
 */
package velneto.ReplayUI.Util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ExtFileFilter extends FileFilter
{

	//Accept all directories and all files with the given extension.
	private String ext;
	
    public ExtFileFilter(String ext)
	{
        // The given string goes through the same extension rule, so ".MPG" becomes "mpg" and a
        // string with no period becomes "".
        this.ext = getExtension(ext);
	}

    public boolean accept(File f)
	{
        if (f.isDirectory()) {
            return true;
        }

        String extension = getExtension(f);
        // Both sides are lowercased, so "Show.MPG" matches a filter built from ".mpg".
        if (extension.equals(ext))
            return true;

        return false;
    }

	//The description of this filter
	public String getDescription()
	{
		return ext + " files (*." + ext + ")";
	}
	
	public String getExtension(File f)
	{
		return getExtension(f.getName());
	}

	public String getExtension(String filename)
	{
		int lastPeriod = filename.lastIndexOf('.');

		if (lastPeriod >= 0)
			return filename.substring(lastPeriod + 1).toLowerCase();
		return "";
	}
}
