/*
 * Combo box offering the file naming schemes, each a display label with a sample file name paired
 * with a key such as "SHOW_TITLE".
 */
package velneto.ReplayUI.Util;

/**
 * <code>FileNamingSchemeComboBox</code> is a JComboBox which has options for
 *  the existing show naming schemes.
 */

public class FileNamingSchemeComboBox extends BaseSchemeComboBox
{
	/**
	 * Each ComboItem pairs the label shown to the user with the key of its scheme.
	 */
	private ComboItem namingSchemes[] = 
	{
		new ComboItem ("Show ID (1023341238.mpg)", "SHOW_ID"),
		new ComboItem ("Shows Title (The Simpsons.mpg)", "SHOW_TITLE"),
		new ComboItem ("Episode Title (Bart Star.mpg)", "EPISODE_TITLE"),
		new ComboItem ("Show & Episode Title (The Simpsons - Bart Star.mpg)", "SHOW_EPISODE_TITLE"),
		new ComboItem ("Show Title/Date (The Simpsons - 2003-02-4.mpg)","SHOW_TITLE_DATE")
	};
		
	public FileNamingSchemeComboBox()
	{
		super();
		// Instance initializers run once super() returns, so namingSchemes is filled by this
		// point.
		setSchemeOptions(namingSchemes);
	}
}
