package velneto.Scheduler.actions;

import velneto.Persistance.pStoreNodeI;
import velneto.Scheduler.schdEventActionEditorI;
import velneto.Scheduler.schdEventActionI;
import velneto.velneTo;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Collection of static utility methods that provide common operations needed for using actions.
 * @see copyShowEditor for a full example implementation
 */
public class actionUtils {
   // Shared velneTo instance
   private static velneTo VelneTo = velneTo.getVelneTo();

   // The schd prefs store stuff, only used for the time being for the actions editor position
   private static pStoreNodeI actionPrefs = null;
   
   // The last action id that we assigned, incremented with each unique action
   private static int lastActionID = 0;
   
   /**
    * Returns a new unique ID for an action.  The results of this method should be used
    * when actions' constructor is being executed (since its sole purpose is to allow the
    * object to associate the IDs with the actual action object created).
    *
    * @return A new unique ID that an action can use
    */
   public static int getNextActionID() {
      // The counter is incremented after its value is read, so the first call returns 0 and the
      // second returns 1. The counter starts at 0 again each time the program runs.
      return lastActionID++;
   }
   
   /**
    * Returns a list of known event action types for the system.  This list
    * should be the same as the list that the getNewAction will understand and
    * have editors for.  The strings returned by this method are the same as
    * the strings used in getNewAction.
    * 
    * @return The list of known event action types
    * @see getNewAction for how to use the values returned from this method
    */
   public static String[] getKnownActionsTypes() {
      // These strings must match exactly the ones tested in getNewAction and
      // getActionEditor(String). Their order sets the order of the selection list, and the first
      // entry is preselected.
      return new String[] { "Copy Show", "Delete Show", "Export Show" };
   }
   
   /**
    * Returns a new event action of a user/system specified type.  The action returned
    * here has no editor attached to it.  This method should have a case for each of the values
    * returned by the getKnownActionsTypes method.  If it does not understand the
    * parameter then it returns null.
    *
    * <pre>
    * <code>
    * // This code would create a new action of a user selected type
    * String[] knownTypes = actionUtils.getKnownActionsTypes();
    * String selection = knownTypes[indexFromUserSelection];
    * schdEventActionI newAction = actionUtils.getNewAction(selection);
    * </code>
    * </pre>
    * 
    * @param actionType One of the result strings returned from the getKnownActionsTypes method
    * @return A new action to process the user selected operation, or null if could not deal with the request
    * @see getKnownActionsTypes for how to get a list of valid action types from this class
    */
   public static schdEventActionI getNewAction(String actionType) {
      // actionType must not be null, because calling equals on null throws NullPointerException.
      // Matching is case sensitive, and any other string returns null.
      if (actionType.equals("Copy Show")) {  // Copy Show action
         return new copyShowAction();

      } else if(actionType.equals("Delete Show")) {  // Delete Show action
         return new deleteShowAction();

      } else if (actionType.equals("Export Show")) {  // Export Show action
         return new exportShowAction();

      } else return null;  // Unknown action type
   }
   
   /**
    * Returns an editor for the given action.  The editor gotten from this method should then
    * be set/used by the caller.  This method has been provided to ensure that (or do
    * our best to) the same editor is always used to edit any given action.
    *
    * <pre>
    * <code>
    * // This code would get an editor for a user selected action and
    * //  hand it the action to edit
    * schdEventActionEditorI editor = actionUtils.getActionEditor(userSelectedAction);
    * editor.setAction(userSelectedAction);
    * </code>
    * </pre>
    * 
    * @param action The action which is to be edited
    * @return An editor for the given action, or null if could not deal with the request
    * @see getNewAction for how to get a new action of a give type
    */
   public static schdEventActionEditorI getActionEditor(schdEventActionI action) {
      schdEventActionEditorI tempEditor = null;          // Result editor that was created by the method

      // Get a new type of editor for the user
      if (action instanceof copyShowAction) {
         // A new editor instance is created on every call. Editors are not cached, so callers own
         // the returned editor.
         tempEditor = new copyShowEditor();
      } else if (action instanceof deleteShowAction) {
         tempEditor = new deleteShowEditor();
      } else if (action instanceof exportShowAction) {
         tempEditor = new exportShowEditor();

      } else return null;  // Unknown action type

      // Return the new editor to the caller
      return tempEditor;
   }

   /**
    * Returns an editor for the given known action type.  If the given actionType is <b>not</b>
    * contained in the known action types list then null will be returned.
    * 
    * @param actionType The action type for which an editor is required
    * @return An editor for the given action, or null if could not deal with the request
    * @see getKnownActionsTypes for how to access this list
    */
   public static schdEventActionEditorI getActionEditor(String actionType) {
      schdEventActionEditorI tempEditor = null;          // Result editor that was created by the method

      // Get a new type of editor for the user
      if (actionType.equals("Copy Show")) {
         // The same null precondition and the same exact string matching apply as in getNewAction.
         tempEditor = new copyShowEditor();
      } else if (actionType.equals("Delete Show")) {
         tempEditor = new deleteShowEditor();
      } else if (actionType.equals("Export Show")) {
         tempEditor = new exportShowEditor();

      } else return null;  // Unknown action type
      
      // Return the new editor to the caller
      return tempEditor;
   }
   
