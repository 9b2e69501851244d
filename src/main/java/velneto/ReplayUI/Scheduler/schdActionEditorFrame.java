package velneto.ReplayUI.Scheduler;

import velneto.ReplayUI.dvaMainFrame;
import velneto.Scheduler.actions.actionUtils;
import velneto.Scheduler.schdEventActionEditorI;
import velneto.Scheduler.schdEventActionI;
import velneto.Scheduler.schdEventI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
<p>A frame editing one action of a scheduled event with the editor that
actionUtils gives for it. Saving puts a new action into the event, or tells
the event that the edited one was updated.

@see schdActionListPanel
*/
public class schdActionEditorFrame extends JFrame {
	schdEventI currentEvent=null;
	schdEventActionI currentAction=null;
	schdEventActionEditorI editor=null;

	boolean frameInUse=false;
	boolean newAction=false;

	/**
	@param event the event the edited action belongs, or is to be added, to
	*/
	public schdActionEditorFrame(schdEventI event) {
		super("Scheduled Task Action Editor");
		currentEvent=event;
		initComponents();
	}

	public schdEventActionI getCurrentAction() {
		return currentAction;
	}

	/**
	<p>Sets the action to edit and puts its editor in the frame.
	*/
	public void setAction(schdEventActionI action) {
		currentAction=action;
		editor=actionUtils.getActionEditor(action);
		editor.setAction(action);
		getContentPane().add((JComponent)editor,BorderLayout.CENTER);
	}

	/**
	@param isNew true when the action is not in the event yet
	*/
	public void setNewAction(boolean isNew) {
		newAction=isNew;
	}

	/**
	<p>Puts the frame up, or brings it to the front when it is already up.
	*/
	public void startEdit() {
		synchronized(this) {
			if(frameInUse) {
				toFront();
				return;
			}

			editor.startEdit();
			pack();
			actionUtils.restoreActionEditorAttrs(this);
			setTitle(currentAction.getActionClass()+" Action");
			setIconImage(dvaMainFrame.getLargeVelneToIcon().getImage());
			setVisible(true);

			frameInUse=true;
		}
	}

	/**
	<p>NOT thread safe, but a cheap way to see if a user is using this object.
	*/
	public boolean isFrameInUse() {
		return frameInUse;
	}

	/**
	<p>Discards the edits; a new action is not added to the event.
	*/
	public void cancelEdits() {
		synchronized(this) {
			editor.cancelEdits();
			setVisible(false);
			frameInUse=false;
		}
	}

	/**
	<p>Saves the edits into the action and hands it to the event. The editors
	end their edit on any successful save, so the first pass of the task editor
	(finalPass false) leaves them alone.

	@return false if the editor refused the edits
	*/
	public boolean saveEdits(boolean finalPass) {
		synchronized(this) {
			if(!frameInUse) return false;
			if(!finalPass) return true;

			if(!editor.saveEdits(true)) return false;

			if(newAction) {
				currentEvent.addAction(currentAction);
				newAction=false;
			} else {
				currentEvent.updateAction(currentAction);
			}

			setVisible(false);
			frameInUse=false;
			return true;
		}
	}

	private void initComponents() {
		JPanel buttonPanel=new JPanel(new FlowLayout());
		JButton cancelButton=new JButton("Cancel");
		JButton resetButton=new JButton("Reset");
		JButton saveButton=new JButton("Save");

		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				cancelEdits();
			}
		}
		);
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelEdits();
			}
		}
		);
		resetButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				editor.resetEdits();
			}
		}
		);
		saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				if(saveEdits(true)) actionUtils.saveActionEditorAttrs(schdActionEditorFrame.this);
			}
		}
		);

		buttonPanel.add(cancelButton);
		buttonPanel.add(resetButton);
		buttonPanel.add(saveButton);
		getContentPane().add(buttonPanel,BorderLayout.SOUTH);
	}
}
