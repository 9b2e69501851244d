/*
 * Builds a modal about box owned by the application's root frame. initComponents lays out nested
 * GridBagLayout panels: a title row with the name label and the version label, an HTML description
 * label, and an Ok button. The constructor then replaces the placeholder version text, adds the
 * icon, packs again and centres the dialog over the root frame. Clicking Ok only hides the dialog,
 * so the same instance can be shown again.
 */
package velneto.ReplayUI;

import velneto.velneTo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class aboutDialog extends JDialog {

    private JLabel titleLabel;
    private JPanel titlePanel;
    private JLabel versionLabel;
    private JLabel jLabel2;
    private JPanel aboutPanel;
    private JButton okButton;
    
    /**
     * Passing true to the superclass makes the dialog modal, so a call to setVisible(true) blocks
     * its caller until Ok hides the dialog.
     */
    public aboutDialog() {
        super(dvaMainFrame.getRootFrame(),true);
        initComponents();
        // This must run after initComponents, because that method creates the label and sets its
        // placeholder text "V0.00".
        versionLabel.setText(velneTo.VELNETO_VERSION); //Change This!!!
        setModal(true);
        titleLabel.setIcon(dvaMainFrame.getLargeVelneToIcon());

        // The second pack is needed because the icon and the real version text change the title
        // label's preferred size after the pack inside initComponents. Centring comes after it so
        // the final size is used.
        this.pack();
        this.setLocationRelativeTo(dvaMainFrame.getRootFrame());
    }
    

    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        aboutPanel = new JPanel();
        titlePanel = new JPanel();
        titleLabel = new JLabel();
        versionLabel = new JLabel();
        jLabel2 = new JLabel();
        okButton = new JButton();

        setTitle("About VelneTo");
        setResizable(false);
        aboutPanel.setLayout(new java.awt.GridBagLayout());

        // The explicit preferred size of 450x250 makes the panel ignore its children's sizes, so
        // pack sizes the content area to this value.
        aboutPanel.setMinimumSize(new java.awt.Dimension(300, 200));
        aboutPanel.setPreferredSize(new java.awt.Dimension(450, 250));
        titlePanel.setLayout(new java.awt.GridBagLayout());

        titleLabel.setFont(new java.awt.Font("SansSerif", 1, 24));
        titleLabel.setText("VelneTo");
        titleLabel.setIconTextGap(8);
        // Column 0 has weightx 1 and fills horizontally, so the title label takes all spare width
        // and the version label in column 1 is pushed to the right edge.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(8, 8, 0, 0);
        titlePanel.add(titleLabel, gridBagConstraints);

        versionLabel.setFont(new java.awt.Font("SansSerif", 1, 18));
        versionLabel.setText("V0.00");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(8, 4, 0, 8);
        titlePanel.add(versionLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 16, 0, 16);
        aboutPanel.add(titlePanel, gridBagConstraints);

        jLabel2.setFont(new java.awt.Font("SansSerif", 0, 12));
        // The hr tag draws a full-width rule under the title row, and the br and P tags separate
        // the paragraphs.
        jLabel2.setText("<html><hr width=\"100%\" size=0 noshade>VelneTo is a tool for hosting  <i>non-commercial</i>  digital video (DV) for viewing  on Networked Digital Video Recorders (DVRs), such  as ReplayTVs and Tivos.<br>\n<P>See EULA.txt, included with VelneTo,  for the terms and conditions of use. <br>\n<P>DVArchives home is http://project-home.example</html>");
        jLabel2.setVerticalAlignment(SwingConstants.TOP);
        jLabel2.setMaximumSize(new java.awt.Dimension(1000, 1000));
        jLabel2.setMinimumSize(new java.awt.Dimension(400, 300));
        jLabel2.setPreferredSize(new java.awt.Dimension(450, 400));
        jLabel2.setVerticalTextPosition(SwingConstants.TOP);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // ipady adds 80 pixels to the label's height. Its weighty of 1, the only non-zero one,
        // gives this row all spare vertical space, which keeps the button at the bottom.
        gridBagConstraints.ipady = 80;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 16, 0, 16);
        aboutPanel.add(jLabel2, gridBagConstraints);

        okButton.setFont(new java.awt.Font("SansSerif", 0, 12));
        okButton.setText("Ok");
        // The anonymous listener only forwards the event to okButtonActionPerformed.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            okButtonActionPerformed(evt);
        }});
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // With anchor SOUTH and no fill, the button keeps its natural size and sits centred at the
        // bottom of its cell.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(16, 4, 8, 4);
        aboutPanel.add(okButton, gridBagConstraints);

        getContentPane().add(aboutPanel, BorderLayout.CENTER);

        pack();
    }

    /**
     * The dialog is hidden, not disposed, so its components stay alive for reuse.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
    }
    

}
