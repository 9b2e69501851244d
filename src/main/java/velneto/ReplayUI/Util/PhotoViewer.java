/*
 * Shows one image at its natural size, or scaled by a zoom factor, and sizes itself to fit that
 * image plus any border. setImage blocks until the image is loaded, using a MediaTracker shared by
 * all viewers. It then sets the zoom back to 0 or recomputes the size, and repaints. computeSize
 * stores the drawn size that paintComponent uses to scale the image inside the insets. Changing
 * the zoom factor recomputes the size and repaints in the same way.
 */
package velneto.ReplayUI.Util;

import velneto.Logger.Logger;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
Class that displays an image file. This is similar to a JLabel but tries to be a little 
smarter about how images are loaded. Its also possible to control the display a little.
*/
public class PhotoViewer extends JComponent
{
    /**
     * MediaTracker needs a component, so an empty anonymous one is used; the tracker and ID
     * counter are static and shared by every viewer.
     */
    protected static final Component mediaComponent = new Component() {};
    protected static final MediaTracker theTracker = new MediaTracker(mediaComponent);
    protected static int theNextID = 0;

    /** Current image being displayed */
    Image curImage = null;

    /** Current width/height of image being displayed */
    int drawnWidth = -1, drawnHeight = -1;
    
    /** Current zoom factor */
    int zoomFactor = 0;

    /** Get the MediaTracker to manage an image */
    boolean waitOnImage(Image image)
    {
        int myID;
        // The counter is incremented under the tracker's lock so concurrent callers get distinct
        // IDs and each waits only for its own image.
        synchronized(theTracker) {
            myID = (theNextID++);
        }

        theTracker.addImage(image, myID);
        try {
            // Blocks the calling thread until this image finishes loading or fails; an interrupt
            // is swallowed and just ends the wait early.
            theTracker.waitForID(myID);
        } catch (InterruptedException ie) {}
        // The image is removed after the wait so the shared tracker holds no reference to it.
        theTracker.removeImage(image, myID);

        return true;
    }

    /** Determine the appropriate size of this component based upon the 
        image being displayed. */
    void computeSize()
    {
        Dimension theSize = new Dimension(
            curImage.getWidth(null), curImage.getHeight(null));
            
        // A positive factor n multiplies by n+1 and a negative factor -n divides by 2n,
        // truncating: for 200x100, factor 2 gives 600x300 and -2 gives 50x25.
        if (zoomFactor > 0) {
			theSize.width *= (zoomFactor + 1);
    		theSize.height *= (zoomFactor + 1);
        } else if (zoomFactor < 0) {
        	int divisor = (-zoomFactor) * 2;
			theSize.height /= divisor;
    		theSize.width /= divisor;
        }

        // Border insets are added so the component's outer size holds both the scaled image and
        // the border.
        Border theBorder = getBorder();
        if (theBorder != null) {
            Insets theInsets = theBorder.getBorderInsets(this);
            if (theInsets != null) {
                theSize.width += theInsets.left + theInsets.right;
                theSize.height += theInsets.top + theInsets.bottom;
            }
        }
        
        // The stored size includes the insets; paintComponent subtracts them again to get the
        // image's drawing area.
        drawnWidth = theSize.width;
        drawnHeight = theSize.height;
        
        // Setting all four sizes pins the component, so layout managers neither stretch nor shrink
        // it.
        setSize(theSize);
        setPreferredSize(theSize);
        setMinimumSize(theSize);
        setMaximumSize(theSize);
    }
    
    public void setImage(Image image)
    {
        // Passing the same Image object again does nothing; null clears the picture but leaves the
        // component's size unchanged.
        if (curImage == image) return;

        curImage = image;
        
        if (curImage == null) {
            repaint();
            return;
        }
            
        // Loading must finish before computeSize, because getWidth(null) and getHeight(null)
        // return -1 while the size is still unknown.
        waitOnImage(image);
        
        // A new image always resets the zoom to 0; setZoomFactor does the resize and repaint
        // itself, so the else branch does them only when zoom is already 0.
        if (zoomFactor != 0) {
			setZoomFactor(0);
        } else {
	        computeSize();
    	    repaint();
        }
    }

    public void setImage(ImageIcon icon) { setImage(icon.getImage()); }

    public void setImage(File imageFile)
    {
        try {
            // The Toolkit only starts loading here; the wait happens in setImage(Image), and any
            // exception is logged, not thrown.
            Image image = Toolkit.getDefaultToolkit().getImage(
                imageFile.getAbsolutePath());
            if (image == null) return;
            setImage(image);
        } catch (Exception e) {
            Logger.error("IMAGE:: Unable to load image file "
                + imageFile.getAbsolutePath() + " -- " + e.getMessage());
        }
    }
    
    public Image getImage() { return curImage; }
    
    public void setZoomFactor(int zoomFactor)
    {
   		// An unchanged factor skips the resize and repaint.
   		if (zoomFactor == this.zoomFactor) return;
   		this.zoomFactor = zoomFactor;
	    computeSize();
    	repaint();
    }
    
    public int getZoomFactor() { return zoomFactor; }
        
    protected void paintComponent(Graphics g) 
    {
        if (curImage == null) { super.paintComponent(g); return; }
        // A non-opaque viewer clears its whole area to the background colour before drawing.
        if (!isOpaque()) g.clearRect(0, 0, getWidth(), getHeight());
        
        if (zoomFactor == 0) {
	        g.drawImage(curImage, 0, 0, null);
        } else {
	        Insets theInsets = getInsets();
	        // When zoomed, the image is stretched into the area inside the insets, e.g. drawn
	        // 600x300 with 5-pixel insets gives 590x290.
	        g.drawImage(curImage, theInsets.left, theInsets.top,
	            drawnWidth - theInsets.left - theInsets.right,
	            drawnHeight - theInsets.top - theInsets.bottom, null);
	        Logger.debug("VIEWER:: Drawing an image " 
				+ drawnWidth + "x" + drawnHeight);
        }
    }
}
