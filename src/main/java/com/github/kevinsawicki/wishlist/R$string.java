/*
 * Holds a single integer resource id constant named lib_name.
 */
package com.github.kevinsawicki.wishlist;

public final class R$string {
  public static final int lib_name = 2131755401;
  
  private R$string() {}
}
