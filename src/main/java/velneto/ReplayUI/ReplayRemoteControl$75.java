package velneto.ReplayUI;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ReplayRemoteControl$75 extends MouseAdapter {
   private final ReplayRemoteControl this$0;

   ReplayRemoteControl$75(ReplayRemoteControl this$0) {
       this.this$0 = this$0;
   }

   /**
    * Clicks here go to spaceButtonMouseClicked, not the shared keyboardKeyClicked handler.
    */
   public void mouseClicked(MouseEvent mouseEvent) {
      this.this$0.spaceButtonMouseClicked(mouseEvent);
   }
}
