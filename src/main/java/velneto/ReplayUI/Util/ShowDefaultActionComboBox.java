/*
 * Offers five default actions for shows, each pairing a display label with a code string, passed
 * to setSchemeOptions when constructed.
 */
package velneto.ReplayUI.Util;

public class ShowDefaultActionComboBox extends BaseSchemeComboBox
{
    private ComboItem [] actionOptions = new ComboItem[] {
        new ComboItem("Download Show(s) to VelneTo",
            "DOWNLOAD"),
        new ComboItem("Move Show(s) to VelneTo",
            "MOVE"),
        new ComboItem("Export Shows(s)",
            "EXPORT"),
        new ComboItem("Play Show",
            "PLAY"),
        new ComboItem("Do Nothing",
            "DO_NOTHING")
    };

    /**
     * The field initializer runs before this body, so the array is filled when it is handed over.
     */
    public ShowDefaultActionComboBox() { setSchemeOptions(actionOptions); }

}
