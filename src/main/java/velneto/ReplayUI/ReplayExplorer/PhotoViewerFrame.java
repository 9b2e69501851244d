package velneto.ReplayUI.ReplayExplorer;

import velneto.Format.FileSize;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.Persistance.pStorePreservable;
import velneto.Persistance.pStoreUtils;
import velneto.ReplayPhoto.ReplayPhoto;
import velneto.ReplayUI.Util.PhotoViewer;
import velneto.ReplayUI.dvaMainFrame;
import velneto.velneTo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * View an image from a DVR
 */
public class PhotoViewerFrame extends JFrame implements pStorePreservable {
  PhotoViewerFrame theViewer = this;

  ReplayPhoto curPhoto = null;
  PhotoViewer imageViewer = new PhotoViewer();

  Image curDisplayedImage = null;
  Image baseImage = null;
  int baseImageWidth = 0;
  int baseImageHeight = 0;

  FileSize filesizeFormatter = new FileSize();
  pStoreNodeI viewerStore = null;
  boolean frameAttrsRestored = false;

  private ImageIcon waitClockImage = new ImageIcon(velneTo.getVelneTo().getClass()
      .getResource("/velneto/icons/waitClock.gif"));

  /**
   * Level 0 is 1:1 and positive levels magnify. prevZoomLevel is the level the viewer coordinates
   * were in when the last zoom was applied.
   */
  int prevZoomLevel = 0, zoomLevel = 0;

  /**
   * Constructor with the "immortal" state store node.
   * 
   * @param viewerStoreIn the node the frame attributes are kept in
   */
  public PhotoViewerFrame(pStoreNodeI viewerStoreIn) {
    viewerStore = viewerStoreIn;
    initComponents();

    // Setup the ImageViewer
    imageScroller.setViewportView(imageViewer);
    // The listener is on the viewer itself, so event points arrive in viewer coordinates, which
    // zoomImage converts.
    imageViewer.addMouseListener(new MouseZoomer(this));

    // Start "immortal" state keeping
    velneTo.getVelneTo().getStore().addAutoPreserable(this);

    // Apply the replay window icon
    setIconImage(dvaMainFrame.getRootFrame().getIconImage());
  }

  /**
   * Keep the state of visible windows
   */
  public void preserveState(pStoreManager store) {
    // Only keep the state while the window is visible.
    if (!isVisible()) return;

    // Hidden frames are skipped, so a closed viewer does not overwrite the attributes saved when
    // it was closed.
    if (viewerStore != null) pStoreUtils.saveFrameAttrs(this, viewerStore, "FRAME_");
  }

  /**
   * Sets a new photo to be displayed. A null photo clears the viewer.
   */
  public void setPhoto(ReplayPhoto newPhoto) {
    // An identity match skips reloading a photo that is already current or loading.
    if (curPhoto == newPhoto) return;

    if (newPhoto == null) {
      // Null means we don't know nothin 'bout nothin'.
      curPhoto = null;

      // Clear the image variables
      baseImage = null;
      baseImageWidth = 0;
      baseImageHeight = 0;
      // curPhoto is now null, so the installer's null photo still matches it and takes the branch
      // that clears the image, the text and the buttons on the event thread.
      new ImageViewInstaller(curPhoto, baseImage);

      return;
    }
    curPhoto = newPhoto;

    // Start the photo loader
    new ImageLoader(newPhoto);
  }

  void closeViewer() {
    // Save its persistant position
    if (viewerStore != null) pStoreUtils.saveFrameAttrs(this, viewerStore, "FRAME_");

    // And dispose of the content
    setVisible(false);
    // Clearing curPhoto makes any loader, installer or zoomer still queued for the old photo see a
    // mismatch and do nothing.
    setPhoto(null);
  }

  /**
   * The constructor installs the wait image and queues this task in the background. run() then
   * reads the photo off the event thread and hands the result to an ImageViewInstaller.
   */
  class ImageLoader implements Runnable {
    ReplayPhoto thePhoto = null;

    ImageLoader(ReplayPhoto photo) {
      thePhoto = photo;

      // Install a wait icon
      new WaitClockInstaller();

      // And load it in the background
      velneTo.addThreadedTask(this, "Image viewer Loader");
    }

