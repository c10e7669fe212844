/*
 * Stands in for the XlsReader library, which no package registry serves: reads the first sheet of
 * an .xls workbook through Apache POI, one cell at a time, with only the members the sketch calls.
 */
package de.bezier.data;

import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import processing.core.PApplet;

public class XlsReader {

  private final Sheet sheet;
  private final DataFormatter formatter = new DataFormatter();
  private int row, cell;

  public XlsReader(PApplet applet, String file) {
    try (InputStream in = applet.createInput(file)) {
      if (in == null) throw new IOException("not found");
      sheet = new HSSFWorkbook(in).getSheetAt(0);
    } catch (IOException e) {
      throw new RuntimeException("Could not read the spreadsheet " + file + ": " + e.getMessage(), e);
    }
    firstRow();
  }

  public void firstRow() { row = sheet.getFirstRowNum(); cell = 0; }
  public void nextRow() { row++; cell = 0; }
  public boolean hasMoreRows() { return row < sheet.getLastRowNum(); }
  public void firstCell() { cell = 0; }
  public void nextCell() { cell++; }

  private Cell current() {
    Row r = sheet.getRow(row);
    return r == null ? null : r.getCell(cell);
  }

  /** The cell's text; a number as its text, an empty cell as "". */
  public String getString() {
    Cell c = current();
    return c == null ? "" : formatter.formatCellValue(c);
  }

  /** The cell's number; a number written as text is parsed, an empty cell gives 0. */
  public float getFloat() {
    Cell c = current();
    if (c == null || c.getCellType() == CellType.BLANK) return 0;
    if (c.getCellType() == CellType.STRING) {
      String s = c.getStringCellValue().trim();
      return s.isEmpty() ? 0 : Float.parseFloat(s);
    }
    return (float) c.getNumericCellValue();
  }
}
