/*
 * A Processing sketch in which the user splits a total floor area across land-use functions, using
 * one slider per function, and sees discounted costs and income update on screen. setup loads
 * three spreadsheets and builds the controls. The main-parameter sheet becomes Parameter sliders,
 * each later row of the function sheet becomes a Function with a slider, a checkbox and a Circle,
 * and seeded scenarios fill a dropdown. Each draw frame copies the main sliders into sketch
 * fields, rescales slider ranges, recomputes capRate, runs every Function, lays the circles out by
 * packing or by vertical sorting, and has computeCosts write the developer and VO totals into
 * labels. The functions, parameters and circles lists, the pack and showSynergies flags and the
 * info strings are shared sketch fields.
 */
import controlP5.Button;
import controlP5.CheckBox;
import controlP5.ControlEvent;
import controlP5.ControlListener;
import controlP5.ControlP5;
import controlP5.DropdownList;
import controlP5.Slider;
import controlP5.Textfield;
import controlP5.Textlabel;

import de.bezier.data.XlsReader;

import java.text.DecimalFormat;
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.core.PShape;
import processing.core.PVector;

public class sketch_0093FER_08_AppF extends PApplet{

/**
 * Passed to size() in setup; drawCanvas also uses them to place the border rules.
 */
int screenWidth;
int screenHeight;

ControlP5 cp5;

XlsReader functionReader;
XlsReader parameterReader;
XlsReader synergyReader;
PFont FONT1;
PFont FONT2;

/**
 * Kept in function-sheet row order. computeCAP reads entries 0, 5, 8, 14 and 15 by index, and draw
 * and computeCosts read entries 0 and 8, so the sheet needs at least sixteen data rows.
 */
ArrayList <Function> functions = new ArrayList();
/**
 * Kept in parameter-sheet row order. draw reads entry 0 as the total area, entry 2 as a selling
 * price and entry 3 as the start year; getParkingNumbers reads entry 1 as a parking count.
 */
ArrayList <Parameter> parameters = new ArrayList();
/**
 * One circle per Function, appended by the Function constructor, so its order matches functions.
 */
ArrayList <Circle> circles = new ArrayList();

/**
 * A dropdown item's value is its index in this list, and draw uses that value to pick the scenario
 * to apply. The only exception is "Base values", whose value is 99.
 */
ArrayList <Scenario> scenarios = new ArrayList();

/**
 * Total floor area. Every function share is a percentage of it, and draw overwrites it each frame
 * from the first main-parameter slider.
 */
int GLOBALSQM = 100000;
int YEARSTART = 2017;
/**
 * Year zero of every cash-flow array built by getCashflowArr.
 */
int YEARPRESENT = 2013;

/**
 * One-based index into helpimgs. Each mouse press while help is showing advances it, and going
 * past the last image hides help.
 */
int helpLevel = 1;

boolean modi = false;
/**
 * True lays circles out with packC around a centre point; false stacks them in a column with
 * newSortC.
 */
boolean pack = true;
boolean showSynergies = false;
boolean globalHover = false;
boolean changeScenario = false;
boolean btnon = true;
boolean framesave = false;

boolean showHelp = false;

float scenarioToImplement = 0;

/**
 * Discount rate passed to npv for most flows. computeCAP replaces this initial value every frame.
 */
float capRate = 0.06f;//6%
float capRateVO = .003f;

/**
 * Red marks costs and green marks income, both for the result bars and for the lines drawn from
 * circles to them.
 */
int costColor = color(255, 0, 0);
int incomeColor = color(0, 255, 0);

/**
 * Shows one decimal with a trailing space; for example 12345.67 appears as "12,345.7 ". ff gives
 * the two-decimal text used in the first tooltips.
 */
DecimalFormat decimalFormat;
DecimalFormat ff = new DecimalFormat("##.00");

Textlabel consoleLabel;
Textlabel consoleLabel2;
Textlabel funcplabel;
Textlabel mainplabel;
Textlabel warningLabel;
DropdownList ddl;


Textfield scenarioName;

/**
 * Overwritten by Circle.setInfoString while a function is hovered; draw copies it into
 * consoleLabel every frame.
 */
String infoString = "Functional information will be displayed here. ";
String secondInfoString = "General embedded parameters will be displayed here.";
String warningString = "No warnings.";

PShape infoCostsShape;
PShape logoShape;

PImage help1;
PImage help2;
PImage help3;

ArrayList <PImage> helpimgs = new ArrayList();

public void setup(){
  
  println("Hello. This is the Ferraris Financial Negotiation App, developed by NORTHWIND STUDIO. Check out our website: http://studio.example.");
  
  help1 = loadImage("apphelp-01.jpg");
  helpimgs.add(help1);
  help2 = loadImage("apphelp-02.jpg");
  helpimgs.add(help2);
  help3 = loadImage("apphelp-03.jpg");
  helpimgs.add(help3);
  
  screenWidth = 1024;
  screenHeight = 768;
  
  // The lists are recreated before anything is added to them, so each setup run starts from empty
  // collections.
  functions = new ArrayList();
  parameters = new ArrayList();
  circles = new ArrayList();
  
  decimalFormat = new DecimalFormat("###,###.0 ");
  
  
  size(screenWidth, screenHeight);
  
   cp5 = new ControlP5(this);
   // Auto-drawing is off because draw calls cp5.draw() itself after the sketch graphics. The
   // controls therefore paint over the circles and bars, and the help image paints over the
   // controls.
   cp5.setAutoDraw(false);
   
   functionReader = new XlsReader(this, "functions.xls");
   parameterReader = new XlsReader(this, "mainparameters.xls");
   synergyReader = new XlsReader(this, "synergies.xls");
   
   infoCostsShape = loadShape("infocosts.svg");
   logoShape = loadShape("bvb_logo.svg");
   
   FONT1 = createFont("Oswald", 48);
   FONT2 = createFont("Georgia", 48);
   
   pack = true;
   
   // This scenario is created before any parameter or function exists, so its randomize leaves its
   // value lists empty. That is harmless only because its name routes implement to
   // implementRandom, which randomizes again.
   for (int i = 0; i < 1; i++){
     scenarios.add(new Scenario());
   }
   
   // setupInterface must come first: it creates ddl and the Function objects, which decoding the
   // seeded scenarios and the loop below both need.
   setupInterface();
   setBetterInitialScenarios();
   // Likes and dislikes can only be drawn once the full functions list exists. The first run call
   // also sets each sliderValue through the firstRun branch.
   for (Function f : functions){
     f.randomLikesDislikes();
     f.run();
   }
}


///////////////////////////////////////////////////
public void draw(){
  
  background(240);
  smooth();
  strokeCap(SQUARE);
  drawCanvas();
  
  shape(infoCostsShape, 0, 0, width, height);
  shape(logoShape, 0, 0, width, height);
  

  
  // The main sliders are read before updateSliderMargins, so that each function's percentage range
  // follows the current total area.
  GLOBALSQM = (int) parameters.get(0).mySlider.getValue();
  YEARSTART = (int) parameters.get(3).mySlider.getValue();
  
  // Functions 0 and 8 take their selling price per m² from the third main slider instead of from
  // their sheet row.
  functions.get(0).sellingPrice = parameters.get(2).mySlider.getValue();
  functions.get(8).sellingPrice = parameters.get(2).mySlider.getValue();
  
  for (Function f : functions){
     f.updateSliderMargins();
  }
  
  // Runs before the Function.run calls so that the cost and income they cache use this frame's
  // rate.
  computeCAP();
  
  // Reset here, then set again by Function.hoverCheck inside run and by the circle hover pass
  // below. render reads it to dim every circle that is not hovered.
  globalHover = false;
  for (Parameter p: parameters){
    p.run();
  }
  for (Function f: functions){
    f.run();
  }
  
  if (showSynergies){
  for (Function f : functions){
    f.renderRelationships();
  }
  }
  // Every hover flag is gathered before any circle renders, so all circles in a frame agree on
  // whether something is hovered.
  for (Circle c : circles){
    c.hoverCheck();
    if (c.hover) globalHover = true;
  }
  for (Circle c : circles){
    c.render();
  }
  // Layout runs after drawing, so position changes made here show on the next frame.
  if (pack) {
    packC();
  } else {
    newSortC();
  }
   

   endResults();
   
   consoleLabel.setText(infoString);
   consoleLabel2.setText(secondInfoString);
   checkForProblems();
   // Green when checkForProblems left its no-warning text in place, red otherwise.
   if (warningString == "No warnings."){
     noStroke();
     fill(0xff68CE37);
     rect(10, 720, 10, 10);
     warningLabel.setColor(color( 0xff68CE37));
   }
   else {
     noStroke();
     fill(255, 0, 0);
     rect(10, 720, 10, 10);
     warningLabel.setColor(color(255, 0, 0));
   }
   warningLabel.setText(warningString);
   
   checkLabels();
     if (changeScenario) {
        // Either 99 for "Base values" or an index into scenarios, as assigned when items were
        // added.
        int which = (int) ddl.getValue();
        switch (which){
          case 99:
            println("We just are gettin back to base.");
            // Base reset: main sliders go back to the sheet start values, and ranges are
            // recomputed before targets are set. Each function then eases back to its sheet start
            // share with its initial on/off state.
            for (Parameter p : parameters){
              p.mySlider.setValue(p.baseVal);
            }
            for (Function f : functions){
              f.updateSliderMargins();
            }
            for (Function f : functions){
              f.targetSliderValue = f.startValue;
              f.activate(f.defIO);
              if (f.defIO) f.acbang = true;
            }
            break;
          default:
            println("which: " + which + " "+ scenarios.get(which).name);
            scenarios.get(which).implement();
        }
       // Cleared so the chosen scenario is applied once per selection, not on every frame.
       changeScenario = false;
   }
   
   cp5.draw();
   if (framesave) {
     framesave = false;
     // Processing replaces the "###" with the frame number, so repeated exports do not overwrite
     // each other.
     saveFrame("ferraris-scenario-###.jpg");
   }
   if (showHelp) {
     // For example, with three images, helpLevel 4 turns help off instead of indexing past the
     // list.
     if (helpLevel > helpimgs.size()) showHelp = false;
     else image(helpimgs.get(helpLevel - 1), 0, 0);
   }
   
}
 

////////////////////////////////////
public void computeCAP() {
  // capRate = 0.0315 + 0.3 × (0.1·bb + 0.15·(1−bb)), where bb is the fraction of total area held
  // by functions 0, 5, 8, 14 and 15. getSqm counts inactive ones as zero. Example: bb = 0.4 gives
  // 0.04 + 0.09 = 0.13, times 0.3 is 0.039, so capRate = 0.0705. bb between 0 and 1 keeps the rate
  // between 0.0615 and 0.0765.
  float capState = 0;
  
  float bb = (functions.get(0).getSqm() + functions.get(5).getSqm() + functions.get(8).getSqm() + functions.get(14).getSqm() + functions.get(15).getSqm()) / GLOBALSQM;
  capState = bb * 0.1f + (1-bb) * 0.15f;
  
  capState *= 0.30f;
  capRate = 0.0315f + capState;
}


////////////////YOU CAN MAKE YOUR OWN SEEDED SCENARIOS OR TWEAK THOSE HERE
public void setBetterInitialScenarios(){
  
    // Each string holds a name, then one value per main parameter in parameters order
    // (decodeStringIntoScenario reads exactly four), then one percentage share per function in
    // functions order. A zero share marks that function as off.
    String standardTest = "Mix 1, 100000, 445, 1500, 2018, 31, 10, 5, 0, 0, 5, 6, 14, 19, 0, 0, 1, 2, 5, 0.5, 0.5";
    String bestPossible = "Best Mix, 100000, 160, 1500, 2018, 31, 10, 5, 0, 5, 0, 0, 0, 39, 0, 0, 1, 2, 5, 1, 1";
    String breakEven = "Break Even, 90000, 425, 1500, 2018, 34.52, 10, 10, 12, 0, 0, 0, 0, 25, 0, 0, 1, 2, 5, 1, 1";
    String otherTest = "Mix2, 100000, 150, 1650, 2019, 31, 10, 10, 10, 0, 0, 20, 0, 0, 7, 2, 1, 2, 5, 1, 1";

    // Decoding order sets the order of the dropdown items.
    decodeStringIntoScenario(standardTest);
    decodeStringIntoScenario(otherTest);
    decodeStringIntoScenario(breakEven);
    decodeStringIntoScenario(bestPossible);
}

public void decodeStringIntoScenario(String s) {
  // The separator is comma plus space exactly; a field split any other way fails in
  // Float.parseFloat.
  String[] fields = split(s, ", ");
  ArrayList <Float> mainV = new ArrayList();
  ArrayList <Float> values = new ArrayList();
  ArrayList <Boolean> boolOnOff = new ArrayList();
  
  String name = fields[0];
  println(name);
  // Fields 1 to 4 become main-parameter values. Everything after becomes function shares, and a
  // positive share switches that function on. For example, in "Break Even" 34.52 turns the first
  // function on and 0 turns another off.
  for (int i = 1; i < 5; i++) {
    mainV.add(Float.parseFloat(fields[i]));
    println(mainV.get(mainV.size()-1));
  }
  println("///");
    for (int i = 5; i < fields.length; i++){
      println(fields[i]);
     values.add(Float.parseFloat(fields[i]));
      if (values.get(values.size() -1) > 0) {
        boolOnOff.add(true);
      }
      else {
        boolOnOff.add(false);
      }
    }
    Scenario s2 = new Scenario(mainV, values, boolOnOff, name);
    scenarios.add(s2);
    // The item value is this scenario's index, which draw's default branch uses to look it up.
    ddl.addItem(s2.name, scenarios.size()-1);
}

/**
 * Sums the shares of active functions and accepts totals from 98.5 to 101.5. A total of 103 gives
 * the "exceeds" message showing "103.0 %"; 97 gives the "smaller" message.
 */
public void checkForProblems() {

warningString ="No warnings.";
float total = 0;
for (Function f: functions){
  if (f.activated) total+=f.sliderValue;
}
  if (total > 101.5f) warningString = "Warning! Total percentage exceeds 100%. It is now " + decimalFormat.format(total) + "%. Please adjust the parameters or use the AUTO CALIBRATE function.";
  else if (total < 98.5f) warningString = "Warning! Total percentage is smaller than 100%. It is now " + decimalFormat.format(total) + "%";
}


/**
 * The Save button and the name field sit in the same spot. This swaps them, and pressing enter in
 * the field (id 48) leads to popUpSaveButton, which swaps them back.
 */
public void popUpNameField(){
  cp5.controller("Save!").setVisible(false);
  scenarioName.setVisible(true);
}

public void popUpSaveButton(){
  // The snapshot is built in parameters and functions order, which matches how Scenario.implement
  // indexes its lists.
  ArrayList <Float> mainV = new ArrayList();
  ArrayList <Float> values = new ArrayList();
  ArrayList <Boolean> boolOnOff = new ArrayList();
  for (Function f : functions){
        values.add(f.sliderValue);
        boolOnOff.add(f.activated);
      }
      for (Parameter p : parameters){
        mainV.add(p.sliderValue);
      }
      // The dropdown shows the typed name; the item value is the new scenario's index.
      Scenario s2 = new Scenario(mainV, values, boolOnOff, scenarioName.getStringValue());
      scenarios.add(s2);
      ddl.addItem(s2.name, scenarios.size()-1);
      cp5.controller("Save!").setVisible(true);
      scenarioName.setVisible(false);
}




public void checkLabels(){
  // A section heading shows only while the mouse is over its column; otherwise it is parked at
  // (-42, -42), off screen.
  if (mouseX > funcParamStartX - 10 && mouseX < funcParamStartX + 220) {
    funcplabel.setPosition(funcParamStartX, 175);
  }
  else funcplabel.setPosition(-42, -42);
  if (mouseX > mainParamStartX && mouseX < funcParamStartX-10){
    mainplabel.setPosition(8, 270);
  }
  else mainplabel.setPosition(-42, -42);
}

public void mousePressed() {
  // Advances the help page and starts dragging whichever circle is hovered; the drag ends for
  // every circle in mouseReleased.
  if (showHelp) helpLevel++;
  for (Function f: functions){
    f.myCircle.checkDrag();
  }
}

/////////////////////////////////
//////////////////////////////////
public void mouseReleased() {
  for (Function f: functions){
    f.myCircle.isDragged = false;
  }
}

public void sendToWeb(){
  String url = "http://new.studio.example/ferraris.php?name=visitor&mood=happy";
  // Processing's link() opens the address in the system browser.
  link(url);
  
  
}

public void keyPressed() {
  // 'e' requests a screenshot on the next frame and 'q' opens the web page.
  switch (key){
    case 'e':
      framesave = true;
      break;
    case 'q':
      sendToWeb();
    default:
      break;
  }
}


/**
 * Visual node for one Function. Its radius equals the function's share in percent, and its drawn
 * size is radius × scaleFactorUse, eased towards scaleFactor. location is where it is drawn; in
 * sorted mode it drifts towards sortedLocation. alpha eases towards targetAlpha for hover dimming.
 */
public class Circle{
  
