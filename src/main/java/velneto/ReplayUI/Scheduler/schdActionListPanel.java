package velneto.ReplayUI.Scheduler;

import velneto.ReplayUI.Util.UIUtils;
import velneto.ReplayUI.Util.pStoreJTable;
import velneto.Scheduler.actions.actionUtils;
import velneto.Scheduler.schdEventActionI;
import velneto.Scheduler.schdEventI;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
<p>This defines a JPanel containing a list of actions
associated with some scheduled event (or one being created).
This panel also allows users to add, remove and edit actions.
All actions are of course stored in the associated event,
this panel only displays and facilitates editing of them.

@see schdActionEditorFrame

*/
public class schdActionListPanel extends JPanel {
	/**
	 * Created at field initialization so it already exists when initComponents hands it to the
	 * table.
	 */
	schdActionTableModel actionListModel=new schdActionTableModel();
	schdEventI currentEvent=null;
	long lastMouseClick=-1;
	int lastSelectedRow=-1;

	/**
	 * Holds one editor frame per action, matched by identity. Frames stay here after a save or
	 * cancel, so editing the same action again reuses its frame. Only removing the action drops
	 * its frame.
	 */
	Vector actionEditors=new Vector();

	public schdActionListPanel() {
		initComponents();
		((pStoreJTable)actionsTable).setColumnWidths(new int[]{10,40,200});
	}

	/**
	<p>Sets the current event this actionList displays and manages.
	This can only be set once.
	*/
	public void setEvent(schdEventI event) {
		// Later calls are ignored, so the model only ever follows the first event given.
		if(currentEvent!=null) return;
		currentEvent=event;
		actionListModel.setSchdEvent(currentEvent);
	}

	/**
	<p>Returns the current event we are managing actions for.

	@return The schdEventI, null if we've not been associated with an event yet
	*/
	public schdEventI getEvent() {
		return currentEvent;
	}

	/**
	 * Finds the frame whose action is this same object (==, not equals). Returns null if there is
	 * none.
	 */
	private schdActionEditorFrame getCurrentEditFrame(schdEventActionI action) {
		schdActionEditorFrame frame=null;

		synchronized(actionEditors) {
			for(Enumeration e=actionEditors.elements();e.hasMoreElements();) {
				frame=(schdActionEditorFrame)e.nextElement();
				synchronized(frame) {
					if(frame.getCurrentAction()==action) return frame;
				}
			}
		}

		return null;
	}

	/**
	<p>Starts an editor for the given action. This remembers one
	frame per action until its explicity discarded, ie if we want to
	edit the same action twice, we bring back the same frame and put 
	it in the foreground (without clobbering any previously
	made changes).
	<p>Frames that were previously put in the background are also
	brought to the foreground and any changes previously made are preserved.
	*/
	private boolean startEditor(schdEventActionI action) {
		// A null action means add: the user picks one through actionUtils.selectAction. Declining
		// returns false and creates no frame.
		schdActionEditorFrame frame=null;

		boolean isNew=false;
		synchronized(actionEditors) {
			if(action!=null) {
				for(Enumeration e=actionEditors.elements();e.hasMoreElements();) {
					frame=(schdActionEditorFrame)e.nextElement();
					synchronized(frame) {
						if(frame.getCurrentAction()==action) {
							frame.startEdit();
							return true;
						}
					}
				}
			}

			if(action==null) {
				action=actionUtils.selectAction(this);
				if(action==null) return false;
				isNew=true;
			}


			frame=new schdActionEditorFrame(currentEvent);

			actionEditors.add(frame);

			frame.setAction(action);
			// Marks whether the action came from selectAction rather than from the event.
			frame.setNewAction(isNew);

			frame.startEdit();


			return true;
		}
	}

