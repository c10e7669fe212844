/*
 * Stands in for the controlP5 library's CheckBox: square Toggle items, a click flips one. Its
 * value is the sum of the values of the items that are on.
 */
package controlP5;

import java.util.ArrayList;

import processing.core.PApplet;

public class CheckBox extends Controller<CheckBox> {

  final ArrayList<Toggle> items = new ArrayList<Toggle>();
  int itemsPerRow = 1;

  CheckBox(ControlP5 cp5, String name) {
    super(cp5, name);
  }

  public CheckBox setItemsPerRow(int n) { itemsPerRow = n; return this; }

  public CheckBox addItem(String itemName, float itemValue) {
    items.add(new Toggle(cp5, itemName, itemValue));
    return this;
  }

  public Toggle getItem(int i) { return items.get(i); }

  public CheckBox activateAll() { return setAll(true); }
  public CheckBox deactivateAll() { return setAll(false); }

  public float[] getArrayValue() {
    float[] a = new float[items.size()];
    for (int i = 0; i < a.length; i++) a[i] = items.get(i).on ? 1 : 0;
    return a;
  }

  private CheckBox setAll(boolean on) {
    boolean changed = false;
    for (Toggle t : items) {
      changed |= t.on != on;
      t.on = on;
    }
    if (changed) changed();
    return this;
  }

  private void changed() {
    value = 0;
    for (Toggle t : items) if (t.on) value += t.value;
    broadcast();
  }

  float itemX(int i) { return x + (i % itemsPerRow) * (width + 40); }
  float itemY(int i) { return y + (i / itemsPerRow) * (height + 4); }

  int itemAt(int mx, int my) {
    for (int i = 0; i < items.size(); i++) {
      if (mx >= itemX(i) && mx < itemX(i) + width && my >= itemY(i) && my < itemY(i) + height) return i;
    }
    return -1;
  }

  boolean inside(int mx, int my) { return itemAt(mx, my) >= 0; }

  void press(int mx, int my) {
    Toggle t = items.get(itemAt(mx, my));
    t.on = !t.on;
    changed();
  }

  void draw(PApplet p) {
    p.noStroke();
    p.textAlign(PApplet.LEFT, PApplet.CENTER);
    for (int i = 0; i < items.size(); i++) {
      p.fill(items.get(i).on ? colorActive : colorBackground);
      p.rect(itemX(i), itemY(i), width, height);
      p.fill(colorCaption);
      p.text(items.get(i).captionLabel.text, itemX(i) + width + 4, itemY(i) + height / 2f);
    }
  }
}