  float radius;
  float scaleFactor = 1;
  float scaleFactorUse = 1;
  float sproutOut = 30;
  
  PVector location;
  PVector sortedLocation;
  
  int xpos;
  int ypos;
  
  public Function myFunction;
  
  public String name;
  Textlabel myName;
  
  boolean hover = false;
  boolean isDragged = false;
  
  int alpha = 255;
  int targetAlpha = 255;
  
  public Circle(Function f, String name){
    this.name = name;
    // Starts within 50 px of the window centre, so packC can spread the circles out from there.
    location = new PVector(width/2 + random(-50, 50), height/2 + random (-50, 50));
    myFunction = f;
     // The random suffix makes it unlikely that two controlP5 label names clash. The label's
     // initial y comes from the sketch field locationY at construction time.
     myName = cp5.addTextlabel("CircleName"+ myFunction.name + random(15000)).setText(this.name).setPosition(8, locationY + 15 );
          myName.setColor(color(0));
  }
  
  public void render(){
    // Keeps the whole circle inside the column between the dividers. For example, radius 10 at
    // scale 1 allows x from 400 to 690.
    location.x = constrain(location.x, 370 + radius * scaleFactorUse + 20, 700 - radius * scaleFactorUse);
    
    // A disabled circle that has shrunk to almost nothing hides its label and skips drawing.
    if (!myFunction.activated && scaleFactorUse < 0.01f) {
      myName.setPosition(-500, -500);
      return;
    }
    if (!myFunction.activated) myName.setPosition(-500 , -500);

    // ease the used scale towards the target scale
    float deltaScale = scaleFactorUse - scaleFactor;
    // Each frame closes 1/50 of the gap. For example, going from 1 towards 0 gives 0.98 on the
    // next frame.
    scaleFactorUse = scaleFactorUse - deltaScale / 50;
    
    hoverCheck();
    // When any other circle or slider row is hovered, this circle fades towards alpha 60 unless it
    // is the hovered one.
    if (hover || myFunction.iHover) targetAlpha = 255;
    else {
      if (globalHover) targetAlpha = 60;
      else targetAlpha = 255;
    }
    
    // Never smaller than 6 px, so a tiny share stays visible and can still be hovered.
    radius = max(6, radius);
    
    if (isDragged) {
      // Dragging uses the same horizontal band as above, while y follows the mouse freely.
      location.x = constrain(mouseX, 370 + radius * scaleFactorUse + 20, 700 - radius * scaleFactorUse);
      location.y = mouseY;
    }
    
    if (!pack) {
      // In sorted mode the circle drifts to its column slot and always draws its line to its
      // slider, unless synergy curves are shown.
      gotoSortedLoc();
      myName.setText(name);
      if (!showSynergies) showConnection();
    }
    
    float deltaAlpha = targetAlpha - alpha;
    // alpha is an int, so the compound assignment truncates. Example: falling from 255 towards 60,
    // the step is −9.75 and alpha becomes 245.
    alpha += deltaAlpha/20;
    
    // Outline weight grows from 1 px at radius 0 to 6 px at radius 100.
    strokeWeight(map(radius, 0, 100, 1, 6));
    stroke(0, alpha);
    fill(255, alpha);
    ellipse(location.x, location.y, radius * 2 * scaleFactorUse, radius*2*scaleFactorUse);
    // Labels are centred on the assumption that a character is roughly 2 px wide per name
    // character.
    int length = myFunction.name.length();
    if (!hover && pack ) {
      myName.setPosition(-500, -500);
    }
    else myName.setPosition(location.x - length*2, location.y - radius * scaleFactorUse - 15);
    
    // In pack mode the label moves inside the circle once the drawn radius exceeds 2.8 px per name
    // character. A 10-character name needs radius above 28. The SQM line shows the share times
    // GLOBALSQM / 100, so 20 % of 100000 shows 20,000.0.
    if (pack && radius*scaleFactorUse > length*2.8f) {
     myName.setText(name +"\nSQM: " + decimalFormat.format((myFunction.sliderValue *GLOBALSQM/100))) ;
     myName.setPosition(location.x - length*2.5f, location.y - 5);
    }
    
    // In sorted mode, while something else is hovered, this label is sent far off screen. A
    // hovered function instead refreshes the console text.
    if (!myFunction.iHover && !hover){
      if (globalHover && !pack) {
        myName.setPosition(1231123, 123123);
      }
    } else {
      setInfoString();
    }
    if (!myFunction.activated) myName.setPosition(1231123, 123123);
  }
  
