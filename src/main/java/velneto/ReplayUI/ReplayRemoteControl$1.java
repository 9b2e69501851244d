package velneto.ReplayUI;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ReplayRemoteControl$1 extends KeyAdapter {
   private final ReplayRemoteControl this$0;

   ReplayRemoteControl$1(ReplayRemoteControl this$0) {
       this.this$0 = this$0;
   }

   public void keyPressed(KeyEvent keyEvent) {
      this.this$0.formKeyPressed(keyEvent);
   }
}
