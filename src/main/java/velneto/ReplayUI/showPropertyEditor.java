/*
 * A modal Swing dialog that shows and edits the metadata of one recorded show.
 * displayShowProperties copies the show into the widgets through installShowValues, restores the
 * last saved window size and then blocks in setVisible until a close path hides the dialog; it
 * returns whether OK was accepted. Only a LocalShowI can be edited: for any other show the fields
 * are disabled and OK closes without writing anything. On OK, saveShowValues checks every input
 * before it writes any of them to the local show, and then re-derives the show's file names unless
 * they are custom. Every close path goes through closePropertyEditor, which saves the window size
 * under the same store node that the next display reads.
 */
package velneto.ReplayUI;

import velneto.Format.FileSize;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayGuide.GuideManager;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayGuide.LocalShowI;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayIdent.MediaType;
import velneto.ReplayUI.Util.UIUtils;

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
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One dialog instance can be reused: each call to displayShowProperties sets theShow, localShow,
 * origBaseFilename and okPressed again before showing, so nothing from an earlier show carries
 * over except the filled media-type list and the renamer dialog.
 */
public class showPropertyEditor extends javax.swing.JDialog
{
    /**
     * The result of one display. displayShowProperties resets it to false before showing and
     * returns it after the modal wait. Only the OK handler sets it to true. Cancel and closing the
     * window both leave it false.
     */
    public boolean okPressed = false;

    /**
     * Background for a file label whose file cannot be found on the guide paths. installFileName
     * also makes that label opaque, because a JLabel paints no background unless it is opaque.
     */
    Color errorColor = new Color(255,200,200);            // Pinkish
    /**
     * Background of every tab that is not selected. The constructor applies it to the tabs at
     * start, and TabMonitor applies it to the tab being left.
     */
    Color unselectedColor = new Color(0,0,140);           // Dark blue
    /**
     * Installed as the look-and-feel "TabbedPane.selected" colour, so it is the background the
     * selected tab is drawn with. TabMonitor only changes that tab's foreground.
     */
    Color selectedColor = new Color(204,204,255);         // Lavndr blue

    /**
     * The show being displayed. It is set on every display and is read for all the values shown,
     * even when it cannot be edited.
     */
    ShowI theShow = null;
    /**
     * The same object as theShow when it is a LocalShowI, otherwise null. Null means read-only
     * mode: fields are disabled, Cancel and Rename are hidden, and OK skips saveShowValues.
     * saveShowValues writes through this field without a null check.
     */
    LocalShowI localShow = null;
    
    /**
     * The owner frame, kept so each display can be centred over it.
     */
    JFrame parent = null;

    /**
     * Used both to fill the date field and to parse it back, so the text shown always matches the
     * pattern that is later parsed: month and day without leading zeros and a four-digit year.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yyyy");
    /**
     * A 12-hour clock with seconds and an AM/PM marker. It is used for both display and parsing.
     * For example, a time of 22:05:30 is shown as "10:05:30 PM".
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm:ss aa");
    
    /**
     * The show's base file name as it was before any edits. saveShowValues passes it to
     * normalizeShowFilename together with the edited show, so the files under the old name can be
     * matched to the new values.
     */
    String origBaseFilename = null;
    /**
     * One formatter shared by all three file labels. installFileName calls setSize and then
     * toString for each label in turn, so the calls must stay in that order.
     */
    FileSize fileSizer = new FileSize();
    
    /**
     * Created the first time Rename is pressed and kept for later presses and later displays.
     */
    showFilenameRenamerDialog fileRenamerDialog = null;

/*
 *
 * Dialog Initialization
*/

    public showPropertyEditor(JFrame parent)
    {
        // The second argument makes the dialog modal, which is why setVisible(true) in
        // displayShowProperties does not return until a close path hides the dialog.
        super( parent, true );

        // This must run before initComponents so the tabbed pane built there picks up the
        // selected-tab colour. UIManager defaults are global, so any tabbed pane created later in
        // the application also gets it.
        UIManager.put("TabbedPane.selected",selectedColor);
        
        initComponents();

        // The listener is added only after initComponents has built both tabs. Adding a tab
        // earlier would fire stateChanged for a pane that is still half built.
        showTabbedPane.addChangeListener(new TabMonitor(showTabbedPane));

        int tabCount = showTabbedPane.getTabCount();

        // The loop starts at 1 because tab 0 is the one selected at start and keeps the
        // look-and-feel selected colour. This matches TabMonitor's starting lastSelectedTab of 0.
        for ( int i = 1; i < tabCount; ++i ) {
            showTabbedPane.setForegroundAt( i, Color.white );
            showTabbedPane.setBackgroundAt( i, unselectedColor );
        }                
        
        this.parent = parent;
    }

    /**
     * Fills the dialog from theShow, shows it modally and returns true only if the user accepted
     * with OK. When the show is not local, OK still returns true even though nothing was written.
     */
    public boolean displayShowProperties(ShowI theShow)
    {
        this.theShow = theShow;
        
        // The instanceof check is the only place localShow is decided. Every later branch between
        // editable and read-only depends on it.
        if ( theShow instanceof LocalShowI ) {
            localShow = (LocalShowI) theShow;
        } else {
            localShow = null;
        }

        // Captured before the user can change any field that the file name may be derived from.
        origBaseFilename = theShow.getShowBaseFilename();
        
        setTitle("Edit " + theShow.getShowTitle());

        // Values are installed before pack so the preferred size takes in the real content, such
        // as long file paths in the file labels.
        installShowValues();
        
        okPressed = false;
        
        // pack sets the preferred size first. A saved size below replaces it only when both
        // dimensions were stored.
        pack();
        
        // The same child node that closePropertyEditor writes FORM_WIDTH and FORM_HEIGHT to.
        pStoreNodeI properties = LocalGuideManager.getLocalGuideStore().getChild("SHOW_PROPERTY_EDITOR");
        
        int width = properties.getIntAttribute("FORM_WIDTH",-1);
        int height = properties.getIntAttribute("FORM_HEIGHT",-1);

        // A value of -1 means the attribute was never stored. A saved size is used only when both
        // width and height exist. Otherwise the packed size stays.
        if ( width != -1 && height != -1 ) {
            setSize(width,height);
        }

        // Centring runs after the final size is set so the whole dialog, not the packed size, is
        // centred on the parent.
        setLocationRelativeTo(parent);

        
        // Blocks here because the dialog is modal. Execution goes on only after
        // closePropertyEditor calls setVisible(false).
        setVisible(true);

        return okPressed;
    }
    
    /**
     * Copies every show value into its widget and sets which widgets are enabled. The order
     * matters: setPropertiesEnabled switches everything on or off first, and later lines narrow
     * that for the part-number and movie-rating controls.
     */
    private void installShowValues()
    {
        setPropertiesEnabled(localShow != null);
        
        // The header label shows the show's toString text, while the window title uses only the
        // show title.
        origTitleLabel.setText(theShow.toString());
        
        // The date and time fields both format the same recorded Date. saveShowValues joins the
        // two parsed pieces back into one.
        showDateField.setText(dateFormat.format(theShow.getRecordedDate()));
        showTimeField.setText(timeFormat.format(theShow.getRecordedDate()));

        jTextFieldShowTitle.setText(theShow.getShowTitle());
        jTextFieldEpisodeTitle.setText(theShow.getEpisodeTitle());
        jTextFieldDescription.setText(theShow.getEpisodeDescription());
        
        jTextFieldActors.setText(theShow.getActors());
        jTextFieldGuestStars.setText(theShow.getGuests());
        jTextFieldDirectors.setText(theShow.getDirector());
        jTextFieldProducers.setText(theShow.getProducer());
        jTextFieldChanName.setText(theShow.getRecordedChannelStationID());
        jTextFieldChanLabel.setText(theShow.getRecordedChannelDescription());
        
        // Seconds are shown as whole minutes, rounded up. For example, 3601 seconds gives 60 with
        // a remainder of 1, so 61 is shown. 3600 gives exactly 60, and 0 gives 0.
        int minutes = theShow.getProgramTimeInSeconds()/60;
        
        if ( (theShow.getProgramTimeInSeconds()%60) != 0 ) {
            minutes++;
        }
        
        jTextFieldMinutes.setText(String.valueOf(minutes));
        
        jTextFieldChanNo.setText(theShow.getRecordedChannelNum());
        
        // The stored quality is used directly as the combo index, so 0 means High, 1 Medium and 2
        // Low. JComboBox.setSelectedIndex throws IllegalArgumentException for an index outside the
        // list.
        jComboBoxQuality.setSelectedIndex(theShow.getRecordQuality());
        // Selecting a media type can fire the combo's action listener, which refreshes the
        // event-file label. installShowFilenames below sets all three file labels again.
        installMediaType();

        repeatCheckBox.setSelected(theShow.isRepeat());
        guaranteedCheckBox.setSelected(theShow.isGuaranteed());
        PPVCheckBox.setSelected(theShow.isPayPerView());
        manualCheckBox.setSelected(theShow.isManuallyRecorded());
        
        // Comment, read-only and public exist only on a LocalShowI. For other shows they are
        // blanked to fixed defaults: no comment, not read-only, public.
        if ( localShow != null ) {
            commentsPane.setText(localShow.getComment());
            readOnlyCheckBox.setSelected(localShow.isShowReadonly());
            publicCheckBox.setSelected(localShow.isShowPublic());
                        
            // Cancel is hidden in read-only mode. OK, which closes without saving there, and
            // closing the window are the only ways out.
            jButtonCancel.setVisible(true);
            editFilenameButton.setVisible(true);
        } else {
            commentsPane.setText("");
            readOnlyCheckBox.setSelected(false);
            publicCheckBox.setSelected(true);
            
            jButtonCancel.setVisible(false);
            editFilenameButton.setVisible(false);
        }

        multiPartCheckBox.setSelected(theShow.isMultiPart());
        
        // The part fields are editable only for a local multi-part show. This overrides the enable
        // state that setPropertiesEnabled gave them above.
        showPartNumField.setEnabled(localShow != null && theShow.isMultiPart());
        totalPartNumField.setEnabled(localShow != null && theShow.isMultiPart());

        // Both part numbers are displayed even when the show is not multi-part. They are then
        // shown disabled.
        showPartNumField.setText(String.valueOf(theShow.getThisPartNum()));
        totalPartNumField.setText(String.valueOf(theShow.getTotalParts()));        
        
        // The TV rating is matched by its exact text. An unknown, empty or null rating selects
        // index 0, "Not Rated".
        installComboValue(TVRatingComboBox,theShow.getTVRating(),0);

        movieCheckBox.setSelected(theShow.isMovie());
        
        installComboValue(MPAARatingComboBox,theShow.getMPAAMovieRating(),0);
        installComboValue(starsRatingComboBox,theShow.getStarMovieRating(),0);
        
        // As with the part fields, the MPAA and star combos are enabled only for a local show
        // marked as a movie. This overrides setPropertiesEnabled.
        MPAARatingComboBox.setEnabled(localShow != null && movieCheckBox.isSelected());
        starsRatingComboBox.setEnabled(localShow != null && movieCheckBox.isSelected());

        movieYearTextField.setText(theShow.getMovieYear());
        
        // The file labels use the version of the show's stored media type, not the combo's
        // selection.
        installShowFilenames();
        showIDLabel.setText(String.valueOf(theShow.getID()));
    }
    
