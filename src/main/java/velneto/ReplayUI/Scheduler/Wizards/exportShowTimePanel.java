/*
 * Wizard page that collects the time of day and the days of the week for the wizard's scheduled
 * event. On its first activation, makePanelActive loads the day checkboxes and the four time
 * combos from the wizard's prefs store, using fallback values when nothing is stored.
 * validatePanel joins the combo texts into a string such as "9:45 PM", parses it with
 * timeFormatter and ORs the checked days into a bitmask. If the time does not parse or no day is
 * checked, it shows an error dialog and returns false. Only when both checks pass does it write
 * the mask and time into the event and save the mask and combo indexes back to prefs. Indexes are
 * stored rather than values, so each combo's item list and its saved index must stay in step.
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

public class exportShowTimePanel extends abstractWizardPanel
{
	/**
	 * Uses a 12-hour pattern with an AM/PM marker, matching the "hour:tens+units AM/PM" string
	 * that validatePanel builds. The parsed Date carries only an hour and a minute; its other
	 * fields take the formatter's defaults.
	 */
	DateFormat timeFormatter = new SimpleDateFormat("hh:mm aa");
	/**
	 * Makes the prefs restore run once, so coming back to this page keeps the user's unsaved edits
	 * instead of reloading the stored values.
	 */
	boolean panelInitialized = false;
	
    public exportShowTimePanel()
    {
        super( "Choose time of day",
        	"Choose what time of the day and what days in the week you want VelneTo to scan for new shows.<BR><P>Times are in 12 hour, AM/PM format (i.e. 9:15 AM or 11:30 PM).<BR><P>Days of the week allow you to export new shows only on days you choose." );
        initComponents();
    }
    
    public boolean makePanelActive()
    {
    	if(!panelInitialized)
    	{
        	pStoreNodeI prefsStore = panelWizard.getPrefsStore();
        	
        	// Each checkbox is checked when its day's bit is set in the stored mask. The fallback
        	// 127 has the low seven bits set.
        	int lastWeekDays = prefsStore.getIntAttribute("LAST_WEEK_DAYS", 127);
        	sunday.setSelected((lastWeekDays & schdEventI.EVENT_DAYS_SUNDAY) != 0);
        	monday.setSelected((lastWeekDays & schdEventI.EVENT_DAYS_MONDAY) != 0);
        	tuesday.setSelected((lastWeekDays & schdEventI.EVENT_DAYS_TUESDAY) != 0);
        	wednesday.setSelected((lastWeekDays & schdEventI.EVENT_DAYS_WEDNESDAY) != 0);
        	thursday.setSelected((lastWeekDays & schdEventI.EVENT_DAYS_THURSDAY) != 0);
        	friday.setSelected((lastWeekDays & schdEventI.EVENT_DAYS_FRIDAY) != 0);
        	saturday.setSelected((lastWeekDays & schdEventI.EVENT_DAYS_SATURDAY) != 0);
        	
        	// These calls overwrite the selections made in initComponents. Stored values are list
        	// positions: the fallbacks 5, 3, 0 and 0 select "6", "3", "0" and "AM", which reads
        	// 6:30 AM. JComboBox.setSelectedIndex throws IllegalArgumentException for an index at
        	// or past the list size, so a saved index must fit the current lists.
        	hourCombo.setSelectedIndex(prefsStore.getIntAttribute("LAST_TIME_HOURS", 5));
        	tenMinutesCombo.setSelectedIndex(prefsStore.getIntAttribute("LAST_TIME_TEN_MINUTES", 3));
        	minutesCombo.setSelectedIndex(prefsStore.getIntAttribute("LAST_TIME_MINUTES", 0));
        	ampmCombo.setSelectedIndex(prefsStore.getIntAttribute("LAST_TIME_AMPM", 0));
        	
        	panelInitialized = true;
    	}
    	
    	return true;
    }
    
    public boolean validatePanel()
    {
    	pStoreNodeI prefsStore = panelWizard.getPrefsStore();
    	// The cast requires the wizard's event to be a schdEvent; exportShowWizard creates one
    	// when it starts without an event.
    	schdEvent theEvent = (schdEvent)panelWizard.getEvent();
    	
    	// Validate the time
    	String concatTime = hourCombo.getSelectedItem() +":" + tenMinutesCombo.getSelectedItem() + minutesCombo.getSelectedItem() + " " + ampmCombo.getSelectedItem();
    	// Any failed parse returns below, so newTime is non-null by the time it is used.
    	Date newTime = null;
    	
    	try
    	{
    		// The hour text can be one digit because parsing accepts fewer digits than the pattern
    		// shows. For example, "9", "4", "5" and "PM" give "9:45 PM", which parses to 21:45.
    		// With "hh", "12:00 AM" parses to hour 0, which is midnight.
    		newTime = timeFormatter.parse(concatTime);
    	}
    	catch(ParseException pe)
    	{
    		JOptionPane.showMessageDialog(this,
    							"Please enter a valid time of day in AM/PM format (i.e. 9:45 PM)",
    							"Invalid/illegal time found",
    							JOptionPane.ERROR_MESSAGE);
    		// Returns before any day is read, so a failed parse leaves both the event and the
    		// prefs unchanged.
    		return false;
    	}
    	
    	// Make sure at least 1 day is selected
    	int totalWeek = 0;
    	
    	// Each checked box ORs in its day's bit. For example, Monday and Wednesday alone give
    	// EVENT_DAYS_MONDAY | EVENT_DAYS_WEDNESDAY.
    	if(sunday.isSelected())
    		totalWeek |= schdEventI.EVENT_DAYS_SUNDAY;
    	if(monday.isSelected())
    		totalWeek |= schdEventI.EVENT_DAYS_MONDAY;
    	if(tuesday.isSelected())
    		totalWeek |= schdEventI.EVENT_DAYS_TUESDAY;
    	if(wednesday.isSelected())
    		totalWeek |= schdEventI.EVENT_DAYS_WEDNESDAY;
    	if(thursday.isSelected())
    		totalWeek |= schdEventI.EVENT_DAYS_THURSDAY;
    	if(friday.isSelected())
    		totalWeek |= schdEventI.EVENT_DAYS_FRIDAY;
    	if(saturday.isSelected())
    		totalWeek |= schdEventI.EVENT_DAYS_SATURDAY;
    	
    	// A mask of zero means no box was checked.
    	if(totalWeek == 0)
    	{
    		JOptionPane.showMessageDialog(this,
					"You need to select at least one day in the week that VelneTo will search for new shows",
					"Select at least one day",
					JOptionPane.ERROR_MESSAGE);
    		return false;
    	}
    	
    	// Everything is ok, set the new day/time
    	theEvent.setDaysOfWeek(totalWeek);
    	// The same mask value is read back by makePanelActive the next time this panel is built.
    	prefsStore.setAttribute("LAST_WEEK_DAYS", totalWeek);
    	
    	theEvent.setTime(newTime);
    	
    	// The indexes are saved, not the texts, because makePanelActive restores each combo with
    	// setSelectedIndex.
    	prefsStore.setAttribute("LAST_TIME_HOURS", hourCombo.getSelectedIndex());
    	prefsStore.setAttribute("LAST_TIME_TEN_MINUTES", tenMinutesCombo.getSelectedIndex());
    	prefsStore.setAttribute("LAST_TIME_MINUTES", minutesCombo.getSelectedIndex());
    	prefsStore.setAttribute("LAST_TIME_AMPM", ampmCombo.getSelectedIndex());
    	
        return true;
    }


    private JLabel jLabel1;
    private JPanel dayPanel;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    /**
     * The seven day checkboxes correspond one to one with the EVENT_DAYS_* bits in makePanelActive
     * and validatePanel.
     */
    private JCheckBox sunday;
    private JCheckBox monday;
    private JCheckBox tuesday;
    private JCheckBox wednesday;
    private JCheckBox thursday;
    private JCheckBox friday;
    private JCheckBox saturday;
    /**
     * The time is split over four combos: hour, tens of minutes, units of minutes and AM/PM. The
     * three numeric texts are joined into "h:mm".
     */
    private JComboBox hourCombo;
    private JLabel jLabel9;
    private JComboBox tenMinutesCombo;
    private JComboBox minutesCombo;
    private JComboBox ampmCombo;
    
    /**
     * Row 0 holds the caption, the hour combo, a ":" label, the tens combo, the units combo and
     * the AM/PM combo in columns 0 to 5. Row 1 holds dayPanel, which spans all six columns.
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
        hourCombo = new JComboBox();
        jLabel9 = new JLabel();
        tenMinutesCombo = new JComboBox();
        minutesCombo = new JComboBox();
        ampmCombo = new JComboBox();

        setLayout(new GridBagLayout());

        
        jLabel1.setFont(new Font("Dialog", 0, 12));
        jLabel1.setText("Time to check for new shows");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new Insets(4, 4, 4, 0);
        add(jLabel1, gridBagConstraints1);

        
        // Two rows of seven cells fill left to right in add order. The seven day labels go in
        // first and make the top row, and the seven checkboxes follow in the same day order, so
        // each box sits under its label.
        dayPanel.setLayout(new GridLayout(2, 7, 24, 0));
        dayPanel.setBorder(new CompoundBorder(new TitledBorder("Days of the Week to check for new shows"), new EmptyBorder(new Insets(1,
                                                                    10,
                                                                    1,
                                                                    10))));
        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("Sun");
        jLabel2.setAlignmentX(0.5F);
        jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
        dayPanel.add(jLabel2);

        jLabel3.setFont(new Font("Dialog", 0, 12));
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText("Mon");
        jLabel3.setAlignmentX(0.5F);
        jLabel3.setHorizontalTextPosition(SwingConstants.CENTER);
        dayPanel.add(jLabel3);

        jLabel4.setFont(new Font("Dialog", 0, 12));
        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setText("Tue");
        jLabel4.setAlignmentX(0.5F);
        jLabel4.setHorizontalTextPosition(SwingConstants.CENTER);
        dayPanel.add(jLabel4);

        jLabel5.setFont(new Font("Dialog", 0, 12));
        jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel5.setText("Wed");
        jLabel5.setAlignmentX(0.5F);
        jLabel5.setHorizontalTextPosition(SwingConstants.CENTER);
        dayPanel.add(jLabel5);

        jLabel6.setFont(new Font("Dialog", 0, 12));
        jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel6.setText("Thu");
        jLabel6.setAlignmentX(0.5F);
        jLabel6.setHorizontalTextPosition(SwingConstants.CENTER);
        dayPanel.add(jLabel6);

        jLabel7.setFont(new Font("Dialog", 0, 12));
        jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel7.setText("Fri");
        jLabel7.setAlignmentX(0.5F);
        jLabel7.setHorizontalTextPosition(SwingConstants.CENTER);
        dayPanel.add(jLabel7);

        jLabel8.setFont(new Font("Dialog", 0, 12));
        jLabel8.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel8.setText("Sat");
        jLabel8.setAlignmentX(0.5F);
        jLabel8.setHorizontalTextPosition(SwingConstants.CENTER);
        dayPanel.add(jLabel8);

        sunday.setFont(new Font("Dialog", 0, 12));
        // The boxes start all checked, but makePanelActive replaces these states with the stored
        // or fallback mask before the page is used.
        sunday.setSelected(true);
        sunday.setHorizontalAlignment(SwingConstants.CENTER);
        dayPanel.add(sunday);

        monday.setFont(new Font("Dialog", 0, 12));
        monday.setSelected(true);
        monday.setHorizontalAlignment(SwingConstants.CENTER);
        dayPanel.add(monday);

        tuesday.setFont(new Font("Dialog", 0, 12));
        tuesday.setSelected(true);
        tuesday.setHorizontalAlignment(SwingConstants.CENTER);
        dayPanel.add(tuesday);

        wednesday.setFont(new Font("Dialog", 0, 12));
        wednesday.setSelected(true);
        wednesday.setHorizontalAlignment(SwingConstants.CENTER);
        dayPanel.add(wednesday);

        thursday.setFont(new Font("Dialog", 0, 12));
        thursday.setSelected(true);
        thursday.setHorizontalAlignment(SwingConstants.CENTER);
        dayPanel.add(thursday);

        friday.setFont(new Font("Dialog", 0, 12));
        friday.setSelected(true);
        friday.setHorizontalAlignment(SwingConstants.CENTER);
        dayPanel.add(friday);

        saturday.setFont(new Font("Dialog", 0, 12));
        saturday.setSelected(true);
        saturday.setHorizontalAlignment(SwingConstants.CENTER);
        dayPanel.add(saturday);

        
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.gridwidth = 6;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new Insets(10, 4, 4, 4);
        add(dayPanel, gridBagConstraints2);

        
        hourCombo.setFont(new Font("Dialog", 0, 12));
        hourCombo.setModel(new DefaultComboBoxModel(new String[]
                           { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" }));
        // The initial "4" is overridden by the index that makePanelActive restores.
        hourCombo.setSelectedIndex(3);
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.insets = new Insets(4, 4, 4, 0);
        add(hourCombo, gridBagConstraints3);

        
        jLabel9.setText(":");
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 2;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.insets = new Insets(4, 2, 4, 0);
        add(jLabel9, gridBagConstraints4);

        tenMinutesCombo.setFont(new Font("Dialog", 0, 12));
        // Tens 0 to 5 combined with units 0 to 9 give every minute from 00 to 59, with no way to
        // choose 60 or more.
        tenMinutesCombo.setModel(new DefaultComboBoxModel(new String[]
                           { "0", "1", "2", "3", "4", "5" }));
        tenMinutesCombo.setSelectedIndex(3);
        GridBagConstraints constrTen = new GridBagConstraints();
        constrTen.gridx = 3;
        constrTen.gridy = 0;
        constrTen.insets = new Insets(4, 2, 4, 0);
        add(tenMinutesCombo, constrTen);
        
        
        minutesCombo.setFont(new Font("Dialog", 0, 12));
        minutesCombo.setModel(new DefaultComboBoxModel(new String[]
                           { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" }));
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 4;
        gridBagConstraints5.gridy = 0;
        gridBagConstraints5.insets = new Insets(4, 4, 4, 0);
        add(minutesCombo, gridBagConstraints5);

        ampmCombo.setFont(new Font("Dialog", 0, 12));
        ampmCombo.setModel(new DefaultComboBoxModel(new String[]
                           { "AM", "PM" }));
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 5;
        gridBagConstraints6.gridy = 0;
        gridBagConstraints6.anchor = GridBagConstraints.WEST;
        gridBagConstraints6.weightx = 0.5;
        gridBagConstraints6.insets = new Insets(4, 12, 4, 4);
        // The caption and the AM/PM combo share the spare width through weightx 0.5 each, with
        // EAST and WEST anchors that keep the time controls grouped in the middle.
        add(ampmCombo, gridBagConstraints6);
    }
    
}
