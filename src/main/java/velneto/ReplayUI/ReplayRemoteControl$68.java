package velneto.ReplayUI;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ReplayRemoteControl$68 extends MouseAdapter {
   private final ReplayRemoteControl this$0;

   ReplayRemoteControl$68(ReplayRemoteControl this$0) {
       this.this$0 = this$0;
   }

   /**
    * Same keyboardKeyClicked target as its siblings; only the event tells the keys apart.
    */
   public void mouseClicked(MouseEvent mouseEvent) {
      this.this$0.keyboardKeyClicked(mouseEvent);
   }
}
