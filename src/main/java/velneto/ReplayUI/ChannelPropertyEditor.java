/*
 * Shows a modal dialog that edits one channel's name, public flag and comment. editChannel loads
 * the channel's current values into the form, restores the dialog size saved under the
 * channel_PROPERTY_EDITOR store node, and then blocks in setVisible until the dialog is hidden. OK
 * validates the form and writes it back to the channel through saveChannelValues. Cancel and the
 * window's close button leave the channel untouched. Every exit goes through closePropertyEditor,
 * which saves the current size and hides the dialog, and okPressed tells the caller which way the
 * dialog was closed.
 */
package velneto.ReplayUI;

import velneto.Persistance.pStoreNodeI;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayUI.Util.UIUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * The property editor dialog
 *
 */
public class ChannelPropertyEditor extends JDialog {

    /**
     * Result of the last edit session, read by editChannel once the modal dialog closes; being
     * public, other code can read it too.
     */
    public boolean okPressed = false;
    LocalGuideI theGuide = null;
    Color errorColor = new Color(255, 200, 200);
    Color unselectedColor = new Color(0, 0, 140);
    /**
     * Background for the selected tab, installed as a UI default by the constructor.
     */
    Color selectedColor = new Color(204, 204, 255);
    /**
     * Channel under edit, set by editChannel; installChannelValues and saveChannelValues both use
     * it, so they must not run before editChannel.
     */
    LocalChannelI channel = null;
    /**
     * Owner frame, used to centre the dialog each time editChannel shows it.
     */
    JFrame parent = null;

    
    
    public ChannelPropertyEditor(JFrame p) {
        // true makes the dialog modal, which is what lets editChannel block in setVisible and
        // afterwards return okPressed.
        super(p, true);
        // Application-wide UI default that tabbed panes read when their UI is created, so it must
        // be set before initComponents builds propertyTabbedPane.
        UIManager.put("TabbedPane.selected", selectedColor);
        initComponents();
        parent = p;
    }

    /**
     * Returns true only if the dialog was closed with OK after the title passed validation. Values
     * are written to the channel before this returns, so a false result means this dialog changed
     * nothing on the channel.
     */
    public boolean editChannel(LocalGuideI guide, LocalChannelI channel) {
        theGuide = guide;
        this.channel = channel;
        setTitle("Edit " + channel.getName());
        // The form is refilled from the channel on every call, so edits dropped by Cancel do not
        // carry over into the next session.
        installChannelValues();
        // Reset before showing so a result from an earlier session cannot leak into this one.
        okPressed = false;
        // pack sets the preferred size first; a saved size, if there is one, then overrides it.
        pack();
        pStoreNodeI node = LocalGuideManager.getLocalGuideStore().getChild("channel_PROPERTY_EDITOR");
        int w = node.getIntAttribute("FORM_WIDTH", -1);
        int h = node.getIntAttribute("FORM_HEIGHT", -1);
        // -1 is the default for a missing attribute, so the stored size is applied only when both
        // width and height were saved, as closePropertyEditor does.
        if (w != -1 && h != -1) {
            setSize(w, h);
        }
        setLocationRelativeTo(parent);
        // Blocks here until closePropertyEditor hides the dialog.
        setVisible(true);
        return okPressed;
    }

    /**
     * The header label keeps the name as it was when editing began, while the text field holds the
     * editable copy.
     */
    private void installChannelValues() {
        origTitleLabel.setText(channel.getName());
        channelTitleField.setText(channel.getName());
        publicCheckBox.setSelected(channel.isPublic());
        commentsPane.setText(channel.getComment());
    }

    /**
     * Validates first and writes to the channel only afterwards. A title that is empty after
     * trimming, such as three spaces, shows an error and returns false with the channel unchanged.
     */
    private boolean saveChannelValues() {
        
        if (channelTitleField.getText().trim().length() == 0) {
            UIUtils.showError(this, "You must have a title for this channel", "Missing channel title");
            return false;
        }
        
        // Set the new title        
        channel.setName(channelTitleField.getText().trim());
        
        // Set the public/private
        channel.setPublic(this.publicCheckBox.isSelected());
        
        // Save the comments
        channel.setComment(commentsPane.getText().trim());
        
        // Reached only after all three values are written, which lets the OK handler close the
        // dialog.
        return true;
    }

    /**
     * Shared exit for OK, Cancel and the close button. The size is stored under the same node that
     * editChannel reads, so the next session opens at this size.
     */
    public void closePropertyEditor() {
        pStoreNodeI node = LocalGuideManager.getLocalGuideStore().getChild("channel_PROPERTY_EDITOR");
        Dimension dim = getSize();
        node.setAttribute("FORM_WIDTH", dim.width);
        node.setAttribute("FORM_HEIGHT", dim.height);
        // Hiding the dialog ends the modal wait in editChannel, which then returns okPressed.
        setVisible(false);
    }    
    
