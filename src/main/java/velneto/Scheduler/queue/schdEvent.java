package velneto.Scheduler.queue;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.Persistance.pStoreSerializable;
import velneto.Scheduler.schdEventActionI;
import velneto.Scheduler.schdEventChangedI;
import velneto.Scheduler.schdEventI;
import velneto.Scheduler.schdEventListenerI;
import velneto.velneTo;

import java.text.SimpleDateFormat;

/**
* velneTo Scheduler Queue Event Implementation
* A schdEvent is flexible enough to allow calendarish type repeating
* events to be set  -- Monthly, weekly, multiple times a day, etc...
* schdEvent is also flexible enough to specify single-run events
*/
public class schdEvent implements schdEventI, pStoreSerializable
{
	/**
	* Vector of all schdEventListeners for this Event
	*/
	private java.util.Vector changeListeners = null;

	/**
	* Vector of all schdEventActions for this Event
	*/
	private java.util.Vector eventActionList = new java.util.Vector();

	/**
	* Event Description for this Event
	*/
	private String eventDescription = "";

	/**
	* A Tag attached by an outside source, used to identify and compace this
	* Event from another
	*/
	private String eventTag = null;
	/**
	* Date that this event starts -- if null, no date is used
	*/
	private java.util.GregorianCalendar startDate = null;
	/**
	* Date that this event ends -- if null, no ending date is used
	*/
	private java.util.GregorianCalendar endDate = null;
	/**
	* Number of times that this event has occured in the past
	*/
	private int eventCount = 0;
	/**
	* Number of times that this event can occur in schdQueue -- if this is -1,
	* then it can run a infinite number of times -- allows finite number of runs
	*/
	private int eventCountLimit = -1;
	/**
	* If not null, then this is the time that this event can be started
	*/
	private java.util.Date startTime = null;
	/**
	* If start time is not null, and this is not null, then the job will be
	* allowed to run anytime from startTime to endTime
	*/
	private java.util.Date endTime = null;
	/**
	* Minimum number of minutes between the occurance of one event and the next
	*/
	private int eventInterval = 0;

	/**
	 * 0 means no day-of-month restriction. Equal start and end means a single day, and start above
	 * end wraps past month end.
	 */
	private int startDayOfMonth = 0;
	private int endDayOfMonth = 0;

	/**
	 * Months are 1 to 12; 0 means no month restriction. Start above end wraps past December.
	 */
	private int startMonth = 0;
	private int endMonth = 0;

	/**
	* Allows specification of a subset of days of the week that the event can
	* be run -- if zero, all days are allowed, otherwise, allowed day of week
	* must correspond to bit that is set:
	* eg.. 1 is sunday and 7 is saturday
	*/
	private int eventDaysOfWeek = 0;
	private int startMinute = 0;
	private int endMinute = 0;
	private int startHour = 0;
	private int endHour = 0;

	/**
	* The last time this event occured : if null, never occured yet
	*/
	private java.util.Date lastEventOccured = null;
	/**
	* If enabled, this event is available to run
	*/
	private boolean eventEnabled = true;

	/**
	* A unique identifier string for this event
	*/
	private String eventUniqueID = null;

	/**
	* Counter used to ensure event ID's are unique
	*/
	private static int lastUniqueSeq = 0;
	// ------------------ GETTERS and SETTERS -------------------


	public schdEvent()
	{
		super();
		// The static counter separates events created within the same millisecond, so two events
		// made at time 1000 get "ID_1000_0" and "ID_1000_1".
		synchronized(schdEvent.class)
		{
			this.eventUniqueID = "ID_" + System.currentTimeMillis() + "_" +
				(lastUniqueSeq++);
		}
	}


	/**
	* Returns a unique identifier string for this event
	*/
	public String getUniqueID()
	{
		return(eventUniqueID);
	}

	/**
	* Adds a schdEventListener
	*/
	public void addListener(schdEventListenerI l)
	{
		// The listener list is created on first use; while it is null, change events are skipped.
		if(changeListeners == null)
		{
			changeListeners = new java.util.Vector();
		}
		changeListeners.add(l);
	}


	public void clearEventCount()
	{
		eventCount = 0;
	}

