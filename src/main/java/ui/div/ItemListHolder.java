/*
 * Untyped read and replace access to a list of items.
 */
package ui.div;

import java.util.List;

public interface ItemListHolder {

  public List getItems();

  public void setItems(List items);

}
