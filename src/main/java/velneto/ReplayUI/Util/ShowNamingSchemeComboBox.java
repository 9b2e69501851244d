/*
 * Offers five show naming schemes, each pairing a label that shows an example result with a code
 * string, passed to setSchemeOptions when constructed.
 */
package velneto.ReplayUI.Util;

public class ShowNamingSchemeComboBox extends BaseSchemeComboBox
{
    private ComboItem [] namingSchemes = new ComboItem[] {
        new ComboItem("ReplayTV Default titles",
            "DEFAULT"),
        new ComboItem("Shows Title (The Simpsons)",
            "SHOW_TITLE"),
        new ComboItem("Episode Title (Bart Star)",
            "EPISODE_TITLE"),
        new ComboItem("Show & Episode Title (The Simpsons - Bart Star)",
            "SHOW_EPISODE_TITLE"),
        new ComboItem("Show Title/Date (The Simpsons - 2003-02-4)",
            "SHOW_TITLE_DATE")
    };

    /**
     * The array is built by its field initializer before this body runs.
     */
    public ShowNamingSchemeComboBox() { setSchemeOptions(namingSchemes); }

}