    /**
     * Enables or disables every editable widget together. installShowValues passes true only for a
     * LocalShowI. The comment, read-only and public controls stay disabled whenever localShow is
     * null, whatever state is passed.
     */
    private void setPropertiesEnabled( final boolean state )
    {
        showDateField.setEnabled(state);
        showTimeField.setEnabled(state);

        jTextFieldShowTitle.setEnabled(state);
        jTextFieldEpisodeTitle.setEnabled(state);
        jTextFieldDescription.setEnabled(state);
        
        jTextFieldActors.setEnabled(state);
        jTextFieldGuestStars.setEnabled(state);
        jTextFieldDirectors.setEnabled(state);
        jTextFieldProducers.setEnabled(state);
        jTextFieldChanName.setEnabled(state);
        jTextFieldChanLabel.setEnabled(state);
        jTextFieldMinutes.setEnabled(state);
        jTextFieldChanNo.setEnabled(state);
        
        mediaTypeComboBox.setEnabled(state);
        jComboBoxQuality.setEnabled(state);

        repeatCheckBox.setEnabled(state);
        guaranteedCheckBox.setEnabled(state);
        PPVCheckBox.setEnabled(state);
        manualCheckBox.setEnabled(state);
        
        // These three controls only make sense for a LocalShowI, so they are forced off for other
        // shows, even if state were true.
        if ( localShow != null ) {
            commentsPane.setEnabled(state);
            readOnlyCheckBox.setEnabled(state);
            publicCheckBox.setEnabled(state);
        } else {
            commentsPane.setEnabled(false);
            readOnlyCheckBox.setEnabled(false);
            publicCheckBox.setEnabled(false);
        }

        multiPartCheckBox.setEnabled(state);
        
        // The part fields and rating combos are set to the plain state here. installShowValues
        // then narrows them to the multi-part and movie checkbox states.
        showPartNumField.setEnabled(state);
        totalPartNumField.setEnabled(state);

        showPartNumField.setEnabled(state);
        totalPartNumField.setEnabled(state);        
        
        TVRatingComboBox.setEnabled(state);

        movieCheckBox.setEnabled(state);
        
        MPAARatingComboBox.setEnabled(state);
        starsRatingComboBox.setEnabled(state);

        movieYearTextField.setEnabled(state);
    }

