/*
 * Builds the main window's content inside a container the caller supplies and loads every data
 * source into it once, in Init. Init reads the parameter file, parses the AU and RV catalogs from
 * XML into two JTrees, and reads recorded LEB lines into the shared LEBData buffer and a list
 * dialog. It then runs CheckLEB and writes the result back to the parameter file. The detail
 * dialog and the list dialog hold references to each other, and the detail dialog is also
 * registered with the Bridge. Each tree gets an LVTreeMouseAdapter that hands the clicked line's
 * label to the detail dialog. When check-only is "true", the process exits as soon as the results
 * are written.
 */
package de.telrovik.offlerf.dialogs;

import de.telrovik.offlerf.Offlerf;
import de.telrovik.offlerf.lib.LEBData;
import de.telrovik.offlerf.lib.LEBHeadData;
import de.telrovik.offlerf.lib.ParameterFile;
import de.telrovik.offlerf.lib.ParseLEB;
import de.telrovik.offlerf.lib.ParseLV;
import de.telrovik.offlerf.lib.ReadXML;
import de.telrovik.offlerf.lib.WriteErrorLog;
import de.telrovik.offlerf.util.Bridge;
import de.telrovik.offlerf.util.CheckLEB;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MainDlg
   extends JFrame
   implements ActionListener
{
/**
 * Only the AU tree is kept in a field; the RV tree stays local to Init.
 */
JTree auTree;
JTextArea ta2;
Offlerf desktop;
/**
 * Set only when Init shows the error list, so it stays null on a run without position errors.
 */
ErrorListDlg oErrorDlg;
/**
 * Shared link used to register the detail dialog and to open the head-data dialog when the check
 * fails.
 */
Bridge oBridge;

 /**
  * Both fields are assigned before Init runs, because Init passes desktop to the tree listeners
  * and calls oBridge.setLerfDlg.
  */
 public MainDlg (Offlerf desktop, Container centerPanel, String parameterFile, Bridge oBridge)
 {
  this.desktop = desktop;
  this.oBridge = oBridge;

  // The icon path is relative to the working directory and is applied to the desktop frame, not to
  // this one.
  Image image = Toolkit.getDefaultToolkit().getImage("Offlerf.png");
  desktop.setIconImage(image);

  Init(centerPanel, parameterFile);
 }

 /**
  * Runs start-up as one pass: parse parameters, load both catalogs, build the dialogs and trees,
  * lay them out, read the LEB file, check it, then write the outcome. Every collection starts
  * empty, so a source that is missing or fails to parse leaves it empty instead of null.
  */
 public void Init (Container centerPanel, String parameterFile)
 {
  Hashtable headAU = new Hashtable();
  ArrayList nodesAU = new ArrayList();
  ArrayList linesAU = new ArrayList();
  Hashtable headRV = new Hashtable();
  ArrayList nodesRV = new ArrayList();
  ArrayList linesRV = new ArrayList();
  ArrayList flatLinesAU = new ArrayList();
  ArrayList flatLinesRV = new ArrayList();
  Hashtable headLEB = new Hashtable();
  ArrayList linesLEB = new ArrayList();
  // One LEBData record buffer is reused for every LEB row: it is cleared with initRec, filled,
  // then appended with addLine. The same object is handed to the detail dialog.
  LEBData oLEB = new LEBData();
  LEBHeadData oLEBHead = new LEBHeadData();
  // The head record is cleared before anything fills it; the AU head fills it first, and the LEB
  // head may overwrite it later.
  oLEBHead.initRec();

  // BorderLayout is set first because the three panels are added later under "North", "South" and
  // "Center".
  centerPanel.setLayout(new BorderLayout(  ));

  JPanel northPanel = new JPanel(  );
  JPanel southPanel = new JPanel(  );
  JPanel westPanel = new JPanel(  );
  JPanel leftPanel = new JPanel(  );
  JPanel rightPanel = new JPanel(  );
  JPanel rightTopPanel = new JPanel(  );
  JPanel rightBottomPanel = new JPanel(  );
  JPanel au_lvPanel = new JPanel(  );
  JPanel rv_lvPanel = new JPanel(  );

  au_lvPanel.setBackground(new Color(255, 255, 255));
  rv_lvPanel.setBackground(new Color(255, 255, 255));

  northPanel.setBackground(new Color(170, 170, 170));
  northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
  southPanel.setBackground(new Color(170, 170, 170));
  southPanel.add(
   new JLabel(
    "Muster eVergabe - Leistungserfassung 1.0.4 [05.04.2007 - 18:15] / (c)2007 Beispiel GmbH - Max Mustermann"
   )
  );
  southPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

  westPanel.setBackground(new Color(225, 225, 225));
  westPanel.add(new JLabel("Buttons..."));
  westPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

  leftPanel.setLayout(new GridLayout(1, 1));
  rightPanel.setLayout(new GridLayout(1, 1));
  rightTopPanel.setLayout(new GridLayout(1, 1));
  rightBottomPanel.setLayout(new BorderLayout(  ));

  //LV-Daten

  //Parameterdatei einlesen
  ParameterFile oParam =
   new ParameterFile(parameterFile);
  // Parsing must come before any getter, since every file path and flag read below comes from
  // oParam.
  oParam.parse();

  //Lesen des Auftrags-LV's aus der XML-Datei
  ReadXML xmlContentAU =
   new ReadXML(oParam.getAUPath());
  String xmlAU = xmlContentAU.getContent();
  // nsizeAU encodes three cases: -1 when there is no content, Init returns false or parsing
  // throws; 0 when the catalog has no nodes and is flat; more than 0 when it has nodes with child
  // lines. The tree code below branches on exactly these values.
  int nsizeAU = -1;
  ParseLV lvAU = null;
  String rootIndexAU = null;
  Boolean isLVAU = false;
  // Empty XML skips parsing, so headAU stays empty and nsizeAU stays -1.
  if (xmlAU.length() > 0)
  {
   try
   {
    lvAU = new ParseLV(xmlAU);
    isLVAU = lvAU.Init();
    if (isLVAU == true)
    {
     headAU = lvAU.getHead();
     rootIndexAU = lvAU.getRootIndex();
     nodesAU = lvAU.getNodes(rootIndexAU);
     nsizeAU = nodesAU.size();
     // A catalog without nodes is shown flat: its top-level lines become both the tree rows and
     // flatLinesAU, which are then the same list object.
     if (nsizeAU == 0)
     {
      nodesAU = lvAU.getFlatLines(rootIndexAU);
      flatLinesAU = nodesAU;
     }
     else
     {
      // With nodes present, flatLinesAU gets every line ("ALL") and not just those under the root,
      // so the detail dialog can look up any position.
      flatLinesAU = lvAU.getNodeLines("ALL");
     }
    }
   }
   catch (Exception e)
   {
    // A parse failure is only printed. Whatever was assigned before the throw (for example headAU)
    // is kept, and start-up continues.
    e.printStackTrace();
   }
  }

  //Lesen des Rahmenvertrags-LVs aus der XML-Datei
  ReadXML xmlContentRV =
   new ReadXML(oParam.getRVPath());
  String xmlRV = xmlContentRV.getContent();
  // Same three-state size scheme as nsizeAU, for the RV catalog.
  int nsizeRV = -1;
  ParseLV lvRV = null;
  String rootIndexRV = null;
  Boolean isLVRV = false;
  if (xmlRV.length() > 0)
  {
   try
   {
    lvRV = new ParseLV(xmlRV);
    isLVRV = lvRV.Init();
    if (isLVRV == true)
    {
     headRV = lvRV.getHead();
     rootIndexRV = lvRV.getRootIndex();
     nodesRV = lvRV.getNodes(rootIndexRV);
     nsizeRV = nodesRV.size();
     if (nsizeRV == 0)
     {
      nodesRV = lvRV.getFlatLines(rootIndexRV);
      flatLinesRV = nodesRV;
     }
     else
     {
      flatLinesRV = lvRV.getNodeLines("ALL");
     }
    }
   }
   catch (Exception e)
   {
    e.printStackTrace();
   }
  }

  //Details zum Leistungsverzeichnis wird direkt benötigt (I-Panel)
  LerfDetailsDlg oLrfDlg =
   new LerfDetailsDlg(
    rightBottomPanel,
    headAU,
    flatLinesAU,
    headRV,
    flatLinesRV,
    oLEB,
    oLEBHead,
    parameterFile,
    oParam
   );
  oBridge.setLerfDlg(oLrfDlg);

  //Vorhandene Nummern auslesen
  String au_po_number = "";
  String au_po_item = "";
  String au_doc_date = "";
  // With no AU catalog, headAU is empty, so all three lookups give null and null is passed to the
  // head setters. A failure in the casts or setters resets the local strings to "".
  try
  {
   au_po_number = (String) headAU.get("ebeln");
   au_po_item = (String) headAU.get("ebelp");
   au_doc_date = (String) headAU.get("doc_date");
   oLEBHead.setPonumber(au_po_number);
   oLEBHead.setPoitem(au_po_item);
   oLEBHead.setDocdate(au_doc_date);
  }
  catch (Exception e)
  {
   au_po_number = "";
   au_po_item = "";
   au_doc_date = "";
  }

  DefaultMutableTreeNode rootAU = null;
  // A missing or empty ebeln labels the root "kein LV vorhanden" instead of showing a number.
  if (au_po_number != null && au_po_number.length() > 0)
  {
   rootAU = new DefaultMutableTreeNode("LV-Nr.: " + au_po_number);
  }
  else
  {
   rootAU = new DefaultMutableTreeNode("kein LV vorhanden");
  }

  DefaultMutableTreeNode childAU = null, subchildAU = null;
  Iterator it;
  Iterator itLines;
  Iterator itEntries;
  Hashtable row;
  Hashtable childRow;

  Map.Entry entries = null;
  String key = "", value = "";
  String element = "";
  String element_c = "";
  String extrow = "", srvpos = "", ktext1 = "";
  // index_id is declared once for all loops and never reset. A row without an index_id key
  // therefore reuses the last value seen, which may come from a child row of the previous node.
  String index_id = "";
  // Hierarchical case: one tree child per node and one grandchild per line under it. Each label is
  // built as extrow + srvpos + ktext1 from the row's entries.
  if (nsizeAU > 0)
  {
   it = nodesAU.iterator();
   while (it.hasNext())
   {
    row = (Hashtable) it.next();
    itEntries = row.entrySet().iterator();
    element = "";
    extrow = "";
    srvpos = "";
    ktext1 = "";
    while (itEntries.hasNext())
    {
     entries = (Map.Entry) itEntries.next();
     key = (String) entries.getKey();
     value = (String) entries.getValue();
     if (key.equals("extrow"))
     {
      // extrow must be at least 10 characters long. Characters 6 to 9 are kept, for example
      // "0000000040" gives "0040 ". This call has no catch, so a shorter value throws out of Init.
      extrow = value.substring(6, 10) + " ";
     }
     try
     {
      if (key.equals("srvpos"))
      {
       // A value of 18 or more characters shows characters 9 to 17 in brackets with a trailing
       // space. A shorter value throws, and the catch below keeps the raw value without brackets
       // or a space.
       srvpos = "(" + value.substring(9, 18) + ") ";
      }
     }
     catch (Exception e)
     {
      if (key.equals("srvpos"))
      {
       srvpos = value;
      }
     }
     if (key.equals("ktext1"))
     {
      ktext1 = value;
     }
     if (key.equals("index_id"))
     {
      index_id = value;
     }
    }
    // Keys missing from the row contribute "", so a row with only ktext1 is labeled by its text
    // alone.
    element = extrow + srvpos + ktext1;
    childAU = new DefaultMutableTreeNode(element);
    rootAU.add(childAU);

    // Child lines are fetched by the index_id collected from this node's row, so a node row must
    // carry index_id for its own lines to appear.
    linesAU = lvAU.getNodeLines(index_id);

    itLines = linesAU.iterator();
    while (itLines.hasNext())
    {
     childRow = (Hashtable) itLines.next();
     itEntries = childRow.entrySet().iterator();
     element_c = "";
     extrow = "";
     srvpos = "";
     ktext1 = "";
     while (itEntries.hasNext())
     {
      entries = (Map.Entry) itEntries.next();
      key = (String) entries.getKey();
      value = (String) entries.getValue();
      if (key.equals("extrow"))
      {
       extrow = value.substring(6, 10) + " ";
      }
      try
      {
       if (key.equals("srvpos"))
       {
        srvpos = "(" + value.substring(9, 18) + ") ";
       }
      }
      catch (Exception e)
      {
       if (key.equals("srvpos"))
       {
        srvpos = value;
       }
      }
      if (key.equals("ktext1"))
      {
       ktext1 = value;
      }
      if (key.equals("index_id"))
      {
       index_id = value;
      }
     }
     element_c = extrow + srvpos + ktext1;
     subchildAU = new DefaultMutableTreeNode(element_c);
     childAU.add(subchildAU);
    }
   }
  }

  // Flat case: nodesAU here holds the flat lines, and each one becomes a direct child of the root
  // with no second level.
  if (nsizeAU == 0)
  {
   it = nodesAU.iterator();
   while (it.hasNext())
   {
    row = (Hashtable) it.next();
    itEntries = row.entrySet().iterator();
    element = "";
    extrow = "";
    srvpos = "";
    ktext1 = "";
    while (itEntries.hasNext())
    {
     entries = (Map.Entry) itEntries.next();
     key = (String) entries.getKey();
     value = (String) entries.getValue();
     if (key.equals("extrow"))
     {
      extrow = value.substring(6, 10) + " ";
     }
     try
     {
      if (key.equals("srvpos"))
      {
       srvpos = "(" + value.substring(9, 18) + ") ";
      }
     }
     catch (Exception e)
     {
      if (key.equals("srvpos"))
      {
       srvpos = value;
      }
     }
     if (key.equals("ktext1"))
     {
      ktext1 = value;
     }
     if (key.equals("index_id"))
     {
      index_id = value;
     }
    }
    element = extrow + srvpos + ktext1;
    childAU = new DefaultMutableTreeNode(element);
    rootAU.add(childAU);
   }
  }

  //Baumstruktur AU
  auTree = new JTree(rootAU);
  // The tooltip promises double-click, drag and the right-click "Einfügen"; these are served by
  // the LVTreeMouseAdapter registered below.
  auTree.setToolTipText(
   "Sie können eine Katalog-Position übernehmen durch [Doppelklick], [Ziehen] der Position auf die LV Pos-Nr oder [Rechte-Maustaste][Einfügen]."
  );
  auTree.setRootVisible(true);
  //Ausgewählte zeile ermitteln, Daten aufbereiten
  //DefaultTreeSelectionModel ermöglich die Selektion einer Zeile/eines Datensatzes
  TreeSelectionModel lvAUTsm = new DefaultTreeSelectionModel(  );
  // Single selection keeps getSelectionPath in the listener down to one line, which it passes to
  // the detail dialog.
  lvAUTsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
  auTree.setSelectionModel(lvAUTsm);
  MouseListener lvAUTreeListener =
   new LVTreeMouseAdapter(desktop, flatLinesAU, oLrfDlg, "AU", oParam);
  auTree.addMouseListener(lvAUTreeListener);

  //Vertragsdaten
  String rv_po_number = (String) headRV.get("ebeln");
  String tmpLine = "kein LV vorhanden";
  try
  {
   if (rv_po_number.length() > 0)
   {
    tmpLine = "LV-Nr.: " + rv_po_number;
   }
  }
  catch (Exception e)
  {
   tmpLine = "kein LV vorhanden";
  }
  DefaultMutableTreeNode rootRV = new DefaultMutableTreeNode(tmpLine);

  DefaultMutableTreeNode childRV = null, subchildRV = null;
  // Mirrors the AU tree build, with the same label format, the same substring rules and the same
  // shared index_id, for the RV catalog.
  if (nsizeRV > 0)
  {
   it = nodesRV.iterator();
   while (it.hasNext())
   {
    row = (Hashtable) it.next();
    itEntries = row.entrySet().iterator();
    element = "";
    extrow = "";
    srvpos = "";
    ktext1 = "";
    while (itEntries.hasNext())
    {
     entries = (Map.Entry) itEntries.next();
     key = (String) entries.getKey();
     value = (String) entries.getValue();
     if (key.equals("extrow"))
     {
      extrow = value.substring(6, 10) + " ";
     }
     try
     {
      if (key.equals("srvpos"))
      {
       srvpos = "(" + value.substring(9, 18) + ") ";
      }
     }
     catch (Exception e)
     {
      if (key.equals("srvpos"))
      {
       srvpos = value;
      }
     }
     if (key.equals("ktext1"))
     {
      ktext1 = value;
     }
     if (key.equals("index_id"))
     {
      index_id = value;
     }
    }
    element = extrow + srvpos + ktext1;
    childRV = new DefaultMutableTreeNode(element);
    rootRV.add(childRV);

    linesRV = lvRV.getNodeLines(index_id);

    itLines = linesRV.iterator();
    while (itLines.hasNext())
    {
     childRow = (Hashtable) itLines.next();
     itEntries = childRow.entrySet().iterator();
     element_c = "";
     extrow = "";
     srvpos = "";
     ktext1 = "";
     while (itEntries.hasNext())
     {
      entries = (Map.Entry) itEntries.next();
      key = (String) entries.getKey();
      value = (String) entries.getValue();
      if (key.equals("extrow"))
      {
       extrow = value.substring(6, 10) + " ";
      }
      try
      {
       if (key.equals("srvpos"))
       {
        srvpos = "(" + value.substring(9, 18) + ") ";
       }
      }
      catch (Exception e)
      {
       if (key.equals("srvpos"))
       {
        srvpos = value;
       }
      }
      if (key.equals("ktext1"))
      {
       ktext1 = value;
      }
      if (key.equals("index_id"))
      {
       index_id = value;
      }
     }
     element_c = extrow + srvpos + ktext1;
     subchildRV = new DefaultMutableTreeNode(element_c);
     childRV.add(subchildRV);
    }
   }
  }
  // Flat RV case. Labels are collected in element_c here, with the same result as the AU flat
  // branch.
  if (nsizeRV == 0)
  {
   it = nodesRV.iterator();
   while (it.hasNext())
   {
    row = (Hashtable) it.next();
    itEntries = row.entrySet().iterator();
    element = "";
    extrow = "";
    srvpos = "";
    ktext1 = "";
    while (itEntries.hasNext())
    {
     entries = (Map.Entry) itEntries.next();
     key = (String) entries.getKey();
     value = (String) entries.getValue();
     if (key.equals("extrow"))
     {
      extrow = value.substring(6, 10) + " ";
     }
     try
     {
      if (key.equals("srvpos"))
      {
       srvpos = "(" + value.substring(9, 18) + ") ";
      }
     }
     catch (Exception e)
     {
      if (key.equals("srvpos"))
      {
       srvpos = value;
      }
     }
     if (key.equals("ktext1"))
     {
      ktext1 = value;
     }
     if (key.equals("index_id"))
     {
      index_id = value;
     }
    }
    element_c = extrow + srvpos + ktext1;
    childRV = new DefaultMutableTreeNode(element_c);
    rootRV.add(childRV);
   }
  }
  //Baumstruktur Rahmenvertrag
  JTree rvTree = new JTree(rootRV);
  rvTree.setToolTipText(
   "Sie können eine Katalog-Position übernehmen durch [Doppelklick], [Ziehen] der Position auf die LV Pos-Nr oder [Rechte-Maustaste][Einfügen]."
  );
  rvTree.setRootVisible(true);
  //Ausgewählte zeile ermitteln, Daten aufbereiten
  //DefaultTreeSelectionModel ermöglich die Selektion einer Zeile/eines Datensatzes
  TreeSelectionModel lvRVTsm = new DefaultTreeSelectionModel(  );
  lvRVTsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
  rvTree.setSelectionModel(lvRVTsm);
  MouseListener lvRVTreeListener =
   new LVTreeMouseAdapter(desktop, flatLinesRV, oLrfDlg, "RV", oParam);
  rvTree.addMouseListener(lvRVTreeListener);

  //Liste der Leistungsverzeichnisdatensätze
  LEBListDlg oLEBDlg = new LEBListDlg(rightTopPanel, flatLinesAU, flatLinesRV, oParam);
  //Listendialog übergeben...
  oLrfDlg.setListDlg(oLEBDlg);
  //...Detaildialog dem Listendialog
  oLEBDlg.setDetailDlg(oLrfDlg);

  JSplitPane spRight = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
  spRight.setTopComponent(rightTopPanel);
  spRight.setBottomComponent(rightBottomPanel);
  spRight.setOneTouchExpandable(true);
  spRight.setContinuousLayout(true);
  // The right side is split top/bottom with the divider 250 pixels from the top: list above,
  // details below.
  spRight.setDividerLocation(250);
  rightPanel.add(spRight);

  au_lvPanel.add(auTree);
  rv_lvPanel.add(rvTree);

  JScrollPane au_lvScrollTree = new JScrollPane(au_lvPanel);
  JScrollPane rv_lvScrollTree = new JScrollPane(rv_lvPanel);
  // Each tree sits in its own white panel inside a scroll pane, so a long catalog scrolls within
  // its own tab.
  JTabbedPane tp = new JTabbedPane();
  tp.addTab("Auftrags-LV", au_lvScrollTree);
  tp.addTab("Rahmenvertrags-LV", rv_lvScrollTree);
  tp.setBackground(new Color(255, 255, 255));
  leftPanel.add(tp);

  JSplitPane spLeft = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
  spLeft.setLeftComponent(leftPanel);
  spLeft.setRightComponent(rightPanel);
  spLeft.setOneTouchExpandable(true);
  spLeft.setContinuousLayout(true);
  // Trees on the left, 300 pixels wide, with the list and detail split on the right.
  spLeft.setDividerLocation(300);

  centerPanel.add(northPanel, "North");
  centerPanel.add(southPanel, "South");
  centerPanel.add(spLeft, "Center");

  //Lesen der LEB-Daten
  ReadXML xmlContentLEB =
   new ReadXML(oParam.getLEBPath());
  String xmlLEB = xmlContentLEB.getContent();

  // LEB reading sits in one try. A failure at any row logs through WriteErrorLog and skips the
  // remaining rows, while rows already added stay in oLEB and the list.
  try
  {
   ParseLEB readLEB = new ParseLEB(xmlLEB);
   headLEB = readLEB.getHead();
   linesLEB = readLEB.getFlatLines();
   String leb_skz = (String) headLEB.get("skz");
   String leb_sbnamag = (String) headLEB.get("sbnamag");
   String leb_lzvon = (String) headLEB.get("lzvon");
   String leb_lzbis = (String) headLEB.get("lzbis");
   String leb_dlort = (String) headLEB.get("dlort");
   String leb_kurztext = (String) headLEB.get("kurztext");
   String leb_hlangtext = (String) headLEB.get("langtext");
   String leb_ponumber = (String) headLEB.get("po_number");
   String leb_poitem = (String) headLEB.get("po_item");
   String leb_docdate = (String) headLEB.get("docdate");

   // These setters replace the ponumber, poitem and docdate taken from the AU head earlier, even
   // with null when a key is missing.
   oLEBHead.setSKZ(leb_skz);
   oLEBHead.setSbnamag(leb_sbnamag);
   oLEBHead.setLzvon(leb_lzvon);
   oLEBHead.setLzbis(leb_lzbis);
   oLEBHead.setDlort(leb_dlort);
   oLEBHead.setKurztext(leb_kurztext);
   oLEBHead.setLangtext(leb_hlangtext);
   oLEBHead.setPonumber(leb_ponumber);
   oLEBHead.setPoitem(leb_poitem);
   oLEBHead.setDocdate(leb_docdate);

   it = linesLEB.iterator();
   String leb_id = "", leb_extrow = "", leb_srvpos = "", leb_ktext1 = "", leb_gesamt = "",
    leb_meins = "", leb_peinh = "", leb_menge = "", leb_brtwr = "", leb_formelnr = "",
    leb_frmval1 = "", leb_frmval2 = "", leb_frmval3 = "", leb_frmval4 = "", leb_frmval5 = "",
    leb_langtext = "", leb_multi = "",
    leb_lvtype = "", leb_rab = "", leb_packno = "", leb_systnumber = "", leb_systmandt = "",
    leb_satzart = "", leb_mandt = "", leb_introw = "", leb_rang = "", leb_ext_group = "",
    leb_sub_packno = "", leb_lbnum = "", leb_ausgb = "", leb_stlvpos = "", leb_extsrvno = "",
    leb_frompos = "", leb_topos = "", leb_vrtkz = "", leb_hpackno = "", leb_pernr = "",
    leb_lgart = "", leb_alt_introw = "", leb_basic = "", leb_alternat = "", leb_bidder = "",
    leb_supple = "", leb_freeqty = "", leb_inform = "", leb_pausch = "", leb_eventual = "",
    leb_pln_extrow = "", leb_knt_extrow = "", leb_pln_packno = "", leb_pln_introw = "",
    leb_sdate = "", leb_begtime = "", leb_endtime = "", leb_persext = "", leb_userf1_num = "",
    leb_userf2_num = "", leb_userf1_txt = "", leb_userf2_txt = "", leb_prs_chg = "",
    leb_mwskz = "", leb_mwspr = "";
   // Each LEB row is copied field by field from its Hashtable. Keys absent from the row come back
   // as null and are passed on to the setters.
   while (it.hasNext())
   {
    row = (Hashtable) it.next();
    leb_id = (String) row.get("id");
    leb_extrow = (String) row.get("extrow");
    leb_srvpos = (String) row.get("srvpos");
    leb_ktext1 = (String) row.get("ktext1");
    leb_gesamt = (String) row.get("gesamt");
    leb_meins = (String) row.get("meins");
    leb_peinh = (String) row.get("peinh");
    leb_menge = (String) row.get("menge");
    leb_brtwr = (String) row.get("brtwr");
    leb_langtext = (String) row.get("langtext");
    leb_formelnr = (String) row.get("formelnr");
    leb_frmval1 = (String) row.get("frmval1");
    leb_frmval2 = (String) row.get("frmval2");
    leb_frmval3 = (String) row.get("frmval3");
    leb_frmval4 = (String) row.get("frmval4");
    leb_frmval5 = (String) row.get("frmval5");
    leb_multi = (String) row.get("multi");

    leb_lvtype = (String) row.get("lvtype");
    leb_rab = (String) row.get("rab");
    leb_packno = (String) row.get("packno");
    leb_systnumber = (String) row.get("systnumber");
    leb_systmandt = (String) row.get("systmandt");
    leb_satzart = (String) row.get("satzart");
    leb_mandt = (String) row.get("mandt");
    leb_introw = (String) row.get("introw");
    leb_rang = (String) row.get("rang");
    leb_ext_group = (String) row.get("ext_group");
    leb_sub_packno = (String) row.get("sub_packno");
    leb_lbnum = (String) row.get("lbnum");
    leb_ausgb = (String) row.get("ausgb");
    leb_stlvpos = (String) row.get("stlvpos");
    leb_extsrvno = (String) row.get("extsrvno");
    leb_frompos = (String) row.get("frompos");
    leb_topos = (String) row.get("topos");
    leb_vrtkz = (String) row.get("vrtkz");
    leb_hpackno = (String) row.get("hpackno");
    leb_pernr = (String) row.get("pernr");
    leb_lgart = (String) row.get("lgart");
    leb_alt_introw = (String) row.get("alt_introw");
    leb_basic = (String) row.get("basic");
    leb_alternat = (String) row.get("alternat");
    leb_bidder = (String) row.get("bidder");
    leb_supple = (String) row.get("supple");
    leb_freeqty = (String) row.get("freeqty");
    leb_inform = (String) row.get("inform");
    leb_pausch = (String) row.get("pausch");
    leb_eventual = (String) row.get("eventual");
    leb_pln_extrow = (String) row.get("pln_extrow");
    leb_knt_extrow = (String) row.get("knt_extrow");
    leb_pln_packno = (String) row.get("pln_packno");
    leb_pln_introw = (String) row.get("pln_introw");
    leb_sdate = (String) row.get("sdate");
    leb_begtime = (String) row.get("begtime");
    leb_endtime = (String) row.get("endtime");
    leb_persext = (String) row.get("persext");
    leb_userf1_num = (String) row.get("userf1_num");
    leb_userf2_num = (String) row.get("userf2_num");
    leb_userf1_txt = (String) row.get("userf1_txt");
    leb_userf2_txt = (String) row.get("userf2_txt");
    leb_prs_chg = (String) row.get("prs_chg");
    leb_mwskz = (String) row.get("mwskz");
    leb_mwspr = (String) row.get("mwspr");

    oLEB.initRec();
    // Each setter is guarded on its own. One that throws on a value stores "" for that field only,
    // and the other fields of the row are still set.
    try { oLEB.setID(leb_id); } catch (Exception x) { oLEB.setID(""); }
    try { oLEB.setExtrow(leb_extrow); } catch (Exception x) { oLEB.setExtrow(""); }
    try { oLEB.setSrvPos(leb_srvpos); } catch (Exception x) { oLEB.setSrvPos(""); }
    try { oLEB.setPEinheit(leb_peinh); } catch (Exception x) { oLEB.setPEinheit(""); }
    try { oLEB.setEinheit(leb_meins); } catch (Exception x) { oLEB.setEinheit(""); }
    try { oLEB.setKText1(leb_ktext1); } catch (Exception x) { oLEB.setKText1(""); }
    try { oLEB.setLangtext(leb_langtext); } catch (Exception x) { oLEB.setLangtext(""); }
    try { oLEB.setMenge(leb_menge); } catch (Exception x) { oLEB.setMenge(""); }
    try { oLEB.setBrtwr(leb_brtwr); } catch (Exception x) { oLEB.setBrtwr(""); }
    try { oLEB.setFormelNr(leb_formelnr); } catch (Exception x) { oLEB.setFormelNr(""); }
    try { oLEB.setFrmval1(leb_frmval1); } catch (Exception x) { oLEB.setFrmval1(""); }
    try { oLEB.setFrmval2(leb_frmval2); } catch (Exception x) { oLEB.setFrmval2(""); }
    try { oLEB.setFrmval3(leb_frmval3); } catch (Exception x) { oLEB.setFrmval3(""); }
    try { oLEB.setFrmval4(leb_frmval4); } catch (Exception x) { oLEB.setFrmval4(""); }
    try { oLEB.setFrmval5(leb_frmval5); } catch (Exception x) { oLEB.setFrmval5(""); }
    try { oLEB.setMulti(leb_multi); } catch (Exception x) { oLEB.setMulti(""); }
    try { oLEB.setGesamt(leb_gesamt); } catch (Exception x) { oLEB.setGesamt(""); }

    try { oLEB.setLVType(leb_lvtype); } catch (Exception x) { oLEB.setLVType(""); }
    try { oLEB.setRAB(leb_rab); } catch (Exception x) { oLEB.setRAB(""); }
    try { oLEB.setPackno(leb_packno); } catch (Exception x) { oLEB.setPackno(""); }
    try { oLEB.setSystnumber(leb_systnumber); } catch (Exception x) { oLEB.setSystnumber(""); }
    try { oLEB.setSystmandt(leb_systmandt); } catch (Exception x) { oLEB.setSystmandt(""); }
    try { oLEB.setSatzart(leb_satzart); } catch (Exception x) { oLEB.setSatzart(""); }
    try { oLEB.setMandt(leb_mandt); } catch (Exception x) { oLEB.setMandt(""); }
    try { oLEB.setIntrow(leb_introw); } catch (Exception x) { oLEB.setIntrow(""); }
    try { oLEB.setRang(leb_rang); } catch (Exception x) { oLEB.setRang(""); }
    try { oLEB.setExt_group(leb_ext_group); } catch (Exception x) { oLEB.setExt_group(""); }
    try { oLEB.setSub_packno(leb_sub_packno); } catch (Exception x) { oLEB.setSub_packno(""); }
    try { oLEB.setLbnum(leb_lbnum); } catch (Exception x) { oLEB.setLbnum(""); }
    try { oLEB.setAusgb(leb_ausgb); } catch (Exception x) { oLEB.setAusgb(""); }
    try { oLEB.setStlvpos(leb_stlvpos); } catch (Exception x) { oLEB.setStlvpos(""); }
    try { oLEB.setExtsrvno(leb_extsrvno); } catch (Exception x) { oLEB.setExtsrvno(""); }
    try { oLEB.setFrompos(leb_frompos); } catch (Exception x) { oLEB.setFrompos(""); }
    try { oLEB.setTopos(leb_topos); } catch (Exception x) { oLEB.setTopos(""); }
    try { oLEB.setVrtkz(leb_vrtkz); } catch (Exception x) { oLEB.setVrtkz(""); }
    try { oLEB.setHpackno(leb_hpackno); } catch (Exception x) { oLEB.setHpackno(""); }
    try { oLEB.setPernr(leb_pernr); } catch (Exception x) { oLEB.setPernr(""); }
    try { oLEB.setLgart(leb_lgart); } catch (Exception x) { oLEB.setLgart(""); }
    try { oLEB.setAlt_introw(leb_alt_introw); } catch (Exception x) { oLEB.setAlt_introw(""); }
    try { oLEB.setBasic(leb_basic); } catch (Exception x) { oLEB.setBasic(""); }
    try { oLEB.setAlternat(leb_alternat); } catch (Exception x) { oLEB.setAlternat(""); }
    try { oLEB.setBidder(leb_bidder); } catch (Exception x) { oLEB.setBidder(""); }
    try { oLEB.setSupple(leb_supple); } catch (Exception x) { oLEB.setSupple(""); }
    try { oLEB.setFreeqty(leb_freeqty); } catch (Exception x) { oLEB.setFreeqty(""); }
    try { oLEB.setInform(leb_inform); } catch (Exception x) { oLEB.setInform(""); }
    try { oLEB.setPausch(leb_pausch); } catch (Exception x) { oLEB.setPausch(""); }
    try { oLEB.setEventual(leb_eventual); } catch (Exception x) { oLEB.setEventual(""); }
    try { oLEB.setPln_extrow(leb_pln_extrow); } catch (Exception x) { oLEB.setPln_extrow(""); }
    try { oLEB.setKnt_extrow(leb_knt_extrow); } catch (Exception x) { oLEB.setKnt_extrow(""); }
    try { oLEB.setPln_packno(leb_pln_packno); } catch (Exception x) { oLEB.setPln_packno(""); }
    try { oLEB.setPln_introw(leb_pln_introw); } catch (Exception x) { oLEB.setPln_introw(""); }
    try { oLEB.setSdate(leb_sdate); } catch (Exception x) { oLEB.setSdate(""); }
    try { oLEB.setBegtime(leb_begtime); } catch (Exception x) { oLEB.setBegtime(""); }
    try { oLEB.setEndtime(leb_endtime); } catch (Exception x) { oLEB.setEndtime(""); }
    try { oLEB.setPersext(leb_persext); } catch (Exception x) { oLEB.setPersext(""); }
    try { oLEB.setUserf1_num(leb_userf1_num); } catch (Exception x) { oLEB.setUserf1_num(""); }
    try { oLEB.setUserf2_num(leb_userf2_num); } catch (Exception x) { oLEB.setUserf2_num(""); }
    try { oLEB.setUserf1_txt(leb_userf1_txt); } catch (Exception x) { oLEB.setUserf1_txt(""); }
    try { oLEB.setUserf2_txt(leb_userf2_txt); } catch (Exception x) { oLEB.setUserf2_txt(""); }
    try { oLEB.setPrs_chg(leb_prs_chg); } catch (Exception x) { oLEB.setPrs_chg(""); }
    try { oLEB.setMwskz(leb_mwskz); } catch (Exception x) { oLEB.setMwskz(""); }
    try { oLEB.setMwspr(leb_mwspr); } catch (Exception x) { oLEB.setMwspr(""); }
    // addLine stores the record just filled, so initRec at the top of the next pass can clear the
    // buffer without losing it.
    oLEB.addLine();
    // The list gets the nine-character srvpos slice (indices 9 to 17) and the quantity with its
    // decimal point turned into a comma, e.g. "12.5" becomes "12,5". A shorter or missing srvpos
    // is listed as oLEB holds it and a missing menge as "", so the rows after it are still read.
    String leb_list_srvpos;
    try { leb_list_srvpos = leb_srvpos.substring(9, 18); } catch (Exception x) { leb_list_srvpos = oLEB.getSrvPos(); }
    oLEBDlg.addLine(
       leb_id,
       leb_extrow,
       leb_list_srvpos,
       leb_ktext1,
       oLEB.getMenge().replace(".", ","),
       leb_meins,
       leb_gesamt
    );
   } //EINDE: while LEB
  } //EINDE: try LEB
  catch (Exception xcx)
  {
   new WriteErrorLog(xcx);
  }

  // Runs even when LEB reading failed. In that case linesLEB is still the empty list, or whatever
  // ParseLEB returned before the failure.
  CheckLEB oCheck =
   new CheckLEB(flatLinesAU, flatLinesRV, linesLEB, oLEBHead);

  // The first result is kept and is what writeNew receives in both branches below.
  Boolean isLEBOK = oCheck.isOK();
  //Wird bei Fehler Nr. 7 gesetzt
  Boolean noPos = false;
  //isOK Status ?
  if (!oCheck.isOK())
  {
   //Fehler-Liste abrufen
   ArrayList Errors = oCheck.getErrors();
   Hashtable errorRow = new Hashtable();
   //Fehlerhafte Datensätze aus den Dialogen entfernen
   it = Errors.iterator();
   // Lines with errors are deleted from both dialogs only when check-only is exactly "false".
   // Error number "7" also sets noPos, which later suppresses the error list.
   if (oParam.getCheckOnly().equals("false"))
   {
    while (it.hasNext())
    {
     errorRow = (Hashtable) it.next();
     String s_id = (String) errorRow.get("id");
     String e_id = (String) errorRow.get("error_nr");
     if (e_id.equals("7"))
     {
      noPos = true;
     }
     oLrfDlg.delete(s_id);
     oLEBDlg.deleteLineByID(s_id);
    }
   }
   // The error list and the "false" ready state must be written before the possible System.exit
   // below, or a check-only run would end with nothing written.
   oParam.setErrors(Errors);
   oParam.setStateReady("false");
   oParam.writeNew(isLEBOK, parameterFile);
   // Dialogs open only outside check-only mode. The error list shows only when no error 7 was
   // found and the position check failed.
   if (!oParam.getCheckOnly().equals("true"))
   {
    if (!noPos)
    {
     if (!oCheck.isPositionOK())
     {
      oErrorDlg = new ErrorListDlg(Errors);
      oErrorDlg.setSize(640, 480);
      oErrorDlg.setTitle(
         "Informationen zu unvollständigen oder ungültigen Positionen"
      );
      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
      // Placed 25 pixels up and left of true center. On a 1280x1024 screen, x = (1280 - 690) / 2 =
      // 295 and y = (1024 - 530) / 2 = 247.
      oErrorDlg.setLocation((d.width - 640 - 50) / 2, (d.height - 480 - 50) / 2);
      oErrorDlg.show();
     }
    }
    // Head data that fails the check is entered through the Bridge, which opens the head dialog.
    if (!oCheck.isHeadOK() && !oParam.getCheckOnly().equals("true"))
    {
     //Kopfdaten des Angebots eingeben
     oBridge.startLEBHeadDlg();
    }
   }
  }
  else
  {
   // A clean check marks the state ready, and it is written to the same parameter file path that
   // was read at start-up.
   oParam.setStateReady("true");
   oParam.writeNew(isLEBOK, parameterFile);
  }

  // Check-only runs end here. The desktop frame is disposed and the JVM exits with status 0 after
  // the parameter file was rewritten above.
  if (oParam.getCheckOnly().equals("true"))
  {
   desktop.dispose();
   System.exit(0);
  }

 } //EINDE: init

 /**
  * Schließt das Hauptfenster
  */
 public void exit (  )
 {
  // Disposes the desktop frame passed to the constructor, not this frame.
  desktop.dispose(  );
 }

 public void toFront (  )
 {
  // Overrides Window.toFront, so raising this frame raises the error list instead. It needs Init
  // to have shown that list first, because oErrorDlg is null otherwise.
  oErrorDlg.toFront(  );
 }

 /**
  * actionPerformed
  * Menuevents werden hier nicht ausgewertet
  * @param ev ActionEvent
  */
 public void actionPerformed ( ActionEvent ev )
 {
 }

  /**
   * One instance per tree. It starts a drag, tells the detail dialog which catalog is active, and
   * turns a double-click or a popup choice into a lookup of the selected line's label.
   */
  protected class LVTreeMouseAdapter
  extends MouseAdapter
  implements ActionListener
 {
  String s = "";
  String lvType = "";
  int xpos, ypos;
  ArrayList flatLines;
  /**
   * Label of the last line chosen by double-click or right-click. It keeps its old value when
   * nothing is selected, and the popup actions read it later.
   */
  String line = "";
  Offlerf desktop;
  LerfDetailsDlg oLrfDlg;
  String selLine;
  ParameterFile oParam;

  public LVTreeMouseAdapter (
     Offlerf desktop,
     ArrayList fL,
     LerfDetailsDlg oLrfDlg,
     String lvType,
     ParameterFile oParam
  )
  {
   super(  );
   flatLines = fL;
   this.desktop = desktop;
   this.oLrfDlg = oLrfDlg;
   this.lvType = lvType;
   this.oParam = oParam;
  }

  /**
   * Every press first starts a COPY drag through the tree's TransferHandler, so the tree must have
   * one installed. After that come the selection and click handling.
   */
  public void mousePressed ( MouseEvent e )
  {
   JComponent c = (JComponent) e.getSource(  );
   TransferHandler th = c.getTransferHandler(  );
   th.exportAsDrag(c, e, TransferHandler.COPY);

   //Ausgewählte Zeile
   try
   {
    // A press with no selection throws inside this try and is swallowed, so selLine keeps its
    // previous value.
    selLine =
     ( (JTree) e.getSource(  ) ).getSelectionPath(  ).toString(  );
   }
   catch (Exception ex)
   {
   }
   //Zeilenattribut übergeben
   oLrfDlg.setLVType(lvType);

   if (e.getClickCount(  ) == 2)
   {
    try
    {
     TreePath xtree =
      ( (JTree) e.getSource(  ) ).getSelectionPath(  );
     // The lookup key is the node label built in Init, for example "0040 (ABCDEFGHI) text", not a
     // row object.
     line = xtree.getLastPathComponent(  ).toString(  );
    }
    catch (Exception ex)
    {
    }
    // Double-click inserts only when read-only is exactly "false"; any other value skips the
    // insert.
    if (oParam.getReadOnly().equals("false"))
    {
     //Für LerfDetailsDlg
     oLrfDlg.setSearchRecord(line, lvType);
     oLrfDlg.setPositionInfo(  );
    }
   }

   // The right button is detected from the modifier mask, and the popup appears at the press
   // position.
   if ( (e.getModifiers(  ) & MouseEvent.BUTTON3_MASK) ==
     MouseEvent.BUTTON3_MASK)
   {
    try
    {
     TreePath xtree =
      ( (JTree) e.getSource(  ) ).getSelectionPath(  );
     line = xtree.getLastPathComponent(  ).toString(  );
    }
    catch (Exception ex)
    {
    }
    JPopupMenu popup = new JPopupMenu(  );
    JMenuItem mi = null;
    mi = new JMenuItem("Einfügen");
    mi.addActionListener(this);
    popup.add(mi);
    // In read-only mode "Einfügen" is still listed but disabled, and "Details" stays usable.
    if (oParam.getReadOnly().equals("true"))
    {
     mi.setEnabled(false);
    }
    mi = new JMenuItem("Details");
    mi.addActionListener(this);
    popup.add(mi);
    popup.show(e.getComponent(  ), e.getX(  ), e.getY(  ));
   }
  }

  public void mouseReleased ( MouseEvent e )
  {
   // Records where the button was released.
   xpos = e.getX(  );
   ypos = e.getY(  );
  }

  public void mouseClicked ( MouseEvent e )
  {
  }

  public void mouseEntered ( MouseEvent e )
  {
  }

  public void mouseExited ( MouseEvent e )
  {
  }

  public void mouseDragged ( MouseEvent e )
  {
  }

  public void mouseDropped ( MouseEvent e )
  {
  }

  /**
   * Dispatches on the item text, which for these JMenuItems is the action command, so renaming a
   * popup item also needs the matching string here.
   */
  public void actionPerformed ( ActionEvent ev )
  {
   if (ev.getActionCommand(  ).equals("Details"))
   {
    // Details are resolved from the stored label against this tree's flat lines, in a window
    // centered on screen. On a 1280x1024 screen it is placed at (320, 272).
    TreeDetailsDlg oTreeDlg = new TreeDetailsDlg(line, flatLines);
    oTreeDlg.setSize(640, 480);
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    oTreeDlg.setLocation((d.width - 640) / 2, (d.height - 480) / 2);
    oTreeDlg.show();
   }
   if (ev.getActionCommand(  ).equals("Einfügen"))
   {
    //Für LerfDetailsDlg
    oLrfDlg.setSearchRecord(line, lvType);
    oLrfDlg.setPositionInfo(  );
   }
   if (ev.getActionCommand(  ).equals("Kopfinformationen des LV's"))
   {
    System.out.println("--Belegkopf--");
   }
  }
 } //Ende interne MouseListener Klasse LVTreeMouseAdapter

 protected JMenu createFileMenu (    )
 {
  // Builds a "Datei" menu with Alt+D and three items, each reporting to this frame's
  // actionPerformed.
  JMenu ret = new JMenu("Datei");
  ret.setMnemonic('D');
  JMenuItem mi = null;
  mi = new JMenuItem("Öffnen", 'f');
  setCtrlAccelerator(mi, 'O');
  mi.addActionListener(this);
  ret.add(mi);
  mi = new JMenuItem("Speichern", 'p');
  setCtrlAccelerator(mi, 'S');
  mi.addActionListener(this);
  ret.add(mi);
  ret.addSeparator(  );
  mi = new JMenuItem("Beenden", 'e');
  mi.addActionListener(this);
  ret.add(mi);
  return ret;
 }

 protected void setCtrlAccelerator (
    JMenuItem mi, char acc
 )
 {
  // A char together with an int modifier resolves to getKeyStroke(int keyCode, int modifiers).
  // Uppercase letters match their VK codes, for example 'O' is 79, which is VK_O, so callers must
  // pass uppercase letters.
  KeyStroke ks = KeyStroke.getKeyStroke(acc, Event.CTRL_MASK);
  mi.setAccelerator(ks);
 }
}
