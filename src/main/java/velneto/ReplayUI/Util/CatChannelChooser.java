/*
 * Modal dialog that wraps a CatChannelChooserPanel with OK and Cancel buttons to ask the user for
 * a category and a channel. The getters and setters pass straight through to the panel, which
 * holds the selection itself. queryCatChannel can preload the panel, then sets it up, shows the
 * dialog and blocks until a button or the window close hides it. It returns true only for OK, and
 * only then calls chooserDone so the panel records the choice.
 */
package velneto.ReplayUI.Util;

import velneto.ReplayGuide.LocalCategoryI;
import velneto.ReplayGuide.LocalChannelI;

import java.awt.BorderLayout;
import java.awt.Frame;

public class CatChannelChooser extends javax.swing.JDialog
	{
	Frame	theParent = null;
	CatChannelChooserPanel catChannelPanel = new CatChannelChooserPanel();
	boolean	wasCancelled = false;
	
	/** Creates new form CatChannelChooser */
	public CatChannelChooser(Frame parent)
		{
		super(parent, true);
		
		initComponents();
		
		// The panel enables and disables OK itself, so OK cannot be pressed while the chosen
		// category has no channels.
		catChannelPanel.setManagedButton(okButton);
		// Added after initComponents has put the button row in SOUTH, so the panel takes the
		// centre.
		getContentPane().add(catChannelPanel, BorderLayout.CENTER);
		theParent = parent;
		}

	//-----------------------------------------------------------------------------
	public void setCategory(LocalCategoryI category)
		{
		catChannelPanel.setCategory(category);
		}

	public LocalCategoryI getCategory()
		{
		return(catChannelPanel.getCategory());
		}

	public void setChannel(LocalChannelI channel)
		{
		catChannelPanel.setChannel(channel);
		}

	public void setChannel(LocalCategoryI category, LocalChannelI channel)
		{
		catChannelPanel.setChannel(category, channel);
		}

	public LocalChannelI getChannel()
		{
		return(catChannelPanel.getChannel());
		}

	public boolean queryCatChannel(LocalCategoryI category, LocalChannelI channel)
		{
		// A channel is used only together with a non-null category. With a null category, both
		// arguments are ignored and the chooser starts from the top.
		if (category != null)
			{
			catChannelPanel.setCategory(category);
			if (channel != null)
				{
				// The panel's setChannel also replaces the category with the channel's own
				// category, so the pair passed to setupChooser below stays consistent.
				catChannelPanel.setChannel(channel);
				}
			}

		// Reset before the modal show so the result reflects only this showing.
		wasCancelled = false;
	
		// Keep a given preselection; otherwise start from the topmost entries
		if (category != null)
			catChannelPanel.setupChooser(catChannelPanel.getCategory(), catChannelPanel.getChannel());
		else
			catChannelPanel.setupChooser();
		
		pack();
		setLocationRelativeTo(theParent);
		// Blocks until OK, Cancel or the close button hides the dialog.
		setVisible(true);
	
		if (! wasCancelled)
			{
			// Only an accepted choice is handed to the panel to be recorded as the last choice.
			catChannelPanel.chooserDone();
			}
		
		return (! wasCancelled);
		}

	public boolean queryCatChannel()
		{
		return(queryCatChannel(null, null));
		}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        okButton.setFont(new java.awt.Font("Dialog", 0, 12));
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        jPanel1.add(okButton);

        cancelButton.setFont(new java.awt.Font("Dialog", 0, 12));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        jPanel1.add(cancelButton);

        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);
    }

	private void okButtonActionPerformed(java.awt.event.ActionEvent evt)
		{
		wasCancelled = false;
		setVisible(false);
		}

	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)
		{
		// Cancel shares the close-button path, so both mark the dialog cancelled.
		closeDialog(null);
		}
	
	/** Closes the dialog */
	final void closeDialog(java.awt.event.WindowEvent evt)
		{
		wasCancelled = true;
		setVisible(false);
		}
	
	
	private javax.swing.JButton cancelButton;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JButton okButton;
	
	}