	/**
	<p>If the user previous started an action editor it will cancel all
	of them. If no editors were started it will find the last one created and
	let the layout stand. If no editors ever existed it doesn't do anything.
	*/
	public void cancelAllEditors() {
		schdActionEditorFrame frame=null;
		schdActionEditorFrame usedFrame=null;

		synchronized(actionEditors) {
			for(Enumeration e=actionEditors.elements();e.hasMoreElements();) {
				frame=(schdActionEditorFrame)e.nextElement();
				synchronized(frame) {
					if(!frame.isFrameInUse()) continue;
					frame.cancelEdits();
					// After the loop this holds the last in-use frame in creation order.
					usedFrame=frame;
				}
			}

			// With no frame in use, the most recently created frame still supplies the attributes
			// to store. An empty list stores nothing.
			if(usedFrame==null && actionEditors.size()!=0) {
				usedFrame=(schdActionEditorFrame)actionEditors.elementAt(actionEditors.size()-1);
			}
		}

		// Called outside the list lock.
		if(usedFrame!=null) actionUtils.saveActionEditorAttrs(usedFrame);
	}


	/**
	<p>This will save all open action editors if the user
	had previously started them. If no editors were started
	it will simply find the most recent editor screen created and
	use it. If one has never started, no action is taken.
	<p>If we have a list of one or more editors, the attributes of the
	last saved editor (or, failing that, the most recently created one)
	are stored for later editors.
	<p>The real work is done by calling saveEdits for each
	action editor.
	@param finalPass if true, this is considered final
	@return true if all are saved, false if any error where encountered.
	*/
	public boolean saveAllEditors(boolean finalPass) {
		schdActionEditorFrame frame=null;
		schdActionEditorFrame savedFrame=null;

		synchronized(actionEditors) {
			for(Enumeration e=actionEditors.elements();e.hasMoreElements();) {
				frame=(schdActionEditorFrame)e.nextElement();
				synchronized(frame) {
					if(!frame.isFrameInUse()) continue;
					// Saving stops at the first editor whose save fails. Editors earlier in the
					// list are already saved, later ones are not, and no editor attributes are
					// stored.
					if(frame.saveEdits(finalPass)) savedFrame=frame;
					else return false;
				}
			}

			if(savedFrame==null && actionEditors.size()!=0) {
				savedFrame=(schdActionEditorFrame)actionEditors.elementAt(actionEditors.size()-1);
			}
		}
		if(savedFrame!=null) actionUtils.saveActionEditorAttrs(savedFrame);

		return true;
	}