    public void run() {
      // If this photo is not what we want, then don't bother
      // installing it.
      if (thePhoto != curPhoto) return;

      // Do the load (possibly very lenghy)
      ImageIcon theIcon = thePhoto.getPhoto();
      // A load that yields no icon queues an installer with no image, which clears the display.
      if (theIcon == null) {
        new ImageViewInstaller(thePhoto, null);
        return;
      }

      // And save the image and its size
      baseImage = theIcon.getImage();
      baseImageWidth = theIcon.getIconWidth();
      baseImageHeight = theIcon.getIconHeight();
      // A new photo always starts at 1:1, and prevZoomLevel is reset as well so the first pan does
      // not divide by a stale level.
      zoomLevel = prevZoomLevel = 0;

      // Prepare to install this image into the viewer
      new ImageViewInstaller(thePhoto, baseImage);
      // Dropping the references lets the photo be collected once the installer has finished with
      // it.
      thePhoto = null;
    }
  }

  class WaitClockInstaller implements Runnable {
    WaitClockInstaller() {
      // Immediately install the wait image
      SwingUtilities.invokeLater(this);

      // Wait a moment for the image to be seen by the queue
      try {
        // Pauses the calling thread briefly so the queued wait image has a chance to be painted
        // before the background load is queued.
        Thread.currentThread().sleep(50);
      } catch (Exception ex) {
      }
    }

    public void run() {
      imageViewer.setOpaque(false);
      imageViewer.setImage(waitClockImage);
    }
  }

  /**
   * Constructing this queues it on the event thread, so all component updates happen there
   * regardless of which thread creates it.
   */
  class ImageViewInstaller implements Runnable {
    ReplayPhoto thePhoto = null;
    Image theImage = null;

    ImageViewInstaller(ReplayPhoto photo, Image image) {
      thePhoto = photo;
      theImage = image;
      SwingUtilities.invokeLater(this);
    }

    String getPhotoText() {
      filesizeFormatter.setSize(thePhoto.getReplayFile().getFilesize());
      StringBuffer text = new StringBuffer();
      text.append("DVR ");
      text.append(thePhoto.getReplayDevice().getName());
      text.append(", Folder ");
      text.append(thePhoto.getParent().getName());
      text.append(", Photo ");
      text.append(thePhoto.getName());
      text.append(" (");
      text.append(filesizeFormatter.toString());
      text.append("), ");
      text.append(theImage.getWidth(null));
      text.append('x');
      text.append(theImage.getHeight(null));
      text.append(" pixels");
      return text.toString();
    }

    public void run() {
      // Make sure this is still the desired photo
      if (curPhoto == thePhoto) {
        // A null photo or image means there is nothing to display
        if ((thePhoto == null) || (theImage == null)) {
          curDisplayedImage = null;
          imageViewer.setImage((Image) null);
          imageInfo.setText(" ");
          zoomInButton.setEnabled(false);
          zoomOutButton.setEnabled(false);
          zoomNormalButton.setEnabled(false);
          return;
        }
        imageInfo.setText(getPhotoText());
        imageViewer.setImage(theImage);
        curDisplayedImage = theImage;

        // Level n >= 0 shows "(n+1)x", and negative levels show a fraction: -1 gives "1/2x" and -2
        // gives "1/4x".
        if (zoomLevel >= 0)
          zoomFactorLabel.setText(new StringBuffer().append(zoomLevel + 1).append("x").toString());
        else
          zoomFactorLabel.setText(new StringBuffer().append("1/").append(-zoomLevel * 2).append(
              "x").toString());

        // Packing only at level 0 sizes the window to the image at natural size. Zoomed views keep
        // the current frame size and scroll instead.
        if (zoomLevel == 0) pack();

        // Title the window, and place it on first
        // instalation after its creation
        theViewer.setTitle(new StringBuffer().append("Replay Photo Viewer ").append(
            thePhoto.getName()).toString());

        if (!theViewer.isVisible()) {
          // frameAttrsRestored is set only when the restore reports success, so a failed restore
          // is tried again the next time the hidden frame is shown.
          if (!frameAttrsRestored) {
            if (pStoreUtils.restoreFrameAttrs(theViewer, viewerStore, "FRAME_")) {
              theViewer.pack();
              frameAttrsRestored = true;
            }
          }
          theViewer.setVisible(true);
        } else {
          theViewer.toFront();
        }
      }

      // And enable the buttons
      if ((curPhoto == thePhoto) && (zoomInButton.isEnabled() == false)) {
        zoomInButton.setEnabled(true);
        zoomOutButton.setEnabled(true);
        zoomNormalButton.setEnabled(true);
      }

      thePhoto = null;
      theImage = null;
    }
  }

