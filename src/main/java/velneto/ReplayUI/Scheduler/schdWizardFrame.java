/*
 * Hosts a schdWizardI in a window: a step list on the left, the wizard's card panel in the middle
 * and Back, Next, Finish and Cancel buttons below. A caller sets any event and queue, then calls
 * setWizard, which hands contentPanel to the wizard to fill with cards, then startWizard, which
 * shows the starting panel and sizes and places the window. Each button delegates to the wizard
 * and then calls updatePanel, which rebuilds the step list and button states from the wizard's
 * current index. Window geometry is kept in the shared wizard store under the FRAME_ prefix and is
 * saved only on a successful finish.
 */
package velneto.ReplayUI.Scheduler;

import velneto.Persistance.pStoreUtils;
import velneto.ReplayUI.Scheduler.Wizards.wizardUtils;
import velneto.ReplayUI.dvaMainFrame;
import velneto.Scheduler.queue.schdEventQueue;
import velneto.Scheduler.schdEventI;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;

public class schdWizardFrame extends JFrame 
{
	/**
	 * The wizard driven by this frame; every button handler and updatePanel dereference it, so
	 * setWizard has to run before the window is shown.
	 */
	schdWizardI 			theWizard = null;
	int						curPanelIndex = 0;
	schdWizardPanelI		curPanel = null;
	/**
	 * Held here so setWizard can pass it on; setting it after setWizard does not reach the wizard.
	 */
	schdEventI				curEvent = null;
	schdEventQueue			schdQueue = null;
	/**
	 * Reused buffer for the step list HTML; updatePanel clears it with setLength(0) before each
	 * rebuild.
	 */
	StringBuffer			navText = new StringBuffer(128);
	
	public schdWizardFrame()
	{
		initComponents();
	}
	
	/**
	 * Order matters: the event and queue are forwarded only if already set, and setWizardPanel
	 * then installs each wizard panel as a card in contentPanel, whose existing CardLayout the
	 * wizard reuses after removeAll.
	 */
	public void setWizard(schdWizardI theWizard)
	{
		this.theWizard = theWizard;
		setTitle(theWizard.getWizardTitle());
		
		//Pass any event or schd queue to the wizard.
		if (curEvent != null) theWizard.setEvent(curEvent);
		if (schdQueue != null) theWizard.setEventQueue(schdQueue);
		
		theWizard.setWizardPanel(contentPanel);
	}
	public schdWizardI getWizard() { return(theWizard); }
	
	public void setEvent(schdEventI curEvent) { this.curEvent = curEvent; }
	public schdEventI getEvent() { return(curEvent); }
	
	public void setEventQueue(schdEventQueue schdQueue) { this.schdQueue = schdQueue; }
	public schdEventQueue getEventQueue() { return(schdQueue); }
	
	/**
	 * Numbers steps by counting only displayable panels, so hidden ones leave no gaps: with four
	 * panels where index 2 is hidden and the current index is 3, the list reads 1) and 2) for
	 * indexes 0 and 1, then a bold 3) for index 3. Back, Next and Finish are enabled from the
	 * wizard's own first, last and finish tests, and the result is always true.
	 */
	private boolean updatePanel()
	{
		int 	i;
		int		numPanels;
		int		pCount = theWizard.getPanelCount();
		int		curIndex = theWizard.getCurrentPanelIndex();
		
		navText.setLength(0);
		navText.append("<html><font size=-1><b>Steps</b><hr noshade size=0>");
		for (i = 0, numPanels = 0;i < pCount;i++)
		{
			if (theWizard.isPanelDisplayable(i)) 
			{
				numPanels++;
				if (i == curIndex) navText.append("<b>");
				navText.append(numPanels + ") ");
				navText.append(theWizard.getPanel(i).getPanelTitle());
				if (i == curIndex) navText.append("</b>");
				navText.append("<br>");
			}
		}
		
		navText.append("</font></html>");
		navLabel.setText(navText.toString());
		
		backButton.setEnabled(!theWizard.isOnFirstPanel());
		nextButton.setEnabled(!theWizard.isOnLastPanel());
		finishButton.setEnabled(theWizard.isFinishButtonEnabled());
		
		// Invalidate the card holder and revalidate the body so a newly shown card is laid out at
		// its proper size.
		contentPanel.invalidate();
		wizardBodyPanel.validate();
		
		return(true);
	}
	
	/**
	 * Needs setWizard first. The boolean from the wizard's startWizard is not checked, so a
	 * refused start still opens the window; pack computes a preferred size, which the stored frame
	 * attributes then override, falling back to 600 by 400 when restoreFrameAttrs returns false.
	 */
	public void startWizard(int panelIndex)
	{
		theWizard.startWizard(panelIndex);
		updatePanel();
		
		pack();
		if (!pStoreUtils.restoreFrameAttrs(this, wizardUtils.getWizardStore(), "FRAME_"))
		{
			setSize(600,400);
		}
		// Centres on the application's root frame and uses its large icon.
		setLocationRelativeTo(dvaMainFrame.getRootFrame());
		setIconImage(dvaMainFrame.getLargeVelneToIcon().getImage());
		invalidate();
		validate();
		
		this.setVisible(true);
	}
	public void startWizard() { startWizard(0); }
	
	
	private boolean finishWizard()
	{
		// Passing true makes the wizard switch to the first later displayable panel that fails
		// validation; geometry is saved only when every check passes, so a refused finish leaves
		// the window open.
		if (!theWizard.completeWizard(true)) return(false);
	
		pStoreUtils.saveFrameAttrs(this, wizardUtils.getWizardStore(), "FRAME_");
		this.setVisible(false);
		return(true);
	}
	
