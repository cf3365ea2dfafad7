package com.obtator.dialogs;

/**
 * The message dialog under its own class, so AdIdGenerator picks its banner.
 */
public class InfoDialog extends MessageDialog {
}
