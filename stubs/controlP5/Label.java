/*
 * Stands in for the controlP5 library's Label: a control's caption, placed inside the control's
 * box once aligned.
 */
package controlP5;

import processing.core.PApplet;

public class Label {

  String text;
  int alignX, alignY; // 0 until align: the control then places it itself
  int paddingX = 4;

  Label(String text) {
    this.text = text;
  }

  public Label align(int horizontal, int vertical) {
    alignX = horizontal;
    alignY = vertical;
    return this;
  }

  public Label setPaddingX(int px) {
    paddingX = px;
    return this;
  }

  boolean aligned() { return alignX != 0; }

  /** Draws the text inside the box at x, y, w, h by the alignment. */
  void draw(PApplet p, float x, float y, float w, float h) {
    float tx = alignX == PApplet.LEFT ? x + paddingX : alignX == PApplet.RIGHT ? x + w - paddingX : x + w / 2;
    float ty = alignY == PApplet.TOP ? y : alignY == PApplet.BOTTOM ? y + h : y + h / 2;
    p.textAlign(alignX, alignY);
    p.text(text, tx, ty);
  }
}
