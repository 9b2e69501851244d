package velneto.ReplayUI;

import static org.junit.Assert.*;

import velneto.Persistance.pStoreManager;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayDownload.ReplayDownloadManager;
import velneto.ReplayUI.ReplayExplorer.GuideRefresher;
import velneto.TestSetup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The windows of a remote DVR, against the stand-in DVR of stubs/ on a free loopback port: the
 * remote-control keypad and the DVR property editor.
 */
public class RemoteDVRWindowsTest {
  static File folder;

  static Process standIn;

  static ReplayDevice dvr;

  @BeforeClass
  public static void openStandIn() throws Exception {
    File tmp = Files.createTempDirectory("dvrwindows").toFile();
    pStoreManager store = TestSetup.programStore(new File(tmp, "VelneTo.xml"));
    // Download settings are restored from the fresh program store before any device exists; the
    // tests later set and read per-DVR download limits through ReplayDownloadManager.
    ReplayDownloadManager.restoreProperties(store.getDomain("download"));

    // The folder's name, Den, becomes the DVR name in the keypad's title; SnapshotDir is created
    // inside it before the unit starts.
    folder = new File(tmp, "Den");
    new File(folder, "SnapshotDir").mkdirs();
    TestSetup.StandIn started = TestSetup.startStandIn(folder);
    standIn = started.process();
    dvr = ReplayDevice.getReplayDevice("127.0.0.1", started.port());
  }

  @AfterClass
  public static void stopStandIn() {
    // The unit is only signalled to stop; nothing waits for it to exit.
    standIn.destroy();
  }

