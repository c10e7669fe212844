/* Stands in for the controlP5 library's Textlabel: text drawn at its position; it takes no input. */
package controlP5;

import processing.core.PApplet;
import processing.core.PFont;

public class Textlabel extends Controller<Textlabel> {

  String text = "";
  int color = 0xffffffff;
  PFont font;

  Textlabel(ControlP5 cp5, String name) {
    super(cp5, name);
  }

  public Textlabel setText(String s) { text = s; return this; }
  public Textlabel setColor(int c) { color = c; return this; }
  public Textlabel setFont(PFont f) { font = f; return this; }

  boolean takesInput() { return false; }

  void draw(PApplet p) {
    p.fill(color);
    if (font != null) p.textFont(font);
    p.textAlign(PApplet.LEFT, PApplet.TOP);
    p.text(text, x, y);
  }
}
