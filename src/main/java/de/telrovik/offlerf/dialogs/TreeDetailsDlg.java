package de.telrovik.offlerf.dialogs;

import de.telrovik.offlerf.util.PrepareSrvPos;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Zeigt alle Felder einer Katalog-Position. line is the tree label, e.g. "0020 (100000010) Boden
 * ausheben"; a group or root label finds no position and shows an empty table.
 */
public class TreeDetailsDlg extends JFrame {

    public TreeDetailsDlg(String line, ArrayList flatLines) {
        setTitle(line);
        String srvPos = new PrepareSrvPos(line).get();
        Map row = new TreeMap();
        for (Object o : flatLines) {
            if (srvPos.equals(((Hashtable) o).get("srvpos"))) {
                row.putAll((Hashtable) o);
            }
        }
        String[][] dt = new String[row.size()][];
        int i = 0;
        for (Object key : row.keySet()) {
            dt[i++] = new String[] { (String) key, (String) row.get(key) };
        }
        String[] col = { "Feld", "Wert" };
        getContentPane().add(new JScrollPane(new JTable(new DetailTableModel(dt, col))));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
}
