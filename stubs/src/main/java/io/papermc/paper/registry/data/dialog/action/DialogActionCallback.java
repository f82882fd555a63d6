// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package io.papermc.paper.registry.data.dialog.action;

import io.papermc.paper.dialog.DialogResponseView;

import net.kyori.adventure.audience.Audience;

@FunctionalInterface
public interface DialogActionCallback {
   void accept(DialogResponseView response, Audience audience);
}