  public void setInfoString(){
    // getRCost and getCost are called here rather than read from the cached fields, so the numbers
    // use the current slider value and rate.
    if (!myFunction.activated) infoString = "FUNCTION DISABLED.";
    else infoString = "Info: " +name + "          SQM: " + decimalFormat.format(myFunction.sliderValue * GLOBALSQM / 100) + "          SELLING VALUE: " 
                    + decimalFormat.format(myFunction.getRCost()) + " euros" + "          NPV: " + decimalFormat.format(myFunction.getCost()) + " euros" + 
                    "          No of PARKING REQ: " + decimalFormat.format(myFunction.getParkingNumbers()) + " #";
    secondInfoString = myFunction.name + "          Buidling cost / m2: " + decimalFormat.format(myFunction.buildingCost) + "          Selling price / m2: " +decimalFormat.format(myFunction.sellingPrice) + "          m2/Parking: " +myFunction.parking;
  }
  
  public void hoverCheck(){
    PVector mouse = new PVector(mouseX, mouseY);
    // The test uses the drawn radius, so a shrinking circle's hover area shrinks with it.
    // Connection lines are drawn right away in this frame.
    if (mouse.dist(location) < radius * scaleFactorUse){
      hover = true;
      showConnection();
      showFinancialConnection();
    }
    else hover = false;
  }
  
  
  /**
   * Each frame moves 1/50 of the remaining distance. A circle 100 px away moves 2 px, so the
   * approach slows as it nears the slot. Nothing moves until newSortC has assigned a slot.
   */
  public void gotoSortedLoc() {
    
    if (!myFunction.activated) return;
    
    if ( sortedLocation == null) return;
    
    PVector step = PVector.sub(location, sortedLocation);
    float dista = PVector.dist(location, sortedLocation);
    step.normalize();
    step.mult(-dista/50);
    location.add(step);
  }
  
  
  /**
   * Draws the same path as showConnection, but with a fixed thin, faint stroke.
   */
  public void showLowConnection(){
   noFill();
   strokeWeight(0.5f);
   stroke(0, 30.0f);
   beginShape();
       
   vertex (location.x - radius * scaleFactorUse, location.y);
   
   if (!pack) vertex(location.x - radius * scaleFactorUse - 20, location.y);
   else vertex((location.x - radius * scaleFactorUse - 20), location.y);
   vertex(myFunction.sliderLocX + myFunction.totalWidth + 30, myFunction.sliderLocY + 8);
   vertex( myFunction.sliderLocX + myFunction.totalWidth, myFunction.sliderLocY + 8);
      
   endShape();
  }
  
  /**
   * Draws a polyline from the circle's left edge, 20 px further left, to 30 px right of the end of
   * the function's slider row, then back to the row end at mid-height.
   */
  public void showConnection(){
    
    if (!myFunction.activated) return;
    
    noFill();
   // Weight runs from 0.5 px at radius 0 to 25 px at radius 100, so bigger shares give thicker
   // links.
   strokeWeight(map(radius, 0, 100, 0.5f, 25f));
   stroke(0, alpha);
   beginShape();
       
   vertex (location.x - radius * scaleFactorUse, location.y);
   
   if (!pack) vertex(location.x - radius * scaleFactorUse - 20, location.y);
   else vertex((location.x - radius * scaleFactorUse - 20), location.y);
   vertex(myFunction.sliderLocX + myFunction.totalWidth + 30, myFunction.sliderLocY + 8);
   vertex( myFunction.sliderLocX + myFunction.totalWidth, myFunction.sliderLocY + 8);
      
   endShape();
  }
  
  /**
   * Draws a red line from the circle's right edge to the middle of the developer cost bar. That
   * bar spans y 256 to 296 in a 768-high window, so 277 is its midpoint. Weight scales cost from 0
   * to 40,000,000 onto 0.5 to 10 px. In pack mode the line is only drawn while this function is
   * hovered.
   */
  public void showDevCosts(){
    
        
    if (pack && !myFunction.iHover && !hover) return;
    if (!myFunction.activated) return;
   noFill();
   strokeWeight(map(myFunction.cost, 0, 40000000, 0.5f, 10f));
   stroke(costColor, alpha);
   beginShape();
       
 vertex (740, 277);
  vertex (720, 277);   
   vertex(location.x +radius * scaleFactorUse +20, location.y);
   vertex( location.x + radius * scaleFactorUse, location.y);
      
   endShape();
  }
  
  /**
   * Same as showDevCosts, but in green to the developer income bar (y 306 to 346), weighted by the
   * cached discounted income.
   */
  public void showDevIncome(){
    
    
    
    if (pack && !myFunction.iHover && !hover) return;
    if (!myFunction.activated) return;
   noFill();
   strokeWeight(map(myFunction.rcost, 0, 40000000, 0.5f, 10f));
   stroke(incomeColor, alpha);
   beginShape();
       
 vertex (740, 327);
  vertex (715, 327);   
   vertex(location.x +radius * scaleFactorUse +20, location.y);
   vertex( location.x + radius * scaleFactorUse, location.y);
      
   endShape();
  }
   
  /**
   * Same rule, to the VO cost bar (y 446 to 486), still weighted by the developer cost.
   */
  public void showVOCosts(){
      
    if (pack && !myFunction.iHover && !hover) return;
    if (!myFunction.activated) return;
   noFill();
   strokeWeight(map(myFunction.cost, 0, 40000000, 0.5f, 10f));
   stroke(costColor, alpha);
   beginShape();
       
 vertex (740, 467);
  vertex (715, 467);   
   vertex(location.x +radius * scaleFactorUse +20, location.y);
   vertex( location.x + radius * scaleFactorUse, location.y);
      
   endShape();
  }
  
  /**
   * Same rule, to the VO income bar (y 496 to 536), weighted by the cached income.
   */
  public void showVOIncome(){
      
        if (pack && !myFunction.iHover && !hover) return;
    if (!myFunction.activated) return;
   noFill();
   strokeWeight(map(myFunction.rcost, 0, 40000000, 0.5f, 10f));
   stroke(incomeColor, alpha);
   beginShape();
       
 vertex (740, 517);
  vertex (715, 517);   
   vertex(location.x +radius * scaleFactorUse +20, location.y);
   vertex( location.x + radius * scaleFactorUse, location.y);
      
   endShape();
  }
  
  
  public void showFinancialConnection(){
    
  // distributeToDev picks the developer bars; voBuyFromDev, set from the sheet, picks the VO bars.
  if (myFunction.distributeToDev) {
      showDevCosts();
      showDevIncome();
    }
    if (myFunction.voBuyFromDev){
      showVOCosts();
      showVOIncome();
    }
  }
  
  /**
   * Draws a red Bézier between the right edges of two active circles. Its control points bulge
   * right by 1.5 × half their distance, capped at 220 px. Example: circles 100 px apart bulge 75
   * px. The curve gets stronger while this function is hovered.
   */
  public void like(Circle b){
    if (!myFunction.activated || !b.myFunction.activated) return;
    PVector center = new PVector(location.x, location.y);
    center.add(b.location);
    center.mult(0.5f);
    noFill();
    strokeWeight( (map(radius, 0, 100, 1.0f, 8.0f) + map(b.radius, 0, 100, 1.0f, 8.0f)) * 0.8f);
    stroke(255, 0, 0, 50);
    if (hover || myFunction.iHover) stroke(255, 0, 0, 180);
    
    beginShape();
    
    vertex(location.x + radius * scaleFactorUse, location.y);
   
   
   bezierVertex(location.x + min(220, PVector.dist(center,location) * 1.5f), location.y, b.location.x + min(220, PVector.dist(center,location) * 1.5f), b.location.y,
    b.location.x +  b.radius * b.scaleFactorUse, b.location.y );
  
    endShape();

  }
  

