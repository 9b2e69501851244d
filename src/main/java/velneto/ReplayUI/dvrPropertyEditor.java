/*
 * Edits one remote DVR's settings in a dialog. setReplayClient must come first, because
 * editProperties and saveEditValues both read the client's device. editProperties fills the
 * identity rows and the setting fields from the device store, then shows the dialog. When the
 * dialog is modal, it returns after OK or Cancel hides it. OK checks all four numbers and writes
 * anything only if every one passes, using store attributes for most values and
 * ReplayDownloadManager for the two download limits.
 */
package velneto.ReplayUI;

import velneto.Persistance.pStoreNodeI;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayDownload.ReplayDownloadManager;
import velneto.ReplayUI.Util.ShowDefaultActionComboBox;
import velneto.ReplayUI.Util.UIUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Properties of a remote DVR ("DVR Properties ..."): who the DVR is, and its settings in the DVR's
 * store, which the rest of the program reads: the double-click action on its shows (ShowExplorer),
 * the guide's automatic refresh (GuideRefresher), the time offset (ReplayDevice) and the download
 * limits (ReplayDownloadManager). OK saves them; Cancel or closing the window leaves them.
 */
public class dvrPropertyEditor extends JDialog
{
   /**
    * Kept so that each editProperties call can centre the dialog over the parent.
    */
   private Frame theParent = null;
   private ReplayClient replayClient = null;
   /**
    * Only a successful OK sets this, and editProperties clears it before each showing.
    */
   private boolean okPressed = false;

   /**
    * Rebuilt by every setEditValues call, since the same dialog may be shown for different DVRs.
    */
   private JPanel infoPanel = new JPanel(new GridBagLayout());
   ShowDefaultActionComboBox defaultActionComboBox = new ShowDefaultActionComboBox();
   JCheckBox autoRefreshCheckBox = new JCheckBox("Refresh the guide automatically");
   JTextField refreshIntervalField = new JTextField(6);
   JCheckBox autoTimeOffsetCheckBox = new JCheckBox("Find the time offset automatically");
   JTextField manualTimeOffsetField = new JTextField(6);
   JTextField maxDownloadsField = new JTextField(6);
   JTextField maxRateField = new JTextField(6);
   JButton okButton = new JButton("OK");
   JButton cancelButton = new JButton("Cancel");

   public dvrPropertyEditor(Frame parent, boolean modal)
   {
      super(parent, modal);
      theParent = parent;

      JPanel settingsPanel = new JPanel(new GridBagLayout());
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

      infoPanel.setBorder(BorderFactory.createTitledBorder("DVR"));
      settingsPanel.setBorder(BorderFactory.createTitledBorder("Settings"));
      // Rows without a label still put their control in column 1, so the checkboxes line up with
      // the text fields.
      addRow(settingsPanel, 0, "Double-click on shows", defaultActionComboBox);
      addRow(settingsPanel, 1, null, autoRefreshCheckBox);
      addRow(settingsPanel, 2, "Refresh every (minutes)", refreshIntervalField);
      addRow(settingsPanel, 3, null, autoTimeOffsetCheckBox);
      addRow(settingsPanel, 4, "Else the offset (seconds)", manualTimeOffsetField);
      addRow(settingsPanel, 5, "Max # of simultaneous downloads", maxDownloadsField);
      addRow(settingsPanel, 6, "Max transfer speed (Kbytes/Sec, 0 for unlimited)", maxRateField);

      buttonPanel.add(okButton);
      buttonPanel.add(cancelButton);
      getContentPane().add(infoPanel, BorderLayout.NORTH);
      getContentPane().add(settingsPanel, BorderLayout.CENTER);
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);
      // Pressing Enter anywhere in the dialog acts as OK and goes through the same validation.
      getRootPane().setDefaultButton(okButton);

