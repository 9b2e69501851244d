/*
 * Draws a title bar for a popup menu: a panel with a centred white bold label on a dark blue fill.
 * DVRMenuManager adds one as the first popup entry and retitles it for each device.
 */
package velneto.ReplayUI.Menu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VelneToMenuHeader extends JPanel 
{
	/**
	 * Static, so every header shares one colour and font.
	 */
	static Color backgroundColor = new Color(0, 0, 140);
	static Color foregroundColor = Color.white;
	static Font headerFont = new Font("SansSerif", Font.BOLD, 12);
	
	JLabel headerLabel = null;
	
	public VelneToMenuHeader()
	{
		this("");
	}
	
	public VelneToMenuHeader(String headerText)
	{
		super();
		
		headerLabel = new JLabel(headerText);

		headerLabel.setHorizontalAlignment(JLabel.CENTER);
		headerLabel.setForeground(foregroundColor);
		headerLabel.setFont(headerFont);
		headerLabel.setOpaque(false);
		
		this.setLayout(new BorderLayout());
		// Adds 2 pixels of padding above and below the label and 6 at each side.
		this.setBorder(BorderFactory.createEmptyBorder(2,6,2,6));
		this.setBackground(backgroundColor);

		this.add(headerLabel, BorderLayout.CENTER);
	}
	
	public void setHeaderText(String headerText)
	{
		headerLabel.setText(headerText);
	}
	
	public String getHeaderText()
	{
		return headerLabel.getText();
	}
}
