/*
 * Enables an item only if the inherited local check passes, a device with a local guide is
 * selected, and the chosen category's ID is not 0.
 */
package velneto.ReplayUI.Menu;

import velneto.ReplayGuide.LocalGuideI;

public class UserDefinedCategoryEvaluator extends LocalItemEvaluator{
    

    public UserDefinedCategoryEvaluator() {

    }

    public boolean isEnabled(VelneToMenuElement element, VelneToMenuContext explorerContext) {
	if (explorerContext.dvrInfo == null) 
	    return false;

	if (!super.isEnabled(element, explorerContext))
	    return false;

	if (explorerContext.dvrInfo.getGuide() == null)
	    return false;

	if ((explorerContext.dvrInfo.getGuide() instanceof LocalGuideI) == false)
	    return false;

	return explorerContext.theCategory.getID() != 0; // cannot be default category
    }



} //END class
