/*
 * Drives the whole program through its windows, one job per test. Each test lays out a parameter
 * file, both catalogs and optionally an LEB in a temporary folder, then starts the program with
 * Gui.start. It presses buttons, tree nodes and list rows on the event thread and checks labels,
 * table cells, the stored LEB lines and the files written. A click that opens a modal message is
 * queued with Gui.click and answered from the test thread by Gui.answer or Gui.ok, because a
 * waiting click would block until the message closed. System.exit is caught by Gui's security
 * manager and read from exitStatus, and tearDown closes every window after each test. Check-only
 * mode runs as a separate JVM whose exit code the test reads.
 */
package de.telrovik.offlerf.dialogs;

import static de.telrovik.offlerf.dialogs.Gui.*;
import static org.junit.Assert.*;

import de.telrovik.offlerf.Offlerf;
import de.telrovik.offlerf.lib.ParseLEB;
import de.telrovik.offlerf.lib.ReadXML;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test a job, each through the program as Offlerf.main joins it.
 */
public class JobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Sample LEB with two positions, IDs 1 and 2. Tests change it by replacing text before layout
     * writes it.
     */
    String leb() throws Exception {
        return read("src/test/resources/leb.xml");
    }

    /**
     * The LEB path that layout writes into the parameter file, inside the current temporary
     * folder.
     */
    String lebFile() {
        return new File(tmp.getRoot(), "leb.xml").getPath();
    }

    /**
     * Reads the parameter file back, because the program writes its check result there as ready
     * and code attributes.
     */
    String paramFile() throws Exception {
        return read(new File(tmp.getRoot(), "param.xml").getPath());
    }

    @After
    public void tearDown() throws Exception {
        // closeAll also removes the security manager, so a failing test does not leave System.exit
        // caught for the next one.
        closeAll();
    }

    /**
     * Index into the showing trees in window order. Tree 0 is the AU catalog and tree 1 the RV
     * catalog, as the start test checks.
     */
    JTree tree(int i) {
        return (JTree) all(JTree.class).get(i);
    }

    /** Presses the mouse on the tree node labelled label, as a double-click or a right-click. */
    void pressNode(JTree tree, String label, boolean right) throws Exception {
        edt(() -> {
            // getNextMatch searches only rows that are visible, by prefix, so a position deeper in
            // the tree needs the expansion below.
            TreePath path = tree.getNextMatch(label, 0, javax.swing.text.Position.Bias.Forward);
            if (path == null) {
                // Each expandRow raises getRowCount while the loop runs, so one pass down the rows
                // opens every level.
                for (int i = 0; i < tree.getRowCount(); i++) {
                    tree.expandRow(i);
                }
                path = tree.getNextMatch(label, 0, javax.swing.text.Position.Bias.Forward);
            }
            tree.setSelectionPath(path);
            Rectangle r = tree.getPathBounds(path);
            // A click count of 2 makes a left press a double-click. The last argument marks a
            // right press as popup trigger.
            MouseEvent e = new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0,
                right ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK, r.x + 5, r.y + 5, right ? 1 : 2, right);
            // Only the program's LVTreeMouseAdapter receives the press; the tree's other listeners
            // are skipped.
            for (MouseListener l : tree.getMouseListeners()) {
                if (l instanceof MainDlg.LVTreeMouseAdapter) {
                    l.mousePressed(e);
                }
            }
        });
    }

    /** Presses the mouse on a row of the LEB list, with the left or the right button. */
    void pressRow(JTable table, int row, boolean right) throws Exception {
        edt(() -> {
            // Aims at column 1 of the row. Any column would do, since the list listener looks only
            // at the row under the point.
            Rectangle r = table.getCellRect(row, 1, true);
            MouseEvent e = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0,
                right ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK, r.x + 5, r.y + 5, 1, right);
            // Unlike pressNode, every listener gets the press, including the table's own.
            for (MouseListener l : table.getMouseListeners()) {
                l.mousePressed(e);
            }
        });
    }

    /**
     * Drops text on LV Pos-Nr as another program does: its data can be read only once the drop is
     * accepted.
     */
    void dropFromOutside(LerfDetailsDlg dlg, String text) throws Exception {
        // Uses the drop target the form installed on the field, so the form's own drop handling
        // runs.
        DropTarget target = dlg.tfPosNr.getDropTarget();
        // A one-element array, so the anonymous classes below can set and read the flag.
        boolean[] accepted = { false };
        edt(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(),
                DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            public Transferable getTransferable() {
                return new StringSelection(text) {
                    public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException, IOException {
                        // Reading the data before acceptDrop throws, as a real drop from another
                        // program does. The test therefore fails if the handler reads before
                        // accepting.
                        if (!accepted[0]) {
                            throw new InvalidDnDOperationException("No drop current");
                        }
                        return super.getTransferData(f);
                    }
                };
            }
            public void acceptDrop(int action) {
                accepted[0] = true;
            }
            // Rejecting and completing do nothing, so the drop needs no real drag session.
            public void rejectDrop() {}
            public void dropComplete(boolean success) {}
        }));
    }

    /**
     * Finds the first showing menu item with this text, such as one in a popup just opened.
     */
    JMenuItem menuItem(String text) {
        for (Component c : all(JMenuItem.class)) {
            if (((JMenuItem) c).getText().equals(text)) {
                return (JMenuItem) c;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    void fillHead(String von, String bis, String sbnamag) throws Exception {
        // Takes the first head dialog that is showing. It fails with an index error if none is
        // open.
        LEBHeadDlg head = (LEBHeadDlg) all(LEBHeadDlg.class).get(0);
        edt(() -> {
            head.tfLZVon.setText(von);
            head.tfLZBis.setText(bis);
            head.tfDlort.setText("Musterstadt");
            head.tfSbnamag.setText(sbnamag);
            head.tfKurztext.setText("Kanal Musterstraße");
        });
        // The click is queued without waiting, because a refused head opens a modal message that
        // the caller answers next.
        click(head.SAVE_END);
    }

    Object cell(LerfDetailsDlg dlg, int row, int col) {
        // Reads the list table: column 0 ID, 2 LV Pos-Nr, 4 Menge, 6 Wert.
        return dlg.oLEBDlg.getTable().getValueAt(row, col);
    }

    @Test
    public void startShowsBothCatalogsTheLebAndOnANewLebTheHeadDialog() throws Exception {
        // With a null LEB no leb.xml is written, so the program opens the head dialog for a new
        // LEB.
        start(layout(tmp.getRoot(), "false", "false", null));
        TreeNode au = (TreeNode) tree(0).getModel().getRoot();
        TreeNode rv = (TreeNode) tree(1).getModel().getRoot();
        // Tree labels read number, position in brackets and short text. The root shows the LV
        // number.
        assertEquals("LV-Nr.: 4500001234", au.toString());
        assertEquals(2, au.getChildCount());
        assertEquals("0010 (100000000) Erdarbeiten", au.getChildAt(0).toString());
        assertEquals("0020 (100000010) Boden ausheben", au.getChildAt(0).getChildAt(0).toString());
        assertEquals(2, au.getChildAt(1).getChildCount());
        assertEquals("LV-Nr.: 4600000077", rv.toString());
        assertEquals(2, rv.getChildCount());
        assertTrue(rv.getChildAt(0).isLeaf());
        assertEquals(1, all(LEBHeadDlg.class).size());
        // The folder is recreated because layout copies the catalogs with Files.copy, which throws
        // when the target file already exists.
        closeAll();

        tmp.delete();
        tmp.create();
        LerfDetailsDlg dlg = start(layout(tmp.getRoot(), "false", "false", leb()));
        assertEquals(2, dlg.oLEBDlg.getRows());
        assertEquals("300000010", cell(dlg, 1, 2));
        // The table shows quantities with a decimal comma and three decimals.
        assertEquals("4,000", cell(dlg, 1, 4));
        assertEquals(0, all(LEBHeadDlg.class).size());
    }

    int runCheckOnly(String leb) throws Exception {
        String param = layout(tmp.getRoot(), "true", "false", leb);
        // Starts a separate JVM with German locale on the same class path. Its exit code, not the
        // security manager, shows that the program ended.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), "-Duser.language=de", "-Duser.country=DE",
            Offlerf.class.getName(), param).inheritIO().start();
        return p.waitFor();
    }

    @Test
    public void checkOnlyStartWritesTheResultAndEnds() throws Exception {
        // Blanks the clerk, both dates and the place, and swaps a position number for one found in
        // neither catalog, to raise the error codes checked below.
        String bad = leb().replace("<SBNAMAG>Meier</SBNAMAG>", "<SBNAMAG>   </SBNAMAG>")
            .replace("2026-12-01", "    -  -  ").replace("2026-12-05", "    -  -  ")
            .replace("<DLORT>Musterstadt</DLORT>", "<DLORT></DLORT>")
            .replace("000000000300000010", "000000000999999999");
        // The exit code is 0 even when the check fails; the result shows up only in the parameter
        // file.
        assertEquals(0, runCheckOnly(bad));
        String result = paramFile();
        assertTrue(result, result.contains("ready=\"false\""));
        for (String code : new String[] { "2", "3", "4", "5", "6" }) {
            assertTrue(code, result.contains("code=\"" + code + "\""));
        }
        assertFalse(result.contains("code=\"1\""));

        tmp.delete();
        tmp.create();
        assertEquals(0, runCheckOnly(leb()));
        assertTrue(paramFile().contains("ready=\"true\""));
        // A passing check writes no errors element.
        assertFalse(paramFile().contains("<errors"));
    }

    @Test
    public void readOnlyStartDisablesEditingAndLeavesWithoutAsking() throws Exception {
        LerfDetailsDlg dlg = start(layout(tmp.getRoot(), "false", "true", leb()));
        assertFalse(dlg.SUCHE.isEnabled());
        assertFalse(dlg.OK.isEnabled());
        assertFalse(dlg.SAVE_POS.isEnabled());
        assertFalse(dlg.SAVE.isEnabled());
        assertFalse(dlg.SAVE_END.isEnabled());
        // In read-only mode the cancel button reads Verlassen, and it ends with status 0 without
        // any question, since no message is answered here.
        assertEquals("Verlassen", dlg.ABORT.getText());
        // The right press opens the popup so the state of its Löschen entry can be checked.
        pressRow(dlg.oLEBDlg.getTable(), 0, true);
        assertFalse(menuItem("Löschen").isEnabled());
        click(dlg.ABORT);
        // An empty task on the event thread waits until the queued click has run.
        edt(() -> {});
        assertEquals(Integer.valueOf(0), exitStatus);
    }

    @Test
    public void catalogPositionIsTakenFromTheTreeAndBySearch() throws Exception {
        LerfDetailsDlg dlg = start(layout(tmp.getRoot(), "false", "false", null));
        // A double-click on an AU tree position loads it into the form and sets the catalog type
        // AU.
        pressNode(tree(0), "0020 (100000010)", false);
        assertEquals("100000010", dlg.tfPosNr.getText());
        assertEquals("Boden ausheben", dlg.lblInfo04.getText());
        assertEquals("AU", dlg.lvType);

        // A right press opens the tree popup, and Einfügen loads the position just as a
        // double-click does.
        pressNode(tree(0), "0050 (200000010)", true);
        menuItem("Einfügen").doClick();
        assertEquals("Rohr DN 150 verlegen", dlg.lblInfo04.getText());

        // Search also finds RV positions and switches lvType to RV.
        search(dlg, "300000020");
        assertEquals("Asphalt aufbrechen", dlg.lblInfo04.getText());
        assertEquals("RV", dlg.lvType);
        assertEquals("2,500", dlg.tfFrm03.getText());

        // A tree label dropped from another program loads the position it names.
        dropFromOutside(dlg, "0010 (300000010) Stundenlohn Facharbeiter");
        assertEquals("Stundenlohn Facharbeiter", dlg.lblInfo04.getText());

        edt(() -> dlg.tfPosNr.setText("999"));
        // Queued, because the not-found message is modal and is answered by ok.
        click(dlg.SUCHE);
        assertEquals("Die gewünschte Position wurde nicht gefunden.", ok());
    }

    @Test
    public void positionIsAddedWithQuantityAndTotalFromItsFormula() throws Exception {
        LerfDetailsDlg dlg = start(layout(tmp.getRoot(), "false", "false", null));
        // Search followed by OK appends the position as a new LEB line with ID 1 and LEB Pos-Nr
        // 00001.
        search(dlg, "100000010");
        edt(() -> dlg.OK.doClick());
        assertEquals(1, dlg.oLEBDlg.getRows());
        // The table shows Menge with a comma and the stored line with a point. Wert 37.5 is 3.000
        // times brtwr 12.50.
        String[] row = { "1", "00001", "100000010", "Boden ausheben", "3,000", "M3", "37.5" };
        for (int i = 0; i < 7; i++) {
            assertEquals(row[i], cell(dlg, 0, i));
        }
        // The stored line keeps the formula number and its values as decimal-point text, next to
        // lvtype.
        Hashtable line = (Hashtable) dlg.oLEB.getList().get(0);
        assertEquals("3.000", line.get("menge"));
        assertEquals("37.5", line.get("gesamt"));
        assertEquals("12.50", line.get("brtwr"));
        assertEquals("MV", line.get("formelnr"));
        assertEquals("0.500", line.get("frmval4"));
        assertEquals("AU", line.get("lvtype"));
    }

    @Test
    public void savedPositionChangesItsRowAndLine() throws Exception {
        LerfDetailsDlg dlg = start(layout(tmp.getRoot(), "false", "false", leb()));
        pressRow(dlg.oLEBDlg.getTable(), 0, false);
        assertEquals("Boden ausheben", dlg.lblInfo04.getText());
        // Raising tfFrm02 from 2,000 to 4,000 gives Menge 6,000 and Wert 75.0, which is 6 times
        // the 12.50 of the same position.
        assertEquals("2,000", dlg.tfFrm02.getText());
        edt(() -> {
            dlg.tfFrm02.setText("4,000");
            dlg.SAVE_POS.doClick();
        });
        // Saving the position rewrites its row in place, so the count stays 2.
        assertEquals(2, dlg.oLEBDlg.getRows());
        assertEquals("6,000", cell(dlg, 0, 4));
        assertEquals("75.0", cell(dlg, 0, 6));
        // getPositionByID picks the line that getMenge and getFrmval2 then read.
        dlg.oLEB.getPositionByID("1");
        assertEquals("6.000", dlg.oLEB.getMenge());
        assertEquals("4.000", dlg.oLEB.getFrmval2());
    }

    @Test
    public void negativeRunningTotalIsRefusedAndItsRowRemoved() throws Exception {
        LerfDetailsDlg dlg = start(layout(tmp.getRoot(), "false", "false", leb()));
        search(dlg, "200000020");
        edt(() -> {
            // The second entry of the sign choice, together with a quantity, produces a running
            // total the form refuses.
            dlg.cmbPlusMinus.setSelectedIndex(1);
            dlg.tfFrm01.setText("1,000");
        });
        click(dlg.OK);
        assertEquals("Negative Zwischensumme", ok());
        edt(() -> {});
        // The row added for the refused position is removed again, leaving the two loaded
        // positions in both the table and the list.
        assertEquals(2, dlg.oLEBDlg.getRows());
        assertEquals(2, dlg.oLEB.getList().size());
    }

    @Test
    public void listDeletesAndRenumbersPositions() throws Exception {
        LerfDetailsDlg dlg = start(layout(tmp.getRoot(), "false", "false", leb()));
        pressRow(dlg.oLEBDlg.getTable(), 0, true);
        // Run on the event thread and waited for, as Löschen opens no message.
        edt(() -> menuItem("Löschen").doClick());
        assertEquals(1, dlg.oLEBDlg.getRows());
        // After row 0 is deleted, ID 2 moves to row 0 and is selected and loaded into the form.
        assertEquals("2", cell(dlg, 0, 0));
        assertEquals(1, dlg.oLEB.getList().size());
        assertEquals(0, dlg.oLEBDlg.getTable().getSelectedRow());
        assertEquals("Stundenlohn Facharbeiter", dlg.lblInfo04.getText());
        edt(() -> dlg.SAVE_POS.doClick());

        pressRow(dlg.oLEBDlg.getTable(), 0, true);
        // Neu numerieren asks first, so it is queued and then answered with 0, which is
        // JOptionPane.YES_OPTION.
        click(menuItem("Neu numerieren"));
        assertEquals("Wollen Sie wirklich alle Positionen neu numerieren", answer(0));
        edt(() -> {});
        // Renumbering gives the only remaining line LEB Pos-Nr 00001, both in the table and in the
        // stored list.
        assertEquals("00001", cell(dlg, 0, 1));
        dlg.oLEB.getPositionByID("2");
        assertEquals("00001", dlg.oLEB.getExtrow());
    }

    @Test
    public void headDialogStoresACompleteHeadAndRefusesAWrongOne() throws Exception {
        LerfDetailsDlg dlg = start(layout(tmp.getRoot(), "false", "false", null));
        // An empty start date brings two messages in a row, the missing field and then the wrong
        // date, and each is answered.
        fillHead("", "05.12.2026", "Meier");
        assertEquals("Bitte füllen Sie das Feld [Leistungszeitraum von] aus.", ok());
        assertEquals("Der Datumswert ist nicht korrekt [Leistungszeitraum von].", ok());
        // 31.02 is refused because it is no real date.
        fillHead("31.02.2026", "05.12.2026", "Meier");
        assertEquals("Der Datumswert ist nicht korrekt [Leistungszeitraum von].", ok());
        // A start after the end is refused.
        fillHead("06.12.2026", "05.12.2026", "Meier");
        assertEquals("Das Ende des Leistungszeitraumes liegt vor dem Beginn", ok());
        fillHead("01.12.2026", "05.12.2026", "");
        assertEquals("Bitte füllen Sie das Feld [Sachbearbeiter] aus.", ok());
        // The head dialog stays open after every refusal.
        assertEquals(1, all(LEBHeadDlg.class).size());

        fillHead("01.12.2026", "05.12.2026", "Meier");
        edt(() -> {});
        assertEquals(0, all(LEBHeadDlg.class).size());
        assertEquals("01.12.2026", dlg.oLEBHead.getLzvon());
        assertEquals("05.12.2026", dlg.oLEBHead.getLzbis());
        assertEquals("Meier", dlg.oLEBHead.getSbnamag().trim());
        // A stored head has SKZ 0. The clerk's name is compared after trim.
        assertEquals("0", dlg.oLEBHead.getSKZ());
    }

    @Test
    public void saveWritesTheLebThatReadsBackAndTheCheckResult() throws Exception {
        LerfDetailsDlg dlg = start(layout(tmp.getRoot(), "false", "false", null));
        search(dlg, "100000010");
        edt(() -> dlg.OK.doClick());
        // Saving without a head still writes the check result, ready false with code 2, and shows
        // the incomplete-head message.
        click(dlg.SAVE);
        assertTrue(ok().startsWith("Belegkopf-Informationen sind unvollständig."));
        assertTrue(paramFile().contains("ready=\"false\""));
        assertTrue(paramFile().contains("code=\"2\""));

        fillHead("01.12.2026", "05.12.2026", "Meier");
        edt(() -> {});
        click(dlg.SAVE);
        assertEquals("Das Leistungserfassungsblatt wurde gespeichert.", ok());
        assertTrue(paramFile().contains("ready=\"true\""));
        // Reads the written LEB back through the parser: the start date comes back as TT.MM.JJJJ
        // and the line has peinh 1.
        ParseLEB saved = new ParseLEB(new ReadXML(lebFile()).getContent());
        assertEquals("01.12.2026", saved.getHead().get("lzvon"));
        assertEquals("1", ((Hashtable) saved.getFlatLines().get(0)).get("peinh"));
        closeAll();

        // A restart from the same parameter file loads the saved LEB with its head and line.
        LerfDetailsDlg again = start(new File(tmp.getRoot(), "param.xml").getPath());
        assertEquals(1, again.oLEBDlg.getRows());
        assertEquals("37.5", cell(again, 0, 6));
        assertEquals("05.12.2026", again.oLEBHead.getLzbis());
        assertEquals("1", again.oLEB.getPEinheit());
    }

    @Test
    public void saveAndEndAndClosingTheWindowWithJaSaveThenEnd() throws Exception {
        LerfDetailsDlg dlg = start(layout(tmp.getRoot(), "false", "false", leb()));
        // The LEB file is deleted so that its presence afterwards proves the save.
        new File(lebFile()).delete();
        click(dlg.SAVE_END);
        assertEquals("Das Leistungserfassungsblatt wurde gespeichert.", ok());
        edt(() -> {});
        assertEquals(Integer.valueOf(0), exitStatus);
        assertEquals(2, new ParseLEB(new ReadXML(lebFile()).getContent()).getFlatLines().size());
        closeAll();

        start(new File(tmp.getRoot(), "param.xml").getPath());
        new File(lebFile()).delete();
        Frame desktop = (Frame) all(Offlerf.class).get(0);
        // WINDOW_CLOSING is queued, because the save question it raises is modal.
        SwingUtilities.invokeLater(() -> desktop.dispatchEvent(new WindowEvent(desktop, WindowEvent.WINDOW_CLOSING)));
        // Ja answers with the option text; a saved message and exit status 0 follow.
        assertEquals("Wollen Sie das Leistungserfassungsblatt speichern", answer("Ja"));
        assertEquals("Das Leistungserfassungsblatt wurde gespeichert.", ok());
        edt(() -> {});
        assertEquals(Integer.valueOf(0), exitStatus);
        assertTrue(new File(lebFile()).exists());
    }

    @Test
    public void discardWithJaEndsWithoutSaving() throws Exception {
        LerfDetailsDlg dlg = start(layout(tmp.getRoot(), "false", "false", null));
        search(dlg, "100000010");
        edt(() -> dlg.OK.doClick());
        click(dlg.ABORT);
        assertEquals("Wollen Sie die Änderungen des Leistungserfassungsblattes verwerfen", answer("Ja"));
        edt(() -> {});
        assertEquals(Integer.valueOf(0), exitStatus);
        // The LEB was new and discarding writes no file.
        assertFalse(new File(lebFile()).exists());
    }

    @Test
    public void helpRunsTheShellWithTheHelpFile() throws Exception {
        // Polls up to 100 times 50 ms for target/opened.txt, which must then name the help file.
        File opened = new File("target/opened.txt");
        opened.delete();
        LerfDetailsDlg dlg = start(layout(tmp.getRoot(), "false", "false", leb()));
        edt(() -> dlg.HELP.doClick());
        for (int i = 0; i < 100 && !opened.exists(); i++) {
            Thread.sleep(50);
        }
        assertEquals("offlerf_help_de.pdf", read(opened.getPath()).trim());
    }

    @Test
    public void unknownLebPositionIsListedAsErrorAndLeftOut() throws Exception {
        // An LEB line whose position is in neither catalog is listed with error 6 and left out of
        // the list, so only ID 1 remains.
        LerfDetailsDlg dlg = start(layout(tmp.getRoot(), "false", "false",
            leb().replace("000000000300000010", "000000000999999999")));
        List<Component> errorLists = all(ErrorListDlg.class);
        assertEquals(1, errorLists.size());
        JTable errors = (JTable) all(JTable.class).stream()
            .filter(t -> SwingUtilities.isDescendingFrom(t, errorLists.get(0))).findFirst().get();
        assertEquals(1, errors.getRowCount());
        assertEquals("6", errors.getValueAt(0, 0));
        assertEquals("000000000999999999", errors.getValueAt(0, 2));
        assertEquals(1, dlg.oLEBDlg.getRows());
        assertEquals("1", cell(dlg, 0, 0));
        assertEquals(1, dlg.oLEB.getList().size());
        closeAll();

        tmp.delete();
        tmp.create();
        // A position number without its leading zeros matches nothing either, so the position with
        // ID 1 is left out and only ID 2 remains.
        dlg = start(layout(tmp.getRoot(), "false", "false", leb().replace("000000000100000010", "100000010")));
        assertEquals(1, dlg.oLEBDlg.getRows());
        assertEquals("2", cell(dlg, 0, 0));
        assertEquals(1, dlg.oLEB.getList().size());
    }

    @Test
    public void registrationShowsItsButtons() throws Exception {
        // Built on the event thread. Each button must have a non-empty visible area, that is, be
        // laid out inside the window.
        edt(() -> new DlgRegistration(null));
        for (String text : new String[] { "Registrierung senden", "Abbruch" }) {
            assertFalse(text, button(text).getVisibleRect().isEmpty());
        }
    }

    @Test
    public void detailsListTheFieldsOfACatalogPosition() throws Exception {
        start(layout(tmp.getRoot(), "false", "false", null));
        // Details in the right-press popup opens a window listing each field of the position as a
        // Feld and Wert row.
        pressNode(tree(0), "0030 (100000020)", true);
        menuItem("Details").doClick();
        List<Component> details = all(TreeDetailsDlg.class);
        assertEquals(1, details.size());
        JTable fields = (JTable) all(JTable.class).stream()
            .filter(t -> SwingUtilities.isDescendingFrom(t, details.get(0))).findFirst().get();
        boolean found = false;
        for (int i = 0; i < fields.getRowCount(); i++) {
            // Field names come in lower case, as the catalog parser stores them.
            found |= fields.getValueAt(i, 0).equals("ktext1") && fields.getValueAt(i, 1).equals("Oberboden abtragen");
        }
        assertTrue(found);
    }
}
