package velneto.ReplayUI.Scheduler;

import velneto.Persistance.pStoreNodeI;
import velneto.Persistance.pStoreUtils;
import velneto.ReplayUI.Util.UIUtils;
import velneto.ReplayUI.Util.pStoreJTable;
import velneto.ReplayUI.dvaMainFrame;
import velneto.Scheduler.queue.schdEvent;
import velneto.Scheduler.queue.schdEventQueue;
import velneto.Scheduler.schdEventI;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
<p>A viewport for editing a schdEvent.
*/
public class schdEventEditorFrame extends JFrame {
	schdEventQueue schdQueue=null;
	schdEventEditor schdEditor=null;
	schdEventI currentEvent=null;
	pStoreNodeI prefsStore=null;
	pStoreJTable actionsTable=null;

	boolean editFrameInUse=false;
	boolean newEvent=false;
	boolean attrsRestored=false;

	/**
	<p>Constructs an editor frame. The only thing we know about
	is the schedule we are based off since we're not editing any
	events yet.

	@param schdQueue the queue that new or updated events are handed to on save.
	@param prefsStore used to restore and preserve size/location and the action display list
	*/
	public schdEventEditorFrame(schdEventQueue schdQueue, pStoreNodeI prefsStore) {
		super("Scheduled Task Editor");
		this.schdQueue=schdQueue;
		schdEditor=new schdEventEditor();
		this.prefsStore=prefsStore;

		getContentPane().add(schdEditor,java.awt.BorderLayout.CENTER);

		initComponents();
		// The cast holds because schdActionListPanel builds its table as a pStoreJTable.
		actionsTable=(pStoreJTable)schdEditor.actionList.actionsTable;
		actionsTable.setPStore(this.prefsStore);
		// Column layout comes from the same prefsStore that saveAttrs writes it back to.
		actionsTable.restoreLayout();
	}

	/**
	Returns what *event* is currently being edited.
	@return the edited event, null if no event has been set yet
	*/
	public schdEventI getCurrentEvent() {
		return currentEvent;
	}

	/**
	<p>Defines the *event* to edit. If null is given, a new
	event is created. Only the first call has any effect.

	@param e the event to edit, or null if a new one *must* be created.
	*/
	public void setEvent(schdEventI e) {
		// Only the first call counts. Null creates a schdEvent and marks it new, which decides
		// between addEvent and updateEvent on save.
		if(currentEvent!=null) return;

		currentEvent=e;
		if(currentEvent==null) {
			currentEvent=new schdEvent();
			newEvent=true;
		}
	}

	/**
	<p>Does the work of putting the frame up.
	If we are already working on an event we simply bring ourselves
	to the front.
	*/
	public void startEdit() {
		synchronized(this) {
			// Reopening a frame already in use only brings it forward and keeps its unsaved
			// changes.
			if(editFrameInUse) {
				toFront();
				requestFocus();
				return;
			}

			schdEditor.resetEditorLayout();
			pack();
			// Size and location are restored only once per frame, keyed by the event's unique ID.
			// Later startEdit calls keep whatever the user left.
			if(!attrsRestored) {
				if(!pStoreUtils.restoreFrameAttrs(this,prefsStore,currentEvent.getUniqueID())) {
					// last ditched effort of screen size breaking
					Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();

					Dimension winSize=getSize();
					// The size is cut to 714 by 497 only when nothing was stored and the packed
					// size is larger than the screen in either dimension.
					if(winSize.width>screenSize.width || winSize.height>screenSize.height) {
						winSize.width=714;
						winSize.height=497;
						setSize(winSize);
					}
				}
				attrsRestored=true;
			}

			setIconImage(dvaMainFrame.getLargeVelneToIcon().getImage());

			// This is the same call resetEdits uses to reload the display from the event.
			schdEditor.setEvent(currentEvent);
			if(!newEvent) {
				setTitle("Edit Scheduled Task");
			}

			//Show ourselves
			setLocationRelativeTo(dvaMainFrame.getRootFrame());
			setVisible(true);

			editFrameInUse=true;
		}
	}

	/**
	Save the size and location of the screen to the prefs store.
	@see #startEdit
	*/
	public void saveAttrs() {
		pStoreUtils.saveFrameAttrs(this,prefsStore,currentEvent.getUniqueID());
		actionsTable.preserveLayout();
	}