	/**
	 * Reason codes used in this class: 1 setter change, 2 restore, 3 save, 4 action added, 5
	 * action updated, 6 action removed.
	 */
	void fireChangeEvent(int changedReason)
	{
		fireChangeEvent(changedReason, null);
	}

	void fireChangeEvent()
	{
		fireChangeEvent(schdEventChangedI.REASON_UPDATED, null);
	}

	/**
	 * Listeners are called synchronously in the order added, and all of them share one change
	 * object. A listener added twice is called twice.
	 */
	void fireChangeEvent(int changedReason, schdEventActionI eventAction)
	{
		if(changeListeners == null)
		{
			return;
		}
		schdEventChanged ec = new schdEventChanged(this, changedReason, eventAction);
		for(java.util.Enumeration e = changeListeners.elements(); e.hasMoreElements(); )
		{
			((schdEventListenerI) e.nextElement()).schdEventChanged(ec);
		}
	}

	void logEvent(String msg)
	{
		Logger.info("SCHD_EVENT[" + eventDescription + "]:: " + msg);
	}

	/**
	* Returns the starting day of month as set in the event
	*/
	public int getStartDayOfMonth()
	{
		return(startDayOfMonth);
	}


	public int getEndDayOfMonth()
	{
		return(endDayOfMonth);
	}

	public int getStartMonth()
	{
		return(startMonth);
	}


	public int getEndMonth()
	{
		return(endMonth);
	}


	public int getDaysOfWeek()
	{
		return(eventDaysOfWeek);
	}


	public String getDescription()
	{
		return(eventDescription);
	}


	public java.util.Date getEndDate()
	{
		if(endDate == null)
		{
			return(null);
		}
		return(endDate.getTime());
	}


	public java.util.Date getEndTime()
	{
		return(endTime);
	}


	public String getEventTag()
	{
		return(eventTag);
	}


	public int getEventCount()
	{
		return(eventCount);
	}


	public int getEventCountLimit()
	{
		return(eventCountLimit);
	}


	public java.util.Date getLastEventTime()
	{
		return(lastEventOccured);
	}


	public int getPeriodicInterval()
	{
		return(eventInterval);
	}


	public java.util.Date getStartDate()
	{
		if(startDate == null)
		{
			return(null);
		}
		return(startDate.getTime());
	}


	public java.util.Date getStartTime()
	{
		return(startTime);
	}


	public boolean isEnabled()
	{
		return(eventEnabled);
	}


	/**
	 * Records the current time, which feeds the interval and 5 minute checks, and increments the
	 * count for the limit check. No change event is fired.
	 */
	public void markEventOccurance()
	{
		lastEventOccured = new java.util.Date();
		eventCount++;
	}


	public void removeListener(schdEventListenerI l)
	{
		if(changeListeners != null)
		{
			changeListeners.remove(l);
		}
	}

	public void setDate(java.util.Date newDate)
	{
		setStartDate(newDate);
		setEndDate(newDate);
	}

	public void setDates(java.util.Date newStartDate, java.util.Date newEndDate)
	{
		setStartDate(newStartDate);
		setEndDate(newEndDate);
	}
	
	public void setStartDayOfMonth(int newStartDayOfMonth)
	{
		// Values outside 0 to 31 are silently ignored and fire no change event; 0 clears the
		// restriction.
		if((newStartDayOfMonth >= 0) && (newStartDayOfMonth <= 31))
		{
			startDayOfMonth = newStartDayOfMonth;
			fireChangeEvent();
		}
	}

	public void setEndDayOfMonth(int newEndDayOfMonth)
	{
		if((newEndDayOfMonth >= 0) && (newEndDayOfMonth <= 31))
		{
			endDayOfMonth = newEndDayOfMonth;
			fireChangeEvent();
		}
	}


	public void setDayOfMonth(int newDay)
	{
		if((newDay >= 0) && (newDay <= 31))
		{
			startDayOfMonth = newDay;
			endDayOfMonth = newDay;
			fireChangeEvent();
		}
	}


	public void setDaysOfMonth(int newStartDayOfMonth, int newEndDayOfMonth)
	{
		if((newStartDayOfMonth >= 0) && (newStartDayOfMonth <= 31) &&
			(newEndDayOfMonth >= 0) && (newEndDayOfMonth <= 31))
		{
			startDayOfMonth = newStartDayOfMonth;
			endDayOfMonth = newEndDayOfMonth;
			fireChangeEvent();
		}
	}


