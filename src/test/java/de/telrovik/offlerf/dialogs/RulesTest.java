/*
 * Tests the rules behind the offline entry jobs: the LEB check, the short position search, the
 * parameter file, the numbering of LEB lines and the quantity formulas of the details dialog. The
 * static helpers load the stub catalogs from "stubs/", build minimal LEB line tables and flatten
 * error lists into digit strings that one assertion can compare. The dialog test drives the dialog
 * through the Gui helpers and always closes it in a finally block.
 */
package de.telrovik.offlerf.dialogs;

import static de.telrovik.offlerf.dialogs.Gui.*;
import static org.junit.Assert.*;

import de.telrovik.offlerf.lib.LEBData;
import de.telrovik.offlerf.lib.LEBHeadData;
import de.telrovik.offlerf.lib.ParameterFile;
import de.telrovik.offlerf.lib.ParseLV;
import de.telrovik.offlerf.lib.ReadXML;
import de.telrovik.offlerf.util.CheckLEB;
import de.telrovik.offlerf.util.SearchPositions;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the jobs rest on: the LEB check, the short search, the parameter file, the
 * numbering of LEB lines and the quantity formulas.
 */
public class RulesTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so parameter files and
     * layouts never leak between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static ArrayList catalog(String file) {
        // The double-brace anonymous subclass runs Init() after the constructor and before
        // getNodeLines("ALL") is called.
        return new ParseLV(new ReadXML("stubs/" + file).getContent()) {{ Init(); }}.getNodeLines("ALL");
    }

    /**
     * Builds only the three keys the check reads; for example, id "1" gives extrow "00001".
     * Hashtable rejects nulls, so a null id throws.
     */
    static Hashtable line(String id, String srvpos) {
        Hashtable h = new Hashtable();
        h.put("id", id);
        h.put("srvpos", srvpos);
        h.put("extrow", "0000" + id);
        return h;
    }

    /**
     * Joins the error numbers in list order, so errors 1 to 6 become "123456"; an entry without
     * error_nr adds "null".
     */
    static String codes(CheckLEB check) {
        String s = "";
        for (Object e : check.getErrors()) {
            s += ((Hashtable) e).get("error_nr");
        }
        return s;
    }

    @Test
    public void checkLebFindsEachMissingHeadFieldAndUnknownPositions() {
        ArrayList au = catalog("auftrags_lv.xml");
        ArrayList rv = catalog("rahmenvertrags_lv.xml");
        LEBHeadData head = new LEBHeadData();
        head.initRec();
        // A name of blanks and the empty date mask must both count as missing head fields.
        head.setSbnamag("            ");
        head.setLzvon("  .  .    ");
        ArrayList lines = new ArrayList();
        lines.add(line("1", "000000000100000010"));
        lines.add(line("2", "000000000300000010"));
        lines.add(line("3", "000000000999999999"));
        CheckLEB check = new CheckLEB(au, rv, lines, head);
        assertEquals("123456", codes(check));
        assertFalse(check.isHeadOK());
        assertFalse(check.isPositionOK());
        assertEquals("3", ((Hashtable) check.getErrors().get(5)).get("id"));

        head.setSKZ("1");
        head.setSbnamag("Meier");
        head.setLzvon("01.12.2026");
        head.setLzbis("05.12.2026");
        head.setDlort("Musterstadt");
        // Removes the third line, the unknown position, so that with a complete head nothing is
        // left to report.
        lines.remove(2);
        check = new CheckLEB(au, rv, lines, head);
        assertTrue(check.isOK());

        // With no lines, only error 7 is raised: head and positions each pass, yet the whole check
        // fails.
        check = new CheckLEB(au, rv, new ArrayList(), head);
        assertEquals("7", codes(check));
        assertTrue(check.isPositionEmpty());
        assertTrue(check.isPositionOK());
        assertTrue(check.isHeadOK());
        assertFalse(check.isOK());
    }

    @Test
    public void shortSearchNeedsExactlyOneHit() {
        SearchPositions search = new SearchPositions(catalog("auftrags_lv.xml"), catalog("rahmenvertrags_lv.xml"));
        assertEquals("Schacht setzen", search.getPositionFromAU("(200000020)", "short").get("ktext1"));
        assertEquals("000000000100000020", search.findShort("100000020", "AU"));
        // A partial number gives eighteen zeros instead of a position.
        assertEquals("000000000000000000", search.findShort("1000000", "AU"));
        assertTrue(search.getPositionFromAU("(1000000)", "short").isEmpty());
        assertTrue(search.getPositionFromAU("(999)", "short").isEmpty());
        assertTrue(search.getPositionFromRV("(100000010)", "short").isEmpty());
        // The nine-digit number finds nothing in "long" mode; the short search is the one that
        // takes it in parentheses.
        assertTrue(search.getPositionFromAU("100000010", "long").isEmpty());
    }

    @Test
    public void parameterFileIsReadAndWrittenWithTheCheckResult() throws Exception {
        File f = tmp.newFile("param.xml");
        // With the readonly attribute stripped, the reader still reports "false".
        write(f, read("stubs/offlerf_param.xml").replace(" readonly=\"false\"", ""));
        ParameterFile param = new ParameterFile(f.getPath());
        param.parse();
        assertEquals("target/leb.xml", param.getLEBPath());
        assertEquals("stubs/auftrags_lv.xml", param.getAUPath());
        assertEquals("stubs/rahmenvertrags_lv.xml", param.getRVPath());
        assertEquals("false", param.getReadOnly());

        ArrayList errors = new ArrayList();
        Hashtable error = new Hashtable();
        error.put("error_nr", "6");
        error.put("error_text", "nicht gefunden");
        errors.add(error);
        param.setErrors(errors);
        param.setStateReady("false");
        // Writing with false adds one error element per entry; writing with true, further down,
        // adds none and marks ready="true".
        param.writeNew(false, f.getPath());
        String written = read(f.getPath());
        assertTrue(written, written.contains("<error code=\"6\" text=\"nicht gefunden\"/>"));
        param = new ParameterFile(f.getPath());
        param.parse();
        assertEquals("false", param.getStateReady());
        assertEquals("31", param.getRVDattyp());

        param.setStateReady("true");
        param.writeNew(true, f.getPath());
        assertFalse(read(f.getPath()).contains("<error"));
        assertTrue(read(f.getPath()).contains("ready=\"true\""));
    }

    @Test
    public void lebDataNumbersNewLinesAfterTheHighest() {
        LEBData leb = new LEBData();
        assertEquals("1", leb.getUniquePosNr());
        assertEquals("1", leb.getLastExtrow());
        String[][] lines = { { "3", "00020" }, { "10", "00005" }, { "7", "00011" } };
        for (String[] l : lines) {
            leb.initRec();
            leb.setID(l[0]);
            leb.setExtrow(l[1]);
            leb.addLine();
        }
        // The next ID is the highest ID plus one (10 + 1 = 11), and the next extrow is the numeric
        // highest plus one (00020 gives 21).
        assertEquals("11", leb.getUniquePosNr());
        assertEquals("21", leb.getLastExtrow());
        assertTrue(leb.isExtRow("00005"));
        // Extrows match only as exact strings, so "5" does not find "00005".
        assertFalse(leb.isExtRow("5"));
        leb.deleteLine("10");
        assertFalse(leb.isExtRow("00005"));
        // After ID 10 is deleted, the highest is 7, so the next is 8.
        assertEquals("8", leb.getUniquePosNr());
    }

    /**
     * Fills the formula fields inside edt, blanks the unused ones and fixes the price at 2,50, so
     * each total is the quantity times 2.5.
     */
    void calculate(LerfDetailsDlg dlg, String formelnr, int sign, String... values) throws Exception {
        edt(() -> {
            dlg.formelnr = formelnr;
            dlg.brtwr = "2,50";
            dlg.cmbPlusMinus.setSelectedIndex(sign);
            dlg.tfFrm01.setText(values[0]);
            dlg.tfFrm02.setText(values.length > 1 ? values[1] : "");
            dlg.tfFrm03.setText(values.length > 2 ? values[2] : "");
            dlg.tfFrm04.setText(values.length > 3 ? values[3] : "");
            dlg.calculateLine();
        });
    }

    @Test
    public void formulasMultiplyTheirFieldsAndTheSignTurnsTheTotal() throws Exception {
        LerfDetailsDlg dlg = start(layout(tmp.getRoot(), "false", "false", null));
        search(dlg, "100000010");
        try {
            // Without a formula only the first field counts: 4 × 2.50 = 10.0.
            calculate(dlg, "", 0, "4,000", "9,000");
            assertEquals("4,000", dlg.s_menge);
            assertEquals("10.0", dlg.s_gesamt);
            assertEquals("", dlg.s_formelnr);

            calculate(dlg, "ME", 0, "2,000", "1,500");
            assertEquals("3,000", dlg.s_menge);
            assertEquals("ME", dlg.s_formelnr);

            // MFN multiplies three fields (1 × 2 × 3 = 6) but is stored as MF.
            calculate(dlg, "MFN", 0, "1,000", "2,000", "3,000");
            assertEquals("6,000", dlg.s_menge);
            assertEquals("MF", dlg.s_formelnr);

            // Sign index 1 negates: 2 × 1 × 3 × 0.125 = 0.75 becomes -0,750, and -0.75 × 2.5 =
            // -1.875.
            calculate(dlg, "MV", 1, "2,000", "1,000", "3,000", "0,125");
            assertEquals("-0,750", dlg.s_menge);
            assertEquals("-1.875", dlg.s_gesamt);
            assertEquals("MVN", dlg.s_formelnr);

            calculate(dlg, "", 0, "1/8");
            assertEquals("0,125", dlg.s_menge);

            // A field that is not a number turns the quantity into 0,000.
            calculate(dlg, "ME", 0, "2,000", "x");
            assertEquals("0,000", dlg.s_menge);
        } finally {
            // Runs even when an assertion fails, so no dialog is left open for later tests.
            closeAll();
        }
    }
}
