/*
 * Wizard page that sets the time of day and the days of the week on which a scheduled event runs.
 * The time is picked with four combo boxes: an hour from 1 to 12, a tens-of-minutes digit from 0
 * to 5, a units digit from 0 to 9, and AM or PM. Validation joins these into a string such as
 * "9:45 PM", parses it into a Date, and ORs the checked days into one bitmask of schdEventI day
 * flags. On first activation the page loads its previous choices from the wizard's preference
 * store. After a successful validation it writes them back, so a new task starts from the last
 * choices used.
 */
package velneto.ReplayUI.Scheduler.Wizards;

import velneto.Persistance.pStoreNodeI;
import velneto.Scheduler.queue.schdEvent;
import velneto.Scheduler.schdEventI;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class newShowTimePanel extends abstractWizardPanel
{
    /**
     * The pattern expects hour, colon, two minute digits and an AM/PM marker, which is exactly the
     * shape the combos produce. Only the time-of-day fields are parsed, so the date part of the
     * resulting Date is left at the formatter's default.
     */
    DateFormat timeFormatter = new SimpleDateFormat("hh:mm aa");
    /**
     * Makes the saved preferences load into the controls only once, so that going back to this
     * page keeps the user's later edits.
     */
    boolean panelInitialized = false;

    public newShowTimePanel()
    {
        super("Choose time of day", "Choose what time of the day and what days in the week you want VelneTo to scan for new shows.<BR><P>Times are in " +
            "12 hour, AM/PM format (i.e. 9:15 AM or 11:30 PM).<BR><P>Days of the week allow you to copy new shows only on days you choose.");
        initComponents();
    }
/**
 *  build the panel wizard look and feel
 */

    private void initComponents()
    {
        jLabel1 = new JLabel();
        dayPanel = new JPanel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        sunday = new JCheckBox();
        monday = new JCheckBox();
        tuesday = new JCheckBox();
        wednesday = new JCheckBox();
        thursday = new JCheckBox();
        friday = new JCheckBox();
        saturday = new JCheckBox();
        hourCombo = new JComboBox<>();
        jLabel9 = new JLabel();
        tenMinutesCombo = new JComboBox<>();
        minutesCombo = new JComboBox<>();
        ampmCombo = new JComboBox<>();

        // Row 0 holds the label in column 0, followed by hour, colon, tens digit, units digit and
        // AM/PM in columns 1 to 5; row 1 holds the day panel.
        setLayout(new GridBagLayout());

        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel1.setText("Time to check for new shows");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.insets = new Insets(4, 4, 4, 0);
        gridBagConstraints2.anchor = GridBagConstraints.EAST;
        gridBagConstraints2.weightx = 0.5;
        add(jLabel1, gridBagConstraints2);

        // A 2 by 7 grid fills row by row, so the seven day labels added first form the top row and
        // the seven checkboxes added after them land under the matching labels; both lists must be
        // added in the same Sunday-to-Saturday order.
        dayPanel.setLayout(new GridLayout(2, 7, 24, 0));
        dayPanel.setBorder(new CompoundBorder(new TitledBorder("Days of the Week to check for new shows"),
                new EmptyBorder(new Insets(1, 10, 1, 10))));
        jLabel2.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("Sun");
        jLabel2.setAlignmentX(0.5F);
        jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
        dayPanel.add(jLabel2);

        jLabel3.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText("Mon");
        jLabel3.setAlignmentX(0.5F);
        jLabel3.setHorizontalTextPosition(SwingConstants.CENTER);
        dayPanel.add(jLabel3);

        jLabel4.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setText("Tue");
        jLabel4.setAlignmentX(0.5F);
        jLabel4.setHorizontalTextPosition(SwingConstants.CENTER);
        dayPanel.add(jLabel4);

        jLabel5.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel5.setText("Wed");
        jLabel5.setAlignmentX(0.5F);
        jLabel5.setHorizontalTextPosition(SwingConstants.CENTER);
        dayPanel.add(jLabel5);

        jLabel6.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel6.setText("Thu");
        jLabel6.setAlignmentX(0.5F);
        jLabel6.setHorizontalTextPosition(SwingConstants.CENTER);
        dayPanel.add(jLabel6);

        jLabel7.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel7.setText("Fri");
        jLabel7.setAlignmentX(0.5F);
        jLabel7.setHorizontalTextPosition(SwingConstants.CENTER);
        dayPanel.add(jLabel7);

        jLabel8.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel8.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel8.setText("Sat");
        jLabel8.setAlignmentX(0.5F);
        jLabel8.setHorizontalTextPosition(SwingConstants.CENTER);
        dayPanel.add(jLabel8);

        sunday.setFont(new Font("Dialog", Font.PLAIN, 12));
        // Every day starts checked here, but makePanelActive replaces these states with the saved
        // bitmask the first time the page is shown.
        sunday.setSelected(true);
        sunday.setHorizontalAlignment(SwingConstants.CENTER);
        dayPanel.add(sunday);

        monday.setFont(new Font("Dialog", Font.PLAIN, 12));
        monday.setSelected(true);
        monday.setHorizontalAlignment(SwingConstants.CENTER);
        dayPanel.add(monday);

        tuesday.setFont(new Font("Dialog", Font.PLAIN, 12));
        tuesday.setSelected(true);
        tuesday.setHorizontalAlignment(SwingConstants.CENTER);
        dayPanel.add(tuesday);

        wednesday.setFont(new Font("Dialog", Font.PLAIN, 12));
        wednesday.setSelected(true);
        wednesday.setHorizontalAlignment(SwingConstants.CENTER);
        dayPanel.add(wednesday);

        thursday.setFont(new Font("Dialog", Font.PLAIN, 12));
        thursday.setSelected(true);
        thursday.setHorizontalAlignment(SwingConstants.CENTER);
        dayPanel.add(thursday);

        friday.setFont(new Font("Dialog", Font.PLAIN, 12));
        friday.setSelected(true);
        friday.setToolTipText(null);
        friday.setHorizontalAlignment(SwingConstants.CENTER);
        dayPanel.add(friday);

        saturday.setFont(new Font("Dialog", Font.PLAIN, 12));
        saturday.setSelected(true);
        saturday.setHorizontalAlignment(SwingConstants.CENTER);
        dayPanel.add(saturday);

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        // Spanning six columns puts the day grid under the whole time row, from the label through
        // the AM/PM combo.
        gridBagConstraints1.gridwidth = 6;
        gridBagConstraints1.insets = new Insets(10, 4, 4, 4);
        gridBagConstraints1.weightx = 1;
        add(dayPanel, gridBagConstraints1);

        hourCombo.setFont(new Font("Dialog", Font.PLAIN, 12));
        hourCombo.setModel(new DefaultComboBoxModel<String>(new String[]
                    { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" }));
        // Index 3 selects "4"; this value only lasts until first activation, which sets the saved
        // index or a default of 5, meaning "6".
        hourCombo.setSelectedIndex(3);
        GridBagConstraints gridBagConstraints5x = new GridBagConstraints();
        gridBagConstraints5x.gridx = 1;
        gridBagConstraints5x.gridy = 0;
        gridBagConstraints5x.insets = new Insets(4, 4, 4, 0);
        add(hourCombo, gridBagConstraints5x);

        jLabel9.setText(":");
        GridBagConstraints gridBagConstraints12829 = new GridBagConstraints();
        gridBagConstraints12829.gridx = 2;
        gridBagConstraints12829.gridy = 0;
        gridBagConstraints12829.insets = new Insets(4, 2, 4, 0);
        add(jLabel9, gridBagConstraints12829);

        tenMinutesCombo.setFont(new Font("Dialog", Font.PLAIN, 12));
        // Limiting the tens digit to 0 to 5, together with the units digit 0 to 9, keeps the
        // minutes within 00 to 59; for example, tens "3" and units "0" give ":30".
        tenMinutesCombo.setModel(new DefaultComboBoxModel<String>(new String[]
                    { "0", "1", "2", "3", "4", "5" }));
        // Index 3 here is the digit "3", because this list starts at "0".
        tenMinutesCombo.setSelectedIndex(3);
        GridBagConstraints gridBagConstraints1288 = new GridBagConstraints();
        gridBagConstraints1288.gridx = 3;
        gridBagConstraints1288.gridy = 0;
        gridBagConstraints1288.insets = new Insets(4, 2, 4, 0);
        add(tenMinutesCombo, gridBagConstraints1288);

        minutesCombo.setFont(new Font("Dialog", Font.PLAIN, 12));
        minutesCombo.setModel(new DefaultComboBoxModel<String>(new String[]
                    { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" }));
        GridBagConstraints gridBagConstraints12888 = new GridBagConstraints();
        gridBagConstraints12888.gridx = 4;
        gridBagConstraints12888.gridy = 0;
        gridBagConstraints12888.insets = new Insets(4, 4, 4, 0);
        add(minutesCombo, gridBagConstraints12888);

        ampmCombo.setFont(new Font("Dialog", Font.PLAIN, 12));
        ampmCombo.setModel(new DefaultComboBoxModel<String>(new String[]
                    { "AM", "PM" }));
        GridBagConstraints gridBagConstraints12889 = new GridBagConstraints();
        gridBagConstraints12889.gridx = 5;
        gridBagConstraints12889.gridy = 0;
        gridBagConstraints12889.insets = new Insets(4, 12, 4, 4);
        gridBagConstraints12889.anchor = GridBagConstraints.WEST;
        gridBagConstraints12889.weightx = 0.5;
        add(ampmCombo, gridBagConstraints12889);
    }
/**
 * initialize panel if not already done
 */
    public boolean makePanelActive()
    {
        pStoreNodeI store = null;
        int day;

        //
        // Initialize this panel with the last known values...
        if (!panelInitialized)
        {
            // load the saved settings into the panel gui components
            store = panelWizard.getPrefsStore();
            // If nothing has been saved, the default is 0x7f, which has the seven lowest bits set;
            // each checkbox is then checked only if its own schdEventI flag bit is present in the
            // mask.
            day = store.getIntAttribute("LAST_WEEK_DAYS", 0x7f);
            sunday.setSelected((day & schdEventI.EVENT_DAYS_SUNDAY) != 0);
            monday.setSelected((day & schdEventI.EVENT_DAYS_MONDAY) != 0);
            tuesday.setSelected((day & schdEventI.EVENT_DAYS_TUESDAY) != 0);
            wednesday.setSelected((day & schdEventI.EVENT_DAYS_WEDNESDAY) != 0);
            thursday.setSelected((day & schdEventI.EVENT_DAYS_THURSDAY) != 0);
            friday.setSelected((day & schdEventI.EVENT_DAYS_FRIDAY) != 0);
            saturday.setSelected((day & schdEventI.EVENT_DAYS_SATURDAY) != 0);

            // The store holds combo indexes, not the values shown. With the defaults, hour index 5
            // is "6", tens index 3 is "3", units index 0 is "0" and AM/PM index 0 is "AM", giving
            // 6:30 AM. A stored index outside a combo's range would make setSelectedIndex throw.
            hourCombo.setSelectedIndex(store.getIntAttribute("LAST_TIME_HOURS", 5));
            tenMinutesCombo.setSelectedIndex(store.getIntAttribute("LAST_TIME_TEN_MINUTES", 3));
            minutesCombo.setSelectedIndex(store.getIntAttribute("LAST_TIME_MINUTES", 0));
            ampmCombo.setSelectedIndex(store.getIntAttribute("LAST_TIME_AMPM", 0));

            // Set only after every control has been loaded, so later activations skip the block
            // above.
            panelInitialized = true;
        }

        return true;
    }
/**
 * validate the panel's settings
 */
    public boolean validatePanel()
    {
        int days = 0;
        String timeString = null;
        Date date = null;
        pStoreNodeI store = panelWizard.getPrefsStore();
        // The wizard's event must be a schdEvent, or this cast fails before anything is checked.
        schdEvent event = (schdEvent) panelWizard.getEvent();

        // Put together the time as a string we can pass to the
        // dateFormat and generate a date
        timeString = (String) hourCombo.getSelectedItem() + ":" +
            (String) tenMinutesCombo.getSelectedItem() +
            (String) minutesCombo.getSelectedItem() + " " +
            (String) ampmCombo.getSelectedItem();

        // For example, hour "9", tens "4", units "5" and "PM" build "9:45 PM", which parses to
        // 21:45. If parsing fails, the page shows the dialog and returns false before touching the
        // event or the store.
        try
        {
            date = timeFormatter.parse(timeString);
        }
        catch (ParseException e)
        {
            JOptionPane.showMessageDialog(this, "Please enter a valid time of day in AM/PM format (i.e. 9:45 PM)", "Invalid/illegal time found",
                JOptionPane.ERROR_MESSAGE);

            return false;
        }

        // Build the various days of the week (from the checkboxes) that can
        // be ever after run...
        if (sunday.isSelected())
            days |= schdEventI.EVENT_DAYS_SUNDAY;
        if (monday.isSelected())
            days |= schdEventI.EVENT_DAYS_MONDAY;
        if (tuesday.isSelected())
            days |= schdEventI.EVENT_DAYS_TUESDAY;
        if (wednesday.isSelected())
            days |= schdEventI.EVENT_DAYS_WEDNESDAY;
        if (thursday.isSelected())
            days |= schdEventI.EVENT_DAYS_THURSDAY;
        if (friday.isSelected())
            days |= schdEventI.EVENT_DAYS_FRIDAY;
        if (saturday.isSelected())
            days |= schdEventI.EVENT_DAYS_SATURDAY;

        // With no day checked, the page is rejected here. The time parsed above is then discarded,
        // so the event and the store keep their previous values.
        if (days == 0)
        {
            JOptionPane.showMessageDialog(this,
                    "You need to select at least one day in the week that VelneTo will search for new shows", "Select at least one day",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // The days and the time reach the event only after both checks have passed, so a failed
        // validation never leaves the event half updated.
        event.setDaysOfWeek(days);
        // Save the new settings in our preference store so that next time
        // they are called we can automatically to return to the user.
        store.setAttribute("LAST_WEEK_DAYS", days);

        event.setTime(date);

        // The saved values are combo indexes, which makePanelActive feeds straight back into
        // setSelectedIndex on the next new task.
        store.setAttribute("LAST_TIME_HOURS", hourCombo.getSelectedIndex());
        store.setAttribute("LAST_TIME_TEN_MINUTES", tenMinutesCombo.getSelectedIndex());
        store.setAttribute("LAST_TIME_MINUTES", minutesCombo.getSelectedIndex());
        store.setAttribute("LAST_TIME_AMPM", ampmCombo.getSelectedIndex());

        return true;
    }

    private JCheckBox saturday;
    private JComboBox minutesCombo;
    private JComboBox tenMinutesCombo;
    private JComboBox ampmCombo;
    private JCheckBox friday;
    private JCheckBox thursday;
    private JCheckBox wednesday;
    private JCheckBox monday;
    private JCheckBox sunday;
    private JLabel jLabel9;
    private JLabel jLabel8;
    private JLabel jLabel7;
    private JCheckBox tuesday;
    private JLabel jLabel6;
    private JLabel jLabel5;
    private JComboBox hourCombo;
    private JLabel jLabel4;
    private JLabel jLabel3;
    private JLabel jLabel2;
    private JPanel dayPanel;
    private JLabel jLabel1;
}
