/*
 * Modal dialog that lets the user pick a DVR, either from up to eight recently used entries or by
 * typing an IP address and port, and hands the chosen ReplayDevice back from queryForDVR. The
 * recent entries live in knownDVRList, most recent first. UPnP discovery events feed that list,
 * restoreKnownDVRs loads it from a pStore node, and preserveState writes its first eight entries
 * back. buildKnownDVRList mirrors the list onto eight DVRButtons. Opening and refreshing run as
 * background tasks while OpeningDVRDialog is shown; those tasks set or clear the shared
 * lastOpenedDVR field, which the UI handlers read once the progress dialog has been closed.
 * restoreKnownDVRs must run before preserveState, because preserveState writes into the node that
 * restoreKnownDVRs stores.
 */
package velneto.ReplayUI;

import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.Persistance.pStorePreservable;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayUI.ReplayExplorer.DVRExplorer;
import velneto.ReplayUI.Util.UIUtils;
import velneto.UPnP.UPnPEvent;
import velneto.UPnP.UPnPListener;
import velneto.Util.KnownDVR;
import velneto.velneTo;

import java.util.Vector;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class OpenDVRManager extends javax.swing.JDialog implements UPnPListener, pStorePreservable {

	/** Creates new form OpenDVRManager */
	public OpenDVRManager(DVRExplorer dvrExp) {
		// The dialog is modal, so the setVisible(true) in queryForDVR does not return until one of
		// the handlers hides it again.
		super(dvaMainFrame.getRootFrame(),true);
		dvrExplorer=dvrExp;
		initComponents();
		// The progress dialog is created after initComponents and is shared by both background
		// tasks, which close it when they finish.
		openingDVRDialog=new OpeningDVRDialog(this);

		// Array position equals list position: entry 0, the most recently used, goes to
		// last0Button. initComponents places buttons 0-3 down the left column and 4-7 down the
		// right, so entry 4 appears at the top of the right column.
		knownDVRButtons[0]=this.last0Button;
		knownDVRButtons[1]=this.last1Button;
		knownDVRButtons[2]=this.last2Button;
		knownDVRButtons[3]=this.last3Button;
		knownDVRButtons[4]=this.last4Button;
		knownDVRButtons[5]=this.last5Button;
		knownDVRButtons[6]=this.last6Button;
		knownDVRButtons[7]=this.last7Button;

		pack();
		}

	/**
	 * Picks the error parent: while this dialog is showing, the message is attached to it;
	 * otherwise the parentless form of UIUtils.showError is used. ErrorViewer routes
	 * background-task errors through here.
	 */
	void showError(String messageText,String messageTitle) {
		if (isVisible())
			UIUtils.showError(this,messageText,messageTitle);
		else
			UIUtils.showError(messageText,messageTitle);
		}

	/**
	 * Resets the input fields and the previous result, refreshes the buttons, then blocks on the
	 * modal dialog. It returns null when the user closed or cancelled, or when nothing was opened,
	 * and otherwise returns the device left in lastOpenedDVR by whichever handler hid the dialog.
	 */
	public ReplayDevice queryForDVR() {
		// Reset on every call because an earlier Close or window close leaves it set to true.
		userCancelled=false;
		this.IPAddr.setText("");
		this.portNum.setText("80");	// the default
		// Cleared so that a device opened during an earlier call is not returned again if this
		// call ends without opening anything.
		lastOpenedDVR=null;
		// Rebuilt on every showing, because UPnP events, opens and clears may have changed the
		// list since the dialog was last visible.
		buildKnownDVRList();
		setLocationRelativeTo(dvaMainFrame.getRootFrame());
		setVisible(true);
		if (userCancelled || lastOpenedDVR==null) return null;
		return lastOpenedDVR;
		}

	/**
	 * A discovered device is appended without being promoted, so a device the user opened stays on
	 * top. On shutdown or death the entry is kept but its device is detached. A later click on
	 * that entry then goes through openDVRByIP with the stored IP address and port.
	 */
	public void handleUPnPEvent(UPnPEvent event) {
		switch (event.getEventCode()) {
			case UPnPEvent.DEVICE_DISCOVERED:	// a device was added
				addOpenedDVR(event.getReplayDevice(),false);
				break;
			case UPnPEvent.DEVICE_SHUTDOWN:	// a device went away
			case UPnPEvent.DEVICE_DIED:
				// Matches by device identity, not by IP address, so only an entry that holds this
				// exact ReplayDevice object is detached.
				int dvrIndex=getDVRIndex(event.getReplayDevice());
				if (dvrIndex!=-1)
					((KnownDVR)knownDVRList.elementAt(dvrIndex)).setReplayDevice(null);
				break;
			}
		}

	/**
	 * Linear search comparing IP strings with equals. It returns the first matching index, or -1
	 * when no entry has that address; addOpenedDVR and restoreKnownDVRs rely on this to keep
	 * addresses unique.
	 */
	private int getDVRIndex(String ipAddr) {
		int vecSize=knownDVRList.size();
		KnownDVR theDVR=null;
		for (int i=0;i<vecSize;i++)
			if (((KnownDVR)knownDVRList.elementAt(i)).getIPAddr().equals(ipAddr))
				return i;
		return -1;
		}

	/**
	 * Same search, but it compares the entry's ReplayDevice reference with ==; entries holding no
	 * device never match a non-null argument.
	 */
	private int getDVRIndex(ReplayDevice theDevice) {
		int vecSize=knownDVRList.size();
		KnownDVR theDVR=null;
		for (int i=0;i<vecSize;i++)
			if (((KnownDVR)knownDVRList.elementAt(i)).getReplayDevice()==theDevice)
				return i;
		return -1;
		}

	/**
	 * Adds a device to the recent list, keyed by IP address so each address appears once. With
	 * makePrimary it moves an existing entry to the front: for list [A,B,C], opening C removes
	 * index 2 and inserts it at 0, giving [C,A,B]. Without makePrimary an existing entry is left
	 * as it is, including the device it already holds. It is synchronized on the dialog because
	 * both UPnP events and the UI handlers call it.
	 */
	private synchronized void addOpenedDVR(ReplayDevice theDevice,boolean makePrimary) {
		int vecSize=knownDVRList.size();
		KnownDVR theDVR=null;

		int dvrIndex=getDVRIndex(theDevice.getIPAddr());
		if (dvrIndex!=-1) {	// already known
			if (makePrimary) {
				if (dvrIndex==0) return;
				theDVR=(KnownDVR)knownDVRList.remove(dvrIndex);
				knownDVRList.insertElementAt(theDVR,0);
				}
			return;
			}
		theDVR=new KnownDVR(theDevice);
		// vecSize was read before any change. For an empty list, inserting at 0 and appending give
		// the same result. For [C,A,B], a new D with makePrimary gives [D,C,A,B]. The list is not
		// trimmed here; only the first eight entries are shown and saved.
		if (makePrimary && vecSize!=0)
			knownDVRList.insertElementAt(theDVR,0);
		else
			knownDVRList.add(theDVR);
		}

	/**
	 * Shows the first eight entries and hides the rest. With three entries, buttons 0-2 receive
	 * entries 0-2 and buttons 3-7 get null, which hides them. Entries past the eighth stay in the
	 * list but have no button.
	 */
	private void buildKnownDVRList() {
		int listSize=knownDVRList.size();
		for (int i=0;i<knownDVRButtons.length;i++) {
			if (i>=listSize)
				knownDVRButtons[i].setDVR(null);
			else
				knownDVRButtons[i].setDVR((KnownDVR)knownDVRList.elementAt(i));
			}
		}

	/**
	 * Remembers the node for later saving and turns each child node into a KnownDVR. A child whose
	 * IP address is already in the list is skipped, so the first occurrence wins. It then
	 * registers this object with the application store through addAutoPreserable.
	 */
	public void restoreKnownDVRs(pStoreNodeI myStore) {
		knownDVRStore=myStore;
		KnownDVR theDVR=null;
		int childCount=knownDVRStore.getChildCount();
		for(int i=0;i<childCount;i++) {
			theDVR=new KnownDVR(knownDVRStore.getChild(i));
			if (getDVRIndex(theDVR.getIPAddr())==-1) knownDVRList.add(theDVR);
			}
		velneTo.getVelneTo().getStore().addAutoPreserable(this);
		}

	/**
	 * Rewrites the saved node from the current list, capped at the button count. With ten entries,
	 * only the first eight are written, as children CONNECT_1 through CONNECT_8, and entries nine
	 * and ten are left out of the saved state.
	 */
	public void preserveState(pStoreManager theStore) {
		int maxSize=knownDVRList.size();
		if (maxSize>knownDVRButtons.length) maxSize=knownDVRButtons.length;
		KnownDVR theDVR=null;
		// All old children are removed first, so a list that has shrunk, for example after
		// clearing, leaves no stale entries behind in the store.
		knownDVRStore.removeAllChildren();
		for (int i=0;i<maxSize;i++) {
			theDVR=(KnownDVR)knownDVRList.elementAt(i);
			theDVR.saveToStore(knownDVRStore.getChild("CONNECT_"+Integer.toString(i+1)));
			}
		}

	/**
	 * Opens a DVR by address and reports whether the dialog may close. For a device already found
	 * by ReplayDevice.findReplayDevice, it refuses when the device has valid info and already
	 * appears in the explorer model. Otherwise it sets the new port, refreshes the device and
	 * promotes its entry. An address not yet known is handed to DeviceOpener.
	 */
	private boolean openDVRByIP(String DVRIPAddr,int DVRPortNum) {
		// The assignment inside the test leaves lastOpenedDVR holding either the existing device
		// or null before the branch is chosen.
		if ((lastOpenedDVR=ReplayDevice.findReplayDevice(DVRIPAddr))!=null) {	// already known
			if (lastOpenedDVR.isDeviceInfoValid() && dvrExplorer.getExplorerModel().getDVR(lastOpenedDVR)!=null) {
				UIUtils.showError(this,"That DVR is already opened and visible in the DVR Explorer","DVR Already Opened");
				return false;
				}
			lastOpenedDVR.setPort(DVRPortNum);
			// The refresh runs as a threaded task, and the check on lastOpenedDVR right after
			// showMessage relies on that call returning only once the task has closed the progress
			// dialog. The refresher sets the field to null when the refresh fails.
			deviceInfoRefresher.refreshDevice(lastOpenedDVR);
			openingDVRDialog.showMessage(DVRIPAddr,DVRPortNum);
			if (lastOpenedDVR==null) return false;
			addOpenedDVR(lastOpenedDVR,true);
			return true;
			}
		// DVR hasn't been opened before
		deviceOpener.openDevice(DVRIPAddr,DVRPortNum);
		// DeviceOpener sets lastOpenedDVR to the new device on success, or to null on failure,
		// from its own thread before closing the progress dialog that showMessage displays here.
		openingDVRDialog.showMessage(DVRIPAddr,DVRPortNum);
		if (lastOpenedDVR==null) return true;
		addOpenedDVR(lastOpenedDVR,true);
		return true;
		}

  /** This method is called from within the constructor to
   * initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is
   * always regenerated by the Form Editor.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    // Lays out jPanel1 as a single column of rows: header at row 0, the direct-open panel at row
    // 1, the recent-DVR panel at row 2 and the Close button panel at row 3. Inside the recent
    // panel the eight buttons form two columns of four. The clear button spans both columns below
    // them, and every DVR button sends its clicks to openDVRButton.
    java.awt.GridBagConstraints gridBagConstraints;

    jPanel1 = new javax.swing.JPanel();
    knownDVRPanel = new javax.swing.JPanel();
    last0Button = new velneto.ReplayUI.OpenDVRManager.DVRButton(this);
    last1Button = new velneto.ReplayUI.OpenDVRManager.DVRButton(this);
    last2Button = new velneto.ReplayUI.OpenDVRManager.DVRButton(this);
    last3Button = new velneto.ReplayUI.OpenDVRManager.DVRButton(this);
    last4Button = new velneto.ReplayUI.OpenDVRManager.DVRButton(this);
    last5Button = new velneto.ReplayUI.OpenDVRManager.DVRButton(this);
    last6Button = new velneto.ReplayUI.OpenDVRManager.DVRButton(this);
    last7Button = new velneto.ReplayUI.OpenDVRManager.DVRButton(this);
    clearDVRListButton = new javax.swing.JButton();
    openDVRPanel = new javax.swing.JPanel();
    jLabel1 = new javax.swing.JLabel();
    openDVRButton = new javax.swing.JButton();
    IPAddr = new javax.swing.JTextField();
    portNum = new javax.swing.JTextField();
    jLabel2 = new javax.swing.JLabel();
    headerPanel = new javax.swing.JPanel();
    headerLabel = new javax.swing.JLabel();
    buttonPanel = new javax.swing.JPanel();
    closeButton = new javax.swing.JButton();

    setTitle("Manual DVR Manager");
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        closeDialog(evt);
        }
    });

    jPanel1.setLayout(new java.awt.GridBagLayout());

    jPanel1.setBackground(new java.awt.Color(217, 176, 191));
    knownDVRPanel.setLayout(new java.awt.GridBagLayout());

    knownDVRPanel.setBackground(new java.awt.Color(217, 145, 171));
    knownDVRPanel.setBorder(new javax.swing.border.TitledBorder(null, "Reopen Previously Visited DVRs", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 12)));
    knownDVRPanel.setOpaque(false);
    last0Button.setFont(new java.awt.Font("SansSerif", 0, 12));
    last0Button.setText("LAST DVR");
    last0Button.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    last0Button.setOpaque(false);
    last0Button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        openDVRButton(evt);
        }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(10, 8, 0, 8);
    knownDVRPanel.add(last0Button, gridBagConstraints);

    last1Button.setFont(new java.awt.Font("SansSerif", 0, 12));
    last1Button.setText("LAST DVR");
    last1Button.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    last1Button.setOpaque(false);
    last1Button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        openDVRButton(evt);
        }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(4, 8, 0, 8);
    knownDVRPanel.add(last1Button, gridBagConstraints);

    last2Button.setFont(new java.awt.Font("SansSerif", 0, 12));
    last2Button.setText("LAST DVR");
    last2Button.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    last2Button.setOpaque(false);
    last2Button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        openDVRButton(evt);
        }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(4, 8, 0, 8);
    knownDVRPanel.add(last2Button, gridBagConstraints);

    last3Button.setFont(new java.awt.Font("SansSerif", 0, 12));
    last3Button.setText("LAST DVR");
    last3Button.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    last3Button.setOpaque(false);
    last3Button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        openDVRButton(evt);
        }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(4, 8, 0, 8);
    knownDVRPanel.add(last3Button, gridBagConstraints);

    last4Button.setFont(new java.awt.Font("SansSerif", 0, 12));
    last4Button.setText("LAST DVR");
    last4Button.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    last4Button.setOpaque(false);
    last4Button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        openDVRButton(evt);
        }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(10, 8, 0, 8);
    knownDVRPanel.add(last4Button, gridBagConstraints);

    last5Button.setFont(new java.awt.Font("SansSerif", 0, 12));
    last5Button.setText("LAST DVR");
    last5Button.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    last5Button.setOpaque(false);
    last5Button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        openDVRButton(evt);
        }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(4, 8, 0, 8);
    knownDVRPanel.add(last5Button, gridBagConstraints);

    last6Button.setFont(new java.awt.Font("SansSerif", 0, 12));
    last6Button.setText("LAST DVR");
    last6Button.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    last6Button.setOpaque(false);
    last6Button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        openDVRButton(evt);
        }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(4, 8, 0, 8);
    knownDVRPanel.add(last6Button, gridBagConstraints);

    last7Button.setFont(new java.awt.Font("SansSerif", 0, 12));
    last7Button.setText("LAST DVR");
    last7Button.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    last7Button.setOpaque(false);
    last7Button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        openDVRButton(evt);
        }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(4, 8, 0, 8);
    knownDVRPanel.add(last7Button, gridBagConstraints);

    clearDVRListButton.setFont(new java.awt.Font("SansSerif", 0, 12));
    clearDVRListButton.setText("Clear Previously Visited DVRs");
    clearDVRListButton.setOpaque(false);
    clearDVRListButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        clearDVRListButtonActionPerformed(evt);
        }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    // Spans both button columns, and weighty 1.0 with SOUTH anchoring keeps the clear button at
    // the bottom of the panel when the panel grows taller.
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(10, 0, 4, 0);
    knownDVRPanel.add(clearDVRListButton, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(8, 8, 0, 8);
    jPanel1.add(knownDVRPanel, gridBagConstraints);

    openDVRPanel.setLayout(new java.awt.GridBagLayout());

    openDVRPanel.setBackground(new java.awt.Color(217, 145, 171));
    openDVRPanel.setBorder(new javax.swing.border.TitledBorder(null, "Directly Open a DVR", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 12)));
    openDVRPanel.setOpaque(false);
    jLabel1.setFont(new java.awt.Font("SansSerif", 0, 12));
    jLabel1.setText("DVRs IP Address");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(4, 8, 4, 0);
    openDVRPanel.add(jLabel1, gridBagConstraints);

    openDVRButton.setFont(new java.awt.Font("SansSerif", 0, 12));
    openDVRButton.setText("Open DVR");
    openDVRButton.setOpaque(false);
    openDVRButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        openDVRButtonActionPerformed(evt);
        }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(4, 16, 4, 8);
    openDVRPanel.add(openDVRButton, gridBagConstraints);

    IPAddr.setFont(new java.awt.Font("SansSerif", 0, 12));
    IPAddr.setMinimumSize(new java.awt.Dimension(100, 21));
    IPAddr.setPreferredSize(new java.awt.Dimension(200, 21));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 0);
    openDVRPanel.add(IPAddr, gridBagConstraints);

    portNum.setFont(new java.awt.Font("SansSerif", 0, 12));
    // Same default port that queryForDVR writes into this field each time the dialog is shown.
    portNum.setText("80");
    portNum.setMinimumSize(new java.awt.Dimension(40, 21));
    portNum.setPreferredSize(new java.awt.Dimension(60, 21));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 0);
    openDVRPanel.add(portNum, gridBagConstraints);

    jLabel2.setFont(new java.awt.Font("SansSerif", 0, 12));
    jLabel2.setText("Port");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new java.awt.Insets(4, 8, 4, 2);
    openDVRPanel.add(jLabel2, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(6, 8, 0, 8);
    jPanel1.add(openDVRPanel, gridBagConstraints);

    headerPanel.setLayout(new java.awt.GridBagLayout());

    headerPanel.setBackground(new java.awt.Color(153, 0, 153));
    headerLabel.setFont(new java.awt.Font("SansSerif", 1, 24));
    headerLabel.setForeground(new java.awt.Color(255, 255, 204));
    headerLabel.setText("Manually Open a DVR");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(4, 8, 4, 8);
    headerPanel.add(headerLabel, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    jPanel1.add(headerPanel, gridBagConstraints);

    buttonPanel.setBackground(new java.awt.Color(217, 89, 217));
    buttonPanel.setOpaque(false);
    closeButton.setFont(new java.awt.Font("SansSerif", 0, 12));
    closeButton.setText("Close");
    closeButton.setOpaque(false);
    closeButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        closeButtonActionPerformed(evt);
        }
    });

    buttonPanel.add(closeButton);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(10, 8, 4, 8);
    jPanel1.add(buttonPanel, gridBagConstraints);

    getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

    pack();
  }//GEN-END:initComponents

	/**
	 * Asks for confirmation, then empties the in-memory list and hides every button. The stored
	 * node is not touched here; it only loses its children the next time preserveState runs.
	 */
	private void clearDVRListButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearDVRListButtonActionPerformed
if (!UIUtils.allowDangerousAction(this,"Really clear out list of Previously Visited DVRs?","Confirm clearning DVR List")) return;
knownDVRList.removeAllElements();
buildKnownDVRList();
	}//GEN-LAST:event_clearDVRListButtonActionPerformed

	/**
	 * Reopens the entry behind the clicked button. Hidden buttons carry a null entry and are
	 * ignored. An entry still holding a live device is promoted to the top and refreshed if its
	 * info is not valid. An entry without a device is reopened through openDVRByIP using its
	 * stored address and port. The dialog hides only on success, so after a failure the user can
	 * pick again.
	 */
	private void openDVRButton(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openDVRButton

DVRButton theButton=(DVRButton)evt.getSource();
if (theButton.getDVR()==null) return;

// we've found the KnownDVR - now open it
KnownDVR theDVR=theButton.getDVR();
lastOpenedDVR=theDVR.getReplayDevice();
if (lastOpenedDVR!=null) {
	int dvrIndex=getDVRIndex(lastOpenedDVR.getIPAddr());
	// A result of 0 means the entry is already on top. A result of -1 means no entry has this
	// address. In both cases nothing moves.
	if (dvrIndex>0) { // not at the top so move it up
		knownDVRList.remove(dvrIndex);
		knownDVRList.insertElementAt(theDVR,0);
		}
	// and make sure we have recent refresh
	if (!lastOpenedDVR.isDeviceInfoValid()) {
		deviceInfoRefresher.refreshDevice(lastOpenedDVR);
		openingDVRDialog.showMessage(lastOpenedDVR);
		// The refresher sets lastOpenedDVR to null when the refresh fails. Returning here keeps
		// the dialog open and leaves the list in the order it had after the move above.
		if (lastOpenedDVR==null) return;
		}
	}
else if (!openDVRByIP(theDVR.getIPAddr(),theDVR.getPort())) return;

// Marks a successful choice; queryForDVR then returns lastOpenedDVR once setVisible(false) ends
// the modal wait.
userCancelled=false;
setVisible(false);
	}//GEN-LAST:event_openDVRButton

	private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
