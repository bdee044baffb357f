/*
 * Table model filled from a rows-by-columns string array and column names, in which no cell can be
 * edited because isCellEditable always returns false.
 */
package de.telrovik.offlerf.dialogs;

import javax.swing.table.DefaultTableModel;

/** ====================================
 * eigenes TableModel für die DetailTabelle ...
 */
class DetailTableModel extends DefaultTableModel {
    public DetailTableModel(String [][] dt,String[] col) {super(dt,col);}
  public boolean isCellEditable(int row, int col) {
    return false;
  }
}
