/*
 * Panel with a category combo, a channel combo and buttons for adding a new category or channel,
 * all fed from the local guide. It keeps the chosen pair in theCategory and theChannel.
 * setupChooser loads a preselection and calls refreshCategoryCombo, which rebuilds the category
 * list and, through setSelectedCategory, calls refreshChannelCombo for that category's channels.
 * While a model is rebuilt, its categoryValid or channelValid flag is false, so the combo
 * listeners ignore the events the rebuild fires. The managed button is enabled only when the
 * selected category has channels, and chooserDone copies a complete choice into static fields
 * shared by all panels.
 */
package velneto.ReplayUI.Util;

import velneto.ReplayGuide.LocalCategory;
import velneto.ReplayGuide.LocalCategoryI;
import velneto.ReplayGuide.LocalChannel;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.velneTo;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;

public class CatChannelChooserPanel extends javax.swing.JPanel
	{
	private velneTo		VelneTo = velneTo.getVelneTo();
	/**
	 * Fetched once when the panel is built. All category lookups and additions go through this
	 * guide.
	 */
	private	LocalGuideI		localGuide = LocalGuideManager.getLocalGuide();

	private DefaultComboBoxModel categoryModel = new DefaultComboBoxModel();
	private DefaultComboBoxModel channelModel = new DefaultComboBoxModel();
	/**
	 * True while the current category has at least one channel, which is also when the managed
	 * button is enabled; read through isPanelValid.
	 */
	private	boolean			panelValid = false;
	private	JButton			managedButton = null;  // Typically set to the OK button
	/**
	 * False while refreshCategoryCombo rebuilds the category model, so
	 * categoryComboActionPerformed ignores the events that removeAllElements, addElement and
	 * setSelectedIndex fire.
	 */
	private boolean			categoryValid = false;
	/**
	 * Same role for the channel combo during refreshChannelCombo.
	 */
	private boolean			channelValid = false;
	private	LocalCategoryI		theCategory = null;
	private	LocalChannelI		theChannel = null;
	/**
	 * Static, so the last accepted pair is shared by every panel in the program; written only by
	 * chooserDone.
	 */
	private	static	LocalCategoryI lastCategory = null;
	private static	LocalChannelI  lastChannel = null;
	
	private LocalCategoryI[]	categoryList = null;
	/**
	 * Snapshot of the current category's channels, rebuilt on each refresh and null when the
	 * category is empty.
	 */
	private LocalChannelI[]		channelList = null;

	/** Creates new form CatChannelChooserPanel */
	public CatChannelChooserPanel()
		{
		initComponents();
		}

	//-----------------------------------------------------------------------------
	private void setSelectedChannel(LocalChannelI aChannel)
		{
		theChannel = aChannel;
		}


	//-----------------------------------------------------------------------------
	private void refreshChannelCombo()
		{
		// With no category there is nothing to list, and the combos and buttons keep their current
		// state.
		if (theCategory == null) return;
		
		channelValid = false;
		int channelCount = theCategory.getChannelCount();
		// An empty category leaves nothing to choose. OK is disabled, but New Channel stays on so
		// the user can create one.
		if (channelCount == 0)
			{
			channelCombo.setEnabled(false);
			if (managedButton != null)
				{
					managedButton.setEnabled(false);
				}
			panelValid = false;
			addChannelButton.setEnabled(true);
			channelModel.removeAllElements();
			theChannel = null;
			channelList = null;
			// Restored before the early return so later selections are handled again.
			channelValid = true;
			return;
			}
		else
			{
			channelList = new LocalChannel[channelCount];
			for (int iChannel = 0; iChannel < channelCount; iChannel++)
				{
				// Each entry is cast to LocalChannel, so the category must hold that
				// implementation.
				channelList[iChannel] = (LocalChannel)theCategory.getChannelAt(iChannel);
				}
			}

		addChannelButton.setEnabled(true);
		channelCombo.setEnabled(true);
		if (managedButton != null)
			{
			managedButton.setEnabled(true);
			}

		panelValid = true;

		channelModel.removeAllElements();
		// Preselects the entry that is the same object as theChannel, or the first channel if none
		// matches. For example, with channels A, B and C and theChannel == B, the index is 1.
		int selectedIndex = 0;

		for (int iChannel = 0; iChannel < channelList.length; iChannel++)
			{
			channelModel.addElement(channelList[iChannel]);
			if (channelList[iChannel] == theChannel)
				{
				selectedIndex = iChannel;
				}
			}
		if (selectedIndex == -1) selectedIndex = 0;

		channelCombo.setSelectedIndex(selectedIndex);
		// Read back from the combo so theChannel names an entry that is actually listed.
		setSelectedChannel((LocalChannel)channelCombo.getSelectedItem());

		channelValid = true;
		}

	/**
	* Sets the given category as the selected category and
	* modifies the channel combo appropriately.
	*/
	private void setSelectedCategory(LocalCategoryI aCategory)
		{
		theCategory = aCategory;
		// The channel list depends on the category, so it is rebuilt every time the category
		// changes.
		refreshChannelCombo();
		}


	//-----------------------------------------------------------------------------
	private void refreshCategoryCombo()
		{
		categoryValid = false;
		
		int categoryCount = localGuide.getCategoryCount();
		
		// With no categories, both combos, the managed button and New Channel are disabled. New
		// Category is left alone so a first category can be created.
		if (categoryCount == 0)
			{
			categoryCombo.setEnabled(false);
			categoryModel.removeAllElements();
			
			channelCombo.setEnabled(false);
			if (managedButton != null)
				{
				managedButton.setEnabled(false);
				}
			panelValid = false;
			channelModel.removeAllElements();
			
			addChannelButton.setEnabled(false);
			
			theCategory = null;
			categoryValid = true;
			
			return;
			}

		categoryModel.removeAllElements();
		// -1 marks "no match" and falls back to the first category.
		int selectedIndex = -1;

		for (int iCategory = 0; iCategory < categoryCount; iCategory++)
			{
			LocalCategory aCategory = (LocalCategory)localGuide.getCategoryAt(iCategory);
			categoryModel.addElement(aCategory);
			
			// Matched by reference, so theCategory must be the guide's own object, not an equal
			// copy.
			if (theCategory == aCategory)
				{
				selectedIndex = iCategory;
				}
			}
		categoryCombo.setEnabled(true);

		if (selectedIndex == -1) selectedIndex = 0;

		categoryCombo.setSelectedIndex(selectedIndex);
		// Called directly because the listener ignores this change while categoryValid is false.
		// It also rebuilds the channel combo for the chosen category.
		setSelectedCategory((LocalCategory)categoryCombo.getSelectedItem());

		categoryValid = true;
		}

	/**
	* Sets up for a use of the chooser
	*/
	public void setupChooser(LocalCategoryI aCategory, LocalChannelI aChannel)
		{
		theCategory = aCategory;
		theChannel = aChannel;

		// A channel alone implies its category, so a caller may pass only the channel.
		if ((theCategory == null) && (theChannel != null))
			{
			theCategory = (LocalCategory) theChannel.getCategory();
			}

		refreshCategoryCombo();
		}

	/**
	* Sets up for a use of the chooser using the
	* topmost category, topmost channel.
	*/
	public void setupChooser()
		{
		setupChooser(null, null);
		}

	/** Should be called upon exit from the chooser, indicating that it was
		* an acceptable selection
		*/
	public void chooserDone()
		{
		// Only a complete pair is remembered. A choice missing either part leaves the previous
		// pair in place.
		if ((theCategory != null) && (theChannel != null))
			{
			lastCategory = theCategory;
			lastChannel = theChannel;
			}
		}

	//-----------------------------------------------------------------------------
	public void setEnabled(boolean doEnable)
		{
		// Acts on the child controls. Disabling turns off all four of them.
		if (! doEnable)
			{
			categoryCombo.setEnabled(false);
			channelCombo.setEnabled(false);
			addCategoryButton.setEnabled(false);
			addChannelButton.setEnabled(false);
			}
		else
			{
			categoryCombo.setEnabled(true);
			addCategoryButton.setEnabled(true);
			addChannelButton.setEnabled(true);
			// The refresh disables the channel combo, OK and New Channel again if the guide or the
			// chosen category is empty.
			refreshCategoryCombo();
			}
		}


	//-----------------------------------------------------------------------------
	public void hideTitle()
		{
		jLabel3.setVisible(false);
		}
		
	//-----------------------------------------------------------------------------
	public boolean isPanelValid()
		{
		return(panelValid);
		}

	//-----------------------------------------------------------------------------
	public void setCategory(LocalCategoryI category)
		{
		// Only stores the value. The combos change at the next setupChooser or refresh.
		theCategory = category;
		}

	public LocalCategoryI getCategory()
		{
		return(theCategory);
		}

	//-----------------------------------------------------------------------------
	public void setChannel(LocalChannelI channel)
		{
		theChannel = channel;

		if (theChannel != null)
			{
			// A non-null channel overrides the category with its own, so setChannel(category,
			// channel) ends with the channel's category whenever the channel is non-null.
			setCategory((LocalCategoryI)theChannel.getCategory());
			}
		}

	public void setChannel(LocalCategoryI category, LocalChannelI channel)
		{
		setCategory(category);
		setChannel(channel);
		}

	public LocalChannelI getChannel()
		{
		return(theChannel);
		}
		
	//-----------------------------------------------------------------------------
	public void setManagedButton(JButton aButton)
		{
		managedButton = aButton;
		}

	public JButton getManagedButton()
		{
		return(managedButton);
		}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    private void initComponents() {
        jLabel1 = new javax.swing.JLabel();
        categoryCombo = new javax.swing.JComboBox();
        addCategoryButton = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        channelCombo = new javax.swing.JComboBox();
        addChannelButton = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();

        setLayout(new java.awt.GridBagLayout());

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel1.setText("Category");
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.ipadx = 2;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints2.insets = new java.awt.Insets(4, 10, 0, 2);
        add(jLabel1, gridBagConstraints2);

        categoryCombo.setFont(new java.awt.Font("Dialog", 0, 12));
        // The combos use the panel's own models, which the refresh methods clear and refill.
        categoryCombo.setModel(categoryModel);
        categoryCombo.setMinimumSize(new java.awt.Dimension(150, 24));
        categoryCombo.setPreferredSize(new java.awt.Dimension(150, 24));
        categoryCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                categoryComboActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints3.insets = new java.awt.Insets(4, 4, 0, 0);
        add(categoryCombo, gridBagConstraints3);

        addCategoryButton.setFont(new java.awt.Font("Dialog", 0, 12));
        addCategoryButton.setText("New Category ...");
        addCategoryButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        addCategoryButton.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        addCategoryButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addCategoryButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 2;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints4.insets = new java.awt.Insets(4, 20, 0, 4);
        add(addCategoryButton, gridBagConstraints4);

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Channel");
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.ipadx = 2;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints5.weighty = 1.0;
        gridBagConstraints5.insets = new java.awt.Insets(4, 10, 20, 4);
        add(jLabel2, gridBagConstraints5);

        channelCombo.setFont(new java.awt.Font("Dialog", 0, 12));
        channelCombo.setModel(channelModel);
        channelCombo.setMinimumSize(new java.awt.Dimension(150, 24));
        channelCombo.setPreferredSize(new java.awt.Dimension(150, 24));
        channelCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                channelComboActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 2;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints6.weighty = 1.0;
        gridBagConstraints6.insets = new java.awt.Insets(4, 4, 20, 0);
        add(channelCombo, gridBagConstraints6);

        addChannelButton.setFont(new java.awt.Font("Dialog", 0, 12));
        addChannelButton.setText("New Channel ...");
        addChannelButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        addChannelButton.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        addChannelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addChannelButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 2;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints7.weighty = 1.0;
        gridBagConstraints7.insets = new java.awt.Insets(4, 20, 20, 4);
        add(addChannelButton, gridBagConstraints7);

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 18));
        jLabel3.setText("Choose Category and Channel");
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 0;
        gridBagConstraints8.gridwidth = 4;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.insets = new java.awt.Insets(4, 8, 20, 8);
        // The title sits in row 0 across four columns, above the Category row 1 and the Channel
        // row 2. hideTitle hides only this label.
        add(jLabel3, gridBagConstraints8);

    }

	private void channelComboActionPerformed(java.awt.event.ActionEvent evt)
		{
		// Ignores events fired while refreshChannelCombo rebuilds the model.
		if (! channelValid) return;

		// This local shadows the field. setSelectedChannel is what updates the field.
		LocalChannel theChannel = (LocalChannel)channelCombo.getSelectedItem();
		if (theChannel != null)
			{
			setSelectedChannel(theChannel);
			}
		}

	private void categoryComboActionPerformed(java.awt.event.ActionEvent evt)
		{
		if (! categoryValid) return;

		LocalCategory theCategory = (LocalCategory)categoryCombo.getSelectedItem();
		if (theCategory != null)
			{
			// Picking a category rebuilds the channel list, keeping theChannel selected if it is
			// in the new category, otherwise the first channel.
			setSelectedCategory(theCategory);
			}
		}

	private void addChannelButtonActionPerformed(java.awt.event.ActionEvent evt)
		{
		if (theCategory == null)
			{
			UIUtils.showError("You must first select a category before creating a channel",
									"Choose Category First");
			return;
			}

		// Null means no channel was created, and nothing changes.
		LocalChannelI theNewChannel = UIUtils.promptForNewChannel(theCategory);
		if (theNewChannel == null)
			{
			return;
			}

		// Setting theChannel first makes refreshChannelCombo preselect the new channel, provided
		// the category now lists it.
		this.theChannel = theNewChannel;
		refreshChannelCombo();
		}

	private void addCategoryButtonActionPerformed(java.awt.event.ActionEvent evt)
		{
		String theNewName;
		// Repeats until the user enters a non-blank name not already in the guide, or cancels the
		// input dialog, which returns null and exits.
		for ( ; ; )
			{
			theNewName = JOptionPane.showInputDialog(this,
									"Enter new Category name",
									"New Category Name",
									JOptionPane.QUESTION_MESSAGE);
			if (theNewName == null) return;

			// Trimmed so that a name of spaces counts as blank and padded names are checked
			// against existing ones in trimmed form.
			theNewName = theNewName.trim();
			if (theNewName.equals(""))
				{
				UIUtils.showError("Please enter a non-blank category name",
											"Blank Category not allowed");
				continue;
				}
			else
				{
				if (localGuide.getCategoryNamed(theNewName) == null)
					{
					break;
					}
				else
					{
					UIUtils.showError("That category name already exists - please choose another",
										"Duplicate Category Name");
					continue;
					}
				}
			}

		LocalCategoryI theNewCategory = localGuide.createNewCategory();
		// Null means the guide cannot hold another category.
		if (theNewCategory != null)
			{
			theNewCategory.setName(theNewName);
			// The name is set before the category is assigned to the guide.
			localGuide.assignCategory(theNewCategory);
			// Set before refreshing so refreshCategoryCombo selects the new category by reference
			// and loads its channels.
			theCategory = theNewCategory;
			refreshCategoryCombo();
			}
		else
			{
			UIUtils.showError(this, "The Category list is full- no additional categories can be added",
												"Too many categories");
			}
			
		}
	
	private javax.swing.JButton addCategoryButton;
	private javax.swing.JButton addChannelButton;
	private javax.swing.JComboBox categoryCombo;
	private javax.swing.JComboBox channelCombo;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	}
