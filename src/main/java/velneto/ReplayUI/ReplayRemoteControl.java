package velneto.ReplayUI;

import velneto.Logger.Logger;
import velneto.ReplayDevice.ReplayCIO;
import velneto.ReplayDevice.ReplayDevice;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Keypad window of a DVR ("DVR Remote Control"): 36 character keys and a space bar, and the
 * computer's keyboard while the window has the focus. Each key sends its code to the DVR with
 * ReplayCIO.sendCIO; the code of a key is its character's code (A is 65, 0 is 48, space is 32).
 *
 * The listener classes ReplayRemoteControl$1 and $39 to $75 of this folder belong to this window,
 * so the class must not declare anonymous classes, whose compiled names would clash with theirs.
 */
public class ReplayRemoteControl extends JFrame
{
   static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

   private ReplayDevice device = null;

   /**
    * Opens a keypad window for the device.
    */
   public static void viewDVRKeypad(ReplayDevice device)
   {
      ReplayRemoteControl keypad = new ReplayRemoteControl(device);

      keypad.pack();
      keypad.setLocationRelativeTo(dvaMainFrame.getRootFrame());
      keypad.setVisible(true);
   }

   ReplayRemoteControl(ReplayDevice device)
   {
      this.device = device;

      setTitle("DVR Remote Control - " + device.getName());
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      addKeyListener(new ReplayRemoteControl$1(this));

      MouseListener[] keyListeners = {
         new ReplayRemoteControl$39(this), new ReplayRemoteControl$40(this),
         new ReplayRemoteControl$41(this), new ReplayRemoteControl$42(this),
         new ReplayRemoteControl$43(this), new ReplayRemoteControl$44(this),
         new ReplayRemoteControl$45(this), new ReplayRemoteControl$46(this),
         new ReplayRemoteControl$47(this), new ReplayRemoteControl$48(this),
         new ReplayRemoteControl$49(this), new ReplayRemoteControl$50(this),
         new ReplayRemoteControl$51(this), new ReplayRemoteControl$52(this),
         new ReplayRemoteControl$53(this), new ReplayRemoteControl$54(this),
         new ReplayRemoteControl$55(this), new ReplayRemoteControl$56(this),
         new ReplayRemoteControl$57(this), new ReplayRemoteControl$58(this),
         new ReplayRemoteControl$59(this), new ReplayRemoteControl$60(this),
         new ReplayRemoteControl$61(this), new ReplayRemoteControl$62(this),
         new ReplayRemoteControl$63(this), new ReplayRemoteControl$64(this),
         new ReplayRemoteControl$65(this), new ReplayRemoteControl$66(this),
         new ReplayRemoteControl$67(this), new ReplayRemoteControl$68(this),
         new ReplayRemoteControl$69(this), new ReplayRemoteControl$70(this),
         new ReplayRemoteControl$71(this), new ReplayRemoteControl$72(this),
         new ReplayRemoteControl$73(this), new ReplayRemoteControl$74(this) };

      JPanel keypad = new JPanel(new GridLayout(6, 6));

      for (int i = 0; i < KEYS.length(); i++)
      {
         keypad.add(createKey(KEYS.substring(i, i + 1), keyListeners[i]));
      }

      getContentPane().add(keypad, BorderLayout.CENTER);
      getContentPane().add(createKey("Space", new ReplayRemoteControl$75(this)), BorderLayout.SOUTH);
   }

   /**
    * The keys take no focus, so the window keeps it and receives the keyboard's presses.
    */
   private JButton createKey(String text, MouseListener listener)
   {
      JButton key = new JButton(text);

      key.setFocusable(false);
      key.addMouseListener(listener);
      return key;
   }

   void sendKey(int code)
   {
      if (!ReplayCIO.sendCIO(device, code))
         Logger.error("Unable to send remote key " + code + " to DVR " + device.getName());
   }

   void formKeyPressed(KeyEvent evt)
   {
      char key = Character.toUpperCase(evt.getKeyChar());

      if (key == ' ' || KEYS.indexOf(key) != -1)
         sendKey(key);
   }

   void keyboardKeyClicked(MouseEvent evt)
   {
      sendKey(((AbstractButton)evt.getSource()).getText().charAt(0));
   }

   void spaceButtonMouseClicked(MouseEvent evt)
   {
      sendKey(' ');
   }
}
