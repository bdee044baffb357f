/*
 * Builds a Swing form for picking one position from the AU or RV lists and entering its quantity,
 * places it with a button column into a caller's panel, and moves entries between that form, a
 * list dialog (oLEBDlg) and the oLEB store. A lookup runs setSearchRecord, then setPositionInfo,
 * which copies the found record into many shared String fields and arranges the formula fields by
 * formelnr. modifyLine repeats the lookup, lets calculateLine turn the fields into s_menge and
 * s_gesamt, adds or updates the list row, checks the running total with validateLEB and, only if
 * it stays non-negative, writes a full record into oLEB. save writes oLEB, its head and the list
 * table as XML, reads that file back for CheckLEB and records the result in the parameter file.
 * setListDlg has to be called before any path that uses oLEBDlg, and a drop on the search field
 * needs lvType to be set first.
 */
package de.telrovik.offlerf.dialogs;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.telrovik.offlerf.lib.LEB2XML;
import de.telrovik.offlerf.lib.LEBData;
import de.telrovik.offlerf.lib.LEBHeadData;
import de.telrovik.offlerf.lib.ParameterFile;
import de.telrovik.offlerf.lib.ParseLEB;
import de.telrovik.offlerf.lib.ReadXML;
import de.telrovik.offlerf.lib.WriteErrorLog;
import de.telrovik.offlerf.util.CheckLEB;
import de.telrovik.offlerf.util.PrepareSrvPos;
import de.telrovik.offlerf.util.SearchPositions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.text.MaskFormatter;

public class LerfDetailsDlg implements ActionListener {

    // Objekte
    LEBListDlg oLEBDlg;
    /**
     * The code uses oLEB as a store with a current record: getPositionByID selects a line that
     * later getters and setExtrow act on, while initRec, the setters and addLine or updateLine
     * build and store a line.
     */
    LEBData oLEB;
    LEBHeadData oLEBHead;
    LEBHeadDlg oLEBHeadDlg;

    /**
     * Only ever set to "AU" or "RV" in this class; it picks which header table fills the info
     * labels, is the lookup mode for drops and modifyLine, and is stored with each written line.
     */
    String lvType;
    // Parameter
    String parameterFile;
    /**
     * Supplies the read-only flag, compared as the strings "true" and "false", and the LEB path;
     * save writes errors and the ready state back through it.
     */
    ParameterFile oParam;

    // XML-Parse-Daten des Leistungsverzeichnisses
    ArrayList flatLinesAU;
    /**
     * Both flat lists are searched by SearchPositions and are passed to CheckLEB in save.
     */
    ArrayList flatLinesRV;
    // Key-Werte des LV-Kopfsatzes
    Hashtable headAU;
    /**
     * Read only through the keys ebeln, ebelp, doc_date and mdrv_txz01; headAU is used when lvType
     * is "AU", headRV otherwise.
     */
    Hashtable headRV;
    // Key-Werte eines LV-Datensatzes
    Hashtable searchRecord;

    // Record-Struktur
    String ktext1 = "";
    String peinh = "";
    String meins = "";
    /**
     * Set only by setPositionInfo, not by modifyLine, so calculateLine prices a line with the
     * value from the last position shown.
     */
    String brtwr = "";
    String menge = "";
    String lang_text = "";

    /**
     * ID of the LEB line being edited: modifyLine takes a fresh one from oLEB.getUniquePosNr for a
     * new line, and setCurrentPosition copies oLEB.getID for the list's current row, which an
     * update then relies on.
     */
    String uuid = "";
    String index_id = "";       // Aus header
    String element = "";        // Aus header
    /**
     * setPositionInfo keeps characters 6 to 9 of extrow_t here.
     */
    String extrow = "";         // Aus data
    String extrow_t = "";       // Aus data (Temp.)
    /**
     * LEB position number shown in the first info label; modifyLine and setCurrentPosition set it.
     */
    String leb_extrow = "";
    String srvpos = "";         // Aus data
    String s_srvpos = "";       // Aus data (Temp.)
    String pos_lang_text = "";  // Aus data
    String rab = "";            // Gruppe
    /**
     * Chooses the formula in calculateLine and which formula fields setPositionInfo shows: blank,
     * ME/MEN, MF/MFN or MV/MVN; like brtwr it is set only by setPositionInfo.
     */
    String formelnr = "";       // Aus data
    String frmval1 = "";        // Aus data (Temp.)
    String frmval2 = "";        // Aus data (Temp.)
    String frmval3 = "";        // Aus data (Temp.)
    String frmval4 = "";        // Aus data (Temp.)
    String frmval5 = "";        // Aus data (Temp.) (ungenutzt)

    String packno = "";         // Aus header
    String systnumber = "";     // Aus header
    String systmandt = "";      // Aus header
    String satzart = "";        // Aus header
    String mandt = "";          // Aus header
    String introw = "";         // Aus data
    String rang = "";           // Aus data
    String ext_group = "";      // Aus data
    String sub_packno = "";     // Aus data
    String lbnum = "";          // Aus header
    String ausgb = "";          // Aus data
    String stlvpos = "";        // Aus data
    String extsrvno = "";       // Aus data
    String frompos = "";        // Aus data
    String topos = "";          // Aus data
    String vrtkz = "";          // Aus data
    String hpackno = "";        // Aus data
    String pernr = "";          // Aus data
    String lgart = "";          // Aus data
    String alt_introw = "";     // Aus data
    String basic = "";          // Aus data
    String alternat = "";       // Aus data
    String bidder = "";         // Aus data
    String supple = "";         // Aus data
    String freeqty = "";        // Aus data
    String inform = "";         // Aus data

    String pausch = "";         // Aus data, nur im RV, sonst leer
    String eventual = "";       // Aus data, nur im RV, sonst leer

    String pln_extrow = "";     // Aus data
    String knt_extrow = "";     // Aus data
    String pln_packno = "";     // Aus data
    String pln_introw = "";     // Aus data
    String sdate = "";          // Aus header
    String begtime = "";        // Aus header
    String endtime = "";        // Aus header
    String persext = "";        // Aus header
    String userf1_num = "";     // Aus header
    String userf2_num = "";     // Aus header
    String userf1_txt = "";     // Aus header
    String userf2_txt = "";     // Aus header
    String prs_chg = "";        // Aus header
    String mwskz = "";          // Aus data
    String mwspr = "";          // Aus data

    /**
     * Set by setPositionInfo from whether the last lookup found a record; modifyLine refuses to
     * write while it is false.
     */
    Boolean isValidPosition = false;
    /**
     * +1 for "+" and -1 for "-" once calculateLine has run.
     */
    Integer multiplier = 0;
    /**
     * u_menge is the unrounded product of the formula fields, r_menge the same value rounded to
     * three decimals before any sign is applied.
     */
    Double u_menge = 0.00;      // Nicht gerundet
    Double r_menge = 0.00;      // Gerundet
    Double n_frmval1 = 0.00;
    Double n_frmval2 = 0.00;
    Double n_frmval3 = 0.00;
    Double n_frmval4 = 0.00;
    Double n_brtwr = 0.00;
    Double n_gesamt = 0.00;
    Double n_menge = 0.00;
    /**
     * r_menge with the sign applied; used only to choose the number pattern for s_menge.
     */
    Double g_menge = 0.00;

    /**
     * String forms that modifyLine writes into oLEB; calculateLine fills the formula strings with
     * dots as decimal separators.
     */
    String s_frmval1 = "";
    String s_frmval2 = "";
    String s_frmval3 = "";
    String s_frmval4 = "";
    String s_brtwr = "";
    String s_menge = "";
    /**
     * Total as Double.toString output, which validateLEB can parse back once it sits in the list
     * table.
     */
    String s_gesamt = "";
    /**
     * Formula number as stored; calculateLine switches between the plain and the N variant
     * according to the sign box.
     */
    String s_formelnr = "";
    String s_packno = "";

    /**
     * Header values for the second info label, taken by setSearchRecord from headAU or headRV;
     * show_mdrv_txz01 ends up as " - " plus the text, or empty.
     */
    String show_po_number = "";
    String show_po_item = "";
    String show_doc_date = "";
    String show_mdrv_txz01 = "";

    // GUI-Objekte
    JButton SUCHE, OK, SAVE_POS, HEAD, SAVE, SAVE_END, SAVE_ABORT, ABORT, HELP;
    JLabel lblPosNr;
    /**
     * Search input: clicks, drops and the search button act on it, and setPositionInfo overwrites
     * it with nine characters taken from srvpos.
     */
    JTextField tfPosNr;

    JLabel lblLEBPosNr;
    /**
     * A JLabel despite its prefix; it shows the LEB position number as bold HTML.
     */
    JLabel tfLEBPosNr;
    JLabel lblAbschnitt;
    JTextField tfAbschnitt;
    JLabel lblLangtext;
    JTextArea taLangText;
    JLabel lblMengeMasse;

    /**
     * Index 0 is "+", index 1 is "-"; calculateLine, modifyLine and setCurrentPosition all rely on
     * this order.
     */
    JComboBox cmbPlusMinus;

    JLabel lblFrm01, lblFrm02, lblFrm03, lblFrm04;
    JLabel lblX1, lblX2, lblX3;

    /**
     * Four masked formula fields, shown or hidden by setPositionInfo according to formelnr.
     */
    JFormattedTextField tfFrm01, tfFrm02, tfFrm03, tfFrm04;

    TransferHandler th;
    /**
     * Value labels of the info block: position numbers, source document, position type and short
     * text.
     */
    JLabel lblInfo01, lblInfo02, lblInfo03, lblInfo04;

