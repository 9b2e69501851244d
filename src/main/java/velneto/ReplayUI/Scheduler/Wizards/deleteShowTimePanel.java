/*
 * Wizard page that sets when the delete task runs: a time of day built from hour, tens-of-minutes,
 * minutes and AM/PM combo boxes, plus a set of weekdays held as a bit mask. makePanelActive
 * restores the previous choices from preferences on the first visit only. validatePanel assembles
 * and parses the time, builds the weekday mask, rejects an empty mask, then writes both to the
 * scheduled event and stores the raw selections back into preferences. The preferences hold combo
 * indices and the mask, not text, so the next run of the wizard reopens on the last accepted
 * settings.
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
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class deleteShowTimePanel extends abstractWizardPanel
{
	/**
	 * Parses the assembled text, such as "9:45 PM"; only the time-of-day fields of the resulting
	 * Date carry meaning.
	 */
	DateFormat timeFormatter = new SimpleDateFormat("hh:mm aa");
	/**
	 * Set after the first makePanelActive so that revisiting the page keeps the user's edits
	 * instead of reloading preferences.
	 */
	boolean panelInitialized = false;

	/** Creates new form deleteShowTimePanel */
	public deleteShowTimePanel()
	{
		super("Choose time of day", "Choose what time of the day" +
			  " and what days in the week you want VelneTo" +
              " to scan for shows to delete.<BR>" +
			  "<P>Times are in 12 hour, AM/PM format (i.e. 9:15 AM or 11:30 PM).<BR><P>Days of the week allow you to" +
			  " delete shows only on days you choose.");
		initComponents();
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents()//GEN-BEGIN:initComponents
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
		hourCombo = new JComboBox( );
		jLabel9 = new JLabel();
		tenMinutesCombo = new JComboBox( );
		minutesCombo = new JComboBox( );
		ampmCombo = new JComboBox( );

		// Row 0 holds the label and then hour, colon, tens digit, units digit and AM/PM in columns
		// 1 to 5; row 1 is the day panel spanning six columns underneath.
		setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		jLabel1.setFont(new Font("Dialog", 0, 12));
		jLabel1.setText("Time to check for Shows to Delete");
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = 0.5;
		constraints.insets = new Insets(4, 4, 4, 0);
		add(jLabel1, constraints);

		// Two rows of seven. GridLayout fills left to right and then top to bottom, so the seven
		// day labels added first form the top row and the checkboxes added after them line up
		// beneath their labels. Reordering the add calls would misalign them.
		dayPanel.setLayout(new GridLayout(2, 7, 24, 0));
		dayPanel.setBorder(new CompoundBorder(new TitledBorder("Days of the Week to check for shows to delete"), new EmptyBorder(new Insets(1, 10, 1, 10))));
		jLabel2.setFont(new Font("Dialog", 0, 12));
		jLabel2.setHorizontalAlignment(JLabel.CENTER);
		jLabel2.setText("Sun");
		jLabel2.setAlignmentX(0.5F);
		jLabel2.setHorizontalTextPosition(JLabel.CENTER);
		dayPanel.add(jLabel2);

		jLabel3.setFont(new Font("Dialog", 0, 12));
		jLabel3.setHorizontalAlignment(JLabel.CENTER);
		jLabel3.setText("Mon");
		jLabel3.setAlignmentX(0.5F);
		jLabel3.setHorizontalTextPosition(JLabel.CENTER);
		dayPanel.add(jLabel3);

		jLabel4.setFont(new Font("Dialog", 0, 12));
		jLabel4.setHorizontalAlignment(JLabel.CENTER);
		jLabel4.setText("Tue");
		jLabel4.setAlignmentX(0.5F);
		jLabel4.setHorizontalTextPosition(JLabel.CENTER);
		dayPanel.add(jLabel4);

		jLabel5.setFont(new Font("Dialog", 0, 12));
		jLabel5.setHorizontalAlignment(JLabel.CENTER);
		jLabel5.setText("Wed");
		jLabel5.setAlignmentX(0.5F);
		jLabel5.setHorizontalTextPosition(JLabel.CENTER);
		dayPanel.add(jLabel5);

		jLabel6.setFont(new Font("Dialog", 0, 12));
		jLabel6.setHorizontalAlignment(JLabel.CENTER);
		jLabel6.setText("Thu");
		jLabel6.setAlignmentX(0.5F);
		jLabel6.setHorizontalTextPosition(JLabel.CENTER);
		dayPanel.add(jLabel6);

		jLabel7.setFont(new Font("Dialog", 0, 12));
		jLabel7.setHorizontalAlignment(JLabel.CENTER);
		jLabel7.setText("Fri");
		jLabel7.setAlignmentX(0.5F);
		jLabel7.setHorizontalTextPosition(JLabel.CENTER);
		dayPanel.add(jLabel7);

		jLabel8.setFont(new Font("Dialog", 0, 12));
		jLabel8.setHorizontalAlignment(JLabel.CENTER);
		jLabel8.setText("Sat");
		jLabel8.setAlignmentX(0.5F);
		jLabel8.setHorizontalTextPosition(JLabel.CENTER);
		dayPanel.add(jLabel8);

		sunday.setFont(new Font("Dialog", 0, 12));
		sunday.setSelected(true);
		sunday.setHorizontalAlignment(JCheckBox.CENTER);
		dayPanel.add(sunday);

		monday.setFont(new Font("Dialog", 0, 12));
		monday.setSelected(true);
		monday.setHorizontalAlignment(JCheckBox.CENTER);
		dayPanel.add(monday);

		tuesday.setFont(new Font("Dialog", 0, 12));
		tuesday.setSelected(true);
		tuesday.setHorizontalAlignment(JCheckBox.CENTER);
		dayPanel.add(tuesday);

		wednesday.setFont(new Font("Dialog", 0, 12));
		wednesday.setSelected(true);
		wednesday.setHorizontalAlignment(JCheckBox.CENTER);
		dayPanel.add(wednesday);

		thursday.setFont(new Font("Dialog", 0, 12));
		thursday.setSelected(true);
		thursday.setHorizontalAlignment(JCheckBox.CENTER);
		dayPanel.add(thursday);

		friday.setFont(new Font("Dialog", 0, 12));
		friday.setSelected(true);
		friday.setHorizontalAlignment(JCheckBox.CENTER);
		dayPanel.add(friday);

		saturday.setFont(new Font("Dialog", 0, 12));
		saturday.setSelected(true);
		saturday.setHorizontalAlignment(JCheckBox.CENTER);
		dayPanel.add(saturday);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 6;
		constraints.weightx = 1.0;
		constraints.insets = new Insets(10, 4, 4, 4);
		add(dayPanel, constraints);

		hourCombo.setFont(new Font("Dialog", 0, 12));
		hourCombo.setModel( new DefaultComboBoxModel( new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
			"11", "12"}));
		// Index 3 is "4"; makePanelActive replaces these defaults with saved or fallback values on
		// the first visit.
		hourCombo.setSelectedIndex(3);
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.insets = new Insets(4, 4, 4, 0);
		add(hourCombo, constraints);

		jLabel9.setText(":");
		constraints = new GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.insets = new Insets(4, 2, 4, 0);
		add(jLabel9, constraints);

		tenMinutesCombo.setFont(new Font("Dialog", 0, 12));
		// Minutes are picked as two digits: this tens digit (0 to 5) and the units digit from
		// minutesCombo (0 to 9), which together cover 00 to 59.
		tenMinutesCombo.setModel( new DefaultComboBoxModel( new String[]{"0", "1", "2", "3", "4", "5"}));
		tenMinutesCombo.setSelectedIndex(3);
		constraints = new GridBagConstraints();
		constraints.gridx = 3;
		constraints.gridy = 0;
		constraints.insets = new Insets(4, 2, 4, 0);
		add(tenMinutesCombo, constraints);

		minutesCombo.setFont(new Font("Dialog", 0, 12));
		minutesCombo.setModel( new DefaultComboBoxModel( new String[]
			{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}));
		constraints = new GridBagConstraints();
		constraints.gridx = 4;
		constraints.gridy = 0;
		constraints.insets = new Insets(4, 4, 4, 0);
		add(minutesCombo, constraints);

		ampmCombo.setFont(new Font("Dialog", 0, 12));
		ampmCombo.setModel( new DefaultComboBoxModel( new String[] {"AM", "PM"}));
		constraints = new GridBagConstraints();
		constraints.gridx = 5;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 0.5;
		constraints.insets = new Insets(4, 12, 4, 4);
		add(ampmCombo, constraints);

	}//GEN-END:initComponents

	public boolean makePanelActive()
	{
		if (!panelInitialized)
		{
			pStoreNodeI prefsStore = panelWizard.getPrefsStore();
			// Falls back to 127 when no mask has been saved. Each checkbox is ticked when its
			// EVENT_DAYS bit is set in the mask.
			int daysOfWeek = prefsStore.getIntAttribute("LAST_WEEK_DAYS", 127);

			sunday.setSelected((daysOfWeek & schdEventI.EVENT_DAYS_SUNDAY) != 0);
			monday.setSelected((daysOfWeek & schdEventI.EVENT_DAYS_MONDAY) != 0);
			tuesday.setSelected((daysOfWeek & schdEventI.EVENT_DAYS_TUESDAY) != 0);
			wednesday.setSelected((daysOfWeek & schdEventI.EVENT_DAYS_WEDNESDAY) != 0);
			thursday.setSelected((daysOfWeek & schdEventI.EVENT_DAYS_THURSDAY) != 0);
			friday.setSelected((daysOfWeek & schdEventI.EVENT_DAYS_FRIDAY) != 0);
			saturday.setSelected((daysOfWeek & schdEventI.EVENT_DAYS_SATURDAY) != 0);

			// Stored values are combo indices, not displayed values: fallback index 5 selects hour
			// "6" and index 3 selects tens digit "3", giving 6:30 AM together with the other
			// fallbacks. Changing the item lists would change what saved indices mean.
			hourCombo.setSelectedIndex(prefsStore.getIntAttribute("LAST_TIME_HOURS", 5));
			tenMinutesCombo.setSelectedIndex(prefsStore.getIntAttribute("LAST_TIME_TEN_MINUTES", 3));
			minutesCombo.setSelectedIndex(prefsStore.getIntAttribute("LAST_TIME_MINUTES", 0));
			ampmCombo.setSelectedIndex(prefsStore.getIntAttribute("LAST_TIME_AMPM", 0));

			panelInitialized = true;
		}
		return true;
	}

	/**
	 * The time is parsed first and the days are checked second, so a bad time is reported before
	 * an empty day selection.
	 */
	public boolean validatePanel()
	{
		pStoreNodeI prefsStore = panelWizard.getPrefsStore();
		schdEvent event = (schdEvent)panelWizard.getEvent();
		StringBuffer timeString = new StringBuffer();
		Date theTime = null;

		// The text is hour, colon, tens digit, units digit, a space, then AM/PM. Example: hour
		// index 8 ("9"), tens "4", units "5" and "PM" give "9:45 PM".
		timeString.append( (String)hourCombo.getSelectedItem() );
		timeString.append(":");
		timeString.append( (String)tenMinutesCombo.getSelectedItem() );
		timeString.append( (String)minutesCombo.getSelectedItem() );
		timeString.append(" ");
		timeString.append( (String)ampmCombo.getSelectedItem() );

		try
		{
			// On a ParseException the user is told and the page stays open, with the event and
			// preferences left unchanged.
			theTime = timeFormatter.parse(timeString.toString() );
		}
		catch (ParseException e)
		{
			JOptionPane.showMessageDialog(this, "Please enter a valid time of day in AM/PM format (i.e. 9:45 PM)"
										  ,"Invalid/illegal time found", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Each ticked box ORs its own EVENT_DAYS constant into the mask, so ticking Monday and
		// Wednesday gives EVENT_DAYS_MONDAY | EVENT_DAYS_WEDNESDAY.
		int daysOfWeek = 0;

		if (sunday.isSelected())
			daysOfWeek |= schdEventI.EVENT_DAYS_SUNDAY;

		if (monday.isSelected())
			daysOfWeek = daysOfWeek | schdEventI.EVENT_DAYS_MONDAY;

		if (tuesday.isSelected())
			daysOfWeek = daysOfWeek | schdEventI.EVENT_DAYS_TUESDAY;

		if (wednesday.isSelected())
			daysOfWeek = daysOfWeek | schdEventI.EVENT_DAYS_WEDNESDAY;

		if (thursday.isSelected())
			daysOfWeek = daysOfWeek | schdEventI.EVENT_DAYS_THURSDAY;

		if (friday.isSelected())
			daysOfWeek = daysOfWeek | schdEventI.EVENT_DAYS_FRIDAY;

		if (saturday.isSelected())
			daysOfWeek = daysOfWeek | schdEventI.EVENT_DAYS_SATURDAY;

		// With no day ticked the mask is 0, and the page refuses it before the event or the
		// preferences are touched; the parsed time is discarded as well.
		if (daysOfWeek == 0)
		{
			JOptionPane.showMessageDialog(this, "You need to select at least one day in the week that VelneTo will search for shows to delete",
										  "Select at least one day", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// The mask goes to both the event and the preferences; the preference is what
		// makePanelActive reads back on the next wizard run.
		event.setDaysOfWeek(daysOfWeek);
		prefsStore.setAttribute("LAST_WEEK_DAYS", daysOfWeek);

		event.setTime(theTime);
		// Indices are saved rather than the parsed Date, matching how makePanelActive restores
		// them with setSelectedIndex.
		prefsStore.setAttribute("LAST_TIME_HOURS", hourCombo.getSelectedIndex());
		prefsStore.setAttribute("LAST_TIME_TEN_MINUTES", tenMinutesCombo.getSelectedIndex());
		prefsStore.setAttribute("LAST_TIME_MINUTES", minutesCombo.getSelectedIndex());
		prefsStore.setAttribute("LAST_TIME_AMPM", ampmCombo.getSelectedIndex());

		return true;
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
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
	private JCheckBox tuesday;
	private JLabel jLabel7;
	private JLabel jLabel6;
	private JLabel jLabel5;
	private JComboBox hourCombo;
	private JLabel jLabel4;
	private JLabel jLabel3;
	private JLabel jLabel2;
	private JPanel dayPanel;
	private JLabel jLabel1;
	// End of variables declaration//GEN-END:variables
}
