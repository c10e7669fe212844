/* Stands in for the controlP5 library's Toggle: one on/off item of a CheckBox, which draws it. */
package controlP5;

import processing.core.PApplet;

public class Toggle extends Controller<Toggle> {

  boolean on;

  Toggle(ControlP5 cp5, String name, float itemValue) {
    super(cp5, name);
    value = itemValue;
  }

  void draw(PApplet p) {}
}