  /**
   * Mirror image of like: a blue curve on the left edges, bulging left.
   */
  public void dislike(Circle b){
    if (!myFunction.activated || !b.myFunction.activated) return;
    PVector center = new PVector(location.x, location.y);
    center.add(b.location);
    center.mult(0.5f);
    noFill();
    strokeWeight( (map(radius, 0, 100, 1.0f, 8.0f) + map(b.radius, 0, 100, 1.0f, 8.0f)) * 0.8f);
    stroke(0, 0, 255, 50);
    if (hover || myFunction.iHover) stroke(0, 0, 255, 180);
    
    beginShape();
    
    vertex(location.x - radius * scaleFactorUse, location.y);
   
   
   bezierVertex(location.x - min(220, PVector.dist(center,location) * 1.5f), location.y, b.location.x - min(220, PVector.dist(center,location) * 1.5f), b.location.y,
    b.location.x -  b.radius * b.scaleFactorUse, b.location.y );
  
    endShape();
  }
  
  
  public void checkDrag() {
    if (hover) isDragged = true;
  }
}


/**
 * Two relaxation steps per frame over active circles. First, any pair closer than their radii plus
 * 8 px is pushed apart by half the overlap each. Example: radii 20 and 30, 50 px apart: the
 * minimum distance is 58, so each moves 4 px. Each pair is visited as (j,k) and (k,j), so overlap
 * can be corrected twice in a frame.
 */
public void packC(){
  int i = circles.size();
  PVector center = new PVector(530, 420);
  

  for (int j = 0; j < i; j++){
    if (!circles.get(j).myFunction.activated) continue;
    
    for (int k = 0; k < i; k++){
      if (j != k ) {
        if (!circles.get(k).myFunction.activated) continue;
      Circle one = circles.get(j);
      Circle two = circles.get(k);
      float dista = one.location.dist(two.location);
      float mindist = one.radius + two.radius + 8;
      if (dista < mindist) {
        PVector dis = PVector.sub(one.location, two.location);
        dis.normalize();
        dis.mult((mindist-dista)*0.5f);
        // A dragged circle is held in place; only its partner moves, by half the overlap, so the
        // gap closes over several frames.
        if (!one.isDragged && one.myFunction.activated) one.location.add(dis);
        
        dis.mult(-1);
        
        if (!two.isDragged && two.myFunction.activated) two.location.add(dis);
      }
      
      // Pairs within 4 px of touching get a faint line, showing the packed neighbourhood.
      if (dista < mindist + 4) {
        noFill();
        strokeWeight(0.5f);
        stroke(0, 30.0f);
        line(one.location.x, one.location.y, two.location.x, two.location.y);
        
      }
      
    }
    }
  }
  
  // Second step: gravity pulls each active circle 1 % of its distance towards (530, 420) each
  // frame. A circle 200 px away moves 2 px. Circles already within their radius of the centre are
  // left alone.
  for (Circle c: circles) {
    
   float dista = c.location.dist(center);
   if (dista > c.radius) {
   PVector dis = PVector.sub(c.location, center);
        dis.normalize();
        dis.mult((-dista)*0.01f);
        if (!c.isDragged && c.myFunction.activated) c.location.add(dis);
   }
  }
  
}

/**
 * Stacks active circles in a column at x 545 between y 130 and 720, with 20 px gaps. scf shrinks
 * every circle so the stack fits, and never enlarges it. Example: radii 50, 60 and 40 give a total
 * diameter of 300 against 590 − 40 = 550 free, so scf is 1. The spare 250 is split to centre the
 * stack, which starts at 255, and the centres land at 305, 435 and 555.
 */
public void newSortC(){
  
  float totalDiameter =0;
  float activeCount = 0;
  for (Circle c : circles){
    if (c.myFunction.activated){
    totalDiameter += 2 * c.radius ;
    activeCount++;
    }
  }

  float vertStart = 130;
  float  vertEnd = 720;
  float buff = 20;
  
  // With no active circle the ratio is infinite and is clamped to 1; the placement loop then does
  // nothing.
  float scf = (vertEnd-vertStart-buff * (activeCount-1))/(totalDiameter);
  if (scf >= 1) scf = 1;
  
  
  float startCount = vertStart;
  if (totalDiameter < vertEnd-vertStart-buff*(activeCount-1)) {
    float centringOffset = (vertEnd - vertStart - buff * (activeCount-1) - totalDiameter)/2;
    startCount += centringOffset;
  }
  float colX = 545;
  float lastY = startCount;

  for (Circle c : circles){
    if (c.myFunction.activated) {
      // Slots use the current eased scale, not the scf set here, so they settle over frames as the
      // scale converges.
      float myY = lastY + c.radius * c.scaleFactorUse;
      c.sortedLocation = new PVector(colX, myY);
      c.scaleFactor = scf;
      lastY =  myY + (c.radius * c.scaleFactorUse + buff);
    }
  }
}


public void controlEvent(ControlEvent theEvent) {
  // Dispatches on controller id. Every slider uses id 1, which no case handles; the sliders are
  // read through listeners instead.
  switch(theEvent.getId()){
    case(0):
    
    GLOBALSQM = (int) theEvent.getController().getValue();
  modi = true;
      
      break;
      
    case(45):
      showSynergies = !showSynergies;
      if (showSynergies) {
        theEvent.getController().setCaptionLabel("Hide Synergies");
        // Synergy curves are only drawn in sorted mode, so turning them on while packed also
        // switches the layout.
        if (pack) bang44();
      }
      if (!showSynergies) theEvent.getController().setCaptionLabel("Show Synergies");
      break;
      
    case(44):
      pack = !pack;
      if (pack) theEvent.getController().setCaptionLabel("Sort Vertical");
      if (!pack) theEvent.getController().setCaptionLabel("Pack");
      break;
      
    case 47://popup save name label
      popUpNameField();
      break;
      
    case 48://actually save
      popUpSaveButton();
    
      break;
    case 43:
      autoCalibrate();
      break;
      
    case 46://dropdown list
      changeScenario = true;
      break;
      
    case 42:
      // A new Scenario randomizes against the current lists, and implement sends its default name
      // to implementRandom, which randomizes once more and applies the result.
      new Scenario().implement();
      break;
     case 49:
       framesave = true;
       break;  
     case 101:
       showHelp = true;
       helpLevel = 1;
       break;
       
     case 102: exit();
     
     
  }
  
  

}

/**
 * Only the caption changes; the controller keeps the name "Sort Vertical", so this lookup keeps
 * finding it after a toggle.
 */
public void bang44(){
  pack = !pack;
      if (pack) cp5.getController("Sort Vertical").setCaptionLabel("Sort Vertical");
      if (!pack) cp5.getController("Sort Vertical").setCaptionLabel("Pack");
}


/**
 * Remembers the last value of the controller it listens to. Function.run reads a slider's share
 * through its listener's value.
 */
public class MyControlListener implements ControlListener {
    float value;
    int checkboxvalue;
    
  public void controlEvent(ControlEvent theEvent) {
    value = theEvent.getController().getValue();
  }
}



/**
 * The first pass copies each active share into its target and sets acbang, so run eases the
 * sliders to whatever is computed. Each of up to 10 passes then spreads the gap to 100 evenly over
 * active functions not sitting on a limit. A function without enough headroom is clamped to its
 * limit instead. Example: three free functions at 30 give dif = 3.33 and targets of 33.33.
 */
public void autoCalibrate(){
  float totOrVal = 0;
  int counter = 0;
  for (Function f : functions){
    if (f.activated){
    totOrVal+= f.sliderValue;
      f.targetSliderValue = f.sliderValue;
      f.acbang = true;
    }
  }
  
  println("TOOOOOTAL PRRRRRC: " +totOrVal);
  // The condition sees the total measured before the previous adjustment, so one more pass runs
  // after reaching 100, with dif 0.
  while ((totOrVal <= 99 || totOrVal >= 101) && counter++ < 10){
    
    int myFs = 0;
    totOrVal = 0;
    for (Function f : functions){
      if (f.activated){
       if ((f.targetSliderValue != f.minPrc && f.targetSliderValue != f.maxPrc)) myFs++;
       totOrVal+= f.targetSliderValue;
      }
    }
    float dif = (100 - totOrVal)/myFs;
    for (Function f : functions ){
      float maxVal = 0;
      // Headroom is measured towards the limit in the direction of change: down to minPrc when
      // shrinking, up to maxPrc when growing.
      if (dif < 0) maxVal = abs(f.targetSliderValue - f.minPrc);
      else maxVal = abs(f.maxPrc - f.targetSliderValue);
      f.maxdelta = maxVal;
     if (maxVal > abs(dif)) f.targetSliderValue += dif;
     else f.targetSliderValue = (dif > 0) ? f.maxPrc : f.minPrc;
     
     
    }
    
  }
 println(totOrVal);
}
   
   /**
    * Returns one entry per year from YEARPRESENT. Years before constructionStart are zero, then
    * totalVal is split into equal slices, each inflated by 2.5 % per year counted from
    * YEARPRESENT. Example: start 2015, time 3, total 300 gives [0, 0, 105.06, 107.69, 110.38].
    * constructionStart must not be earlier than YEARPRESENT.
    */
   public float[] getCashflowArr(int constructionStart, int constructionTime, float totalVal){
     float [] res = new float[(constructionStart-YEARPRESENT) + constructionTime];
     for (int i = 0; i < constructionStart - YEARPRESENT; i++){
       res[i] = 0;
     }
     for (int j = 0; j < constructionTime; j++){
       res[j + (constructionStart - YEARPRESENT)] = (totalVal / constructionTime)* pow(1.025f, constructionStart + j - YEARPRESENT);
     }
     return res;
   }
   
   /**
    * Divides entry i by (1 + interest)^(i + 1), so even the YEARPRESENT entry is discounted one
    * period. Example: rate 0.1 and [0, 110] give 110 / 1.21 = 90.91.
    */
   public static float  npv (float interest, float []payments) {
    float npv = 0;
    float divisor = interest + 1;
    float currValue = divisor;
    for (float p : payments) {
        npv = npv + (p/currValue);
        currValue *= divisor;
    }
    return npv;
}

/**
 * One land use. Its share is held in percent of GLOBALSQM, shown by a slider, switched on and off
 * with a checkbox, and drawn as myCircle. minPrc and maxPrc turn the sheet's area limits into
 * percentages. targetSliderValue with acbang drives animated slider moves. special keeps the
 * function always on, defIO remembers its initial state for the base reset, and parkingoverride
 * takes the parking count from the second main slider.
 */
public class Function{
  
  String name;
  
  float minSqm;
  float maxSqm;
  float minPrc;
  float maxPrc;
  float midRange;
  float buildingCost = 1;
  float sellingPrice = 1;
  float buyingPrice = 1;
  float cost = 1;
  float rcost = 1;
  float bruttonetto = 0.9f;
  float startValue = 0;
  
  float sliderValue;
  float targetSliderValue = 0;
  float maxdelta = 0;
  
  float parking = 100;
  
  boolean distributeToDev = true;
  boolean voBuyFromDev = false;
  boolean activated = true;
  boolean firstRun = true;
  