	public void cancelWizard()
	{
		// Hides without saving frame attributes, so resizing or moving during a cancelled run is
		// not kept.
		theWizard.cancelWizard();
		this.setVisible(false);
	}
	
	private void initComponents() {//GEN-BEGIN:initComponents
        buttonPanel = new JPanel();
        backButton = new JButton();
        nextButton = new JButton();
        finishButton = new JButton();
        cancelButton = new JButton();
        wizardBodyPanel = new JPanel();
        contentPanel = new JPanel();
        navLabel = new JLabel();

        GridBagConstraints gridBagConstraints1;

        getContentPane().setLayout(new GridBagLayout());

        // Default close is disabled and the listener routes the close through cancelWizard, so
        // closing the window runs the same hook as the Cancel button.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                formWindowClosing(e);
            }
        });

        buttonPanel.setLayout(new GridBagLayout());

        backButton.setFont(new Font("Dialog", 0, 12));
        backButton.setText("< Back");
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                backButtonActionPerformed(e);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        // Back takes weightx 1 with an EAST anchor, so it soaks up spare width and pushes all four
        // buttons to the right.
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(6, 6, 6, 0);
        buttonPanel.add(backButton, gridBagConstraints1);

        nextButton.setFont(new Font("Dialog", 0, 12));
        nextButton.setText("Next >");
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                nextButtonActionPerformed(e);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(6, 6, 6, 0);
        buttonPanel.add(nextButton, gridBagConstraints1);

        finishButton.setFont(new Font("Dialog", 0, 12));
        finishButton.setText("Finish");
        finishButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                finishButtonActionPerformed(e);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(6, 6, 6, 0);
        buttonPanel.add(finishButton, gridBagConstraints1);

        cancelButton.setFont(new Font("Dialog", 0, 12));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed(e);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(6, 6, 6, 6);
        buttonPanel.add(cancelButton, gridBagConstraints1);

        // Buttons sit in column 1, row 1, under the body; the step label spans rows 0 and 1 in
        // column 0.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(4, 16, 4, 4);
        getContentPane().add(buttonPanel, gridBagConstraints1);

        wizardBodyPanel.setLayout(new GridBagLayout());

        // A CardLayout here lets the wizard's setWizardPanel reuse it rather than install a new
        // one.
        contentPanel.setLayout(new CardLayout());

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(4, 4, 4, 4);
        wizardBodyPanel.add(contentPanel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(8, 16, 0, 8);
        getContentPane().add(wizardBodyPanel, gridBagConstraints1);

        navLabel.setBackground(new Color(255, 255, 247));
        navLabel.setFont(new Font("Dialog", 0, 12));
        navLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // Placeholder text; updatePanel replaces it with the real step list.
        navLabel.setText("<html><b>Steps</b><hr noshade>1) Grab Yourself<BR>2) Grab someone else</html>");
        navLabel.setVerticalAlignment(SwingConstants.TOP);
        navLabel.setBorder(new MatteBorder(new Insets(4, 4, 4, 4), (Icon) null));
        // A fixed 150-pixel width keeps the step column steady as step titles change.
        navLabel.setMinimumSize(new Dimension(150, 50));
        navLabel.setPreferredSize(new Dimension(150, 50));
        navLabel.setOpaque(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(8, 10, 8, 0);
        getContentPane().add(navLabel, gridBagConstraints1);

        pack();
    }//GEN-END:initComponents

    private void cancelButtonActionPerformed(ActionEvent e) {//GEN-FIRST:event_cancelButtonActionPerformed
        cancelWizard();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void finishButtonActionPerformed(ActionEvent e) {//GEN-FIRST:event_finishButtonActionPerformed
    	// On a refused finish, refresh so the step list and buttons follow any panel the wizard
    	// switched to.
    	if (!finishWizard()) updatePanel();
    }//GEN-LAST:event_finishButtonActionPerformed

    private void nextButtonActionPerformed(ActionEvent e) {//GEN-FIRST:event_nextButtonActionPerformed
    	// The move result is ignored; updatePanel runs either way and reflects whichever index the
    	// wizard now holds.
    	theWizard.moveToNextPanel();
    	updatePanel();
    }//GEN-LAST:event_nextButtonActionPerformed

    private void backButtonActionPerformed(ActionEvent e) {//GEN-FIRST:event_backButtonActionPerformed
    	theWizard.moveToPrevPanel();
    	updatePanel();    	
    }//GEN-LAST:event_backButtonActionPerformed

    /** Closing the window cancels the wizard. */
    final void formWindowClosing(WindowEvent evt)
    {//GEN-FIRST:event_exitForm
        cancelWizard();
    }//GEN-LAST:event_exitForm
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton backButton;
    private JPanel wizardBodyPanel;
    private JButton finishButton;
    private JButton cancelButton;
    private JLabel navLabel;
    private JPanel buttonPanel;
    private JPanel contentPanel;
    private JButton nextButton;
    // End of variables declaration//GEN-END:variables
}
