// Stand-in for the identity server's tabular result: named columns over rows, with a current row.
package Thor.API;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcColumnNotFoundException;

public class tcResultSet {

  private final String[] columnNames;
  private final List<Map<String, String>> rows;
  private int current;

  public tcResultSet(String[] columnNames, List<Map<String, String>> rows) {
    this.columnNames = columnNames;
    this.rows = new ArrayList<Map<String, String>>(rows);
  }

  public int getRowCount() {
    return rows.size();
  }

  public void goToRow(int row) throws tcAPIException {
    if (row < 0 || row >= rows.size()) {
      throw new tcAPIException("No row " + row);
    }
    current = row;
  }

  public String[] getColumnNames() {
    return columnNames.clone();
  }

  public String getStringValue(String column) throws tcAPIException, tcColumnNotFoundException {
    if (!java.util.Arrays.asList(columnNames).contains(column)) {
      throw new tcColumnNotFoundException(column);
    }
    if (rows.isEmpty()) {
      throw new tcAPIException("No rows");
    }
    return rows.get(current).get(column);
  }

  public boolean getBooleanValue(String column) throws tcAPIException, tcColumnNotFoundException {
    String value = getStringValue(column);
    return "1".equals(value) || Boolean.parseBoolean(value);
  }

  public long getLongValue(String column) throws tcAPIException, tcColumnNotFoundException {
    return Long.parseLong(getStringValue(column));
  }

  public int getIntValue(String column) throws tcAPIException, tcColumnNotFoundException {
    return Integer.parseInt(getStringValue(column));
  }

  /** Dates are kept as yyyy-MM-dd text. */
  public Date getDate(String column) throws tcAPIException, tcColumnNotFoundException {
    try {
      return new SimpleDateFormat("yyyy-MM-dd").parse(getStringValue(column));
    } catch (ParseException e) {
      throw new tcAPIException(e);
    }
  }
}
