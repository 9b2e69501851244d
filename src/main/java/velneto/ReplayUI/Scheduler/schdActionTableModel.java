package velneto.ReplayUI.Scheduler;

import velneto.ReplayUI.Util.SortableTableModel;
import velneto.Scheduler.schdEventActionI;
import velneto.Scheduler.schdEventChangedI;
import velneto.Scheduler.schdEventI;
import velneto.Scheduler.schdEventListenerI;

import java.util.Enumeration;
import java.util.Vector;

/**
<p>Stores the actions for a schdEvent. For each
action we have whether it is enabled, its action class and the
action description.
<p>Columns managed by this model.
<br>Col0- enabled flag
<br>Col1- action class (action.getActionClass)
<br>Col2- action description
*/
public class schdActionTableModel extends SortableTableModel implements schdEventListenerI {
	private schdEventI theEvent=null;

	schdActionTableModel() {
		super(
			new String[] {"Enabled","Action Type","Action Description"},
			new Class[] {Boolean.class,String.class,String.class}
			);
	}

	/**
	 * Rebuilds every row from the event instead of patching single rows; theEvent must already be
	 * set. A model with 3 rows fires rows 0-2 deleted, then one insert covering all the event's
	 * actions. Nothing fires for a side that is empty.
	 */
	private void refreshModel() {
		int eR=data.size();
		if(eR>0) {
			data.removeAllElements();
			fireTableRowsDeleted(0,eR-1);
		}

		for(Enumeration e=theEvent.getActions().elements();e.hasMoreElements();) {
			add((schdEventActionI)e.nextElement());
		}

		int nR=data.size();
		if(nR>0) fireTableRowsInserted(0,nR-1);
	}

	public void setSchdEvent(schdEventI eventI) {
		// Detaches from any previous event so its changes no longer refresh this model. eventI
		// must not be null.
		if(theEvent!=null) theEvent.removeListener(this);


		theEvent=eventI;
		theEvent.addListener(this);

		refreshModel();
	}


	public void schdEventChanged(schdEventChangedI change) {
		// reasons 4-6 concern the event's actions
		switch(change.getChangeReason()) {
			// Any other change reason leaves the rows untouched.
			case schdEventChangedI.REASON_ACTION_ADDED:refreshModel();break;
			case schdEventChangedI.REASON_ACTION_UPDATED:refreshModel();break;
			case schdEventChangedI.REASON_ACTION_REMOVED:refreshModel();break;
		}

	}

	public void add(schdEventActionI action) {
		add(getRowVec(action));
	}

	public void update(int index) {
		set(index,getRowVec(theEvent.getAction(index)));
	}

	/**
	<p>Constructs the row for an action: enabled flag,
	action class and description.

	@return the vector to display, null if a==null
	*/
	protected Vector getRowVec(schdEventActionI a) {
		if(a==null) return null;

		Vector v=new Vector(3);
		v.add(new Boolean(a.isEnabled()));
		v.add(a.getActionClass());
		v.add(a.getDescription());
		return v;
	}
}