// Sets the cancelled flag so queryForDVR returns null even if an earlier attempt left a device in
// lastOpenedDVR.
userCancelled=true;
setVisible(false);
	}//GEN-LAST:event_closeButtonActionPerformed

	/**
	 * Validates the direct-open fields. An empty IP address is treated as a cancel. The port must
	 * parse as an integer from 1 to 65534: "8080" is accepted, while "0", "65535" and "abc" all
	 * get the same error and the dialog stays open. The local portNum hides the text field of the
	 * same name from here on.
	 */
	private void openDVRButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openDVRButtonActionPerformed
String myIPAddr=IPAddr.getText().trim();
String portS=portNum.getText().trim();
// The IP address is trimmed first, so a field holding only spaces also counts as empty and
// cancels.
if (myIPAddr.length()==0) {	// cancelled
	userCancelled=true;
	setVisible(false);
	return;
	}
if (portS.length()==0) {
	UIUtils.showError(this,"You must supply the port # to connect to your DVR on.\nIn most cases, that number is 80.","Missing DVR Port Number");
	return;
	}
int myPortNum=80;
int portNum=0;
try {
	// A parse failure reaches the catch below and produces the same message as an out-of-range
	// value.
	portNum=Integer.parseInt(portS);
	if (portNum<1 || portNum>65534) {
		UIUtils.showError(this,"You must supply a valid port number between 1 and 65534","Invalid Port Number");
		return;
		}
	}
