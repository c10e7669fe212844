/* Stands in for the controlP5 library's ControlListener: told of every value change of a control. */
package controlP5;

public interface ControlListener {
  void controlEvent(ControlEvent theEvent);
}