  boolean iHover = false;
  boolean acbang = false;
  boolean special = false;
  boolean defIO = true;
  
  boolean parkingoverride = false;
  
  int sliderWidth = 140;
  int totalWidth = 0;
  int sliderLocX;
  int sliderLocY;
  int sliderLength;
  int sliderHeight;
  
  
  
 
  
  Slider mySlider;
  Textfield myPrc;
  Textfield mySqm;
  CheckBox enabledBox;
  
  MyControlListener sliderListener;
  MyControlListener prcListener;
  MyControlListener enabledListener;
  
  Circle myCircle;
  
  ArrayList<Function> likes; // functions linked as synergies
  ArrayList<Function> dislikes; // functions linked as conflicts
  
  public Function() {
    likes = new ArrayList();
    dislikes = new ArrayList();
  }

  public Function(String name, float minSqm, float maxSqm, float buildingCost, float sellingPrice, float startValue, float bruttonetto, float parking, int sliderLocX, int sliderLocY){
    
    likes = new ArrayList();
    dislikes = new ArrayList();
    
    myCircle = new Circle(this, name);
    circles.add(myCircle);
    
    this.name = name;
    this.minSqm = minSqm;
    this.maxSqm = maxSqm;
    this.bruttonetto = bruttonetto;
    this.startValue = startValue;
    this.parking = parking;
    this.buildingCost = buildingCost;
    this.sellingPrice = sellingPrice;
    
    this.sliderLocX = sliderLocX;
    this.sliderLocY = sliderLocY;
    // Example: 5000 and 20000 m² out of 100000 give a range of 5 % to 20 % and a midRange of 12.5.
    minPrc = this.minSqm/GLOBALSQM * 100;
    maxPrc = this.maxSqm/GLOBALSQM *100;
    midRange = minPrc + (maxPrc-minPrc)/2;
    midRange = round(midRange*100) / 100.0f;
    
    myCircle.radius = max(10, minPrc + (maxPrc-minPrc)/2);
 
    // Every function slider gets id 1, which controlEvent does not handle; changes reach the
    // Function through sliderListener.
    mySlider = cp5.addSlider(this.name).setPosition(this.sliderLocX, this.sliderLocY).setSize(sliderWidth + 35, 15)
    .setRange(minPrc, maxPrc).setValue(this.startValue)
    .setColorBackground(background).setColorForeground(foreground).setColorActive(active).setColorCaptionLabel(caption).setId(1);
  
    cp5.getController(name).getCaptionLabel().align(RIGHT, CENTER).setPaddingX(0);
    
    cp5.getTooltip().register(name, "Min %: " + ff.format(minPrc) + " <<>> Max %: " + ff.format(maxPrc) + ". Min sqm: " 
    + decimalFormat.format(this.minSqm) + " <<>> Max sqm: " + this.maxSqm);
  
    // Single-item checkbox whose value is read each frame in run through getArrayValue()[0].
    enabledBox = cp5.addCheckBox(name + "_enabledBox").setPosition(this.sliderLocX + sliderWidth + 44, this.sliderLocY + 0)
    .setSize(15,15).setItemsPerRow(1).addItem(name + ".", 1).setCaptionLabel("")
     .setColorBackground(color(210))
        .setColorForeground(color(0))
        .setColorActive(color(0, 255, 0));
        enabledBox.getItem(0).setCaptionLabel("");
        enabledBox.activateAll();
        
        

 
    myCircle.radius = midRange;

    sliderListener = new MyControlListener();
    // The listener starts at midRange, so until the slider reports a value the first run uses the
    // middle of the range.
    sliderListener.value = midRange;
    prcListener = new MyControlListener();
    enabledListener = new MyControlListener();
    
    mySlider.addListener(sliderListener);
    enabledBox.addListener(enabledListener);
    
    totalWidth = sliderWidth + 75;///////move into slider loading check
    activated = true;
    
    // A start share of 0 means the function starts disabled, and the base reset restores it as
    // disabled.
    if (this.startValue == 0) {
      activated = false;
      enabledBox.deactivateAll();
      defIO = false;
    }
  }
  
  public void run(){
    
    // A special function is forced on every frame, whatever its checkbox says.
    if (special) {
      enabledBox.activateAll();
      activated = true;
    }
    if (!activated) {
      // A disabled function's slider is greyed and locked, and any hover state is cleared.
      mySlider.setColorBackground(color(210)).setColorForeground(color(210)).setColorActive(color(210)).setLock(true);
      iHover = false;
      myCircle.hover = false;
    }
    else mySlider.setColorBackground(background).setColorForeground(foreground).setColorActive(active).setColorCaptionLabel(caption).setLock(false);
    
    if (firstRun) {
      if (sliderListener.value == 0) sliderValue = midRange;
      else sliderValue = sliderListener.value;
      firstRun = false;
    }
    else sliderValue = sliderListener.value;
    
    // The checkbox is reread each frame and overrides activated, which is why activate also sets
    // the checkbox. Disabling sets the circle's target scale to 0, so it shrinks away.
    if (enabledBox.getArrayValue()[0] == 1) {
      activated = true;
      if (pack) myCircle.scaleFactor = 1;
    }
    else if (!special){
      activated = false;
      myCircle.scaleFactor = 0;
    }
    hoverCheck();
    if (!activated) return; // inactive functions stop here
    
    
    // Eases the slider 1/10 of the way to its target per frame. Example: from 10 to 20 gives 11,
    // then 11.9, and so on. The animation stops once the step is under 0.01. setValue updates the
    // listener, so the next frame reads the eased value back. A target of exactly 0 never
    // animates.
    if (acbang && (targetSliderValue > 0 || targetSliderValue < 0 )){
      float delta = sliderValue - targetSliderValue;
      sliderValue = sliderValue - delta/10;
      mySlider.setValue(sliderValue);
        if (abs(delta) < 0.01f) {
            acbang = false;
            targetSliderValue = sliderValue;
        }
    
    }
    
    
    
    // The radius equals the share percent. The cached discounted cost and income are what
    // computeCosts and the financial lines read.
    myCircle.radius = sliderValue;
    cost = getCost();
    rcost = getRCost();
    
  }
  
  /**
   * Sets the flag and the checkbox together because run rereads the checkbox every frame.
   */
  public void activate(boolean a){
    if (a) {
      activated = true;
      enabledBox.activateAll();
    }
    else {
      activated = false;
      enabledBox.deactivateAll();
    }
    
  }
  
  
  
  public float getParkingCost(){
    // Always zero, so it adds nothing to the cost total in computeCosts.
    return 0;
    
    
  }
  public int getParkingNumbers(){
    if (parkingoverride) return  (int)  parameters.get(1).mySlider.getValue();
    // Spaces needed = floor area / m² per space, truncated. Example: 20 % of 100000 is 20000 m²,
    // which at 100 m² per space needs 200. A value of 0 m² per space means no parking.
    return (parking == 0) ? 0 : (int) (sliderValue * GLOBALSQM / 100 / parking);
  }
  
  public float getSqm(){
    if (activated) {
      // Zero while disabled, so computeCAP counts only active functions.
      return sliderValue * GLOBALSQM / 100;
    }
    return 0;
  }
  
  public float getCost(){
    // Building cost per m² × floor area, split over the three years before YEARSTART and
    // discounted at capRate. Example: 1000 per m² on 10 % of 100000 is 10,000,000 spread over
    // those three years.
    float uncap = buildingCost * sliderValue * GLOBALSQM / 100;
    
    return npv(capRate, getCashflowArr(YEARSTART-3, 3,  uncap));
  }
  public float getRCost(){//Returns the PV
    // Net sellable area (gross × bruttonetto) times price, received in YEARSTART alone.
    float uncap =  sellingPrice* sliderValue * GLOBALSQM / 100
    * bruttonetto;
    return npv(capRate, getCashflowArr(YEARSTART, 1, uncap));
  }
    
  public float getSimpleCost(){//Returns the undiscounted building cost
    return buildingCost * sliderValue * GLOBALSQM / 100;
  }
  public float getSimpleSellingP(){
    return sellingPrice* sliderValue * GLOBALSQM / 100
    * bruttonetto;
  }
  
  public void renderRelationships(){
    // Curves are drawn only in sorted mode.
    if (!pack){
    for (Function d: dislikes){
      myCircle.dislike(d.myCircle);
    }
    for (Function l: likes){
      myCircle.like(l.myCircle);
    }
    }
  }
  
  public void randomLikesDislikes(){
    // Each other function has a 4 % chance of becoming a dislike and a 4 % chance of becoming a
    // like. Lists grow with every call; setup calls this once.
    for (Function f : functions){
      if (this == f) continue;
      float choice = random(1.0f);
      if (choice < 0.04f) dislikes.add(f);
      if (choice > 0.96f) likes.add(f);
    }
  }
  
  public void hoverCheck(){
    
    // The hover box spans the slider row from its left end to 220 px right, starting 10 px above
    // the slider and 25 px tall.
    int xA = this.sliderLocX;
    int xB = xA + this.sliderWidth + 80;
    int yA = this.sliderLocY - 10;
    int yB = yA + 25;
    
    if (mouseX > xA && mouseX < xB && mouseY > yA && mouseY < yB && activated){
      myCircle.showConnection();
      myCircle.showFinancialConnection();
      myCircle.hover = true;
      globalHover = true;
      iHover = true;
    }
    else {
      myCircle.hover = false;
      iHover = false;
    }
  }
  
