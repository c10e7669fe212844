/*
 * Stands in for the controlP5 library, which no package registry serves: the base of every
 * control, with only the members the sketch calls. Setters return the control's own type.
 */
package controlP5;

import java.util.ArrayList;

import processing.core.PApplet;

public abstract class Controller<T> {

  protected final ControlP5 cp5;
  protected final String name;
  protected float x, y;
  protected int width = 100, height = 15;
  protected int colorBackground = 0xff003652, colorForeground = 0xff00698c, colorActive = 0xff08a2cf, colorCaption = 0xffffffff;
  protected int id = -1;
  protected float value;
  protected boolean visible = true, locked = false;
  protected final Label captionLabel;
  private final ArrayList<ControlListener> listeners = new ArrayList<ControlListener>();

  Controller(ControlP5 cp5, String name) {
    this.cp5 = cp5;
    this.name = name;
    captionLabel = new Label(name);
  }

  @SuppressWarnings("unchecked")
  protected T me() {
    return (T) this;
  }

  public T setPosition(float x, float y) { this.x = x; this.y = y; return me(); }
  public T setSize(int w, int h) { width = w; height = h; return me(); }
  public T setColorBackground(int c) { colorBackground = c; return me(); }
  public T setColorForeground(int c) { colorForeground = c; return me(); }
  public T setColorActive(int c) { colorActive = c; return me(); }
  public T setColorCaptionLabel(int c) { colorCaption = c; return me(); }
  public T setId(int id) { this.id = id; return me(); }
  public T setCaptionLabel(String s) { captionLabel.text = s; return me(); }
  public T setVisible(boolean b) { visible = b; return me(); }
  public T setLock(boolean b) { locked = b; return me(); }
  public T addListener(ControlListener l) { listeners.add(l); return me(); }

  public T setValue(float v) {
    value = v;
    broadcast();
    return me();
  }

  public float getValue() { return value; }
  public Label getCaptionLabel() { return captionLabel; }

  /** One event per change: the control's listeners first, then the sketch's controlEvent. */
  protected void broadcast() {
    ControlEvent e = new ControlEvent(this);
    for (ControlListener l : listeners) l.controlEvent(e);
    cp5.sendToSketch(e);
  }

  boolean takesInput() { return visible && !locked; }

  boolean inside(int mx, int my) {
    return mx >= x && mx < x + width && my >= y && my < y + height;
  }

  boolean hover(PApplet p) { return takesInput() && inside(p.mouseX, p.mouseY); }

  void press(int mx, int my) {}
  void drag(int mx, int my) {}
  void release(int mx, int my) {}

  abstract void draw(PApplet p);
}
