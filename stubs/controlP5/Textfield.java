/*
 * Stands in for the controlP5 library's Textfield: a click gives it focus; typed keys edit it and
 * ENTER submits the text, which then stays as its string value.
 */
package controlP5;

import processing.core.PApplet;

public class Textfield extends Controller<Textfield> {

  String text = "";
  String submitted = "";
  boolean autoClear = true;

  Textfield(ControlP5 cp5, String name) {
    super(cp5, name);
  }

  public Textfield setAutoClear(boolean b) { autoClear = b; return this; }
  public Textfield setText(String s) { text = s; return this; }
  public String getStringValue() { return submitted; }

  void type(char k) {
    if (k == PApplet.BACKSPACE) {
      if (text.length() > 0) text = text.substring(0, text.length() - 1);
    } else if (k == PApplet.ENTER || k == PApplet.RETURN) {
      submitted = text;
      if (autoClear) text = "";
      broadcast();
    } else if (k >= ' ' && k != PApplet.DELETE && k != PApplet.CODED) {
      text += k;
    }
  }

  void draw(PApplet p) {
    p.stroke(cp5.focus == this ? colorActive : colorBackground);
    p.fill(colorBackground);
    p.rect(x, y, width, height);
    p.fill(colorForeground);
    p.textAlign(PApplet.LEFT, PApplet.CENTER);
    p.text(text + (cp5.focus == this ? "|" : ""), x + 4, y + height / 2f);
    p.fill(colorCaption);
    p.textAlign(PApplet.LEFT, PApplet.TOP);
    p.text(captionLabel.text, x, y + height + 4);
  }
}
