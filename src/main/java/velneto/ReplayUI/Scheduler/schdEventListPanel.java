/*
 * Shows the scheduled tasks of a schdEventQueue in a table and offers controls to run, add, edit
 * and remove a task, to pause or resume the scheduler, and to switch detailed logging. The
 * constructor connects schdEventTableModel to the queue before initComponents builds the widgets,
 * so the table is given an already-filled model. Edit requests go through startEditor, which keeps
 * one schdEventEditorFrame per event in eventEditors; that Vector is also the lock for all loops
 * over it. The selected table row is passed directly to schdQueue.getEvent as a queue index, so
 * the row order and the queue order must match.
 */
package velneto.ReplayUI.Scheduler;

import velneto.Persistance.pStoreNodeI;
import velneto.ReplayUI.Scheduler.Wizards.wizardUtils;
import velneto.ReplayUI.Util.UIUtils;
import velneto.ReplayUI.Util.pStoreJTable;
import velneto.Scheduler.actions.actionUtils;
import velneto.Scheduler.queue.schdEventQueue;
import velneto.Scheduler.schdEventI;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class schdEventListPanel extends JPanel
{
    /**
     * Row model for eventListing. It listens to schdQueue and rebuilds its rows whenever the queue
     * changes.
     */
    schdEventTableModel eventListModel = null;
    schdEventQueue schdQueue = null;
    /**
     * Created on the first Add click and then reused. It stays null until that first click.
     */
    schdWizardFrame eventWizardFrame = null;
    /**
     * Editor frames opened by this panel. Loops over it synchronize on the Vector itself. An entry
     * is removed only when its task is deleted through removeEventButtonActionPerformed.
     */
    Vector eventEditors = new Vector();

    /**
     * Root preference node. The table layout, the action preferences and the "editors" child node
     * all come from it.
     */
    pStoreNodeI prefsStore = null;
    pStoreNodeI editorsPrefsStore = null;
    /**
     * The same object as eventListing, cast once so the layout persistence calls need no further
     * casts.
     */
    pStoreJTable pStoreTable = null;

    public schdEventListPanel(schdEventQueue schdQueue, pStoreNodeI prefsStore)
    {
        this.schdQueue = schdQueue;
        eventListModel = new schdEventTableModel();
        this.prefsStore = prefsStore;
        // Hands the same store to actionUtils so that task actions share these preferences.
        actionUtils.setActionPrefsStore( this.prefsStore);

        editorsPrefsStore = this.prefsStore.getChild("editors");
        // Setting the queue here, before initComponents, means the model already holds every task
        // when eventListing.setModel is called.
        eventListModel.setSchdEventQueue(this.schdQueue);

        initComponents();
        // This cast holds because initComponents creates eventListing as a pStoreJTable, even
        // though the field is declared as a plain JTable.
        pStoreTable = (pStoreJTable)eventListing;
        pStoreTable.setPStore( this.prefsStore);
        // Default widths are 30 for the Enabled checkbox column and 300 for the description. They
        // are set before restoreLayout, which runs last.
        pStoreTable.setColumnWidths(new int[] {30, 300});
        pStoreTable.restoreLayout();
    }

    /**
     * Saves the table layout, then asks each open editor to save its own attributes. The editor
     * Vector is locked while it is walked, so no other locked loop over it can interleave.
     */
    public void preserveAttrs() 
    {
        pStoreTable.preserveLayout();
        synchronized( eventEditors) {
            Enumeration edEnum = eventEditors.elements();
            while( edEnum.hasMoreElements()) {
                    ((schdEventEditorFrame)edEnum.nextElement()).saveAttrs();
            }   
        }
    }
    
    
    /**
     * Only brings the toggle button in line with the scheduler's real state; it does not show or
     * hide the panel. It acts only when view is true and the panel is currently hidden. For
     * example, state 1 leaves the button unselected and labelled "Running", while any other state
     * value selects it and labels it "Paused".
     */
    public void viewSchdList( boolean view) 
    {
        if( view && !this.isVisible()) {
            // scheduler state 1 means running
            if( schdQueue.getSchedulerState() != 1) {
                schdControlButton.setSelected( true);
                schdControlButton.setText("Paused");
            } else {
                    schdControlButton.setSelected( false);
                    schdControlButton.setText("Running");
            }
        }
    }
    
    /**
     * Finds the editor whose current event is the same object as event. The test uses identity
     * (==), not equals. Each editor is locked while it is checked. Returns null when no editor
     * matches, including when the list is empty.
     */
    private schdEventEditorFrame getCurrentEditFrame( schdEventI event)
    {
        synchronized( eventEditors) {
            Enumeration edEnum = eventEditors.elements();
            while( edEnum.hasMoreElements()) {
                schdEventEditorFrame editor = (schdEventEditorFrame)edEnum.nextElement();
                synchronized( editor) {
                    if( editor.getCurrentEvent() == event) return editor;
                }
            }
            return null;
        }
    }
    
            
    /**
     * Reuses the editor already holding this exact event object and restarts its edit; otherwise
     * it creates a new frame. A null event skips the search, so each call with null opens another
     * new editor. The new frame is added to eventEditors before setEvent, so later lookups can
     * find it. The method returns true on every path.
     */
    private boolean startEditor( schdEventI event)
    {
        synchronized( eventEditors) {
            if( event != null) {
                Enumeration edEnum = eventEditors.elements();
                while( edEnum.hasMoreElements()) {
                    schdEventEditorFrame editor = (schdEventEditorFrame)edEnum.nextElement();
                    synchronized( editor) {
                        if( editor.getCurrentEvent() == event) {
                            editor.startEdit();
                            return true;
                        }
                    }
                }
            }
            schdEventEditorFrame editor = new schdEventEditorFrame( schdQueue, editorsPrefsStore);
            eventEditors.add( editor);
            editor.setEvent( event);
            editor.startEdit();
            return true;
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        listScrollPanel = new javax.swing.JScrollPane();
        eventListing = new pStoreJTable();
        executeEventButton = new javax.swing.JButton();
        addEventButton = new javax.swing.JButton();
        editEventButton = new javax.swing.JButton();
        removeEventButton = new javax.swing.JButton();
        headerPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        schdControlButton = new javax.swing.JToggleButton();
        schdDebugCheckBox = new javax.swing.JCheckBox();

        setLayout(new java.awt.GridBagLayout());

        eventListing.setModel(eventListModel);
        eventListing.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eventListingMouseClicked(evt);
            }
        });

        listScrollPanel.setViewportView(eventListing);

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        // anchor has no visible effect here because fill is BOTH.
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        add(listScrollPanel, gridBagConstraints1);

        executeEventButton.setFont(new java.awt.Font("Dialog", 0, 12));
        executeEventButton.setText("Execute Task");
        executeEventButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                executeEventButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.insets = new java.awt.Insets(4, 4, 4, 4);
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        // Together with the checkbox's weightx of 0.5, this splits the spare width between the two
        // outer columns, keeping the middle buttons grouped.
        gridBagConstraints2.weightx = 0.5;
        add(executeEventButton, gridBagConstraints2);

        addEventButton.setFont(new java.awt.Font("Dialog", 0, 12));
        addEventButton.setText("Add Task ...");
        addEventButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addEventButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.insets = new java.awt.Insets(4, 4, 4, 0);
        add(addEventButton, gridBagConstraints3);

        editEventButton.setFont(new java.awt.Font("Dialog", 0, 12));
        editEventButton.setText("Edit Task ...");
        editEventButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editEventButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 2;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.insets = new java.awt.Insets(4, 4, 4, 0);
        add(editEventButton, gridBagConstraints4);

        removeEventButton.setFont(new java.awt.Font("Dialog", 0, 12));
        removeEventButton.setText("Remove Task");
        removeEventButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeEventButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 3;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.insets = new java.awt.Insets(4, 4, 4, 4);
        add(removeEventButton, gridBagConstraints5);

        headerPanel.setLayout(new java.awt.GridBagLayout());

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 18));
        jLabel1.setText("Scheduled Tasks Manager");
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints7.weightx = 1.0;
        headerPanel.add(jLabel1, gridBagConstraints7);

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Scheduler is");
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 0;
        gridBagConstraints8.insets = new java.awt.Insets(0, 0, 0, 4);
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.EAST;
        headerPanel.add(jLabel2, gridBagConstraints8);

        // The text starts as "Running" until viewSchdList reads the real scheduler state.
        schdControlButton.setText("Running");
        schdControlButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                schdControlButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 2;
        gridBagConstraints9.gridy = 0;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
        headerPanel.add(schdControlButton, gridBagConstraints9);

        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 0;
        gridBagConstraints10.gridwidth = 5;
        // Inside the header, only the title label has weightx, so it takes the spare width and
        // pushes the "Scheduler is" label and the toggle to the right.
        gridBagConstraints10.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.insets = new java.awt.Insets(4, 4, 4, 4);
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.EAST;
        add(headerPanel, gridBagConstraints10);

        schdDebugCheckBox.setFont(new java.awt.Font("SansSerif", 0, 10));
        schdDebugCheckBox.setText("Detailed Logging");
        schdDebugCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                schdDebugCheckBoxActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 4;
        gridBagConstraints11.gridy = 2;
        gridBagConstraints11.insets = new java.awt.Insets(4, 8, 4, 4);
        gridBagConstraints11.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints11.weightx = 0.5;
        add(schdDebugCheckBox, gridBagConstraints11);

    }//GEN-END:initComponents

