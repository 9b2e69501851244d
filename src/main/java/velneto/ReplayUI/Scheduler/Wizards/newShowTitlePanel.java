/*
 * Collects the match criteria for a copy-show task: a show title, a category, a channel, and
 * whether to delete the show from the DVR after it is downloaded. The panel edits the first action
 * of the wizard's event, cast to copyShowAction. makePanelActive copies that action's fields into
 * the controls the first time the panel is shown. validatePanel writes the trimmed control values
 * back on every call.
 */
package velneto.ReplayUI.Scheduler.Wizards;

import velneto.Scheduler.actions.copyShowAction;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class newShowTitlePanel extends abstractWizardPanel
{
    /**
     * Set after the first activation, so returning to this panel keeps what the user typed instead
     * of reloading it from the action.
     */
    public boolean panelInitialized = false;

    private JLabel jLabel1;
    private JLabel jLabel3;
    private JTextField showChannel;
    private JLabel jLabel2;
    private JTextField showTitle;
    private JTextField showCategory;
    private JSeparator jSeparator1;
    private JCheckBox deleteOnSuccessCheckBox;
        
    public newShowTitlePanel()
    {
        // The description text embeds HTML break and paragraph tags.
        super("Choose Show", 
              "Choose the name of the show you want to copy and what ReplayTV channel you want to copy it from.  Leave a field blank to mean to search all shows, categories and/or channels.<BR><P>" + 
              "VelneTo will choose any new show that matches your show title, Category and ReplayTV channel.  The show must match ALL of these in order to be copied.  If you leave them all blank, all new shows will be copied.");
        initComponents();
    }
    
    private void initComponents()
    {
        jLabel1 = new JLabel();
        showTitle = new JTextField();
        jLabel2 = new JLabel();
        showChannel = new JTextField();
        deleteOnSuccessCheckBox = new JCheckBox();
        showCategory = new JTextField();
        jLabel3 = new JLabel();
        jSeparator1 = new JSeparator();
        // GridBagLayout places each component by its gridx and gridy, not by the order of add
        // calls. The rows therefore read title (0), separator (1), category (2), channel (3) and
        // checkbox (4), even though category is added after channel.
        setLayout(new GridBagLayout());
        
        jLabel1.setFont(new Font("Dialog", 0, 12));
        jLabel1.setText("Name of show(s) to copy");
        // Minimum, maximum and preferred sizes are all pinned to 144 by 19, so this label keeps
        // one fixed size whatever space the grid offers.
        jLabel1.setMaximumSize(new Dimension(144, 19));
        jLabel1.setMinimumSize(new Dimension(144, 19));
        jLabel1.setPreferredSize(new Dimension(144, 19));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Labels anchor EAST and fields anchor WEST, so each label sits flush against its field
        // across the column boundary.
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        // Both columns carry weightx 0.5, so any extra horizontal width is split evenly between
        // the label column and the field column.
        gridBagConstraints.weightx = .5;
        gridBagConstraints.insets = new Insets(10, 20, 7, 2);
        add(jLabel1, gridBagConstraints);
        
        // A minimum width of 136 stops GridBagLayout from shrinking the title field below that
        // when the panel is narrower than its preferred size.
        showTitle.setMinimumSize(new Dimension(136, 21));
        showTitle.setPreferredSize(new Dimension(136, 21));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        // HORIZONTAL fill stretches the field across its whole cell instead of leaving it at its
        // preferred width.
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = .5;
        gridBagConstraints1.insets = new Insets(10, 4, 7, 20);
        add(showTitle, gridBagConstraints1);
        
        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("ReplayTV Channel to copy from");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 3;
        gridBagConstraints2.anchor = GridBagConstraints.EAST;
        gridBagConstraints2.weightx = .5;
        gridBagConstraints2.insets = new Insets(4, 10, 0, 0);
        add(jLabel2, gridBagConstraints2);
        
        showChannel.setMinimumSize(new Dimension(136, 21));
        showChannel.setPreferredSize(new Dimension(136, 21));
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.weightx = .5;
        gridBagConstraints3.insets = new Insets(4, 4, 0, 20);
        add(showChannel, gridBagConstraints3);
        
        deleteOnSuccessCheckBox.setFont(new Font("Dialog", 0, 12));
        deleteOnSuccessCheckBox.setText("Delete Show from DVR after successfuly downloading it?");
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 4;
        // gridwidth 2 spans the checkbox across both columns. With no fill it takes the default
        // CENTER anchor and sits centred beneath them.
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.insets = new Insets(20, 10, 0, 10);
        add(deleteOnSuccessCheckBox, gridBagConstraints4);
        
        showCategory.setFont(new Font("SansSerif", 0, 12));
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = GridBagConstraints.WEST;
        gridBagConstraints5.weightx = .5;
        gridBagConstraints5.insets = new Insets(7, 4, 0, 20);
        add(showCategory, gridBagConstraints5);
        
        jLabel3.setFont(new Font("SansSerif", 0, 12));
        jLabel3.setText("ReplayTV Category to copy from");
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 2;
        gridBagConstraints6.anchor = GridBagConstraints.EAST;
        gridBagConstraints6.weightx = .5;
        gridBagConstraints6.insets = new Insets(7, 10, 0, 0);
        add(jLabel3, gridBagConstraints6);
        
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 1;
        gridBagConstraints7.gridwidth = 2;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        // With weightx 1 and horizontal fill, the separator spans both columns and stretches as
        // the panel widens.
        gridBagConstraints7.weightx = 1;
        gridBagConstraints7.insets = new Insets(0, 10, 0, 20);
        add(jSeparator1, gridBagConstraints7);
    }

    public boolean makePanelActive()
    {
        if (!panelInitialized)
        {
            // Index 0 is the action newShowWizard adds when it creates a new event. The cast
            // throws ClassCastException if that action is not a copyShowAction.
            copyShowAction sourceAction = (copyShowAction)panelWizard.getEvent().getAction(0);
            showTitle.setText(sourceAction.sourceShowTitle);
            showCategory.setText(sourceAction.sourceCategory);
            showChannel.setText(sourceAction.sourceReplayChannel);
            deleteOnSuccessCheckBox.setSelected(sourceAction.deleteOnSuccess);

            panelInitialized = true;
        }
        return super.makePanelActive();
    }

    public boolean validatePanel()
    {
        copyShowAction sourceAction = (copyShowAction)panelWizard.getEvent().getAction(0);
        // Trimming means input made only of spaces is stored as an empty string.
        sourceAction.sourceShowTitle = showTitle.getText().trim();
        sourceAction.sourceCategory = showCategory.getText().trim();
        sourceAction.sourceReplayChannel = showChannel.getText().trim();
        sourceAction.deleteOnSuccess = deleteOnSuccessCheckBox.isSelected();

        // No input is rejected: every combination passes, including all fields blank.
        return true;
    }
}
