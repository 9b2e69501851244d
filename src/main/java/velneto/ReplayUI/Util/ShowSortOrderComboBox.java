/*
 * Offers seven row sort orders, each pairing a readable label with a code that lists the same keys
 * in the same priority order, passed to setSchemeOptions when constructed.
 */
package velneto.ReplayUI.Util;

public class ShowSortOrderComboBox extends BaseSchemeComboBox
{
    private ComboItem [] namingSchemes = new ComboItem[] {
        new ComboItem("Show Title, Episode Title, Date",
            "SHOW_EPISODE_DATE"),
        new ComboItem("Show Title, Date, Episode Title",
            "SHOW_DATE_EPISODE"),
        new ComboItem("Date, Show Title, Episode Title",
            "DATE_SHOW_EPISODE"),
        new ComboItem("Comment, Date, Show Title",
            "COMMENT_DATE_SHOW"),
        new ComboItem("Comment, Show Title, Date",
            "COMMENT_SHOW_DATE"),
        new ComboItem("Show Title, Comment, Date",
            "SHOW_COMMENT_DATE"),
        new ComboItem("Show Title, Date, Comment",
            "SHOW_DATE_COMMENT")
    };

    /**
     * The array is built by its field initializer before this body runs.
     */
    public ShowSortOrderComboBox() { setSchemeOptions(namingSchemes); }

}
