// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.registry.data.dialog.body.DialogBody;

import java.util.List;

import net.kyori.adventure.text.Component;

public record DialogBase(Component title, boolean canCloseWithEscape, boolean pause, DialogAfterAction afterAction,
   List<DialogBody> body) {
   public static Builder builder(Component title) {
      return new Builder(title);
   }

   /**
    * Only CLOSE exists here; Paper's enum also has NONE and WAIT_FOR_RESPONSE.
    */
   public enum DialogAfterAction {
      CLOSE
   }

   public static final class Builder {
      private final Component title;
      private boolean canCloseWithEscape = true;
      private boolean pause = true;
      private DialogAfterAction afterAction = DialogAfterAction.CLOSE;
      private List<DialogBody> body = List.of();

      private Builder(Component title) {
         this.title = title;
      }

      public Builder canCloseWithEscape(boolean canCloseWithEscape) {
         this.canCloseWithEscape = canCloseWithEscape;
         return this;
      }

      public Builder pause(boolean pause) {
         this.pause = pause;
         return this;
      }

      public Builder afterAction(DialogAfterAction afterAction) {
         this.afterAction = afterAction;
         return this;
      }

      public Builder body(List<DialogBody> body) {
         this.body = body;
         return this;
      }

      public DialogBase build() {
         return new DialogBase(this.title, this.canCloseWithEscape, this.pause, this.afterAction, this.body);
      }
   }
}
