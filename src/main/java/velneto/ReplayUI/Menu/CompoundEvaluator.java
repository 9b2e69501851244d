package velneto.ReplayUI.Menu;

import java.util.Vector;

/**
 * Compound Class of the VelneToMenuItemEvaluator Interface.
 *
 * A single VelneToMenuItemEvaluator should be able to handle all the
 * enable / disable logic based on the wealth of information in the MenuContext.
 * However, this interface assumes that many different VelneToMenuItemEvaluators
 * may be needed.
 *
 * This allows multiple VelneToMenuItemEvaluators to be concatenated together
 * to form a single VelneToMenuItemEvaluator to pass into the ExplorerMenuManager.
 * While in no means efficient it does provide flexibility of applications using this
 * ExplorerMenuManager class.
 */
public class CompoundEvaluator implements VelneToMenuItemEvaluator {

   // List of all Evaluators used in this Compound Evaluator
   Vector evaluatorList = null;
   
   // Constructor
   public CompoundEvaluator()
   {
       evaluatorList = new Vector();
   }
   
   // Constructors (With 1 or 2 evaluators added)
   public CompoundEvaluator(VelneToMenuItemEvaluator firstEval)
   {
       evaluatorList = new Vector();
       
       addEvaluator(firstEval);
   }
   
   public CompoundEvaluator(VelneToMenuItemEvaluator firstEval,
                            VelneToMenuItemEvaluator secondEval)
   {
       evaluatorList = new Vector();
       
       addEvaluator(firstEval);
       addEvaluator(secondEval);
   }
   
   // Constructor (With array of evaluators added)
   public CompoundEvaluator(VelneToMenuItemEvaluator list[])
   {
       evaluatorList = new Vector();
       
       // A null array gives an empty compound, which enables every item.
       if (list != null)
       {
	   for (int i=0; i<list.length; i++)
	   {
	       addEvaluator(list[i]);
	   }
       }
   }
   
   /*************************************************************
                   VelneToMenuItemEvaluator Methods
    *************************************************************/
    
   // Method to add another Evaluator to this CompoundEvaluator
   public void addEvaluator(VelneToMenuItemEvaluator theEval)
   {
	// Null is accepted and stored. A null entry makes isEnabled throw NullPointerException when it
	// is reached.
	evaluatorList.add(theEval);
   }
   
   // Method to reset list to empty
   public void removeAllEvaluators()
   {
	evaluatorList.removeAllElements();   
   }
   
   // Concatenated Method for Evaluators of the VelneToMenuItem Interface
   //    ** All evaluators will be consulted, if all of them return true
   //		(or empty list) this returns true, otherwise false is returned     
   public boolean isEnabled(VelneToMenuElement theItem,
			    VelneToMenuContext theContext)
   {
	// Evaluators run in the order they were added, and evaluation stops at the first false, so
	// later evaluators are not called. With an empty list, every item is enabled.
	int count = evaluatorList.size();
        	
	if (count == 0)
            return true;	// Default to returning True
            
        for (int i=0; i<count; i++)
        {
            VelneToMenuItemEvaluator eval =
	         (VelneToMenuItemEvaluator) evaluatorList.elementAt(i);
	    if (eval.isEnabled(theItem, theContext) == false)
                // If anyone is false, this is false
                return false;
        }
        // If we make it to here, this returns true
        return true;
   }
}
