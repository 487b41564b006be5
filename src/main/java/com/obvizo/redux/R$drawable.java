/*
 * One public, non-final static int field holding a drawable resource ID.
 */
package com.obvizo.redux;

public abstract class R$drawable {
  public static int ic_adb_24px = 2131165438;
}