/**
 * setDebugMode is called on the schdEventQueue class, not on this panel's schdQueue instance. The
 * flag is read back the same way when a task is executed by hand.
 */
private void schdDebugCheckBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_schdDebugCheckBoxActionPerformed
{//GEN-HEADEREND:event_schdDebugCheckBoxActionPerformed
   schdEventQueue.setDebugMode(schdDebugCheckBox.isSelected());
}//GEN-LAST:event_schdDebugCheckBoxActionPerformed

    final void eventListingMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_eventListingMouseClicked
    {//GEN-HEADEREND:event_eventListingMouseClicked
        // Only an exact double click opens an editor. Single and triple clicks return here.
        if( evt.getClickCount() != 2) return;
        int selectedRow = eventListing.getSelectedRow();
        if( selectedRow == -1) return; // ignore if no selection
        // A stale row index can return null from the queue; the next line treats that as nothing
        // to edit.
        schdEventI schdEvent = schdQueue.getEvent( selectedRow);
        if( schdEvent == null) return;
        startEditor(schdEvent);
    }//GEN-LAST:event_eventListingMouseClicked

    /**
     * Decides from the queue's reported state, not from the button's selection, so the button
     * always resynchronizes. Any state other than 1 resumes the scheduler; state 1 pauses it.
     */
    private void schdControlButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_schdControlButtonActionPerformed
    {//GEN-HEADEREND:event_schdControlButtonActionPerformed
        // scheduler state 1 means running
        if( schdQueue.getSchedulerState() != 1) {
            schdQueue.setSchedulerPaused( false);
            schdControlButton.setSelected( false);
            schdControlButton.setText("Running");
        } else {
            schdQueue.setSchedulerPaused( true);
            schdControlButton.setSelected( true);
            schdControlButton.setText("Paused");
        }
    }//GEN-LAST:event_schdControlButtonActionPerformed

    private void removeEventButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_removeEventButtonActionPerformed
    {//GEN-HEADEREND:event_removeEventButtonActionPerformed
        // With an empty queue the button does nothing and shows no message.
        if( schdQueue.getEventCount() == 0) return;
        int selectedRow = eventListing.getSelectedRow();
        if( selectedRow == -1) {
            JOptionPane.showMessageDialog(this,
                "You must first select a task before you can remove it",
                "No Task selected",
                JOptionPane.PLAIN_MESSAGE);
            return;
        }
        schdEventI selectedEvent = schdQueue.getEvent( selectedRow);
        if( selectedEvent == null) return;
        // The user must confirm, and the prompt quotes the task description. Declining leaves both
        // the queue and any open editor untouched.
        if( !UIUtils.allowDangerousAction( this, 
                "Do you really want to delete the scheduled task \"" +
                selectedEvent.getDescription() + "\"?",
                "Delete scheduled task")) return;
                
        // An open editor on this task has its edits cancelled and is dropped from eventEditors
        // before the task leaves the queue. Without this, a frame would stay open on a deleted
        // event.
        schdEventEditorFrame currEditFrame;
        if( (currEditFrame = getCurrentEditFrame(selectedEvent)) != null) {
            currEditFrame.cancelEdits();
            eventEditors.remove( currEditFrame);
        }
        schdQueue.removeEvent( selectedEvent);
    }//GEN-LAST:event_removeEventButtonActionPerformed

    /**
     * Uses the same empty-queue, no-selection and null-event guards as remove. It then either
     * reuses or opens an editor through startEditor.
     */
    private void editEventButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_editEventButtonActionPerformed
    {//GEN-HEADEREND:event_editEventButtonActionPerformed
        if( schdQueue.getEventCount() == 0) return;
        int selectedRow = eventListing.getSelectedRow();
        if( selectedRow == -1) {
            JOptionPane.showMessageDialog(this,
                "You must first select an task before you can edit it",
                "No Task selected",
                JOptionPane.PLAIN_MESSAGE);
            return;
        }
        schdEventI selectedEvent = schdQueue.getEvent( selectedRow);
        if( selectedEvent == null) return;
        startEditor( selectedEvent);
    }//GEN-LAST:event_editEventButtonActionPerformed

    /**
     * Only one wizard runs at a time. If the frame is already visible, it is raised and no new
     * wizard is chosen. Otherwise the user picks a wizard type, and a null choice ends the action
     * with nothing started.
     */
    private void addEventButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_addEventButtonActionPerformed
    {//GEN-HEADEREND:event_addEventButtonActionPerformed
        if( eventWizardFrame == null) {
            eventWizardFrame = new schdWizardFrame();
            eventWizardFrame.setEventQueue( schdQueue);
        } else if( eventWizardFrame.isVisible()) {
            eventWizardFrame.toFront();
            return;
        }
        schdWizardI newWizard = wizardUtils.selectWizard();
        if( newWizard == null) return;
        eventWizardFrame.setWizard( newWizard);
        eventWizardFrame.startWizard();
    }//GEN-LAST:event_addEventButtonActionPerformed

    /**
     * Runs the selected task's actions at once, inside this button handler. There is no check of
     * the scheduler's paused state or of the task's Enabled flag.
     */
    private void executeEventButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_executeEventButtonActionPerformed
    {//GEN-HEADEREND:event_executeEventButtonActionPerformed
        if( schdQueue.getEventCount() == 0) return;
        int selectedRow = eventListing.getSelectedRow();
        if( selectedRow == -1) {
            JOptionPane.showMessageDialog(this,
                "You must first select an task before you can execute it",
                "No Task selected",
                JOptionPane.PLAIN_MESSAGE);
            return;
        }
        schdEventI selectedEvent = schdQueue.getEvent( selectedRow);
        if( selectedEvent == null) return;
        selectedEvent.executeActions( schdEventQueue.isDebugMode());
    }//GEN-LAST:event_executeEventButtonActionPerformed

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JTable eventListing;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JButton removeEventButton;
    private javax.swing.JButton editEventButton;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel headerPanel;
    /**
     * Selected means paused. viewSchdList and schdControlButtonActionPerformed keep the selection
     * and the label in step.
     */
    private javax.swing.JToggleButton schdControlButton;
    private javax.swing.JScrollPane listScrollPanel;
    private javax.swing.JButton addEventButton;
    private javax.swing.JCheckBox schdDebugCheckBox;
    private javax.swing.JButton executeEventButton;
    // End of variables declaration//GEN-END:variables

}
