/*
 * Chains five panels (name, ReplayTV, time, title, options) in the order they are added, and
 * builds the event those panels fill in. On completion the event is added to the schedule queue.
 */
package velneto.ReplayUI.Scheduler.Wizards;

import velneto.Scheduler.actions.actionUtils;
import velneto.Scheduler.queue.schdEvent;

public class deleteShowWizard extends abstractWizard
 {
  public deleteShowWizard()
   {
    super( "DELETE_SHOWS", "Delete Shows", "This wizard will help setup a scheduled task to periodically check your ReplayTV units for shows you no longer want wish to delete" );
    
    this.addPanel( new deleteShowNamePanel() );
    this.addPanel( new deleteShowReplayPanel() );
    this.addPanel( new deleteShowTimePanel() );
    this.addPanel( new deleteShowTitlePanel() );
    this.addPanel( new deleteShowOptionsPanel() );
   }

  @Override
  public boolean startWizard( int panelIndex )
   {
    // An event already set on the wizard is kept, so its existing action is not replaced.
    // Otherwise a new event gets a single "Delete Show" action, which the panels read as action 0.
    if (this.curEvent == null)
     {
      this.curEvent = new schdEvent();
      this.curEvent.addAction( actionUtils.getNewAction( "Delete Show" ) );
     }
      
    return super.startWizard(panelIndex);
   }
  
  public boolean completeWizard( boolean showFirstInvalid )
   {
    if (!super.completeWizard( showFirstInvalid ))
      return false;
    
    // Runs only after the superclass completion succeeds, so an event that fails a panel check is
    // never queued.
    schdQueue.addEvent( this.curEvent );
    
    return true;
   }

  public void cancelWizard()
   {
   }
 }
