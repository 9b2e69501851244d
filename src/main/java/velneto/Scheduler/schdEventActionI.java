package velneto.Scheduler;

import velneto.Persistance.pStoreNamedSerializable;

/**
 * Interface designed/used for "actions" associated with schedule events.  An action
 * is a task/alert/presentation that the scheduling system of VelneTo kicks off
 * when a given event occurs offline.  This interface is designed to be implemented by objects which
 * then can be associated with/added to a given event.  The interface requires that the "action"
 * objects can be serialized (ie have I/O control) so that they can be stored/loaded along with the
 * scheduling events themselves.  The methods should thus be synchronized since they could be called
 * during the saving/loading of the action as well as during its execution.<br>
 * <br>
 * Two example implementations of this interface may be found in the velneto.Scheduler.actions
 * package, called copyShowAction and exportShowAction.
 * 
 * @see schdEventI for the general description of scheduling events and a list of the methods
 * through which event actions can be added to scheduling events
 * @see schdEventActionEditorI for more information with regards implementing user editable actions
 */
public interface schdEventActionI extends pStoreNamedSerializable {
   /**
    * Produces a short description of the action.  This is a description of the functionality that
    * the action provides, and unlike the name can be freely changed by the user of the action (ie in
    * the event configuration GUI).
    *
    * @return A short description of the action
    */
   public String getDescription();
   
   /**
    * Allows the user to provide a more detailed description of the action.  This should be used
    * by the user interface classes to display the description in the event configuration GUI.
    * In an implementation this method should verify that the description is not null, otherwise
    * it should save it.
    * 
    * @param description The new description for the action
    */
   public void setDescription(String description);

   /* *** Methods for Human Identification *** */
   
   /**
    * Returns a unique identifier for the action.  This id will enable the user to
    * verify that the action has been correctly added/configured.  Thus all classes
    * implementing this interface should make sure that any "instance" of the action class
    * can produce a unique ID and that after been serialized and reloaded that this ID
    * remains the same.
    *
    * @return The unique identifier of this action object
    */
   public String getUniqueID();

   /**
    * Returns an identifier which describes the class of this action.  Although the getUniqueID
    * method provides an identifier that allows the user to identify the action, they still need to
    * know what sort of action the implementing class provides.  This method allows the system to provide
    * that information.  The string should be of the form [Action Class Name]
    *
    * @return The class identifier of this action object
    */
   public String getActionClass();

   /**
    * Determines (through the result of this method) whether to execute this action or not when
    * its associated event is triggered.  A disabled action will not be executed, but retained like
    * any other action.  This will allow the user to disable actions (while still retaining
    * the details of them) so that when the event is triggered they are not executed.<br>
    * <br>
    * Only enabled actions will be executed, thus an implementation should only execute
    * the action if this method returns true.
    * 
    * @return True if the action should be executed, false otherwise
    */
   public boolean isEnabled();

   /**
    * Sets whether the action is to be executed when it receives an event trigger
    * 
    * @param enabled True if the action should be executed, false otherwise
    */
   public void setEnabled(boolean enabled);

   /* *** Required Methods *** */
   /**
    * This method should be called to tell the action to perform its functions.
    * The eventObj used (if needed) will be the one associated with this action.
    * The silent flag is set if the execution is to be performed in "silent" mode.
    * That is do not display any indication that this action is occuring to the user.
    * 
    * An implementation should verify that the action is enabled (and if it isn't
    * not perform any actions (not even notifying the user that it has not executed).
    *
    * @param eventObj The event that caused this action to be executed
    * @param silent Tells the action whether to display any notification that the event has been fired
    */
   public void doAction(schdEventI eventObj, boolean silent);
}
