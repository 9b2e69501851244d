/*
 * Builds one explorer as the main window does, minus UPnP, and shares it among all tests. Setup
 * makes a program store with photo caching off, loads a local guide from an archive directory and
 * fills it with GuideRoundTripTest.sample(1, 3), and starts a unit whose folder has Photo/Trip
 * (a.jpg) and Photo/Beach (c.jpg, b.jpg). The local device is added first and selected, so it is
 * DVR 0 of the model. Tests change the guide, tree and menus through the real objects, then call
 * onSwing to let queued Swing work finish before asserting. Tests that add categories, folders or
 * DVRs remove them again, while the Misc rename and the deletion of Trip remain.
 */
package velneto.ReplayUI.ReplayExplorer;

import static org.junit.Assert.*;

import velneto.Persistance.pStoreManager;
import velneto.ReplayDevice.LocalReplayDevice;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayGuide.GuideManager;
import velneto.ReplayGuide.GuideRoundTripTest;
import velneto.ReplayGuide.LocalCategoryI;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayPhoto.ReplayPhotoManager;
import velneto.ReplayUI.LocalReplayActions;
import velneto.ReplayUI.Menu.MenuManager;
import velneto.ReplayUI.Menu.NewCategoryEvaluator;
import velneto.ReplayUI.Menu.UserDefinedCategoryEvaluator;
import velneto.ReplayUI.Menu.VelneToMenuContext;
import velneto.ReplayUI.RemotePhotoActions;
import velneto.ReplayUI.RemoteReplayActions;
import velneto.ReplayUI.dvaStatusBar;
import velneto.TestSetup;
import velneto.UPnP.UPnPManager;
import velneto.Util.KnownDVRManager;
import velneto.velneTo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The DVR explorer as the main window builds it, with the local guide (GuideRoundTripTest's
 * sample) added first, and the stand-in DVR of stubs/ on a free loopback port for the photos.
 */
public class ReplayExplorerTest {
  static LocalGuideI local;

  static ReplayExplorer explorer;

  static DVRExplorerModel model;

  static dvaStatusBar statusBar;

  static Process standIn;

  static ReplayDevice dvr;

  @BeforeClass
  public static void buildExplorer() throws Exception {
    File tmp = Files.createTempDirectory("explorer").toFile();
    pStoreManager store = TestSetup.programStore(new File(tmp, "VelneTo.xml"));
    // Photo caches go under the temporary directory, and image and icon caching are turned off.
    store.getDomain("PHOTOS").getChild("CACHE").setAttribute("CACHE_ROOT_DIR",
        new File(tmp, "cache").getPath());
    store.getDomain("PHOTOS").getChild("CACHE").setAttribute("CACHE_IMAGES", false);
    store.getDomain("PHOTOS").getChild("CACHE").setAttribute("CACHE_ICONS", false);

    File archive = new File(tmp, "archive");
    archive.mkdirs();
    // The archive directory is added to the guide path list before the local guide is loaded from
    // the store's GUIDE_DATA.
    LocalGuideManager.getLocalGuidePathList().addPath(archive);
    LocalGuideManager.getLocalGuideManager().loadLocalGuide(
        LocalGuideManager.getLocalGuideStore().getChild("GUIDE_DATA"));
    local = LocalGuideManager.getLocalGuide();
    local.updateFromGuide(GuideRoundTripTest.sample(1, 3));

    File folder = TestSetup.standInFolder(new File(tmp, "Den"));
    new File(folder, "Photo/Trip").mkdirs();
    new File(folder, "Photo/Beach").mkdirs();
    // The photos are one to three bytes long; b.jpg is the one that the viewer check expects not
    // to load.
    Files.write(new File(folder, "Photo/Trip/a.jpg").toPath(), new byte[] {1});
    Files.write(new File(folder, "Photo/Beach/c.jpg").toPath(), new byte[] {1, 2});
    Files.write(new File(folder, "Photo/Beach/b.jpg").toPath(), new byte[] {1, 2, 3});
    TestSetup.StandIn started = TestSetup.startStandIn(folder);
    standIn = started.process();
    dvr = ReplayDevice.getReplayDevice("127.0.0.1", started.port());

    // What dvaMainFrame.startUserInterface and ReplayExplorer.initExplorer do, UPnP left out
    onSwing(() -> {
      // Explorer, status bar and listeners are built on the event thread; the status bar listens
      // to both the DVR and show explorers, which the status-text assertions rely on.
      explorer = new ReplayExplorer();
      statusBar = new dvaStatusBar(velneTo.getVelneTo());
      explorer.getDVRExplorer().addListener(statusBar);
      explorer.getShowExplorer().addListener(statusBar);
      explorer.setActionHandlers(new LocalReplayActions(), new RemoteReplayActions(),
          new RemotePhotoActions());
    });
    // The local device must be added before it can be selected at index 0.
    assertTrue(explorer.getDVRExplorer().addDVR(new LocalReplayDevice()));
    explorer.getDVRExplorer().selectDVRAt(0);
    model = explorer.getDVRExplorer().getExplorerModel();
    // Drains the events that adding and selecting the DVR queued.
    onSwing(() -> { });
  }

