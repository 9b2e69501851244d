package velneto.ReplayUI;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ReplayRemoteControl$43 extends MouseAdapter {
   private final ReplayRemoteControl this$0;

   ReplayRemoteControl$43(ReplayRemoteControl this$0) {
       this.this$0 = this$0;
   }

   /**
    * Only clicks are forwarded; presses, releases and drags keep MouseAdapter's empty handlers.
    */
   public void mouseClicked(MouseEvent mouseEvent) {
      this.this$0.keyboardKeyClicked(mouseEvent);
   }
}
