/*
 * Builds a program object, a store, paths and a local guide by hand. It then starts the channel
 * template of a local channel and clicks through the scheduling wizard on the event thread, and
 * checks the one copy task it queues. set injects the store and queue into the program's private
 * fields, so the wizard's finish lands in that queue.
 */
package velneto.ReplayUI.Scheduler;

import static org.junit.Assert.*;

import velneto.Archive.PathManager;
import velneto.Persistance.pStoreManager;
import velneto.ReplayGuide.LocalCategoryI;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayUI.LocalReplayActions;
import velneto.ReplayUI.Scheduler.Wizards.wizardUtils;
import velneto.Scheduler.actions.copyShowAction;
import velneto.Scheduler.queue.schdEventQueue;
import velneto.Scheduler.schdEventI;
import velneto.UPnP.UPnPManager;
import velneto.velneTo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** A copy task made with the wizard that a local channel's "Schedule Channel to be copied" starts */
public class schdWizardTest {
  /**
   * Both reflection helpers find only fields declared in the object's exact class, not inherited
   * ones.
   */
  static Object field(Object of, String name) throws Exception {
    Field field = of.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(of);
  }

  static void set(Object of, String name, Object value) throws Exception {
    Field field = of.getClass().getDeclaredField(name);
    field.setAccessible(true);
    field.set(of, value);
  }

  /**
   * doClick fires the button's listeners as a click would; callers run it on the event thread.
   */
  static void click(Object of, String button) throws Exception {
    ((AbstractButton) field(of, button)).doClick();
  }

  @Test
  public void channelTemplateQueuesACopyTaskIntoThatChannel() throws Exception {
    File tmp = Files.createTempDirectory("wizard").toFile();
    pStoreManager store = new pStoreManager(new File(tmp, "VelneTo.xml"));
    store.openStore();
    velneTo app = new velneTo();
    set(app, "pStore", store);
    schdEventQueue queue = new schdEventQueue();
    set(app, "schdQueue", queue);
    wizardUtils.setWizardStore(store.getDomain("eventScheduler").getChild("wizardPrefs"));
    PathManager.configurePaths(store.getDomain("PATHS"));
    LocalGuideManager.getLocalGuideManager().loadLocalGuide(
        LocalGuideManager.getLocalGuideStore().getChild("GUIDE_DATA"));
    LocalGuideI guide = LocalGuideManager.getLocalGuide();
    LocalChannelI films = guide.createNewChannel();
    films.setName("Films");
    LocalCategoryI movies = guide.createNewCategory();
    movies.setName("Movies");
    // Films sits in its own Movies category, while the channel used by the template goes into the
    // default category.
    guide.assignCategory(movies);
    movies.assignChannel(films);
    LocalChannelI downloaded = guide.createNewChannel();
    downloaded.setName("Downloaded Shows");
    guide.getDefaultCategory().assignChannel(downloaded);
    new UPnPManager(null);

    LocalReplayActions actions = new LocalReplayActions();
    SwingUtilities.invokeAndWait(() -> actions.scheduleFromChannelTemplate(guide, downloaded));
    // The template builds the wizard on the event thread, and the frame is then read from the
    // actions' private field.
    schdWizardFrame frame = (schdWizardFrame) field(actions, "eventWizardFrame");
    // From the name page past the destination page, where the chooser holds the channel
    SwingUtilities.invokeAndWait(() -> {
      try {
        // Four Next clicks take the wizard from page 1 to page 5 before Finish.
        for (int page = 1; page < 5; page++)
          click(frame, "nextButton");
        click(frame, "finishButton");
      } catch (Exception e) {
        // A Runnable cannot throw checked exceptions, so a failed reflective click is rethrown
        // unchecked and surfaces through invokeAndWait.
        throw new RuntimeException(e);
      }
    });

    assertFalse(frame.isVisible());
    assertEquals(1, queue.getEventCount());
    schdEventI task = queue.getEvent(0);
    assertEquals("Copy new Shows from Channel Downloaded Shows", task.getDescription());
    assertNull(task.getEventTag());
    Calendar at = new GregorianCalendar();
    at.setTime(task.getStartTime());
    // 6:30 is 6 × 60 + 30 = 390 minutes after midnight.
    assertEquals(6 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
    // 0x7f has the seven low day bits set.
    assertEquals(0x7f, task.getDaysOfWeek());
    copyShowAction copy = (copyShowAction) task.getAction(0);
    // The source and the destination both name the channel the template was started from.
    assertEquals("Downloaded Shows", copy.sourceReplayChannel);
    assertEquals("the chooser starts on the channel the task came from",
        "Downloaded Shows", copy.destReplayChannelName);
  }
}