      // Toggling either checkbox enables or disables the field that depends on it.
      autoRefreshCheckBox.addActionListener(evt -> updateEnabledFields());
      autoTimeOffsetCheckBox.addActionListener(evt -> updateEnabledFields());
      okButton.addActionListener(evt -> {
         // When validation fails, the dialog stays open with the user's entries, so they can
         // correct the field named in the error.
         if (saveEditValues())
         {
            okPressed = true;
            setVisible(false);
         }
      });
      cancelButton.addActionListener(evt -> setVisible(false));
   }

   public void setReplayClient(ReplayClient client)
   {
      replayClient = client;
   }

   /**
    * Shows the dialog for the client's DVR; true when OK saved the settings.
    */
   public boolean editProperties()
   {
      setEditValues();
      pack();
      setLocationRelativeTo(theParent);
      // Reset before showing, so Cancel or closing the window returns false even after an earlier
      // OK.
      okPressed = false;
      // For a modal dialog this blocks until OK or Cancel hides it, so okPressed holds the
      // outcome.
      setVisible(true);
      return okPressed;
   }

   /**
    * The label takes the next free column (column 0 on a new row) and the field is pinned to
    * column 1. Both are anchored left, with 2 pixels of vertical and 4 of horizontal inset.
    */
   private void addRow(JPanel panel, int row, String label, Component field)
   {
      GridBagConstraints constraints = new GridBagConstraints();

      constraints.gridy = row;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(2, 4, 2, 4);
      if (label != null)
         panel.add(new JLabel(label), constraints);
      constraints.gridx = 1;
      panel.add(field, constraints);
   }

   private void setEditValues()
   {
      ReplayDevice device = replayClient.getReplayDevice();
      pStoreNodeI store = device.getDeviceStore();

      setTitle("DVR Properties - " + device.getName());
      // Clears the previous call's rows so they don't pile up; pack in editProperties then sizes
      // the rebuilt panel.
      infoPanel.removeAll();
      addRow(infoPanel, 0, "Name", new JLabel(device.getName()));
      addRow(infoPanel, 1, "Address", new JLabel(device.getURLAddr()));
      addRow(infoPanel, 2, "Type", new JLabel(device.getDeviceType().getDescription()));
      addRow(infoPanel, 3, "Serial Number", new JLabel(device.getSerialNumber()));
      addRow(infoPanel, 4, "UUID", new JLabel(device.getUUID()));
      addRow(infoPanel, 5, "Time Offset", new JLabel(device.getTimestampOffset() + " seconds"));

      // When an attribute is missing, the defaults are the DOWNLOAD action, auto refresh on, the
      // device type's guide interval, auto offset on and a 300-second manual offset.
      defaultActionComboBox.setSelectedScheme(store.getAttribute("DEFAULT_SELECTION_ACTION", "DOWNLOAD"));
      autoRefreshCheckBox.setSelected(store.getBoolAttribute("AUTO_REFRESH", true));
      refreshIntervalField.setText(String.valueOf(store.getIntAttribute("REFRESH_INTERVAL",
         device.getDeviceType().getGuideRefreshInterval())));
      autoTimeOffsetCheckBox.setSelected(store.getBoolAttribute("AUTO_TIMEOFFSET", true));
      manualTimeOffsetField.setText(String.valueOf(store.getIntAttribute("MANUAL_TIMEOFFSET", 300)));
      maxDownloadsField.setText(String.valueOf(ReplayDownloadManager.getDVRMaxDownloads(device)));
      // The store keeps bytes per second; the field shows Kbytes
      maxRateField.setText(String.valueOf(ReplayDownloadManager.getDVRMaxDownloadRate(device) / 1024));
      // Needed here because setSelected fires no ActionEvent, so the checkbox listeners don't run
      // when the values load.
      updateEnabledFields();
   }

   private void updateEnabledFields()
   {
      refreshIntervalField.setEnabled(autoRefreshCheckBox.isSelected());
      // The manual offset is editable only when automatic offset finding is off.
      manualTimeOffsetField.setEnabled(!autoTimeOffsetCheckBox.isSelected());
   }

   /**
    * Every field is checked before the first setting is written, so a bad one saves nothing.
    */
   private boolean saveEditValues()
   {
      // Disabled fields are still checked. A manual offset of 90000 fails even while the automatic
      // offset is on, and blocks the save.
      Integer interval = validateNumber(refreshIntervalField, 1, 1440, "the refresh interval");
      if (interval == null)
         return false;

      Integer offset = validateNumber(manualTimeOffsetField, -86400, 86400, "the time offset");
      if (offset == null)
         return false;

      Integer downloads = validateNumber(maxDownloadsField, 1, 20, "the downloads");
      if (downloads == null)
         return false;

      Integer rate = validateNumber(maxRateField, 0, 1024000, "the transfer speed");
      if (rate == null)
         return false;

      // Reached only after all four numbers are in range.
      ReplayDevice device = replayClient.getReplayDevice();
      pStoreNodeI store = device.getDeviceStore();

      store.setAttribute("DEFAULT_SELECTION_ACTION", defaultActionComboBox.getSelectedScheme());
      store.setAttribute("AUTO_REFRESH", autoRefreshCheckBox.isSelected());
      store.setAttribute("REFRESH_INTERVAL", interval);
      store.setAttribute("AUTO_TIMEOFFSET", autoTimeOffsetCheckBox.isSelected());
      store.setAttribute("MANUAL_TIMEOFFSET", offset);
      ReplayDownloadManager.setDVRMaxDownloads(device, downloads);
      // Converts Kbytes back to bytes for storage. The largest allowed value, 1024000 × 1024 =
      // 1,048,576,000, still fits in an int.
      ReplayDownloadManager.setDVRMaxDownloadRate(device, rate * 1024);
      return true;
   }

   /**
    * The field's number, or null after telling the user that it must lie from min to max.
    */
   private Integer validateNumber(JTextField field, int min, int max, String itemName)
   {
      try
      {
         // Surrounding spaces are allowed. Empty or non-numeric text throws, and is treated the
         // same as an out-of-range number.
         int value = Integer.parseInt(field.getText().trim());

         // Both bounds are inclusive, so 0 is accepted for the transfer speed and 20 for the
         // downloads.
         if (value >= min && value <= max)
            return value;
      }
      catch (NumberFormatException e)
      {
      }

      // For example: "Please enter a number from 1 to 20 for the downloads".
      UIUtils.showError(this, "Please enter a number from " + min + " to " + max + " for " + itemName,
         "Invalid number");
      return null;
   }
}