  public void updateSliderMargins(){
    // Recomputed whenever GLOBALSQM changes. The slider range is capped at 100 % but maxPrc is
    // not. Example: 60000 m² out of 50000 gives maxPrc 120, which autoCalibrate still treats as
    // the limit.
    minPrc = minSqm/GLOBALSQM *100;
    maxPrc = maxSqm/GLOBALSQM *100;
    midRange = minPrc + (maxPrc-minPrc)/2;
    midRange = round(midRange*100) / 100.0f;
    mySlider.setRange(minPrc,  min(100, maxPrc));
    mySlider.setCaptionLabel(name);
    cp5.getController(name).getCaptionLabel().align(RIGHT, CENTER).setPaddingX(0);
    cp5.getTooltip().register(name, name + ". Min %: " + decimalFormat.format(minPrc) + " <<>> Max %: " + decimalFormat.format(maxPrc) + ". Min sqm: " 
    + decimalFormat.format(minSqm) + " <<>> Max sqm: " + decimalFormat.format(maxSqm));
  }

  
  
  
}

/**
 * These only seed the labels' first text; computeCosts overwrites every one of them each frame.
 */
int dev_costs = 145627098;
int dev_income = 23000500;
int dev_saldo = dev_income-dev_costs;
float dev_irr = 0.60f;
float dev_irrev = 12.5f;

int vo_costs = 14567098;
int vo_income = 23000500;
int vo_saldo = vo_income-vo_costs;

int rectW = 40;

Textlabel devCosts;
Textlabel devIncome;
Textlabel devSaldo;
Textlabel devProfit;

Textlabel voCosts;
Textlabel voIncome;
Textlabel voSaldo;
Textlabel voSIP;
Textlabel voSR;

/**
 * Vertical offsets of the developer and VO blocks. A block's bars start at height/2 − 200 +
 * offset, which is y 256 and y 446 in a 768-high window.
 */
int pushDown = 72;

int pushDown2 = pushDown + 190;

/**
 * Shared slider colours. setupInterface sets them and then calls setupInterfaceMainParameters,
 * which sets them again, so the later values are the ones all sliders get.
 */
int background;
int foreground;
int active;
int caption;

/**
 * Builds the large figure labels beside the result bars and their captions to the right.
 * computeCosts keeps the references to update the figures.
 */
public void setupInterfaceEndResults(){
  
  int smallFrameX = 750;
  int rawshift = 125;
  
  devCosts = cp5.addTextlabel("devCosts")
                .setText(String.format("%,d", dev_costs))
                .setPosition(smallFrameX, (height/2) - 195 + pushDown).setColor(color(80)).setFont(createFont("Georgia",30));
                
  devIncome = cp5.addTextlabel("devIncome")
                .setText(String.format("%,d", dev_income))
                .setPosition(smallFrameX, (height/2) - 145 + pushDown).setColor(color(80)).setFont(createFont("Georgia",30));
                
  devSaldo = cp5.addTextlabel("devSaldo")
                .setText(String.format("%,d", dev_saldo ))
                .setPosition(smallFrameX, (height/2) - 85 + pushDown).setColor(color(0)).setFont(createFont("Georgia",12));
                
  devProfit = cp5.addTextlabel("devProfit")
                .setText(String.format("12.253.564,05", dev_saldo ))
                .setPosition(smallFrameX, (height/2) - 85 + pushDown + 22).setColor(color(255, 50, 120)).setFont(createFont("Georgia",12));           
                
  cp5.addTextlabel("devCostsL")
                .setText("KOSTEN")
                .setPosition(smallFrameX + 396 - rawshift - 50, (height/2) - 185 + pushDown).setColor(color(150)).setFont(createFont("Georgia",10));
                
   cp5.addTextlabel("devIncomeL")
                .setText("INKOMSTEN")
                .setPosition(smallFrameX + 375 - rawshift - 50, (height/2) - 135 + pushDown).setColor(color(150)).setFont(createFont("Georgia",10));

   cp5.addTextlabel("devSaldoL")
                .setText("SALDO")
                .setPosition(smallFrameX + 400 - rawshift - 50, (height/2) - 80 + pushDown).setColor(color(150)).setFont(createFont("Georgia",10));
    cp5.addTextlabel("devSaldoLLLL")
                .setText("PROFIT")
                .setPosition(smallFrameX + 400 - rawshift - 50, (height/2) - 80 + pushDown + 22).setColor(color(150)).setFont(createFont("Georgia",10));
                
    voCosts = cp5.addTextlabel("voCosts")
                .setText(String.format("%,d", vo_costs))
                .setPosition(smallFrameX, (height/2) - 195 + pushDown2).setColor(color(80)).setFont(createFont("Georgia",30));
                
  voIncome = cp5.addTextlabel("voIncome")
                .setText(String.format("%,d", vo_income))
                .setPosition(smallFrameX, (height/2) - 145 + pushDown2).setColor(color(80)).setFont(createFont("Georgia",30));
                
  voSaldo = cp5.addTextlabel("voSaldo")
                .setText(String.format("%,d", vo_saldo ))
                .setPosition(smallFrameX, (height/2) - 85 + pushDown2).setColor(color(0)).setFont(createFont("Georgia",12));
                
  voSIP = cp5.addTextlabel("voSaldo2")
                .setText(String.format("%,d", vo_saldo ))
                .setPosition(smallFrameX, (height/2) - 85 + pushDown2 + 20).setColor(color(0)).setFont(createFont("Georgia",12)).setText("HIC SUNT DRACONES");      
                
  voSR = cp5.addTextlabel("voSaldo3")
                .setText(String.format("%,d", vo_saldo ))
                .setPosition(smallFrameX, (height/2) - 85 + pushDown2 + 40).setColor(color(0)).setFont(createFont("Georgia",12)).setText("HIC SUNT DRACONES");                   
  
  cp5.addTextlabel("voCostsL")
                .setText("KOSTEN")
                .setPosition(smallFrameX + 396 - rawshift - 50, (height/2) - 185 + pushDown2).setColor(color(150)).setFont(createFont("Georgia",10));
                
   cp5.addTextlabel("voIncomeL")
                .setText("INKOMSTEN")
                .setPosition(smallFrameX + 375 - rawshift - 50, (height/2) - 135 + pushDown2).setColor(color(150)).setFont(createFont("Georgia",10));

   cp5.addTextlabel("voSaldoL")
                .setText("SALDO")
                .setPosition(smallFrameX + 400 - rawshift - 50, (height/2) - 80 + pushDown2).setColor(color(150)).setFont(createFont("Georgia",10));
   
   cp5.addTextlabel("voSaldoL2")
                .setText("SALDO INVESTERINGSFASE")
                .setPosition(smallFrameX + 400 - rawshift - 160, (height/2) - 80 + pushDown2 + 18).setColor(color(150)).setFont(createFont("Georgia",10));
   cp5.addTextlabel("voSaldoL3")
                .setText("TERUGVERDIENEFFECTEN")
                .setPosition(smallFrameX + 400 - rawshift - 155, (height/2) - 80 + pushDown2 + 28 + 9).setColor(color(150)).setFont(createFont("Georgia",10));
   
   
   
                
                
                
}

/**
 * Draws the cost and income bars at x 735 for both blocks, then a grey rule under each. It then
 * runs computeCosts to refresh the figures and checks whether a bar row is hovered.
 */
public void endResults(){
 
 int rawshift = 125;
 noStroke();
 
 fill(costColor);//////DEV
 rect(860 - rawshift, (height/2) - 200 + pushDown, 10, rectW);
 fill(incomeColor);
 rect(860 - rawshift, (height/2) - 200 + 50 + pushDown,  10, rectW);
 
 fill(150);
 rect(860 - rawshift, (height/2) - 200 + 100 + pushDown,  330, 3);
 
 
 
 fill(costColor);/////VO
 rect(860 - rawshift, (height/2) - 200 + pushDown2, 10, rectW);
 fill(incomeColor);
 rect(860 - rawshift, (height/2) - 200 + 50 + pushDown2,  10, rectW);
 fill(150);
 rect(860 - rawshift, (height/2) - 200 + 100 + pushDown2,  330, 3);
 
 fill(150);
 rect(860 - rawshift,  (height/2)  - 5 + 42,  330, 10);
 
  stroke(200);
  strokeWeight(0.5f);
  computeCosts();
  
  hoverCheck();
  
}

/**
 * Each mouse band matches one bar row. Hovering draws lines from every contributing circle to that
 * bar. For example, y between 270 and 312 selects the developer cost row.
 */
public void hoverCheck(){
 int rawshift = 125; 
 
 if (mouseX > 860-rawshift && mouseX < 1190 - rawshift && mouseY < 312 && mouseY > 270){
   for (Function f : functions){
     if (f.distributeToDev) f.myCircle.showDevCosts();
   }
 }
 
 if (mouseX > 860-rawshift && mouseX < 1190 - rawshift && mouseY < 362 && mouseY > 321){
   for (Function f : functions){
     if (f.distributeToDev) f.myCircle.showDevIncome();
   }
 }
 
 if (mouseX > 860-rawshift && mouseX < 1190 - rawshift && mouseY < 502 && mouseY > 460){
   for (Function f : functions){
     if (f.voBuyFromDev) f.myCircle.showVOCosts();
   }
 }
 
 if (mouseX > 860-rawshift && mouseX < 1190 - rawshift && mouseY < 552 && mouseY > 512){
   for (Function f : functions){
     if (f.voBuyFromDev) f.myCircle.showVOIncome();
   }
 }
}


/**
 * Builds the two result blocks each frame. Developer costs are the discounted building costs, plus
 * 10 % of undiscounted building cost, a fixed sum in 2015 and parking construction. Developer
 * income is the cached sales income plus parking sales. VO cost and income come from functions 0
 * and 8 and from the functions marked voBuyFromDev.
 */
public void computeCosts() {
  
 
  float voBuyDev = 0;
  float cost = 0;
  float rcost = 0;
  float costs = 0;
  
  
  float cost2 = 0;
  
  int parking = 0;
  for (Function f : functions){
    if (f.activated) {
      
      if (f.voBuyFromDev){
        
        
        // The VO pays the undiscounted net selling value times 1.21 in YEARSTART, discounted at a
        // fixed 6 % instead of capRate.
        voBuyDev += npv(0.06f, getCashflowArr(YEARSTART, 1, f.getSimpleSellingP() * 1.21f));
      }
      
      cost += f.getCost() + f.getParkingCost();
      parking += f.getParkingNumbers();
      cost2 += f.getSimpleCost();
      rcost += f.rcost;
    }
    
    
  }
  
  // Parking is built at 18000 per space over the same three years as the buildings.
  float [] parkingBuildFlow = getCashflowArr(YEARSTART -3, 3, parking*18000);
  
  costs = cost + (npv(capRate, getCashflowArr(YEARSTART -3, 3, cost2 * 0.1f)) + npv(capRate, getCashflowArr(2015, 1, 3066500)) + npv(capRate, parkingBuildFlow));
  // Parking spaces are sold at 25000 each in YEARSTART.
  float rcosts = rcost + npv(capRate,  getCashflowArr(YEARSTART, 1, parking*25000));
  
  
  Function wonen = functions.get(0);
  Function bedrijven = functions.get(8);
  
  // VO costs: purchases from the developer, plus 180 × 3 per m² of function 0 over three years at
  // 3 %, plus 30250 per parking space of functions 0 and 8 in YEARSTART, plus a fixed sum.
  float voCostTotal = voBuyDev 
  + npv(0.03f, getCashflowArr(YEARSTART -3, 3, wonen.sliderValue * GLOBALSQM / 100 * 180 *3)) 
  + npv(capRate,  getCashflowArr(YEARSTART, 1, (wonen.getParkingNumbers() + bedrijven.getParkingNumbers())*30250))+ 1442206;
  
  float voIncomeTotal = 0;
  float bedrijfTot = 0;
  if (bedrijven.activated){
    // The total is spread over 30 years by getCashflowArr, which is 180 per net m² per year before
    // inflation. Example: 10000 m² at 0.9 net gives 48,600,000, or 1,620,000 a year.
    float pri = bedrijven.sliderValue * GLOBALSQM / 100 * bedrijven.bruttonetto * 180 *30;
    voIncomeTotal += npv(0.03f, getCashflowArr(YEARSTART , 30, pri));
  }
  float wonenTOT = 0;
  
  // 4.65 per net m² per year for 30 years, over functions 8 and 0, each counted only while active.
  if (bedrijven.activated) wonenTOT = bedrijven.sliderValue * GLOBALSQM / 100 * bedrijven.bruttonetto * 4.65f  * 30;
  if (wonen.activated) wonenTOT += wonen.sliderValue * GLOBALSQM / 100 * wonen.bruttonetto * 4.65f * 30;
  float wonenTOTNPV = npv(0.03f, getCashflowArr(YEARSTART, 30, wonenTOT));
  
  // The developer balance scaled by (1 + capRate) / 1.15 is counted as VO income. Example: balance
  // 1,000,000 at capRate 0.07 gives 930,435.
  float inv = (rcosts - costs) * (capRate + 1) / 1.15f;
  
  voIncomeTotal += wonenTOTNPV;
  voIncomeTotal += inv;
  
  float simpleCosts = 0;
  float simpleSelling = 0;
  for (Function f : functions){
    simpleCosts += f.activated ? f.getSimpleCost() : 0;
    simpleSelling += f.activated ? f.getSimpleSellingP() : 0;
  }
  float [] buildFlow = getCashflowArr(YEARSTART, 3, simpleCosts); 
  float [] sellFlow = getCashflowArr(YEARSTART, 1, simpleSelling);
  // Compares the YEARSTART selling entry with the three building entries that end buildFlow. These
  // values are inflated but not discounted, and the label shows half the result.
  float profit = sellFlow[sellFlow.length -1] - buildFlow[buildFlow.length -1] - buildFlow[buildFlow.length -2] - buildFlow[buildFlow.length -3];
  
    devCosts.setText(decimalFormat.format(costs));
    devIncome.setText(decimalFormat.format(rcosts));
    devSaldo.setText(decimalFormat.format(rcosts-costs));
    devProfit.setText(decimalFormat.format( profit * 0.5f));
    
    voCosts.setText(decimalFormat.format(voCostTotal));
    voIncome.setText(decimalFormat.format(voIncomeTotal));
    // The VO balance label shows 80 % of income minus cost.
    voSaldo.setText(decimalFormat.format((voIncomeTotal - voCostTotal)* 0.8f));
    
    // investmentBalance is the developer balance minus the VO costs. paybackEffect ends as
    // 0.8 × (VO income − VO cost) − investmentBalance. Example: investmentBalance 100, VO income 300,
    // VO cost 200 give paybackEffect = 80 − 100 = −20.
    float investmentBalance =  rcosts - costs - voCostTotal ;
    float paybackEffect = voIncomeTotal - voCostTotal;
    paybackEffect *= 0.8f;
    paybackEffect = investmentBalance - paybackEffect;
    paybackEffect *= -1;
    
    
    voSIP.setText(decimalFormat.format(investmentBalance));
    voSR.setText(decimalFormat.format(paybackEffect));
    
}
///////////////////////////////////////////////////////
///////////////////////////////////////////////////////
///////////////////////////////////////////////////////


int locationY = 120;
/**
 * Row spacing for function sliders. setupInterfaceFunctionalParameters first moves locationY down
 * by 3.5 rows of 25 (120 + 87.5 truncates to 207). readInterfaceFunctionalParams then sets 27, so
 * rows fall at 207, 234, 261 and so on.
 */
int increment = 25;
/**
 * Main parameter sliders start 80 px below this and are spaced 50 px apart, so they sit at 300,
 * 350, 400 and so on.
 */
int mlocationY = 220;
  int funcParamStartX = 150;
      int mainParamStartX = 10;


/**
 * Draws the title, then column dividers at x 137, 370 and 720, which bound the circle area, then
 * horizontal rules at y 110 and 738.
 */
public void drawCanvas(){
  
  stroke(60);
  strokeWeight(0.5f);
  noFill();
  
  noStroke();
  fill(0);
  textFont(FONT1, 30);
  text("FERRARIS", 10, 40);
  

  textFont(FONT2, 10);
  fill(50);
  text ("Financial simulator app", 130, 40);
  
  stroke(150);
  strokeWeight(0.5f);
  
  stroke(200);
  strokeWeight(0.5f);
  
  line(mainParamStartX + 127, 270, mainParamStartX +127,  570);
  line(funcParamStartX + 220, 140, funcParamStartX + 220, 700);
  line(funcParamStartX + 570, 140, funcParamStartX + 570, 700);
  
  stroke(190);
  strokeWeight(0.5f);
  line(0,screenHeight-30, screenWidth, screenHeight-30);
  line(0, 110, screenWidth, 110);
  
  stroke(255, 0, 0);
  line(screenWidth, 0, screenWidth, screenHeight);
  line(0,screenHeight, screenWidth, screenHeight);
  
  

}

public void setupInterface(){
background = color(180);
foreground = color(0);
active = color(0x69);
caption = color(255);
cp5.getTooltip().setDelay(5);

// Order matters. Main parameters come first. The buttons come next because they create ddl and
// move locationY down. The function rows follow, which are placed from that locationY, then the
// result labels.
setupInterfaceMainParameters();
setupInterfaceFunctionalParameters();
readInterfaceFunctionalParams();
setupInterfaceEndResults();
setupSynergiesTable();


}


public void setupSynergiesTable(){
  // Moves the synergy reader to the first row and then two rows further.
  synergyReader.firstRow();
  synergyReader.nextRow();
  synergyReader.nextRow();
  //DOES NOTHING AT THE MOMENT. THAT'S A PROBLEM.
}

public void readInterfaceFunctionalParams(){
  
  increment = 27;
 
  // The first row is skipped as a header. Cells are then read left to right: name, minimum m²,
  // maximum m², building cost, net ratio, parking m² per space, buying price, VO flag and start
  // share, with the remaining cells stepped over.
  functionReader.firstRow();
  while (functionReader.hasMoreRows()){
    functionReader.nextRow();
    String functionName = functionReader.getString();
    functionReader.nextCell();
    functionReader.nextCell();
    // A zero minimum becomes 1 m²; any other minimum is truncated to a whole number.
    float minSqm = functionReader.getFloat() == 0 ? 1 : (int) functionReader.getFloat();
    functionReader.nextCell();
    float maxSqm = functionReader.getFloat();
    functionReader.nextCell();
    float buildingCost = functionReader.getFloat();
    functionReader.nextCell();
    float bruttonetto = functionReader.getFloat();
    functionReader.nextCell();
    functionReader.nextCell();
    functionReader.nextCell();
    functionReader.nextCell();
    functionReader.nextCell();
    float parking = functionReader.getFloat();
    functionReader.nextCell();
    float buyingPrice = functionReader.getFloat();
    functionReader.nextCell();
    functionReader.nextCell();
    functionReader.getFloat();
    functionReader.nextCell();
    float voBuyFromDevB = functionReader.getFloat();
    functionReader.nextCell();
    float startValue = functionReader.getFloat();
    
    println(buyingPrice );
    // The sheet's buying price is passed in the sellingPrice position, so it becomes the
    // function's selling price.
    Function Afunction = new Function(functionName , minSqm, maxSqm, buildingCost, buyingPrice, startValue, bruttonetto, parking, funcParamStartX, locationY);
    Afunction.voBuyFromDev = voBuyFromDevB == 1;
    locationY += increment;
    
    functions.add(Afunction);
  }
  
  // The first function is always on and takes its parking count from the second main slider.
  functions.get(0).special = true;
  functions.get(0).parkingoverride = true;
}


public void setupInterfaceFunctionalParameters(){
   locationY += increment*3.5f;
   increment = 20;
   int buttonRowY = 50;
   

   
  
  // The id given to each button below selects the matching case in controlEvent.
  cp5.addButton("Randomize")
     .setValue(0)
     .setPosition(10, buttonRowY)
     .setSize(150,20)
     .setColorBackground(background)
     .setColorForeground(foreground)
     .setColorActive(active)
     .setColorCaptionLabel(caption)
     .setId(42)
     ;
     
   cp5.addButton("AUTO CALIBRATE")
     .setValue(0)
     .setPosition(170, buttonRowY)
     .setSize(150,20)
     .setColorBackground(background)
     .setColorForeground(foreground)
     .setColorActive(active)
     .setColorCaptionLabel(caption)
     .setId(43)
     ;
  
  cp5.addButton("Sort Vertical")
     .setValue(0)
     .setPosition(330, buttonRowY)
     .setSize(150,20)
     .setColorBackground(background)
     .setColorForeground(foreground)
     .setColorActive(active)
     .setColorCaptionLabel(caption)
     .setId(44)
     ;
     
     cp5.addButton("Show Synergies")
     .setValue(0)
     .setPosition(490, buttonRowY)
     .setSize(150,20)
     .setColorBackground(background)
     .setColorForeground(foreground)
     .setColorActive(active)
     .setColorCaptionLabel(caption)
     .setId(45)
     ;
     
   
   
  ddl = cp5.addDropdownList("scenarios list")
  .setPosition(650, buttonRowY + 21)
  .setSize(150, 500)
  .setColorBackground(background)
  .setColorForeground(foreground)
  .setColorActive(active)
  .setItemHeight(20)
  .setBarHeight(20)
  .setId(46)
 ;
  // The value 99 is the one draw treats as the reset to base values.
  ddl.addItem("Base values", 99);
  
  
  // This scenario is not added to the dropdown. It is built while functions is still empty, so
  // only its main values get filled.
  scenarios.add(new Scenario());
  
  ddl.getCaptionLabel().align(LEFT, CENTER);
  cp5.getTooltip().register("scenarios list", "A list of predefined and user defined scenarios.");
     
      cp5.addButton("Save!")
     .setValue(0)
     .setPosition(805, buttonRowY)
     .setSize(30,20)
     .setColorBackground(color(0, 0, 0))
     .setColorForeground(color(150))
     .setColorActive(active)
     .setColorCaptionLabel(caption)
     .setId(47);
     ;
     
     cp5.getTooltip().register("Save!", "Save the current paramter values as a scenario.");
     
     cp5.addButton("Export")
     .setValue(0)
     .setPosition(944, buttonRowY)
     .setSize(36,20)
     .setColorBackground(color(90))
     .setColorForeground(color(160))
     .setColorActive(active)
     .setColorCaptionLabel(caption)
     .setId(49)
     ;
     cp5.getTooltip().register("Export", "Press 'e' to export a screenshot of the current configuration.");
     cp5.addButton("HELP")
     .setValue(0)
     .setPosition(905, buttonRowY)
     .setSize(34,20)
     .setColorBackground(color(90))
     .setColorForeground(color(160))
     .setColorActive(active)
     .setColorCaptionLabel(caption)
     .setId(101)
     ;
     // Shares its position with the Save! button and starts hidden. Pressing enter fires id 48,
     // which stores the scenario under the typed name.
     scenarioName = cp5.addTextfield("Type a name for your \nscenario and press enter.")
     .setPosition(805, buttonRowY)
     .setSize(80,20)
     .setAutoClear(true)
     .setText("")
     .setColorBackground(background)
        .setColorForeground(foreground)
        .setColorActive(active)
        .setColorCaptionLabel(color(60))
        .setVisible(false)
        .setId(48);
        ;
     
     
     
     cp5.addButton("EXIT")
     .setValue(0)
     .setPosition(985, buttonRowY)
     .setSize(30,20)
     .setColorBackground(color(0, 0, 0))
     .setColorForeground(color(150))
     .setColorActive(active)
     .setColorCaptionLabel(caption)
     .setId(102);
     cp5.getController("EXIT").getCaptionLabel().align(CENTER, CENTER);
     

  

}


public void setupInterfaceMainParameters(){
  background = color(180);
  foreground = color(0);
  active = color(15);
  caption = color(255);
  
  cp5.getTooltip().setDelay(5);
  
    warningLabel = cp5.addTextlabel("Warnings")
                .setText("Warnings will be displayed here.")
                .setPosition(24, 720).setColor(color(255, 0, 0));
  // Both section headings start off screen; checkLabels moves them into view while the mouse is
  // over their column.
  mainplabel = cp5.addTextlabel("MainP")
                .setText("Main Parameters")
                .setPosition(-1008, -270).setColor(color(80));
  
  funcplabel = cp5.addTextlabel("FuncP")
                .setText("Functional Parameters:")
                .setPosition(-1000, -175).setColor(color(80));
  
  
  cp5.addTextlabel("%")
                .setText("%")
                .setPosition(302, 195).setColor(color(80));
  
  cp5.addTextlabel("m2")
                .setText("I/O")
                .setPosition(332, 195).setColor(color(80));
  
  consoleLabel = cp5.addTextlabel("console")
                .setText("Hello everybody. I am the console line!")
                .setPosition(10, 85).setColor(color(80));
  
    consoleLabel2 = cp5.addTextlabel("console2")
                .setText("General embedded parameters will be displayed here.")
                .setPosition(10, 750).setColor(color(80));
  
  
  
  
  
 
  // After skipping the header row, each row is read as name, explanation, minimum, maximum and
  // start value, and becomes one slider.
  parameterReader.firstRow();
  mlocationY += 80;
  
  while (parameterReader.hasMoreRows()){
    parameterReader.nextRow();
    parameterReader.firstCell();
    String name = parameterReader.getString();
    parameterReader.nextCell();
    String expl = parameterReader.getString();
    parameterReader.nextCell();
    float min = parameterReader.getFloat();
    parameterReader.nextCell();
    float max = parameterReader.getFloat();
    parameterReader.nextCell();
    float start = parameterReader.getFloat();
    
    Parameter p = new Parameter(name, expl, min, max, start , mainParamStartX, mlocationY);
    
    parameters.add(p);
    mlocationY += 50;
    
  }
}


/**
 * One main input. baseVal keeps the sheet's start value for the base reset, and run copies the
 * slider value into sliderValue each frame.
 */
public class Parameter{
String name;
String explanation;
float min;
float max;
float sliderValue;

int sliderWidth = 120;
int totalWidth = 0;
int sliderLocX;
int sliderLocY;
int sliderLength;
int sliderHeight = 40;

float baseVal = 0;

Slider mySlider;
Textfield myDirNum;

MyControlListener sliderListener;
MyControlListener dirNum;

public Parameter(){}

public Parameter(String pname, String pexplanation, float min, float max, float startValue,int sliderLocX, int sliderLocY){
  
  name = pname;
  explanation = pexplanation;
  this.min = min;
  this.max = max;
  sliderValue = startValue;
  this.baseVal = startValue;
  this.sliderLocX = sliderLocX;
  this.sliderLocY = sliderLocY;
  
  mySlider = cp5.addSlider(name).setPosition(this.sliderLocX, this.sliderLocY).setSize(sliderWidth, sliderHeight)
    .setRange(this.min, this.max).setValue(startValue)
    .setColorBackground(background).setColorForeground(foreground).setColorActive(active).setColorCaptionLabel(caption).setId(1);
    
  // The slider's value label shows whole numbers.
  mySlider.setDecimalPrecision(0);
  cp5.getController(name).getCaptionLabel().align(CENTER, BOTTOM).setPaddingX(0);
  cp5.getTooltip().register(name, explanation);
}
  public void run() {
    sliderValue = mySlider.getValue();
  }
}


/**
 * A stored set of inputs. mainValues follows parameters order, while values and onoff follow
 * functions order. The default constructor draws random values against the current lists.
 */
public class Scenario{
  
