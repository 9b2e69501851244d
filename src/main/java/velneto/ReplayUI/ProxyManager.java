package velneto.ReplayUI;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.Persistance.pStorePreservable;
import velneto.ReplayDevice.LocalReplayDevice;
import velneto.ReplayUI.Util.UIUtils;
import velneto.UPnP.UPnPManager;
import velneto.velneTo;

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
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/** ************************************************************************
 * The ProxyManager is used to create, monitor, and remove
 * VelneTo UPnP proxies managed by VelneTo.  This dialog is
 * called when someone wants to setup or remove a proxy.
*** ************************************************************************/
public class ProxyManager extends javax.swing.JDialog
	implements pStorePreservable
{
	// Singleton instance!
	private static ProxyManager theProxyManager = null;

	boolean		userCancelled	= false;
	UPnPManager	upnpManager		= null;
	Vector		proxyList		= new Vector();
	pStoreNodeI	proxyStore		= null;
	/**
	 * There are exactly eight slots. buildProxyButtonList shows only the first eight entries of
	 * proxyList, and any later proxies stay in the list with no button to remove them.
	 */
	ProxyButton	proxyButtons[]	= new ProxyButton[8];

	/** ********************************************************************
	* Get the singleton proxy manager, creating it on first use
	********************************************************************* **/
	static public ProxyManager getProxyManager()
	{
		// The first call builds the dialog and parents it to whatever dvaMainFrame.getRootFrame
		// returns at that moment. Later calls reuse that instance.
		if (theProxyManager == null)
			theProxyManager = new ProxyManager(UPnPManager.getUPnPManager());
		return(theProxyManager);
	}

	/** ********************************************************************
	 * Creates new form ProxyManager
	********************************************************************* **/
	ProxyManager(UPnPManager mgr)
	{
		// Passing true makes the dialog modal, so setVisible(true) in manageProxies blocks until
		// one of the close handlers hides it again.
		super(dvaMainFrame.getRootFrame(), true);
		initComponents();

		upnpManager = mgr;

		// These casts work only because initComponents, called just above, builds every
		// lastNButton as a ProxyButton. The order here must stay as it is.
		proxyButtons[0] = (ProxyButton)last0Button;
		proxyButtons[1] = (ProxyButton)last1Button;
		proxyButtons[2] = (ProxyButton)last2Button;
		proxyButtons[3] = (ProxyButton)last3Button;
		proxyButtons[4] = (ProxyButton)last4Button;
		proxyButtons[5] = (ProxyButton)last5Button;
		proxyButtons[6] = (ProxyButton)last6Button;
		proxyButtons[7] = (ProxyButton)last7Button;

		pack();
	}
		
	/** ********************************************************************
	* Bring up the dialog that allows the user to manage/configure proxies
	* that the application is to use.
	* @return True if the user wants to start/continue using the selected
	* proxy, false if the user cancels this operation altogether.
	********************************************************************* **/
	public boolean	manageProxies()
	{
		// Make sure we're not going to get canceled before you start
		userCancelled = false;

		// Wipe out the old values as they may be wrong!
		IPAddr.setText("");
		// The port field is reset to 80 each time, matching the default in
		// createproxyButtonActionPerformed.
		portNum.setText("80");

		// Rebuild the button list
		buildProxyButtonList();

		// Make sure we're near our parent and show ourselves
		setLocationRelativeTo(dvaMainFrame.getRootFrame());
		setVisible(true);

		// This is read only after the modal dialog has been hidden. The window-close handler sets
		// userCancelled to true before hiding it, and the Close button leaves it false.
		return(!userCancelled);
	}

	/** ********************************************************************
	* Start all the proxy devices that have been configured for this DVA
	* setup
	* @return True if proxy device startup succeeded for all of them, false
	* if it fails for any nefarious reason
	********************************************************************* **/
	public boolean startProxyManager()
	{
		Proxy	curProxy	= null;

		int proxyCount = proxyList.size();
		// Proxies start in list order, and the first failure returns false at once. Proxies
		// earlier in the list stay running and later ones are never tried. An empty list returns
		// true.
		for(int proxyNum = 0; proxyNum < proxyCount; proxyNum++)
		{
			curProxy = (Proxy)proxyList.elementAt(proxyNum);
			if (!startProxy(curProxy))
				return(false);
		}
		return(true);
	}

	/** ********************************************************************
	* Go fetch any preserved state information related to the proxies
	* and how to deal with them.
	********************************************************************* **/
	public void	restoreProxies(pStoreNodeI store)
	{
		Proxy			newProxy	= null;
		pStoreNodeI[]	proxies		= null;
		
		// Store away the root store - it'll get used later!
		proxyStore = store;

		// Re-create the proxy list from the stored children
		proxies = proxyStore.getChildren();
		if(proxies != null)
		{
			for(int cntr = 0; cntr < proxies.length; cntr++)
			{
				newProxy = new Proxy(proxies[cntr]);
				// The restored proxies are appended and proxyList is not cleared first. They are
				// not started here; startProxyManager does that.
				proxyList.add(newProxy);
			}
		}

		// Add us to the preserve list!
		velneTo.getVelneTo().getStore().addAutoPreserable(this);
	}

	/** ********************************************************************
	* This method is called by the store when it is time to preserve the
	* ProxyManager's state into the persistence store.
	********************************************************************* **/
	public void	preserveState(pStoreManager mgr)
	{
		Proxy		curProxy	= null;

		int proxyCount = proxyList.size();
		// The whole stored subtree is wiped and rewritten from proxyList. Proxies removed in the
		// dialog therefore vanish from the store on the next preserve.
		proxyStore.removeAllChildren();
		for(int proxyNum = 0; proxyNum < proxyCount; proxyNum++)
		{
			curProxy = (Proxy)proxyList.elementAt(proxyNum);
			curProxy.preserveProxy(proxyStore);
		}
		Logger.debug("PROXY_MGR:: Proxies Preserved");
	}
				
	/** ********************************************************************
	 * Starts up a proxy on the connection, we return true if the proxy
	 * was started and false if not.
	********************************************************************* **/
	private boolean startProxy(Proxy theProxy)
	{
		if(upnpManager == null)
			return(false);

		try
		{
			// Let's see what we can come up with!
			LocalReplayDevice localDev = upnpManager.addProxy(theProxy.getIPAddr(), theProxy.getPort());
			// A null device means the UPnP manager would not create the proxy. The Proxy keeps a
			// null device in that case.
			if (localDev == null)
				return(false);
			// stopProxy and the button labels both rely on this device being recorded.
			theProxy.setLocalReplayDevice(localDev);
			return(true);
		}
		catch (Exception e)
		{
			Logger.error("Unable to add proxy for " + theProxy.getIPAddr() + ":" + theProxy.getPort()
				+ " -- " + e.getMessage());
		}
		return(false);
	}

	/** ********************************************************************
	 * Stops a running proxy, we return true if the proxy
	 * was stopped and false if not.
	********************************************************************* **/
	private boolean stopProxy(Proxy theProxy)
	{
		if(upnpManager == null)
			return(false);
		// A proxy whose device was never set has nothing to remove from the UPnP manager, so false
		// is returned and no call is made.
		if (theProxy.getLocalReplayDevice() == null)
			return (false);

		upnpManager.removeProxy(theProxy.getLocalReplayDevice());
		return(true);
	}

	/** ********************************************************************
	 * Searches all known Proxy entries for an IP, returns -1 if
	 * we can't find the IP.
	********************************************************************* **/
	private int getProxyIndex(String theIP)
	{
		int numProxies = proxyList.size();
		Proxy		curProxy = null;

		for(int proxyNum = 0; proxyNum < numProxies; proxyNum++)
		{
			curProxy = (Proxy)proxyList.elementAt(proxyNum);
			// Matching is by IP alone, so a second proxy for the same IP on a different port
			// counts as a duplicate.
			if (curProxy.getIPAddr().equals(theIP))
				return(proxyNum);
		}
		return(-1);
	}

	/** ********************************************************************
	 * Goes through the list of proxies, assigning the first ones to the
	 * proxy buttons and hiding the buttons that have no proxy.
	********************************************************************* **/
	private void buildProxyButtonList()
	{
		int proxyCount = proxyList.size();
		for(int buttonNum = 0; buttonNum < proxyButtons.length; buttonNum++)
		{
			// Slots past the end of the list are cleared and hidden rather than left showing an
			// old proxy.
			if (buttonNum >= proxyCount)
			{
				proxyButtons[buttonNum].setProxy(null);
				continue;
			}
			// The button label comes from the proxy's LocalReplayDevice, or from its IP and port
			// when no device has been set.
			proxyButtons[buttonNum].setProxy((Proxy)proxyList.elementAt(buttonNum));
		}
	}
	
	/** ********************************************************************
	 * This method is called from within the constructor to initialize
	 * the form. WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	********************************************************************* **/
	private void initComponents() {//GEN-BEGIN:initComponents
		// Breakdown of the Dialog
		mainPanel = new JPanel();
		curProxyPanel = new JPanel();
		last0Button = new velneto.ReplayUI.ProxyManager.ProxyButton(this);
		last1Button = new velneto.ReplayUI.ProxyManager.ProxyButton(this);
		last2Button = new velneto.ReplayUI.ProxyManager.ProxyButton(this);
		last3Button = new velneto.ReplayUI.ProxyManager.ProxyButton(this);
		last4Button = new velneto.ReplayUI.ProxyManager.ProxyButton(this);
		last5Button = new velneto.ReplayUI.ProxyManager.ProxyButton(this);
		last6Button = new velneto.ReplayUI.ProxyManager.ProxyButton(this);
		last7Button = new velneto.ReplayUI.ProxyManager.ProxyButton(this);
		jLabel3 = new JLabel();
		createproxyPanel = new JPanel();
		jLabel1 = new JLabel();
		createproxyButton = new JButton();
		IPAddr = new JTextField();
		portNum = new JTextField();
		jLabel2 = new JLabel();
		headerPanel = new JPanel();
		headerLabel = new JLabel();
		buttonPanel = new JPanel();
		closeButton = new JButton();

		setTitle("Proxy Manager");
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				closeDialog(evt);
			}
		});

		mainPanel.setLayout(new GridBagLayout());

		mainPanel.setBackground(new Color(204, 255, 204));
		// Create the CurrentProxy Panel
		curProxyPanel.setLayout(new GridBagLayout());

		curProxyPanel.setBackground(new Color(217, 145, 171));
		// Font style 1 is Font.BOLD, and style 0, used elsewhere, is Font.PLAIN.
		curProxyPanel.setBorder(new TitledBorder(null, "Existing Proxies", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
		curProxyPanel.setOpaque(false);
		last0Button.setFont(new Font("SansSerif", 0, 12));
		last0Button.setText("CUR PROXY");
		last0Button.setHorizontalAlignment(SwingConstants.LEFT);
		last0Button.setOpaque(false);
		// All eight buttons share removeProxy, which finds the proxy through the event source
		// rather than through a slot number.
		last0Button.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removeProxy(evt); }
		});
		
		// Add in the current IP addresses (and possible port numbers)
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(10, 8, 0, 8);
		curProxyPanel.add(last0Button, gridBagConstraints);

		last1Button.setFont(new Font("SansSerif", 0, 12));
		last1Button.setText("CUR PROXY");
		last1Button.setHorizontalAlignment(SwingConstants.LEFT);
		last1Button.setOpaque(false);
		last1Button.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removeProxy(evt); }
		});
		
		// Add in the current IP addresses (and possible port numbers)
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(4, 8, 0, 8);
		curProxyPanel.add(last1Button, gridBagConstraints);

		last2Button.setFont(new Font("SansSerif", 0, 12));
		last2Button.setText("CUR PROXY");
		last2Button.setHorizontalAlignment(SwingConstants.LEFT);
		last2Button.setOpaque(false);
		last2Button.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removeProxy(evt); }
		});
		
		// Add in the current IP addresses (and possible port numbers)
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(4, 8, 0, 8);
		curProxyPanel.add(last2Button, gridBagConstraints);

		last3Button.setFont(new Font("SansSerif", 0, 12));
		last3Button.setText("CUR PROXY");
		last3Button.setHorizontalAlignment(SwingConstants.LEFT);
		last3Button.setOpaque(false);
		last3Button.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removeProxy(evt); }
		});
		
		// Add in the current IP addresses (and possible port numbers)
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(4, 8, 0, 8);
		curProxyPanel.add(last3Button, gridBagConstraints);

		last4Button.setFont(new Font("SansSerif", 0, 12));
		last4Button.setText("CUR PROXY");
		last4Button.setHorizontalAlignment(SwingConstants.LEFT);
		last4Button.setOpaque(false);
		last4Button.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removeProxy(evt); }
		});
		
		// Add in the current IP addresses (and possible port numbers)
		gridBagConstraints = new GridBagConstraints();
		// Buttons 0 to 3 fill the left column (gridx 0) and buttons 4 to 7 the right column (gridx
		// 1). The first row of each column gets a 10-pixel top inset.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(10, 8, 0, 8);
		curProxyPanel.add(last4Button, gridBagConstraints);

		last5Button.setFont(new Font("SansSerif", 0, 12));
		last5Button.setText("CUR PROXY");
		last5Button.setHorizontalAlignment(SwingConstants.LEFT);
		last5Button.setOpaque(false);
		last5Button.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removeProxy(evt); }
		});
		
		// Add in the current IP addresses (and possible port numbers)
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(4, 8, 0, 8);
		curProxyPanel.add(last5Button, gridBagConstraints);

		last6Button.setFont(new Font("SansSerif", 0, 12));
		last6Button.setText("CUR PROXY");
		last6Button.setHorizontalAlignment(SwingConstants.LEFT);
		last6Button.setOpaque(false);
		last6Button.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removeProxy(evt); }
		});
		
		// Add in the current IP addresses (and possible port numbers)
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(4, 8, 0, 8);
		curProxyPanel.add(last6Button, gridBagConstraints);

		last7Button.setFont(new Font("SansSerif", 0, 12));
		last7Button.setText("CUR PROXY");
		last7Button.setHorizontalAlignment(SwingConstants.LEFT);
		last7Button.setOpaque(false);
		last7Button.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removeProxy(evt); }
		});
		
		// Add in the current IP addresses (and possible port numbers)
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(4, 8, 0, 8);
		curProxyPanel.add(last7Button, gridBagConstraints);

		jLabel3.setFont(new Font("SansSerif", 0, 12));
		jLabel3.setText("Click on an existing proxy to remove it");
		jLabel3.setToolTipText("");
		// Add in the Instructions label
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		// The instruction label spans both button columns. Its weighty pushes it to the bottom of
		// the panel.
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.SOUTH;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(10, 8, 6, 8);
		curProxyPanel.add(jLabel3, gridBagConstraints);

		// Add the Current Proxy Stuff to the main area
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// The main panel rows are header 0, create 1, existing proxies 2 and buttons 3. Only this
		// row has weighty, so it takes any extra height.
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(8, 8, 0, 8);
		mainPanel.add(curProxyPanel, gridBagConstraints);


		createproxyPanel.setLayout(new GridBagLayout());

		createproxyPanel.setBackground(new Color(217, 145, 171));
		createproxyPanel.setBorder(new TitledBorder(null, "Create New Proxy", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
		createproxyPanel.setOpaque(false);
		jLabel1.setFont(new Font("SansSerif", 0, 12));
		jLabel1.setText("Proxy for IP Address");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(4, 8, 4, 0);
		createproxyPanel.add(jLabel1, gridBagConstraints);

		createproxyButton.setFont(new Font("SansSerif", 0, 12));
		createproxyButton.setText("Create Proxy");
		createproxyButton.setOpaque(false);
		createproxyButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				createproxyButtonActionPerformed(evt); }
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(4, 16, 4, 8);
		createproxyPanel.add(createproxyButton, gridBagConstraints);

		IPAddr.setFont(new Font("SansSerif", 0, 12));
		// The minimum size keeps the IP field usable when GridBagLayout cannot give it the
		// preferred 200-pixel width.
		IPAddr.setMinimumSize(new Dimension(100, 21));
		IPAddr.setPreferredSize(new Dimension(200, 21));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 0);
		createproxyPanel.add(IPAddr, gridBagConstraints);

		portNum.setFont(new Font("SansSerif", 0, 12));
		portNum.setText("80");
		portNum.setMinimumSize(new Dimension(40, 21));
		portNum.setPreferredSize(new Dimension(60, 21));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 0);
		createproxyPanel.add(portNum, gridBagConstraints);

		jLabel2.setFont(new Font("SansSerif", 0, 12));
		jLabel2.setText("Port");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(4, 8, 4, 2);
		createproxyPanel.add(jLabel2, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(6, 8, 0, 8);
		mainPanel.add(createproxyPanel, gridBagConstraints);


		headerPanel.setLayout(new GridBagLayout());

		headerPanel.setBackground(new Color(0, 102, 34));
		headerLabel.setFont(new Font("SansSerif", 1, 24));
		headerLabel.setForeground(new Color(255, 255, 204));
		headerLabel.setText("Manage VelneTo Proxies");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(4, 8, 4, 8);
		headerPanel.add(headerLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		mainPanel.add(headerPanel, gridBagConstraints);


		buttonPanel.setBackground(new Color(217, 89, 217));
		buttonPanel.setOpaque(false);
		closeButton.setFont(new Font("SansSerif", 0, 12));
		closeButton.setText("Close");
		closeButton.setOpaque(false);
		closeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				closeButtonActionPerformed(evt); }
		});

		buttonPanel.add(closeButton);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(10, 8, 4, 8);
		mainPanel.add(buttonPanel, gridBagConstraints);

		getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

		pack();
	}
	//GEN-END:initComponents

	/** ********************************************************************
	 * Remove the selected proxy from our list and the running system.
	********************************************************************* **/
	private void	removeProxy(java.awt.event.ActionEvent evt)
	{
		// The cast holds because removeProxy is wired only to the eight ProxyButton listeners.
		ProxyButton but = (ProxyButton)evt.getSource();
		Proxy		theProxy = but.getProxy();

		// Shouldn't be possible, but we want to be rock solid
		if (theProxy == null)
			return;

		// Confirm they want to do this operation!
		if (!UIUtils.allowDangerousAction(this,
			"Really delete proxy " + but.getText() + "?",
			"Confirm Deleting Proxy"))
			return;

		// The stopProxy result is ignored, so the proxy leaves the list even when it had no
		// running device.
		stopProxy(theProxy);

		// Remove by Proxy rather than by button, since rebuilding
		// the buttons may reassign which Proxy a button holds
		proxyList.remove(theProxy);

		// Rebuilding shifts the remaining proxies up into the lower-numbered buttons and hides the
		// freed last slot.
		buildProxyButtonList();
	}

	/** ******************************************************************
	 * Close the dialog
	 ********************************************************************* */
	private void closeButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		// Close hides the dialog and lets the caller continue using the proxies; only the
		// window's close box marks the session as cancelled.
		userCancelled = false;
		setVisible(false);
	}

	/** ********************************************************************
	 * Add a proxy for the indicated IP address/port ID.
	********************************************************************* **/
	private void createproxyButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		String	proxyIP		= IPAddr.getText().trim();
		String	proxyPort	= portNum.getText().trim();
		int		port		= 80;
		
		if (proxyIP.length() == 0)
		{
			UIUtils.showError(this, "You must supply an IP address for the proxy you want to create",
				"Missing Proxy IP Address");
			return;
		}
		if (proxyPort.length() == 0)
		{
			UIUtils.showError(this, "You must supply the port # for the proxy you want to create\n"
				+ "In most cases, that number is 80.",
				"Missing Proxy Port Number");
			return;
		}
		try
		{
			port = Integer.parseInt(proxyPort);
			// The accepted range is 1 to 65534 inclusive, so 0, negatives and 65535 are all
			// rejected.
			if ((port < 1) || (port > 65534))
			{
				UIUtils.showError(this, "You must supply a valid port number between 1 and 65534",
					"Invalid Port Number");
				return;
			}
		}
		catch(Exception e)
		{
			UIUtils.showError(this, "You must supply a valid port number between 1 and 65534",
				"Invalid Port Number");
			return;
		}
		
		// Don't add one that is already a proxy
		if (getProxyIndex(proxyIP) != -1)
		{
			UIUtils.showError(this, "That IP address is already setup as a proxy",
				"Proxy already exists");
			return;
		}

		Proxy	newProxy = new Proxy(proxyIP, port);
		// The proxy is started before it is added. A proxy that fails to start never enters
		// proxyList and is never preserved.
		if (!startProxy(newProxy))
		{
			UIUtils.showError(this, "That proxy is not valid or could not be created",
				"Invalid proxy");
			return;
		}

		// Add the new proxy to our list and rebuild the buttons
		proxyList.add(newProxy);
		buildProxyButtonList();
	}

	/** ********************************************************************
	 * Indicate that the dialog was closed by the user
	********************************************************************* **/
	final void closeDialog(WindowEvent evt)
	{
		userCancelled = true;
		setVisible(false);
	}


	/** ********************************************************************
	 * This subclass of JButton is used to indicate the proxy button.
	 * Each instance gets a Proxy which is what's actually managed/created.
	********************************************************************* **/
	static class ProxyButton extends JButton
	{
		Proxy theProxy;
		private final ProxyManager owner;

		ProxyButton(ProxyManager enclosing)
		{
			owner = enclosing;
			theProxy = null;
		}
		public void setProxy(Proxy theProxy)
		{
			// Nothing to do if we already hold this proxy
			if (theProxy != null && theProxy == this.theProxy)
				return;

			if (theProxy == null)
			{
				setVisible(false);
				this.theProxy = null;
			}
			else
			{
				this.theProxy = theProxy;
				// The label is the device's URL address, or the stored IP and port without a device.
				LocalReplayDevice dev = this.theProxy.getLocalReplayDevice();
				setText(dev != null ? dev.getURLAddr()
					: this.theProxy.getIPAddr() + ":" + this.theProxy.getPort());
				setVisible(true);
			}
		}
		public Proxy getProxy()
		{
			return this.theProxy;
		}
	}

	/** ********************************************************************
	 * A single configured proxy: its IP address, port, enabled state and
	 * the local replay device running on top of it.
	********************************************************************* **/
	class Proxy
	{
		String proxyIPAddr = "";
		int proxyPort = 80;
		boolean proxyEnabled = true;
		LocalReplayDevice proxyDevice = null;

		/** ****************************************************************
		* Allocate a well-defined Proxy!
		********************************************************************* **/
		Proxy(String proxyIP, int proxyPt)
		{
			// Passed in items become verbatim copies
			proxyIPAddr = proxyIP;
			proxyPort = proxyPt;
		}


		/** ****************************************************************
		* Allocate a Proxy from a saved blob!
		********************************************************************* **/
		Proxy(pStoreNodeI store)
		{
			restoreProxy(store);
		}


		/** ****************************************************************
		 * Return the IP address of the proxy we represent.
		********************************************************************* **/
		public String getIPAddr()
		{
			return(proxyIPAddr);
		}


		/** ****************************************************************
		 * Return the port for the proxy we represent.
		********************************************************************* **/
		public int getPort()
		{
			return(proxyPort);
		}

		/** ****************************************************************
		* Set whether or not the proxy is enabled or not.
		********************************************************************* **/
		public void setEnabled(boolean enabled)
		{
			proxyEnabled = enabled;
		}


		/** ****************************************************************
		* Return whether or not the proxy is enabled
		********************************************************************* **/
		public boolean isEnabled()
		{
			return(proxyEnabled);
		}

		/** ****************************************************************
		* Set which local replay device is sitting on top of this proxy device!
		********************************************************************* **/
		public void setLocalReplayDevice(LocalReplayDevice localDevice)
		{
			proxyDevice = localDevice;
		}

		/** ****************************************************************
		* Retrieve which device is sitting over this proxy.
		********************************************************************* **/
		public LocalReplayDevice getLocalReplayDevice()
		{
			return(proxyDevice);
		}


		/** ****************************************************************
		* Return the key this proxy was stored under
		********************************************************************* **/
		public String getProxyKey()
		{
			// PROXY_<IPADDR>_<PORT># name format...
			StringBuffer keyBuff = new StringBuffer(proxyIPAddr.length() + 12);

			keyBuff.append("PROXY_");
			keyBuff.append(proxyIPAddr);
			keyBuff.append('_');
			keyBuff.append(proxyPort);

			return(keyBuff.toString());
		}


		/** ****************************************************************
		* Restore (hopefully) old state from a proxy (if port/ipaddr were
		* not saved correctly, this may be a different proxy!).
		********************************************************************* **/
		public void	restoreProxy(pStoreNodeI store)
		{
			// If an attribute is missing, a proxy restores as enabled on port 80. IP_ADDRESS has
			// no default given here.
			proxyEnabled = store.getBoolAttribute("ENABLED", true);
			proxyIPAddr = store.getAttribute("IP_ADDRESS");
			proxyPort = store.getIntAttribute("IP_PORT", 80);
		}


		/** ****************************************************************
		* Preserve state into a persistence store that we can come back to
		* later, if desired
		********************************************************************* **/
		public void	preserveProxy(pStoreNodeI mainStore)
		{
			// Just put the info we need in an attribute list!
			pStoreNodeI theStore = mainStore.getChild(getProxyKey());
			theStore.setAttribute("ENABLED", proxyEnabled);
			theStore.setAttribute("IP_ADDRESS", proxyIPAddr);
			theStore.setAttribute("IP_PORT", proxyPort);
		}
	}

	private JTextField	IPAddr;
	private JPanel		headerPanel;
	private JLabel		headerLabel;

	private JPanel		curProxyPanel;
	private JButton		last0Button;
	private JButton		last1Button;
	private JButton		last2Button;
	private JButton		last3Button;
	private JButton		last4Button;
	private JButton		last5Button;
	private JButton		last6Button;
	private JButton		last7Button;
	private JLabel		jLabel3;

	private JPanel		createproxyPanel;
	private JLabel		jLabel1;
	private JLabel		jLabel2;
	private JTextField	portNum;
	private JButton		createproxyButton;

	private JPanel		mainPanel;
	private JPanel		buttonPanel;
	private JButton		closeButton;
}