  /**
   * Zooms in one level, panning around the point if one is given
   */
  public void zoomIn(Point zoomPoint) {
    // zoomLevel changes immediately and has no bound, while the rescale happens later on the event
    // thread.
    zoomLevel++;
    new ImageZoomer(curPhoto, zoomLevel, zoomPoint);
  }

  public void zoomOut(Point zoomPoint) {
    zoomLevel--;
    new ImageZoomer(curPhoto, zoomLevel, zoomPoint);
  }

  class ImageZoomer implements Runnable {
    ReplayPhoto thePhoto = null;
    int newZoomLevel = 0;
    Point zoomPoint = null;

    ImageZoomer(ReplayPhoto photo, int newLevel, Point zoomPointIn) {
      thePhoto = photo;
      newZoomLevel = newLevel;
      zoomPoint = zoomPointIn;
      SwingUtilities.invokeLater(this);
    }

    /**
     * Maps the clicked point from the previous zoom's viewer coordinates back to image coordinates
     * and then into the new zoom's coordinates. For example, going from level 1 (2x) to level 2
     * (3x), a click at (200,100) becomes (100,50), then (300,150). The scroll origin is that point
     * minus the click's position within the scroller, so the clicked pixel stays under the cursor.
     */
    public void zoomImage() {

      if (zoomLevel >= 0) {
        zoomFactorLabel.setText(new StringBuffer().append(zoomLevel + 1).append("x").toString());
      } else {
        zoomFactorLabel
            .setText(new StringBuffer().append("1/").append(-zoomLevel * 2).append("x").toString());
      }

      // Set the magnification
      imageViewer.setZoomFactor(zoomLevel);

      // And resize the stuff
      if (zoomLevel == 0) theViewer.pack();

      // Pan only when a zoom point is given
      if (zoomPoint != null) {
        Point newPoint = new Point(zoomPoint);

        // Undo previous zoom
        if (prevZoomLevel != 0) {
          // Change from current coordinate system
          if (prevZoomLevel > 0) {
            newPoint.x /= (prevZoomLevel + 1);
            newPoint.y /= (prevZoomLevel + 1);
          } else {
            newPoint.x *= (-prevZoomLevel * 2);
            newPoint.y *= (-prevZoomLevel * 2);
          }
        }
        // Now apply the new zoom factor
        if (zoomLevel != 0) {
          // Convert to the new currents mapping
          if (zoomLevel > 0) {
            newPoint.x *= (zoomLevel + 1);
            newPoint.y *= (zoomLevel + 1);
          } else {
            newPoint.x /= (-zoomLevel * 2);
            newPoint.y /= (-zoomLevel * 2);
          }

          Point convPoint = SwingUtilities.convertPoint(imageViewer, zoomPoint.x, zoomPoint.y,
              imageScroller);
          // Both origins are clamped at 0, because a click near the top or left edge would
          // otherwise give a negative scroll position.
          int viewX = (newPoint.x - convPoint.x);
          if (viewX < 0) viewX = 0;
          int viewY = (newPoint.y - convPoint.y);
          if (viewY < 0) viewY = 0;
          imageViewer.scrollRectToVisible(new Rectangle(viewX, viewY, imageScroller.getWidth(),
              imageScroller.getHeight()));
        }
      }
      // The next pan undoes this level, so it must be recorded only after the point conversion
      // above has used the old value.
      prevZoomLevel = zoomLevel;
    }

    public void run() {
      // Abort as this is an old request
      if (thePhoto != curPhoto) return;

      // Or a zoom that has since been superseded
      if (newZoomLevel != zoomLevel) return;

      // Scale the image based on the current zoom factor
      zoomImage();
      thePhoto = null;
      newZoomLevel = 0;
    }
  }

  // This MouseAdapter zooms the display either in or
  // out as appropriate (left for zoom in; other for zoom out);
  static class MouseZoomer extends MouseAdapter {
    private final PhotoViewerFrame owner;

    MouseZoomer(PhotoViewerFrame ownerIn) {
      owner = ownerIn;
    }