	private void initComponents() {//GEN-BEGIN:initComponents
		jLabel91 = new javax.swing.JLabel();
		actionScroller = new javax.swing.JScrollPane();
		actionsTable = new pStoreJTable();
		editButton = new javax.swing.JButton();
		addButton = new javax.swing.JButton();
		removeButton = new javax.swing.JButton();

		setLayout(new java.awt.GridBagLayout());


		jLabel91.setFont(new java.awt.Font("Dialog", 0, 18));
		jLabel91.setText("Tasks Actions");
		java.awt.GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new java.awt.Insets(4, 4, 0, 0);
		add(jLabel91, gridBagConstraints1);

		actionsTable.setModel(actionListModel);
		actionsTable.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				actionsTableMouseClicked(evt);
			}
		}
		);

		actionScroller.setViewportView(actionsTable);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridheight = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(4, 4, 0, 4);
		add(actionScroller, gridBagConstraints1);


		editButton.setFont(new java.awt.Font("Dialog", 0, 12));
		editButton.setText("Edit Action...");
		editButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				editButtonActionPerformed(evt);
			}
		}
		);

		java.awt.GridBagConstraints gridBagConstraints2;
		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints2.insets = new java.awt.Insets(4, 4, 0, 4);
		add(editButton, gridBagConstraints2);


		addButton.setFont(new java.awt.Font("Dialog", 0, 12));
		addButton.setText("Add Action...");
		addButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addButtonActionPerformed(evt);
			}
		}
		);

		java.awt.GridBagConstraints gridBagConstraints3;
		gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints3.insets = new java.awt.Insets(4, 4, 0, 4);
		add(addButton, gridBagConstraints3);


		removeButton.setFont(new java.awt.Font("Dialog", 0, 12));
		removeButton.setText("Remove Action");
		removeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removeButtonActionPerformed(evt);
			}
		}
		);

		java.awt.GridBagConstraints gridBagConstraints4;
		gridBagConstraints4 = new java.awt.GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 3;
		gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints4.weighty = 1.0;
		gridBagConstraints4.insets = new java.awt.Insets(4, 4, 4, 4);
		add(removeButton, gridBagConstraints4);

	}//GEN-END:initComponents

	/**
	 * Double clicks are detected by hand: two clicks within 500 ms that leave the same row
	 * selected open that row's editor. Example: row 2 clicked at t=1000 and again at t=1400 opens
	 * it; a next click at t=1600 only restarts the timing.
	 */
	final void actionsTableMouseClicked(java.awt.event.MouseEvent evt) {
		long currentTime=System.currentTimeMillis();
		int row=actionsTable.getSelectedRow();
		// Clicks that leave no row selected are ignored and do not reset the timing.
		if(row==-1) return;


		if(lastMouseClick==-1) {
			lastMouseClick=currentTime;
			lastSelectedRow=row;
			return;
		}

		// The test is strictly greater, so a gap of exactly 500 ms still counts as a double click.
		if(currentTime-lastMouseClick>500) {
			lastMouseClick=currentTime;
			lastSelectedRow=row;

			return;
		}


		if(lastSelectedRow!=row) {
			lastMouseClick=currentTime;
			lastSelectedRow=row;
			return;
		}

		// The table row is used as the event's action index. This holds while rows stay in the
		// order refreshModel added them.
		schdEventActionI action=currentEvent.getAction(row);
		if(action==null) return;

		// lastMouseClick is not moved here. A third quick click on the same row is measured
		// against the first click and calls startEditor again, which finds the frame already made
		// for that action.
		startEditor(action);
	}

	private void removeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeButtonActionPerformed
		// With no actions there is nothing to remove, so no dialog is shown either.
		if(currentEvent.getActionCount()==0) return;
		int row=actionsTable.getSelectedRow();
		if(row==-1) {
			JOptionPane.showMessageDialog(this,"You must first select an action before you can remove it",
				"No action selected",JOptionPane.PLAIN_MESSAGE);
			return;
		}


		schdEventActionI action=currentEvent.getAction(row);
		if(action==null) return;

		if(!UIUtils.allowDangerousAction(this,
				"Do you really want to delete the action \""+
				action.getDescription()+"\"?",
				"Delete Action?")) return;

		// if the user has an edit screen up
		// kill it since we are gone.
		schdActionEditorFrame editFrame=getCurrentEditFrame(action);
		// The frame is cancelled and dropped before the action is removed, so startEditor never
		// reuses a frame for an action that is gone from the event.
		if(editFrame!=null) {
			editFrame.cancelEdits();
			// Vector.remove locks the same monitor the loops above synchronize on.
			actionEditors.remove(editFrame);
		}

		currentEvent.removeAction(action);
	}//GEN-LAST:event_removeButtonActionPerformed

	private void editButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editButtonActionPerformed
		if(currentEvent.getActionCount()==0) return;
		int row=actionsTable.getSelectedRow();
		if(row==-1) {
			JOptionPane.showMessageDialog(this,"You must first select an action before you can edit it",
				"No action selected",JOptionPane.PLAIN_MESSAGE);
			return;
		}

		schdEventActionI action=currentEvent.getAction(row);
		if(action==null) return;

		startEditor(action);
	}//GEN-LAST:event_editButtonActionPerformed

	private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
		// Passing null asks startEditor to let the user pick a new action.
		startEditor(null);
	}//GEN-LAST:event_addButtonActionPerformed
	private JButton editButton;
	private javax.swing.JLabel jLabel91;
	private javax.swing.JScrollPane actionScroller;
	private JButton addButton;
	public javax.swing.JTable actionsTable;
	private JButton removeButton;
	//GEN-END:variables
}
