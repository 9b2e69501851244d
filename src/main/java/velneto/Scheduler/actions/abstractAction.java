package velneto.Scheduler.actions;

import velneto.Scheduler.schdEventActionI;

/**
 * Base class providing the common attributes/methods for event actions.
 * 
 * @see copyShowAction and exportShowAction for example implementations
 */
public abstract class abstractAction implements schdEventActionI {
   // Attributes of the abstract action, find out if we are enabled, what type of action we are and our description and unique id
   boolean actionEnabled = true;
   String actionClass = "";
   String actionDescription = "";
   int uniqueID = -1;
   
   /**
    * Constructor creating the action.  This constructor calls the actionUtils class to get
    * a unique ID for the action.  The action ids are not audited when they are loaded
    * as part of an event.
    * 
    * @param actionClass The name of the class that implements this specific action
    */
   abstractAction(String actionClass) {
      this.actionClass = actionClass;
      // Each new action takes the next value from a counter shared by all action types in this
      // process. Reloaded actions also run this constructor, so they get a fresh number here.
      uniqueID = actionUtils.getNextActionID();
   }
   
   public String getActionClass() { return actionClass; }
   public boolean isEnabled() { return actionEnabled; }
   public void setEnabled(boolean enabled) { actionEnabled = enabled; }
   public String getDescription() { return actionDescription; }
   /**
    * A null description is ignored and the previous text is kept. An empty string is accepted.
    */
   public void setDescription(String description) { if (description == null) return; actionDescription = description; }
   public String getName() { return getUniqueID(); }
   /**
    * The number becomes part of the ID string, for example 7 gives "ACTION_7".
    */
   public String getUniqueID() { return "ACTION_"+uniqueID; }
}
