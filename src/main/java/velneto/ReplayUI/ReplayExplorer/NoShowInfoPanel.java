package velneto.ReplayUI.ReplayExplorer;

import velneto.ReplayIdent.DeviceType;

/**
 * Shows basic information -- VelneTo version.
 * @see velneto.ReplayUI.ReplayExplorer.DVRExplorer
 */
public class NoShowInfoPanel extends javax.swing.JPanel {

   /** Creates new form NoShowInfoPanel */
   public NoShowInfoPanel() {
      // initComponents() sets placeholder text; the text set below overwrites it, so this order
      // decides what is shown.
      initComponents();
      // Assumes a device type with the code "VELNETO" exists; a null lookup fails here.
      noShowLabel.setIcon(DeviceType.getDeviceTypeByCode("VELNETO").getLargeIcon());
      noShowLabel.setText("VelneTo V2.1");
   }


   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents() {//GEN-BEGIN:initComponents
      noShowLabel = new javax.swing.JLabel();
      jSeparator1 = new javax.swing.JSeparator();

      setLayout(new java.awt.GridBagLayout());

      setBackground(new java.awt.Color(204, 204, 255));
      // Style 1 is Font.BOLD.
      noShowLabel.setFont(new java.awt.Font("SansSerif", 1, 24));
      noShowLabel.setText("VelneTo V1.2");
      java.awt.GridBagConstraints gridBagConstraints1;
      gridBagConstraints1 = new java.awt.GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 0;
      gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints1.weightx = 1.0;
      gridBagConstraints1.insets = new java.awt.Insets(8, 8, 0, 8);
      add(noShowLabel, gridBagConstraints1);

      jSeparator1.setBackground(new java.awt.Color(0, 0, 0));
      jSeparator1.setForeground(new java.awt.Color(0, 0, 0));
      // Width 0 with HORIZONTAL fill lets the bar stretch to the panel width at 4 px tall. Opaque
      // with a black background, it draws as a solid bar.
      jSeparator1.setPreferredSize(new java.awt.Dimension(0, 4));
      jSeparator1.setOpaque(true);
      java.awt.GridBagConstraints gridBagConstraints2;
      gridBagConstraints2 = new java.awt.GridBagConstraints();
      gridBagConstraints2.gridx = 0;
      gridBagConstraints2.gridy = 1;
      gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
      gridBagConstraints2.weightx = 1.0;
      // weighty 1 on the last row takes up the spare height, and with the NORTHWEST anchor it
      // keeps the label and bar at the top.
      gridBagConstraints2.weighty = 1.0;
      // The right inset is 0 here but 8 on the label, so the bar runs to the right edge.
      gridBagConstraints2.insets = new java.awt.Insets(2, 8, 0, 0);
      add(jSeparator1, gridBagConstraints2);

   }//GEN-END:initComponents


   // Variables declaration - do not modify//GEN-BEGIN:variables
   private javax.swing.JLabel noShowLabel;
   private javax.swing.JSeparator jSeparator1;
   // End of variables declaration//GEN-END:variables
}