    /**
     * Builds three rows in categoryPropertyPanel: the header at row 0, the tabbed pane at row 1
     * and the OK/Cancel row at row 2. That panel is then placed alone in the content pane.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        categoryPropertyPanel = new JPanel();
        headerPanel = new JPanel();
        jLabel23 = new JLabel();
        origTitleLabel = new JLabel();
        jPanelokOrNot = new JPanel();
        jButtonOK = new JButton();
        jButtonCancel = new JButton();
        propertyTabbedPane = new JTabbedPane();
        basicPanel = new JPanel();
        optionsPanel = new JPanel();
        publicCheckBox = new JCheckBox();
        titlePanel = new JPanel();
        jLabel9 = new JLabel();
        channelTitleField = new JTextField();
        commentPanel = new JPanel();
        commentsScroller = new JScrollPane();
        commentsPane = new JEditorPane();

        GridBagConstraints gridBagConstraints1;
        
        getContentPane().setLayout(new GridBagLayout());

        TitledBorder titledBorder1;
        // Sends the title-bar close to closeDialog, so it acts like Cancel and the size is still
        // saved.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        categoryPropertyPanel.setLayout(new GridBagLayout());

        categoryPropertyPanel.setBackground(new Color(204, 204, 255));
        headerPanel.setLayout(new GridBagLayout());

        headerPanel.setBackground(new Color(0, 0, 140));
        jLabel23.setBackground(new Color(0, 0, 140));
        // Font style 1 is Font.BOLD; style 0, used elsewhere, is Font.PLAIN.
        jLabel23.setFont(new Font("SansSerif", 1, 24));
        jLabel23.setForeground(new Color(255, 255, 255));
        jLabel23.setText("Channel Properties");
        jLabel23.setOpaque(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        // fill 2 is GridBagConstraints.HORIZONTAL and anchor 18 is NORTHWEST. Elsewhere in this
        // method, 1 means BOTH, 17 WEST, 13 EAST and 14 SOUTHEAST.
        gridBagConstraints1.fill = 2;
        gridBagConstraints1.insets = new Insets(4, 8, 4, 8);
        gridBagConstraints1.anchor = 18;
        headerPanel.add(jLabel23, gridBagConstraints1);

        origTitleLabel.setFont(new Font("SansSerif", 1, 12));
        origTitleLabel.setForeground(new Color(255, 255, 255));
        // 4 and 3 are SwingConstants.RIGHT and BOTTOM, which push the name to the lower right of
        // the header.
        origTitleLabel.setHorizontalAlignment(4);
        // Initial text only; installChannelValues replaces it with the channel name before the
        // dialog is shown.
        origTitleLabel.setText("The Simpsons");
        origTitleLabel.setVerticalAlignment(3);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(4, 8, 4, 8);
        gridBagConstraints1.anchor = 14;
        // Gives this label all spare header width, which keeps the heading at the left and the
        // name at the right.
        gridBagConstraints1.weightx = 1.0;
        headerPanel.add(origTitleLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = 2;
        gridBagConstraints1.anchor = 18;
        gridBagConstraints1.weightx = 1.0;
        categoryPropertyPanel.add(headerPanel, gridBagConstraints1);

        jPanelokOrNot.setBackground(new Color(204, 204, 255));
        jButtonOK.setFont(new Font("SansSerif", 0, 12));
        jButtonOK.setText("OK");
        jButtonOK.setOpaque(false);
        jButtonOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jPanelokOrNot.add(jButtonOK);

        jButtonCancel.setFont(new Font("SansSerif", 0, 12));
        jButtonCancel.setText("Cancel");
        jButtonCancel.setOpaque(false);
        jButtonCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jPanelokOrNot.add(jButtonCancel);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = 2;
        gridBagConstraints1.anchor = 18;
        gridBagConstraints1.weightx = 1.0;
        // weighty stays 0, so the button row keeps its preferred height while the tabbed pane
        // takes any extra height.
        categoryPropertyPanel.add(jPanelokOrNot, gridBagConstraints1);

        propertyTabbedPane.setBackground(new Color(204, 204, 255));
        propertyTabbedPane.setFont(new Font("SansSerif", 1, 12));
        propertyTabbedPane.setOpaque(true);
        basicPanel.setLayout(new GridBagLayout());

        basicPanel.setBackground(new Color(204, 204, 255));
        optionsPanel.setLayout(new GridBagLayout());

        optionsPanel.setBackground(new Color(204, 204, 255));
        // The two zeros are TitledBorder's default justification and position. A null border makes
        // TitledBorder use the look and feel's default border.
        titledBorder1 = new TitledBorder(null, "Options", 0, 0, new Font("SansSerif", 1, 12));
        optionsPanel.setBorder(titledBorder1);
        publicCheckBox.setFont(new Font("SansSerif", 0, 12));
        publicCheckBox.setText("Channel is Public?");
        publicCheckBox.setOpaque(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(0, 0, 2, 0);
        gridBagConstraints1.anchor = 18;
        gridBagConstraints1.weightx = 1.0;
        optionsPanel.add(publicCheckBox, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        // Inside basicPanel, the title group sits at row 1, the options at row 2 and the comments
        // at row 3.
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = 2;
        gridBagConstraints1.insets = new Insets(6, 6, 0, 6);
        gridBagConstraints1.anchor = 17;
        gridBagConstraints1.weightx = 1.0;
        basicPanel.add(optionsPanel, gridBagConstraints1);

        titlePanel.setLayout(new GridBagLayout());

        titlePanel.setBackground(new Color(204, 204, 255));
        titledBorder1 = new TitledBorder(null, "Channel Title", 0, 0, new Font("SansSerif", 1, 12));
        titlePanel.setBorder(titledBorder1);
        jLabel9.setFont(new Font("SansSerif", 0, 12));
        // 11 is SwingConstants.TRAILING, which right-aligns the label text next to the field.
        jLabel9.setHorizontalAlignment(11);
        jLabel9.setText("Title");
        // Equal minimum and preferred widths of 90 keep the label column from shrinking when the
        // dialog is narrowed.
        jLabel9.setMinimumSize(new Dimension(90, 17));
        jLabel9.setPreferredSize(new Dimension(90, 17));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(4, 4, 2, 0);
        gridBagConstraints1.anchor = 13;
        titlePanel.add(jLabel9, gridBagConstraints1);

        channelTitleField.setFont(new Font("SansSerif", 0, 12));
        // The field can shrink to 70 wide when the dialog is too small for its preferred width of
        // 100.
        channelTitleField.setMinimumSize(new Dimension(70, 21));
        channelTitleField.setPreferredSize(new Dimension(100, 21));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = 2;
        gridBagConstraints1.insets = new Insets(4, 4, 2, 4);
        gridBagConstraints1.anchor = 17;
        gridBagConstraints1.weightx = 1.0;
        titlePanel.add(channelTitleField, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = 2;
        gridBagConstraints1.insets = new Insets(6, 6, 0, 6);
        gridBagConstraints1.anchor = 17;
        gridBagConstraints1.weightx = 1.0;
        basicPanel.add(titlePanel, gridBagConstraints1);

        commentPanel.setLayout(new GridBagLayout());

        commentPanel.setBackground(new Color(204, 204, 255));
        titledBorder1 = new TitledBorder(null, "Comments", 0, 0, new Font("SansSerif", 1, 12));
        commentPanel.setBorder(titledBorder1);
        // Sets the comment group's height to 100 when pack runs; later growth comes through
        // weighty.
        commentPanel.setPreferredSize(new Dimension(221, 100));
        commentsPane.setFont(new Font("SansSerif", 0, 12));
        commentsPane.setMinimumSize(new Dimension(70, 70));
        commentsPane.setPreferredSize(new Dimension(200, 100));
        commentsScroller.setViewportView(commentsPane);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = 1;
        gridBagConstraints1.insets = new Insets(0, 4, 4, 4);
        gridBagConstraints1.anchor = 18;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        commentPanel.add(commentsScroller, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = 1;
        gridBagConstraints1.insets = new Insets(6, 6, 6, 6);
        gridBagConstraints1.anchor = 18;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        // The only basicPanel row with a weighty, so resizing the dialog grows the comments area
        // and not the title or options groups.
        basicPanel.add(commentPanel, gridBagConstraints1);

        propertyTabbedPane.addTab("Properties", basicPanel);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = 1;
        gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
        gridBagConstraints1.anchor = 18;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        // Takes all of the dialog's extra height, which then passes down to the comments area.
        categoryPropertyPanel.add(propertyTabbedPane, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = 1;
        gridBagConstraints1.anchor = 18;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        getContentPane().add(categoryPropertyPanel, gridBagConstraints1);
    }//GEN-END:initComponents

    private void jButtonOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        // A failed validation returns here with the dialog still open and okPressed still false,
        // so the title can be corrected.
        if (saveChannelValues() == false) {
            return;
        }
        // Set before closePropertyEditor hides the dialog, so editChannel sees true when it
        // resumes.
        okPressed = true;
        closePropertyEditor();
    }//GEN-LAST:event_jButtonOKActionPerformed

    private void jButtonCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        // Cancel writes nothing; saveChannelValues is the only path that changes the channel.
        okPressed = false;
        closePropertyEditor();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    /** Closes the dialog */
    final void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
        // Treated exactly like Cancel.
        okPressed = false;
        closePropertyEditor();
    }//GEN-LAST:event_closeDialog
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTabbedPane propertyTabbedPane;
    private JButton jButtonCancel;
    private JPanel titlePanel;
    private JPanel commentPanel;
    private JPanel headerPanel;
    private JLabel jLabel23;
    private JLabel jLabel9;
    private JPanel optionsPanel;
    private JPanel jPanelokOrNot;
    /**
     * Its text is trimmed before it is stored as the channel comment.
     */
    private JEditorPane commentsPane;
    private JCheckBox publicCheckBox;
    private JButton jButtonOK;
    private JPanel categoryPropertyPanel;
    /**
     * Must be non-blank after trimming for OK to succeed; the trimmed text becomes the channel
     * name.
     */
    private JTextField channelTitleField;
    private JScrollPane commentsScroller;
    private JPanel basicPanel;
    /**
     * Shows the name loaded at the start of the session and is not updated while editing.
     */
    private JLabel origTitleLabel;
// End of variables declaration//GEN-END:variables
}
