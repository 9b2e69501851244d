/*
 * Shows a modal dialog in which the user can rename a category, mark it public and edit its
 * comment, and reports whether those changes were accepted. A caller invokes editCategory. It
 * copies the category's values into the form, restores the dialog size saved in the local guide
 * property store, and blocks in setVisible until the dialog is hidden. The OK button validates the
 * form, writes it back into the category and then hides the dialog. Cancel and the window's close
 * button hide the dialog without writing anything. Every close path goes through
 * closePropertyEditor, which records the current size so the next editCategory call reopens at
 * that size.
 */
package velneto.ReplayUI;

import velneto.Persistance.pStoreNodeI;
import velneto.ReplayGuide.LocalCategoryI;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.LocalGuideManager;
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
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

/**
 * One instance can be reused for several categories, because editCategory replaces the guide and
 * category fields and resets okPressed on every call.
 */
public class CategoryPropertyEditor
        extends JDialog {

    /**
     * Holds the result of the latest session. Only the OK handler sets it to true, and only after
     * a successful save. Cancel, the window close button and each new editCategory call set it to
     * false.
     */
    public boolean okPressed =  false;
    
    //Replay Guides
    LocalGuideI theGuide = null;
    
    //define UI colors
    Color errorColor = new Color(255,200,200);
    /**
     * This color and selectedColor repeat the literals used in initComponents: the dark blue of
     * the header and the pale lavender of the panel backgrounds.
     */
    Color unselectedColor = new Color(0,0,140);
    /**
     * Also installed as the global look-and-feel value for selected tabs, so the selected tab
     * matches the panel behind it.
     */
    Color selectedColor = new Color(204,204,255);
    
    
    /**
     * Set by editCategory. installCategoryValues and saveCategoryValues dereference it, so they
     * can only run after editCategory has supplied a non-null category.
     */
    LocalCategoryI category = null;
 
    //to set the parent of the editor
    JFrame parent=null;
  
    public CategoryPropertyEditor(JFrame parent) {
        // The true flag makes the dialog modal, which is what lets editCategory wait inside
        // setVisible until one of the close paths hides it.
        super(parent, true);
        
        //set the tab color to be the same as the background of the ui
        UIManager.put("TabbedPane.selected", selectedColor);
        
        // The UIManager entry above is put in place before the components are built, because a
        // tabbed pane reads its selected color from the defaults when its UI is installed. The
        // entry stays in the defaults, so tabbed panes created later elsewhere in the application
        // pick it up too.
        initComponents();
        
         //store the parent 
        this.parent = parent;
    }
    
    //when the category is opened, the category is loaded
    public boolean editCategory(LocalGuideI theGuide, LocalCategoryI category) {
        this.theGuide = theGuide;
        // Replacing the category before installCategoryValues runs means any text left from a
        // previous session is overwritten with this category's values.
        this.category = category;
        
        //set the dialog title from the category's name
        setTitle("Edit "+category.getName()) ;
        
        //display the category information in the editor
        installCategoryValues();
        
        //reset the okPressed state
        okPressed = false;
        
        // pack sets the layout's preferred size as the fallback. A saved size replaces it only
        // when both dimensions were stored.
        this.pack();

        //get sizing information from the property store
        pStoreNodeI propertyStore = LocalGuideManager.getLocalGuideStore();
        // This is the same node closePropertyEditor writes to, so the size read here is whatever
        // the previous close left behind.
        pStoreNodeI dialogStore = propertyStore.getChild("CATEGORY_PROPERTY_EDITOR");

        
        // -1 marks a missing attribute. For example, a stored width of 500 with no stored height
        // keeps the packed size, because both checks below must pass.
        int width = dialogStore.getIntAttribute("FORM_WIDTH",-1);
        int height = dialogStore.getIntAttribute("FORM_HEIGHT",-1);
        
        //set the size of the dialog
        if (width != -1 && height != -1) {
            this.setSize(width,height);
        }
        
        //position relative to the parent
        this.setLocationRelativeTo(parent);
        
        // Because the dialog is modal, this call does not return until closePropertyEditor hides
        // the dialog, so the okPressed value returned below reflects the button the user chose.
        this.setVisible(true);

        
        //the modal dialog has been closed; report whether OK was pressed
        return okPressed;
    }

     //Display the category information in the editor
    private void installCategoryValues() {
        
        // Replaces the header's initial text from initComponents, so the category's current name
        // stays visible while the title field is edited.
        origTitleLabel.setText(category.getName());
        categoryTitleField.setText(category.getName());
        publicCheckBox.setSelected(category.isPublic());
        // The comment text is trimmed on save, so leading or trailing blank lines typed here are
        // not kept.
        commentsPane.setText(category.getComment());
    }
    
    /**
     * Validates before writing anything. A blank title shows an error and returns false with the
     * category untouched, so a rejected OK leaves nothing half-saved. Otherwise it writes the
     * name, public flag and comment in that order and returns true.
     */
    private boolean saveCategoryValues() {
        // For example, a title of three spaces trims to length 0 and is rejected, while "  News "
        // passes.
        if (categoryTitleField.getText().trim().length() == 0) {
            String msg = "You must have a title for this category";
            UIUtils.showError(this, msg, "Missing category title");
            return false;
        }
        // The name is stored trimmed, so "  News " becomes "News"; the text field itself keeps
        // what the user typed.
        category.setName(categoryTitleField.getText().trim());





        category.setPublic(publicCheckBox.isSelected());
        category.setComment(commentsPane.getText().trim());


        return true;
    }

    
    //saves the properties for the category editor before closing
    public void closePropertyEditor() {
        
        //squirrel away the properties for the dialog into the properties store
        //obtain a reference to the properties store and set the properties for the shutdown in there
        pStoreNodeI propertyStore = LocalGuideManager.getLocalGuideStore();
        // The size is recorded on every close path, Cancel and the window's close button included,
        // so it is remembered even when the edits are discarded.
        pStoreNodeI editorPropertyNode = propertyStore.getChild("CATEGORY_PROPERTY_EDITOR");


        Dimension size = this.getSize();

        //capture the pieces into the properties store
        editorPropertyNode.setAttribute("FORM_WIDTH", size.width);
        editorPropertyNode.setAttribute("FORM_HEIGHT", size.height);

        // Hiding the dialog keeps its components, so the same dialog can be shown again by the
        // next editCategory call. Hiding it also ends the modal setVisible call in editCategory.
        this.setVisible(false);
    }
    
    
    
    /***************************** START FORM GENERATED UI CODE ************************/
    
    
    private JButton jButtonCancel;
    private JPanel titlePanel;
    private JPanel commentPanel;
    private JTextField categoryTitleField;
    
    private JLabel jLabel23;
    private JLabel jLabel9;
    private JPanel jPanelokOrNot;
    private JEditorPane commentsPane;
    private JCheckBox publicCheckBox;
    private JPanel jPanel1;
    private JPanel categoryPropertyPanel;
    /**
     * Header label showing the category's name. Its text from initComponents is replaced on every
     * editCategory call.
     */
    private JLabel origTitleLabel;

    /**
     * Holds a single tab, Properties, which contains the title, options and comment panels.
     */
    private JTabbedPane propertyTabbedPane;

    private JPanel headerPanel;
    private JPanel optionsPanel;
    private JButton jButtonOK;
    private JScrollPane commentsScroller;
    private JPanel basicPanel;

    
    //Start of the UI generated code
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds the component tree. The content pane holds categoryPropertyPanel, which stacks
        // the header in row 0, the tabbed pane in row 1 and the OK/Cancel row in row 2.
        jPanel1 = new JPanel();
        categoryPropertyPanel = new JPanel();
        headerPanel = new JPanel();
        jLabel23 = new JLabel();
        origTitleLabel = new JLabel();
        jPanelokOrNot = new JPanel();
        jButtonOK = new JButton();
        jButtonCancel = new JButton();
        propertyTabbedPane = new JTabbedPane();
        basicPanel = new JPanel();
        optionsPanel = new JPanel();
        publicCheckBox = new JCheckBox();
        titlePanel = new JPanel();
        jLabel9 = new JLabel();
        categoryTitleField = new JTextField();
        commentPanel = new JPanel();
        commentsScroller = new JScrollPane();
        commentsPane = new JEditorPane();

        GridBagConstraints gridBagConstraints17;
        GridBagConstraints gridBagConstraints16;
        GridBagConstraints gridBagConstraints15;
        GridBagConstraints gridBagConstraints14;
        GridBagConstraints gridBagConstraints11;
        GridBagConstraints gridBagConstraints13;
        GridBagConstraints gridBagConstraints12;
        GridBagConstraints gridBagConstraints10;
        GridBagConstraints gridBagConstraints22;
        GridBagConstraints gridBagConstraints21;
        GridBagConstraints gridBagConstraints20;
        GridBagConstraints gridBagConstraints18;
        GridBagConstraints gridBagConstraints19;
        getContentPane().setLayout(new GridBagLayout());

        // Sends the title-bar close button through formWindowClosing, so it counts as Cancel and
        // still saves the dialog size.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        categoryPropertyPanel.setLayout(new GridBagLayout());

        categoryPropertyPanel.setBackground(new Color(204, 204, 255));
        headerPanel.setLayout(new GridBagLayout());

        headerPanel.setBackground(new Color(0, 0, 140));
        jLabel23.setBackground(new Color(0, 0, 140));
        // Style 1 is Font.BOLD; the style 0 used further on is Font.PLAIN.
        jLabel23.setFont(new Font("SansSerif", 1, 24));
        jLabel23.setForeground(new Color(255, 255, 255));
        jLabel23.setText("Category Properties");
        jLabel23.setOpaque(true);
        gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 0;
        gridBagConstraints17.gridy = 0;
        gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.insets = new Insets(4, 8, 4, 8);
        gridBagConstraints17.anchor = GridBagConstraints.NORTHWEST;
        headerPanel.add(jLabel23, gridBagConstraints17);

        origTitleLabel.setFont(new Font("SansSerif", 1, 12));
        origTitleLabel.setForeground(new Color(255, 255, 255));
        origTitleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        origTitleLabel.setText("The Simpsons");
        origTitleLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 1;
        gridBagConstraints16.gridy = 0;
        gridBagConstraints16.insets = new Insets(4, 8, 4, 8);
        gridBagConstraints16.anchor = GridBagConstraints.SOUTHEAST;
        // weightx 1.0 gives this cell all spare header width. The SOUTHEAST anchor pushes the name
        // to the right edge, aligned with the bottom of the large heading.
        gridBagConstraints16.weightx = 1.0;
        headerPanel.add(origTitleLabel, gridBagConstraints16);

        gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 0;
        gridBagConstraints15.gridy = 0;
        gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints15.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints15.weightx = 1.0;
        categoryPropertyPanel.add(headerPanel, gridBagConstraints15);

        jPanelokOrNot.setBackground(new Color(204, 204, 255));
        jButtonOK.setFont(new Font("SansSerif", 0, 12));
        jButtonOK.setText("OK");
        jButtonOK.setOpaque(false);
        jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Goes to the OK handler, which may keep the dialog open if validation fails.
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

        gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 2;
        gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints14.weightx = 1.0;
        // The button row fills horizontally but has no vertical weight, so extra dialog height
        // goes to the tabbed pane instead.
        categoryPropertyPanel.add(jPanelokOrNot, gridBagConstraints14);

        propertyTabbedPane.setBackground(new Color(204, 204, 255));
        propertyTabbedPane.setFont(new Font("SansSerif", 1, 12));
        propertyTabbedPane.setOpaque(true);
        basicPanel.setLayout(new GridBagLayout());

        basicPanel.setBackground(new Color(204, 204, 255));
        optionsPanel.setLayout(new GridBagLayout());

        optionsPanel.setBackground(new Color(204, 204, 255));
        optionsPanel.setBorder(new TitledBorder(null, "Options", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
        publicCheckBox.setFont(new Font("SansSerif", 0, 12));
        publicCheckBox.setText("Category is Public?");
        publicCheckBox.setOpaque(false);
        gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 0;
        gridBagConstraints11.insets = new Insets(0, 0, 2, 0);
        gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints11.weightx = 1.0;
        optionsPanel.add(publicCheckBox, gridBagConstraints11);

        gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        // basicPanel uses rows 1, 2 and 3 for the title, options and comments. Row 0 holds no
        // component, so GridBagLayout gives it no height.
        gridBagConstraints13.gridy = 2;
        gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.insets = new Insets(6, 6, 0, 6);
        gridBagConstraints13.anchor = GridBagConstraints.WEST;
        gridBagConstraints13.weightx = 1.0;
        basicPanel.add(optionsPanel, gridBagConstraints13);

        titlePanel.setLayout(new GridBagLayout());

        titlePanel.setBackground(new Color(204, 204, 255));
        titlePanel.setBorder(new TitledBorder(null, "Category Title", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
        jLabel9.setFont(new Font("SansSerif", 0, 12));
        jLabel9.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel9.setText("Title");
        // The fixed 90-pixel width keeps the right-aligned label a constant size beside the field.
        jLabel9.setMinimumSize(new Dimension(90, 17));
        jLabel9.setPreferredSize(new Dimension(90, 17));
        gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 0;
        gridBagConstraints12.insets = new Insets(4, 4, 2, 0);
        gridBagConstraints12.anchor = GridBagConstraints.EAST;
        titlePanel.add(jLabel9, gridBagConstraints12);

        categoryTitleField.setFont(new Font("SansSerif", 0, 12));
        categoryTitleField.setMinimumSize(new Dimension(70, 21));
        categoryTitleField.setPreferredSize(new Dimension(100, 21));
        gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 0;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.insets = new Insets(4, 4, 2, 4);
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        // The only weighted cell in the title row, so the title field takes all extra width as the
        // dialog widens.
        gridBagConstraints10.weightx = 1.0;
        titlePanel.add(categoryTitleField, gridBagConstraints10);

        gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 0;
        gridBagConstraints22.gridy = 1;
        gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints22.insets = new Insets(6, 6, 0, 6);
        gridBagConstraints22.anchor = GridBagConstraints.WEST;
        gridBagConstraints22.weightx = 1.0;
        basicPanel.add(titlePanel, gridBagConstraints22);

        commentPanel.setLayout(new GridBagLayout());

        commentPanel.setBackground(new Color(204, 204, 255));
        commentPanel.setBorder(new TitledBorder(null, "Comments", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
        // Sets the initial height of the comments area before pack. Later growth comes from the
        // weights below.
        commentPanel.setPreferredSize(new Dimension(221, 100));
        commentsPane.setFont(new Font("SansSerif", 0, 12));
        commentsPane.setMinimumSize(new Dimension(70, 70));
        commentsPane.setPreferredSize(new Dimension(200, 100));
        commentsScroller.setViewportView(commentsPane);

        gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 0;
        gridBagConstraints21.gridy = 0;
        gridBagConstraints21.fill = GridBagConstraints.BOTH;
        gridBagConstraints21.insets = new Insets(0, 4, 4, 4);
        gridBagConstraints21.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints21.weightx = 1.0;
        // These weights make the scroller fill the comment panel. The comment panel's own weighty
        // and the tabbed pane's weighty pass any extra dialog height down to it.
        gridBagConstraints21.weighty = 1.0;
        commentPanel.add(commentsScroller, gridBagConstraints21);

        gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 0;
        gridBagConstraints20.gridy = 3;
        gridBagConstraints20.fill = GridBagConstraints.BOTH;
        gridBagConstraints20.insets = new Insets(6, 6, 6, 6);
        gridBagConstraints20.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints20.weightx = 1.0;
        gridBagConstraints20.weighty = 1.0;
        basicPanel.add(commentPanel, gridBagConstraints20);

        propertyTabbedPane.addTab("Properties", basicPanel);

        gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 0;
        gridBagConstraints18.gridy = 1;
        gridBagConstraints18.fill = GridBagConstraints.BOTH;
        gridBagConstraints18.insets = new Insets(4, 0, 0, 0);
        gridBagConstraints18.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints18.weightx = 1.0;
        gridBagConstraints18.weighty = 1.0;
        // weighty 1.0 here is what lets the tabbed pane, and through it the comments area, absorb
        // vertical resizing, while the header and button rows keep their preferred heights.
        categoryPropertyPanel.add(propertyTabbedPane, gridBagConstraints18);

        gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridx = 0;
        gridBagConstraints19.gridy = 0;
        gridBagConstraints19.fill = GridBagConstraints.BOTH;
        gridBagConstraints19.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints19.weightx = 1.0;
        gridBagConstraints19.weighty = 1.0;
        // The single child of the content pane fills it in both directions, so resizing the dialog
        // resizes the whole form.
        getContentPane().add(categoryPropertyPanel, gridBagConstraints19);

    }
    //End of UI generated code.


    private void jButtonCancelActionPerformed(ActionEvent evt) {

        // Nothing has been written to the category at this point, so a false result means the
        // category keeps its earlier values.
        okPressed =  false;
            
        closePropertyEditor();
    }

    /**
     * If validation fails, the handler returns before setting okPressed or closing the dialog,
     * leaving the dialog open with the user's text so the title can be corrected.
     */
    private void jButtonOKActionPerformed(ActionEvent evt) {

        //save the values for the category
        if (!saveCategoryValues()) return;


        okPressed =  true;

        // Runs only after saveCategoryValues has written all three values into the category.
        closePropertyEditor();
    }  
    
    /** Closes the dialog */
    final void formWindowClosing(WindowEvent evt) {

        // Closing the window behaves the same as Cancel: okPressed becomes false and the category
        // is left unchanged.
        okPressed =  false;

        // Going through closePropertyEditor records the dialog size on this path as well.
        closePropertyEditor();
    }
    
    
    
    
    /****************************** END FORM GENERATED UI CODE ****************************/
    
    
}