  public ArrayList <Float> mainValues;
  public ArrayList <Float> values;
  public ArrayList <Boolean> onoff;
  
  public String name;
  
  public Scenario(){
    
    
    name = "Random Scenario";
    randomize();
    
  }
  
  
  public Scenario(ArrayList <Float> mainV, ArrayList <Float> v, ArrayList <Boolean> onoff, String name){
    
    mainValues = mainV;
    values = v;
    this.name = name;
    this.onoff = onoff;
  }
  
  public void output(){
    println("Outputting scenario.");
    String t = values.size() + " | ";
    for (float n : values) {
      t += n + " ";
    }
    println(t);
  }
  
  
  public void implementRandom(){
    
    randomize();
    
    for (int i = 0; i < parameters.size(); i++){
     parameters.get(i).mySlider.setValue(mainValues.get(i));
    }

     for (Function f : functions){
       f.updateSliderMargins();
    }
     
    for (int i = 0; i < functions.size(); i++){
      
        if (onoff.get(i)) {
          functions.get(i).targetSliderValue = values.get(i);
          functions.get(i).acbang = true;
          functions.get(i).activate(true);
        }
        else {
          functions.get(i).activate(false);
        }
      }
    println(parameters.size() + " " + mainValues.size() + " " + values.size());
  }
  
