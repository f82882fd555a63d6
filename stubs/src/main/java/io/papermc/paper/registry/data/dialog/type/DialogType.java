// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package io.papermc.paper.registry.data.dialog.type;

import io.papermc.paper.registry.data.dialog.ActionButton;

import java.util.List;

/**
 * A multi-action dialog: its buttons in a grid of the given columns, then the exit button.
 */
public record DialogType(List<ActionButton> actions, int columns, ActionButton exitAction) {
   public static Builder multiAction(List<ActionButton> actions) {
      return new Builder(actions);
   }

   public static final class Builder {
      private final List<ActionButton> actions;
      private int columns = 2;
      private ActionButton exitAction;

      private Builder(List<ActionButton> actions) {
         this.actions = List.copyOf(actions);
      }

      public Builder columns(int columns) {
         this.columns = columns;
         return this;
      }

      public Builder exitAction(ActionButton exitAction) {
         this.exitAction = exitAction;
         return this;
      }

      public DialogType build() {
         return new DialogType(this.actions, this.columns, this.exitAction);
      }
   }
}
