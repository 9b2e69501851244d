package velneto.Scheduler;

/**
 * Designed to be implemented by all (user interface/panel) classes that wish to allow
 * editing of an event action.  A class implementing this interface should also derive from JComponent
 * which will allow it be displayed to a user.<br>
 * <br>
 * Implementing classes should create an instance of the editor when they are
 * constructed.  When setAction is called the information in the action objects should
 * be copied into the edit fields.  When startEdit is called the dialog/window should be
 * made visible.<br>
 * <br>
 * The user can then edit the information in the fields.  If the user requests it then
 * saveEdits should be called, this will check that there is nothing obviously wrong with the
 * entered information and if there is not then the action will be updated with the new information.
 * Also returns a true value if all is well, false otherwise.<br>
 * <br>
 * The editor should keep track of whether any changes have been made since the action
 * was set.  If the user requests that the changes be saved and then the dialog/window closed
 * then saveEdits should be called again.  This time a further parameter of true is sent, this
 * means that the editor should close the dialog/window if any changes have been made.  saveEdits
 * must also return true in this case.<br>
 * <br>
 * If at any point saveEdits detects a problem with the information entered so far it must
 * <b>not</b> close the window, even if asked to do so.<br>
 * <br>
 * When a class implementing this interface is asked to hide the edit window by
 * the cancelEdits method the window must be hidden and the action <b>not</b> updated.
 * @see schdEventActionI for more general information on event actions
 * @see actionUtils for a set of static methods that will return editors for the standard actions
 * @see copyShowEditor for an example (and implementation) editor
 */
public interface schdEventActionEditorI {
   /**
    * Called when the user wishes to edit a new action.  This indicates that the editor
    * should copy the information from the current action into the appropriate fields.
    *
    * @param action The new action to be edited
    */
   public void setAction(schdEventActionI action);
   
   /**
    * Returns the currently stored action for editing.  This method returns the action
    * passed to the editor on the last successful call to setAction, with modifications
    * received from user input since the last call to setAction and a successful call to
    * saveEdits.
    *
    * @return The action currently being edited by this editor
    */
   public schdEventActionI getAction();

   /**
    * Called when the user wishes to edit information.  The editor attempts to show itself
    * in whatever manner the implementing editor provides (ie shows a modal subwindow).
    * If enabling of the editor fails (ie the editor doesn't make itself visible) then
    * it should return false, if all goes well then the editor should return true.
    *
    * @return True if all went well, false otherwise
    */
   public boolean startEdit();

   /**
    * Called when the user wishes to save any changes they have made to the
    * information being edited.  The window will only be allowed to be closed if
    * closeEditor is set to true and no errors have occurred.  A closeEditor value
    * of false allows a user to preview the information saved<br>
    * <br>
    * This method should also detect if any changes have been made to the information and
    * return an error if none have.
    * 
    * @param closeEditor Indicates to the editor that it is ok to close the editing window
    * @return True if all went well and the editor could close the editing window, false otherwise
    */
   public boolean saveEdits(boolean closeEditor);

   /**
    * Called when the user wishes to reset all previously entered edits to the current
    * action.  This method should fail silently if no action is being edited.
    */
   public void resetEdits();

   /**
    * Called when the user wishes for any edits made to be discarded.  The editor should
    * hide its editing window without updating the action.
    */
   public void cancelEdits();

   /**
    * Determines if the action editor is currently being partially displayed.  This
    * method should allow the caller to get around some common problems with this sort of editor
    * by allowing them to know if it is possible to save any entered data and if so to force
    * the saving and begin editing the data for the given editor.
    * 
    * @return True if currently editing an action, false otherwise
    */
   public boolean isEditActive();
}
