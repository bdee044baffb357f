/*
 * Turns a list of error records, each a Hashtable keyed error_nr, extrow, srvpos and error_text,
 * into a four-column table in a window of its own.
 */
package de.telrovik.offlerf.dialogs;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Zeigt die Fehler der LEB-Prüfung (CheckLEB) in einer Tabelle.
 */
public class ErrorListDlg extends JFrame {

    public ErrorListDlg(ArrayList Errors) {
        String[] col = { "Fehler-Nr.", "LEB Pos-Nr", "Srvpos-Nr.", "Fehlertext" };
        String[] keys = { "error_nr", "extrow", "srvpos", "error_text" };
        String[][] dt = new String[Errors.size()][4];
        for (int i = 0; i < Errors.size(); i++) {
            Hashtable error = (Hashtable) Errors.get(i);
            for (int k = 0; k < 4; k++) {
                // A missing key leaves the cell null. A value that is not a String fails the cast
                // with a ClassCastException.
                dt[i][k] = (String) error.get(keys[k]);
            }
        }
        getContentPane().add(new JScrollPane(new JTable(new DetailTableModel(dt, col))));
        // Closing disposes this window and does not exit the program.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
}
