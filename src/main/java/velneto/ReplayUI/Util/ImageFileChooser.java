/*
 * File chooser for picking one or more JPEG images, with a preview panel beside the list and
 * settings stored in a pStoreNodeI node. promptForImageFiles first loads the node's settings
 * through restorePrefs, then shows the dialog. On approval it writes the current folder and
 * preview settings back through preservePrefs. restorePrefs must have attached a node before
 * preservePrefs stores anything.
 */
package velneto.ReplayUI.Util;

import velneto.Persistance.pStoreNodeI;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class ImageFileChooser extends JFileChooser
{
	static class ImageFilter extends FileFilter {
		
		private final ImageFileChooser owner;
		ImageFilter(ImageFileChooser owner) {

			this.owner = owner;
		}

		/**
		 * Returns null when there is no period, when the period is the first character, as in
		 * ".jpg", or when it is the last character.
		 */
		public String getExtension(File f) {
			String ext = null;
			String s = f.getName();
			int i = s.lastIndexOf('.');

			if (i>0 &&  i<s.length()-1)
				ext = s.substring(i+1).toLowerCase();
			return ext;
		}

		//Accept all directories and all jpg or jpeg files.
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}

			String ext = getExtension(f);
			if (ext != null) {
				// Case is ignored, so "photo.JPG" and "scan.jpeg" both pass.
				if (ext.equalsIgnoreCase("jpeg") ||ext.equalsIgnoreCase("jpg")) 
					return true;
				else
					return false;
			}

			return false;
		}

		//The description of this filter
		public String getDescription() {
			return "JPEG Files (*.jpg, *.jpeg)";
		}
	}
		
	Component dialogParent = null;
	ImageFilePreviewPanel thePreviewPanel = new ImageFilePreviewPanel (this);
	pStoreNodeI chooserStore = null;
	
	
	public ImageFileChooser(Component parent)
	{
		dialogParent = parent;
		
		addChoosableFileFilter(new ImageFilter(this));
		// With the accept-all filter removed, the JPEG filter is the only one offered.
		setAcceptAllFileFilterUsed(false);
        setMultiSelectionEnabled(true);
       		
		setAccessory(thePreviewPanel);
	}
	
	public void restorePrefs(pStoreNodeI thePrefNode)
	{
		// Settings load once per node; asking again with the same node keeps the chooser's current
		// folder instead of resetting it.
		if ((chooserStore == thePrefNode) || (thePrefNode == null))
			return;
	
		chooserStore = thePrefNode;
		
		thePreviewPanel.restorePrefs(chooserStore);
	
		String lastFolderName = chooserStore.getAttribute("LAST_IMPORT_DIR");
		// An empty attribute leaves the current directory as it is.
		if (lastFolderName.length() != 0)
			setCurrentDirectory(new File(lastFolderName));
	}
	
	public void preservePrefs()
	{
		// Nothing is saved until restorePrefs has attached a node.
		if (chooserStore == null)
			return;
			
		thePreviewPanel.preservePrefs();	
		
		File theFolder = getCurrentDirectory();
		if (theFolder != null)
			chooserStore.setAttribute("LAST_IMPORT_DIR", theFolder.getAbsolutePath());
	}
	
	public File[] promptForImageFiles(pStoreNodeI thePrefNode, String title, String approveButtonText)
	{	
		restorePrefs (thePrefNode);
		
		setDialogTitle(title);
		setApproveButtonText(approveButtonText);	
	
		if (showDialog (dialogParent, null) == JFileChooser.APPROVE_OPTION) {
			// Settings are saved only on approval, so a cancel keeps the stored folder.
			preservePrefs();
			
			File[] selectedFiles = getSelectedFiles();					
			// Returns null on cancel or on an empty selection, so callers need to test only for
			// null.
			if ((selectedFiles != null) && (selectedFiles.length != 0))				
				return selectedFiles;
		}	
		
		return null;
	}

}
