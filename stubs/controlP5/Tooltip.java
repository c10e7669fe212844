/*
 * Stands in for the controlP5 library's Tooltip: the text registered for a control shows beside
 * the mouse once the mouse has rested on that control for longer than the delay.
 */
package controlP5;

import java.util.HashMap;

import processing.core.PApplet;

public class Tooltip {

  final ControlP5 cp5;
  final HashMap<String, String> texts = new HashMap<String, String>();
  int delay = 500;
  Controller<?> over;
  int since, lastX, lastY;

  Tooltip(ControlP5 cp5) {
    this.cp5 = cp5;
  }

  public Tooltip setDelay(int millis) {
    delay = millis;
    return this;
  }

  public Tooltip register(String controllerName, String text) {
    texts.put(controllerName, text);
    return this;
  }

  void draw(PApplet p) {
    Controller<?> c = null;
    for (Controller<?> k : cp5.controllers) {
      if (k.visible && texts.containsKey(k.name) && k.inside(p.mouseX, p.mouseY)) c = k;
    }
    if (c != over || p.mouseX != lastX || p.mouseY != lastY) {
      over = c;
      since = p.millis();
      lastX = p.mouseX;
      lastY = p.mouseY;
      return;
    }
    if (c == null || p.millis() - since <= delay) return;
    String text = texts.get(c.name);
    p.textFont(cp5.font);
    float w = p.textWidth(text) + 8;
    float bx = Math.min(p.mouseX + 12, p.width - w - 2);
    p.stroke(80);
    p.fill(255, 255, 220);
    p.rect(bx, p.mouseY + 12, w, 18);
    p.fill(0);
    p.textAlign(PApplet.LEFT, PApplet.CENTER);
    p.text(text, bx + 4, p.mouseY + 21);
  }
}
