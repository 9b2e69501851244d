package velneto.ReplayUI;

import velneto.Logger.Logger;
import velneto.ReplayDevice.ReplayCIO;
import velneto.ReplayDevice.ReplayDevice;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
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
      addKeyListener(new KeyAdapter()
      {
         public void keyPressed(KeyEvent keyEvent)
         {
            formKeyPressed(keyEvent);
         }
      });

      MouseListener keyListener = new MouseAdapter()
      {
         /**
          * Any mouse click is passed unchanged to the owner's keyboardKeyClicked method.
          * Only clicks are forwarded; presses, releases and drags keep MouseAdapter's empty handlers.
          * One listener serves all 36 keys; only the event tells the keys apart.
          */
         public void mouseClicked(MouseEvent mouseEvent)
         {
            keyboardKeyClicked(mouseEvent);
         }
      };

      JPanel keypad = new JPanel(new GridLayout(6, 6));

      for (int i = 0; i < KEYS.length(); i++)
      {
         keypad.add(createKey(KEYS.substring(i, i + 1), keyListener));
      }

      getContentPane().add(keypad, BorderLayout.CENTER);
      getContentPane().add(createKey("Space", new MouseAdapter()
      {
         /**
          * Clicks here go to spaceButtonMouseClicked, not the shared keyboardKeyClicked handler.
          */
         public void mouseClicked(MouseEvent mouseEvent)
         {
            spaceButtonMouseClicked(mouseEvent);
         }
      }), BorderLayout.SOUTH);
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
