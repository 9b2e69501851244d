/*
 * Wraps one wizard panel as a card: the content panel fills the centre of a BorderLayout, and an
 * HTML label above it shows the panel's title in a larger font, a horizontal rule, then the
 * panel's description.
 */
package velneto.ReplayUI.Scheduler.Wizards;

import velneto.ReplayUI.Scheduler.schdWizardPanelI;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class abstractWizardHeaderPanel extends JPanel 
{
	schdWizardPanelI		contentPanel = null;

	public abstractWizardHeaderPanel(schdWizardPanelI aPanel)
	{
		// initComponents creates panelLabel and sets the BorderLayout, so it has to run before the
		// add and updatePanelLabel calls below.
		initComponents();
		
		contentPanel = aPanel;
		// The cast means every panel handed in must also be a JComponent.
		add((JComponent)aPanel, BorderLayout.CENTER);
		
		updatePanelLabel();
	}
	
	void updatePanelLabel()
	{
		StringBuffer	sb = new StringBuffer(128);
		
		sb.setLength(0);
		sb.append("<html><font size=+2>");
		sb.append(contentPanel.getPanelTitle());
		sb.append("</font><hr noshade size=0 width=100%>");
		sb.append(contentPanel.getPanelDescription());
		sb.append("</html>");
		
		panelLabel.setText(sb.toString());
	}

	private void initComponents() {//GEN-BEGIN:initComponents
        panelLabel = new JLabel();

        setLayout(new BorderLayout());

        panelLabel.setFont(new Font("Dialog", 0, 10));
        panelLabel.setText("<html><b>Wizard Panel Title</b><hr noshade size=0 width=\"100%\">This is the panels descriptive text.  This panel should always grow horizontally and veritcally to allow the text to flow properly.</html>");
        add(panelLabel, BorderLayout.NORTH);

    }//GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JLabel panelLabel;
	// End of variables declaration//GEN-END:variables

}