    public void mousePressed(MouseEvent event) {
      // Zoom in on left button, out on any other button
      if ((event.getButton() == MouseEvent.BUTTON1) && (!event.isControlDown()))
        owner.zoomIn(event.getPoint());
      else
        owner.zoomOut(event.getPoint());
    }
  }

  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
  private void initComponents() {
    imageInfo = new JLabel();
    buttonPanel = new JPanel();
    zoomInButton = new JButton();
    zoomOutButton = new JButton();
    closeButton = new JButton();
    zoomNormalButton = new JButton();
    zoomFactorLabel = new JLabel();
    imageScroller = new JScrollPane();

    getContentPane().setLayout(new GridBagLayout());

    // Closing goes through closeViewer instead of disposing, so position is saved and the frame
    // can be shown again with a new photo.
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        formWindowClosing(evt);
      }
    });

    imageInfo.setFont(new Font("SansSerif", Font.PLAIN, 12));
    imageInfo.setText(" ");
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.insets = new Insets(6, 6, 0, 6);
    getContentPane().add(imageInfo, gridBagConstraints1);

    buttonPanel.setLayout(new GridBagLayout());

    zoomInButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
    zoomInButton.setMnemonic('Z');
    zoomInButton.setText("Zoom In");
    zoomInButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        zoomInButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 0;
    gridBagConstraints2.insets = new Insets(4, 4, 4, 0);
    buttonPanel.add(zoomInButton, gridBagConstraints2);

    zoomOutButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
    zoomOutButton.setMnemonic('O');
    zoomOutButton.setText("Zoom Out");
    zoomOutButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        zoomOutButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 2;
    gridBagConstraints3.gridy = 0;
    gridBagConstraints3.insets = new Insets(4, 4, 4, 0);
    buttonPanel.add(zoomOutButton, gridBagConstraints3);

    closeButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
    closeButton.setMnemonic('C');
    closeButton.setText("Close");
    closeButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        closeButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridx = 4;
    gridBagConstraints4.gridy = 0;
    gridBagConstraints4.anchor = GridBagConstraints.EAST;
    gridBagConstraints4.insets = new Insets(4, 4, 4, 4);
    buttonPanel.add(closeButton, gridBagConstraints4);

    zoomNormalButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
    zoomNormalButton.setMnemonic('N');
    zoomNormalButton.setText("Normal View");
    zoomNormalButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        zoomNormalButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    gridBagConstraints5.gridx = 1;
    gridBagConstraints5.gridy = 0;
    gridBagConstraints5.insets = new Insets(4, 4, 4, 0);
    buttonPanel.add(zoomNormalButton, gridBagConstraints5);

    zoomFactorLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
    zoomFactorLabel.setHorizontalAlignment(SwingConstants.CENTER);
    zoomFactorLabel.setText("1x");
    zoomFactorLabel.setMaximumSize(new Dimension(1000, 17));
    zoomFactorLabel.setMinimumSize(new Dimension(30, 17));
    zoomFactorLabel.setPreferredSize(new Dimension(30, 17));
    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.gridx = 3;
    gridBagConstraints6.gridy = 0;
    gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints6.weightx = 1.0;
    gridBagConstraints6.insets = new Insets(4, 4, 4, 0);
    buttonPanel.add(zoomFactorLabel, gridBagConstraints6);

    GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
    gridBagConstraints7.gridx = 0;
    gridBagConstraints7.gridy = 2;
    gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints7.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints7.weightx = 1.0;
    gridBagConstraints7.insets = new Insets(6, 6, 4, 6);
    getContentPane().add(buttonPanel, gridBagConstraints7);

    GridBagConstraints gridBagConstraints;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(4, 6, 0, 6);
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    getContentPane().add(imageScroller, gridBagConstraints);

    pack();
  }

  // </editor-fold>//GEN-END:initComponents

  private void zoomNormalButtonActionPerformed(ActionEvent evt) {
    // User wants normal view, so zoom it back to 1:1

    // Unless we don't know what this means
    if ((baseImage == null) || (curPhoto == null)) return;

    // Reset to the normal view
    zoomLevel = 0;

    // Redo scaling
    new ImageZoomer(curPhoto, zoomLevel, null);
  }

  private void zoomInButtonActionPerformed(ActionEvent evt) {
    // Zoom in without a zoom point
    zoomIn(null);
  }// GEN-LAST:event_zoomInButtonActionPerformed

  final void formWindowClosing(WindowEvent evt) {
    closeViewer();
  }

  private void closeButtonActionPerformed(ActionEvent evt) {
    closeViewer();
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JLabel imageInfo;
  private JButton zoomNormalButton;
  private JLabel zoomFactorLabel;
  private JPanel buttonPanel;
  private JButton zoomInButton;
  private JButton closeButton;
  private JButton zoomOutButton;
  private JScrollPane imageScroller;
  // End of variables declaration//GEN-END:variables

  private void zoomOutButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_zoomOutButtonActionPerformed
    // Zoom out without a zoom point
    zoomOut(null);
  }// GEN-LAST:event_zoomOutButtonActionPerformed

}
