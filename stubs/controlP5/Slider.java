/*
 * Stands in for the controlP5 library's Slider: the mouse x across its width sets the value
 * between min and max; the filled bar and the printed value show it.
 */
package controlP5;

import processing.core.PApplet;

public class Slider extends Controller<Slider> {

  float min = 0, max = 100;
  int decimalPrecision = 2;
  boolean pressed;

  Slider(ControlP5 cp5, String name) {
    super(cp5, name);
  }

  /** Sets the range, then the value again through setValue, so the event is sent. */
  public Slider setRange(float min, float max) {
    this.min = min;
    this.max = max;
    return setValue(value);
  }

  public Slider setValue(float v) {
    return super.setValue(PApplet.constrain(v, min, max));
  }

  public Slider setDecimalPrecision(int digits) {
    decimalPrecision = digits;
    return this;
  }

  void press(int mx, int my) {
    pressed = true;
    drag(mx, my);
  }

  void drag(int mx, int my) {
    setValue(PApplet.map(mx - x, 0, width, min, max));
  }

  void release(int mx, int my) { pressed = false; }

  void draw(PApplet p) {
    p.noStroke();
    p.fill(colorBackground);
    p.rect(x, y, width, height);
    p.fill(pressed || hover(p) ? colorActive : colorForeground);
    p.rect(x, y, max > min ? width * (value - min) / (max - min) : 0, height);
    p.fill(colorCaption);
    p.textAlign(PApplet.LEFT, PApplet.CENTER);
    p.text(String.format("%." + decimalPrecision + "f", value), x + 4, y + height / 2f);
    if (captionLabel.aligned()) {
      captionLabel.draw(p, x, y, width, height);
    } else {
      p.text(captionLabel.text, x + width + 4, y + height / 2f);
    }
  }
}