	public void setStartMonth(int newStartMonth)
	{
		// Values outside 0 to 12 are silently ignored and fire no change event; 0 clears the
		// restriction.
		if((newStartMonth >= 0) && (newStartMonth <= 12))
		{
			startMonth = newStartMonth;
			fireChangeEvent();
		}
	}

	public void setEndMonth(int newEndMonth)
	{
		if((newEndMonth >= 0) && (newEndMonth <= 12))
		{
			endMonth = newEndMonth;
			fireChangeEvent();
		}
	}

	public void setMonth(int newMonth)
	{
		if((newMonth >= 0) && (newMonth <= 12))
		{
			startMonth = newMonth;
			endMonth = newMonth;
			fireChangeEvent();
		}
	}


	public void setMonths(int newStartMonth, int newEndMonth)
	{
		if((newStartMonth >= 0) && (newStartMonth <= 12) &&
			(newEndMonth >= 0) && (newEndMonth <= 12))
		{
			startMonth = newStartMonth;
			endMonth = newEndMonth;
			fireChangeEvent();
		}
	}


	public void setDaysOfWeek(int newDaysOfWeek)
	{
		// Only the seven day bits (0 to 127) are accepted; anything else is silently ignored.
		if((newDaysOfWeek >= 0) && (newDaysOfWeek <= 127))
		{
			eventDaysOfWeek = newDaysOfWeek;
			fireChangeEvent();
		}
	}


	/**
	 * Null becomes an empty description. Unlike the other setters, this fires no change event.
	 */
	public void setDescription(String newDesc)
	{
		if(newDesc == null)
		{
			eventDescription = "";
		}
		else
		{
			eventDescription = newDesc;
		}
	}


	public void setEnabled(boolean enabled)
	{
		eventEnabled = enabled;
		fireChangeEvent();
	}


	public void setEndDate(java.util.Date newEndDate)
	{
		if(newEndDate == null)
		{
			endDate = null;
		}
		else
		{
			// The existing calendar is reused, so only its time changes.
			if(endDate == null)
			{
				endDate = new java.util.GregorianCalendar();
			}
			endDate.setTime(newEndDate);
		}
		fireChangeEvent();
	}


	public void setEndTime(java.util.Date newEndTime)
	{
		endTime = newEndTime;
		fireChangeEvent();
	}


	public void setEventTag(String tag)
	{
		eventTag = tag;
		fireChangeEvent();
	}


	public void setEventCountLimit(int newEventLimit)
	{
		// No change event is fired for a new limit.
		eventCountLimit = newEventLimit;
	}


	public void setPeriodicInterval(int newInterval)
	{
		eventInterval = newInterval;
		fireChangeEvent();
	}


	public void setStartDate(java.util.Date newStartDate)
	{
		if(newStartDate == null)
		{
			startDate = null;
		}
		else
		{
			if(startDate == null)
			{
				startDate = new java.util.GregorianCalendar();
			}
			startDate.setTime(newStartDate);
		}
		fireChangeEvent();
	}


	public void setStartTime(java.util.Date newStartTime)
	{
		startTime = newStartTime;
		fireChangeEvent();
	}

	public void setTime(java.util.Date newTime)
	{
		startTime = newTime;
		endTime = newTime;
		fireChangeEvent();
	}

	public void setTimes(java.util.Date newStartTime, java.util.Date newEndTime)
	{
		startTime = newStartTime;
		endTime = newEndTime;
		fireChangeEvent();
	}

	/**
	 * Minutes since midnight in the default time zone, e.g. 14:30 gives 870.
	 */
	private int getTimeOfDay(java.util.Date date)
	{
		java.util.GregorianCalendar cal = new java.util.GregorianCalendar();
		cal.setTime(date);
		return((cal.get(java.util.Calendar.HOUR_OF_DAY) * 60) +
			cal.get(java.util.Calendar.MINUTE));
	}


	private int getTimeOfDay(java.util.GregorianCalendar cal)
	{
		return((cal.get(java.util.Calendar.HOUR_OF_DAY) * 60) +
			cal.get(java.util.Calendar.MINUTE));
	}


