/*
 * Drives the sketch end to end: each test starts it with runSketch in a new temporary sketch
 * folder, posts mouse and key events through postEvent at control positions, then polls the
 * sketch's public fields and the controls' labels until the expected state appears. Posted events
 * are handled on the animation thread, so every input helper waits two frames after its events,
 * and await polls a condition with a deadline. Labels and private control fields are read by
 * reflection through peek. The EXIT test runs main in a second JVM, which can only end with status
 * 0 if the sketch itself ends the process.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import processing.core.PApplet;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * Each test starts the sketch in a window (under Xvfb) and drives it the way a user does, through
 * mouse and key events at the on-screen positions of the controls.
 */
public class SketchJobsTest {

  // Rows of the layout: buttons at y 50-70, function row i at y 207 + 27 i, main slider j at
  // y 300 + 50 j.
  static final int BUTTONS_Y = 60;
  /**
   * Row 1 (Kantoren, functions index 1) spans from y 207 + 27 = 234, so y 240 lies 6 px inside it;
   * tests use y 213 = 207 + 6 the same way for row 0 (Wonen).
   */
  static final int KANTOREN_Y = 240;

  /**
   * Collects every URL the sketch hands to link, so the key-q test can check it without opening a
   * browser.
   */
  final ArrayList<String> links = new ArrayList<String>();
  /**
   * The anonymous subclass only replaces link; everything else is the real sketch.
   */
  final sketch_0093FER_08_AppF app = new sketch_0093FER_08_AppF() {
    public void link(String url) {
      links.add(url);
    }
  };
  // The sketch's own decimalFormat is busy on the animation thread, and a DecimalFormat is not
  // safe to share between threads, so the tests read the labels with their own.
  final DecimalFormat numbers = new DecimalFormat("###,###.0 ");
  /**
   * A fresh folder per test, so the export test can count exactly the files that test wrote.
   */
  File folder;

  @BeforeEach
  void start() throws Exception {
    folder = Files.createTempDirectory("ferraris").toFile();
    // The sketch path points at the temporary folder, so files the sketch writes relative to its
    // sketch path land there.
    PApplet.runSketch(new String[] { "--sketch-path=" + folder, "sketch_0093FER_08_AppF" }, app);
    // Waiting past frame 5 lets setup finish and the controls exist before any event is posted.
    await(() -> app.frameCount > 5);
  }

  @AfterEach
  void stop() {
    app.dispose();
    // The frame field can be null, so it is checked before closing the window.
    if (app.frame != null) app.frame.dispose();
  }

  void frames(int n) throws InterruptedException {
    // The target is taken from the current count, so frames(2) means two more draws from now,
    // whatever frame the sketch is on.
    int end = app.frameCount + n;
    while (app.frameCount < end) Thread.sleep(5);
  }

  void await(BooleanSupplier condition) throws InterruptedException {
    // Polls every 20 ms for up to 30 seconds; the final assertTrue checks once more, so a timeout
    // fails as an assertion rather than hanging.
    long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(20);
    assertTrue(condition.getAsBoolean());
  }