    /**
     * Stores the data objects, builds every widget, wires the listeners, lays out the form and
     * adds it to rightBottomPanel. The list dialog is not passed here; setListDlg must follow
     * before any button that uses it is pressed.
     */
    public LerfDetailsDlg(JPanel rightBottomPanel,
                          Hashtable headAU,
                          ArrayList flatLinesAU,
                          Hashtable headRV,
                          ArrayList flatLinesRV,
                          LEBData oLEB,
                          LEBHeadData oLEBHead,
                          String parameterFile,
                          ParameterFile oParam) {

        // Java assignment keeps references, so the lists, tables and data objects are shared with
        // the caller, and changes made through oLEB and oParam are visible to it.
        this.headAU = headAU;
        this.flatLinesAU = flatLinesAU;
        this.headRV = headRV;
        this.flatLinesRV = flatLinesRV;
        this.oLEB = oLEB;
        this.oLEBHead = oLEBHead;
        this.parameterFile = parameterFile;
        this.oParam = oParam;

        JPanel centerPanel = new JPanel();
        JPanel eastPanel = new JPanel();

        JPanel l0Panel = new JPanel();
        JPanel l0aPanel = new JPanel();
        JPanel l1Panel = new JPanel();
        JPanel l2Panel = new JPanel();
        JPanel l3Panel = new JPanel();
        JPanel l4Panel = new JPanel();

        // Buttons
        SUCHE = new JButton("Suche");
        OK = new JButton("Position anfügen");
        SAVE_POS = new JButton("Position speichern");
        HEAD = new JButton("LEB Kopfdaten");
        SAVE = new JButton("Speichern");
        SAVE_END = new JButton("Speichern & Ende");
        HELP = new JButton("Hilfe");
        ABORT = new JButton("Verwerfen");
        // Each button reports to this object's actionPerformed and gets an Alt mnemonic: U search,
        // A add, S save position, P save, E save and exit, V discard, K head data, H help.
        SUCHE.addActionListener(this);
        SUCHE.setMnemonic(KeyEvent.VK_U);
        OK.addActionListener(this);
        OK.setMnemonic(KeyEvent.VK_A);
        SAVE_POS.addActionListener(this);
        SAVE_POS.setMnemonic(KeyEvent.VK_S);
        SAVE.addActionListener(this);
        SAVE.setMnemonic(KeyEvent.VK_P);
        SAVE_END.addActionListener(this);
        SAVE_END.setMnemonic(KeyEvent.VK_E);
        ABORT.addActionListener(this);
        ABORT.setMnemonic(KeyEvent.VK_V);
        HEAD.addActionListener(this);
        HEAD.setMnemonic(KeyEvent.VK_K);
        HELP.addActionListener(this);
        HELP.setMnemonic(KeyEvent.VK_H);

        // In read-only mode only HEAD, HELP and ABORT stay usable, and ABORT is relabelled, since
        // it then quits without asking.
        if (oParam.getReadOnly().equals("true")){
            SUCHE.setEnabled(false);
            OK.setEnabled(false);
            SAVE_POS.setEnabled(false);
            SAVE.setEnabled(false);
            SAVE_END.setEnabled(false);
            ABORT.setText("Verlassen");
        }

        lblPosNr = new JLabel("LV Pos-Nr");
        tfPosNr = new JTextField(15);

        MouseListener tfPosNrListener = new PosnrMouseAdapter();
        tfPosNr.addMouseListener(tfPosNrListener);

        // Enter raises an ActionEvent with tfPosNr as source; actionPerformed has no branch for
        // that source, so lookups come from the search button or a drop.
        tfPosNr.addActionListener(this);

        // Drag and Drop aktivieren
        th = new TransferHandler("text");
        tfPosNr.setTransferHandler(th);

        // Only drop does work; the other callbacks are empty, so no drag is refused before it is
        // released.
        DropTargetListener dropTargetListener = new DropTargetListener() {
            public void dragEnter(DropTargetDragEvent e) {}
            public void dragExit(DropTargetEvent e) {}
            public void dragOver(DropTargetDragEvent e) {}

            public void drop(DropTargetDropEvent e) {
                try {
                    // The drop is accepted before its data is read, since data dragged from
                    // another program can be read only then; it is accepted even in read-only
                    // mode, where nothing is loaded.
                    e.acceptDrop(e.getDropAction());
                    Transferable tr = e.getTransferable();
                    DataFlavor[] flavors = tr.getTransferDataFlavors();
                    // Only the first offered flavor is read and turned into text with toString; a
                    // transferable offering no flavors throws here and the drop ends as failed.
                    String t = tr.getTransferData(flavors[0]).toString();
                    // The dropped text is searched in the list named by lvType, which must already
                    // be "AU" or "RV" because setSearchRecord compares its mode with equals.
                    if (oParam.getReadOnly().equals("false")){
                        setSearchRecord(t, lvType);
                        // Also handles an empty result by clearing the info block and hiding the
                        // formula fields.
                        setPositionInfo();
                    }
                    e.dropComplete(true);
                    return;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // Reached only when reading or loading the dropped data threw; the drop then
                // ends as failed.
                e.dropComplete(false);
            }

            public void dropActionChanged(DropTargetDragEvent e) {}
        };
        // Listener und Zielfeld verbinden
        new DropTarget(tfPosNr, dropTargetListener);

        lblLEBPosNr = new JLabel("LEB Pos-Nr");
        tfLEBPosNr = new JLabel();
        tfLEBPosNr.setForeground(new Color(0, 111, 164));

        lblAbschnitt = new JLabel("Abschnitt");
        tfAbschnitt = new JTextField(40);

        lblLangtext = new JLabel("");
        // Eleven rows by 75 columns, wrapped at word boundaries; drag is enabled so the long text
        // can also be dragged out of the area.
        taLangText = new JTextArea("", 11, 75);
        taLangText.setTabSize(4);
        taLangText.setLineWrap(true);
        taLangText.setWrapStyleWord(true);
        taLangText.setDragEnabled(true);
        JScrollPane taScroller = new JScrollPane(taLangText);

        lblMengeMasse = new JLabel("Mengen & Maße");
        String[] pm = { "+", "-" };
        cmbPlusMinus = new JComboBox(pm);

        lblFrm01 = new JLabel("FRM01");
        lblFrm02 = new JLabel("FRM02");
        lblFrm03 = new JLabel("FRM03");
        lblFrm04 = new JLabel("FRM04");

        lblX1 = new JLabel("X");
        lblX2 = new JLabel("X");
        lblX3 = new JLabel("X");

        try {
            // In a MaskFormatter '#' accepts one digit and other characters are literals, so the
            // field holds six digits, a comma and three digits; empty places show the default
            // placeholder, a space, which is why validateFrmvals allows spaces and calculateLine
            // strips them.
            MaskFormatter mf_tfFrm01 = new MaskFormatter("######,###");
            // Overwrite mode is set for the first two fields only; the third and fourth keep the
            // formatter's default.
            mf_tfFrm01.setOverwriteMode(true);
            tfFrm01 = new JFormattedTextField();
            tfFrm01.setToolTipText("maximal drei Nachkommastellen");
            tfFrm01.setHorizontalAlignment(JTextField.RIGHT);
            mf_tfFrm01.install(tfFrm01);
        } catch ( ParseException e1 ) {}

        // Selecting the whole text on focus lets a typed value replace the old one; invokeLater
        // defers the selection until Swing has finished its own focus handling, which could
        // otherwise reset it.
        tfFrm01.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                    SwingUtilities.invokeLater( new Runnable() {
                                public void run()  {
                                     tfFrm01.selectAll();
                                };
                            });
                }
                public void focusLost( FocusEvent e ) {}
         });

        try {
            MaskFormatter mf_tfFrm02 = new MaskFormatter("######,###");
            mf_tfFrm02.setOverwriteMode(true);
            tfFrm02 = new JFormattedTextField();
            tfFrm02.setToolTipText("maximal drei Nachkommastellen");
            tfFrm02.setHorizontalAlignment(JTextField.RIGHT);
            mf_tfFrm02.install(tfFrm02);
        } catch ( ParseException e1 ) {}

        // Same whole-text selection on focus as for the first formula field.
        tfFrm02.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e)
                {
                    SwingUtilities.invokeLater( new Runnable() {
                                public void run()  {
                                     tfFrm02.selectAll();
                                };
                            });
                }
                public void focusLost( FocusEvent e )
                {
                }
         });

        try {
            MaskFormatter mf_tfFrm03 = new MaskFormatter("######,###");
            tfFrm03 = new JFormattedTextField();
            tfFrm03.setToolTipText("maximal drei Nachkommastellen");
            tfFrm03.setHorizontalAlignment(JTextField.RIGHT);
            mf_tfFrm03.install(tfFrm03);
        } catch ( ParseException e1 ) {}

        // Same whole-text selection on focus as for the first formula field.
        tfFrm03.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e)
                {
                    SwingUtilities.invokeLater( new Runnable() {
                                public void run()
                                {
                                     tfFrm03.selectAll();
                                };
                            });
                }
                public void focusLost( FocusEvent e )
                {
                }
         });

        try {
            MaskFormatter mf_tfFrm04 = new MaskFormatter("######,###");
            tfFrm04 = new JFormattedTextField();
            tfFrm04.setToolTipText("maximal drei Nachkommastellen");
            tfFrm04.setHorizontalAlignment(JTextField.RIGHT);
            mf_tfFrm04.install(tfFrm04);
        } catch ( ParseException e1 ) {}

        // Same whole-text selection on focus as for the first formula field.
        tfFrm04.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e)
                {
                    SwingUtilities.invokeLater( new Runnable() {
                                public void run()
                                {
                                     tfFrm04.selectAll();
                                };
                            });
                }
                public void focusLost( FocusEvent e )
                {
                }
         });

        lblInfo01 = new JLabel("");
        lblInfo02 = new JLabel("");
        lblInfo03 = new JLabel("");
        lblInfo04 = new JLabel("");
        // Until a position is found the sign box is fixed at "+" and disabled and every formula
        // label and field is hidden; setPositionInfo switches them per formula.
        cmbPlusMinus.setEnabled(false);
        cmbPlusMinus.setSelectedIndex(0);

        lblFrm01.setVisible(false);
        lblFrm02.setVisible(false);
        lblFrm03.setVisible(false);
        lblFrm04.setVisible(false);
        lblX1.setVisible(false);
        lblX2.setVisible(false);
        lblX3.setVisible(false);
        tfFrm01.setVisible(false);
        tfFrm02.setVisible(false);
        tfFrm03.setVisible(false);
        tfFrm04.setVisible(false);

        // FormLayouts zusammenbauen
        FormLayout l0Layout = new FormLayout(
                "70dlu,5dlu,300dlu",
                "pref,3dlu,pref,3dlu,pref,3dlu,pref");

        CellConstraints ccL0 = new CellConstraints();
        l0Panel.setLayout(l0Layout);
        l0Panel.setBackground(new Color(170, 170, 170));
        l0Panel.add(new JLabel("Positionsnummer"), ccL0.xy(1, 1));
        l0Panel.add(lblInfo01, ccL0.xy(3, 1));
        l0Panel.add(new JLabel("übernommen aus"), ccL0.xy(1, 3));
        l0Panel.add(lblInfo02, ccL0.xy(3, 3));
        l0Panel.add(new JLabel("Positionstyp"), ccL0.xy(1, 5));
        l0Panel.add(lblInfo03, ccL0.xy(3, 5));
        l0Panel.add(new JLabel("Bezeichnung"), ccL0.xy(1, 7));
        l0Panel.add(lblInfo04, ccL0.xy(3, 7));

        FormLayout l0aLayout = new FormLayout(
                "70dlu,5dlu,100",
                "pref");

        CellConstraints ccL0a = new CellConstraints();
        l0aPanel.setLayout(l0aLayout);
        l0aPanel.add(lblLEBPosNr, ccL0a.xy(1, 1));
        l0aPanel.add(tfLEBPosNr, ccL0a.xy(3, 1));

        // Search row: label, input field and the search button in columns 1, 3 and 5.
        FormLayout l1Layout = new FormLayout(
                "70dlu,5dlu,100dlu,5dlu,60dlu",
                "pref");

        CellConstraints ccL1 = new CellConstraints();
        l1Panel.setLayout(l1Layout);
        l1Panel.add(lblPosNr, ccL1.xy(1, 1));
        l1Panel.add(tfPosNr, ccL1.xy(3, 1));
        l1Panel.add(SUCHE, ccL1.xy(5, 1));

        FormLayout l2Layout = new FormLayout(
                "70dlu,5dlu,250dlu",
                "pref");

        CellConstraints ccL2 = new CellConstraints();
        l2Panel.setLayout(l2Layout);
        l2Panel.add(lblAbschnitt, ccL2.xy(1, 1));
        l2Panel.add(tfAbschnitt, ccL2.xy(3, 1));

        // Columns 5, 7, 9 and 11 take the four formula fields with their captions in row 2 and the
        // fields in row 4; columns 6, 8 and 10 are the 5dlu gaps where the "X" signs sit.
        FormLayout l3Layout = new FormLayout(
                "70dlu,5dlu,pref,5dlu,50dlu,5dlu,50dlu,5dlu,50dlu,5dlu,50dlu",
                "3dlu, pref,3dlu,pref,3dlu");

        CellConstraints ccL3 = new CellConstraints();
        l3Panel.setLayout(l3Layout);

        // 1. Zeile
        l3Panel.add(lblMengeMasse, ccL3.xy(1, 4));
        l3Panel.add(cmbPlusMinus, ccL3.xy(3, 4));

        l3Panel.add(lblFrm01, ccL3.xy(5, 2));
        l3Panel.add(tfFrm01, ccL3.xy(5, 4));
        l3Panel.add(lblX1, ccL3.xy(6, 4, "center,center"));
        l3Panel.add(lblFrm02, ccL3.xy(7, 2));
        l3Panel.add(tfFrm02, ccL3.xy(7, 4));
        l3Panel.add(lblX2, ccL3.xy(8, 4, "center,center"));
        l3Panel.add(lblFrm03, ccL3.xy(9, 2));
        l3Panel.add(tfFrm03, ccL3.xy(9, 4));
        l3Panel.add(lblX3, ccL3.xy(10, 4, "center,center"));
        l3Panel.add(lblFrm04, ccL3.xy(11, 2));
        l3Panel.add(tfFrm04, ccL3.xy(11, 4));

        FormLayout l4Layout = new FormLayout(
                "70dlu,5dlu,300dlu",
                "pref");

        CellConstraints ccL4 = new CellConstraints();
        l4Panel.setLayout(l4Layout);
        l4Panel.add(lblLangtext, ccL4.xy(1, 1));
        l4Panel.add(taScroller, ccL4.xy(3, 1));

        // Scrollbarer Hauptbereich
        FormLayout centerLayout = new FormLayout(
                "10px,565px",
                "10px,pref,8dlu,pref,3dlu,pref,3dlu,pref,3dlu,pref,3dlu,pref,10dlu");

        CellConstraints ccCenterLayout = new CellConstraints();
        centerPanel.setLayout(centerLayout);

        centerPanel.add(l0Panel, ccCenterLayout.xy(2, 2));
        centerPanel.add(l1Panel, ccCenterLayout.xy(2, 4));
        centerPanel.add(l0aPanel, ccCenterLayout.xy(2, 6));
        centerPanel.add(l2Panel, ccCenterLayout.xy(2, 8));
        centerPanel.add(l3Panel, ccCenterLayout.xy(2, 10));
        centerPanel.add(l4Panel, ccCenterLayout.xy(2, 12));

        // Button-Leiste
        FormLayout buttonLayout = new FormLayout(
                        "80dlu",
                        "15dlu,15dlu,1dlu,15dlu,150dlu,15dlu,10dlu,15dlu,1dlu,15dlu,1dlu,15dlu,1dlu,15dlu"
                        );

        CellConstraints ccButtonLayout = new CellConstraints();
        eastPanel.setLayout(buttonLayout);
        eastPanel.add(OK, ccButtonLayout.xy(1, 2));
        eastPanel.add(SAVE_POS, ccButtonLayout.xy(1, 4));
        eastPanel.add(HELP, ccButtonLayout.xy(1, 6));
        eastPanel.add(HEAD, ccButtonLayout.xy(1, 8));
        eastPanel.add(SAVE, ccButtonLayout.xy(1, 10));
        eastPanel.add(SAVE_END, ccButtonLayout.xy(1, 12));
        eastPanel.add(ABORT, ccButtonLayout.xy(1, 14));

        // Dialog
        centerPanel.setSize(100,100);
        JScrollPane centerPanelScroller = new JScrollPane(centerPanel);
        // The caller's panel receives the scrollable form in CENTER and the buttons in EAST, so it
        // needs a layout that takes BorderLayout constraints.
        rightBottomPanel.add(centerPanelScroller, BorderLayout.CENTER);
        rightBottomPanel.add(eastPanel, BorderLayout.EAST);
    } // Ende Konstruktor

    /**
     * Writes the current head, data and list table as XML to the LEB path, then reads that file
     * back, parses it and runs CheckLEB on it with both flat lists. The file stays saved whether
     * or not the check passes; the result only sets the ready flag and errors in the parameter
     * file and the wording of the message. Failures while reading back or checking go to
     * WriteErrorLog with no message; failures while generating or writing occur outside the try
     * and reach the caller. Mode "SAVE_END" ends the program after the message.
     */
    public void save(String mode) {
        JTable lebTable = oLEBDlg.getTable();
        // The parameters are parsed again before the LEB path is taken from them.
        oParam.parse();

        final String LEBPath = oParam.getLEBPath();

        LEB2XML oLEB2XML = new LEB2XML(oLEBHead, oLEB, lebTable);
        oLEB2XML.generate();
        oLEB2XML.write(LEBPath);
        String emptyPos = "";

        // Prüfung des LEB erzwingen
        try {
            // Checking the file just written, rather than the objects in memory, makes the check
            // see exactly what was saved.
            ReadXML xmlContentLEB = new ReadXML(oParam.getLEBPath());
            String xmlLEB = xmlContentLEB.getContent();

            // Das LEB-Dokument parsen und DOM Objekte bereitstellen
            ParseLEB readLEB = new ParseLEB(xmlLEB);
            // The head's return value is not used; only the flat lines reach CheckLEB.
            readLEB.getHead();
            ArrayList pLinesLEB = readLEB.getFlatLines();

            // Aufruf Prüfung des LEB
            CheckLEB oCheck = new CheckLEB(flatLinesAU, flatLinesRV,
                                           pLinesLEB, oLEBHead);

            // isOK is asked again below; the value kept here goes to writeNew in both branches, so
            // it is false in the first branch and true in the second.
            Boolean isLEBOK = oCheck.isOK();
            // The note about missing positions is put in front of whichever message follows.
            if (oCheck.isPositionEmpty()) {
                emptyPos = " Sie haben keine Belegpositionen erfasst. ";
            }

            // On failure the errors and a ready state of "false" go into the parameter file, and
            // the message differs only by whether the head is incomplete.
            if (!oCheck.isOK()) {
                ArrayList Errors = oCheck.getErrors();
                oParam.setErrors(Errors);
                oParam.setStateReady("false");
                oParam.writeNew(isLEBOK, parameterFile);
                if (!oCheck.isHeadOK()) {
                    JOptionPane.showMessageDialog(null,
                                "Belegkopf-Informationen sind unvollständig." + emptyPos +
                                "Das Leistungserfassungsblatt wurde gespeichert.");
                } else {
                    JOptionPane.showMessageDialog(null,
                                emptyPos + "Das Leistungserfassungsblatt wurde gespeichert.");
                }

                // Ende, wenn gespeichert und verlassen
                if (mode.equals("SAVE_END")) {
                    // System.exit ends the whole program as soon as the message is closed.
                    System.exit(0);
                }

            } else {
                // Datei ist vollständig (einschließlich Kopf)
                oParam.setStateReady("true");
                oParam.writeNew(isLEBOK, parameterFile);
                JOptionPane.showMessageDialog(null,
                            emptyPos + "Das Leistungserfassungsblatt wurde gespeichert.");

                // Ende, wenn gespeichert und verlassen
                if (mode.equals("SAVE_END")) {
                    System.exit(0);
                }
            }
        } catch (Exception e) {
            // Failures are only logged: the user sees no message, and mode "SAVE_END" does not
            // exit.
            new WriteErrorLog(e);
        }
    }

    /**
     * Dispatches on the identity of the event source; each if tests a different component, so one
     * event runs at most one branch.
     */
    public void actionPerformed(ActionEvent ev) {
        Object obj = ev.getSource();

        if (obj == SUCHE) {
            // Input 123 is sent as "(123)"; mode "AU_RV" searches AU first and RV second in
            // "short" form with that raw string and sets lvType to the list where the record was
            // found.
            setSearchRecord("(" + tfPosNr.getText() + ")", "AU_RV");
            // If nothing is found, the message appears and the form keeps the previous position,
            // including isValidPosition.
            if (searchRecord.size() > 0) {
                setPositionInfo();
            } else {
                JOptionPane.showMessageDialog(null, "Die gewünschte Position wurde nicht gefunden.");
            }
        }

        if (obj == OK) {
            // renumberLEB runs even when modifyLine returned early; it numbers all rows 00001
            // upward in table order, so the number modifyLine gave a new line is replaced by its
            // row position.
            modifyLine("NEW");
            renumberLEB();
        }

        if (obj == SAVE_POS) {
            modifyLine("UPDATE");
            renumberLEB();
        }

        if (obj == SAVE) {
            save("SAVE");
        }

        if (obj == SAVE_END) {
            save("SAVE_END");
        }

        // Only an editable session asks; option index 0 is "Ja". Closing the dialog returns -1
        // and, like "Nein", keeps the program running.
        if (obj == ABORT) {
            if (oParam.getReadOnly().equals("false")){
                Object[] options = {"Ja", "Nein"};
                Integer ret = JOptionPane.showOptionDialog(null,
                        "Wollen Sie die Änderungen des Leistungserfassungsblattes verwerfen",
                        "Programmabbruch",
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null, options, null);
                if (ret == 0) {
                    System.exit(0);
                }
            } else {
                System.exit(0);
            }
        }

        if (obj == HELP) {
            try {
                // Runs the Windows command interpreter to open the PDF named relative to the
                // working directory; exec returns once the process has started, so the message
                // appears only when starting it throws, not when cmd fails afterwards.
                Runtime.getRuntime().exec("cmd /c offlerf_help_de.pdf");
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Die Hilfedatei konnte nicht gefunden werden.");
            }
        }

        if (obj == HEAD) {
            startLEBHeadDlg();
        }

        if (obj == tfFrm01) {
            System.out.println(ev);
        }
    }

    /**
     * Each call makes a new head dialog centred on the screen: on a 1920 by 1080 screen it is
     * placed at (640, 300). LEBHeadDlgtoFront acts on the dialog last made here, so this method
     * has to have run first.
     */
    public void startLEBHeadDlg() {
        oLEBHeadDlg = new LEBHeadDlg(oLEBHead, oParam);
        oLEBHeadDlg.setSize(640, 480);
        oLEBHeadDlg.setTitle("Informationen zum Belegkopf des Leistungserfassungsblattes");

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        oLEBHeadDlg.setLocation((d.width - 640) / 2, (d.height - 480) / 2);

        oLEBHeadDlg.show();
    }

    public void LEBHeadDlgtoFront() {
        oLEBHeadDlg.toFront();
    }

    /**
     * Returns the same button that actionPerformed treats as "add position".
     */
    public JButton getOKButton() {
        return OK;
    }

    /**
     * True only if all five head values are non-empty; a getter returning null throws instead of
     * giving false.
     */
    public Boolean checkHead() {
        Boolean isOK = false;
            if ((oLEBHead.getSKZ().length() > 0) &&
               (oLEBHead.getSbnamag().length() > 0) &&
               (oLEBHead.getLzvon().length() > 0) &&
               (oLEBHead.getLzbis().length() > 0) &&
               (oLEBHead.getDlort().length() > 0)) {
                   isOK = true;
               }

        return(isOK);
    }

    /**
     * Adds a position for mode "NEW" and updates one for any other mode. It checks in turn: a list
     * row exists for updates, the four formula fields hold allowed characters, a position has been
     * found, and the number is non-zero and, for new lines, unused; each failure shows a message
     * and returns. It then repeats the lookup for the text in tfPosNr, computes the quantity,
     * changes the list row and keeps that change only if the running total stays non-negative;
     * only then is the full record written into oLEB. Finally the form is reloaded from the list's
     * current row.
     */
    public void modifyLine(String mode) {
        Boolean isUpdateOK = true;

        String posNrlg = "";  // Hoechste Positionsnummer aus dem LEB
        String posNr = "";    // Neue Positionsnummer

        if (mode.equals("NEW")) {
            // The number is padded to five digits by setZero, so "7" becomes "00007".
            posNrlg = oLEB.getLastExtrow();
            posNr = setZero(posNrlg, 5);
        } else {
            // The number of the line oLEB currently points at, which setCurrentPosition selected.
            posNr = oLEB.getExtrow();
        }

        // An update with an empty list is rejected before any field is checked.
        if (mode.equals("UPDATE") && oLEBDlg.getRows() == 0) {
            JOptionPane.showMessageDialog(null,
                    "Bitte legen Sie zunächst eine Position an.", "Fehler",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Checks the raw text, mask spaces included; an empty field passes.
        if (! validateFrmvals(tfFrm01.getText())) {
            JOptionPane.showMessageDialog(null,
                            "Bitte korrigieren Sie Eingaben im ersten Formelfeld",
                            "Fehler", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (! validateFrmvals(tfFrm02.getText())) {
            JOptionPane.showMessageDialog(null,
                            "Bitte korrigieren Sie Eingaben im zweiten Formelfeld",
                            "Fehler", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (! validateFrmvals(tfFrm03.getText())) {
            JOptionPane.showMessageDialog(null,
                            "Bitte korrigieren Sie Eingaben im dritten Formelfeld",
                            "Fehler", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (! validateFrmvals(tfFrm04.getText())) {
            JOptionPane.showMessageDialog(null,
                            "Bitte korrigieren Sie Eingaben im vierten Formelfeld",
                            "Fehler", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // isValidPosition reflects the last lookup, not the current text of the search field.
        if (! isValidPosition) {
            JOptionPane.showMessageDialog(null,
                    "Bitte zunächst eine Position aussuchen", "Fehler",
                    JOptionPane.ERROR_MESSAGE);
                return;
        }

        // setZero pads an empty number to "00000", so it is rejected here too; a plain "" can only
        // come from the update path.
        if ((posNr.equals("00000")) || (posNr.equals(""))) {
            JOptionPane.showMessageDialog(null,
                    "Die Positionsnummer darf nicht leer sein und muss > 0 sein",
                    "Fehler", JOptionPane.ERROR_MESSAGE);
            return;
        } else if (oLEB.isExtRow(posNr) && (mode.equals("NEW"))) {
            JOptionPane.showMessageDialog(null,
                    "Die Positionsnummer " + posNr + " ist bereits vergeben",
                    "Fehler", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The lookup runs again with the search field's current text and lvType; if it finds
        // nothing the method ends here with no message and no change.
        setSearchRecord("(" + tfPosNr.getText() + ")", lvType);
        if (searchRecord.size() > 0) {
            // Record-Objekte belegen
            ktext1 = (String) searchRecord.get("ktext1");

            // These copies replace the values setPositionInfo stored; formelnr, brtwr and the
            // frmval strings are not read again here.
            srvpos = (String) searchRecord.get("srvpos");
            peinh = (String) searchRecord.get("peinh");
            meins = (String) searchRecord.get("meins");
            // Long text and section come from the form, not from the record.
            pos_lang_text = taLangText.getText();
            rab = tfAbschnitt.getText();
            packno = (String) searchRecord.get("packno");

            systnumber = (String) searchRecord.get("systnumber");
            systmandt = (String) searchRecord.get("systmandt");
            satzart = (String) searchRecord.get("satzart");
            mandt = (String) searchRecord.get("mandt");
            introw = (String) searchRecord.get("introw");
            rang = (String) searchRecord.get("rang");
            ext_group = (String) searchRecord.get("ext_group");
            sub_packno = (String) searchRecord.get("sub_packno");
            lbnum = (String) searchRecord.get("lbnum");
            ausgb = (String) searchRecord.get("ausgb");
            stlvpos = (String) searchRecord.get("stlvpos");
            extsrvno = (String) searchRecord.get("extsrvno");
            frompos = (String) searchRecord.get("frompos");
            topos = (String) searchRecord.get("topos");
            vrtkz = (String) searchRecord.get("vrtkz");
            hpackno = (String) searchRecord.get("hpackno");
            pernr = (String) searchRecord.get("pernr");
            lgart = (String) searchRecord.get("lgart");
            alt_introw = (String) searchRecord.get("alt_introw");
            basic = (String) searchRecord.get("basic");
            alternat = (String) searchRecord.get("alternat");
            bidder = (String) searchRecord.get("bidder");
            supple = (String) searchRecord.get("supple");
            freeqty = (String) searchRecord.get("freeqty");
            inform = (String) searchRecord.get("inform");
            pausch = (String) searchRecord.get("pausch"); // Nur RV, sonst ""
            eventual = (String) searchRecord.get("eventual"); // Nur RV, sonst ""

            pln_extrow = (String) searchRecord.get("pln_extrow");
            knt_extrow = (String) searchRecord.get("knt_extrow");
            pln_packno = (String) searchRecord.get("pln_packno");
            pln_introw = (String) searchRecord.get("pln_introw");
            sdate = (String) searchRecord.get("sdate");
            begtime = (String) searchRecord.get("begtime");
            endtime = (String) searchRecord.get("endtime");
            persext = (String) searchRecord.get("persext");
            userf1_num = (String) searchRecord.get("userf1_num");
            userf2_num = (String) searchRecord.get("userf2_num");
            userf1_txt = (String) searchRecord.get("userf1_txt");
            userf2_txt = (String) searchRecord.get("userf2_txt");
            prs_chg = (String) searchRecord.get("prs_chg");
            mwskz = (String) searchRecord.get("mwskz");
            mwspr = (String) searchRecord.get("mwspr");

            // Mengen berechnen
            calculateLine();

            // UUID für neue LEB-Zeilen Ermitteln
            if (mode.equals("NEW")) {
                // For an update uuid is the ID setCurrentPosition loaded; getPositionByID points
                // oLEB at that line.
                uuid = oLEB.getUniquePosNr();
            } else {
                // Aktuelle LEB-Position lesen
                oLEB.getPositionByID(uuid);
            }

            // Neue Zeile für LEB-Liste zusammenbauen
            if (mode.equals("NEW")) {
                // The list row holds ID, number, nine characters from index 9 of srvpos, short
                // text, quantity, unit and total in columns 0 to 6; validateLEB and renumberLEB
                // read columns 0, 1 and 6. srvpos needs at least 18 characters here.
                oLEBDlg.addLine(uuid, posNr, srvpos.substring(9, 18), ktext1,
                    s_menge, meins, s_gesamt);

                // Die LEB-Liste prüfen
                if (! validateLEB().equals("0")) {
                    JOptionPane.showMessageDialog(null,
                                "Negative Zwischensumme",
                                "Fehler", JOptionPane.ERROR_MESSAGE);
                     // Update abbrechen
                    oLEBDlg.deleteLine();
                    isUpdateOK = false;
                }
            } else {
                // Alte Position als Array holen um ggf. rückgängig machen
                String[] oldLine = oLEBDlg.getOldLine(uuid);

                oLEBDlg.updateLine(uuid, posNr, srvpos.substring(9, 18), ktext1,
                    s_menge, meins, s_gesamt);

                // Die LEB-Liste prüfen
                if (! validateLEB().equals("0")) {
                    JOptionPane.showMessageDialog(null,
                                "Negative Zwischensumme",
                                "Fehler", JOptionPane.ERROR_MESSAGE);
                    // Update rückgängig machen
                    oLEBDlg.updateLine(oldLine[0],
                                oldLine[1],
                                oldLine[2],
                                oldLine[3],
                                oldLine[4],
                                oldLine[5],
                                oldLine[6]);

                    isUpdateOK = false;
                }
            }

            // oLEB is changed only when the list kept the line, so the list and oLEB stay matched.
            if (isUpdateOK) {
                // Datensatz für eine LEB-Position holen
                oLEB.initRec();

                oLEB.setID(uuid);
                oLEB.setExtrow(posNr);
                oLEB.setSrvPos(srvpos);
                // Commas become dots because setCurrentPosition reads the stored quantity and
                // formula values back with Double.parseDouble.
                oLEB.setPEinheit(peinh.replaceAll(",", "."));
                oLEB.setEinheit(meins);
                oLEB.setKText1(ktext1);
                oLEB.setLangtext(pos_lang_text);
                oLEB.setMenge(s_menge.replaceAll(",", "."));

                oLEB.setGesamt(s_gesamt.replaceAll(",", "."));
                // s_brtwr already had its commas turned into dots in calculateLine.
                oLEB.setBrtwr(s_brtwr);

                oLEB.setFormelNr(s_formelnr);
                // Without a formula "0.000" is stored as first formula value, and
                // setCurrentPosition shows the stored quantity in the first field instead.
                if (s_formelnr.equals("")) {
                    oLEB.setFrmval1("0.000");
                } else {
                    oLEB.setFrmval1(s_frmval1);
                }
                oLEB.setFrmval2(s_frmval2);
                oLEB.setFrmval3(s_frmval3);
                oLEB.setFrmval4(s_frmval4);
                oLEB.setFrmval5("0.000");

                oLEB.setPackno(s_packno);

                // Restliche Felder aus searchRecord
                try {
                    oLEB.setPackno(packno);
                } catch (Exception e) {
                    oLEB.setPackno("");
                }
                try {
                    oLEB.setSystnumber(systnumber);
                } catch (Exception e) {
                    oLEB.setSystnumber("");
                }

                try {
                    oLEB.setSystmandt(systmandt);
                } catch (Exception e) {
                    oLEB.setSystmandt("");
                }

                try {
                    oLEB.setSatzart(satzart);
                } catch (Exception e) {
                    oLEB.setSatzart("");
                }

                try {
                    oLEB.setMandt(mandt);
                } catch (Exception e) {
                    oLEB.setMandt("");
                }

                try {
                    oLEB.setIntrow(introw);
                } catch (Exception e) {
                    oLEB.setIntrow("");
                }

                try {
                    oLEB.setRang(rang);
                } catch (Exception e) {
                    oLEB.setRang("");
                }

                try {
                    oLEB.setExt_group(ext_group);
                } catch (Exception e) {
                    oLEB.setExt_group("");
                }

                try {
                    oLEB.setSub_packno(sub_packno);
                } catch (Exception e) {
                    oLEB.setSub_packno("");
                }

                try {
                    oLEB.setLbnum(lbnum);
                } catch (Exception e) {
                    oLEB.setLbnum("");
                }

                try {
                    oLEB.setAusgb(ausgb);
                } catch (Exception e) {
                    oLEB.setAusgb("");
                }

                try {
                    oLEB.setStlvpos(stlvpos);
                } catch (Exception e) {
                    oLEB.setStlvpos("");
                }

                try {
                    oLEB.setExtsrvno(extsrvno);
                } catch (Exception e) {
                    oLEB.setExtsrvno("");
                }

                try {
                    oLEB.setFrompos(frompos);
                } catch (Exception e) {
                    oLEB.setFrompos("");
                }

                try {
                    oLEB.setTopos(topos);
                } catch (Exception e) {
                    oLEB.setTopos("");
                }

                try {
                    oLEB.setVrtkz(vrtkz);
                } catch (Exception e) {
                    oLEB.setVrtkz("");
                }

                try {
                    oLEB.setHpackno(hpackno);
                } catch (Exception e) {
                    oLEB.setHpackno("");
                }

                try {
                    oLEB.setPernr(pernr);
                } catch (Exception e) {
                    oLEB.setPernr("");
                }

                try {
                    oLEB.setLgart(lgart);
                } catch (Exception e) {
                    oLEB.setLgart("");
                }

                try {
                    oLEB.setAlt_introw(alt_introw);
                } catch (Exception e) {
                    oLEB.setAlt_introw("");
                }

                try {
                    oLEB.setBasic(basic);
                } catch (Exception e) {
                    oLEB.setBasic("");
                }

                try {
                    oLEB.setAlternat(alternat);
                } catch (Exception e) {
                    oLEB.setAlternat("");
                }

                try {
                    oLEB.setBidder(bidder);
                } catch (Exception e) {
                    oLEB.setBidder("");
                }

                try {
                    oLEB.setSupple(supple);
                } catch (Exception e) {
                    oLEB.setSupple("");
                }

                try {
                    oLEB.setFreeqty(freeqty);
                } catch (Exception e) {
                    oLEB.setFreeqty("");
                }

                try {
                    oLEB.setInform(inform);
                } catch (Exception e) {
                    oLEB.setInform("");
                }

                try {
                    oLEB.setPausch(pausch);
                } catch (Exception e) {
                    oLEB.setPausch("");
                }

                try {
                    oLEB.setEventual(eventual);
                } catch (Exception e) {
                    oLEB.setEventual("");
                }

                try {
                    oLEB.setPln_extrow(pln_extrow);
                } catch (Exception e) {
                    oLEB.setPln_extrow("");
                }

                try {
                    oLEB.setKnt_extrow(knt_extrow);
                } catch (Exception e) {
                    oLEB.setKnt_extrow("");
                }

                try {
                    oLEB.setPln_packno(pln_packno);
                } catch (Exception e) {
                    oLEB.setPln_packno("");
                }

                try {
                    oLEB.setPln_introw(pln_introw);
                } catch (Exception e) {
                    oLEB.setPln_introw("");
                }

                try {
                    oLEB.setSdate(sdate);
                } catch (Exception e) {
                    oLEB.setSdate("");
                }

                try {
                    oLEB.setBegtime(begtime);
                } catch (Exception e) {
                    oLEB.setBegtime("");
                }

                try {
                    oLEB.setEndtime(endtime);
                } catch (Exception e) {
                    oLEB.setEndtime("");
                }

                try {
                    oLEB.setPersext(persext);
                } catch (Exception e) {
                    oLEB.setPersext("");
                }

                try {
                    oLEB.setUserf1_num(userf1_num);
                } catch (Exception e) {
                    oLEB.setUserf1_num("");
                }

                try {
                    oLEB.setUserf2_num(userf2_num);
                } catch (Exception e) {
                    oLEB.setUserf2_num("");
                }

                try {
                    oLEB.setUserf1_txt(userf1_txt);
                } catch (Exception e) {
                    oLEB.setUserf1_txt("");
                }

                try {
                    oLEB.setUserf2_txt(userf2_txt);
                } catch (Exception e) {
                    oLEB.setUserf2_txt("");
                }

                try {
                    oLEB.setPrs_chg(prs_chg);
                } catch (Exception e) {
                    oLEB.setPrs_chg("");
                }

                try {
                    oLEB.setMwskz(mwskz);
                } catch (Exception e) {
                    oLEB.setMwskz("");
                }

                try {
                    oLEB.setMwspr(mwspr);
                } catch (Exception e) {
                    oLEB.setMwspr("");
                }

                // Nun noch multi und lvtype
                int cmb = cmbPlusMinus.getSelectedIndex();
                String s_cmb = Integer.toString(cmb);
                oLEB.setMulti(s_cmb);

                oLEB.setLVType(lvType);
                oLEB.setRAB(rab);

                // "NEW" appends the record just built; otherwise it replaces the stored line whose
                // ID is uuid.
                if (mode.equals("NEW")) {
                    oLEB.addLine(); // An Klasse übergeben
                } else {
                    // Alte in oLEB-Datenbereich überschreiben
                    oLEB.updateLine(uuid);
                }

                // Diese LEB-Position aktivieren
                leb_extrow = posNr;
            }
            // EDV-Struktur für LEB-Position setzen
            setCurrentPosition();
        }
    }

    /**
     * Adds column 6 of each row in table order and returns "0" if the running sum never drops
     * below zero, otherwise the column 1 value of the first row where it does. Each total must
     * parse with Double.parseDouble; an empty table gives "0".
     */
    public String validateLEB() {
        String errorID = "0";
        Double sum = 0.0;
        JTable lebTable = oLEBDlg.getTable();
        for (int i = 0; i < lebTable.getRowCount(); i++) {
            String tmp_s_brtwr = (String) lebTable.getValueAt(i, 6);
            Double tmp_n_brtwr = Double.parseDouble(tmp_s_brtwr);
            sum = sum + tmp_n_brtwr;

            // A running sum of exactly 0.0 passes; only a negative one fails.
            if (sum < 0.0) {
                errorID = (String) lebTable.getValueAt(i, 1);
                 return errorID;
            }
        }

        return errorID;
    }

    /**
     * True when every character is a digit, comma, space or slash; the empty string is true.
     * "12,5" and "3/4" pass, "12.5" fails on the dot and "-2" on the minus.
     */
    public boolean validateFrmvals(String val) {
        Boolean isValid = false;
        String[] allowed = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                             ",", " ", "/"};

        // Bei leeren Feldern keine Prüfung
        for (int x = 0; x < val.length(); x++) {
            // isValid is reset for each character so one matching character cannot carry over to
            // the next.
            isValid = false;
            for (int y = 0; y < allowed.length; y++) {
                if (val.substring(x, x+1).equals(allowed[y])) {
                    isValid = true;
                }
            }
            if (! isValid) {
                return(isValid);
            }
        }
        return true;
    }

    /**
     * Resets all numbers, reads the four formula fields and brtwr, parses them with blanks removed
     * and commas as decimal separators, multiplies per formelnr, rounds to three decimals and
     * applies the sign from the box. Any parse failure counts as 0. Results stay in s_menge,
     * s_gesamt, s_formelnr and the s_frmval strings for modifyLine.
     */
    public void calculateLine() {
        multiplier = 0;
        u_menge = 0.00;      // Nicht gerundet
        r_menge = 0.00;      // Gerundet
        n_frmval1 = 0.00;
        n_frmval2 = 0.00;
        n_frmval3 = 0.00;
        n_frmval4 = 0.00;
        n_brtwr = 0.00;
        n_gesamt = 0.00;

        // Daten aus GUI übernehmen
        s_frmval1 = tfFrm01.getText().replaceAll(",", ".");
        s_frmval2 = tfFrm02.getText().replaceAll(",", ".");
        s_frmval3 = tfFrm03.getText().replaceAll(",", ".");
        s_frmval4 = tfFrm04.getText().replaceAll(",", ".");
        s_brtwr = brtwr.replaceAll(",", ".");

        s_gesamt = "";
        s_formelnr = formelnr;

        // Bruchangabe (a/b) im ersten Formelfeld auswerten
        int slash_count = s_frmval1.indexOf("/");
        try {
            if (slash_count > 0) {
                String[] res = s_frmval1.split("/");
                String s_01 = res[0];
                String s_02 = res[1];

                Double n_01 = Double.parseDouble(s_01);
                Double n_02 = Double.parseDouble(s_02);

                // Double division does not throw: "1/0" gives Infinity and "0/0" gives NaN.
                n_frmval1 = n_01 / n_02;
                s_frmval1 = n_frmval1.toString();
            } else {
                n_frmval1 = Double.parseDouble(s_frmval1.replaceAll(" ", ""));
            }
        } catch (Exception e) {
            n_frmval1 = 0.00;
        }

        try {
            // An empty or all-blank field fails to parse and becomes 0.
            n_frmval2 = Double.parseDouble(s_frmval2.replaceAll(" ", ""));
        } catch (Exception e) {
            n_frmval2 = 0.00;
        }

        try {
            n_frmval3 = Double.parseDouble(s_frmval3.replaceAll(" ", ""));
        } catch (Exception e) {
            n_frmval3 = 0.00;
        }

        try {
            n_frmval4 = Double.parseDouble(s_frmval4.replaceAll(" ", ""));
        } catch (Exception e) {
            n_frmval4 = 0.00;
        }

        try {
            n_brtwr = Double.parseDouble(s_brtwr.replaceAll(" ", ""));
        } catch (Exception e) {
            n_brtwr = 0.00;
        }

        // Positiv oder negativ
        if (cmbPlusMinus.getSelectedIndex() == 0) {
            multiplier = 1;
        }
        if (cmbPlusMinus.getSelectedIndex() == 1) {
            multiplier = -1;
        }

        // Without a formula the first field is the quantity; ME and MEN multiply two fields, MF
        // and MFN three, MV and MVN four. s_formelnr then follows the sign box, so "ME" with "-"
        // selected is stored as "MEN". Any other formelnr leaves the quantity at 0.
        if (formelnr.equals("")){
            u_menge = n_frmval1;
        }
        if (formelnr.equals("ME") || formelnr.equals("MEN")) {
            u_menge = n_frmval1 * n_frmval2;
            if (multiplier == 1) {
                s_formelnr = "ME";
            } else {
                s_formelnr = "MEN";
            }
        }
        if (formelnr.equals("MF") || formelnr.equals("MFN")) {
            u_menge = n_frmval1 * n_frmval2 * n_frmval3;
            if (multiplier == 1) {
                s_formelnr = "MF";
            } else {
                s_formelnr = "MFN";
            }
        }
        if (formelnr.equals("MV") || formelnr.equals("MVN")) {
            u_menge = n_frmval1 * n_frmval2 * n_frmval3 * n_frmval4;
            if (multiplier == 1) {
                s_formelnr = "MV";
            } else {
                s_formelnr = "MVN";
            }
        }

        // Runden auf drei Kommastellen
        r_menge = (int)(u_menge * 1000.0 + 0.5) / 1000.0;
        g_menge = r_menge * multiplier;

        // Menge immer mit drei Stellen hinterm Komma
        DecimalFormat df_menge;
        // The value formatted is r_menge, before the sign is applied; the sign comes from the
        // literal "-" prefix of the first pattern. Both patterns force three decimals, with
        // grouping and decimal symbols from the default locale.
        if (g_menge < 0) {
            df_menge = new DecimalFormat("-,#######0.000");
        } else {
            df_menge = new DecimalFormat(",#######0.000");
        }
        s_menge = df_menge.format(r_menge);

        // A quantity of 2.0, price 10.5 and "-" give -21.0, stored as "-21.0".
        n_gesamt = r_menge * n_brtwr * multiplier;

        s_gesamt = n_gesamt.toString();
    } // calculateLine

    /**
     * Loads the list's current row back into the form: it points oLEB at that ID, looks the
     * position up again in the line's own list and lets setPositionInfo rebuild the display, then
     * overrides section, long text, sign and formula fields with the stored line. setPositionInfo
     * must come first because it blanks those fields.
     */
    public void setCurrentPosition() {
        String s_id = oLEBDlg.getCurrentID();
        // The list holds the nine-character position; wrapped in parentheses it goes through
        // PrepareSrvPos in setSearchRecord.
        String s_srvpos = "(" + oLEBDlg.getCurrentSrvPos() + ")";

        oLEB.getPositionByID(s_id);
        String s_lvtype = oLEB.getLVType();

        // Later lookups and drops search the list this line came from.
        lvType = s_lvtype;

        // Set before setPositionInfo so the first info label shows this line's number.
        leb_extrow = oLEB.getExtrow();

        setSearchRecord(s_srvpos, s_lvtype);
        setPositionInfo();

        uuid = oLEB.getID();
        tfLEBPosNr.setText("<HTML><b>" + oLEB.getExtrow() + "</b></HTML>");
        tfAbschnitt.setText(oLEB.getRAB());

        // Any other stored value leaves the sign box as setPositionInfo set it from formelnr.
        if (oLEB.getMulti().equals("0")) {
            cmbPlusMinus.setSelectedIndex(0);
        }
        if (oLEB.getMulti().equals("1")) {
            cmbPlusMinus.setSelectedIndex(1);
        }

        Double n_00, n_01, n_02, n_03, n_04;

        // Always three decimals in default locale symbols; with a German locale 2.5 becomes
        // "2,500", matching the comma in the field mask.
        DecimalFormat df_menge = new DecimalFormat(",######0.000");
        String s_00 = oLEB.getMenge();
        String s_01 = oLEB.getFrmval1();
        String s_02 = oLEB.getFrmval2();
        String s_03 = oLEB.getFrmval3();
        String s_04 = oLEB.getFrmval4();

        // Stored values must be dot-decimal numbers; an empty or comma string throws
        // NumberFormatException, which is not caught here.
        n_00 = Double.parseDouble(s_00);
        n_01 = Double.parseDouble(s_01);
        n_02 = Double.parseDouble(s_02);
        n_03 = Double.parseDouble(s_03);
        n_04 = Double.parseDouble(s_04);

        // Ist keine Formel vorhanden, wird die Menge im ersten Formelfeld
        // angezeigt
        if (oLEB.getFormelNr().equals("")) {
            if (n_00 < 0) {
                n_00 = n_00 * -1; // Neg. Menge -> Pos. Formelwert
            }
            tfFrm01.setValue(df_menge.format(n_00));
        } else {
            tfFrm01.setValue(df_menge.format(n_01));
        }

        tfFrm02.setValue(df_menge.format(n_02));
        tfFrm03.setValue(df_menge.format(n_03));
        tfFrm04.setValue(df_menge.format(n_04));

        taLangText.setText(oLEB.getLangtext());
    }

    /**
     * Left-pads t with zeros up to length l; each pass adds at most one zero and l passes are
     * enough. "7" with 5 gives "00007", "" gives "00000", and longer strings are returned
     * unchanged, never cut.
     */
    public String setZero(String t, Integer l) {
        for (int i = 0; i < l; i ++) {
            if (t.length() < l) {
                t = "0" + t;
            }
        }
        return t;
    }

    /**
     * A click into the LV Pos-Nr field selects its whole text, so a number typed next replaces it.
     */
    class PosnrMouseAdapter extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            tfPosNr.selectAll();
        }
    }

    /**
     * Sets the search field text only; no lookup runs.
     */
    public void setPosNr(String txt) {
        tfPosNr.setText(txt);
    }

    /**
     * Any value other than "AU" is treated like "RV" when setSearchRecord picks the header and
     * setPositionInfo picks the label text.
     */
    public void setLVType(String type) {
        lvType = type;
    }

    /**
     * Must be called before save, modifyLine, validateLEB, setCurrentPosition or renumberLEB,
     * since each of them reads the list dialog.
     */
    public void setListDlg(LEBListDlg oLEBDlg) {
        this.oLEBDlg = oLEBDlg;
    }

    /**
     * Asks first.
     */
    public void renumberAll(){
        Integer ret = JOptionPane.showConfirmDialog(null,
                "Wollen Sie wirklich alle Positionen neu numerieren",
                "Frage", JOptionPane.YES_NO_OPTION);

        // Any answer but yes, including closing the dialog, leaves the numbers unchanged.
        if (ret == JOptionPane.YES_OPTION) {
            renumberLEB();
        }
    }

    /**
     * Numbers every row from 00001 in current table order, writing the number into column 1 and
     * into the oLEB line whose ID is in column 0; the third row becomes "00003". Gaps and earlier
     * numbers are overwritten.
     */
    public void renumberLEB() {
        JTable lebTable = oLEBDlg.getTable();
        String sExtRow_1 = ""; // Zwischenvariable
        String sExtRow_2 = ""; // Mit führenden Nullen

        for (int i = 0; i < lebTable.getRowCount(); i++) {
            Integer rowNumber = i + 1;
            sExtRow_1 = rowNumber.toString();
            sExtRow_2 = setZero(sExtRow_1, 5);
            lebTable.setValueAt(sExtRow_2, i, 1);

            String id = (String) lebTable.getValueAt(i, 0);
            oLEB.getPositionByID(id);
            oLEB.setExtrow(sExtRow_2);
        }
    }

    /**
     * Removes the line from oLEB only; the list table is not changed here.
     */
    public void delete(String id) {
        oLEB.deleteLine(id);
    }

    /**
     * Finds a position record and sets lvType and the header values. "AU" and "RV" search one list
     * with the PrepareSrvPos form in "long" mode; "AU_RV" searches AU, then RV, with the raw
     * string in "short" mode; "RV_AU" searches RV, then AU, in "long" mode. When both searches
     * fail, lvType ends as the list tried second. Any other mode leaves searchRecord as it was and
     * only refreshes the header values.
     */
    public void setSearchRecord(String t, String mode) {
        PrepareSrvPos oSrv = new PrepareSrvPos(t);
        String srvPos = oSrv.get();

        SearchPositions oSearch = new SearchPositions(flatLinesAU, flatLinesRV);
        if (mode.equals("AU")) {
            setLVType("AU");
            searchRecord = oSearch.getPositionFromAU(srvPos, "long");
        }
        if (mode.equals("RV")) {
            setLVType("RV");
            searchRecord = oSearch.getPositionFromRV(srvPos, "long");
        }
        if (mode.equals("AU_RV")) {
            searchRecord = oSearch.getPositionFromAU(t, "short");
            if (searchRecord.size() == 0) {
                setLVType("RV");
                searchRecord = oSearch.getPositionFromRV(t, "short");
            } else {
                setLVType("AU");
            }
        }
        if (mode.equals("RV_AU")) {
            searchRecord = oSearch.getPositionFromRV(srvPos, "long");
            if (searchRecord.size() == 0) {
                setLVType("AU");
                searchRecord = oSearch.getPositionFromAU(srvPos, "long");
            } else {
                setLVType("RV");
            }
        }

        // The header values follow lvType, so they match the list where the record was found, or
        // the list searched second when nothing was found.
        if (lvType.equals("AU")) {
            show_po_number  = (String) headAU.get("ebeln");
            show_po_item    = (String) headAU.get("ebelp");
            show_doc_date   = (String) headAU.get("doc_date");
            show_mdrv_txz01 = (String) headAU.get("mdrv_txz01");
        } else {
            show_po_number  = (String) headRV.get("ebeln");
            show_po_item    = (String) headRV.get("ebelp");
            show_doc_date   = (String) headRV.get("doc_date");
            show_mdrv_txz01 = (String) headRV.get("mdrv_txz01");
        }
        // A missing text is null, throws on length and is caught as ""; a non-empty one gets " - "
        // in front so it can be appended to the label directly.
        try {
            if (show_mdrv_txz01.length() == 0) {
                show_mdrv_txz01 = "";
            } else {
                show_mdrv_txz01 = " - " + show_mdrv_txz01;
            }
        } catch (Exception e) {
            show_mdrv_txz01 = "";
        }
    }

    /**
     * An empty searchRecord resets the form to its start state and marks no valid position.
     * Otherwise every record field is copied into the shared strings, the search and formula
     * fields are filled, the info labels set, LEB number, section and long text cleared, and
     * labels, fields and sign box arranged per formelnr. searchRecord must not be null, so
     * setSearchRecord has to have run with a known mode.
     */
    public void setPositionInfo() {
        if (searchRecord.size() == 0) {
            isValidPosition = false;

            lblInfo01.setText("");
            lblInfo02.setText("");
            lblInfo03.setText("");
            lblInfo04.setText("");
            cmbPlusMinus.setEnabled(false);
            cmbPlusMinus.setSelectedIndex(0);

            lblFrm01.setVisible(false);
            lblFrm02.setVisible(false);
            lblFrm03.setVisible(false);
            lblFrm04.setVisible(false);
            lblX1.setVisible(false);
            lblX2.setVisible(false);
            lblX3.setVisible(false);
            tfFrm01.setVisible(false);
            tfFrm02.setVisible(false);
            tfFrm03.setVisible(false);
            tfFrm04.setVisible(false);
        } else {
            isValidPosition = true;

            // Record-Objekte belegen
            extrow_t = (String) searchRecord.get("extrow");
            // extrow must have at least ten characters; characters 6 to 9 are kept.
            extrow = extrow_t.substring(6, 10);
            ktext1 = (String) searchRecord.get("ktext1");

            index_id = (String) searchRecord.get("index_id");

            srvpos = (String) searchRecord.get("srvpos");
            peinh = (String) searchRecord.get("peinh");
            meins = (String) searchRecord.get("meins");
            menge = (String) searchRecord.get("menge");
            brtwr = (String) searchRecord.get("brtwr");
            lang_text = (String) searchRecord.get("lang_text");

            formelnr = (String) searchRecord.get("formelnr");

            // Ohne Formel die Menge nach frmval1 uebernehmen
            if (formelnr.trim().length() == 0) {
                frmval1 = (searchRecord.get("menge") == null) ? ""
                        : (String) searchRecord.get("menge");
                frmval1 = frmval1.trim();
            } else {
                frmval1 = (String) searchRecord.get("frmval1");
                frmval1 = frmval1.trim();
            }

            // frmval2 to frmval4 are trimmed without a null check, so the record must contain
            // these keys.
            frmval2 = (String) searchRecord.get("frmval2");
            frmval2 = frmval2.trim();
            frmval3 = (String) searchRecord.get("frmval3");
            frmval3 = frmval3.trim();
            frmval4 = (String) searchRecord.get("frmval4");
            frmval4 = frmval4.trim();
            packno = (String) searchRecord.get("packno");

            // Restliche Felder aus searchRecord
            systnumber = (String) searchRecord.get("systnumber");
            systmandt = (String) searchRecord.get("systmandt");
            satzart = (String) searchRecord.get("satzart");
            mandt = (String) searchRecord.get("mandt");
            introw = (String) searchRecord.get("introw");
            rang = (String) searchRecord.get("rang");
            ext_group = (String) searchRecord.get("ext_group");
            sub_packno = (String) searchRecord.get("sub_packno");
            lbnum = (String) searchRecord.get("lbnum");
            ausgb = (String) searchRecord.get("ausgb");
            stlvpos = (String) searchRecord.get("stlvpos");
            extsrvno = (String) searchRecord.get("extsrvno");
            frompos = (String) searchRecord.get("frompos");
            topos = (String) searchRecord.get("topos");
            vrtkz = (String) searchRecord.get("vrtkz");
            hpackno = (String) searchRecord.get("hpackno");
            pernr = (String) searchRecord.get("pernr");
            lgart = (String) searchRecord.get("lgart");
            alt_introw = (String) searchRecord.get("alt_introw");
            basic = (String) searchRecord.get("basic");
            alternat = (String) searchRecord.get("alternat");
            bidder = (String) searchRecord.get("bidder");
            supple = (String) searchRecord.get("supple");
            freeqty = (String) searchRecord.get("freeqty");
            inform = (String) searchRecord.get("inform");

            pausch = (String) searchRecord.get("pausch"); // Nur RV, sonst ""
            eventual = (String) searchRecord.get("eventual"); // Nur RV, sonst ""

            pln_extrow = (String) searchRecord.get("pln_extrow");
            knt_extrow = (String) searchRecord.get("knt_extrow");
            pln_packno = (String) searchRecord.get("pln_packno");
            pln_introw = (String) searchRecord.get("pln_introw");
            sdate = (String) searchRecord.get("sdate");
            begtime = (String) searchRecord.get("begtime");
            endtime = (String) searchRecord.get("endtime");
            persext = (String) searchRecord.get("persext");
            userf1_num = (String) searchRecord.get("userf1_num");
            userf2_num = (String) searchRecord.get("userf2_num");
            userf1_txt = (String) searchRecord.get("userf1_txt");
            userf2_txt = (String) searchRecord.get("userf2_txt");
            prs_chg = (String) searchRecord.get("prs_chg");
            mwskz = (String) searchRecord.get("mwskz");
            mwspr = (String) searchRecord.get("mwspr");

            // Headline aktualisieren
            tfPosNr.setText(srvpos.substring(9, 18));

            // Dots become commas to match the comma in the field mask.
            tfFrm01.setValue(frmval1.replace(".", ","));
            tfFrm02.setValue(frmval2.replace(".", ","));
            tfFrm03.setValue(frmval3.replace(".", ","));
            tfFrm04.setValue(frmval4.replace(".", ","));

            // doc_date needs at least ten characters; characters 0–3, 5–6 and 8–9 are printed in
            // reverse order, joined by dots.
            String s_d1 = show_doc_date.substring(0, 4);
            String s_d2 = show_doc_date.substring(5, 7);
            String s_d3 = show_doc_date.substring(8, 10);

            // leb_extrow is whatever was last assigned; a plain lookup keeps the previous value.
            lblInfo01.setText("<HTML><b>im LV: " + srvpos.substring(9, 18) +
                                 " / im LEB: " + leb_extrow + "</b></HTML>");
            if (lvType.equals("AU")) {
                lblInfo02.setText("Auftrag: " + show_po_number +
                " / " + show_po_item +
                " vom " + s_d3 + "." + s_d2 + "." + s_d1 + show_mdrv_txz01);
            } else {
                lblInfo02.setText("Rahmenvertrag: " + show_po_number +
                " / " + show_po_item +
                " vom " + s_d3 + "." + s_d2 + "." + s_d1 + show_mdrv_txz01);
            }

            // setCurrentPosition fills these three again after this call; after a plain lookup
            // they stay empty for a new line.
            tfLEBPosNr.setText("");
            tfAbschnitt.setText("");
            taLangText.setText("");

            // Formeln und Einheiten initialisieren
            if (formelnr.trim().length() == 0) {
                lblInfo03.setText("Mengenangabe");
                lblFrm01.setText("Menge");
                lblFrm01.setVisible(true);
                cmbPlusMinus.setSelectedIndex(0);
                cmbPlusMinus.setEnabled(true);
                lblFrm02.setVisible(false);
                lblFrm03.setVisible(false);
                lblFrm04.setVisible(false);
                lblX1.setVisible(false);
                lblX2.setVisible(false);
                lblX3.setVisible(false);
                tfFrm01.setVisible(true);
                tfFrm02.setVisible(false);
                tfFrm03.setVisible(false);
                tfFrm04.setVisible(false);
            }

            // ME and MEN share one two-field layout; the N variant only presets the sign box to
            // "-", which calculateLine turns back into the stored formula number.
            if (formelnr.equals("ME")) {
                lblInfo03.setText("Anzahl / Stück / Meter");
                lblFrm01.setText("Multiplikator");
                lblFrm01.setVisible(true);
                cmbPlusMinus.setEnabled(true);
                cmbPlusMinus.setSelectedIndex(0);
                lblFrm02.setVisible(true);
                lblFrm02.setText("Anzahl");
                lblX1.setVisible(true);
                lblX2.setVisible(false);
                lblX3.setVisible(false);
                lblFrm03.setVisible(false);
                lblFrm04.setVisible(false);
                tfFrm01.setVisible(true);
                tfFrm02.setVisible(true);
                tfFrm03.setVisible(false);
                tfFrm04.setVisible(false);
            }

            // Same layout as ME with the sign preset to "-".
            if (formelnr.equals("MEN")) {
                lblInfo03.setText("Anzahl / Stück / Meter");
                lblFrm01.setText("Multiplikator");
                lblFrm01.setVisible(true);
                cmbPlusMinus.setEnabled(true);
                cmbPlusMinus.setSelectedIndex(1);
                lblFrm02.setVisible(true);
                lblFrm02.setText("Anzahl");
                lblX1.setVisible(true);
                lblX2.setVisible(false);
                lblX3.setVisible(false);
                lblFrm03.setVisible(false);
                lblFrm04.setVisible(false);
                tfFrm01.setVisible(true);
                tfFrm02.setVisible(true);
                tfFrm03.setVisible(false);
                tfFrm04.setVisible(false);
            }

            // MF and MFN show three fields: multiplier, length and width.
            if (formelnr.equals("MF")) {
                lblInfo03.setText("Flächenangabe");
                lblFrm01.setText("Multiplikator");
                lblFrm01.setVisible(true);
                cmbPlusMinus.setEnabled(true);
                cmbPlusMinus.setSelectedIndex(0);
                lblFrm02.setVisible(true);
                lblFrm02.setText("Länge");
                lblX1.setVisible(true);
                lblX2.setVisible(true);
                lblX3.setVisible(false);
                lblFrm03.setVisible(true);
                lblFrm03.setText("Breite");
                lblFrm04.setVisible(false);
                tfFrm01.setVisible(true);
                tfFrm02.setVisible(true);
                tfFrm03.setVisible(true);
                tfFrm04.setVisible(false);
            }

            if (formelnr.equals("MFN")) {
                lblInfo03.setText("Flächenangabe");
                lblFrm01.setText("Multiplikator");
                lblFrm01.setVisible(true);
                cmbPlusMinus.setEnabled(true);
                cmbPlusMinus.setSelectedIndex(1);
                lblFrm02.setVisible(true);
                lblFrm02.setText("Länge");
                lblX1.setVisible(true);
                lblX2.setVisible(true);
                lblX3.setVisible(false);
                lblFrm03.setVisible(true);
                lblFrm03.setText("Breite");
                lblFrm04.setVisible(false);
                tfFrm01.setVisible(true);
                tfFrm02.setVisible(true);
                tfFrm03.setVisible(true);
                tfFrm04.setVisible(false);
            }

            // MV and MVN show all four fields: multiplier, length, width and depth.
            if (formelnr.equals("MV")) {
                lblInfo03.setText("Volumenangabe");
                lblFrm01.setText("Multiplikator");
                lblFrm01.setVisible(true);
                cmbPlusMinus.setEnabled(true);
                cmbPlusMinus.setSelectedIndex(0);
                lblFrm02.setVisible(true);
                lblFrm02.setText("Länge");
                lblX1.setVisible(true);
                lblX2.setVisible(true);
                lblX3.setVisible(true);
                lblFrm03.setVisible(true);
                lblFrm03.setText("Breite");
                lblFrm04.setVisible(true);
                lblFrm04.setText("Tiefe");
                tfFrm01.setVisible(true);
                tfFrm02.setVisible(true);
                tfFrm03.setVisible(true);
                tfFrm04.setVisible(true);
            }

            if (formelnr.equals("MVN")) {
                lblInfo03.setText("Volumenangabe");
                lblFrm01.setText("Multiplikator");
                lblFrm01.setVisible(true);
                cmbPlusMinus.setEnabled(true);
                cmbPlusMinus.setSelectedIndex(1);
                lblFrm02.setVisible(true);
                lblFrm02.setText("Länge");
                lblX1.setVisible(true);
                lblX2.setVisible(true);
                lblX3.setVisible(true);
                lblFrm03.setVisible(true);
                lblFrm03.setText("Breite");
                lblFrm04.setVisible(true);
                lblFrm04.setText("Tiefe");
                tfFrm01.setVisible(true);
                tfFrm02.setVisible(true);
                tfFrm03.setVisible(true);
                tfFrm04.setVisible(true);
            }

            lblInfo04.setText(ktext1);

            // In read-only mode every input is disabled after each found position; nothing here
            // enables them again.
            if (oParam.getReadOnly().equals("true")){
                cmbPlusMinus.setEnabled(false);
                tfFrm01.setEnabled(false);
                tfFrm02.setEnabled(false);
                tfFrm03.setEnabled(false);
                tfFrm04.setEnabled(false);
                tfPosNr.setEnabled(false);
                tfAbschnitt.setEnabled(false);
                taLangText.setEnabled(false);
            }
        }
    }
}
