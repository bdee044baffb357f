/*
 * Holds the LEB positions as rows of a single-selection table and mirrors the changes the detail
 * form makes. Mouse presses and menu actions call into the detail form, so setDetailDlg must come
 * before any user input. Rows are found by the ID in column 0. Appending or deleting a row moves
 * the selection to the newly added row or to the last row, and getCurrentID and getCurrentSrvPos
 * read whatever row is selected. Deleting from the popup removes the position from the detail form
 * first and then the row.
 */
package de.telrovik.offlerf.dialogs;

import de.telrovik.offlerf.lib.ParameterFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Liste der LEB-Positionen über dem Detaildialog. Columns: 0 ID, 1 LEB Pos-Nr, 2 LV Pos-Nr,
 * 3 Kurztext, 4 Menge, 5 Einheit, 6 Wert. Selecting a row with the mouse loads it into the
 * detail dialog; the right mouse button offers Löschen and Neu numerieren.
 */
public class LEBListDlg implements ActionListener {

    /**
     * The detail form. It stays null until setDetailDlg runs, and mouse presses and menu actions
     * call it.
     */
    LerfDetailsDlg oLrfDlg;
    ParameterFile oParam;

    DetailTableModel model;
    JTable lebTable;

    public LEBListDlg(JPanel rightTopPanel, ArrayList flatLinesAU, ArrayList flatLinesRV, ParameterFile oParam) {
        this.oParam = oParam;

        String[] col = { "ID", "LEB Pos-Nr", "LV Pos-Nr", "Kurztext", "Menge", "Einheit", "Wert" };
        // Starts with no rows; addLine appends them.
        model = new DetailTableModel(new String[0][], col);
        lebTable = new JTable(model);
        lebTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lebTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // rowAtPoint gives -1 for a press below the last row, so a press on empty space
                // changes nothing.
                int row = lebTable.rowAtPoint(e.getPoint());
                if (row < 0) {
                    return;
                }
                // The row is selected before setCurrentPosition so the form loads the pressed row,
                // also on a right press, and so a later Löschen acts on that row.
                lebTable.setRowSelectionInterval(row, row);
                oLrfDlg.setCurrentPosition();

                // Bit test on the modifiers: a right press loads the row and also opens the popup,
                // while a left press only loads the row.
                if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) {
                    JPopupMenu popup = new JPopupMenu();
                    JMenuItem mi = new JMenuItem("Löschen");
                    mi.addActionListener(LEBListDlg.this);
                    // In read-only mode the entry stays in the menu but is disabled. Only the
                    // exact text true counts as read-only.
                    mi.setEnabled(!oParam.getReadOnly().equals("true"));
                    popup.add(mi);
                    mi = new JMenuItem("Neu numerieren");
                    mi.addActionListener(LEBListDlg.this);
                    mi.setEnabled(!oParam.getReadOnly().equals("true"));
                    popup.add(mi);
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
        rightTopPanel.add(new JScrollPane(lebTable));
    }

    /**
     * Matches on the menu item text, so the popup labels and these strings must stay the same.
     */
    public void actionPerformed(ActionEvent ev) {
        if (ev.getActionCommand().equals("Löschen")) {
            // The ID is read while the row is still selected. The form then drops the position,
            // and deleteLine removes the selected row.
            String id = getCurrentID();
            oLrfDlg.delete(id);
            deleteLine();
            // When rows are left, deleteLine has selected the last one and it is loaded into the
            // form. After the last row is gone, nothing is loaded.
            if (model.getRowCount() > 0) {
                oLrfDlg.setCurrentPosition();
            }
        }
        if (ev.getActionCommand().equals("Neu numerieren")) {
            // Renumbering is left wholly to the detail form.
            oLrfDlg.renumberAll();
        }
    }

    public void setDetailDlg(LerfDetailsDlg oLrfDlg) {
        this.oLrfDlg = oLrfDlg;
    }

    /**
     * Appends a row and selects it.
     */
    public void addLine(String id, String extrow, String srvpos, String ktext1, String menge, String meins, String wert) {
        String[] line = { id, extrow, srvpos, ktext1, menge, meins, wert };
        model.addRow(line);
        // Selecting the new row lets getCurrentID and getCurrentSrvPos report it at once.
        lebTable.setRowSelectionInterval(model.getRowCount() - 1, model.getRowCount() - 1);
    }

    /**
     * Removes the selected row and selects the last remaining one.
     */
    public void deleteLine() {
        // Removes whichever row is selected, so a row must be selected first.
        model.removeRow(lebTable.getSelectedRow());
        if (model.getRowCount() > 0) {
            // The selection falls to the last row, not to a neighbour of the removed one. For
            // example, removing row 0 of three selects the new row 1, which is the old row 2.
            lebTable.setRowSelectionInterval(model.getRowCount() - 1, model.getRowCount() - 1);
        }
    }

    public void deleteLineByID(String id) {
        int row = getRowByID(id);
        // An ID that is not in the table is ignored.
        if (row >= 0) {
            model.removeRow(row);
        }
    }

    public JTable getTable() {
        return lebTable;
    }

    public int getRows() {
        return model.getRowCount();
    }

    /**
     * The row with this ID, all seven columns in their order.
     */
    public String[] getOldLine(String id) {
        String[] line = new String[7];
        // The row is read column by column, 0 to 6, in the order addLine writes it.
        int row = getRowByID(id);
        for (int i = 0; i < line.length; i++) {
            line[i] = (String) model.getValueAt(row, i);
        }
        return line;
    }

    /**
     * Rewrites the row with this ID.
     */
    public void updateLine(String id, String extrow, String srvpos, String ktext1, String menge, String meins, String wert) {
        int row = getRowByID(id);
        String[] line = { id, extrow, srvpos, ktext1, menge, meins, wert };
        for (int i = 0; i < line.length; i++) {
            // All seven cells are written, the unchanged ID in column 0 included.
            model.setValueAt(line[i], row, i);
        }
    }

    public String getCurrentID() {
        // Reads through the table selection, so a row must be selected. Column 0 holds the ID.
        return (String) lebTable.getValueAt(lebTable.getSelectedRow(), 0);
    }

    public String getCurrentSrvPos() {
        // Column 2 holds the LV Pos-Nr, the catalog position of the row.
        return (String) lebTable.getValueAt(lebTable.getSelectedRow(), 2);
    }

    int getRowByID(String id) {
        for (int i = 0; i < model.getRowCount(); i++) {
            // Compares with equals against the stored cell text. If an ID appears twice, the first
            // row wins.
            if (model.getValueAt(i, 0).equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