catch(Exception e) {
	UIUtils.showError(this,"You must supply a valid port number between 1 and 65534","Invalid Port Number");
	return;
	}

// On failure the dialog stays visible with the entered values, so the user can correct them and
// try again.
if (openDVRByIP(myIPAddr,portNum)) {
	userCancelled=false;
	setVisible(false);
	}
	}//GEN-LAST:event_openDVRButtonActionPerformed

	/** Closes the dialog */
	final void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
userCancelled=true;
setVisible(false);
	}//GEN-LAST:event_closeDialog

	/**
	 * Lets background tasks show errors on the Swing event thread. Off that thread, the text is
	 * parked in the fields and invokeAndWait runs run() on the event thread while the worker
	 * waits; the fields are then reset. Exceptions from invokeAndWait are swallowed. On the event
	 * thread, the error is shown directly.
	 */
	class ErrorViewer implements Runnable {
		String theErrorText="";
		String theErrorTitle="";
		
		public void showUIError(String theErrorText,String theErrorTitle) {
			if (!SwingUtilities.isEventDispatchThread()) {
				this.theErrorText=theErrorText;
				this.theErrorTitle=theErrorTitle;
				try { SwingUtilities.invokeAndWait(this); }
				catch (Exception e) {}
				this.theErrorText="";
				this.theErrorTitle="";
				}
			else
				showError(theErrorText,theErrorTitle);
			}
			
		public void run() {
			showError(theErrorText,theErrorTitle);
			}
		}
		
	class DeviceOpener implements Runnable {
		String openIPAddr="";
		int openPort=80;
		
		/**
		 * A single DeviceOpener instance is reused, so each call overwrites the address and port
		 * before queueing the instance itself as a threaded task.
		 */
		public void openDevice(String openIPAddr,int openPort) {
			this.openIPAddr=openIPAddr;
			this.openPort=openPort;
			velneTo.getVelneTo().addThreadedTask(this,"Open a DVR");
			}
			
		/**
		 * On success, lastOpenedDVR gets the device returned by ReplayDevice.getReplayDevice. On
		 * an exception it is set to null and the exception message is shown. Both paths close the
		 * progress dialog, which lets the UI thread continue.
		 */
		public void run() {
			try {
				lastOpenedDVR=ReplayDevice.getReplayDevice(openIPAddr,openPort);
				}
			catch (Exception theException) {	// can't connect to the DVR
				lastOpenedDVR=null;
				// odds are good we won't get around to showing the window before this so wait for it to appear
				while (!openingDVRDialog.isVisible()) {
					try { Thread.sleep(100); }
					catch (Exception e) {}
					}
				// The error text is the exception's message, followed by a reminder to check the
				// IP address and port.
				errorViewer.showUIError("Unable to open DVR -- "+theException.getMessage()+"\n"+
						"\nPlease be sure you have the IP address and port # correctly entered","Unable to open DVR");
				// show we're done opening it
				openingDVRDialog.closeDialog();
				return;
				}
			// odds are good we won't get around to showing the window before this so wait for it to appear
			while (!openingDVRDialog.isVisible()) {
				try { Thread.sleep(100); }
				catch (Exception e) {}
				}
			// show we're done opening it
			openingDVRDialog.closeDialog();
			openIPAddr="";
			}
		}
		
	/**
	 * Refreshes an existing device in the background. When refreshDeviceInfo returns true, it only
	 * closes the progress dialog and leaves lastOpenedDVR as it was. When it returns false, it
	 * clears lastOpenedDVR, shows an error and then closes the dialog. The cleared field is what
	 * the UI thread tests after showMessage returns.
	 */
	class DeviceInfoRefresher implements Runnable {
		ReplayDevice theDevice=null;
		
		public void refreshDevice(ReplayDevice theDevice) {
			this.theDevice=theDevice;
			velneTo.getVelneTo().addThreadedTask(this,"Refresh DVR Info");
			}
			
		public void run() {
			if (theDevice.refreshDeviceInfo()) {	// refreshed it
				// odds are good we won't get around to showing the window before this so wait for it to appear
				while (!openingDVRDialog.isVisible()) {
					try { Thread.sleep(100); }
					catch (Exception e) {}
					}
				// show we're done opening it
				openingDVRDialog.closeDialog();
				// Drops the device reference after a successful refresh; the failure path leaves
				// it in place until the next refreshDevice call replaces it.
				theDevice=null;
				return;
				}
			
			lastOpenedDVR=null;
			// odds are good we won't get around to showing the window before this so wait for it to appear
			while (!openingDVRDialog.isVisible()) {
				try { Thread.sleep(100); }
				catch (Exception e) {}
				}
			errorViewer.showUIError("Unable to open DVR - please be sure the DVR IP address and port # are correct "+
					"and the DVR is online","Unable to open DVR");
			// show we're done opening it
			openingDVRDialog.closeDialog();
			}
		}
		
	/**
	 * Set to true by Close, the window close box and an empty IP address. Set to false when a DVR
	 * opens.
	 */
	boolean userCancelled = false;
	/**
	 * Raw Vector of KnownDVR, most recently used first, unique by IP address. It may grow past
	 * eight entries; only the first eight are shown or saved.
	 */
	Vector knownDVRList = new Vector();
	/**
	 * Result slot shared by the UI thread and both background tasks. A null after an open attempt
	 * means the attempt failed.
	 */
	ReplayDevice lastOpenedDVR = null;
	/**
	 * Filled in the constructor. Its length of 8 sets how many entries buildKnownDVRList shows and
	 * preserveState saves.
	 */
	DVRButton[] knownDVRButtons = new DVRButton[8];
	/**
	 * Null until restoreKnownDVRs supplies the node that preserveState writes into.
	 */
	pStoreNodeI knownDVRStore = null;
	DVRExplorer dvrExplorer = null;
	OpeningDVRDialog openingDVRDialog = null;
	/**
	 * The refresher, opener and error viewer are single instances reused for every attempt. Their
	 * fields are overwritten on each call.
	 */
	DeviceInfoRefresher deviceInfoRefresher = new DeviceInfoRefresher();
	DeviceOpener deviceOpener = new DeviceOpener();
	ErrorViewer errorViewer = new ErrorViewer();
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private velneto.ReplayUI.OpenDVRManager.DVRButton last4Button;
    private javax.swing.JTextField portNum;
    private velneto.ReplayUI.OpenDVRManager.DVRButton last6Button;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JButton clearDVRListButton;
    private javax.swing.JLabel jLabel2;
    private velneto.ReplayUI.OpenDVRManager.DVRButton last0Button;
    private javax.swing.JTextField IPAddr;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JPanel knownDVRPanel;
    private velneto.ReplayUI.OpenDVRManager.DVRButton last5Button;
    private javax.swing.JLabel headerLabel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel openDVRPanel;
    private javax.swing.JButton openDVRButton;
    private velneto.ReplayUI.OpenDVRManager.DVRButton last3Button;
    private velneto.ReplayUI.OpenDVRManager.DVRButton last7Button;
    private javax.swing.JPanel buttonPanel;
    private velneto.ReplayUI.OpenDVRManager.DVRButton last2Button;
    private velneto.ReplayUI.OpenDVRManager.DVRButton last1Button;
    private javax.swing.JButton closeButton;
    // End of variables declaration//GEN-END:variables

    static class DVRButton extends JButton {
    	OpenDVRManager openDVRManager;
    	KnownDVR knownDVR;
        DVRButton(OpenDVRManager mgr) {
        	openDVRManager=mgr;
        	knownDVR=null;
        	}
        	
        /**
         * Binds a list entry to this button. Null hides the button and forgets the entry. Passing
         * the same non-null entry again returns early, so its text and icon are not re-read. A
         * different entry sets the label to its name followed by its URL address in parentheses,
         * sets its icon and shows the button.
         */
        public void setDVR(KnownDVR knownDVR) {
        	if (knownDVR!=null && knownDVR==this.knownDVR) return;
        	if (knownDVR==null) {
        		setVisible(false);
        		this.knownDVR=null;
        		return;
        		}
        	this.knownDVR=knownDVR;
        	setText(knownDVR.getName()+" ("+knownDVR.getURLAddr()+")");
        	setIcon(knownDVR.getDeviceIcon());
        	setVisible(true);
        	}
        	
        public KnownDVR getDVR() {
        	return knownDVR;
        	}
         }

	}