	/**
	* Returns true if this event can be run right now
	* (Controled by date/time start/end values)
	*/
	public boolean isEventRunnable(boolean report)
	{
		if(eventEnabled == false)
		{
			if(report == true)
			{
				logEvent("Event not enabled - not runnable now");
			}
			return(false);							// event not enabled - it can't run
		}
		// Only -1 means unlimited; a limit of 0 blocks every run. eventCount rises through
		// markEventOccurance and is reset by clearEventCount.
		if((eventCountLimit != -1) && (eventCount >= eventCountLimit))
		{
			// a count limit has been set, and it's been hit
			// - don't run the event
			if(report == true)
			{
				logEvent("Event has been hit the run limit count - not runnable now");
			}
			return(false);
		}

		java.util.GregorianCalendar now = new java.util.GregorianCalendar();
		// The start date is compared as a full instant; the end date covers its whole calendar day.
		if(startDate != null)							// has a starting date been set?
		{
			if(now.before(startDate) == true) // are we before the starting date?
			{
				if(report == true)
				{
					logEvent("Right now is before the starting date for this event - not runnable");
				}
				return(false);						// event hasn't started yet
			}
		}
		if(endDate != null)								// see if ending date has been set
		{
			java.util.GregorianCalendar endOfDay = (java.util.GregorianCalendar) endDate.clone();
			endOfDay.set(java.util.Calendar.HOUR_OF_DAY, 23);
			endOfDay.set(java.util.Calendar.MINUTE, 59);
			endOfDay.set(java.util.Calendar.SECOND, 59);
			endOfDay.set(java.util.Calendar.MILLISECOND, 999);
			if(now.after(endOfDay) == true)	// if we're after the ending date
			{
				if(report == true)
				{
					logEvent("Right now is after the ending date for this event - not runnable");
				}
				return(false);
			}
		}
		if(startTime != null)							// see if a starting time has been set
		{
			// Only hour and minute are compared; the date part of startTime and endTime is
			// ignored. Both ends of the range are inclusive.
			int nowtime = getTimeOfDay(now);
			int eventStartTime = getTimeOfDay(startTime);
			int eventEndTime;
			if(endTime == null)
			{
				eventEndTime = eventStartTime;
			}
			else
			{
				eventEndTime = getTimeOfDay(endTime);
			}
			// Start later than end means the window crosses midnight. For example, 1320 (22:00) to
			// 120 (02:00) is runnable from 1320 on or up to 120, and blocked only strictly between
			// them.
			if(eventStartTime > eventEndTime)
			{
				if((nowtime < eventStartTime) && (nowtime > eventEndTime))
				{
					if(report == true)
					{
						logEvent("Right now is not in the time range specified for this event - not runnable");
					}
					return(false);
				}
			}
			else
			{
				if(eventStartTime < eventEndTime)
				{
					if((nowtime < eventStartTime) || (nowtime > eventEndTime))
					{
						if(report == true)
						{
							logEvent("Right now is not in the time range specified for this event - not runnable");
						}
						return(false);
					}
				}
				else
				{
					// Equal start and end times need an exact minute match. With the 5 minute
					// minimum gap below, this runs at most once in that minute.
					if(nowtime != eventStartTime)
					{
						if(report == true)
						{
							logEvent("Right now is not the exact time specified for this event - not runnable");
						}
						return(false);
					}
				}
			}
		}
		if(startDayOfMonth != 0)    // see if a starting dayofmonth has been set
		{
			// Start day above end day wraps across the month boundary. For example, 25 to 5 allows
			// days 25 through 31 and 1 through 5, both ends inclusive.
			if(startDayOfMonth > endDayOfMonth)
			{
				// just check if right now is in the range of daysOfMonth
				if((now.get(java.util.Calendar.DAY_OF_MONTH) < startDayOfMonth) &&
					(now.get(java.util.Calendar.DAY_OF_MONTH) > endDayOfMonth))
				{
					if(report == true)
					{
						logEvent("Right now is not in the DAY OF MONTH range for this event - not runnable");
					}
					return(false);
				}
			}
			else
			{
				if(startDayOfMonth < endDayOfMonth)
				{
					// just check if right now IS in the range of daysOfMonth
					if((now.get(java.util.Calendar.DAY_OF_MONTH) < startDayOfMonth) ||
					(now.get(java.util.Calendar.DAY_OF_MONTH) > endDayOfMonth))
					{
						if(report == true)
						{
							logEvent("Right now is not in the DAY OF MONTH range for this event - not runnable");
						}
						return(false);
					}
				}
				else
				{
					// just check if right now is the exact dayofmonth
					if(now.get(java.util.Calendar.DAY_OF_MONTH) != startDayOfMonth)
					{
						if(report == true)
						{
							logEvent("Right now is not the exact DAY OF MONTH for this event - not runnable");
						}
						return(false);
					}
				}
			}
		}
		if(startMonth != 0)    // see if a starting month has been set
		{
			// Calendar.MONTH is zero based, so 1 is added to match the 1 to 12 values held in
			// startMonth and endMonth.
			int currentMonth = now.get(java.util.Calendar.MONTH) + 1;
			if(startMonth > endMonth)
			{
				// just check if right now is in the range of startmonth
				// and endMonth
				if((currentMonth < startMonth) &&
					(currentMonth > endMonth))
				{
					if(report == true)
					{
						logEvent("Right now is not in MONTH range for this event - not runnable");
					}
					return(false);
				}
			}
			else
			{
				if(startMonth < endMonth)
				{
					// just check if right now isn't in the range of startmonth
					// and end Month
					if((currentMonth < startMonth) || (currentMonth > endMonth))
					{
						if(report == true)
						{
							logEvent("Right now is not in the MONTH range for this event - not runnable");
						}
						return(false);
					}
				}
				else
				{
					// just check if right now is the exact startmonth
					if(currentMonth != startMonth)
					{
						if(report == true)
						{
							logEvent("Right now is not the MONTH for this event - not runnable");
						}
						return(false);
					}
				}
			}
		}
		if(eventDaysOfWeek != 0)  // see if a menaingful value has been set for daysofweek
		{
			// Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so day d maps to bit d-1.
			// Sunday is value 1, Saturday is value 64, and 65 allows only weekends.
			if((eventDaysOfWeek &
				(1 << (now.get(java.util.Calendar.DAY_OF_WEEK) - 1))) == 0)
			{
				if(report == true)
				{
					logEvent("Right now is not one of the allowed days of the week for this event - not runnable");
				}
				return(false);
			}
		}

		if(lastEventOccured != null) // has it been run before?
		{
			// Whole minutes, truncated: 4 minutes 59 seconds counts as 4.
			int interMinutes = (int) ((now.getTime().getTime() - lastEventOccured.getTime()) / 60000);

			// If here, the last event occured some time ago

			if(eventInterval != 0)  // but is it too soon for this event?
			{
				if(interMinutes < eventInterval)
				{
					if(report == true)
					{
						logEvent("Right now is too soon after this event last ran - not runnable now");
					}
					return(false);  // yep, too soon since last run - don't rerun
				}
			}
				// maybe it still is so soon after last run
			if(interMinutes < 5)
			{
				if(report == true)
				{
					logEvent("Right now is way too soon after this event last run - not runnable now");
				}
				return(false);
			}

		}

		if(report == true)
		{
			logEvent("This event IS runnable NOW");
		}
		return(true);			// here - we must be right on for this job to run!
	}


