/*
 * Builds once, at class load, a table from DivMode ordinal to case number. Ordinals 0, 1 and 2 map
 * to 1, 2 and 3; any other ordinal maps to 0.
 */
package ui.div;

import divmodel.DivMode;

/**
 * Maps {@link DivMode} ordinals to switch case numbers.
 */
public abstract class EnumSwitchMap {

  public static final int[] DIV_MODE;

  static {
    int[] map = new int[DivMode.values().length];
    try {
      map[0] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      map[1] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      map[2] = 3;
    } catch (NoSuchFieldError e) {}
    DIV_MODE = map;
  }

}