  @AfterClass
  public static void stopStandIn() {
    standIn.destroy();
  }

  /**
   * Runs the job on the event thread and then waits once more, so that events the job queued with
   * invokeLater run before this returns; events those events queue are not covered.
   */
  static void onSwing(Runnable job) throws Exception {
    SwingUtilities.invokeAndWait(job);
    // and whatever that queued: guide events, tree selections, expansions
    SwingUtilities.invokeAndWait(() -> { });
  }

  /**
   * User objects of the node's children, in tree order, for comparison with the guide's own
   * arrays.
   */
  static List<Object> children(DVRExplorerNode node) {
    List<Object> objects = new ArrayList<>();
    for (int i = 0; i < node.getChildCount(); i++)
      objects.add(((DVRExplorerNode) node.getChildAt(i)).getUserObject());
    return objects;
  }

  static JTree tree() {
    return explorer.getDVRExplorer().getExplorerTree();
  }

  @Test
  public void treeHoldsTheLocalGuideAndFollowsItsCategories() throws Exception {
    DVRExplorerNode localNode = model.getDVRTreeNode(model.getDVRAt(0));
    assertTrue(model.getDVRAt(0).isLocalDevice());
    assertSame(local, model.getDVRAt(0).getGuide());
    assertEquals(Arrays.asList(local.getCategories()), children(localNode));
    DVRExplorerNode movies = model.findNode(localNode, local.getCategoryNamed("Movies"));
    assertEquals(Arrays.asList(local.getCategoryNamed("Movies").getChannels()), children(movies));

    // A new category shows in the tree only after assignCategory and after onSwing has run the
    // guide events it queued.
    LocalCategoryI sports = local.createNewCategory();
    sports.setName("Sports");
    local.assignCategory(sports);
    onSwing(() -> { });
    assertEquals(Arrays.asList(local.getCategories()), children(localNode));
    assertNotNull(model.getLocalCategoryPath(sports));
    // A channel assigned to the category just made must also get a tree path.
    LocalChannelI golf = local.createNewChannel();
    golf.setName("Golf");
    sports.assignChannel(golf);
    onSwing(() -> { });
    assertNotNull("a channel made in a new category appears", model.getLocalChannelPath(golf));

    // Deleting the category removes its node; the children list matches the guide's categories
    // again.
    assertTrue(local.deleteCategory(sports));
    onSwing(() -> { });
    assertNull(model.getLocalCategoryPath(sports));
    assertEquals(Arrays.asList(local.getCategories()), children(localNode));
  }

  /**
   * The status bar's text is its first component, a JLabel.
   */
  static String statusText() {
    return ((JLabel) statusBar.getComponent(0)).getText();
  }

  static String titleAt(int row) {
    return explorer.getShowExplorer().getShowModel().getShow(row).getShowTitle();
  }