	/**
	* Returns the description of this Event
	*/
	public String toString()
	{
		return(eventDescription);
	}

	/**
	* Restores the values of this event from a pStoreNode specified.
	*/
	public boolean restoreFromPStore(pStoreNodeI ourNode,
		pStoreManager storeManager)
	{
		java.text.DateFormat dateFormatOut =
			new SimpleDateFormat("MM/dd/yyyy");
		java.text.DateFormat timeFormatOut =
			new SimpleDateFormat("hh:mm aa");
		// 24 hour clock with seconds, unlike the start and end times.
		java.text.DateFormat timeStampFormat =
			new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		// If no ID is stored, the ID generated by the constructor is kept.
		this.eventUniqueID = ourNode.getAttribute("uniqueID",
			this.eventUniqueID);
		this.eventEnabled = ourNode.getBoolAttribute("eventEnabled", true);
		this.eventDescription = ourNode.getAttribute("eventDescription");
		this.eventTag = ourNode.getAttribute("eventTag");
		if(this.eventTag.equals(""))
		{
			this.eventTag = null;
		}
		this.eventCount = ourNode.getIntAttribute("eventCount");
		// A missing limit restores as -1, i.e. unlimited.
		this.eventCountLimit = ourNode.getIntAttribute("eventCountLimit", -1);
		this.eventInterval = ourNode.getIntAttribute("eventInterval");
		this.startDayOfMonth = ourNode.getIntAttribute("startDayOfMonth");
		this.endDayOfMonth = ourNode.getIntAttribute("endDayOfMonth");
		this.startMonth = ourNode.getIntAttribute("startMonth");
		this.endMonth = ourNode.getIntAttribute("endMonth");
		this.startMinute = ourNode.getIntAttribute("startMinute");
		this.endMinute = ourNode.getIntAttribute("endMinute");
		this.startHour = ourNode.getIntAttribute("startHour");
		this.endHour = ourNode.getIntAttribute("endHour");
		this.eventDaysOfWeek = ourNode.getIntAttribute("daysOfWeek");
		try
		{
			String dateString = ourNode.getAttribute("startDate");
			if(dateString.equals(""))
			{
				setDate(null);
			}
			else
			{
				// ending date defaults to the starting date unless one is stored
				setDate(dateFormatOut.parse(dateString));
				dateString = ourNode.getAttribute("endDate");
				if(!dateString.equals(""))
				{
					setEndDate(dateFormatOut.parse(dateString));
				}
			}
		}
		catch(Exception e)
		{
			// Any parse failure clears both dates, leaving the event unrestricted by date.
			setDate(null);
		}
		try
		{
			String timeString = ourNode.getAttribute("startTime");
			if(timeString.equals(""))
			{
				setTime(null);
			}
			else
			{
				// ending time defaults to the starting time unless one is stored
				setTime(timeFormatOut.parse(timeString));
				timeString = ourNode.getAttribute("endTime");
				if(!timeString.equals(""))
				{
					setEndTime(timeFormatOut.parse(timeString));
				}
			}
		}
		catch(Exception e)
		{
			// Any parse failure clears both times, leaving the event unrestricted by time of day.
			setTime(null);
		}
		try
		{
			String timeString = ourNode.getAttribute("lastEventOccured");
			if(timeString.equals(""))
			{
				this.lastEventOccured = null;
			}
			else
			{
				this.lastEventOccured = timeStampFormat.parse(timeString);
			}
		}
		catch(Exception e)
		{
			this.lastEventOccured = null;
		}
		pStoreNodeI eventsNode = ourNode.getChild("eventActions");
		// The current action list is replaced only when restoreObjects returns a list; otherwise
		// the existing one stays.
		java.util.Vector eventActionList = eventsNode.restoreObjects();
		if(eventActionList != null)
		{
			this.eventActionList = eventActionList;
		}
		// Each setter called above has already fired its own change event; this one marks the
		// restore as a whole.
		this.fireChangeEvent(schdEventChangedI.REASON_RESTORED);
		return(true);
	}

