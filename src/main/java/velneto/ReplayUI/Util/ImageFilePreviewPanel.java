/*
 * Shows a scaled thumbnail of the image file selected in a JFileChooser, with the file's name and
 * size underneath. The panel listens to the chooser's property changes and keeps the current
 * selection in curFile. It previews that file at once when auto preview is on, or waits for the
 * Preview button when it is off. BackgroundImageLoader reads and scales the image as a threaded
 * task, then passes it to ImageInstaller, which sets it on the Swing thread through invokeLater.
 * Both stages compare their file with curFile by reference and drop a result the user has already
 * moved past. previewingFile records what is on screen, so a repeat request for that file is
 * skipped.
 */
package velneto.ReplayUI.Util;

import velneto.Format.FileSize;
import velneto.Logger.Logger;
import velneto.Persistance.pStoreNodeI;
import velneto.velneTo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class ImageFilePreviewPanel extends JPanel
    implements PropertyChangeListener
{

    /**
     * Shown in place of a thumbnail when UIUtils.loadImageFromFile returns null; the resource is
     * resolved through the class of the object returned by velneTo.getVelneTo().
     */
    private ImageIcon noIconImage =
	new ImageIcon(velneTo.getVelneTo().getClass().getResource("/velneto/icons/noIcon.gif"));

    /** 
     *  Files will be previewed as the user navigates the parent
     *  JFileChooser.
     */
    JFileChooser parentChooser = null;

    /**
     *  Persistant storage for this panel.  This module supports a
     *  flag that indicates of the parentChooser should automatically
     *  preview new image files as they're selected, or leave it to
     *  the user to pick which pictures to preview
     */
    pStoreNodeI thePrefs = null;

    /** The file currently selected as indicated by propertyChange */
    File curFile = null;

    /**  
	 This file is being previewed in this panel.  It is
	 updated after the image load is done
    */
    File previewingFile = null;

    /**
     * One instance is reused by ImageInstaller to format each previewed file's length for the name
     * label.
     */
    FileSize filesizeFormatter = new FileSize();

    /** Depending on how big we are, we need different icon sizes */
    int iconWidth = -1;
    /**
     * Both start at -1, so the first successful load measures imagePreview; any value under 10,
     * such as 0x0 from a label not yet laid out, makes the next load measure again.
     */
    int iconHeight = -1;


    /**
     * Components are built before the listener is registered, because propertyChange reads
     * autoPreviewCheckBox; a null parent fails at registration.
     */
    public ImageFilePreviewPanel(JFileChooser parent)
    {
	initComponents();

	this.parentChooser = parent;
	this.parentChooser.addPropertyChangeListener(this);
    }

    /**
     * Passing the node already held does nothing, so the controls are not reset. A missing
     * AUTO_PREVIEW attribute defaults to true. The button is enabled only when auto preview is
     * off, which keeps the two controls opposite.
     */
    public void restorePrefs(pStoreNodeI node)
    {
	if(thePrefs == node)
	    return;

	thePrefs = node;

	if(thePrefs.getBoolAttribute("AUTO_PREVIEW", true)) {
	    autoPreviewCheckBox.setSelected(true);
	    previewButton.setEnabled(false);
	} else {
	    autoPreviewCheckBox.setSelected(false);
	    previewButton.setEnabled(true);
	}
    }
    
    /**
     *  Store the prefs for this panel
     */
    public void preservePrefs()
    {
	if(thePrefs == null)
	    return;

	// Written under the same key that restorePrefs reads, so the checkbox state survives until the
	// next restorePrefs.
	thePrefs.setAttribute("AUTO_PREVIEW", 
			      autoPreviewCheckBox.isSelected());
    }

    /**
     * Called on a selection change when auto preview is on, from the Preview button, and when auto
     * preview is switched on. A null selection clears the preview on the calling thread. Any other
     * file is handed to a loader, which queues itself.
     */
    void previewCurFile() 
    {
	// Reference comparison: a different File object for the same path is loaded again.
	if(curFile == previewingFile) {
	    return;
	}
 	    
	if(curFile == null) {
 	    imagePreview.setIcon(null);
	    imageNameLabel.setText(" ");
	    previewingFile = null;
	    return;
	}

	// Load the image off the Swing thread
	new BackgroundImageLoader(curFile);
    }


    /** Implements PropertyChangeListener */
    public void propertyChange(PropertyChangeEvent e)
    {
	String name = e.getPropertyName();
	File newFile = null;

	// A directory change clears the selection, so the old thumbnail is removed rather than left
	// beside a new folder.
	if(JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(name)) {
	    newFile = null;
	} else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(name)) {
	    newFile = (File) e.getNewValue();
	} else {
	    return;
	}

	// curFile is updated even with auto preview off, so a later Preview press loads the newest
	// selection.
	if(newFile != curFile) {
	    curFile = newFile;
	    if(autoPreviewCheckBox.isSelected())
		previewCurFile();
	}
    }



     /** This method is called from within the constructor to
      * initialize the form.
      */
     private void initComponents()//GEN-BEGIN:initComponents
     {
         mainPanel = new JPanel();
         imagePreview = new JLabel();
         previewButton = new JButton();
         autoPreviewCheckBox = new JCheckBox();
         imageNameLabel = new JLabel();

         // The outer panel holds mainPanel with its titled border; mainPanel stacks the image (row
         // 0), the name label (1), the checkbox (2) and the button (3) in one column.
         setLayout(new GridBagLayout());

         setMaximumSize(new Dimension(1000, 1000));
         setMinimumSize(new Dimension(140, 172));
         setPreferredSize(new Dimension(140, 172));
         mainPanel.setLayout(new GridBagLayout());

         mainPanel.setBorder(new TitledBorder(null, "Preview Image", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.BOLD, 12)));
         mainPanel.setMinimumSize(new Dimension(122, 183));
         imagePreview.setFont(new Font("SansSerif", Font.PLAIN, 12));
         imagePreview.setHorizontalAlignment(SwingConstants.CENTER);
         imagePreview.setIconTextGap(0);
         imagePreview.setMaximumSize(new Dimension(1000, 1000));
         imagePreview.setMinimumSize(new Dimension(100, 70));
         imagePreview.setPreferredSize(new Dimension(100, 70));
         GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

         gridBagConstraints1.gridx = 0;
         gridBagConstraints1.gridy = 0;
         gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
         gridBagConstraints1.anchor = GridBagConstraints.NORTH;
         gridBagConstraints1.weightx = 1.0;
         gridBagConstraints1.insets = new Insets(0, 6, 0, 6);
         mainPanel.add(imagePreview, gridBagConstraints1);

         previewButton.setFont(new Font("SansSerif", Font.PLAIN, 10));
         previewButton.setText("Preview");
         previewButton.setMargin(new Insets(0, 4, 0, 4));
         previewButton.addActionListener(new ActionListener()
         {
             public void actionPerformed(ActionEvent evt)
             {
                 previewButtonActionPerformed(evt);
             }
         });

         gridBagConstraints1 = new GridBagConstraints();
         gridBagConstraints1.gridx = 0;
         // The button row alone has weighty 1.0, so spare height goes below the controls, and
         // NORTH keeps the button directly under the checkbox.
         gridBagConstraints1.gridy = 3;
         gridBagConstraints1.anchor = GridBagConstraints.NORTH;
         gridBagConstraints1.weightx = 1.0;
         gridBagConstraints1.weighty = 1.0;
         gridBagConstraints1.insets = new Insets(0, 6, 6, 6);
         mainPanel.add(previewButton, gridBagConstraints1);

         autoPreviewCheckBox.setFont(new Font("SansSerif", Font.PLAIN, 10));
         autoPreviewCheckBox.setText("Auto Preview?");
         autoPreviewCheckBox.addActionListener(new ActionListener()
         {
             public void actionPerformed(ActionEvent evt)
             {
                 autoPreviewCheckBoxActionPerformed(evt);
             }
         });

         gridBagConstraints1 = new GridBagConstraints();
         gridBagConstraints1.gridx = 0;
         gridBagConstraints1.gridy = 2;
         gridBagConstraints1.anchor = GridBagConstraints.NORTH;
         gridBagConstraints1.weightx = 1.0;
         gridBagConstraints1.insets = new Insets(6, 6, 0, 6);
         mainPanel.add(autoPreviewCheckBox, gridBagConstraints1);

         imageNameLabel.setFont(new Font("SansSerif", Font.PLAIN, 10));
         imageNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
         imageNameLabel.setText(" ");
         gridBagConstraints1 = new GridBagConstraints();
         gridBagConstraints1.gridx = 0;
         gridBagConstraints1.gridy = 1;
         gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
         gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
         gridBagConstraints1.weightx = 1.0;
         gridBagConstraints1.insets = new Insets(0, 4, 0, 4);
         mainPanel.add(imageNameLabel, gridBagConstraints1);

         GridBagConstraints mainPanelConstraints = new GridBagConstraints();
         mainPanelConstraints.gridx = 0;
         mainPanelConstraints.gridy = 0;
         mainPanelConstraints.fill = GridBagConstraints.BOTH;
         mainPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
         mainPanelConstraints.weightx = 1.0;
         mainPanelConstraints.weighty = 1.0;
         mainPanelConstraints.insets = new Insets(0, 4, 0, 2);
         add(mainPanel, mainPanelConstraints);

     }//GEN-END:initComponents

     private void previewButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_previewButtonActionPerformed
	 previewCurFile();
     }//GEN-LAST:event_previewButtonActionPerformed

     private void autoPreviewCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_autoPreviewCheckBoxActionPerformed
	 // Switching auto preview on loads the current selection at once; switching it off only
	 // re-enables the button.
	 if(autoPreviewCheckBox.isSelected()) {
	     previewButton.setEnabled(false);
	     previewCurFile();
	 } else {
	     previewButton.setEnabled(true);
	 }
     }//GEN-LAST:event_autoPreviewCheckBoxActionPerformed


    /**
     * Runs as a threaded task and loads the image, scales it
     * appropriately, and "installs it" via a SwingUtilities call into
     * the UI
     */
    class BackgroundImageLoader implements Runnable
    {
	File theFile = null;

	/**
	 * When the file is already previewed, the constructor returns before queueing, so no task runs
	 * and theFile stays null.
	 */
	BackgroundImageLoader(File file)
	{
	    if(file == previewingFile) {
		return;
	    }
	    theFile = file;

	    velneTo.addThreadedTask(this, "Load Icon");
	}

	public void run()
	{
	    ImageIcon loadedIcon =
		UIUtils.loadImageFromFile(theFile);

	    // The load may finish after the user has picked another file; the stale image is then
	    // dropped without being installed or logged.
	    if(curFile != theFile)
		return;
	    
	    if(loadedIcon != null) {
		// The size is measured only once and then reused, e.g. a 100x70 label gives 100x70 scaling
		// for every later image.
		if((iconWidth < 10) || (iconHeight < 10)) {
		    Dimension d = imagePreview.getSize();
		    iconWidth = d.width;
		    iconHeight = d.height;
		}

		ImageIcon icon = UIUtils.getIconFromImage(loadedIcon,
							  iconWidth, iconHeight);
		new ImageInstaller(theFile, icon);
	    } else {
		// A failed load still installs an image, so the previous thumbnail does not linger beside
		// the new selection.
		new ImageInstaller(theFile, noIconImage);
		Logger.error("Unable to load image preview for "+
			     theFile.getAbsolutePath());
	    }
	    
	    theFile = null;
	}
    }

    /**
     * Applies a loaded icon on the Swing thread: the constructor queues the object with
     * invokeLater, and run installs it.
     */
    class ImageInstaller implements Runnable
    {
	File theFile = null;
	ImageIcon theIcon = null;

	ImageInstaller(File aFile, ImageIcon icon)
	{
	    theFile = aFile;
	    theIcon = icon;
	    SwingUtilities.invokeLater(this);
	}

	public void run()
	{
	    // Make sure the file is still as interesting to us now as it
	    // was when we were constructed
	    if(theFile == curFile) {
		imagePreview.setIcon(theIcon);
	    
		// The label reads as the file name followed by the formatted size in parentheses.
		filesizeFormatter.setSize(theFile.length());
		imageNameLabel.setText(theFile.getName()+" ("+
				       filesizeFormatter.toString()+")");
		previewingFile = theFile;
	    }
	    
	    theFile = null;
	    theIcon = null;
	}
    }

     // Variables declaration//GEN-BEGIN:variables
     private JLabel imagePreview;
     private JCheckBox autoPreviewCheckBox;
     private JLabel imageNameLabel;
     private JPanel mainPanel;
     private JButton previewButton;
     // End of variables declaration//GEN-END:variables

}
