/*
 * Integer ids for bindable properties, which the mapper's BR lookup turns into names.
 */
package com.obvavo.bolt;

public class BR {
  public static final int _all = 0;

  public static final int vm = 1;
}
