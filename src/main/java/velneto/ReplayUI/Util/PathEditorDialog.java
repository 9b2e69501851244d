/*
 * Modal dialog that edits the directory and the read-only flag of a PathInfo. editPath fills the
 * fields and shows the dialog; because the dialog is modal, setVisible(true) blocks until saveEdit
 * or cancelEdit hides it. It then reports whether the edit was saved. saveEdit checks that the
 * typed path is a readable directory, and writable unless marked read-only. Before moving away
 * from an original directory that still has entries, it asks for confirmation through
 * confirmOrigPathOK. Both closing paths clear editPathInfo, which editPath treats as its busy
 * flag.
 */
package velneto.ReplayUI.Util;

import velneto.Archive.PathInfo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PathEditorDialog extends JDialog
{
    /**
     * Non-null only while an edit is open; editPath refuses a second edit until it is cleared.
     */
    PathInfo editPathInfo = null;
    File origPath = null;
    /**
     * Read by editPath once the modal dialog has closed; only cancelEdit sets it to true.
     */
    boolean editCancelled = false;

    /** Creates new form PathEditorDialog */
    public PathEditorDialog(Frame parent)
    {
        // The true argument makes the dialog modal, which editPath relies on to wait for the
        // user's choice.
        super(parent, true);
        initComponents();
    }

    public boolean editPath(PathInfo pi, String title)
    {
	// Returns false without showing anything when an edit is already open or no PathInfo is given.
	if((editPathInfo != null) || (pi == null))
	    return(false);

	editPathInfo = pi;

 	// Kept so saveEdit can tell whether the directory was changed.
 	origPath = editPathInfo.getPathFile();

	File f = editPathInfo.getPathFile();

	if(f != null)
	    pathField.setText(f.getAbsolutePath());
	else
	    pathField.setText("");

	pathReadOnly.setSelected(editPathInfo.isReadOnly());

	titleLabel.setText(title);

	// Reset before showing, so a cancel from an earlier edit cannot leak into this result.
	editCancelled = false;
 	pack();
	setVisible(true);

	// True only when saveEdit accepted the path; cancelling or closing the window gives false.
	return(!editCancelled);
    }

    /** 
     *  If the original path still holds files, they may be in use,
     *  so ask the user to confirm before changing away from it.
     */
    private boolean confirmOrigPathOK()
    {
	String[] contents = null;

	// No confirmation is needed when the original is missing, when list returns null (e.g. not a
	// directory or unreadable), or when it is empty.
	if(!origPath.exists())
	    return(true);

	if((contents = origPath.list()) == null)
	    return(true);

	if(contents.length == 0)
	    return(true);

	StringBuffer sb = new StringBuffer(64);
	sb.append("The original directory path ");
	sb.append(origPath.getAbsolutePath());
	// The count includes every entry that list returns, subdirectories too; e.g. 12 entries read
	// as "contained 12 files".
	sb.append("\n contained "); sb.append(contents.length);
	sb.append(" files.  VelneTo may be using those files.\n\n");
	sb.append("If VelneTo needs files from this directory and you change it, \n");
	sb.append("VelneTo may fail to work properly and may crash.\n\n");
	sb.append("Do you REALLY want to change this IN USE directory path to a new directory?");

	// The dialog's answer becomes the result; false makes saveEdit keep the original path.
	return(UIUtils.allowDangerousAction(sb.toString(), 
					    "Change in use directory path?"));
    }

    private boolean saveEdit()
    {
	// The checks run in order, and each failure shows its own error and returns false while the
	// dialog stays open for another try.
	String pathName = pathField.getText();

	if((pathName == null) || 
	   pathName.trim().equals("")) {
	    UIUtils.showError(this, 
			      "You must enter a valid path for this part of your " +
			      "archive", 
			      "Path Editor Error");
	    return(false);
	}

	// The trimmed text is used, so surrounding spaces in the field do not reach the File.
	pathName = pathName.trim();

	File f = new File(pathName);

	if(!f.exists()) {
	    UIUtils.showError(this, 
			      "The path you typed in doesn't exist", 
			      "Path Editor Error");
	    return(false);
	}

	if(!f.isDirectory()) {
	    UIUtils.showError(this, 
			      "The path you entered must be a DIRECTORY", 
			      "Path Editor Error");
	    return(false);
	}	

	if(!f.canRead()) {
	    UIUtils.showError(this, 
			      "VelneTo doesn't have read permissions for the path you typed in", 
			      "Path Editor Error");
	    return(false);
	}	

	// Write permission is required only when the path is not marked read-only.
	if((!pathReadOnly.isSelected()) && 
	   (!f.canWrite())) {
	    UIUtils.showError(this, 
			      "VelneTo doesn't have full write permissions for the path you typed in", 
			      "Path Editor Error");
	    return(false);
	}	

	// Don't ask to make sure that it's not a blocking error.  Only
	// if they're changing the path AND there are files there
 	if((origPath != null) &&
 	   !origPath.getAbsolutePath().equals(f.getAbsolutePath()))
 	    if(!confirmOrigPathOK()) {
		// Changed mind, put back the original path
 		if(origPath != null)
 		    pathField.setText(origPath.getAbsolutePath());
 		// The dialog stays open with the original path back in the field, and the PathInfo is not
 		// changed.
 		return(false);
	    }

	// The PathInfo is changed only after every check and the confirmation have passed.
	editPathInfo.setPathFile(f);
	editPathInfo.setReadOnly(pathReadOnly.isSelected());

	editCancelled = false;
	// Hiding the dialog releases the blocked editPath; clearing the fields lets the next editPath
	// call proceed.
	setVisible(false);
	editPathInfo = null;
 	origPath = null;
	return(true);
    }

    /**
     * Shared by the Cancel button and the window's close box; it leaves the PathInfo untouched.
     */
    private void cancelEdit()
    {
	editCancelled = true;
	setVisible(false);
	editPathInfo = null;
 	origPath = null;
    }

     /** This method is called from within the constructor to
      * initialize the form.
      */
     private void initComponents()//GEN-BEGIN:initComponents
     {
         titleLabel = new JLabel();
         jLabel2 = new JLabel();
         pathField = new JTextField();
         browseButton = new JButton();
         pathReadOnly = new JCheckBox();
         buttonPanel = new JPanel();
         okButton = new JButton();
         cancelButton = new JButton();

         getContentPane().setLayout(new GridBagLayout());

         setTitle("VelneTo Path Editor");
         // Closing the window is routed to cancelEdit, so it counts as a cancel.
         addWindowListener(new WindowAdapter()
         {
             public void windowClosing(WindowEvent evt)
             {
                 closeDialog(evt);
             }
         });

         titleLabel.setFont(new Font("Dialog", Font.PLAIN, 18));
         titleLabel.setText("Edit Path for Local Guide");
         // Rows: the title across the top, then the Path label, the field and Browse, then the
         // read-only checkbox, then the OK and Cancel buttons.
         GridBagConstraints gridBagConstraints2 = new GridBagConstraints();

         gridBagConstraints2.gridx = 0;
         gridBagConstraints2.gridy = 0;
         gridBagConstraints2.gridwidth = 5;
         gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
         gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
         gridBagConstraints2.weightx = 1.0;
         gridBagConstraints2.weighty = 0.5;
         gridBagConstraints2.insets = new Insets(8, 8, 20, 8);
         getContentPane().add(titleLabel, gridBagConstraints2);

         jLabel2.setFont(new Font("Dialog", Font.PLAIN, 12));
         jLabel2.setText("Path");
         gridBagConstraints2 = new GridBagConstraints();
         gridBagConstraints2.gridx = 0;
         gridBagConstraints2.gridy = 1;
         gridBagConstraints2.anchor = GridBagConstraints.EAST;
         gridBagConstraints2.insets = new Insets(4, 8, 0, 0);
         getContentPane().add(jLabel2, gridBagConstraints2);

         pathField.setMinimumSize(new Dimension(150, 19));
         pathField.setPreferredSize(new Dimension(250, 19));
         gridBagConstraints2 = new GridBagConstraints();
         gridBagConstraints2.gridx = 1;
         gridBagConstraints2.gridy = 1;
         gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
         gridBagConstraints2.anchor = GridBagConstraints.WEST;
         gridBagConstraints2.weightx = 1.0;
         gridBagConstraints2.insets = new Insets(4, 8, 0, 4);
         getContentPane().add(pathField, gridBagConstraints2);

         browseButton.setFont(new Font("Dialog", Font.PLAIN, 12));
         browseButton.setText("Browse ...");
         browseButton.addActionListener(new ActionListener()
         {
             public void actionPerformed(ActionEvent evt)
             {
                 browseButtonActionPerformed(evt);
             }
         });

         gridBagConstraints2 = new GridBagConstraints();
         gridBagConstraints2.gridx = 2;
         gridBagConstraints2.gridy = 1;
         gridBagConstraints2.insets = new Insets(4, 10, 0, 8);
         getContentPane().add(browseButton, gridBagConstraints2);

         pathReadOnly.setFont(new Font("Dialog", Font.PLAIN, 12));
         pathReadOnly.setText("Is This Path Read Only?");
         gridBagConstraints2 = new GridBagConstraints();
         gridBagConstraints2.gridx = 1;
         gridBagConstraints2.gridy = 2;
         gridBagConstraints2.gridwidth = 2;
         gridBagConstraints2.anchor = GridBagConstraints.WEST;
         gridBagConstraints2.insets = new Insets(4, 8, 0, 4);
         getContentPane().add(pathReadOnly, gridBagConstraints2);

         okButton.setFont(new Font("Dialog", Font.PLAIN, 12));
         okButton.setText("OK");
         okButton.addActionListener(new ActionListener()
         {
             public void actionPerformed(ActionEvent evt)
             {
                 okButtonActionPerformed(evt);
             }
         });

         buttonPanel.add(okButton);

         cancelButton.setFont(new Font("Dialog", Font.PLAIN, 12));
         cancelButton.setText("Cancel");
         cancelButton.addActionListener(new ActionListener()
         {
             public void actionPerformed(ActionEvent evt)
             {
                 cancelButtonActionPerformed(evt);
             }
         });

         buttonPanel.add(cancelButton);

         gridBagConstraints2 = new GridBagConstraints();
         gridBagConstraints2.gridx = 0;
         gridBagConstraints2.gridy = 3;
         gridBagConstraints2.gridwidth = 3;
         gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
         gridBagConstraints2.anchor = GridBagConstraints.SOUTH;
         gridBagConstraints2.weightx = 1.0;
         gridBagConstraints2.weighty = 0.5;
         gridBagConstraints2.insets = new Insets(20, 4, 8, 4);
         getContentPane().add(buttonPanel, gridBagConstraints2);

         pack();
     }//GEN-END:initComponents

     private void browseButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_browseButtonActionPerformed
     {//GEN-HEADEREND:event_browseButtonActionPerformed
	 String folderName=
	     FileUIUtils.getFolder(this,
				   "Select Path to add to this archive...");
	 // A null result from the folder chooser leaves the typed path as it was.
	 if(folderName != null) {
	     pathField.setText(folderName);
	 }
     }//GEN-LAST:event_browseButtonActionPerformed

     private void okButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_okButtonActionPerformed
     {//GEN-HEADEREND:event_okButtonActionPerformed
	 // The result is ignored because saveEdit itself hides the dialog only on success.
	 saveEdit();
     }//GEN-LAST:event_okButtonActionPerformed

     private void cancelButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_cancelButtonActionPerformed
     {//GEN-HEADEREND:event_cancelButtonActionPerformed
	 cancelEdit();
     }//GEN-LAST:event_cancelButtonActionPerformed

     /** Closes the dialog */
     final void closeDialog(WindowEvent evt)//GEN-FIRST:event_closeDialog
     {//GEN-HEADEREND:event_closeDialog
	cancelEdit();
     }//GEN-LAST:event_closeDialog


     // Variables declaration//GEN-BEGIN:variables
     private JLabel titleLabel;
     private JLabel jLabel2;
     private JCheckBox pathReadOnly;
     private JButton okButton;
     private JTextField pathField;
     private JButton cancelButton;
     private JButton browseButton;
     private JPanel buttonPanel;
     // End of variables declaration//GEN-END:variables

}
