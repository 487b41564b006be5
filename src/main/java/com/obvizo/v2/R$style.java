/*
 * Holds integer IDs for two of the app's style resources.
 */
package com.obvizo.v2;

public abstract class R$style {
    public static int DropdownStyle = 2131755282;

    public static int PauseDialogAnimation = 2131755313;
  }