  /**
   * A stored scenario sets main sliders first, so that updateSliderMargins can rescale the ranges
   * before targets are assigned. A function marked on with a zero share is disabled instead. The
   * lists must have at least as many entries as parameters and functions. The default name goes to
   * implementRandom instead.
   */
  public void implement(){
    if (name != "Random Scenario"){
      println(name + " | " + values.size() + " | " + mainValues.size() + " | " + onoff.size());
     for (int i = 0; i < parameters.size(); i++){
       parameters.get(i).mySlider.setValue(mainValues.get(i));
       println(mainValues.get(i));
     }
     for (Function f : functions){
       f.updateSliderMargins();
    }
    
    for (int i = 0; i < functions.size(); i++){
      
        if (onoff.get(i)) {
          if (values.get(i) == 0) {
            functions.get(i).activate(false);
            functions.get(i).acbang = false;
          }
          else {
            functions.get(i).acbang = true;
            functions.get(i).activate(true);
            functions.get(i).targetSliderValue = values.get(i);
          }
        }
        else functions.get(i).activate(false);
      }
    println(parameters.size() + " " + mainValues.size() + " " + values.size());
    
    }
    else implementRandom();
  }
  
  /**
   * Main values are uniform within each parameter's range, shares are uniform within each
   * function's current percentage range, and each function is on with probability one half.
   */
  public void randomize(){
    mainValues = new ArrayList<Float>();
    values = new ArrayList<Float>();
    onoff = new ArrayList<Boolean>();
    for (Parameter p : parameters){
      mainValues.add(random(p.min, p.max));
     
    }
    
    for (Function f : functions){
      values.add(random(f.minPrc, f.maxPrc));
      onoff.add(random(1) > 0.5f);
    }
  }
}

  public static void main(String[] args) {
    // Launches the sketch full screen on a grey background with the stop button hidden;
    // command-line arguments are appended to these.
    String[] appletArgs = new String[] { "--full-screen", "--bgcolor=#666666", "--hide-stop", "sketch_0093FER_08_AppF" };
    if (args != null) {
      PApplet.main(concat(appletArgs, args));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
