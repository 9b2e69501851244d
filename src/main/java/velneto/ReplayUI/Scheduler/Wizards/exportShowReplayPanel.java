/*
 * Lets the user pick the source ReplayTV from a combo box. The first entry is always "All
 * ReplayTVs", followed by the names from KnownDVRManager. The list is built on the first
 * activation and preselects the action's device, or else the last device saved in preferences.
 * validatePanel stores "All ReplayTVs" in the action as an empty device name and records the
 * selection in preferences.
 */
package velneto.ReplayUI.Scheduler.Wizards;

import velneto.Scheduler.actions.exportShowAction;
import velneto.Util.KnownDVRManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class exportShowReplayPanel extends abstractWizardPanel
 {
  private JComboBox replayTVComboBox;
  private JLabel jLabel1;
  /**
   * Refreshed from the event on each activation, before the early return.
   */
  exportShowAction theAction = null;

  public exportShowReplayPanel()
   {
    super( "Choose ReplayTV", "Choose which ReplayTV unit you wish to check for new shows.<BR>  <P>If you have many ReplayTV units or are unsure of the name, leave this set to <B>All ReplayTVs</B> and VelneTo will check any ReplayTVs it can find." );
    this.initComponents();
   }

  private void initComponents()
   {
    this.jLabel1 = new JLabel();
    this.replayTVComboBox = new JComboBox();
    this.setLayout( new GridBagLayout() );
    this.jLabel1.setFont( new java.awt.Font( "Dialog", 0, 12 ) );
    this.jLabel1.setText( "Check for new shows from which ReplayTV " );
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.weightx = 0.5D;
    gridBagConstraints.insets = new Insets( 4, 4, 4, 0 );
    this.add( this.jLabel1, gridBagConstraints );

    this.replayTVComboBox.setFont( new java.awt.Font( "Dialog", 0, 12 ) );
    this.replayTVComboBox.setMinimumSize( new Dimension(120, 26) );
    this.replayTVComboBox.setPreferredSize( new Dimension(120, 26) );
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.gridy = 0;
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagConstraints2.weightx = 0.5D;
    gridBagConstraints2.insets = new Insets( 4, 4, 4, 4 );
    this.add( this.replayTVComboBox, gridBagConstraints2 );
   }

  public boolean makePanelActive()
   {
    DefaultComboBoxModel model = null;
    String[] devices = null;
    String lastDevice = null;
    String devName = null;
    int numItems = 0,
        startItem = 0,
        foundIndex = 0;

    this.theAction = (exportShowAction) this.panelWizard.getEvent().getAction(0);

    // A combo that already has items is left as is, so the list is built once and later
    // activations keep the user's selection.
    if (this.replayTVComboBox.getItemCount() != 0)
      return true;

    // try to select the device in the action.  If not in there, use
    // the one from the config file or leave it blank

    lastDevice = this.theAction.sourceDeviceName;
    // An empty device name in the action means none was chosen yet, so the last device from
    // preferences is used instead.
    if (lastDevice.equals( "" ))
      lastDevice = this.panelWizard.getPrefsStore().getAttribute( "LAST_REPLAY_DEVICE" );

    // A saved "All ReplayTVs" becomes "", which matches no device, so foundIndex stays 0 and the
    // "All ReplayTVs" entry is selected.
    if (lastDevice.equals( "All ReplayTVs" ))
      lastDevice = "";

    devices = KnownDVRManager.getDVRManager().getKnownDVRNames();
    if (devices != null)
      numItems = devices.length;

    // Slot 0 is reserved for "All ReplayTVs". If getKnownDVRNames returns null, numItems stays 0
    // and that entry is the only choice.
    Object[] items = new Object[numItems + 1];

    int offset = 0;

    items[offset++] = "All ReplayTVs";
    for (int i = 0; i < numItems; i++)
     {
      items[offset] = devices[i];
      // Matching ignores case. For example, with devices {"Den","Bedroom"} and lastDevice
      // "bedroom", items become ["All ReplayTVs","Den","Bedroom"] and foundIndex is 2. If several
      // names match, the last one wins.
      if (((String) items[offset]).equalsIgnoreCase( lastDevice ))
        foundIndex = offset;

      offset++;
     }

    this.replayTVComboBox.setModel( new DefaultComboBoxModel( items ) );
    this.replayTVComboBox.setSelectedIndex( foundIndex );

    return true;
   }

  public boolean validatePanel()
   {
    String deviceName = (String) this.replayTVComboBox.getSelectedItem();

    // No selection fails validation and leaves the action unchanged.
    if (deviceName == null)
      return false;

    exportShowAction theAction = (exportShowAction) this.panelWizard.getEvent().getAction(0);

    // The action uses "" to mean every ReplayTV, not the display label.
    if (deviceName.equals( "All ReplayTVs" ))
      theAction.sourceDeviceName = "";
    else
      theAction.sourceDeviceName = deviceName;

    // Preferences keep the label exactly as shown, including "All ReplayTVs", which
    // makePanelActive turns back into "" on the next run.
    this.panelWizard.getPrefsStore().setAttribute( "LAST_REPLAY_DEVICE", deviceName );

    return true;
   }

 }
