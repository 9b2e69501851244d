/*
 * Checks the task editor panel's sync between its fields and a schdEvent. Called with false, it
 * only validates; called with true, it also writes. A bad field gets the error color and a modal
 * message, and nothing is written. The last test drives the editor frame on the event thread
 * through a cancel and a second edit, and checks that a new task reaches a paused queue.
 */
package velneto.ReplayUI.Scheduler;

import static org.junit.Assert.*;

import velneto.Persistance.pStoreManager;
import velneto.ReplayIdent.DeviceType;
import velneto.ReplayUI.dvaMainFrame;
import velneto.Scheduler.queue.schdEvent;
import velneto.Scheduler.queue.schdEventQueue;
import velneto.TestSetup;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The task editor's panel between its display and a schdEvent */
public class schdEventEditorTest {
  /**
   * This gives minutes since midnight in the default time zone, so 22:30 gives 22 × 60 + 30 = 1350
   * whatever the date.
   */
  static int hourAndMinute(java.util.Date time) {
    Calendar cal = new GregorianCalendar();
    cal.setTime(time);
    return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
  }

  @Test
  public void filledDisplayGoesIntoTheEvent() throws Exception {
    schdEvent event = new schdEvent();
    event.setEventTag("Startup");
    schdEventEditor editor = new schdEventEditor();
    editor.setEvent(event);
    // The Startup tag puts the trigger combo on index 1, and a new event shows -1 as its count
    // limit.
    assertEquals(1, editor.triggerCombo.getSelectedIndex());
    assertEquals("-1", editor.limitField.getText());

    editor.descriptionField.setText(" Nightly ");
    editor.enabledCheckBox.setSelected(false);
    editor.triggerCombo.setSelectedIndex(0);
    editor.startDateField.setText("01/02/2030");
    editor.endDateField.setText("12/31/2030");
    // The time is written with the editor's own timeFormat, so parsing it back matches whatever
    // that format is.
    editor.startTimeField.setText(editor.timeFormat.format(new GregorianCalendar(2000, 0, 1, 22, 30).getTime()));
    editor.endTimeField.setText("");
    editor.dayBoxes[1].setSelected(true);
    editor.dayBoxes[5].setSelected(true);
    editor.startDayField.setText("1");
    editor.endDayField.setText("15");
    editor.startMonthField.setText("3");
    editor.endMonthField.setText("12");
    editor.intervalField.setText("30");
    editor.limitField.setText("4");

    assertTrue(editor.syncEventToDisplay(false));
    // A validating call leaves the event as it was, so the description is still empty.
    assertEquals("validating writes nothing", "", event.getDescription());
    assertTrue(editor.syncEventToDisplay(true));

    assertEquals("Nightly", event.getDescription());
    assertFalse(event.isEnabled());
    // Trigger index 0 clears the Startup tag the event started with.
    assertNull(event.getEventTag());
    // Dates are typed month first, and GregorianCalendar counts months from 0, so 0 is January and
    // 11 is December.
    assertEquals(new GregorianCalendar(2030, 0, 2).getTime(), event.getStartDate());
    assertEquals(new GregorianCalendar(2030, 11, 31).getTime(), event.getEndDate());
    assertEquals(22 * 60 + 30, hourAndMinute(event.getStartTime()));
    assertNull(event.getEndTime());
    // Day box i sets bit 1 << i, so boxes 1 and 5 give 2 | 32 = 34.
    assertEquals(2 | 32, event.getDaysOfWeek());
    assertEquals(1, event.getStartDayOfMonth());
    assertEquals(15, event.getEndDayOfMonth());
    assertEquals(3, event.getStartMonth());
    assertEquals(12, event.getEndMonth());
    assertEquals(30, event.getPeriodicInterval());
    assertEquals(4, event.getEventCountLimit());
  }

  @Test
  public void invalidMonthIsRefusedAndNothingWritten() throws Exception {
    schdEvent event = new schdEvent();
    schdEventEditor editor = new schdEventEditor();
    editor.setEvent(event);
    editor.intervalField.setText("30");
    editor.endMonthField.setText("13");

    // The error dialog is modal: close it from another thread
    boolean[] dialogShown = {false};
    // syncEventToDisplay blocks while its modal message is open, so this thread polls every 50 ms
    // for a showing JDialog and disposes it. The one-element array lets the lambda record that it
    // did.
    Thread closer = new Thread(() -> {
      while (!dialogShown[0]) {
        for (Window w : Window.getWindows()) {
          if (w instanceof JDialog && w.isShowing()) {
            dialogShown[0] = true;
            w.dispose();
          }
        }
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          return;
        }
      }
    });
    // As a daemon, the thread cannot keep the JVM running if no dialog ever appears.
    closer.setDaemon(true);
    closer.start();

    assertFalse(editor.syncEventToDisplay(false));
    assertTrue(dialogShown[0]);
    // Only the out-of-range month is marked; the valid interval keeps the normal color, and
    // neither value reaches the event.
    assertEquals(editor.errorColor, editor.endMonthField.getBackground());
    assertEquals(editor.normalColor, editor.intervalField.getBackground());
    assertEquals(0, event.getPeriodicInterval());
    assertEquals(0, event.getEndMonth());
  }

  /** A new task, cancelled in its editor frame and then saved from that frame, goes into the queue */
  @Test
  public void aNewTaskCancelledAndThenSavedIsAdded() throws Exception {
    pStoreManager store = TestSetup.programStore(new File(Files.createTempDirectory("editor").toFile(), "VelneTo.xml"));
    // The queue is made paused, so adding the task does not run it.
    schdEventQueue queue = new schdEventQueue(true);
    // the window icon, as the main window sets it
    Field icon = dvaMainFrame.class.getDeclaredField("largeVelneToIcon");
    icon.setAccessible(true);
    // The field is static, hence the null target; it is set before the frame is built.
    icon.set(null, DeviceType.getDeviceTypeByCode("VELNETO").getLargeIcon());
    SwingUtilities.invokeAndWait(() -> {
      schdEventEditorFrame frame = new schdEventEditorFrame(queue, store.getDomain("editors"));
      // A null event starts a new task.
      frame.setEvent(null);
      frame.startEdit();
      frame.cancelEdits();
      frame.startEdit();
      frame.schdEditor.descriptionField.setText("Nightly");
      // After cancelEdits, a second startEdit must still let the save add the task, seen as the
      // queue's one event.
      assertTrue(frame.saveEdits());
    });
    assertEquals(1, queue.getEventCount());
    assertEquals("Nightly", queue.getEvent(0).getDescription());
  }
}
