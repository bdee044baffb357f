/*
 * Keeps in s the text of the most recently selected tree node; when the selection is cleared the
 * lead path is null and s keeps its previous value.
 */
package de.telrovik.offlerf.dialogs;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class AUTreeEvents implements TreeSelectionListener {
    String s="";
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        if (path != null){
            s = path.getLastPathComponent().toString();
        }
    }
}
