/*
 * Collects a show title and a ReplayTV channel as filter text for a scheduled delete task. The
 * constructor passes the step's heading and help text to the superclass, then builds a two-row
 * grid of label and text field. When the wizard checks the step, validatePanel copies both trimmed
 * strings into the first action of the wizard's event.
 */
package velneto.ReplayUI.Scheduler.Wizards;

import velneto.Scheduler.actions.deleteShowAction;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class deleteShowTitlePanel extends abstractWizardPanel
{

	/**
	 * Title filter; its trimmed text becomes deleteShowTitle on the action.
	 */
	private JTextField showTitle;
	/**
	 * Channel filter; its trimmed text becomes deleteReplayChannel on the action.
	 */
	private JTextField showChannel;
	private JLabel jLabel2;
	private JLabel jLabel1;
	
	public deleteShowTitlePanel()
	{
		super( "Choose Shows", "Choose the name of the show you want to delete and what ReplayTV channel you want to look for the show in.  Leave a field blank to search all shows and/or channels.<BR><P>VelneTo will choose any shows that matches your show title and ReplayTV channel.  The show must match BOTH of these in order to be deleted.  If you leave them both blank, all shows from all ReplayTV channels may be deleted." );
		this.initComponents();
	}
	
	/**
	 * Lays out a 2x2 grid: labels in column 0, fields in column 1, title on row 0 and channel on
	 * row 1. Every cell has weightx 0.5, so extra width is split evenly between the two columns.
	 */
	private void initComponents()
	{
		this.jLabel1 = new JLabel();
		this.showTitle = new JTextField();
		this.jLabel2 = new JLabel();
		this.showChannel = new JTextField();
		this.setLayout( new GridBagLayout() );
		this.jLabel1.setFont( new Font("Dialog", 0, 12) );
		this.jLabel1.setHorizontalAlignment(SwingConstants.TRAILING);
		this.jLabel1.setText("Name of show(s) to delete" );
		this.jLabel1.setMaximumSize( new Dimension(999, 19) );
		this.jLabel1.setMinimumSize( new Dimension(144, 19) );
		this.jLabel1.setName( "null" );
		this.jLabel1.setPreferredSize( new Dimension(144, 19) );
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// The 20-pixel left inset on the label matches the 20-pixel right inset on the field,
		// which keeps the row centred.
		gridBagConstraints.insets = new Insets( 4, 20, 4, 2 );
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 0.5D;
		this.add( this.jLabel1, gridBagConstraints );
		this.showTitle.setMinimumSize( new Dimension(136, 21) );
		this.showTitle.setPreferredSize( new Dimension(136, 21) );
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new Insets( 4, 4, 4, 20 );
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.weightx = 0.5D;
		this.add( this.showTitle, gridBagConstraints2 );
		this.jLabel2.setFont( new Font("Dialog", 0, 12) );
		this.jLabel2.setHorizontalAlignment(SwingConstants.TRAILING);
		this.jLabel2.setText("ReplayTV channel to delete shows from" );
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		// The second row has no bottom inset and smaller side insets than the first row, so its
		// label sits slightly further left.
		gridBagConstraints3.insets = new Insets( 4, 10, 0, 0 );
		gridBagConstraints3.anchor = GridBagConstraints.EAST;
		gridBagConstraints3.weightx = 0.5D;
		this.add( this.jLabel2, gridBagConstraints3 );
		this.showChannel.setMinimumSize( new Dimension(136, 21) );
		this.showChannel.setPreferredSize( new Dimension(136, 21) );
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.insets = new Insets( 4, 4, 0, 20 );
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		gridBagConstraints4.weightx = 0.5D;
		this.add( this.showChannel, gridBagConstraints4 );
	}

	/**
	 * Assumes action 0 of the wizard's event is a deleteShowAction, as deleteShowWizard creates;
	 * any other action type makes the cast throw ClassCastException. The method always returns
	 * true, so the user can always move past this step. Whitespace-only input is trimmed to "",
	 * which the help text describes as matching all shows or channels.
	 */
	public boolean validatePanel()
	{
		deleteShowAction dsAction = (deleteShowAction) this.panelWizard.getEvent().getAction(0);
		
		dsAction.deleteShowTitle = this.showTitle.getText().trim();
		dsAction.deleteReplayChannel = this.showChannel.getText().trim();
		
		return true;
	}
}
