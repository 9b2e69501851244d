/*
 * Table model that mirrors a schdEventQueue as two columns, an Enabled flag and the task
 * description. Once setSchdEventQueue registers it as a queue listener, every added, updated or
 * removed notice clears all rows and reloads them from the queue, in queue order.
 */
package velneto.ReplayUI.Scheduler;

import velneto.ReplayUI.Util.SortableTableModel;
import velneto.Scheduler.queue.schdEventQueue;
import velneto.Scheduler.queue.schdEventQueueChangedEvent;
import velneto.Scheduler.queue.schdEventQueueListener;
import velneto.Scheduler.schdEventI;

import java.util.Enumeration;
import java.util.Vector;

public class schdEventTableModel extends SortableTableModel implements schdEventQueueListener
{
    private schdEventQueue schdQueue = null;
       
    schdEventTableModel()
    {
        // A Boolean column lets JTable render Enabled as a checkbox.
        super( new String[] {"Enabled", "Task Description"}, new Class[]{Boolean.class, String.class});
    }
    
    /**
     * Fires a delete for the old row range, then an insert for the new one. For example, 3 old
     * rows and 4 new rows give a delete of rows 0 to 2 and then an insert of rows 0 to 3. An empty
     * side sends no event, because the range would be -1.
     */
    private void refreshModel()
    {
        int deletedRows = data.size();
        if( deletedRows > 0) {
            data.removeAllElements();
            fireTableRowsDeleted( 0, deletedRows - 1);
        }
        Enumeration evtEnum = schdQueue.getEvents();
        while( evtEnum.hasMoreElements()) {
            add( (schdEventI)evtEnum.nextElement());
        }
        int insertedRows = data.size();
        if( insertedRows > 0) fireTableRowsInserted( 0, insertedRows - 1);
    }
    
    public void setSchdEventQueue( schdEventQueue schdQueue)
    {
        this.schdQueue = schdQueue;
        // The listener is registered before the first refresh, so no queue change is missed once
        // loading starts.
        this.schdQueue.addQueueListener( this);
        refreshModel();
    }
    
    public void eventQueueChanged( schdEventQueueChangedEvent evt) 
    {
        // each known queue action rebuilds the whole model
        int modelAction = evt.getAction();
        // Action codes other than these three are ignored.
        switch( modelAction) {
            case schdEventQueueChangedEvent.ACTION_ADDED:
                refreshModel();
                return;
            case schdEventQueueChangedEvent.ACTION_UPDATED:
                refreshModel();
                return;
            case schdEventQueueChangedEvent.ACTION_REMOVED:
                refreshModel();
                return;
        }
    }
    
    public void add( schdEventI newEvent)
    {
        add( getRowVec( newEvent));
    }
    
    /**
     * eventIndex is used both as the queue position and as the model row.
     */
    public void update( int eventIndex)
    {
        set( eventIndex, getRowVec( schdQueue.getEvent( eventIndex)));
    }
    
    protected Vector getRowVec( schdEventI schdEvent)
    {
        // A null event gives a null row rather than an exception.
        if( schdEvent == null) return null;
        Vector rowVec = new Vector(2);
        rowVec.add( new Boolean( schdEvent.isEnabled()));
        rowVec.add( schdEvent.getDescription());
        return rowVec;
    }
    
}
