/*
 * Shows details of the one photo selected in a photo explorer: a preview icon, its name, its
 * install date, and its folder with file size. It can also drive a separate viewer frame. Explorer
 * selection events call setPhoto, which fills the labels at once and then either installs a cached
 * icon or starts an IconLoader. The loader shows a wait-clock icon, hands itself to
 * velneTo.addThreadedTask to fetch the icon, and returns the result to the Swing event thread
 * through IconInstaller. curPhoto is the shared state: loaders compare against it, so a finished
 * icon for a photo no longer selected is dropped.
 */
package velneto.ReplayUI.ReplayExplorer;

import velneto.Format.FileSize;
import velneto.Logger.Logger;
import velneto.ReplayPhoto.ReplayPhoto;
import velneto.ReplayPhoto.ReplayPhotoListener;
import velneto.ReplayPhoto.ReplayPhotoManager;
import velneto.velneTo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;

public class PhotoInfoPanel extends JPanel implements PhotoExplorerListener, ReplayPhotoListener
{
    // subelements:
    private JLabel photoCreateDate;
    private JLabel photoSize;
    private JLabel imagePreviewLabel;
    private JLabel photoFilename;

    // data
    private SimpleDateFormat theDateTimeFormatter = new SimpleDateFormat("M/d/y 'at' h:mm a");
    private FileSize filesizeFormatter = new velneto.Format.FileSize();
    private ReplayPhoto curPhoto = null;
    /**
     * Both icons come from the classpath through the velneTo object's class; waitClockImage shows
     * while an icon loads and noIconImage when a photo yields none.
     */
    private ImageIcon waitClockImage = new ImageIcon( velneTo.getVelneTo().getClass().getResource("/velneto/icons/waitClock.gif") );
    private ImageIcon noIconImage = new ImageIcon( velneTo.getVelneTo().getClass().getResource("/velneto/icons/noIcon.gif") );
    /**
     * Built on the first preview click and reused after that.
     */
    private PhotoViewerFrame photoViewer = null;
    
    public PhotoInfoPanel(PhotoExplorer pe)
    {
        initComponents();
        pe.addListener(this);
    }
    
    void installIcon(ImageIcon icon)
    {
        // The label becomes the icon size plus the border on each side. With the 4-pixel matte
        // border set in initComponents, a 64x48 icon gives a 72x56 label. Only the left and top
        // insets are read and doubled, so the border's sides are taken as equal.
        Dimension newSize = new Dimension( icon.getIconWidth(), icon.getIconHeight() );
        newSize.width += imagePreviewLabel.getBorder().getBorderInsets(imagePreviewLabel).left * 2;
        newSize.height += imagePreviewLabel.getBorder().getBorderInsets(imagePreviewLabel).top * 2;
        imagePreviewLabel.setIcon(icon);
        imagePreviewLabel.setSize(newSize);
        imagePreviewLabel.setPreferredSize(newSize);
        imagePreviewLabel.setMinimumSize(newSize);
    }
    
    void setPhoto(ReplayPhoto photo)
    {       
        // Re-selecting the same photo does nothing; handlePhotoEvent clears curPhoto first to
        // force a refresh.
        if (photo == curPhoto) return;
        
        curPhoto = photo;
        // curPhoto is assigned before these checks, so a null or unloadable photo becomes current
        // while the labels keep their previous text.
        if (curPhoto == null) return;
        if (curPhoto.getReplayFile() == null) return; // error loading photo
               
        // The shared formatter is reset to this file's size before its toString is read below.
        filesizeFormatter.setSize(photo.getReplayFile().getFilesize());
        photoFilename.setText(photo.getName());
        photoCreateDate.setText(theDateTimeFormatter.format(photo.getReplayFile().getDatestamp()));
        photoSize.setText("Folder " + photo.getParent().getName() + ", " + filesizeFormatter.toString());
        
        // load the icon into the label
        ImageIcon ii = photo.getCachedPhotoIcon();
        // A cached icon is installed directly; otherwise IconLoader puts up the wait clock and
        // loads the icon as a threaded task.
        if (ii == null)
        {
            new IconLoader(photo);
        }
        else
        {
            installIcon(ii);
        }
    
        // The viewer follows the selection only when viewing and auto tracking are both on and the
        // viewer already exists and is visible; it is never created here.
        if (ReplayPhotoManager.isPhotoViewerEnabled() && ReplayPhotoManager.isPhotoViewerAutoTracking() && photoViewer != null && photoViewer.isVisible())
        {
            photoViewer.setPhoto(photo);
        }
    }
    
    public void photoSelected(PhotoExplorerEvent e)
    {
        ReplayPhoto photo[] = e.getSelectedPhotos();
        
        // Only a single selection fills the panel. Zero or several selected photos clear curPhoto,
        // leaving the labels as they were and making any pending IconLoader skip its install; with
        // auto tracking on, they also hide the viewer.
        if (photo != null && photo.length == 1)
            setPhoto( photo[0] );
        else
        {
            curPhoto = null;
            if (ReplayPhotoManager.isPhotoViewerAutoTracking() && photoViewer != null)
               photoViewer.setVisible(false);
        }
    }
    
