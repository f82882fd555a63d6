// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package io.papermc.paper.dialog;

/**
 * What a dialog's inputs held when a button was pressed; the plug-in's dialogs have no inputs.
 */
public interface DialogResponseView {
}
