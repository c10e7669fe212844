/*
 * Stands in for the controlP5 library's DropdownList: a bar that opens the item list under it; a
 * click on an item takes that item's value and name and closes the list. The bar ends at the
 * list's position, so the list opens at that position.
 */
package controlP5;

import java.util.ArrayList;

import processing.core.PApplet;

public class DropdownList extends Controller<DropdownList> {

  final ArrayList<String> itemNames = new ArrayList<String>();
  final ArrayList<Integer> itemValues = new ArrayList<Integer>();
  int itemHeight = 15, barHeight = 15;
  boolean open;

  DropdownList(ControlP5 cp5, String name) {
    super(cp5, name);
    captionLabel.align(PApplet.LEFT, PApplet.CENTER);
  }

  public DropdownList setItemHeight(int h) { itemHeight = h; return this; }
  public DropdownList setBarHeight(int h) { barHeight = h; return this; }

  public DropdownList addItem(String itemName, int itemValue) {
    itemNames.add(itemName);
    itemValues.add(itemValue);
    return this;
  }

  /** Items that fit in the set height under the bar. */
  int shown() { return Math.min(itemNames.size(), Math.max(0, (height - barHeight) / itemHeight)); }

  boolean onBar(int mx, int my) { return mx >= x && mx < x + width && my >= y - barHeight && my < y; }

  int itemAt(int mx, int my) {
    if (!open || mx < x || mx >= x + width || my < y) return -1;
    int i = (int) ((my - y) / itemHeight);
    return i < shown() ? i : -1;
  }

  boolean inside(int mx, int my) { return onBar(mx, my) || itemAt(mx, my) >= 0; }

  void press(int mx, int my) {
    int i = itemAt(mx, my);
    if (i < 0) {
      open = !open;
      return;
    }
    value = itemValues.get(i);
    captionLabel.text = itemNames.get(i);
    open = false;
    broadcast();
  }

  void draw(PApplet p) {
    p.noStroke();
    p.fill(hover(p) && onBar(p.mouseX, p.mouseY) ? colorForeground : colorBackground);
    p.rect(x, y - barHeight, width, barHeight);
    p.fill(colorCaption);
    captionLabel.draw(p, x, y - barHeight, width - 12, barHeight);
    p.textAlign(PApplet.RIGHT, PApplet.CENTER);
    p.text(open ? "-" : "+", x + width - 4, y - barHeight / 2f);
  }

  /** Drawn after every control, so the open list lies on top. */
  void drawList(PApplet p) {
    if (!open) return;
    p.noStroke();
    p.textAlign(PApplet.LEFT, PApplet.CENTER);
    for (int i = 0; i < shown(); i++) {
      p.fill(itemAt(p.mouseX, p.mouseY) == i ? colorForeground : colorBackground);
      p.rect(x, y + i * itemHeight, width, itemHeight - 1);
      p.fill(colorCaption);
      p.text(itemNames.get(i), x + 4, y + i * itemHeight + itemHeight / 2f);
    }
  }
}