    public void handlePhotoEvent(velneto.ReplayPhoto.ReplayPhotoEvent e)
    {
        // if the photo thats selected changed, update it
        if (curPhoto != null)
        {
            if (e.getPhoto() == curPhoto)
            {
                // Clearing curPhoto gets past the same-photo check in setPhoto, so the text and
                // icon are rebuilt from the changed photo.
                curPhoto = null;
                setPhoto(e.getPhoto());
            }
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        imagePreviewLabel = new JLabel();
        photoFilename = new JLabel();
        photoSize = new JLabel();
        photoCreateDate = new JLabel();

        setLayout(new java.awt.GridBagLayout());

        setBackground(new java.awt.Color(204, 204, 255));
        imagePreviewLabel.setFont(new java.awt.Font("SansSerif", 0, 12));
        imagePreviewLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        imagePreviewLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        // These 4-pixel insets are what installIcon adds around the icon size.
        imagePreviewLabel.setBorder(new MatteBorder(new Insets(4, 4, 4, 4), new Color(0, 0, 104)));
        imagePreviewLabel.setIconTextGap(0);
        imagePreviewLabel.setMaximumSize(new Dimension(2048, 2048));
        imagePreviewLabel.setMinimumSize(new Dimension(70, 70));
        imagePreviewLabel.setPreferredSize(new Dimension(100, 100));
        imagePreviewLabel.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        imagePreviewLabel.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                imagePreviewLabelMouseClicked(e);
            }
        }
        );

        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        // The preview spans rows 0 to 2 of column 0, beside the name, date and folder/size rows of
        // column 1.
        gridBagConstraints1.gridheight = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 4, 4);
        add(imagePreviewLabel, gridBagConstraints1);

        photoFilename.setFont(new java.awt.Font("SansSerif", 1, 24));
        photoFilename.setText("TinkerBell.jpg");
        java.awt.GridBagConstraints gridBagConstraints2;
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // Lets column 1 take any extra width.
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new java.awt.Insets(4, 10, 0, 4);
        add(photoFilename, gridBagConstraints2);

        photoSize.setFont(new java.awt.Font("SansSerif", 0, 12));
        photoSize.setText("102KB");
        java.awt.GridBagConstraints gridBagConstraints5;
        gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // Puts spare height into the last row, keeping the rows above packed at the top.
        gridBagConstraints5.weighty = 1.0;
        gridBagConstraints5.insets = new java.awt.Insets(0, 10, 0, 4);
        add(photoSize, gridBagConstraints5);

        photoCreateDate.setFont(new java.awt.Font("SansSerif", 0, 12));
        photoCreateDate.setText("February 2, 2002 at 9:15 AM");
        java.awt.GridBagConstraints gridBagConstraints6;
        gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints6.insets = new java.awt.Insets(0, 10, 0, 4);
        add(photoCreateDate, gridBagConstraints6);
    }//GEN-END:initComponents

    final void imagePreviewLabelMouseClicked(MouseEvent e)
    {
        // Clicks do nothing unless the viewer is enabled. The first click builds the frame from
        // the photo store's "VIEWER" child; later clicks reuse that frame and pass it the current
        // photo.
        if (!ReplayPhotoManager.isPhotoViewerEnabled()) return;
        
        if (photoViewer == null)
            photoViewer = new PhotoViewerFrame(ReplayPhotoManager.getPhotoStore().getChild("VIEWER"));
        photoViewer.setPhoto(curPhoto);
    }
       
    /**
     * Schedules itself on the Swing event thread when constructed, so creating one from any thread
     * is all a caller needs to do to update the preview.
     */
    class IconInstaller implements Runnable
    {
        ImageIcon theIcon = null;
        
        IconInstaller(ImageIcon ii)
        {
            theIcon = ii;
            SwingUtilities.invokeLater(this);
        }
        
        public void run()
        {
            installIcon(theIcon);
            // Drops the icon reference once it has been installed.
            theIcon = null;
        }
    }
    
    class IconLoader implements Runnable
    {
        ReplayPhoto thePhoto = null;
        
        IconLoader(ReplayPhoto photo)
        {
            // The wait clock is queued before the loading task is submitted, so it is scheduled
            // ahead of any icon from this loader.
            thePhoto = photo;
            new IconInstaller(waitClockImage);
            velneTo.addThreadedTask(this, "Load photo icon");
        }
        
        public void run()
        {
            // Fetches the full icon, unlike the cached lookup in setPhoto.
            ImageIcon ii = thePhoto.getPhotoIcon();
            if (ii == null)
            {
                Logger.debug("Installing NO_ICON icon");
                // The fallback icon is also only shown if this photo is still current. Otherwise a
                // photo selected mid-load keeps its own preview.
                if (thePhoto == curPhoto)
                    new IconInstaller(noIconImage);
                return;
            }
            
            // on the other hand, only install the icon if it is still the current one
            if (thePhoto == curPhoto)
                new IconInstaller(ii);
            
            ii = null;
        }
    }
    
}
