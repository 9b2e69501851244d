package velneto.ReplayUI;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ReplayRemoteControl$42 extends MouseAdapter {
   private final ReplayRemoteControl this$0;

   ReplayRemoteControl$42(ReplayRemoteControl this$0) {
       this.this$0 = this$0;
   }

   /**
    * Any mouse click is passed unchanged to the owner's keyboardKeyClicked method.
    */
   public void mouseClicked(MouseEvent mouseEvent) {
      this.this$0.keyboardKeyClicked(mouseEvent);
   }
}