    /**
     * Selects the first item whose text equals value, scanning from index 0. If nothing matches,
     * it selects defaultIndex. The cast means the combo must hold Strings. A null value never
     * equals an item, so it falls back to defaultIndex. For example, "TV-14" in the TV list
     * selects index 5.
     */
    private void installComboValue(JComboBox combo, String value, int defaultIndex )
    {
        int count = combo.getItemCount();
        
        java.lang.Object itemObj = null;

        for ( int i = 0; i < count; ++i ) {
            String item = (String) combo.getItemAt(i);

            // The first exact match wins, and the comparison is case-sensitive, so "tv-14" would
            // fall back to the default.
            if ( item.equals(value) ) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        
        combo.setSelectedIndex(defaultIndex);
    }
    
    /**
     * Fills the media-type combo from MediaType on the first display only, then selects the show's
     * type by its description.
     */
    private void installMediaType()
    {
        // Filling only when the combo is empty keeps one copy of the list when the dialog is
        // reused. It also keeps combo index i equal to MediaType.getMediaTypeAt(i), which
        // saveShowValues and the media-type handler rely on.
        if ( mediaTypeComboBox.getItemCount() == 0 ) {
            int count = MediaType.getMediaTypeCount();
            
            for ( int i = 0; i < count; ++i ) {
                mediaTypeComboBox.addItem(MediaType.getMediaTypeAt(i).getDescription());
            }
        }
        
        // Matching is by description text. If two media types share a description, the first one
        // is selected. A description not found selects index 0.
        installComboValue(mediaTypeComboBox,theShow.getMediaType().getDescription(),0);
    }

    /**
     * Sets all three file labels using the guide version of the show's stored media type. Only the
     * event-file label uses that version, to decide whether a missing event file is expected.
     */
    private void installShowFilenames()
    {
        int major = theShow.getMediaType().getGuideMajorVersion();
        int minor = theShow.getMediaType().getGuideMinorVersion();

        installFileName(MPEGFileLabel, theShow.getMPEGFilename(),major,minor);
        installFileName(indexFileLabel, theShow.getIndexFilename(),major,minor);
        installFileName(eventFileLabel, theShow.getEventFilename(),major,minor);
    }
    
    /**
     * Builds one file label. For a local show that was found, the label gets the absolute path
     * with the formatted size in brackets. A missing event file that the guide version does not
     * use gets "N/A". Any other missing file gets its name, a warning and the error background.
     * For a non-local show the label gets the bare name, with no lookup result used.
     */
    private void installFileName(JLabel label, String filename, int majorVersion, int minorVersion)
    {
        // The file is searched for across the local guide path list. A null result is treated as
        // not found.
        File theFile = LocalGuideManager.getLocalGuidePathList().findFile(filename);
        
        StringBuffer buf = new StringBuffer();

        if ( localShow != null ) {
            if ( theFile != null ) {
                // The formatter is loaded with this file's length just before its text is
                // appended.
                fileSizer.setSize(theFile.length());

                buf.append(theFile.getAbsoluteFile());
                buf.append(" (");
                buf.append(fileSizer.toString());
                buf.append(")");
                
                // Opacity is turned off on success, so an error background from an earlier call on
                // the same label stops showing.
                label.setOpaque(false);
            } else {
                // For the event label the condition reduces to "the guide version does not use
                // event files", and for any other label it is false. So only an unused event file
                // is reported as "N/A". A missing MPEG or index file always gets the warning.
                if ( label == eventFileLabel && (label != eventFileLabel || GuideManager.isEventFileUsed(majorVersion,minorVersion)) == false ) {
                    buf.append("N/A");
                    label.setOpaque(false);
                } else {
                    buf.append(filename);
                    buf.append(" -- FILE NOT FOUND - CHECK THE GUIDE PATHS!");
                
                    label.setBackground(errorColor);
                    // Opacity is what makes the error background visible. Without it the label
                    // would keep its panel's background.
                    label.setOpaque(true);
                }
            }
        } else {
            // Without a LocalShowI there is no file lookup result to show, so the stored name is
            // shown as it is.
            buf.append(filename);
            label.setOpaque(false);
        }
        
        label.setText(buf.toString());
    }
    
    /**
     * Checks the fields in this order: date, time, minutes, title, part numbers, release year. The
     * first failure shows one error and returns false, so the dialog stays open. Nothing is
     * written to localShow until every check has passed. After that it writes all values and
     * returns true. The caller must make sure localShow is not null.
     */
    private boolean saveShowValues()
    {
        int ID = 0; 
        int minutes = 0; 
        int quality = 0; 
        
        String fname = null, indexName = null, eventName = null;
        
        ID = theShow.getID();
        
        // These start as the show's current values. When the multi-part box is unchecked they are
        // written back unchanged rather than read from the fields.
        int thisPartNum = theShow.getThisPartNum();
        int totalParts = theShow.getTotalParts();
        
        Date dateRecorded, timeRecorded;
        

        try {
            String value = showDateField.getText().trim();
            
            // An empty date has its own message. Any text that does not parse with the M/d/yyyy
            // pattern is caught below with the format message.
            if ( value.length() == 0 ) {
                UIUtils.showError(this,"You must have 'Date recorded' filled in for this show","Missing show date");
                return false;
            }

            dateRecorded = dateFormat.parse(value);
        } catch ( Exception e ) {
            UIUtils.showError(this,"The 'Date Recorded' entered is invalid - please enter dates in M/D/Y format","Bad date format");
            return false;
        }

        try {
            String value = showTimeField.getText().trim();

            // Same split as for the date: a blank field gets the missing-time message, and
            // unparseable text gets the format message.
            if ( value.length() == 0 ) {
                UIUtils.showError(this,"You must have 'Time recorded' filled in for this show","Missing show time");
                return false;
            }
            
            timeRecorded = timeFormat.parse(value);
        } catch ( Exception e ) {
            UIUtils.showError(this,"The 'Time Recorded' entered is invalid - please enter time in H:M AM/PM format","Bad time format");
            return false;
        }
        
        // Each parsed piece keeps only its own half. The date parse gives year, month and day, and
        // the time parse gives hour, minute and second. The third calendar merges them.
        GregorianCalendar datePiece = new GregorianCalendar();
        GregorianCalendar timePiece = new GregorianCalendar();
        GregorianCalendar full = new GregorianCalendar();
    
        datePiece.setTime(dateRecorded);
        timePiece.setTime(timeRecorded);

        // HOUR_OF_DAY turns the 12-hour text into 24-hour form. For example, "10:05:30 PM" gives
        // hour 22, minute 5 and second 30, set on the day parsed from the date field.
        full.set(datePiece.get(Calendar.YEAR),
                datePiece.get(Calendar.MONTH),
                datePiece.get(Calendar.DAY_OF_MONTH),
                timePiece.get(Calendar.HOUR_OF_DAY),
                timePiece.get(Calendar.MINUTE),
                timePiece.get(Calendar.SECOND));

        try {
            // The value is the entered minutes times 60, in seconds, as passed later to
            // setProgramTimeInSeconds. For example, 61 gives 3660. The text is not trimmed, so any
            // space or other non-digit character fails. Any integer, including 0 or a negative
            // number, passes.
            minutes = Integer.parseInt(jTextFieldMinutes.getText()) * 60;
        } catch ( Exception e ) {
            UIUtils.showError(this,"Invalid time for number of minutes in the show","Illegal Show Minute Length");
            return false;
        }

        // The title must have at least one character that is not whitespace. The saved title is
        // trimmed the same way.
        if ( jTextFieldShowTitle.getText().trim().length() == 0 ) {
            UIUtils.showError(this,"You must have a title for this show","Missing show title");
            return false;
        }

        // The part fields are read only while the multi-part box is checked. Otherwise their text
        // is ignored, even if it would not parse.
        if ( multiPartCheckBox.isSelected() ) {
            try {
                thisPartNum = Integer.parseInt(showPartNumField.getText());
            } catch ( Exception e ) {
                UIUtils.showError(this,"Invalid show part #","Bad Show Part Number");
                return false;
            }
            
            try {
                totalParts = Integer.parseInt(totalPartNumField.getText());
            } catch ( Exception e ) {
                UIUtils.showError(this,"Invalid show part count","Bad Show Part Count");
                return false;
            }
            
            // Part counts from 1 to 99 are allowed, with the part number between 1 and the count.
            // For example, 2 of 3 passes, while 4 of 3, 0 of 3 and 1 of 100 all fail.
            if ( thisPartNum < 1 || totalParts < 1 || totalParts > 99 || thisPartNum > totalParts ) {
                UIUtils.showError(this,"Show Part # or count is invalid/out of range","Bad Show #/count");
                return false;
            }
        }
        
        String movieYearStr = movieYearTextField.getText().trim();
        int movieYear;
        
        // An empty year is allowed. The number only goes through the range check, and the trimmed
        // text itself is what gets saved.
        if ( movieYearStr.length() == 0 ) {
            movieYear = 0;
        } else {
            try {
                movieYear = Integer.parseInt(movieYearStr);
            } catch ( Exception e ) {
                UIUtils.showError(this,"Invalid year show/movie was released in","Bad Release Year");
                return false;            
            }
            
            GregorianCalendar now = new GregorianCalendar();
            
            // The year must be between 1800 and the current calendar year, inclusive. A later year
            // is rejected.
            if ( movieYear < 1800 || movieYear > now.get(Calendar.YEAR) ) {
                UIUtils.showError(this,"Release year is invalid/out of range","Bad Release Year");
                return false;            
            }
        }

        // Writing starts only here, after every check has passed, so a rejected OK leaves the show
        // unchanged.
        localShow.setRecordedDate(full.getTime());
            
        localShow.setShowTitle(jTextFieldShowTitle.getText().trim());
        localShow.setEpisodeTitle(jTextFieldEpisodeTitle.getText().trim());
        localShow.setEpisodeDescription(jTextFieldDescription.getText().trim());
        
        localShow.setActors(jTextFieldActors.getText().trim());
        localShow.setGuests(jTextFieldGuestStars.getText().trim());
        localShow.setDirector(jTextFieldDirectors.getText().trim());
        localShow.setProducer(jTextFieldProducers.getText().trim());
        localShow.setComment(commentsPane.getText().trim());
        
        localShow.setRecordedChannelStationID(jTextFieldChanName.getText().trim());
        localShow.setRecordedChannelDescription(jTextFieldChanLabel.getText().trim());

        localShow.setRecordedChannelNum(jTextFieldChanNo.getText().trim());
        
        localShow.setProgramTimeInSeconds(minutes);
        // The quality combo's index is stored as the record quality, matching how
        // installShowValues reads it.
        localShow.setRecordQuality(jComboBoxQuality.getSelectedIndex());
        // This relies on combo index i being MediaType.getMediaTypeAt(i), which installMediaType
        // keeps true by filling the combo in MediaType order.
        localShow.setMediaType(MediaType.getMediaTypeAt(mediaTypeComboBox.getSelectedIndex()));
        
        localShow.setRepeat(repeatCheckBox.isSelected());
        localShow.setGuaranteed(guaranteedCheckBox.isSelected());
        localShow.setPayPerView(PPVCheckBox.isSelected());
        localShow.setManuallyRecorded(manualCheckBox.isSelected());
        
        // Read-only and public are written unconditionally here. This is fine because
        // saveShowValues runs only for a LocalShowI, so these boxes show the show's real values.
        localShow.setShowReadonly(readOnlyCheckBox.isSelected());
        localShow.setShowPublic(publicCheckBox.isSelected());
        
        localShow.setMultiPart(multiPartCheckBox.isSelected());
        
        localShow.setThisPartNum(thisPartNum);
        localShow.setTotalParts(totalParts);
        
        // The trimmed text is stored, not the parsed number. An empty field therefore stores an
        // empty year.
        localShow.setMovieYear(movieYearStr);
        
        // Index 0, "Not Rated", is stored as an empty string, and installComboValue maps an empty
        // rating back to index 0.
        if (TVRatingComboBox.getSelectedIndex() == 0)
            localShow.setTVRating("");
        else
            localShow.setTVRating((String) TVRatingComboBox.getSelectedItem());
            
        localShow.setMovie(movieCheckBox.isSelected());
        
        // Movie ratings are written only while the movie box is checked. When it is unchecked the
        // stored MPAA and star ratings are left as they were.
        if ( movieCheckBox.isSelected() ) {
            // Unlike the TV rating, the first MPAA entry is stored as "NR" rather than as empty.
            if (MPAARatingComboBox.getSelectedIndex() == 0)
                localShow.setMPAAMovieRating("NR");
            else
                localShow.setMPAAMovieRating((String) MPAARatingComboBox.getSelectedItem());

            if (starsRatingComboBox.getSelectedIndex() == 0)
                localShow.setStarMovieRating("");
            else
                localShow.setStarMovieRating((String) starsRatingComboBox.getSelectedItem());
        }


        // When the file name is not custom, it is re-derived from the edited values, starting from
        // the base name captured at display time. A failure only shows an error. The method still
        // returns true, so the dialog closes with OK accepted.
        if ( localShow.isCustomShowFilename() == false ) {
            if ( LocalGuideManager.normalizeShowFilename(origBaseFilename,localShow) == false ) {
                UIUtils.showError(this,"Error updating related shows file names - see event log for more details","Show Filename mismatch");
            }
        }
        
        return true;
    }
    
/*
 *
 *  Dialog termination
 * 
*/

    public void closePropertyEditor()
    {
        pStoreNodeI properties = LocalGuideManager.getLocalGuideStore().getChild("SHOW_PROPERTY_EDITOR");
        
        Dimension size = getSize();

        properties.setAttribute("FORM_WIDTH",size.width);
        properties.setAttribute("FORM_HEIGHT",size.height);
        
        // Hiding the modal dialog is what lets setVisible(true) in displayShowProperties return.
        setVisible(false);      
    }

    /**
     * Builds the widget tree. The outer panel has the header in row 0, the tabbed pane in row 1
     * and the OK/Cancel row in row 2. Only the tabbed pane gets vertical weight, so it takes any
     * extra height. Colours, fonts and sizes are fixed here, and values are installed later by
     * installShowValues.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        showPropertyPanel = new JPanel();
        jPanelokOrNot = new JPanel();
        jButtonOK = new JButton();
        jButtonCancel = new JButton();
        showTabbedPane = new JTabbedPane();
        basicPanel = new JPanel();
        peoplePanel = new JPanel();
        jLabel12 = new JLabel();
        jTextFieldActors = new JTextField();
        jLabel13 = new JLabel();
        jTextFieldGuestStars = new JTextField();
        jLabel14 = new JLabel();
        jTextFieldDirectors = new JTextField();
        jLabel15 = new JLabel();
        jTextFieldProducers = new JTextField();
        titlePanel = new JPanel();
        jLabel9 = new JLabel();
        jTextFieldShowTitle = new JTextField();
        jLabel10 = new JLabel();
        jTextFieldEpisodeTitle = new JTextField();
        jLabel11 = new JLabel();
        jTextFieldDescription = new JTextField();
        commentPanel = new JPanel();
        commentsScroller = new JScrollPane();
        commentsPane = new JEditorPane();
        dateTimePanel = new JPanel();
        jLabel24 = new JLabel();
        showDateField = new JTextField();
        jLabel25 = new JLabel();
        showTimeField = new JTextField();
        advancedPanel = new JPanel();
        fileInfoPanel = new JPanel();
        jLabel7 = new JLabel();
        MPEGFileLabel = new JLabel();
        jLabel16 = new JLabel();
        indexFileLabel = new JLabel();
        jLabel17 = new JLabel();
        showIDLabel = new JLabel();
        jLabel26 = new JLabel();
        eventFileLabel = new JLabel();
        editFilenameButton = new JButton();
        channelPanel = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jTextFieldChanLabel = new JTextField();
        jTextFieldChanName = new JTextField();
        jLabel3 = new JLabel();
        jTextFieldChanNo = new JTextField();
        flagPanel = new JPanel();
        repeatCheckBox = new JCheckBox();
        guaranteedCheckBox = new JCheckBox();
        manualCheckBox = new JCheckBox();
        PPVCheckBox = new JCheckBox();
        readOnlyCheckBox = new JCheckBox();
        publicCheckBox = new JCheckBox();
        ratingPanel = new JPanel();
        movieCheckBox = new JCheckBox();
        TVRatingComboBox = new JComboBox<>();
        MPAARatingComboBox = new JComboBox<>();
        starsRatingComboBox = new JComboBox<>();
        movieYearTextField = new JTextField();
        jLabel4 = new JLabel();
        jLabel18 = new JLabel();
        jLabel19 = new JLabel();
        jLabel20 = new JLabel();
        miscPanel = new JPanel();
        jLabel5 = new JLabel();
        jTextFieldMinutes = new JTextField();
        jLabel6 = new JLabel();
        jComboBoxQuality = new JComboBox<>();
        jLabel21 = new JLabel();
        mediaTypeComboBox = new JComboBox<>();
        multiPartPanel = new JPanel();
        multiPartCheckBox = new JCheckBox();
        showPartNumField = new JTextField();
        totalPartNumField = new JTextField();
        jLabel22 = new JLabel();
        jLabel8 = new JLabel();
        headerPanel = new JPanel();
        jLabel23 = new JLabel();
        origTitleLabel = new JLabel();

        getContentPane().setLayout(new GridBagLayout());

        setTitle("");
        // The window close box is routed to closeDialog, which treats it the same as Cancel.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        showPropertyPanel.setLayout(new GridBagLayout());

        showPropertyPanel.setBackground(new Color(204, 204, 255));
        jPanelokOrNot.setBackground(new Color(204, 204, 255));
        // The style argument 0 is Font.PLAIN. Later fonts with 1 are Font.BOLD.
        jButtonOK.setFont(new Font("SansSerif", 0, 12));
        jButtonOK.setText("OK");
        jButtonOK.setOpaque(false);
        jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jPanelokOrNot.add(jButtonOK);

        jButtonCancel.setFont(new Font("SansSerif", 0, 12));
        jButtonCancel.setText("Cancel");
        jButtonCancel.setOpaque(false);
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jPanelokOrNot.add(jButtonCancel);

        // The OK/Cancel row goes in row 2 of the outer panel and stretches across the width with
        // no vertical weight.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        showPropertyPanel.add(jPanelokOrNot, gridBagConstraints1);

        showTabbedPane.setBackground(new Color(204, 204, 255));
        showTabbedPane.setFont(new Font("SansSerif", 1, 12));
        showTabbedPane.setOpaque(true);
        // The Basic tab stacks four panels in rows 0 to 3: date and time, title, cast and crew,
        // comments. Only the comments panel has vertical weight, so it grows when the dialog is
        // made taller.
        basicPanel.setLayout(new GridBagLayout());

        basicPanel.setBackground(new Color(204, 204, 255));
        peoplePanel.setLayout(new GridBagLayout());

        peoplePanel.setBackground(new Color(204, 204, 255));
        // The cast and crew rows pair a trailing-aligned label in column 0 with a field in column
        // 1. Only the field column has horizontal weight, so the fields absorb extra width.
        peoplePanel.setBorder(new TitledBorder(null, "Cast/Crew", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
        jLabel12.setFont(new Font("SansSerif", 0, 12));
        jLabel12.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel12.setText("Actors");
        jLabel12.setMinimumSize(new Dimension(90, 17));
        jLabel12.setPreferredSize(new Dimension(90, 17));
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.anchor = GridBagConstraints.EAST;
        gridBagConstraints2.insets = new Insets(4, 4, 0, 0);
        peoplePanel.add(jLabel12, gridBagConstraints2);

        jTextFieldActors.setFont(new Font("SansSerif", 0, 12));
        jTextFieldActors.setHorizontalAlignment(SwingConstants.LEFT);
        jTextFieldActors.setMinimumSize(new Dimension(70, 21));
        jTextFieldActors.setPreferredSize(new Dimension(100, 21));
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new Insets(4, 4, 0, 4);
        peoplePanel.add(jTextFieldActors, gridBagConstraints3);

        jLabel13.setFont(new Font("SansSerif", 0, 12));
        jLabel13.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel13.setText("Guest stars");
        jLabel13.setPreferredSize(new Dimension(90, 17));
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.anchor = GridBagConstraints.EAST;
        gridBagConstraints4.insets = new Insets(4, 4, 0, 0);
        peoplePanel.add(jLabel13, gridBagConstraints4);

        jTextFieldGuestStars.setFont(new Font("SansSerif", 0, 12));
        jTextFieldGuestStars.setMinimumSize(new Dimension(70, 21));
        jTextFieldGuestStars.setPreferredSize(new Dimension(100, 21));
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = GridBagConstraints.WEST;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.insets = new Insets(4, 4, 0, 4);
        peoplePanel.add(jTextFieldGuestStars, gridBagConstraints5);

        jLabel14.setFont(new Font("SansSerif", 0, 12));
        jLabel14.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel14.setText("Director");
        jLabel14.setPreferredSize(new Dimension(90, 17));
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 2;
        gridBagConstraints6.anchor = GridBagConstraints.EAST;
        gridBagConstraints6.insets = new Insets(4, 4, 0, 0);
        peoplePanel.add(jLabel14, gridBagConstraints6);

        jTextFieldDirectors.setFont(new Font("SansSerif", 0, 12));
        jTextFieldDirectors.setMinimumSize(new Dimension(70, 21));
        jTextFieldDirectors.setPreferredSize(new Dimension(100, 21));
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.anchor = GridBagConstraints.WEST;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.insets = new Insets(4, 4, 0, 4);
        peoplePanel.add(jTextFieldDirectors, gridBagConstraints7);

        jLabel15.setFont(new Font("SansSerif", 0, 12));
        jLabel15.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel15.setText("Producer");
        jLabel15.setPreferredSize(new Dimension(90, 17));
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 3;
        gridBagConstraints8.anchor = GridBagConstraints.EAST;
        gridBagConstraints8.insets = new Insets(4, 4, 0, 0);
        peoplePanel.add(jLabel15, gridBagConstraints8);

        jTextFieldProducers.setFont(new Font("SansSerif", 0, 12));
        jTextFieldProducers.setMinimumSize(new Dimension(70, 21));
        jTextFieldProducers.setPreferredSize(new Dimension(100, 21));
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 3;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = GridBagConstraints.WEST;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.insets = new Insets(4, 4, 0, 4);
        peoplePanel.add(jTextFieldProducers, gridBagConstraints9);

        // Row 2 of the Basic tab.
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 2;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        gridBagConstraints10.weightx = 1.0;
        gridBagConstraints10.insets = new Insets(6, 6, 0, 6);
        basicPanel.add(peoplePanel, gridBagConstraints10);

        titlePanel.setLayout(new GridBagLayout());

        titlePanel.setBackground(new Color(204, 204, 255));
        titlePanel.setBorder(new TitledBorder(null, "Show Title/Episode", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
        jLabel9.setFont(new Font("SansSerif", 0, 12));
        jLabel9.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel9.setText("Show title");
        jLabel9.setMinimumSize(new Dimension(90, 17));
        jLabel9.setPreferredSize(new Dimension(90, 17));
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 0;
        gridBagConstraints11.anchor = GridBagConstraints.EAST;
        gridBagConstraints11.insets = new Insets(4, 4, 0, 0);
        titlePanel.add(jLabel9, gridBagConstraints11);

        jTextFieldShowTitle.setFont(new Font("SansSerif", 0, 12));
        jTextFieldShowTitle.setMinimumSize(new Dimension(70, 21));
        jTextFieldShowTitle.setPreferredSize(new Dimension(100, 21));
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 1;
        gridBagConstraints12.gridy = 0;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.anchor = GridBagConstraints.WEST;
        gridBagConstraints12.weightx = 1.0;
        gridBagConstraints12.insets = new Insets(4, 4, 0, 4);
        titlePanel.add(jTextFieldShowTitle, gridBagConstraints12);

        jLabel10.setFont(new Font("SansSerif", 0, 12));
        jLabel10.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel10.setText("Episode title");
        jLabel10.setPreferredSize(new Dimension(90, 17));
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 1;
        gridBagConstraints13.anchor = GridBagConstraints.EAST;
        gridBagConstraints13.insets = new Insets(4, 4, 0, 0);
        titlePanel.add(jLabel10, gridBagConstraints13);

        jTextFieldEpisodeTitle.setFont(new Font("SansSerif", 0, 12));
        jTextFieldEpisodeTitle.setMinimumSize(new Dimension(70, 21));
        jTextFieldEpisodeTitle.setPreferredSize(new Dimension(100, 21));
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 1;
        gridBagConstraints14.gridy = 1;
        gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.anchor = GridBagConstraints.WEST;
        gridBagConstraints14.weightx = 1.0;
        gridBagConstraints14.insets = new Insets(4, 4, 0, 4);
        titlePanel.add(jTextFieldEpisodeTitle, gridBagConstraints14);

        jLabel11.setFont(new Font("SansSerif", 0, 12));
        jLabel11.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel11.setText("Description");
        jLabel11.setPreferredSize(new Dimension(90, 17));
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 0;
        gridBagConstraints15.gridy = 2;
        gridBagConstraints15.anchor = GridBagConstraints.EAST;
        gridBagConstraints15.insets = new Insets(4, 4, 0, 0);
        titlePanel.add(jLabel11, gridBagConstraints15);

        jTextFieldDescription.setFont(new Font("SansSerif", 0, 12));
        jTextFieldDescription.setMinimumSize(new Dimension(70, 21));
        jTextFieldDescription.setPreferredSize(new Dimension(100, 21));
        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 1;
        gridBagConstraints16.gridy = 2;
        gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints16.anchor = GridBagConstraints.WEST;
        gridBagConstraints16.weightx = 1.0;
        gridBagConstraints16.insets = new Insets(4, 4, 0, 4);
        titlePanel.add(jTextFieldDescription, gridBagConstraints16);

        // Row 1 of the Basic tab.
        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 0;
        gridBagConstraints17.gridy = 1;
        gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.anchor = GridBagConstraints.WEST;
        gridBagConstraints17.weightx = 1.0;
        gridBagConstraints17.insets = new Insets(6, 6, 0, 6);
        basicPanel.add(titlePanel, gridBagConstraints17);

        commentPanel.setLayout(new GridBagLayout());

        commentPanel.setBackground(new Color(204, 204, 255));
        commentPanel.setBorder(new TitledBorder(null, "Comments", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
        commentPanel.setPreferredSize(new Dimension(221, 100));
        commentsPane.setFont(new Font("SansSerif", 0, 12));
        commentsPane.setMinimumSize(new Dimension(70, 70));
        commentsPane.setPreferredSize(new Dimension(200, 100));
        // The editor pane sits inside a scroll pane so long comments scroll rather than stretching
        // the panel.
        commentsScroller.setViewportView(commentsPane);

        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 0;
        gridBagConstraints18.gridy = 0;
        gridBagConstraints18.fill = GridBagConstraints.BOTH;
        gridBagConstraints18.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints18.weightx = 1.0;
        gridBagConstraints18.weighty = 1.0;
        gridBagConstraints18.insets = new Insets(0, 4, 4, 4);
        commentPanel.add(commentsScroller, gridBagConstraints18);

        // Row 3, the last row of the Basic tab. It fills both ways with weight 1 in each
        // direction, so it takes the tab's spare space.
        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridx = 0;
        gridBagConstraints19.gridy = 3;
        gridBagConstraints19.fill = GridBagConstraints.BOTH;
        gridBagConstraints19.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints19.weightx = 1.0;
        gridBagConstraints19.weighty = 1.0;
        gridBagConstraints19.insets = new Insets(6, 6, 6, 6);
        basicPanel.add(commentPanel, gridBagConstraints19);

        dateTimePanel.setLayout(new GridBagLayout());

        dateTimePanel.setBorder(new TitledBorder(null, "Show Date/Time Recorded At", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
        dateTimePanel.setMinimumSize(new Dimension(182, 47));
        dateTimePanel.setPreferredSize(new Dimension(212, 47));
        dateTimePanel.setOpaque(false);
        jLabel24.setFont(new Font("SansSerif", 0, 12));
        jLabel24.setText("Date Recorded");
        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 0;
        gridBagConstraints20.gridy = 0;
        gridBagConstraints20.anchor = GridBagConstraints.EAST;
        gridBagConstraints20.insets = new Insets(4, 8, 8, 0);
        dateTimePanel.add(jLabel24, gridBagConstraints20);

        showDateField.setFont(new Font("SansSerif", 0, 12));
        // Placeholder text only. installShowValues always replaces it before the dialog is shown.
        showDateField.setText("12/31/2002");
        showDateField.setMinimumSize(new Dimension(80, 21));
        showDateField.setPreferredSize(new Dimension(100, 21));
        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 1;
        gridBagConstraints21.gridy = 0;
        gridBagConstraints21.anchor = GridBagConstraints.WEST;
        gridBagConstraints21.insets = new Insets(4, 4, 8, 0);
        dateTimePanel.add(showDateField, gridBagConstraints21);

        jLabel25.setFont(new Font("SansSerif", 0, 12));
        jLabel25.setText("Time Recorded");
        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 2;
        gridBagConstraints22.gridy = 0;
        gridBagConstraints22.anchor = GridBagConstraints.EAST;
        gridBagConstraints22.insets = new Insets(4, 12, 8, 0);
        dateTimePanel.add(jLabel25, gridBagConstraints22);

        showTimeField.setFont(new Font("SansSerif", 0, 12));
        showTimeField.setText("10:13 PM");
        showTimeField.setMinimumSize(new Dimension(80, 21));
        showTimeField.setPreferredSize(new Dimension(90, 21));
        GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.gridx = 3;
        gridBagConstraints23.gridy = 0;
        gridBagConstraints23.anchor = GridBagConstraints.WEST;
        gridBagConstraints23.weightx = 1.0;
        gridBagConstraints23.insets = new Insets(4, 4, 8, 8);
        dateTimePanel.add(showTimeField, gridBagConstraints23);

        // Row 0 of the Basic tab, at the top.
        GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
        gridBagConstraints24.gridx = 0;
        gridBagConstraints24.gridy = 0;
        gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints24.weightx = 1.0;
        gridBagConstraints24.insets = new Insets(6, 6, 0, 6);
        basicPanel.add(dateTimePanel, gridBagConstraints24);

        // "Basic" is tab index 0, the tab selected when the dialog opens, which the constructor's
        // colour loop and TabMonitor's start value rely on.
        showTabbedPane.addTab("Basic", basicPanel);

        // The Advanced tab holds channel (row 0), parameters (row 1), flags and multi-part side by
        // side (row 2), ratings (row 3) and file info (row 4). File info has the only vertical
        // weight and is anchored to the north.
        advancedPanel.setLayout(new GridBagLayout());

        advancedPanel.setBackground(new Color(204, 204, 255));
        fileInfoPanel.setLayout(new GridBagLayout());

        fileInfoPanel.setBackground(new Color(204, 204, 255));
        fileInfoPanel.setBorder(new TitledBorder(null, "Show File Info", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
        jLabel7.setFont(new Font("SansSerif", 0, 12));
        jLabel7.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel7.setText("MPEG File Name");
        GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
        gridBagConstraints25.gridx = 0;
        gridBagConstraints25.gridy = 0;
        gridBagConstraints25.anchor = GridBagConstraints.EAST;
        gridBagConstraints25.insets = new Insets(4, 6, 0, 0);
        fileInfoPanel.add(jLabel7, gridBagConstraints25);

        MPEGFileLabel.setFont(new Font("SansSerif", 0, 10));
        GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
        gridBagConstraints26.gridx = 1;
        gridBagConstraints26.gridy = 0;
        gridBagConstraints26.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints26.anchor = GridBagConstraints.WEST;
        gridBagConstraints26.weightx = 1.0;
        gridBagConstraints26.insets = new Insets(4, 8, 0, 4);
        fileInfoPanel.add(MPEGFileLabel, gridBagConstraints26);

        jLabel16.setFont(new Font("SansSerif", 0, 12));
        jLabel16.setText("Index FileName");
        GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
        gridBagConstraints27.gridx = 0;
        gridBagConstraints27.gridy = 1;
        gridBagConstraints27.anchor = GridBagConstraints.EAST;
        gridBagConstraints27.insets = new Insets(4, 6, 0, 0);
        fileInfoPanel.add(jLabel16, gridBagConstraints27);

        indexFileLabel.setFont(new Font("SansSerif", 0, 10));
        GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
        gridBagConstraints28.gridx = 1;
        gridBagConstraints28.gridy = 1;
        gridBagConstraints28.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints28.anchor = GridBagConstraints.WEST;
        gridBagConstraints28.weightx = 1.0;
        gridBagConstraints28.insets = new Insets(4, 8, 0, 4);
        fileInfoPanel.add(indexFileLabel, gridBagConstraints28);

        jLabel17.setFont(new Font("SansSerif", 0, 12));
        jLabel17.setText("Show ID/Name");
        GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
        gridBagConstraints29.gridx = 0;
        gridBagConstraints29.gridy = 3;
        gridBagConstraints29.anchor = GridBagConstraints.EAST;
        gridBagConstraints29.insets = new Insets(10, 6, 4, 0);
        fileInfoPanel.add(jLabel17, gridBagConstraints29);

        showIDLabel.setFont(new Font("SansSerif", 0, 12));
        GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
        gridBagConstraints30.gridx = 1;
        gridBagConstraints30.gridy = 3;
        gridBagConstraints30.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints30.anchor = GridBagConstraints.WEST;
        gridBagConstraints30.weightx = 1.0;
        gridBagConstraints30.insets = new Insets(10, 8, 4, 4);
        fileInfoPanel.add(showIDLabel, gridBagConstraints30);

        jLabel26.setFont(new Font("SansSerif", 0, 12));
        jLabel26.setText("Event FileName");
        GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
        gridBagConstraints31.gridx = 0;
        gridBagConstraints31.gridy = 2;
        gridBagConstraints31.anchor = GridBagConstraints.EAST;
        gridBagConstraints31.insets = new Insets(4, 6, 0, 0);
        fileInfoPanel.add(jLabel26, gridBagConstraints31);

        eventFileLabel.setFont(new Font("SansSerif", 0, 10));
        GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
        gridBagConstraints32.gridx = 1;
        gridBagConstraints32.gridy = 2;
        gridBagConstraints32.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints32.anchor = GridBagConstraints.WEST;
        gridBagConstraints32.weightx = 1.0;
        gridBagConstraints32.insets = new Insets(4, 8, 0, 4);
        fileInfoPanel.add(eventFileLabel, gridBagConstraints32);

        // This button sits in column 2 of the MPEG file row. installShowValues hides it for shows
        // that are not local.
        editFilenameButton.setFont(new Font("SansSerif", 0, 12));
        editFilenameButton.setText("Rename Files ...");
        editFilenameButton.setOpaque(false);
        editFilenameButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editFilenameButtonActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
        gridBagConstraints33.gridx = 2;
        gridBagConstraints33.gridy = 0;
        gridBagConstraints33.insets = new Insets(4, 6, 0, 6);
        fileInfoPanel.add(editFilenameButton, gridBagConstraints33);

        GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
        gridBagConstraints34.gridx = 0;
        gridBagConstraints34.gridy = 4;
        gridBagConstraints34.gridwidth = 2;
        gridBagConstraints34.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints34.anchor = GridBagConstraints.NORTH;
        gridBagConstraints34.weightx = 1.0;
        gridBagConstraints34.weighty = 1.0;
        gridBagConstraints34.insets = new Insets(4, 6, 4, 6);
        advancedPanel.add(fileInfoPanel, gridBagConstraints34);

        channelPanel.setLayout(new GridBagLayout());

        channelPanel.setBackground(new Color(204, 204, 255));
        channelPanel.setBorder(new TitledBorder(null, "Recorded Channel", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
        // In the channel panel, row 0 pairs the "Station ID" label with jTextFieldChanLabel and
        // the "Channel #" label with jTextFieldChanNo. Row 1 pairs "Station Name" with
        // jTextFieldChanName, which spans three columns.
        jLabel1.setFont(new Font("SansSerif", 0, 12));
        jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel1.setText("Station ID");
        jLabel1.setMinimumSize(new Dimension(90, 17));
        jLabel1.setPreferredSize(new Dimension(90, 17));
        GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
        gridBagConstraints35.gridx = 0;
        gridBagConstraints35.gridy = 0;
        gridBagConstraints35.anchor = GridBagConstraints.EAST;
        gridBagConstraints35.insets = new Insets(6, 6, 0, 0);
        channelPanel.add(jLabel1, gridBagConstraints35);

        jLabel2.setFont(new Font("SansSerif", 0, 12));
        jLabel2.setText("Station Name");
        jLabel2.setPreferredSize(new Dimension(90, 17));
        GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
        gridBagConstraints36.gridx = 0;
        gridBagConstraints36.gridy = 1;
        gridBagConstraints36.anchor = GridBagConstraints.EAST;
        gridBagConstraints36.insets = new Insets(2, 6, 0, 0);
        channelPanel.add(jLabel2, gridBagConstraints36);

        jTextFieldChanLabel.setFont(new Font("SansSerif", 0, 12));
        jTextFieldChanLabel.setMinimumSize(new Dimension(70, 21));
        jTextFieldChanLabel.setPreferredSize(new Dimension(160, 21));
        GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
        gridBagConstraints37.gridx = 1;
        gridBagConstraints37.gridy = 0;
        gridBagConstraints37.anchor = GridBagConstraints.WEST;
        gridBagConstraints37.insets = new Insets(6, 2, 0, 4);
        channelPanel.add(jTextFieldChanLabel, gridBagConstraints37);

        jTextFieldChanName.setFont(new Font("SansSerif", 0, 12));
        jTextFieldChanName.setMinimumSize(new Dimension(120, 21));
        jTextFieldChanName.setPreferredSize(new Dimension(300, 21));
        GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
        gridBagConstraints38.gridx = 1;
        gridBagConstraints38.gridy = 1;
        gridBagConstraints38.gridwidth = 3;
        gridBagConstraints38.anchor = GridBagConstraints.WEST;
        gridBagConstraints38.weightx = 1.0;
        gridBagConstraints38.insets = new Insets(2, 2, 0, 4);
        channelPanel.add(jTextFieldChanName, gridBagConstraints38);

        jLabel3.setFont(new Font("SansSerif", 0, 12));
        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Channel #");
        jLabel3.setPreferredSize(new Dimension(90, 17));
        GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
        gridBagConstraints39.gridx = 2;
        gridBagConstraints39.gridy = 0;
        gridBagConstraints39.anchor = GridBagConstraints.EAST;
        gridBagConstraints39.insets = new Insets(6, 6, 0, 2);
        channelPanel.add(jLabel3, gridBagConstraints39);

        jTextFieldChanNo.setFont(new Font("SansSerif", 0, 12));
        jTextFieldChanNo.setMinimumSize(new Dimension(70, 21));
        jTextFieldChanNo.setPreferredSize(new Dimension(70, 21));
        GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
        gridBagConstraints40.gridx = 3;
        gridBagConstraints40.gridy = 0;
        gridBagConstraints40.anchor = GridBagConstraints.WEST;
        gridBagConstraints40.weightx = 1.0;
        gridBagConstraints40.insets = new Insets(6, 2, 0, 4);
        channelPanel.add(jTextFieldChanNo, gridBagConstraints40);

        GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
        gridBagConstraints41.gridx = 0;
        gridBagConstraints41.gridy = 0;
        gridBagConstraints41.gridwidth = 2;
        gridBagConstraints41.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints41.anchor = GridBagConstraints.WEST;
        gridBagConstraints41.weightx = 1.0;
        gridBagConstraints41.insets = new Insets(4, 6, 0, 6);
        advancedPanel.add(channelPanel, gridBagConstraints41);

        // The six flags form a three-column grid. The read-only and public boxes in column 2 are
        // the ones disabled for shows that are not local.
        flagPanel.setLayout(new GridBagLayout());

        flagPanel.setBackground(new Color(204, 204, 255));
        flagPanel.setBorder(new TitledBorder(null, "Show Flags", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
        repeatCheckBox.setFont(new Font("SansSerif", 0, 12));
        repeatCheckBox.setText("Repeat?");
        repeatCheckBox.setOpaque(false);
        GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
        gridBagConstraints42.gridx = 0;
        gridBagConstraints42.gridy = 0;
        gridBagConstraints42.anchor = GridBagConstraints.WEST;
        gridBagConstraints42.insets = new Insets(0, 6, 0, 6);
        flagPanel.add(repeatCheckBox, gridBagConstraints42);

        guaranteedCheckBox.setFont(new Font("SansSerif", 0, 12));
        guaranteedCheckBox.setText("Guaranteed?");
        guaranteedCheckBox.setOpaque(false);
        GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
        gridBagConstraints43.gridx = 0;
        gridBagConstraints43.gridy = 1;
        gridBagConstraints43.anchor = GridBagConstraints.WEST;
        gridBagConstraints43.insets = new Insets(0, 6, 0, 6);
        flagPanel.add(guaranteedCheckBox, gridBagConstraints43);

        manualCheckBox.setFont(new Font("SansSerif", 0, 12));
        manualCheckBox.setText("Manually Recorded?");
        manualCheckBox.setOpaque(false);
        GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
        gridBagConstraints44.gridx = 1;
        gridBagConstraints44.gridy = 1;
        gridBagConstraints44.anchor = GridBagConstraints.WEST;
        gridBagConstraints44.insets = new Insets(0, 6, 0, 6);
        flagPanel.add(manualCheckBox, gridBagConstraints44);

        PPVCheckBox.setFont(new Font("SansSerif", 0, 12));
        PPVCheckBox.setText("Pay Per View?");
        PPVCheckBox.setOpaque(false);
        GridBagConstraints gridBagConstraints45 = new GridBagConstraints();
        gridBagConstraints45.gridx = 1;
        gridBagConstraints45.gridy = 0;
        gridBagConstraints45.anchor = GridBagConstraints.WEST;
        gridBagConstraints45.insets = new Insets(0, 6, 0, 6);
        flagPanel.add(PPVCheckBox, gridBagConstraints45);

        readOnlyCheckBox.setFont(new Font("SansSerif", 0, 12));
        readOnlyCheckBox.setText("Read Only?");
        readOnlyCheckBox.setOpaque(false);
        GridBagConstraints gridBagConstraints46 = new GridBagConstraints();
        gridBagConstraints46.gridx = 2;
        gridBagConstraints46.gridy = 0;
        gridBagConstraints46.anchor = GridBagConstraints.WEST;
        gridBagConstraints46.weightx = 1.0;
        gridBagConstraints46.insets = new Insets(0, 6, 0, 6);
        flagPanel.add(readOnlyCheckBox, gridBagConstraints46);

        publicCheckBox.setFont(new Font("SansSerif", 0, 12));
        publicCheckBox.setText("Public?");
        publicCheckBox.setOpaque(false);
        GridBagConstraints gridBagConstraints47 = new GridBagConstraints();
        gridBagConstraints47.gridx = 2;
        gridBagConstraints47.gridy = 1;
        gridBagConstraints47.anchor = GridBagConstraints.WEST;
        gridBagConstraints47.weightx = 1.0;
        gridBagConstraints47.insets = new Insets(0, 6, 0, 6);
        flagPanel.add(publicCheckBox, gridBagConstraints47);

        GridBagConstraints gridBagConstraints48 = new GridBagConstraints();
        gridBagConstraints48.gridx = 0;
        gridBagConstraints48.gridy = 2;
        gridBagConstraints48.fill = GridBagConstraints.BOTH;
        gridBagConstraints48.anchor = GridBagConstraints.WEST;
        gridBagConstraints48.weightx = 1.0;
        gridBagConstraints48.insets = new Insets(4, 6, 0, 0);
        advancedPanel.add(flagPanel, gridBagConstraints48);

        ratingPanel.setLayout(new GridBagLayout());

        ratingPanel.setBackground(new Color(204, 204, 255));
        ratingPanel.setBorder(new TitledBorder(null, "Show Ratings", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
        movieCheckBox.setFont(new Font("SansSerif", 0, 12));
        movieCheckBox.setText("Movie?");
        movieCheckBox.setOpaque(false);
        // The listener toggles the MPAA and star combos. The movie box itself is disabled for
        // shows that are not local, so it cannot be clicked then.
        movieCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                movieCheckBoxActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints49 = new GridBagConstraints();
        gridBagConstraints49.gridx = 2;
        gridBagConstraints49.gridy = 0;
        gridBagConstraints49.anchor = GridBagConstraints.EAST;
        gridBagConstraints49.insets = new Insets(0, 12, 0, 0);
        ratingPanel.add(movieCheckBox, gridBagConstraints49);

        TVRatingComboBox.setBackground(new Color(204, 204, 255));
        TVRatingComboBox.setFont(new Font("SansSerif", 0, 12));
        // Index 0, "Not Rated", is the fallback of installComboValue and is saved as an empty
        // rating.
        TVRatingComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Not Rated", "TV-Y", "TV-Y7", "TV-G", "TV-PG", "TV-14", "TV-MA" }));
        TVRatingComboBox.setMinimumSize(new Dimension(100, 26));
        TVRatingComboBox.setPreferredSize(new Dimension(100, 26));
        TVRatingComboBox.setOpaque(false);
        GridBagConstraints gridBagConstraints50 = new GridBagConstraints();
        gridBagConstraints50.gridx = 1;
        gridBagConstraints50.gridy = 0;
        gridBagConstraints50.anchor = GridBagConstraints.WEST;
        gridBagConstraints50.insets = new Insets(0, 4, 0, 4);
        ratingPanel.add(TVRatingComboBox, gridBagConstraints50);

        MPAARatingComboBox.setBackground(new Color(204, 204, 255));
        MPAARatingComboBox.setFont(new Font("SansSerif", 0, 12));
        // Index 0 is the fallback for an unknown stored rating. saveShowValues writes it as "NR".
        MPAARatingComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Not Rated", "G", "PG", "PG13", "R", "NC17", "AO" }));
        MPAARatingComboBox.setMinimumSize(new Dimension(120, 26));
        MPAARatingComboBox.setPreferredSize(new Dimension(120, 26));
        MPAARatingComboBox.setOpaque(false);
        GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
        gridBagConstraints51.gridx = 4;
        gridBagConstraints51.gridy = 0;
        gridBagConstraints51.anchor = GridBagConstraints.WEST;
        gridBagConstraints51.weightx = 1.0;
        gridBagConstraints51.insets = new Insets(0, 4, 0, 4);
        ratingPanel.add(MPAARatingComboBox, gridBagConstraints51);

        starsRatingComboBox.setBackground(new Color(204, 204, 255));
        starsRatingComboBox.setFont(new Font("SansSerif", 0, 12));
        // Index 0, "No Stars", is saved as an empty star rating, and an unmatched stored value
        // comes back as index 0.
        starsRatingComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "No Stars", "1/2", "*", "* 1/2", "**", "** 1/2", "***", "*** 1/2", "****" }));
        starsRatingComboBox.setMinimumSize(new Dimension(120, 26));
        starsRatingComboBox.setPreferredSize(new Dimension(120, 26));
        starsRatingComboBox.setOpaque(false);
        GridBagConstraints gridBagConstraints52 = new GridBagConstraints();
        gridBagConstraints52.gridx = 4;
        gridBagConstraints52.gridy = 1;
        gridBagConstraints52.anchor = GridBagConstraints.WEST;
        gridBagConstraints52.weightx = 1.0;
        gridBagConstraints52.insets = new Insets(4, 4, 4, 4);
        ratingPanel.add(starsRatingComboBox, gridBagConstraints52);

        movieYearTextField.setFont(new Font("SansSerif", 0, 12));
        movieYearTextField.setMinimumSize(new Dimension(70, 21));
        movieYearTextField.setPreferredSize(new Dimension(70, 21));
        GridBagConstraints gridBagConstraints53 = new GridBagConstraints();
        gridBagConstraints53.gridx = 1;
        gridBagConstraints53.gridy = 1;
        gridBagConstraints53.anchor = GridBagConstraints.WEST;
        gridBagConstraints53.weightx = 1.0;
        gridBagConstraints53.insets = new Insets(4, 4, 4, 4);
        ratingPanel.add(movieYearTextField, gridBagConstraints53);

        jLabel4.setFont(new Font("SansSerif", 0, 12));
        jLabel4.setText("MPAA Rating");
        GridBagConstraints gridBagConstraints54 = new GridBagConstraints();
        gridBagConstraints54.gridx = 3;
        gridBagConstraints54.gridy = 0;
        gridBagConstraints54.anchor = GridBagConstraints.EAST;
        gridBagConstraints54.insets = new Insets(0, 4, 0, 0);
        ratingPanel.add(jLabel4, gridBagConstraints54);

        jLabel18.setFont(new Font("SansSerif", 0, 12));
        jLabel18.setText("Stars Rating");
        GridBagConstraints gridBagConstraints55 = new GridBagConstraints();
        gridBagConstraints55.gridx = 3;
        gridBagConstraints55.gridy = 1;
        gridBagConstraints55.anchor = GridBagConstraints.EAST;
        gridBagConstraints55.insets = new Insets(4, 4, 4, 0);
        ratingPanel.add(jLabel18, gridBagConstraints55);

        jLabel19.setFont(new Font("SansSerif", 0, 12));
        jLabel19.setText("Year Released");
        GridBagConstraints gridBagConstraints56 = new GridBagConstraints();
        gridBagConstraints56.gridx = 0;
        gridBagConstraints56.gridy = 1;
        gridBagConstraints56.anchor = GridBagConstraints.EAST;
        gridBagConstraints56.insets = new Insets(4, 4, 4, 0);
        ratingPanel.add(jLabel19, gridBagConstraints56);

        jLabel20.setFont(new Font("SansSerif", 0, 12));
        jLabel20.setText("TV Rating");
        GridBagConstraints gridBagConstraints57 = new GridBagConstraints();
        gridBagConstraints57.gridx = 0;
        gridBagConstraints57.gridy = 0;
        gridBagConstraints57.anchor = GridBagConstraints.EAST;
        gridBagConstraints57.insets = new Insets(0, 4, 0, 0);
        ratingPanel.add(jLabel20, gridBagConstraints57);

        GridBagConstraints gridBagConstraints58 = new GridBagConstraints();
        gridBagConstraints58.gridx = 0;
        gridBagConstraints58.gridy = 3;
        gridBagConstraints58.gridwidth = 2;
        gridBagConstraints58.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints58.anchor = GridBagConstraints.WEST;
        gridBagConstraints58.weightx = 1.0;
        gridBagConstraints58.insets = new Insets(4, 6, 0, 6);
        advancedPanel.add(ratingPanel, gridBagConstraints58);

        miscPanel.setLayout(new GridBagLayout());

        miscPanel.setBackground(new Color(204, 204, 255));
        miscPanel.setBorder(new TitledBorder(null, "Show Parameters", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
        miscPanel.setPreferredSize(new Dimension(599, 56));
        jLabel5.setFont(new Font("SansSerif", 0, 12));
        jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel5.setText("Minutes ");
        jLabel5.setPreferredSize(new Dimension(90, 17));
        GridBagConstraints gridBagConstraints59 = new GridBagConstraints();
        gridBagConstraints59.gridx = 0;
        gridBagConstraints59.gridy = 0;
        gridBagConstraints59.anchor = GridBagConstraints.EAST;
        gridBagConstraints59.insets = new Insets(0, 6, 4, 0);
        miscPanel.add(jLabel5, gridBagConstraints59);

        jTextFieldMinutes.setFont(new Font("SansSerif", 0, 12));
        jTextFieldMinutes.setMinimumSize(new Dimension(70, 21));
        jTextFieldMinutes.setPreferredSize(new Dimension(70, 21));
        GridBagConstraints gridBagConstraints60 = new GridBagConstraints();
        gridBagConstraints60.gridx = 1;
        gridBagConstraints60.gridy = 0;
        gridBagConstraints60.anchor = GridBagConstraints.WEST;
        gridBagConstraints60.insets = new Insets(0, 2, 4, 0);
        miscPanel.add(jTextFieldMinutes, gridBagConstraints60);

        jLabel6.setFont(new Font("SansSerif", 0, 12));
        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("Quality ");
        jLabel6.setPreferredSize(new Dimension(90, 17));
        GridBagConstraints gridBagConstraints61 = new GridBagConstraints();
        gridBagConstraints61.gridx = 2;
        gridBagConstraints61.gridy = 0;
        gridBagConstraints61.anchor = GridBagConstraints.EAST;
        gridBagConstraints61.insets = new Insets(0, 10, 4, 0);
        miscPanel.add(jLabel6, gridBagConstraints61);

        jComboBoxQuality.setBackground(new Color(204, 204, 255));
        jComboBoxQuality.setFont(new Font("SansSerif", 0, 12));
        // The order of these entries fixes the numeric quality: 0 High, 1 Medium, 2 Low.
        jComboBoxQuality.setModel(new DefaultComboBoxModel<>(new String[] { "High", "Medium", "Low" }));
        jComboBoxQuality.setMinimumSize(new Dimension(120, 26));
        jComboBoxQuality.setPreferredSize(new Dimension(120, 26));
        jComboBoxQuality.setOpaque(false);
        GridBagConstraints gridBagConstraints62 = new GridBagConstraints();
        gridBagConstraints62.gridx = 3;
        gridBagConstraints62.gridy = 0;
        gridBagConstraints62.anchor = GridBagConstraints.WEST;
        gridBagConstraints62.insets = new Insets(0, 2, 4, 0);
        miscPanel.add(jComboBoxQuality, gridBagConstraints62);

        jLabel21.setFont(new Font("SansSerif", 0, 12));
        jLabel21.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel21.setText("Media Type ");
        GridBagConstraints gridBagConstraints63 = new GridBagConstraints();
        gridBagConstraints63.gridx = 4;
        gridBagConstraints63.gridy = 0;
        gridBagConstraints63.anchor = GridBagConstraints.EAST;
        gridBagConstraints63.insets = new Insets(0, 10, 4, 0);
        miscPanel.add(jLabel21, gridBagConstraints63);

        // No model is set here. installMediaType fills this combo from MediaType on the first
        // display.
        mediaTypeComboBox.setBackground(new Color(204, 204, 255));
        mediaTypeComboBox.setFont(new Font("SansSerif", 0, 12));
        mediaTypeComboBox.setMinimumSize(new Dimension(200, 26));
        mediaTypeComboBox.setPreferredSize(new Dimension(200, 26));
        mediaTypeComboBox.setOpaque(false);
        // This action fires on user selection and also during installShowValues, when the combo is
        // filled or a selection is set programmatically.
        mediaTypeComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mediaTypeComboBoxActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints64 = new GridBagConstraints();
        gridBagConstraints64.gridx = 5;
        gridBagConstraints64.gridy = 0;
        gridBagConstraints64.anchor = GridBagConstraints.WEST;
        gridBagConstraints64.weightx = 1.0;
        gridBagConstraints64.insets = new Insets(0, 2, 4, 4);
        miscPanel.add(mediaTypeComboBox, gridBagConstraints64);

        GridBagConstraints gridBagConstraints65 = new GridBagConstraints();
        gridBagConstraints65.gridx = 0;
        gridBagConstraints65.gridy = 1;
        gridBagConstraints65.gridwidth = 2;
        gridBagConstraints65.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints65.anchor = GridBagConstraints.WEST;
        gridBagConstraints65.weightx = 1.0;
        gridBagConstraints65.insets = new Insets(4, 6, 0, 6);
        advancedPanel.add(miscPanel, gridBagConstraints65);

        multiPartPanel.setLayout(new GridBagLayout());

        multiPartPanel.setBackground(new Color(204, 204, 255));
        multiPartPanel.setBorder(new TitledBorder(null, "Multi-Part Show", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
        multiPartCheckBox.setFont(new Font("SansSerif", 0, 12));
        multiPartCheckBox.setText("Multipart Show?");
        multiPartCheckBox.setOpaque(false);
        // The listener toggles the two part-number fields to match this box.
        multiPartCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                multiPartCheckBoxActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints66 = new GridBagConstraints();
        gridBagConstraints66.gridx = 0;
        gridBagConstraints66.gridy = 0;
        gridBagConstraints66.gridwidth = 4;
        gridBagConstraints66.anchor = GridBagConstraints.NORTHWEST;
        multiPartPanel.add(multiPartCheckBox, gridBagConstraints66);

        showPartNumField.setFont(new Font("SansSerif", 0, 12));
        showPartNumField.setMinimumSize(new Dimension(30, 21));
        showPartNumField.setPreferredSize(new Dimension(30, 21));
        GridBagConstraints gridBagConstraints67 = new GridBagConstraints();
        gridBagConstraints67.gridx = 1;
        gridBagConstraints67.gridy = 1;
        gridBagConstraints67.anchor = GridBagConstraints.WEST;
        gridBagConstraints67.insets = new Insets(0, 2, 0, 0);
        multiPartPanel.add(showPartNumField, gridBagConstraints67);

        totalPartNumField.setFont(new Font("SansSerif", 0, 12));
        totalPartNumField.setMinimumSize(new Dimension(30, 21));
        totalPartNumField.setPreferredSize(new Dimension(30, 21));
        GridBagConstraints gridBagConstraints68 = new GridBagConstraints();
        gridBagConstraints68.gridx = 3;
        gridBagConstraints68.gridy = 1;
        gridBagConstraints68.anchor = GridBagConstraints.WEST;
        gridBagConstraints68.insets = new Insets(0, 2, 0, 0);
        multiPartPanel.add(totalPartNumField, gridBagConstraints68);

        jLabel22.setFont(new Font("SansSerif", 0, 12));
        jLabel22.setText("of ");
        GridBagConstraints gridBagConstraints69 = new GridBagConstraints();
        gridBagConstraints69.gridx = 2;
        gridBagConstraints69.gridy = 1;
        gridBagConstraints69.insets = new Insets(0, 2, 0, 0);
        multiPartPanel.add(jLabel22, gridBagConstraints69);

        jLabel8.setFont(new Font("SansSerif", 0, 12));
        jLabel8.setText("Part # ");
        GridBagConstraints gridBagConstraints70 = new GridBagConstraints();
        gridBagConstraints70.gridx = 0;
        gridBagConstraints70.gridy = 1;
        gridBagConstraints70.anchor = GridBagConstraints.EAST;
        gridBagConstraints70.insets = new Insets(0, 4, 0, 0);
        multiPartPanel.add(jLabel8, gridBagConstraints70);

        GridBagConstraints gridBagConstraints71 = new GridBagConstraints();
        gridBagConstraints71.gridx = 1;
        gridBagConstraints71.gridy = 2;
        gridBagConstraints71.fill = GridBagConstraints.BOTH;
        gridBagConstraints71.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints71.weightx = 1.0;
        gridBagConstraints71.insets = new Insets(4, 4, 0, 6);
        advancedPanel.add(multiPartPanel, gridBagConstraints71);

        // "Advanced" becomes tab index 1. Its colours start as unselected through the constructor
        // loop.
        showTabbedPane.addTab("Advanced", null, advancedPanel, "");

        GridBagConstraints gridBagConstraints72 = new GridBagConstraints();
        gridBagConstraints72.gridx = 0;
        gridBagConstraints72.gridy = 1;
        gridBagConstraints72.fill = GridBagConstraints.BOTH;
        gridBagConstraints72.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints72.weightx = 1.0;
        gridBagConstraints72.weighty = 1.0;
        gridBagConstraints72.insets = new Insets(4, 0, 0, 0);
        showPropertyPanel.add(showTabbedPane, gridBagConstraints72);

        headerPanel.setLayout(new GridBagLayout());

        // The header uses the same dark blue as unselectedColor, with white text on top.
        headerPanel.setBackground(new Color(0, 0, 140));
        jLabel23.setBackground(new Color(0, 0, 140));
        jLabel23.setFont(new Font("SansSerif", 1, 24));
        jLabel23.setForeground(new Color(255, 255, 255));
        jLabel23.setText("Show Properties");
        jLabel23.setOpaque(true);
        GridBagConstraints gridBagConstraints73 = new GridBagConstraints();
        gridBagConstraints73.gridx = 0;
        gridBagConstraints73.gridy = 0;
        gridBagConstraints73.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints73.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints73.insets = new Insets(4, 8, 4, 8);
        headerPanel.add(jLabel23, gridBagConstraints73);

        origTitleLabel.setFont(new Font("SansSerif", 1, 12));
        origTitleLabel.setForeground(new Color(255, 255, 255));
        origTitleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Placeholder text only. installShowValues replaces it with the show's toString.
        origTitleLabel.setText("The Simpsons - Bart to the Future");
        origTitleLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        GridBagConstraints gridBagConstraints74 = new GridBagConstraints();
        gridBagConstraints74.gridx = 1;
        gridBagConstraints74.gridy = 0;
        gridBagConstraints74.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints74.weightx = 1.0;
        gridBagConstraints74.insets = new Insets(4, 8, 4, 8);
        headerPanel.add(origTitleLabel, gridBagConstraints74);

        GridBagConstraints gridBagConstraints75 = new GridBagConstraints();
        gridBagConstraints75.gridx = 0;
        gridBagConstraints75.gridy = 0;
        gridBagConstraints75.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints75.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints75.weightx = 1.0;
        showPropertyPanel.add(headerPanel, gridBagConstraints75);

        GridBagConstraints gridBagConstraints76 = new GridBagConstraints();
        gridBagConstraints76.gridx = 0;
        gridBagConstraints76.gridy = 0;
        gridBagConstraints76.fill = GridBagConstraints.BOTH;
        gridBagConstraints76.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints76.weightx = 1.0;
        gridBagConstraints76.weighty = 1.0;
        getContentPane().add(showPropertyPanel, gridBagConstraints76);

        // This pack gives a first size. displayShowProperties packs again after the values are
        // installed.
        pack();
    }//GEN-END:initComponents

    /**
     * Only a LocalShowI can be renamed. The button is hidden otherwise, and the guard covers any
     * other call.
     */
    private void editFilenameButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_editFilenameButtonActionPerformed
    {//GEN-HEADEREND:event_editFilenameButtonActionPerformed
        if ( localShow == null ) return;
        
        // The renamer dialog is built once and reused for later renames, and it is given this
        // dialog as its owner.
        if ( fileRenamerDialog == null ) {
            fileRenamerDialog = new showFilenameRenamerDialog(this);
        }
        
        // The labels are rebuilt only when the rename reports success. They use the show's stored
        // media type, not the combo selection.
        if ( fileRenamerDialog.renameShowFiles(localShow) ) {
            installShowFilenames();
        }
    }//GEN-LAST:event_editFilenameButtonActionPerformed

    /**
     * This refreshes only the event-file label. The version numbers come from the media type
     * selected in the combo.
     */
    private void mediaTypeComboBoxActionPerformed(ActionEvent evt)//GEN-FIRST:event_mediaTypeComboBoxActionPerformed
    {//GEN-HEADEREND:event_mediaTypeComboBoxActionPerformed
        MediaType selectedType = MediaType.getMediaTypeAt(mediaTypeComboBox.getSelectedIndex());
        int major = selectedType.getGuideMajorVersion();
        int minor = selectedType.getGuideMinorVersion();

        // Only the event label depends on the guide version, so the other two labels keep their
        // current text.
        installFileName(eventFileLabel, theShow.getEventFilename(),major,minor);
    }//GEN-LAST:event_mediaTypeComboBoxActionPerformed

    /**
     * Enables the movie-rating combos to match the box. No localShow check is needed, because the
     * box can only be clicked when it is enabled, which happens only for a local show.
     */
    private void movieCheckBoxActionPerformed(ActionEvent evt)//GEN-FIRST:event_movieCheckBoxActionPerformed
    {//GEN-HEADEREND:event_movieCheckBoxActionPerformed
        MPAARatingComboBox.setEnabled(movieCheckBox.isSelected());
        starsRatingComboBox.setEnabled(movieCheckBox.isSelected());
    }//GEN-LAST:event_movieCheckBoxActionPerformed

    /**
     * Follows the checkbox, the same way installShowValues does when the dialog opens.
     */
    private void multiPartCheckBoxActionPerformed(ActionEvent evt)//GEN-FIRST:event_multiPartCheckBoxActionPerformed
    {//GEN-HEADEREND:event_multiPartCheckBoxActionPerformed
        showPartNumField.setEnabled(multiPartCheckBox.isSelected());
        totalPartNumField.setEnabled(multiPartCheckBox.isSelected());
    }//GEN-LAST:event_multiPartCheckBoxActionPerformed

    private void jButtonCancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonCancelActionPerformed
    {//GEN-HEADEREND:event_jButtonCancelActionPerformed
        // This is already false from display time. Setting it again keeps Cancel from ever
        // reporting acceptance.
        okPressed = false;
        closePropertyEditor();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    private void jButtonOKActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonOKActionPerformed
    {//GEN-HEADEREND:event_jButtonOKActionPerformed
        // A show that is not local is accepted without saving. A local show closes only when
        // saveShowValues returns true, so a failed check leaves the dialog open for correction.
        if ( localShow == null || saveShowValues() ) {
            okPressed = true;
            closePropertyEditor();
        }
    }//GEN-LAST:event_jButtonOKActionPerformed

    private void jComboBox1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jComboBox1ActionPerformed
    {//GEN-HEADEREND:event_jComboBox1ActionPerformed
    }//GEN-LAST:event_jComboBox1ActionPerformed

    /** Closes the dialog */
    final void closeDialog(WindowEvent evt)
    {
        okPressed = false;
        closePropertyEditor();
    }

    /**
     * Recolours tab labels as the selection changes. The tab being left gets white text on
     * unselectedColor. The newly selected tab gets black text, while its background comes from the
     * "TabbedPane.selected" default set in the constructor.
     */
    class TabMonitor implements ChangeListener
    {
        JTabbedPane tabParent = null;
        /**
         * Starts at 0 to match tab 0, "Basic", which is selected when the pane is built.
         */
        int lastSelectedTab = 0;

        TabMonitor(JTabbedPane tab)
        {
            tabParent = tab;
        }

        public void stateChanged(ChangeEvent e)
        {
            // Revalidates the pane before recolouring, so the newly shown tab's contents are laid
            // out.
            tabParent.validate();

            // Restores the previous tab first. For example, moving from Basic to Advanced makes
            // tab 0 white on dark blue, and then tab 1 black.
            if ( lastSelectedTab != -1 ) {
                tabParent.setForegroundAt(lastSelectedTab, Color.white);
                tabParent.setBackgroundAt(lastSelectedTab, unselectedColor);
            }

            // getSelectedIndex returns -1 when no tab is selected, so the foreground is set only
            // for a real index.
            lastSelectedTab = tabParent.getSelectedIndex();

            if ( lastSelectedTab >= 0 ) {
                tabParent.setForegroundAt(lastSelectedTab,Color.black);
            }
        }
    }
    //GEN-BEGIN:variables
    private javax.swing.JTextField totalPartNumField;
    private javax.swing.JTextField jTextFieldDirectors;
    private javax.swing.JPanel flagPanel;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JPanel titlePanel;
    private javax.swing.JPanel commentPanel;
    private javax.swing.JPanel dateTimePanel;
    private javax.swing.JTextField jTextFieldEpisodeTitle;
    private javax.swing.JCheckBox readOnlyCheckBox;
    private javax.swing.JPanel ratingPanel;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JPanel showPropertyPanel;
    private javax.swing.JTextField jTextFieldDescription;
    /**
     * Shows whole minutes. saveShowValues multiplies its value by 60 to store seconds.
     */
    private javax.swing.JTextField jTextFieldMinutes;
    private javax.swing.JLabel jLabel23;
    /**
     * Combo index i always maps to MediaType.getMediaTypeAt(i).
     */
    private javax.swing.JComboBox mediaTypeComboBox;
    private javax.swing.JTabbedPane showTabbedPane;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanelokOrNot;
    private javax.swing.JTextField jTextFieldActors;
    /**
     * Kept editable only for a LocalShowI. The trimmed text is saved as the show comment.
     */
    private javax.swing.JEditorPane commentsPane;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JTextField jTextFieldChanLabel;
    private javax.swing.JCheckBox repeatCheckBox;
    private javax.swing.JCheckBox publicCheckBox;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JTextField showPartNumField;
    private javax.swing.JLabel jLabel6;
    /**
     * Shows the show's numeric ID. This label is never edited.
     */
    private javax.swing.JLabel showIDLabel;
    private javax.swing.JPanel channelPanel;
    /**
     * The header label on the right, filled with the show's toString.
     */
    private javax.swing.JLabel origTitleLabel;
    private javax.swing.JCheckBox multiPartCheckBox;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JTextField showDateField;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JTextField jTextFieldProducers;
    private javax.swing.JButton editFilenameButton;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JPanel advancedPanel;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JCheckBox PPVCheckBox;
    /**
     * The MPEG, index and event labels are all set by installFileName and may be opaque with the
     * error background when their file is missing.
     */
    private javax.swing.JLabel MPEGFileLabel;
    private javax.swing.JTextField jTextFieldGuestStars;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JTextField jTextFieldChanNo;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JComboBox MPAARatingComboBox;
    private javax.swing.JCheckBox movieCheckBox;
    private javax.swing.JTextField jTextFieldShowTitle;
    private javax.swing.JTextField showTimeField;
    /**
     * The selected index is stored as the show's record quality.
     */
    private javax.swing.JComboBox jComboBoxQuality;
    private javax.swing.JLabel indexFileLabel;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JPanel fileInfoPanel;
    private javax.swing.JTextField movieYearTextField;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JCheckBox guaranteedCheckBox;
    private javax.swing.JPanel peoplePanel;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JTextField jTextFieldChanName;
    private javax.swing.JPanel multiPartPanel;
    private javax.swing.JCheckBox manualCheckBox;
    private javax.swing.JPanel miscPanel;
    private javax.swing.JLabel jLabel22;
    /**
     * The text of the selected item is stored, except index 0, which is stored as empty.
     */
    private javax.swing.JComboBox TVRatingComboBox;
    private javax.swing.JComboBox starsRatingComboBox;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JScrollPane commentsScroller;
    /**
     * The only file label whose "N/A" case depends on the media type's guide version. The
     * media-type handler refreshes it when the selection changes.
     */
    private javax.swing.JLabel eventFileLabel;
    private javax.swing.JPanel basicPanel;
    private javax.swing.JLabel jLabel10;
    //GEN-END:variables

}