	public boolean saveToPStore(pStoreNodeI ourNode,
		pStoreManager storeManager)
	{
		java.text.DateFormat dateFormatOut =
			new SimpleDateFormat("MM/dd/yyyy");
		java.text.DateFormat timeFormatOut =
			new SimpleDateFormat("hh:mm aa");
		java.text.DateFormat timeStampFormat =
			new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		ourNode.setAttribute("uniqueID", this.eventUniqueID);
		ourNode.setAttribute("eventEnabled", this.eventEnabled);
		ourNode.setAttribute("eventDescription", this.eventDescription);
		if(eventTag != null)
		{
			ourNode.setAttribute("eventTag", this.eventTag);
		}
		else
		{
			ourNode.removeAttribute("eventTag");
		}
		pStoreNodeI eventsNode = ourNode.getChild("eventActions");
		eventsNode.saveObjects(this.eventActionList);
		ourNode.setAttribute("eventCount", this.eventCount);
		ourNode.setAttribute("eventCountLimit", this.eventCountLimit);
		ourNode.setAttribute("eventInterval", this.eventInterval);
		ourNode.setAttribute("startDayOfMonth", this.startDayOfMonth);
		ourNode.setAttribute("endDayOfMonth", this.endDayOfMonth);
		ourNode.setAttribute("startMonth", this.startMonth);
		ourNode.setAttribute("endMonth", this.endMonth);
		ourNode.setAttribute("startMinute", this.startMinute);
		ourNode.setAttribute("endMinute", this.endMinute);
		ourNode.setAttribute("startHour", this.startHour);
		ourNode.setAttribute("endHour", this.endHour);
		ourNode.setAttribute("daysOfWeek", this.eventDaysOfWeek);
		if(startDate != null)
		{
			ourNode.setAttribute("startDate", dateFormatOut.format(startDate.getTime()));
			if(endDate != null)
			{
				ourNode.setAttribute("endDate", dateFormatOut.format(endDate.getTime()));
			}
			else
			{
				ourNode.removeAttribute("endDate");
			}
		}
		else
		{
			ourNode.removeAttribute("startDate");
			ourNode.removeAttribute("endDate");
		}
		if(startTime != null)
		{
			ourNode.setAttribute("startTime", timeFormatOut.format(startTime));
			if(endTime != null)
			{
				ourNode.setAttribute("endTime", timeFormatOut.format(endTime));
			}
			else
			{
				ourNode.removeAttribute("endTime");
			}
		}
		else
		{
			ourNode.removeAttribute("startTime");
			ourNode.removeAttribute("endTime");
		}
		if(lastEventOccured != null)
		{
			ourNode.setAttribute("lastEventOccured", timeStampFormat.format(lastEventOccured));
		}
		this.fireChangeEvent(schdEventChangedI.REASON_SAVED);
		return(true);
	}

