/*
 * Modal OK/Cancel confirmation dialog whose prompt can be turned off for good through a boolean
 * flag per prompt, kept in a pStoreNodeI. confirm reads the flag named by prefName, and if it is
 * set, returns true at once without showing anything. Otherwise confirm refills the labels and
 * resets the checkbox and the cancel flag. It then blocks in setVisible(true) until OK, Cancel or
 * the window close button hides the dialog. The handlers record the outcome in wasCancelled, which
 * confirm reads after setVisible returns, so one instance can be reused for many prompts.
 */
package velneto.ReplayUI.Util;

import velneto.Persistance.pStoreNodeI;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class BypassableConfirmDialog extends javax.swing.JDialog {
	pStoreNodeI		confirmStore = null;
	Component		theParent = null;
	/**
	 * Written by the three hiding handlers and read by confirm once the modal show returns; true
	 * means the user backed out.
	 */
	boolean			wasCancelled = false;
	/** Creates new form BypassableConfirmDialog */
	public BypassableConfirmDialog(JFrame parent,
			pStoreNodeI aConfirmStore) {
		// Modal, so setVisible(true) in confirm blocks until a handler hides the dialog.
		super(parent, true);
		
		theParent = parent;
		confirmStore = aConfirmStore;
		
		initComponents();
	}

	/** Creates new form BypassableConfirmDialog */
	public BypassableConfirmDialog(JDialog parent,
			pStoreNodeI aConfirmStore) {
		// Same setup as the JFrame constructor, so the dialog can also be owned by another dialog.
		super(parent, true);
		
		theParent = parent;
		confirmStore = aConfirmStore;
		
		initComponents();
	}

	public void setStorePrefNode(pStoreNodeI aConfirmStore) {
		confirmStore = aConfirmStore;
	}
	
	public pStoreNodeI getStorePrefNode() {
		return(confirmStore);
	}
	
	public boolean confirm(String headerText,
			String detailText, String prefName) {
		boolean	askForConfirmation = ! confirmStore.getBoolAttribute(prefName);
		
		if (askForConfirmation) {	
			/*
			 * Have to initialize everything all over again
			 */
			setTitle(headerText);
			headerLabel.setText(headerText);
			// HTML text lets the JLabel wrap long detail text within its fixed 300x140 size
			// instead of running on one line.
			detailLabel.setText("<html>" + detailText + "</html>");
			
			// Cleared on every showing, so a tick left from an earlier cancelled prompt does not
			// carry over.
			dontAskCheckBox.setSelected(false);
						
			// Re-packed because the new header text can change the preferred size, then centred
			// over the owner.
			pack();
			setLocationRelativeTo(theParent);
			// Reset before showing so the previous call's outcome cannot leak into this one.
			wasCancelled = false;
			setVisible(true);
			
			if (wasCancelled) return(false); // Either they hit cancel or hit the X on the window
			
			// The "don't ask" choice is saved only on OK. A cancel returns earlier and discards
			// it.
			if (dontAskCheckBox.isSelected()) {
				confirmStore.setAttribute(prefName, true);
			}
			
			return(true);
		}
		
		// A suppressed prompt counts as confirmed.
		return(true);
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    private void initComponents() {
        headerLabel = new javax.swing.JLabel();
        detailLabel = new javax.swing.JLabel();
        dontAskCheckBox = new javax.swing.JCheckBox();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        // Routes the window close button through closeDialog so it is treated the same as Cancel.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        headerLabel.setFont(new java.awt.Font("Dialog", 0, 18));
        headerLabel.setText("jLabel1");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(8, 8, 0, 8);
        getContentPane().add(headerLabel, gridBagConstraints1);

        detailLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        detailLabel.setText("jLabel2");
        detailLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        // The fixed preferred and minimum size give the HTML text a width to wrap against.
        detailLabel.setMaximumSize(new java.awt.Dimension(900, 900));
        detailLabel.setMinimumSize(new java.awt.Dimension(300, 140));
        detailLabel.setPreferredSize(new java.awt.Dimension(300, 140));
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.insets = new java.awt.Insets(10, 8, 0, 8);
        getContentPane().add(detailLabel, gridBagConstraints2);

        dontAskCheckBox.setFont(new java.awt.Font("Dialog", 0, 12));
        dontAskCheckBox.setText("Don't show me this again");
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.gridwidth = 2;
        gridBagConstraints3.insets = new java.awt.Insets(4, 8, 0, 8);
        getContentPane().add(dontAskCheckBox, gridBagConstraints3);

        okButton.setFont(new java.awt.Font("Dialog", 0, 12));
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints4.weightx = 0.5;
        gridBagConstraints4.insets = new java.awt.Insets(8, 4, 4, 0);
        getContentPane().add(okButton, gridBagConstraints4);

        cancelButton.setFont(new java.awt.Font("Dialog", 0, 12));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 3;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints5.weightx = 0.5;
        gridBagConstraints5.insets = new java.awt.Insets(8, 4, 4, 4);
        getContentPane().add(cancelButton, gridBagConstraints5);

        pack();
    }

	private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
		wasCancelled = false;
		setVisible(false);
	}

	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
		wasCancelled = true;
		setVisible(false);
	}
	
	/** Closes the dialog */
	final void closeDialog(java.awt.event.WindowEvent evt) {
		wasCancelled = true;
		setVisible(false);
	}
	
	
	private javax.swing.JButton cancelButton;
	private javax.swing.JCheckBox dontAskCheckBox;
	private javax.swing.JLabel detailLabel;
	private javax.swing.JLabel headerLabel;
	private javax.swing.JButton okButton;
	
}
