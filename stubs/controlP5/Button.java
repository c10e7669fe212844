/* Stands in for the controlP5 library's Button: a press and release on it sends its event. */
package controlP5;

import processing.core.PApplet;

public class Button extends Controller<Button> {

  boolean pressed;

  Button(ControlP5 cp5, String name) {
    super(cp5, name);
    captionLabel.align(PApplet.LEFT, PApplet.CENTER);
  }

  void press(int mx, int my) { pressed = true; }

  void release(int mx, int my) {
    pressed = false;
    if (inside(mx, my)) broadcast();
  }

  void draw(PApplet p) {
    p.noStroke();
    p.fill(pressed ? colorActive : hover(p) ? colorForeground : colorBackground);
    p.rect(x, y, width, height);
    p.fill(colorCaption);
    captionLabel.draw(p, x, y, width, height);
  }
}