	public void executeActions(boolean verbose)
	{
		schdEventActionI anAction = null;
		// Actions run in list order while this list stays locked, so adding or removing actions
		// from other threads waits until all actions finish. Disabled actions are skipped.
		synchronized(eventActionList)
		{
			int actionCount = eventActionList.size();
			for(int i = 0; i < actionCount; i++)
			{
				anAction = (schdEventActionI) eventActionList.elementAt(i);
				if(anAction.isEnabled() == true)
				{
					try
					{
						anAction.doAction(this, verbose);
					}
					catch(Exception e)
					{
						Logger.debug("Exception in action " + anAction.getDescription() +
							" for event " + this.eventDescription + ", " + e.getMessage());
						if(velneTo.isDebugMode() == true)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	public void addAction(schdEventActionI eventAction)
	{
		synchronized(eventActionList)
		{
			// Vector.contains uses equals, so an equal action is ignored and no change event
			// fires.
			if(eventActionList.contains(eventAction))
			{
				return;
			}
			eventActionList.add(eventAction);
			this.fireChangeEvent(schdEventChangedI.REASON_ACTION_ADDED, eventAction);
		}
	}

	public schdEventActionI getAction(int i)
	{
		schdEventActionI anAction;
		synchronized(eventActionList)
		{
			// An index outside 0 to size-1 throws ArrayIndexOutOfBoundsException.
			anAction = (schdEventActionI) eventActionList.elementAt(i);
		}
		return(anAction);
	}

	public int getActionCount()
	{
		synchronized(eventActionList)
		{
			return(eventActionList.size());
		}
	}

	public java.util.Vector getActions()
	{
		// Returns the live Vector, not a copy; the other action methods here lock on this same
		// object.
		return(eventActionList);
	}

	public void removeAction(schdEventActionI eventAction)
	{
		synchronized(eventActionList)
		{
			eventActionList.remove(eventAction);
			// Reason 6 fires whether or not the action was in the list.
			this.fireChangeEvent(schdEventChangedI.REASON_ACTION_REMOVED, eventAction);
		}
	}

	public void updateAction(schdEventActionI eventAction)
	{
		synchronized(eventActionList)
		{
			// Nothing in the list changes; listeners are only told that this action was updated.
			this.fireChangeEvent(schdEventChangedI.REASON_ACTION_UPDATED, eventAction);
		}
	}
}