	/**
	<p>User canceled the edit, so we just get out without altering the schedule queue.
	<p>Any open action editors are cancelled as well.
	*/
	public void cancelEdits() {
		synchronized(this) {
			if(!editFrameInUse) return;

			schdEditor.actionList.cancelAllEditors();
			setVisible(false);
			// newEvent stays set, so a new event that is cancelled and later saved from this frame
			// still goes to addEvent.
			editFrameInUse=false;
		}
	}

	/**
	<p>Saves the edit. Open action editors and the event display are
	first saved in a non-final pass, then in a final pass.
	<p>After this is done, we tell the scheduler we have a new or an updated event.

	@return false if any step failed and the frame stays up, true if the edits were accepted.
	*/
	public boolean saveEdits() {
		synchronized(this) {
			if(!editFrameInUse) return false;

			// first pass over the open action editors
			if(!schdEditor.actionList.saveAllEditors(false)) return false;

			// first pass over the event settings
			if(!schdEditor.syncEventToDisplay(false)) return false;

			// final pass over the open action editors
			if(!schdEditor.actionList.saveAllEditors(true)) return false;

			// final pass over the event settings
			if(!schdEditor.syncEventToDisplay(true)) return false;


			setVisible(false);

			// hand the event to the queue
			if(newEvent) {
				schdQueue.addEvent(currentEvent);
				// Cleared so a later save from this frame updates the queued event instead of
				// adding it again.
				newEvent=false;
			} else {
				schdQueue.updateEvent(currentEvent);
			}

			editFrameInUse=false;

			return true;
		}
	}

	/**
	<p>After asking the user, reloads the editor display from the
	current event, discarding unsaved changes made to this task.
	@see #setEvent
	*/
	public void resetEdits() {
		synchronized(this) {
			if(!editFrameInUse) return;


			if(!UIUtils.allowDangerousAction(
					this,
					"If you continue, any changes you've made will be lost and replaced with the tasks original settings",
					"Really reset Task?")) return;

			schdEditor.setEvent(currentEvent);
		}
	}

	/**
	<p>NOT thread safe, but a cheap way to see if a
	user is using this object.
	@return true if we are being used
	*/
	public boolean isFrameInUse() {
		// Reads the flag without the lock taken by startEdit, cancelEdits and saveEdits.
		return editFrameInUse;
	}

	private void initComponents() {//GEN-BEGIN:initComponents
		buttonPanel = new javax.swing.JPanel();
		saveButton = new javax.swing.JButton();
		resetButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();

		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		}
		);

		buttonPanel.setLayout(new java.awt.GridBagLayout());


		saveButton.setFont(new java.awt.Font("Dialog", 0, 12));
		saveButton.setText("Save");
		saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveButtonActionPerformed(evt);
			}
		}
		);

		java.awt.GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.weightx = 0.3;
		gridBagConstraints1.insets = new java.awt.Insets(2, 0, 2, 0);
		buttonPanel.add(saveButton, gridBagConstraints1);


		resetButton.setFont(new java.awt.Font("Dialog", 0, 12));
		resetButton.setText("Reset");
		resetButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				resetButtonActionPerformed(evt);
			}
		}
		);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.weightx = 0.3;
		gridBagConstraints1.insets = new java.awt.Insets(2, 0, 2, 0);
		buttonPanel.add(resetButton, gridBagConstraints1);


		cancelButton.setFont(new java.awt.Font("Dialog", 0, 12));
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		}
		);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.weightx = 0.3;
		gridBagConstraints1.insets = new java.awt.Insets(2, 0, 2, 0);
		buttonPanel.add(cancelButton, gridBagConstraints1);

		getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

		pack();
	}//GEN-END:initComponents

	final void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
		// Closing the window is handled as Cancel, so nothing reaches the queue.
		cancelEdits();
	}//GEN-LAST:event_formWindowClosing

	private void resetButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resetButtonActionPerformed
		resetEdits();
	}//GEN-LAST:event_resetButtonActionPerformed

	private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
		// The result is ignored; on failure the frame simply stays open for more edits.
		saveEdits();
	}//GEN-LAST:event_saveButtonActionPerformed

	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
		cancelEdits();
	}//GEN-LAST:event_cancelButtonActionPerformed
	private JButton cancelButton;
	private JButton saveButton;
	private JButton resetButton;
	private JPanel buttonPanel;
	//GEN-END:variables
}