  @Test
  public void selectingAChannelListsItsShowsAndHeaderClicksSortThem() throws Exception {
    LocalChannelI films = (LocalChannelI) local.getChannelNamed("Films");
    onSwing(() -> tree().setSelectionPath(model.getLocalChannelPath(films)));

    ShowExplorer shows = explorer.getShowExplorer();
    assertEquals(2, shows.getShowCount());
    assertEquals(Arrays.asList(films.getShows()), Arrays.asList(shows.getShows()));
    assertEquals("DVR VelneTo, Category Movies, Channel Films: 2 shows", statusText());

    JTable table = shows.getShowTable();
    JTableHeader header = table.getTableHeader();
    // Model column 0, the title, is found in view order in case columns moved; clicking 5 px into
    // its header rect sorts by title, first ascending, then descending.
    Rectangle title = header.getHeaderRect(table.convertColumnIndexToView(0));
    Runnable click = () -> header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED,
        0, 0, title.x + 5, 5, 1, false));
    onSwing(click);
    assertEquals(Arrays.asList("Heat", "Ran"), Arrays.asList(titleAt(0), titleAt(1)));
    onSwing(click);
    assertEquals(Arrays.asList("Ran", "Heat"), Arrays.asList(titleAt(0), titleAt(1)));

    // After the descending sort, row 1 is Heat.
    onSwing(() -> table.setRowSelectionInterval(1, 1));
    assertEquals("DVR VelneTo, Category Movies, Channel Films: Show Heat", statusText());
  }

  @Test
  public void theShowInfoIsShownForOneSelectedShowOnly() throws Exception {
    LocalChannelI films = (LocalChannelI) local.getChannelNamed("Films");
    onSwing(() -> tree().setSelectionPath(model.getLocalChannelPath(films)));
    JTable table = explorer.getShowExplorer().getShowTable();
    onSwing(() -> table.setRowSelectionInterval(1, 1));
    // The info panel is shown only for exactly one selected show: hidden for none and for two.
    assertTrue("one show", explorer.showInfoPanel.isVisible());
    onSwing(() -> table.clearSelection());
    assertFalse("none", explorer.showInfoPanel.isVisible());
    onSwing(() -> table.setRowSelectionInterval(0, 1));
    assertFalse("two shows", explorer.showInfoPanel.isVisible());
  }

  @Test
  public void aGuideWithoutShowsEmptiesTheShowTable() throws Exception {
    ShowExplorerModel shows = explorer.getShowExplorer().getShowModel();
    // With no category or channel, the whole guide's shows are listed; a new empty guide must
    // leave 0 rows.
    onSwing(() -> shows.showSelection(local, null, null));
    assertEquals(local.getShowCount(), shows.getRowCount());
    onSwing(() -> shows.showSelection(GuideManager.getNewGuide(), null, null));
    assertEquals(0, shows.getRowCount());
  }

  // the text field of the tree's open cell editor
  static JTextField editorField(Container c) {
    for (Component child : c.getComponents()) {
      JTextField field = (child instanceof JTextField) ? (JTextField) child
          : (child instanceof Container) ? editorField((Container) child) : null;
      if (field != null)
        return field;
    }
    return null;
  }

  @Test
  public void renamingALocalChannelInTheTreeRenamesItInTheGuide() throws Exception {
    LocalChannelI misc = (LocalChannelI) local.getChannelNamed("Misc");
    // Starting the edit, typing and stopEditing run in one event-thread task, so the editor is
    // still open when its field is set; stopEditing commits the text.
    onSwing(() -> {
      assertTrue(explorer.getDVRExplorer().startLocalChannelRename(misc));
      editorField(tree()).setText("Trivia");
      tree().stopEditing();
    });

    assertEquals("Trivia", misc.getName());
    assertSame(misc, local.getChannelNamed("Trivia"));
  }

  @Test
  public void photoFoldersOfTheStandInFillThePhotoTable() throws Exception {
    // Adding the unit creates its guide refresher and photo manager; its photo node lists the
    // unit's folders.
    assertTrue(explorer.getDVRExplorer().addDVR(dvr));
    DVRExplorerDevice den = model.findDVRByDevice(dvr);
    assertFalse(den.isLocalDevice());
    assertNotNull(den.getGuideRefresher());
    ReplayPhotoManager photos = den.getReplayPhotoManager();
    DVRExplorerNode photoNode = model.findNode(model.getDVRTreeNode(den), photos);
    assertEquals(Arrays.asList(photos.getPhotoDirs()), children(photoNode));

    // Selecting Beach lists its two photos, b.jpg in row 0 and c.jpg in row 1.
    onSwing(() -> tree().setSelectionPath(model.getPhotoFolderPath(photos.getDirNamed("Beach"))));
    JTable table = explorer.getPhotoExplorer().getPhotoTable();
    assertEquals(2, table.getRowCount());
    assertEquals("b.jpg", table.getValueAt(0, 0));
    assertEquals("c.jpg", table.getValueAt(1, 0));
    onSwing(() -> table.setRowSelectionInterval(0, 1));
    assertFalse("two photos", explorer.photoInfoPanel.isVisible());

    // A photo the viewer cannot load leaves no wait clock behind
    PhotoViewerFrame viewer = new PhotoViewerFrame(
        velneTo.getVelneTo().getStore().getDomain("PHOTOS").getChild("VIEWER"));
    viewer.setPhoto(photos.getDirNamed("Beach").getPhotoNamed("b.jpg"));
    for (int i = 0; i < 100 && viewer.imageViewer.getImage() != null; i++)
      Thread.sleep(50);
    onSwing(() -> { });
    assertNull(viewer.imageViewer.getImage());

    // Delete Folder, on the Swing thread: the folder has left the tree when the manager releases it
    List<Object> left = new ArrayList<>();
    // Deleting and reading the tree in one event-thread task checks the tree as it is when
    // deletePhotoDir returns.
    onSwing(() -> {
      assertTrue(photos.deletePhotoDir(photos.getDirNamed("Trip")));
      left.addAll(children(photoNode));
    });
    assertEquals(Arrays.asList(photos.getPhotoDirs()), left);

    // Once removed, the unit has no model entry or folder path, and a second removeDVR returns
    // false.
    assertTrue(explorer.getDVRExplorer().removeDVR(dvr));
    assertNull(model.findDVRByDevice(dvr));
    assertNull(model.getPhotoFolderPath(photos.getDirNamed("Beach")));
    assertFalse(explorer.getDVRExplorer().removeDVR(dvr));
  }

  /**
   * First item of the menu with this exact text, or null; getItem is null for entries that are not
   * menu items, such as separators.
   */
  static JMenuItem item(JMenu menu, String text) {
    for (int i = 0; i < menu.getItemCount(); i++)
      if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
        return menu.getItem(i);
    return null;
  }

  /** The DVR menu, after an empty category was selected, acts on the whole DVR again once the DVR is selected */
  @Test
  public void theDVRMenuFollowsTheDVRSelectedAfterOneOfItsCategories() throws Exception {
    // A one-element array lets the lambda hand back the menu built on the event thread.
    JMenu[] dvrMenu = new JMenu[1];
    onSwing(() -> dvrMenu[0] = new MenuManager(local, explorer.getDVRExplorer(),
        explorer.getShowExplorer(), explorer.getPhotoExplorer()).getStaticDVRMenu());
    LocalCategoryI empty = local.createNewCategory();
    empty.setName("Empty");
    local.assignCategory(empty);
    onSwing(() -> { });
    // With the empty category selected, Delete ALL Shows is disabled; selecting the DVR again
    // enables it.
    onSwing(() -> tree().setSelectionPath(model.getLocalCategoryPath(empty)));
    assertFalse(item(dvrMenu[0], "Delete ALL Shows").isEnabled());
    onSwing(() -> tree().setSelectionPath(model.getLocalDVRPath()));
    assertTrue(item(dvrMenu[0], "Delete ALL Shows").isEnabled());
    assertTrue(local.deleteCategory(empty));
    onSwing(() -> { });
    // With a fresh context and no DVR, both category evaluators report disabled.
    assertFalse("no DVR", new NewCategoryEvaluator().isEnabled(null, new VelneToMenuContext()));
    assertFalse("no DVR", new UserDefinedCategoryEvaluator().isEnabled(null, new VelneToMenuContext()));
  }

  /** A folder submenu that a photo menu dropped on rebuilding no longer follows the DVR's folders */
  @Test
  public void aFolderMenuDroppedByThePhotoMenuStopsFollowingTheFolders() throws Exception {
    new UPnPManager(null);
    JMenu[] photoMenu = new JMenu[1];
    onSwing(() -> photoMenu[0] = new MenuManager(local, explorer.getDVRExplorer(),
        explorer.getShowExplorer(), explorer.getPhotoExplorer()).getStaticPhotoMenu());
    // The unit's photos are refreshed and the unit is registered with KnownDVRManager, which gives
    // Copy Photo(s) a submenu named after it.
    ReplayPhotoManager photos = ReplayPhotoManager.getPhotoManager(dvr);
    assertTrue(photos.refreshPhotos());
    assertTrue(KnownDVRManager.getDVRManager().addDVR(dvr));
    onSwing(() -> { });
    // This submenu is kept before the new folder rebuilds the photo menu.
    JMenu dropped = (JMenu) item((JMenu) item(photoMenu[0], "Copy Photo(s)"), dvr.getName());
    int items = dropped.getItemCount();

    // The new folder rebuilds the photo menu, while the old submenu still hears of it
    assertNotNull(photos.createNewPhotoDir("New"));
    onSwing(() -> { });
    // Example with n items: after New is made, the kept submenu has n + 1; after New is deleted it
    // still has n + 1, while the rebuilt submenu has n.
    assertEquals(items + 1, dropped.getItemCount());
    assertTrue(photos.deletePhotoDir(photos.getDirNamed("New")));
    onSwing(() -> { });
    assertEquals(items + 1, dropped.getItemCount());
    assertEquals(items, ((JMenu) item((JMenu) item(photoMenu[0], "Copy Photo(s)"), dvr.getName())).getItemCount());
    // The unit is unregistered so KnownDVRManager is left as it was.
    assertTrue(KnownDVRManager.getDVRManager().removeDVR(dvr));
  }
}
