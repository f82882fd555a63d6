// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package io.papermc.paper.registry.data.dialog.action;

import net.kyori.adventure.text.event.ClickCallback;

public record DialogAction(DialogActionCallback callback, ClickCallback.Options options) {
   public static DialogAction customClick(DialogActionCallback callback, ClickCallback.Options options) {
      return new DialogAction(callback, options);
   }
}
