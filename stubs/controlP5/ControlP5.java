/*
 * Stands in for the controlP5 library, which no package registry serves: it makes the controls,
 * hands them Processing's mouse and key events and draws them, in the order they were added.
 */
package controlP5;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import processing.core.PApplet;
import processing.core.PFont;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

public class ControlP5 {

  final PApplet papplet;
  final ArrayList<Controller<?>> controllers = new ArrayList<Controller<?>>();
  final HashMap<String, Controller<?>> byName = new HashMap<String, Controller<?>>();
  final Tooltip tooltip = new Tooltip(this);
  final PFont font;
  boolean autoDraw = true;
  Controller<?> active;
  Textfield focus;
  Method sketchControlEvent;

  public ControlP5(PApplet papplet) {
    this.papplet = papplet;
    font = papplet.createFont("SansSerif", 10);
    papplet.registerMethod("mouseEvent", this);
    papplet.registerMethod("keyEvent", this);
    papplet.registerMethod("draw", new AutoDraw());
    try {
      // Only a method named controlEvent is looked up; the controlP5 library also calls a sketch
      // method or sets a field named like a controller, which this stub never does.
      sketchControlEvent = papplet.getClass().getMethod("controlEvent", ControlEvent.class);
    } catch (NoSuchMethodException e) {
      sketchControlEvent = null;
    }
  }

  /** Draws the controls after the sketch's draw while auto-draw is on. */
  public class AutoDraw {
    public void draw() {
      if (autoDraw) ControlP5.this.draw();
    }
  }

  public void setAutoDraw(boolean b) { autoDraw = b; }

  public Button addButton(String name) { return add(new Button(this, name)); }
  public Slider addSlider(String name) { return add(new Slider(this, name)); }
  public Textlabel addTextlabel(String name) { return add(new Textlabel(this, name)); }
  public Textfield addTextfield(String name) { return add(new Textfield(this, name)); }
  public CheckBox addCheckBox(String name) { return add(new CheckBox(this, name)); }
  public DropdownList addDropdownList(String name) { return add(new DropdownList(this, name)); }

  private <C extends Controller<?>> C add(C c) {
    controllers.add(c);
    byName.put(c.name, c);
    return c;
  }

  public Controller<?> getController(String name) { return byName.get(name); }
  public Controller<?> controller(String name) { return getController(name); }
  public Tooltip getTooltip() { return tooltip; }

  void sendToSketch(ControlEvent e) {
    if (sketchControlEvent == null) return;
    try {
      sketchControlEvent.invoke(papplet, e);
    } catch (IllegalAccessException ex) {
      throw new RuntimeException(ex);
    } catch (InvocationTargetException ex) {
      if (ex.getCause() instanceof RuntimeException) throw (RuntimeException) ex.getCause();
      throw new RuntimeException(ex.getCause());
    }
  }

  /** The control a press at mx, my goes to: an open list first, then the last added on top. */
  Controller<?> controllerAt(int mx, int my) {
    for (Controller<?> c : controllers) {
      if (c instanceof DropdownList && c.takesInput() && ((DropdownList) c).itemAt(mx, my) >= 0) return c;
    }
    for (int i = controllers.size() - 1; i >= 0; i--) {
      Controller<?> c = controllers.get(i);
      if (c.takesInput() && c.inside(mx, my)) return c;
    }
    return null;
  }

  public void mouseEvent(MouseEvent e) {
    int mx = e.getX(), my = e.getY();
    switch (e.getAction()) {
      case MouseEvent.PRESS:
        active = controllerAt(mx, my);
        focus = active instanceof Textfield ? (Textfield) active : null;
        if (active != null) active.press(mx, my);
        break;
      case MouseEvent.DRAG:
        if (active != null) active.drag(mx, my);
        break;
      case MouseEvent.RELEASE:
        if (active != null) active.release(mx, my);
        active = null;
        break;
    }
  }

  public void keyEvent(KeyEvent e) {
    if (focus != null && focus.takesInput() && e.getAction() == KeyEvent.PRESS) focus.type(e.getKey());
  }

  public void draw() {
    papplet.pushStyle();
    for (Controller<?> c : controllers) {
      papplet.textFont(font);
      if (c.visible) c.draw(papplet);
    }
    papplet.textFont(font);
    for (Controller<?> c : controllers) {
      if (c.visible && c instanceof DropdownList) ((DropdownList) c).drawList(papplet);
    }
    tooltip.draw(papplet);
    papplet.popStyle();
  }
}
