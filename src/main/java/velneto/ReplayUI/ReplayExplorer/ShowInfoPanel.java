/*
 * Shows one recorded show in three label areas: show and episode titles on top, a one-line
 * statistics bar, and an HTML description with ratings and credits below. Selection events from a
 * ShowExplorer reach showSelected, which calls setShow. setShow keeps this panel registered as a
 * listener on the current show's guide, so later guide show events can redraw or clear the
 * display. formatShowInfo rebuilds every label's text from the show's getters on each call.
 * restorePrefs keeps a preferences node and registers the panel with the application store for
 * auto-preservation.
 */
package velneto.ReplayUI.ReplayExplorer;

import velneto.Format.FileSize;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.Persistance.pStorePreservable;
import velneto.ReplayGuide.GuideCategoryEvent;
import velneto.ReplayGuide.GuideChannelEvent;
import velneto.ReplayGuide.GuideEvent;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.GuideListener;
import velneto.ReplayGuide.GuideShowEvent;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayGuide.LocalShowI;
import velneto.ReplayGuide.ShowI;
import velneto.velneTo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ShowInfoPanel 
				extends JPanel
			  implements ShowExplorerListener, GuideListener, pStorePreservable
{
	// GUI stuff
	private JLabel showTitleLabel;
	private JLabel showStatsLabel;
	private JLabel episodeTitleLabel;
	private JLabel showDescriptionLabel;
	
	// Internal variables
	SimpleDateFormat theDateTimeFormatter;
	/**
	 * Reused on every format call: it is given a byte count with setSize, and toString supplies
	 * the size text for the statistics line.
	 */
	FileSize fileSizer;
	/**
	 * The guide this panel is currently registered on as a listener; setShow keeps it matched to
	 * currentShow's guide.
	 */
	GuideI curGuide;
	/**
	 * Compared by reference in setShow and guideShowChanged, so an equal but distinct show object
	 * counts as a different show.
	 */
	ShowI currentShow;
	/**
	 * Stays null until restorePrefs supplies a node.
	 */
	pStoreNodeI uiPrefs;
		

  public ShowInfoPanel() 
  {
  	super();

  	this.theDateTimeFormatter = new SimpleDateFormat("M/d/y 'at' h:mm a");
  	this.fileSizer = new FileSize();
  	this.curGuide = null;
  	this.currentShow = null;
    this.uiPrefs = null;

    // Must run before any setShow or clearShow, because both write to the labels created here.
    initComponents();
  }

  public ShowInfoPanel(ShowExplorer explorer) 
  {
  	this();

    // Selection changes in the explorer reach this panel through showSelected.
    explorer.addListener(this);
  }

  public void restorePrefs(pStoreNodeI uiPrefs)
  {
    this.uiPrefs = uiPrefs;
    
    // Registers this panel with the application's store as an auto-preserved object, which makes
    // preserveState reachable from the store.
    velneTo.getVelneTo().getStore().addAutoPreserable(this);
  }

	// Implements pStorePreservable
  public void preserveState(pStoreManager storeManager)
  {
    // Do Nothing
  }  
  
  // Implements ShowExplorerListener
  public void showSelected(ShowExplorerEvent event)
  {
    /* Checks to make sure the ShowInfoPanel is only given a single show. */
    ShowI[] selections = event.getSelectedShows();

    // A null array, an empty selection or a multi-show selection all clear the panel.
    if ( (selections != null) && (selections.length == 1) )
    {
      setShow(selections[0]);
    }
    else
    {
      setShow(null);
    }
  }
  
  /**
   * Joins non-empty items with ", " and skips empty ones, so adding "TV-PG", "" and "1999" gives
   * "TV-PG, 1999".
   */
  private void appendItem(String what, StringBuffer where)
  {
    if (what.length() == 0)
    return;

  if (where.length() != 0)
    where.append(", ");

  where.append(what);
  }

  private void formatShowInfo(ShowI show)
  {
    StringBuffer work1 = new StringBuffer(256);
    StringBuffer work2 = new StringBuffer(40); 

    // Titles
    showTitleLabel.setText(show.getShowTitle());

    episodeTitleLabel.setText(show.getEpisodeTitle());

    // Statistics Line
    work1.append(' ');	
    // Rounds any partial minute up: 3601 seconds gives 60 plus 1 for the remainder, so 61, shown
    // as "1 hour 1 minute". A length of 0 seconds prints no duration.
    int totalMinutes = show.getProgramTimeInSeconds() / 60;
    
    if ((show.getProgramTimeInSeconds() % 60) != 0)
      totalMinutes++;

    // 7200 seconds becomes 120 minutes, then 2 hours with 0 minutes left, so only "2 hours " is
    // written and the minute clause is skipped.
    if (totalMinutes >= 60)
    {
      int hours = totalMinutes / 60;
      totalMinutes = totalMinutes % 60;
      
      work1.append(hours);
      work1.append(" hour");
      
      if (hours > 1)
        work1.append('s');
      
      work1.append(' ');
    }

    if (totalMinutes > 0)
    {
      work1.append(totalMinutes);
      work1.append(" minute");
      
      if (totalMinutes > 1)
        work1.append('s');
    }

    if (show.isMultiPart())
    {
        work1.append(", Part ");
        work1.append(show.getThisPartNum());
        work1.append(" of ");
        work1.append(show.getTotalParts());
    }

    work1.append(", Recorded ");
    work1.append(theDateTimeFormatter.format(show.getRecordedDate()));

	if (show.isRepeat())
	  work1.append(" (Repeat)");

    work1.append(" from ");
    work1.append(show.getRecordedChannelNum());

    // The station ID is added in parentheses only when it is non-empty.
    if (show.getRecordedChannelStationID().length() != 0)
    {
      work1.append(" (");
      work1.append(show.getRecordedChannelStationID());
      work1.append(")");
    }

    work1.append(" at "); 
    // A quality code other than these three adds no word before " quality".
    switch (show.getRecordQuality())
    {
      case ShowI.REC_QUALITY_HIGH :
        work1.append("High");
        break;
    
      case ShowI.REC_QUALITY_MEDIUM :
        work1.append("Medium");
        break;
    
      case ShowI.REC_QUALITY_LOW :
        work1.append("Low");
        break;
    }
    work1.append(" quality");
        
    // Only local shows get a size. It is the length of the file that LocalGuideManager finds for
    // the show's MPEG filename, and nothing is added when no file is found.
    if (show instanceof LocalShowI)
    {
    	// Append File Size Portion Here
		File showMetaData = LocalGuideManager.findLocalGuideFile(
															show.getMPEGFilename());
		
		if (showMetaData != null)
		{
		  fileSizer.setSize(showMetaData.length());
		  	  
		  work1.append(", ");
		  work1.append(fileSizer.toString());
		}
    }

	

    if (show.isPayPerView())
      work1.append(" (Pay Per View)");
    
    showStatsLabel.setText(work1.toString());

    // Descriptions
    work1.setLength(0);
    // Text wrapped in html tags makes the JLabel render it as HTML, which lets long descriptions
    // wrap inside the label.
    work1.append("<html>");
    
    // work2 gathers the ratings and the movie year; when any are present they appear first, for
    // example "(TV-PG, 1999) ".
    appendItem(show.getTVRating(), work2);
    
    if (show.isMovie())
    {  
      appendItem(show.getStarMovieRating(), work2);
      appendItem(show.getMPAAMovieRating(), work2);
      appendItem(show.getMovieYear(), work2);
    }
    
    if (work2.length() != 0)
    {
      work1.append('(');
      work1.append(work2);
      work1.append(") ");
    }

    work1.append(show.getEpisodeDescription());

	String actors = show.getActors();
    // Each credit is followed by ", " only when an earlier credit was written and the next one is
    // non-empty. For example, empty actors with guests and a producer set gives "guests,
    // producer".
    boolean haveActors = actors.length() != 0; 
    boolean haveGuests = show.getGuests().length() != 0;
    boolean haveDirector = show.getDirector().length() != 0;
    boolean haveProducer = show.getProducer().length() != 0;

    work1.append(' ');

    if (haveActors)
      work1.append(actors);

    if (haveActors && haveGuests)
      work1.append(", ");

    if (haveGuests)
      work1.append(show.getGuests());
    
    if ((haveActors || haveGuests) && haveDirector)
      work1.append(", ");
    
    if (haveDirector)
      work1.append(show.getDirector());
    
    if ((haveActors || haveGuests || haveDirector) && haveProducer)
      work1.append(", ");

    if (haveProducer)
      work1.append(show.getProducer());

    work1.append("</html>");

    showDescriptionLabel.setText(work1.toString());
  }

  /**
   * setShow calls this only after it has removed the guide listener. The method nulls curGuide but
   * does not remove the listener or change currentShow.
   */
  public void clearShow()
  {
  	curGuide = null;
  	
  	showTitleLabel.setText("");
	episodeTitleLabel.setText("");
	showStatsLabel.setText("");
	showDescriptionLabel.setText("");
  }    

  public void setShow(ShowI newShow)
  {
  	boolean guideChanged = false;
  	
  	// Selecting the same show object again neither reformats nor touches the listener
  	// registration.
  	if (currentShow == newShow)
  	  return;
	
	// Clearing counts as a guide change only when a guide was held; otherwise the new show's guide
	// is compared by reference with the current one.
	if (newShow == null)
	  guideChanged = curGuide != null;
	else
      guideChanged = curGuide != newShow.getGuide();

	// The old guide drops this listener before the switch, so events from it stop arriving.
	if ((guideChanged) && (curGuide != null))
	  curGuide.removeListener(this);
  
  	currentShow = newShow;
  	
  	if (currentShow == null)
  	{
  	  clearShow();
  	  return;
  	}
  	
  	curGuide = currentShow.getGuide();		
	// The listener is added only on a guide change, so moving between shows of the same guide
	// keeps exactly the one registration.
	if ((guideChanged) && (curGuide != null))
	  curGuide.addListener(this);
    
    formatShowInfo(currentShow);
  }

  public ShowI getShow()
  {
  	return this.currentShow;
  }

  // Ignore Guide Events For Anything But The Show Being Shown
  public void guideChanged(GuideEvent event)
  { }
  
  public void guideCategoryChanged(GuideCategoryEvent event)
  { }
  
  public void guideChannelChanged(GuideChannelEvent event)
  { }
  
  public void guideShowChanged(GuideShowEvent event)
  {
  	// Events about any other show object are ignored.
  	if (event.getShow() != currentShow)
  	  return;
  	
    /* Code 1 refreshes the panel, code 2 clears it, all other
     * codes are ignored.
     */
    switch (event.getEventCode())
    {
      case GuideShowEvent.SHOW_CHANGED:
        formatShowInfo(currentShow);
        break;
        
      case GuideShowEvent.SHOW_DELETED:
        // Going through setShow(null) removes the guide listener as well as blanking the labels.
        setShow(null);
        break;

      default:
        break;
    }
  }

  @SuppressWarnings("all")  
  private void initComponents()
  {
        showTitleLabel = new JLabel();
        episodeTitleLabel = new JLabel();
        showStatsLabel = new JLabel();
        showDescriptionLabel = new JLabel();
        GridBagConstraints gridBagConstraints;

        setLayout(new GridBagLayout());

        setBackground(new Color(204, 204, 255));
        showTitleLabel.setFont(new Font("SansSerif", Font.BOLD, 20));
        showTitleLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // Each label shows "NONE" until a show is first set or cleared.
        showTitleLabel.setText("NONE");
        showTitleLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 6, 0, 4);
        add(showTitleLabel, gridBagConstraints);

        episodeTitleLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
        episodeTitleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        episodeTitleLabel.setText("NONE");
        episodeTitleLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new Insets(4, 4, 0, 6);
        add(episodeTitleLabel, gridBagConstraints);

        showStatsLabel.setBackground(new Color(0, 0, 140));
        showStatsLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
        showStatsLabel.setForeground(new Color(255, 255, 255));
        showStatsLabel.setHorizontalAlignment(SwingConstants.LEFT);
        showStatsLabel.setText("NONE");
        // The statistics bar has a fixed 24 pixel height, and weightx lets it stretch across both
        // grid columns.
        showStatsLabel.setMaximumSize(new Dimension(32768, 24));
        showStatsLabel.setMinimumSize(new Dimension(200, 24));
        showStatsLabel.setPreferredSize(new Dimension(400, 24));
        showStatsLabel.setOpaque(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 6, 0, 6);
        add(showStatsLabel, gridBagConstraints);

        showDescriptionLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        showDescriptionLabel.setHorizontalAlignment(SwingConstants.LEFT);
        showDescriptionLabel.setVerticalAlignment(SwingConstants.TOP);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        // The description takes all remaining space in both directions, and top alignment keeps
        // short text at the top.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 6, 0, 6);
        add(showDescriptionLabel, gridBagConstraints);
  }

}