   /**
    * Displays a dialog allowing the user to select an action to add to a given
    * list or events.  This method displays all known actions to the user.
    * If the user selects one this method then creates a new action (of the
    * selected type) and returns this to the caller.<br>
    * <br>
    * This method uses the JOptionPane.showInputDialog to provide a quick and
    * simple selection mechanism.
    *
    * <pre>
    * <code>
    * // This code would ask the user to select a new action and add this to an event
    * schdEventActionI newAction = actionUtils.selectAction(this);
    * if (newAction != null) myEvent.addAction(newAction);
    * </code>
    * </pre>
    *
    * @param parent The parent component for the selection dialog box
    * @return A new action to process the user selected operation, or null user cancelled
    * @see getKnownActionsTypes for the list of selectable action types
    */
   public static schdEventActionI selectAction(JComponent parent) {
      String[] knownTypes = actionUtils.getKnownActionsTypes();  // The known action types
      String selectedType;                                       // The action type that was selected by the user

      // Quick sanity check on our little list, nothing to select if there are no actions
      if (knownTypes.length == 0) return null;

      // Only ask the user when there is more than one type to choose from
      if (knownTypes.length > 1) {
         // Passing an options array makes the dialog offer a fixed choice. It returns one of those
         // Strings, or null when the user cancels, so the cast holds.
         selectedType = (String)JOptionPane.showInputDialog(
               parent,
               "Choose which sort of action you wish to add",
               "Action selection",
               JOptionPane.QUESTION_MESSAGE,
               null,
               knownTypes,
               knownTypes[0]);

         // Look out for user cancel
         if (selectedType == null) return null;
         
      } else selectedType = knownTypes[0];

      // Return the new action to the caller
      return actionUtils.getNewAction(selectedType);
   }

   /**
    * Saves a Java JFrame's attributes in the action prefs store.
    * Only <i>one</i> set of editor attributes can be saved.  If no prefs store
    * has been set then nothing happens.
    *
    * @param editor The action editor frame to save the attributes for
    */
   public static void saveActionEditorAttrs(JFrame editor) {
      // Without a prefs store, saving is silently skipped.
      if (actionPrefs == null) return;

      Point pos = editor.getLocation();
      Dimension size = editor.getSize();

      // These fixed keys are shared with restoreActionEditorAttrs. Each save overwrites the
      // previous editor's geometry.
      actionPrefs.setAttribute("attrEdit_X", pos.x);
      actionPrefs.setAttribute("attrEdit_Y", pos.y);
      actionPrefs.setAttribute("attrEdit_Width", size.width);
      actionPrefs.setAttribute("attrEdit_Height", size.height);
   }

   /**
    * Restores a Java JFrame's location from the action prefs store.
    * If no saved attributes could be found the window will be packed and placed in the center
    * of the screen.
    *
    * @param editor The action editor frame to restore saved attributes for
    * @return True if the editor attributes where properly restored, false otherwise
    */
   public static boolean restoreActionEditorAttrs(JFrame editor) {
      Point pos = new Point();

      if (actionPrefs != null) {
         Dimension size = new Dimension();

         // A default of -1 marks a missing attribute, because a stored position is never negative.
         pos.x = actionPrefs.getIntAttribute("attrEdit_X", -1);
         pos.y = actionPrefs.getIntAttribute("attrEdit_Y", -1);

         // Only the x coordinate decides whether a saved position exists. The saved width and
         // height are not read here, so the frame keeps its current size.
         if (pos.x >= 0) {
            editor.setLocation(pos);
            return true;
         }
      }
      // Packing first gives the frame its preferred size, so the centring below uses real
      // dimensions.
      editor.pack();
      // Default to center screen, this case is reached after a failed restore attempt
      Dimension src = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension tgt = editor.getSize();
      // For example, a 1280x1024 screen and a 400x300 frame give (440, 362). A frame larger than
      // the screen gets a negative offset.
      pos.x = (src.width - tgt.width)/2;
      pos.y = (src.height - tgt.height)/2;
      editor.setLocation(pos.x, pos.y);
      // False means default placement was used, even when a store is set but holds no position.
      return false;
   }

   /**
    * Sets the pStoreNode which is to be used for saving action prefs data.  This
    * method should be called from within VelneTo once the store is opened to allow
    * operations such as the action editor to save their data.
    *
    * @param node The new configuration store to be used to open attributes
    */
   public static void setActionPrefsStore(pStoreNodeI node) {
      // Passing null turns saving and restoring off again.
      actionPrefs = node;
   }

   /**
    * Access to the action prefs configuration store. This method
    * will only return null if the store has not been set.<br>
    * <br>
    * <b>Expect Lockups/exceptions if you modify this attributes value externally</b>
    * 
    * @return The prefs store currently being used by the scheduling system
    */
   public static pStoreNodeI getActionPrefsStore() { return actionPrefs; }
}
