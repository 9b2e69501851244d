package velneto.ReplayUI.Scheduler;

import velneto.Scheduler.schdEventI;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
<p>The panel of the task editor: a tab with the timing of a schdEvent and a
tab with its list of actions. Edits stay in the display until
syncEventToDisplay(true) writes them into the event.
<p>The values follow schdEvent's conventions: dates and times in the formats
it stores them in (empty for none), no day of week ticked for every day,
days of month 1-31 and months 1-12 with 0 for any, a run limit of -1 for no
limit, and the tags "Startup" and "Shutdown" for tasks run when VelneTo
starts or stops.

@see schdEventEditorFrame
*/
public class schdEventEditor extends JTabbedPane {
	static final String[] TRIGGERS={"On schedule","At VelneTo startup","At VelneTo shutdown"};
	static final String[] TRIGGER_TAGS={null,"Startup","Shutdown"};
	static final String[] DAYS={"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};

	schdActionListPanel actionList=new schdActionListPanel();
	schdEventI currentEvent=null;

	DateFormat dateFormat=new SimpleDateFormat("MM/dd/yyyy");
	DateFormat timeFormat=new SimpleDateFormat("hh:mm aa");
	Color errorColor=new Color(255,200,200);
	Color normalColor=Color.white;

	JTextField descriptionField=new JTextField(30);
	JCheckBox enabledCheckBox=new JCheckBox("Task enabled");
	JComboBox triggerCombo=new JComboBox(TRIGGERS);
	JTextField startDateField=new JTextField(10);
	JTextField endDateField=new JTextField(10);
	JTextField startTimeField=new JTextField(10);
	JTextField endTimeField=new JTextField(10);
	JCheckBox[] dayBoxes=new JCheckBox[7];
	JTextField startDayField=new JTextField(4);
	JTextField endDayField=new JTextField(4);
	JTextField startMonthField=new JTextField(4);
	JTextField endMonthField=new JTextField(4);
	JTextField intervalField=new JTextField(4);
	JTextField limitField=new JTextField(4);

	public schdEventEditor() {
		dateFormat.setLenient(false);
		timeFormat.setLenient(false);
		initComponents();
	}

	/**
	<p>Shows the first tab again before the frame packs.
	*/
	public void resetEditorLayout() {
		setSelectedIndex(0);
	}

	/**
	<p>Loads the display from the event, discarding unsaved edits. The action
	list keeps the first event it is given.
	*/
	public void setEvent(schdEventI event) {
		currentEvent=event;
		actionList.setEvent(event);

		showText(descriptionField,event.getDescription());
		enabledCheckBox.setSelected(event.isEnabled());
		triggerCombo.setSelectedIndex(0);
		for(int i=1;i<TRIGGER_TAGS.length;i++) {
			if(TRIGGER_TAGS[i].equals(event.getEventTag())) triggerCombo.setSelectedIndex(i);
		}
		showDate(startDateField,dateFormat,event.getStartDate());
		showDate(endDateField,dateFormat,event.getEndDate());
		showDate(startTimeField,timeFormat,event.getStartTime());
		showDate(endTimeField,timeFormat,event.getEndTime());
		for(int i=0;i<7;i++) {
			dayBoxes[i].setSelected((event.getDaysOfWeek()&(1<<i))!=0);
		}
		showText(startDayField,String.valueOf(event.getStartDayOfMonth()));
		showText(endDayField,String.valueOf(event.getEndDayOfMonth()));
		showText(startMonthField,String.valueOf(event.getStartMonth()));
		showText(endMonthField,String.valueOf(event.getEndMonth()));
		showText(intervalField,String.valueOf(event.getPeriodicInterval()));
		showText(limitField,String.valueOf(event.getEventCountLimit()));
	}

	/**
	<p>Checks every field of the display and, when commit is true, writes them
	into the event. A bad field is tinted and reported in an error dialog, and
	nothing is written.

	@return false if a field is invalid
	*/
	public boolean syncEventToDisplay(boolean commit) {
		Date startDate,endDate,startTime,endTime;
		int startDay,endDay,startMonth,endMonth,interval,limit;

		try {
			startDate=readDate(startDateField,dateFormat,"start date");
			endDate=readDate(endDateField,dateFormat,"end date");
			startTime=readDate(startTimeField,timeFormat,"start time");
			endTime=readDate(endTimeField,timeFormat,"end time");
			startDay=readInt(startDayField,0,31,"Days of the month run from 1 to 31, or 0 for any day");
			endDay=readInt(endDayField,0,31,"Days of the month run from 1 to 31, or 0 for any day");
			startMonth=readInt(startMonthField,0,12,"Months run from 1 (January) to 12 (December), or 0 for any month");
			endMonth=readInt(endMonthField,0,12,"Months run from 1 (January) to 12 (December), or 0 for any month");
			interval=readInt(intervalField,0,Integer.MAX_VALUE,"The time between runs is a number of minutes, 0 or more");
			limit=readInt(limitField,-1,Integer.MAX_VALUE,"The run limit is a number of runs, or -1 for no limit");
		}
		catch(IllegalArgumentException e) {
			JOptionPane.showMessageDialog(this,e.getMessage(),"Invalid task setting",JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if(!commit) return true;

		int days=0;
		for(int i=0;i<7;i++) {
			if(dayBoxes[i].isSelected()) days|=1<<i;
		}

		currentEvent.setDescription(descriptionField.getText().trim());
		currentEvent.setEnabled(enabledCheckBox.isSelected());
		currentEvent.setEventTag(TRIGGER_TAGS[triggerCombo.getSelectedIndex()]);
		currentEvent.setDates(startDate,endDate);
		currentEvent.setTimes(startTime,endTime);
		currentEvent.setDaysOfWeek(days);
		currentEvent.setStartDayOfMonth(startDay);
		currentEvent.setEndDayOfMonth(endDay);
		currentEvent.setStartMonth(startMonth);
		currentEvent.setEndMonth(endMonth);
		currentEvent.setPeriodicInterval(interval);
		currentEvent.setEventCountLimit(limit);
		return true;
	}

	private void showText(JTextField field,String text) {
		field.setText(text);
		field.setBackground(normalColor);
	}

	private void showDate(JTextField field,DateFormat format,Date date) {
		showText(field,date==null ? "" : format.format(date));
	}

	// An empty field means no date or time
	private Date readDate(JTextField field,DateFormat format,String name) {
		String text=field.getText().trim();
		field.setBackground(normalColor);
		if(text.equals("")) return null;
		try {
			return format.parse(text);
		}
		catch(ParseException pe) {
			field.setBackground(errorColor);
			throw new IllegalArgumentException("The "+name+" must be empty or written like "+format.format(new Date()));
		}
	}

	private int readInt(JTextField field,int min,int max,String message) {
		field.setBackground(normalColor);
		try {
			int value=Integer.parseInt(field.getText().trim());
			if(value>=min && value<=max) return value;
		}
		catch(NumberFormatException nfe) {
			// reported below
		}
		field.setBackground(errorColor);
		throw new IllegalArgumentException(message);
	}

	private void addRow(JPanel panel,int row,String label,JComponent first,JComponent second) {
		GridBagConstraints c=new GridBagConstraints();
		c.gridy=row;
		c.anchor=GridBagConstraints.WEST;
		c.insets=new Insets(2,4,2,4);
		panel.add(new JLabel(label),c);
		if(second==null) c.gridwidth=GridBagConstraints.REMAINDER;
		panel.add(first,c);
		if(second==null) return;
		panel.add(new JLabel("to"),c);
		panel.add(second,c);
	}

	private void initComponents() {
		JPanel taskPanel=new JPanel(new GridBagLayout());
		JPanel daysPanel=new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		for(int i=0;i<7;i++) {
			dayBoxes[i]=new JCheckBox(DAYS[i]);
			daysPanel.add(dayBoxes[i]);
		}

		addRow(taskPanel,0,"Description",descriptionField,null);
		addRow(taskPanel,1,"",enabledCheckBox,null);
		addRow(taskPanel,2,"Runs",triggerCombo,null);
		addRow(taskPanel,3,"Dates (MM/DD/YYYY)",startDateField,endDateField);
		addRow(taskPanel,4,"Times of day (HH:MM AM)",startTimeField,endTimeField);
		addRow(taskPanel,5,"Days of week (none = every day)",daysPanel,null);
		addRow(taskPanel,6,"Days of month (0 = any)",startDayField,endDayField);
		addRow(taskPanel,7,"Months (1-12, 0 = any)",startMonthField,endMonthField);
		addRow(taskPanel,8,"Minutes between runs",intervalField,null);
		addRow(taskPanel,9,"Run limit (-1 = none)",limitField,null);

		GridBagConstraints filler=new GridBagConstraints();
		filler.gridy=10;
		filler.weightx=1.0;
		filler.weighty=1.0;
		taskPanel.add(new JLabel(),filler);

		addTab("Task",taskPanel);
		addTab("Actions",actionList);
	}
}