  /**
   * Polls every 20 ms and fails with "timed out" once the condition has been false 500 times,
   * about 10 seconds; the condition is evaluated on the calling thread, not the event thread.
   */
  static void waitFor(BooleanSupplier condition) {
    try {
      for (int i = 0; !condition.getAsBoolean(); i++) {
        assertTrue("timed out", i < 500);
        Thread.sleep(20);
      }
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Depth-first search for a button with exactly this text, returning the first found or null; a
   * matching subtree is searched a second time to return its result.
   */
  static AbstractButton button(Container in, String text) {
    for (Component c : in.getComponents()) {
      if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
        return (AbstractButton) c;
      if (c instanceof Container && button((Container) c, text) != null)
        return button((Container) c, text);
    }
    return null;
  }

  /**
   * Sends a MOUSE_CLICKED event at (5, 5) straight to the component, which reaches its mouse
   * listeners; doClick would fire action listeners instead.
   */
  static void click(Component key) {
    key.dispatchEvent(new MouseEvent(key, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
  }

  @Test
  public void keypadSendsTheCodeOfEachKeyToTheDVR() throws Exception {
    // After the keypad is opened on the event thread, the showing ReplayRemoteControl is found
    // among all frames; the last match is kept.
    SwingUtilities.invokeAndWait(() -> ReplayRemoteControl.viewDVRKeypad(dvr));
    ReplayRemoteControl keypad = null;
    for (Frame f : Frame.getFrames())
      if (f instanceof ReplayRemoteControl && f.isShowing())
        keypad = (ReplayRemoteControl) f;
    assertEquals("DVR Remote Control - Den", keypad.getTitle());

    ReplayRemoteControl window = keypad;
    SwingUtilities.invokeAndWait(() -> {
      click(button(window, "Q"));
      click(button(window, "7"));
      click(button(window, "Space"));
      // A B key press on the window must be sent as well as the clicked keys.
      window.dispatchEvent(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_B, 'b'));
      window.dispose();
    });
    // One code per line in the unit's cio.log: 81 for Q, 55 for 7, 32 for Space and 66 for B, in
    // the order sent.
    assertEquals("81\n55\n32\n66\n", new String(Files.readAllBytes(new File(folder, "cio.log").toPath())));
  }

  @Test(timeout = 30000)
  public void propertyEditorSavesWhatRefresherExplorerAndDownloadsRead() throws Exception {
    // A modal editor with no owner; editProperties blocks the test thread until OK or Cancel is
    // handled.
    dvrPropertyEditor editor = new dvrPropertyEditor(null, true);
    editor.setReplayClient(ReplayClient.getReplayClient(dvr));
    new Thread(() -> {
      waitFor(editor::isShowing);
      SwingUtilities.invokeLater(() -> {
        editor.defaultActionComboBox.setSelectedScheme("MOVE");
        editor.refreshIntervalField.setText("7");
        // Toggles the automatic time offset; the later recheck expects the manual 123 to become
        // the offset.
        editor.autoTimeOffsetCheckBox.doClick();
        editor.manualTimeOffsetField.setText("123");
        editor.maxDownloadsField.setText("4");
        editor.maxRateField.setText("100");
        editor.okButton.doClick();
      });
    }).start();
    assertTrue(editor.editProperties());

    // ShowExplorer.executeDefaultAction reads this for a double-click on the DVR's shows
    assertEquals("MOVE", dvr.getDeviceStore().getAttribute("DEFAULT_SELECTION_ACTION", "DOWNLOAD"));
    // GuideRefresher's constructor and its sleepTime field are not public, so both are reached by
    // reflection.
    Constructor<GuideRefresher> newRefresher = GuideRefresher.class.getDeclaredConstructor(ReplayClient.class);
    newRefresher.setAccessible(true);
    GuideRefresher refresher = newRefresher.newInstance(ReplayClient.getReplayClient(dvr));
    Field sleepTime = GuideRefresher.class.getDeclaredField("sleepTime");
    sleepTime.setAccessible(true);
    // the refresher's own thread configures it too: read under its lock, as it writes
    synchronized (refresher) {
      refresher.configFromStore();
      // The interval is typed in minutes: 7 becomes 7 × 60000 = 420000 ms.
      assertEquals(7 * 60000L, sleepTime.getLong(refresher));
    }
    assertEquals(4, ReplayDownloadManager.getDVRMaxDownloads(dvr));
    // The rate is typed in units of 1024: 100 becomes 102400.
    assertEquals(100 * 1024, ReplayDownloadManager.getDVRMaxDownloadRate(dvr));
    // The offset typed in the editor takes effect only on this recheck.
    dvr.checkEncryptionAndTimestamp(true);
    assertEquals(123, dvr.getTimestampOffset());
  }

  @Test(timeout = 30000)
  public void openDVRUsesTheTypedPortForAUnitThatUPnPLeftAtPort80() throws Exception {
    // As UPnP leaves a unit it heard of but could not reach
    ReplayDevice known = ReplayDevice.getReplayDevice("127.0.0.2", -1);
    OpenDVRManager opener = new OpenDVRManager(null);
    Field address = OpenDVRManager.class.getDeclaredField("IPAddr");
    Field port = OpenDVRManager.class.getDeclaredField("portNum");
    address.setAccessible(true);
    port.setAccessible(true);
    new Thread(() -> {
      waitFor(opener::isShowing);
      SwingUtilities.invokeLater(() -> {
        try {
          ((JTextField) address.get(opener)).setText("127.0.0.2");
          ((JTextField) port.get(opener)).setText(String.valueOf(dvr.getPort()));
        } catch (IllegalAccessException e) {
          throw new RuntimeException(e);
        }
        button(opener, "Open DVR").doClick();
      });
    }).start();
    // On the event dispatch thread, as the File > Open DVR menu item does, so that the dialog's
    // modal loop runs before the click above can be dispatched. From this thread the dialog shows
    // before its loop reaches the EDT; a click dispatched in between gets that loop nested inside
    // the "Connecting to DVR" dialog's, and neither dialog can then return.
    CompletableFuture<ReplayDevice> opened = new CompletableFuture<>();
    // queryForDVR's result or exception is handed back through the future; get rethrows a failure
    // wrapped in an ExecutionException.
    SwingUtilities.invokeLater(() -> {
      try {
        opened.complete(opener.queryForDVR());
      } catch (Throwable t) {
        opened.completeExceptionally(t);
      }
    });
    assertSame(known, opened.get());
    assertTrue(known.isDeviceInfoValid());
    assertEquals(dvr.getPort(), known.getPort());
  }

  /**
   * Finds the first showing JDialog whose content starts with a JOptionPane, as an error message
   * does; null while there is none.
   */
  static Window errorDialog() {
    for (Window w : Window.getWindows())
      if (w.isShowing() && w instanceof JDialog
          && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
        return w;
    return null;
  }

  @Test(timeout = 30000)
  public void aRecheckThatFindsNoOffsetKeepsTheOldOne() throws Exception {
    // Automatic offset is turned on, and the offset found by a successful check is kept as the
    // value to compare with.
    dvr.getDeviceStore().setAttribute("AUTO_TIMEOFFSET", true);
    dvr.checkEncryptionAndTimestamp(true);
    int offset = dvr.getTimestampOffset();
    File video = new File(folder, "Video"), hidden = new File(folder, "Video.away");
    assertTrue(video.renameTo(hidden)); // no probe can succeed
    // The failed recheck shows an error dialog; this thread dismisses it so
    // checkEncryptionAndTimestamp can return.
    new Thread(() -> {
      waitFor(() -> errorDialog() != null);
      SwingUtilities.invokeLater(() -> errorDialog().dispose());
    }).start();
    try {
      dvr.checkEncryptionAndTimestamp(true);
    } finally {
      assertTrue(hidden.renameTo(video));
    }
    assertEquals(offset, dvr.getTimestampOffset());
  }

  @Test(timeout = 30000)
  public void aBadNumberKeepsTheEditorOpenAndCancelSavesNothing() throws Exception {
    // The current limit is the baseline; typing one more makes any save of it visible.
    int downloads = ReplayDownloadManager.getDVRMaxDownloads(dvr);
    dvrPropertyEditor editor = new dvrPropertyEditor(null, true);
    editor.setReplayClient(ReplayClient.getReplayClient(dvr));
    new Thread(() -> {
      waitFor(editor::isShowing);
      SwingUtilities.invokeLater(() -> {
        editor.maxDownloadsField.setText(String.valueOf(downloads + 1));
        // "lots" is not a number, so OK shows an error and the editor stays open; Cancel then
        // makes editProperties return false.
        editor.maxRateField.setText("lots");
        editor.okButton.doClick();
      });
      waitFor(() -> errorDialog() != null);
      SwingUtilities.invokeLater(() -> {
        errorDialog().dispose();
        editor.cancelButton.doClick();
      });
    }).start();
    assertFalse(editor.editProperties());
    // The limit is unchanged, so the valid field typed alongside the bad one was not saved either.
    assertEquals(downloads, ReplayDownloadManager.getDVRMaxDownloads(dvr));
  }
}
