/*
 * Plain ItemListHolder that stores the given list reference; getItems returns null until setItems
 * is called.
 */
package ui.div;

import java.util.List;

public final class ItemList implements ItemListHolder {

  public List items;

  @Override
  public List getItems() {
    return this.items;
  }

  @Override
  public void setItems(List items) {
    this.items = items;
  }
}
