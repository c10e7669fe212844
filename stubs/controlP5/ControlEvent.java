/* Stands in for the controlP5 library's ControlEvent: the control whose value changed. */
package controlP5;

public class ControlEvent {

  private final Controller<?> controller;

  ControlEvent(Controller<?> controller) {
    this.controller = controller;
  }

  public int getId() { return controller.id; }

  public Controller<?> getController() { return controller; }
}