  void mouse(int action, int x, int y) throws InterruptedException {
    // Button LEFT and click count 1 are passed as a real click would have them; waiting two frames
    // lets the queued event be handled before the next one is posted, so MOVE, PRESS and RELEASE
    // arrive in order.
    app.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, PApplet.LEFT, 1));
    frames(2);
  }

  void click(int x, int y) throws InterruptedException {
    // The MOVE comes first so mouseX and mouseY, which hover checks read, already sit on the
    // target when the press arrives.
    mouse(MouseEvent.MOVE, x, y);
    mouse(MouseEvent.PRESS, x, y);
    mouse(MouseEvent.RELEASE, x, y);
    frames(2);
  }

  void drag(int x, int y, int toX, int toY) throws InterruptedException {
    mouse(MouseEvent.MOVE, x, y);
    mouse(MouseEvent.PRESS, x, y);
    // A single DRAG jumps straight to the end point; sliders and dragged circles follow the latest
    // mouse position, so no steps in between are needed.
    mouse(MouseEvent.DRAG, toX, toY);
    mouse(MouseEvent.RELEASE, toX, toY);
    frames(2);
  }

  void type(String keys) throws InterruptedException {
    for (char k : keys.toCharArray()) {
      // Key and key code are both the character; the stub ControlP5 only acts on PRESS, and
      // RELEASE keeps the sketch's own key state consistent.
      app.postEvent(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.PRESS, 0, k, k));
      app.postEvent(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.RELEASE, 0, k, k));
      frames(2);
    }
  }

  /** A field of a control that the sketch sets but does not read back. */
  static Object peek(Object o, String name) {
    // Walks up the class chain because most fields live in a superclass: peek(scenarioName,
    // "visible") finds nothing in Textfield and reads Controller.visible.
    for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
      } catch (NoSuchFieldException e) {
        // look in the superclass
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
    // Reached when even Object lacks the field, so a misspelt name fails loudly.
    throw new IllegalArgumentException(name);
  }

  static String text(Object label) {
    return (String) peek(label, "text");
  }

  String caption(String control) {
    // Reads the caption Label's current text, which setCaptionLabel replaces, not the control's
    // name used for the lookup.
    return text(app.cp5.getController(control).getCaptionLabel());
  }

  float activeTotal() {
    float total = 0;
    // Only activated functions count: at start Hotel (index 3) is off, and the active shares add
    // up to 99.
    for (sketch_0093FER_08_AppF.Function f : app.functions) if (f.activated) total += f.sliderValue;
    return total;
  }

  @Test
  void startShowsTheSpreadsheetDataAndResults() throws Exception {
    assertEquals(4, app.parameters.size());
    assertEquals("Total area", app.parameters.get(0).name);
    assertEquals(2017, app.YEARSTART);
    assertEquals(16, app.functions.size());
    assertEquals(16, app.circles.size());
    assertEquals("Wonen", app.functions.get(0).name);
    assertEquals("Bedrijven", app.functions.get(8).name);
    assertEquals(20, app.functions.get(0).minPrc, 0.001);
    assertEquals(45, app.functions.get(0).maxPrc, 0.001);
    assertEquals(31, app.functions.get(0).sliderValue, 0.01);
    assertFalse(app.functions.get(3).activated, "Hotel starts at 0 %, so off");
    assertEquals(99, activeTotal(), 0.01);
    assertEquals("No warnings.", app.warningString);
    String costs = text(app.devCosts);
    // The label must not equal one fixed formatted number, and must parse as positive, so the
    // value was computed at start.
    assertNotEquals(String.format("%,d", 145627098), costs);
    assertTrue(numbers.parse(costs).doubleValue() > 0, costs);
  }

  @Test
  void mainSlidersDriveTheGlobalsRangesAndResults() throws Exception {
    // Fewer parking spaces take their 18000 build cost each out of the developer costs, once.
    sketch_0093FER_08_AppF.Function wonen = app.functions.get(0);
    int spaces = wonen.getParkingNumbers();
    float before = numbers.parse(text(app.devCosts)).floatValue();
    // The second main slider sits at y 370 = 300 + 50·1 + 20; dragging it left towards its minimum
    // lowers Wonen's parking count.
    drag(70, 370, 20, 370);
    await(() -> wonen.getParkingNumbers() < spaces);
    frames(3);
    float after = numbers.parse(text(app.devCosts)).floatValue();
    // The expected change is the present value of (new − old spaces) × 18000, spread over 3 years
    // from YEARSTART − 3; with fewer spaces it is negative, like after − before, and 100 absorbs
    // label rounding.
    float build = sketch_0093FER_08_AppF.npv(app.capRate,
        app.getCashflowArr(app.YEARSTART - 3, 3, (wonen.getParkingNumbers() - spaces) * 18000));
    assertEquals(build, after - before, 100);

    String costs = text(app.devCosts);
    // Dragging the first slider past its right end sets its maximum; Wonen's 45000 m2 cap is then
    // 45000 / 150000 = 30 %.
    drag(70, 320, 300, 320);
    await(() -> app.GLOBALSQM == 150000);
    assertEquals(30, app.functions.get(0).maxPrc, 0.01, "45000 m2 of 150000");
    await(() -> !costs.equals(text(app.devCosts)));

    drag(70, 420, 300, 420);
    await(() -> app.functions.get(0).sellingPrice == 3000 && app.functions.get(8).sellingPrice == 3000);

    // A click is enough on a slider: the press already sets the value from the mouse x, here at
    // the fourth slider (y 470).
    click(64, 470);
    await(() -> app.YEARSTART == 2020);
  }

  @Test
  void functionSliderChangesShareCircleInfoAndWarning() throws Exception {
    sketch_0093FER_08_AppF.Function kantoren = app.functions.get(1);
    String income = text(app.devIncome);
    // Dragging past the slider's right end puts Kantoren at its maximum 20; Kantoren started at 10
    // (switching it off leaves 89), so the total goes 99 − 10 + 20 = 109.
    drag(200, KANTOREN_Y, 600, KANTOREN_Y);
    await(() -> kantoren.sliderValue == 20 && kantoren.myCircle.radius == 20);
    await(() -> app.warningString.startsWith("Warning! Total percentage exceeds 100%"));
    await(() -> !income.equals(text(app.devIncome)));

    mouse(MouseEvent.MOVE, 200, KANTOREN_Y);
    await(() -> app.infoString.startsWith("Info: Kantoren"));

    // Wonen drops from 31 to its minimum 20, so the total becomes 109 − 31 + 20 = 98, below 100.
    drag(200, 213, 100, 213);
    await(() -> app.functions.get(0).sliderValue == 20);
    await(() -> app.warningString.startsWith("Warning! Total percentage is smaller than 100%"));
  }

  @Test
  void checkBoxSwitchesAFunctionButNotWonen() throws Exception {
    sketch_0093FER_08_AppF.Function kantoren = app.functions.get(1);
    // x 340 hits row 1's check box; switching Kantoren off takes its 10 away, 99 → 89.
    click(340, KANTOREN_Y);
    await(() -> !kantoren.activated && kantoren.myCircle.scaleFactorUse < 0.9f);
    await(() -> Math.abs(activeTotal() - 89) < 0.01);
    assertTrue(app.warningString.startsWith("Warning! Total percentage is smaller"));

    click(340, KANTOREN_Y);
    await(() -> kantoren.activated && Math.abs(activeTotal() - 99) < 0.01);

    // Wonen's box is clicked too, but the sketch keeps Wonen switched on.
    click(340, 213);
    frames(5);
    assertTrue(app.functions.get(0).activated);
  }

  @Test
  void randomizeAppliesARandomScenario() throws Exception {
    click(80, BUTTONS_Y);
    await(() -> {
      // Any parameter moved off its base value shows a scenario was applied.
      for (sketch_0093FER_08_AppF.Parameter p : app.parameters) if (p.sliderValue != p.baseVal) return true;
      return false;
    });
  }

  @Test
  void autoCalibrateEasesTheTotalTowards100() throws Exception {
    drag(200, KANTOREN_Y, 600, KANTOREN_Y);
    // Starts from the 109 total that the Kantoren drag gives.
    await(() -> activeTotal() > 108);
    click(240, BUTTONS_Y);
    // Calibration eases over several frames, so this waits for a band of 98.5 to 101.5 rather than
    // exactly 100.
    await(() -> activeTotal() > 98.5f && activeTotal() < 101.5f && app.warningString.equals("No warnings."));
  }

  @Test
  void sortVerticalMovesCirclesIntoAColumnAndBack() throws Exception {
    click(400, BUTTONS_Y);
    assertFalse(app.pack);
    assertEquals("Pack", caption("Sort Vertical"));
    await(() -> {
      for (sketch_0093FER_08_AppF.Circle c : app.circles) {
        // Only activated functions' circles must line up near x 545; switched-off ones are free.
        if (c.myFunction.activated && Math.abs(c.location.x - 545) > 5) return false;
      }
      return true;
    });

    click(400, BUTTONS_Y);
    assertTrue(app.pack);
    assertEquals("Sort Vertical", caption("Sort Vertical"));
  }

  @Test
  void showSynergiesSwitchesToTheColumn() throws Exception {
    click(560, BUTTONS_Y);
    assertTrue(app.showSynergies);
    // Showing synergies also turns packing off, which the Sort Vertical caption "Pack" reflects.
    assertFalse(app.pack);
    assertEquals("Hide Synergies", caption("Show Synergies"));
    assertEquals("Pack", caption("Sort Vertical"));

    click(560, BUTTONS_Y);
    assertFalse(app.showSynergies);
    assertEquals("Show Synergies", caption("Show Synergies"));
  }

  /** The list opens under its bar; item i lies at y 71 + 20 i: base values, Mix 1, Mix2, ... */
  void choose(int item) throws InterruptedException {
    click(700, BUTTONS_Y);
    // Items start at y 71 + 20 i, so +10 hits the middle of an item: item 2 at y 121.
    click(700, 81 + 20 * item);
  }

  @Test
  void scenariosListAppliesSeededScenarioAndBaseValues() throws Exception {
    choose(2);
    assertEquals("Mix2", text(app.ddl.getCaptionLabel()));
    await(() -> app.YEARSTART == 2019 && app.functions.get(0).sellingPrice == 1650);
    assertEquals(150, app.parameters.get(1).sliderValue, 0.01);
    // Hotel, off at base values, becomes active at 10 in Mix2.
    await(() -> Math.abs(app.functions.get(3).sliderValue - 10) < 0.05 && app.functions.get(3).activated);
    assertFalse(app.functions.get(7).activated, "Onderwijs is 0 in Mix2");

    choose(0);
    await(() -> app.YEARSTART == 2017 && !app.functions.get(3).activated && app.functions.get(7).activated);
    await(() -> Math.abs(app.functions.get(7).sliderValue - 14) < 0.05);
    // Base values switch indices 3, 4, 9 and 10 off again.
    for (int off : new int[] { 3, 4, 9, 10 }) assertFalse(app.functions.get(off).activated);
    await(() -> Math.abs(activeTotal() - 99) < 0.1);
  }

  @Test
  void savedScenarioRestoresItsValues() throws Exception {
    // Setting year 2020 first makes the saved scenario differ from the base values, so restoring
    // it is visible.
    click(64, 470);
    await(() -> app.YEARSTART == 2020);
    click(815, BUTTONS_Y);
    assertEquals(true, peek(app.scenarioName, "visible"));
    // Pressing on the text field gives it keyboard focus, so the typed keys go to it.
    click(830, BUTTONS_Y);
    // The newline is PApplet.ENTER, which submits the name and creates the scenario.
    type("Mijn\n");
    assertEquals("Mijn", app.scenarios.get(app.scenarios.size() - 1).name);

    choose(0);
    await(() -> app.YEARSTART == 2017);
    // The saved scenario follows the lists's earlier entries as item 5.
    choose(5);
    assertEquals("Mijn", text(app.ddl.getCaptionLabel()));
    await(() -> app.YEARSTART == 2020);
  }

  @Test
  void exportSavesTheFrameWithItsControls() throws Exception {
    type("e");
    click(960, BUTTONS_Y);
    // Both the key e and the Export button save a file, so two must appear, numbered with at least
    // three digits.
    await(() -> folder.list((d, n) -> n.matches("ferraris-scenario-\\d{3,}\\.jpg")).length == 2);
    BufferedImage img = ImageIO.read(folder.listFiles()[0]);
    // Only the lowest byte, the blue channel, is compared, with a tolerance of 12.
    int gray = img.getRGB(80, 60) & 0xff;
    assertEquals(180, gray, 12, "the Randomize button is in the picture");
  }

  @Test
  void keyQHandsTheStudioPageToTheBrowser() throws Exception {
    type("q");
    // Key q makes the sketch call link exactly once, which the overridden link records.
    await(() -> links.size() == 1);
    assertEquals("http://new.studio.example/ferraris.php?name=visitor&mood=happy", links.get(0));
  }

  @Test
  void exitEndsTheProgram() throws Exception {
    // The child JVM runs main with the same class path; its output is dropped, and it has 90
    // seconds to end.
    Process child = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "SketchJobsTest")
        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    assertTrue(child.waitFor(90, TimeUnit.SECONDS));
    assertEquals(0, child.exitValue());
  }

  /** The EXIT test's program: starts the sketch and clicks EXIT; a sketch still running fails. */
  public static void main(String[] args) throws Exception {
    SketchJobsTest t = new SketchJobsTest();
    t.start();
    // EXIT sits at x 1000 in the button row.
    t.click(1000, BUTTONS_Y);
    Thread.sleep(30000);
    // Reached only if the sketch is still running after 30 seconds; exit code 3 then fails the
    // test.
    System.exit(3);
  }

  @Test
  void hoverShowsInfoLabelsAndTooltips() throws Exception {
    mouse(MouseEvent.MOVE, 200, KANTOREN_Y);
    await(() -> app.infoString.startsWith("Info: Kantoren") && app.secondInfoString.startsWith("Kantoren"));
    // Over a function row the function label is placed at x 150.
    assertEquals(150f, (Float) peek(app.funcplabel, "x"));

    mouse(MouseEvent.MOVE, 70, 320);
    await(() -> peek(app.mainplabel, "x").equals(8f));
    // Over a main slider the main label moves to x 8 and the function label to x −42, left of the
    // window.
    assertEquals(-42f, (Float) peek(app.funcplabel, "x"));
    await(() -> peek(app.cp5.getTooltip(), "over") == app.parameters.get(0).mySlider);

    sketch_0093FER_08_AppF.Circle wonen = app.circles.get(0);
    mouse(MouseEvent.MOVE, (int) wonen.location.x, (int) wonen.location.y);
    await(() -> wonen.hover && app.infoString.startsWith("Info: Wonen"));
  }

  @Test
  void circleFollowsTheDragWithinItsColumn() throws Exception {
    sketch_0093FER_08_AppF.Circle wonen = app.circles.get(0);
    mouse(MouseEvent.MOVE, (int) wonen.location.x, (int) wonen.location.y);
    await(() -> wonen.hover);
    // Presses where the mouse already is, on the hovered circle, so the circle takes the drag.
    mouse(MouseEvent.PRESS, app.mouseX, app.mouseY);
    mouse(MouseEvent.DRAG, 450, 300);
    frames(3);
    assertTrue(wonen.isDragged);
    assertEquals(450, wonen.location.x, 0.5);
    assertEquals(300, wonen.location.y, 0.5);

    mouse(MouseEvent.DRAG, 100, 300);
    frames(3);
    // A drag left of the divider holds the circle at 390 + its drawn radius, so its edge stays
    // right of x 390.
    assertEquals(390 + wonen.radius * wonen.scaleFactorUse, wonen.location.x, 0.5, "held right of the divider");
    mouse(MouseEvent.RELEASE, 100, 300);
    assertFalse(wonen.isDragged);
  }

  @Test
  void helpShowsEachPageThenReturns() throws Exception {
    click(920, BUTTONS_Y);
    assertTrue(app.showHelp);
    assertEquals(1, app.helpLevel);
    // Each click at (500, 740) moves to the next help page; two clicks go from page 1 to page 3,
    // and the next one closes help.
    click(500, 740);
    click(500, 740);
    assertEquals(3, app.helpLevel);
    assertTrue(app.showHelp);
    click(500, 740);
    await(() -> !app.showHelp);
  }

  /** The cash-flow and discounting rules every result rests on, with the examples of their docs. */
  @Test
  void cashflowAndNpvRules() {
    float[] flow = app.getCashflowArr(2015, 3, 300);
    // Five entries: two zeros, then three values each about 2.5 % above the last (107.69 / 105.06
    // ≈ 1.025).
    assertArrayEquals(new float[] { 0, 0, 105.06f, 107.69f, 110.38f }, flow, 0.01f);
    // 100 at index 1 is discounted over two periods, 100 / 1.06² ≈ 89.0, so entry i is divided by
    // 1.06^(i+1).
    assertEquals(89.0, sketch_0093FER_08_AppF.npv(0.06f, new float[] { 0, 100 }), 0.01);
    // An empty cash flow is worth 0.
    assertEquals(0, sketch_0093FER_08_AppF.npv(0.06f, new float[0]));
  }
}
