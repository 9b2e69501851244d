/*
 * Shows a modal dialog where the user renames the disk files of one local show and records the new
 * base name on that show. A caller invokes renameShowFiles, which fills the labels and text field
 * from the show's current base name. Because the dialog is modal, setVisible(true) blocks until
 * OK, Cancel or the window close hides it. OK runs doRename, which checks the name, finds the
 * .mpg, .ndx and .evt files through the local guide path list, renames them in that order and
 * renames earlier files back if a later rename fails. The userCancelled field carries the outcome
 * back to renameShowFiles.
 */
package velneto.ReplayUI;

import velneto.Archive.PathList;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayGuide.LocalShowI;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class showFilenameRenamerDialog extends JDialog {
    /**
     * Set by renameShowFiles and read only at the end of doRename to store the new base name, so
     * it is null until renameShowFiles has been called.
     */
    private LocalShowI theShow=null;
    private JDialog theParent=null;
    /**
     * Set to true by cancelRename and to false by doRename when it finishes. Error paths in
     * doRename leave it untouched and keep the dialog open.
     */
    private boolean userCancelled=false;
    /**
     * Captured once per renameShowFiles call; doRename uses it both for the unchanged-name test
     * and to locate the existing files.
     */
    private String origBaseFilename=null;

    /** Creates new form showFilenameRenamerDialog */
    public showFilenameRenamerDialog(JDialog parent) {
        // The true argument makes the dialog modal, which is what lets renameShowFiles wait on
        // setVisible(true) and then read userCancelled.
        super(parent,true);
        theParent=parent;
        initComponents();
    }

    /**
     * Returns true when OK finished, whether files were renamed or the name was left unchanged,
     * and false when the user cancelled or closed the window.
     */
    public boolean renameShowFiles(LocalShowI theShow) {
        this.theShow=theShow;
        origBaseFilename=theShow.getShowBaseFilename();

        setTitle("Rename files for "+theShow.toString());
        showTitleLabel.setText(theShow.toString());
        curFilenameLabel.setText(origBaseFilename);
        newFilenameField.setText(origBaseFilename);
        // Packing first gives the dialog its real size, so the centring against the parent uses
        // the final dimensions.
        pack();
        setLocationRelativeTo(theParent);
        // Blocks here until cancelRename or a successful doRename calls setVisible(false).
        setVisible(true);

        return !userCancelled;
    }

    /**
     * Shared by the Cancel button and the window-close handler; no file or show state is touched.
     */
    private void cancelRename() {
        userCancelled=true;
        setVisible(false);
    }

    /**
     * Validates the typed name, renames the show's files on disk and, only when every step
     * succeeds, stores the new name on the show and hides the dialog. Each failure shows an error
     * and returns with the dialog still open, so the user can try again or cancel.
     */
    private void doRename() {
        // Surrounding whitespace is dropped, so " news " becomes "news" and a field of only spaces
        // becomes empty.
        String newBaseFilename = newFilenameField.getText().trim();
        PathList localGuidePathList=LocalGuideManager.getLocalGuidePathList();

        File origMpg=null;
        File origNdx=null;
        File origEvt=null;

        File newMpg=null;
        File newNdx=null;
        File newEvt=null;

        // Leaves the dialog open so the user can type a name.
        if(newBaseFilename.length()==0) {
            velneto.ReplayUI.Util.UIUtils.showError(this,"You must supply a filename to use for naming this shows files","Missing file name");
            return;
        }

        // Compared after trimming, so "abc " against an original "abc" counts as unchanged. That
        // path reports success without touching files or setting the custom-filename flag.
        if(newBaseFilename.equals(origBaseFilename)) {
            //nothing changed
            userCancelled=false;
            setVisible(false);
            return;
        }
        
        // findFile searches the local guide path list, so the new name clashes if a .mpg with that
        // name exists in any listed location, not only the show's own directory.
        origMpg=localGuidePathList.findFile(origBaseFilename+".mpg");
        newMpg=localGuidePathList.findFile(newBaseFilename+".mpg");

        // Only a .mpg under the new name counts as a clash here; .ndx and .evt files are not
        // checked.
        if(newMpg!=null) {
            velneto.ReplayUI.Util.UIUtils.showError(this,"There are already files for another show with this name - please select another","Duplicate Filename");
            return;
        }

        // A .mpg found under the old name is the trigger for renaming anything on disk. If none is
        // found, no file is renamed; only the show's stored base
        // name changes below.
        if((origMpg!=null) && (newMpg==null)) {
            try {
                //ok lets rename
                //mpeg first
                newMpg=new File(origMpg.getParentFile(),newBaseFilename+".mpg");
                // renameTo reports failure by returning false rather than throwing. Nothing has
                // been renamed yet, so no rollback is needed.
                if(!origMpg.renameTo(newMpg)) {
                    velneto.ReplayUI.Util.UIUtils.showError(this,"Unable to rename "+origMpg.getAbsolutePath()+" to "+newMpg.getAbsolutePath(),"Error renaming file");
                    return;
                }
            } catch (Exception ex) {
                // Nothing has been renamed at this point, so the method only reports the error.
                velneto.ReplayUI.Util.UIUtils.showError(this,"Unable to rename "+origMpg.getAbsolutePath()+" to "+newMpg.getAbsolutePath()+"\n" +ex.getMessage(),"Error renaming file");
                return;
            }

            // The .ndx file is optional; if none is found, this step is skipped without error.
            origNdx=localGuidePathList.findFile(origBaseFilename+".ndx");
            if(origNdx!=null) {
                try {
                    newNdx=new File(origNdx.getParentFile(),newBaseFilename+".ndx");
                    // The .mpg has already been renamed, so a failure here renames it back before
                    // returning. If that restore also fails, the user is told to fix it by hand.
                    if(!origNdx.renameTo(newNdx)) {
                        velneto.ReplayUI.Util.UIUtils.showError(this,"Unable to rename "+origNdx.getAbsolutePath()+" to "+newNdx.getAbsolutePath(),"Error renaming file");
                        //restore filename
                        if(!newMpg.renameTo(origMpg)) {
                            velneto.ReplayUI.Util.UIUtils.showError(this,"Unable to restore "+newMpg.getAbsolutePath()+" back to "+origMpg.getAbsolutePath()+"\nPlease fix this by hand","Error restoring filename");
                        }
                        return;
                    }
                } catch (Exception ex) {
                    // Same rollback as the false-return case above: only the .mpg needs restoring.
                    velneto.ReplayUI.Util.UIUtils.showError(this,"Unable to rename "+origNdx.getAbsolutePath()+" to "+newNdx.getAbsolutePath()+"\n"+ex.getMessage(),"Error renaming file");
                    //restore filename
                    if(!newMpg.renameTo(origMpg)) {
                        velneto.ReplayUI.Util.UIUtils.showError(this,"Unable to restore "+newMpg.getAbsolutePath()+" back to "+origMpg.getAbsolutePath()+"\nPlease fix this by hand","Error restoring filename");
                    }
                    return;
                }
            }


            // The .evt file is optional as well. When its rename fails, both earlier renames are
            // undone.
            origEvt=localGuidePathList.findFile(origBaseFilename+".evt");
            if(origEvt!=null) {
                try {
                    newEvt=new File(origEvt.getParentFile(),newBaseFilename+".evt");
                    if(!origEvt.renameTo(newEvt)) {
                        velneto.ReplayUI.Util.UIUtils.showError(this,"Unable to rename "+origEvt.getAbsolutePath()+" to "+newEvt.getAbsolutePath(),"Error renaming file");
                        //restore filename
                        if(!newMpg.renameTo(origMpg)) {
                            velneto.ReplayUI.Util.UIUtils.showError(this,"Unable to restore "+newMpg.getAbsolutePath()+" back to "+origMpg.getAbsolutePath()+"\nPlease fix this by hand","Error restoring filename");
                        }
                        // newNdx is non-null only when the .ndx rename succeeded, because a failed
                        // .ndx rename returns earlier. The check keeps a show without an .ndx from
                        // trying to restore one.
                        if(newNdx!=null && !newNdx.renameTo(origNdx)) {
                            velneto.ReplayUI.Util.UIUtils.showError(this,"Unable to restore "+newNdx.getAbsolutePath()+" back to "+origNdx.getAbsolutePath()+"\nPlease fix this by hand","Error restoring filename");
                        }

                        return;
                    }
                } catch (Exception ex) {
                    velneto.ReplayUI.Util.UIUtils.showError(this,"Unable to rename "+origEvt.getAbsolutePath()+" to "+newEvt.getAbsolutePath()+"\n"+ex.getMessage(),"Error renaming file");
                    //restore filename
                    if(!newMpg.renameTo(origMpg)) {
                        velneto.ReplayUI.Util.UIUtils.showError(this,"Unable to restore "+newMpg.getAbsolutePath()+" back to "+origMpg.getAbsolutePath()+"\nPlease fix this by hand","Error restoring filename");
                    }
                    // The same .ndx restore rule applies when the .evt rename throws.
                    if(newNdx!=null && !newNdx.renameTo(origNdx)) {
                        velneto.ReplayUI.Util.UIUtils.showError(this,"Unable to restore "+newNdx.getAbsolutePath()+" back to "+origNdx.getAbsolutePath()+"\nPlease fix this by hand","Error restoring filename");
                    }

                    return;
                }
            }
        }//needToRename

        //set new filename in show, also flag custom filename
        theShow.setCustomShowFilename(true);
        // Also reached when no .mpg exists under the old name: then no file is renamed and only
        // the stored name and custom flag change.
        theShow.setShowBaseFilename(newBaseFilename);
        // Clearing the flag here also resets a cancel left over from an earlier use of the dialog.
        userCancelled=false;
        setVisible(false);
    }

    /**
     * Builds a GridBagLayout in mainPanel with rows 0 to 5: header, show title, current filename,
     * new filename field, the note in row 4 and the buttons in row 5.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        mainPanel = new JPanel();
        headerPanel = new JPanel();
        jLabel23 = new JLabel();
        jLabel1 = new JLabel();
        showTitleLabel = new JLabel();
        jLabel3 = new JLabel();
        curFilenameLabel = new JLabel();
        jLabel5 = new JLabel();
        newFilenameField = new JTextField();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        jLabel2 = new JLabel();

        // Closing the window does nothing by default and is routed through closeDialog to
        // cancelRename instead, so a close sets userCancelled just like Cancel. A plain
        // hide-on-close would leave the flag unset.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        mainPanel.setLayout(new java.awt.GridBagLayout());

        mainPanel.setBackground(new java.awt.Color(204, 204, 255));
        // Minimum and preferred sizes are equal, so pack() in renameShowFiles sizes the content to
        // 400 by 260.
        mainPanel.setMinimumSize(new java.awt.Dimension(400, 260));
        mainPanel.setPreferredSize(new java.awt.Dimension(400, 260));
        headerPanel.setLayout(new java.awt.GridBagLayout());

        headerPanel.setBackground(new java.awt.Color(0, 0, 140));
        jLabel23.setBackground(new java.awt.Color(0, 0, 140));
        jLabel23.setFont(new java.awt.Font("SansSerif", 1, 24));
        jLabel23.setForeground(new java.awt.Color(255, 255, 255));
        jLabel23.setText("Rename Show Files");
        jLabel23.setOpaque(true);
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(4, 8, 4, 8);
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        headerPanel.add(jLabel23, gridBagConstraints1);

        java.awt.GridBagConstraints gridBagConstraints20 = new java.awt.GridBagConstraints();
        gridBagConstraints20.gridx = 0;
        gridBagConstraints20.gridy = 0;
        gridBagConstraints20.gridwidth = 2;
        gridBagConstraints20.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints20.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints20.weightx = 1.0;
        gridBagConstraints20.weighty = 0.5;
        mainPanel.add(headerPanel, gridBagConstraints20);

        jLabel1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel1.setText("Show Title");
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.insets = new java.awt.Insets(16, 10, 0, 0);
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.EAST;
        mainPanel.add(jLabel1, gridBagConstraints2);

        showTitleLabel.setFont(new java.awt.Font("SansSerif", 0, 12));
        // Design-time text; renameShowFiles replaces it with the show's title before the dialog
        // appears.
        showTitleLabel.setText("The Simpson - Bart Star");
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.insets = new java.awt.Insets(16, 4, 0, 6);
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
        mainPanel.add(showTitleLabel, gridBagConstraints4);

        jLabel3.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel3.setText("Current Filename");
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 2;
        gridBagConstraints6.insets = new java.awt.Insets(4, 10, 0, 0);
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.EAST;
        mainPanel.add(jLabel3, gridBagConstraints6);

        curFilenameLabel.setFont(new java.awt.Font("SansSerif", 0, 12));
        // Design-time text; renameShowFiles replaces it with the show's current base filename.
        curFilenameLabel.setText("0123341223");

        curFilenameLabel.setToolTipText(null);
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.insets = new java.awt.Insets(4, 4, 0, 6);
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
        mainPanel.add(curFilenameLabel, gridBagConstraints7);

        jLabel5.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel5.setText("New Filename");
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 3;
        gridBagConstraints8.insets = new java.awt.Insets(4, 10, 0, 0);
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.EAST;
        mainPanel.add(jLabel5, gridBagConstraints8);

        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 3;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.insets = new java.awt.Insets(4, 4, 0, 6);
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
        // Weight 1.0 gives the text field the spare horizontal space, so long names have room.
        gridBagConstraints9.weightx = 1.0;
        mainPanel.add(newFilenameField, gridBagConstraints9);

        buttonPanel.setOpaque(false);
        okButton.setFont(new java.awt.Font("SansSerif", 0, 12));
        okButton.setText("OK");
        okButton.setOpaque(false);
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(okButton);

        cancelButton.setFont(new java.awt.Font("SansSerif", 0, 12));
        cancelButton.setText("Cancel");
        cancelButton.setOpaque(false);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(cancelButton);

        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 5;
        gridBagConstraints13.gridwidth = 2;
        gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.insets = new java.awt.Insets(10, 4, 6, 6);
        gridBagConstraints13.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints13.weightx = 1.0;
        gridBagConstraints13.weighty = 0.25;
        mainPanel.add(buttonPanel, gridBagConstraints13);

        jLabel2.setFont(new java.awt.Font("SansSerif", 0, 12));
        // The HTML wrapper lets the long note wrap across lines inside the fixed-width panel.
        jLabel2.setText("<html><B>NOTE</B> Changes to a shows filenames happen immediatly when you press the OK button.  After returning to the shows properties dialog, pressing cancel will not reverse any renaming you do here</html>");
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 4;
        gridBagConstraints3.gridwidth = 2;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new java.awt.Insets(6, 6, 0, 6);
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.weighty = 0.25;
        mainPanel.add(jLabel2, gridBagConstraints3);

        getContentPane().add(mainPanel, BorderLayout.CENTER);

    }//GEN-END:initComponents

    /**
     * OK does not close the dialog directly; doRename hides it only when it succeeds.
     */
    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        doRename();
    }//GEN-LAST:event_okButtonActionPerformed

    /**
     * Cancel never touches files; it only flags the cancel and hides the dialog.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        cancelRename();
    }//GEN-LAST:event_cancelButtonActionPerformed

    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        // Window close takes the same path as Cancel, so renameShowFiles returns false.
        cancelRename();
    }//GEN-LAST:event_closeDialog

    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel buttonPanel;
    /**
     * Filled by renameShowFiles with the original base name and not changed afterwards.
     */
    private JLabel curFilenameLabel;
    private JButton cancelButton;
    private JLabel jLabel2;
    private JPanel headerPanel;
    private JLabel jLabel23;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel showTitleLabel;
    /**
     * Prefilled with the current base name; doRename reads and trims its text.
     */
    private JTextField newFilenameField;
    private JPanel mainPanel;
    private JButton okButton;
    // End of variables declaration//GEN-END:variables

}
