/*
 * Looks up service positions by their srvpos key in two lists of flat records, one read by
 * getPositionFromAU and one by getPositionFromRV, where each record is a Hashtable of string
 * fields. A lookup takes either the full key or, in "short" mode, a fragment that findShort first
 * resolves to a unique full key in the same list. The matching record is returned, and its fields
 * are also copied into this object's string fields, which both lookups share, so those fields hold
 * whichever record matched last.
 */
package de.telrovik.offlerf.util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class SearchPositions {
  
  /**
   * The record lists come from the caller and are kept by reference; each entry is expected to be
   * a Hashtable whose "srvpos" value is a String.
   */
  ArrayList flatLinesAU;
  ArrayList flatLinesRV;
  
  /**
   * Variablen für Positionsdaten
   */
  String ktext1 ="", peinh ="", meins ="", brtwr ="", lang_text="", index_id="", element="";
  /**
   * Both lookups overwrite these with the values of each matching record, so after a call they
   * reflect the last match from either list; a key missing from the record leaves its field null.
   */
  String extrow="", extrow_t="", srvpos="", s_srvpos="", formelnr="", frmval1="", frmval2="", frmval3="";
  String frmval4="",frmval5="", menge="", packno="", systnumber="", systmandt="";
  String satzart="", mandt="", introw="", rang="";
  String ext_group="", sub_packno="", lbnum="", ausgb="", stlvpos="", extsrvno="";
  String frompos="", topos="", vrtkz="", hpackno="", pernr="", lgart="";
  String alt_introw="", basic="", alternat="", bidder="", supple="", freeqty="", inform="";
  String pausch="", eventual="", pln_extrow="", knt_extrow="", pln_packno="", pln_introw="";
  String sdate="", begtime="", endtime="", persext="", userf1_num="", userf2_num="";
  String userf1_txt="", userf2_txt="", prs_chg="", mwskz="", mwspr="";
  
  public SearchPositions(ArrayList aAU, ArrayList aRV){
    flatLinesAU = aAU;
    flatLinesRV = aRV;
  } 
  
  /**
   * Resolves a key fragment to the full srvpos of the only record in the chosen list that contains
   * it; mode "AU" picks the AU list and any other value picks the RV list. The result is eighteen
   * zeros when no record, or more than one record, matches.
   */
  public String findShort(String srvPos, String mode){
    Hashtable h = new Hashtable();
    int Treffer = 0;
    String s_srvpos = "";
    String target_srvpos = "000000000000000000";
    Iterator it = null;

    if (mode.equals("AU")) {
        it = flatLinesAU.iterator();
    }else{
        it = flatLinesRV.iterator();
    }
    
    while (it.hasNext()){
      h = (Hashtable)it.next();
      s_srvpos = (String)h.get("srvpos");
      int result = s_srvpos.indexOf(srvPos);
      // A match must start after the first character, so an indexOf of 0, as for an empty fragment
      // or a key's own prefix, is not counted; for example "12345" against "00000000012345" gives
      // 9, which is one hit.
      if (result>0){
        Treffer += 1;
        target_srvpos = s_srvpos;
        
        // A second hit already makes the result ambiguous, so the scan stops there.
        if (Treffer > 1) break;
      }
    }
    // mehrdeutiger Treffer: keine Position zurückgeben
    if (Treffer > 1) return "000000000000000000";
    
    return target_srvpos;
  }
  
  /**
   * Returns the AU record whose srvpos equals the key, or an empty Hashtable when none does;
   * CheckLEB tests size()==0 to fall back to the RV list. The returned map is the list's own
   * entry, not a copy.
   */
  public Hashtable getPositionFromAU(String srvPos, String mode){
    
    Hashtable h = new Hashtable();
    Hashtable rec = new Hashtable();
    Iterator it = flatLinesAU.iterator();
    String shortSrvPos = "";
    
    // Parentheses are removed, so "(12345)" becomes "12345", and findShort resolves the fragment;
    // an unresolved or ambiguous fragment leaves eighteen zeros as the key.
    if (mode.equals("short")) {
      shortSrvPos = srvPos.replace("(","").replace(")","");
      srvPos = findShort(shortSrvPos, "AU");
    }
    
    // The scan does not stop at a match, so with duplicate keys the last matching record is both
    // returned and copied.
    while (it.hasNext()){
      h = (Hashtable)it.next();
      // This assigns the shared field for every record scanned, not only for the matching one.
      s_srvpos = (String)h.get("srvpos");
      
      if (s_srvpos.equals(srvPos)){
        rec = h;
        extrow_t = (String)h.get("extrow");
        // Keeps characters 6 to 9 of the record's extrow, so "0000001230" gives "1230"; extrow
        // must be at least ten characters long or substring throws.
        extrow = extrow_t.substring(6,10);
        ktext1 = (String)h.get("ktext1");
        index_id = (String)h.get("index_id");
        srvpos = (String)h.get("srvpos");
        peinh = (String)h.get("peinh");
        meins = (String)h.get("meins");
        brtwr = (String)h.get("brtwr");
        lang_text = (String)h.get("lang_text");
        formelnr = (String)h.get("formelnr");
        frmval1 = (String)h.get("frmval1");
        frmval2 = (String)h.get("frmval2");
        frmval3 = (String)h.get("frmval3");
        frmval4 = (String)h.get("frmval4");
        frmval5 = (String)h.get("frmval5");
        menge = (String)h.get("menge");
        packno = (String)h.get("packno");
        systnumber = (String)h.get("systnumber");
        systmandt = (String)h.get("systmandt");
        satzart = (String)h.get("satzart");
        mandt = (String)h.get("mandt");
        introw = (String)h.get("introw");
        rang = (String)h.get("rang");
        ext_group = (String)h.get("ext_group");
        sub_packno = (String)h.get("sub_packno");
        lbnum = (String)h.get("lbnum");
        ausgb = (String)h.get("ausgb");
        stlvpos = (String)h.get("stlvpos");
        extsrvno = (String)h.get("extsrvno");
        frompos = (String)h.get("frompos");
        topos = (String)h.get("topos");
        vrtkz = (String)h.get("vrtkz");
        hpackno = (String)h.get("hpackno");
        pernr = (String)h.get("pernr");
        lgart = (String)h.get("lgart");
        alt_introw = (String)h.get("alt_introw");
        basic = (String)h.get("basic");
        alternat = (String)h.get("alternat");
        bidder = (String)h.get("bidder");
        supple = (String)h.get("supple");
        freeqty = (String)h.get("freeqty");
        inform = (String)h.get("inform");
        pausch = (String)h.get("pausch");
        eventual = (String)h.get("eventual");
        pln_extrow = (String)h.get("pln_extrow");
        knt_extrow = (String)h.get("knt_extrow");
        pln_packno = (String)h.get("pln_packno");
        pln_introw = (String)h.get("pln_introw");
        sdate = (String)h.get("sdate");
        begtime = (String)h.get("begtime");
        endtime = (String)h.get("endtime");
        persext = (String)h.get("persext");
        userf1_num = (String)h.get("userf1_num");
        userf2_num = (String)h.get("userf2_num");
        userf1_txt = (String)h.get("userf1_txt");
        userf2_txt = (String)h.get("userf2_txt");
        prs_chg = (String)h.get("prs_chg");
        mwskz = (String)h.get("mwskz");
        mwspr = (String)h.get("mwspr");
      }
    }
    return rec;
  }
  
  /**
   * Works like getPositionFromAU but searches the RV list and calls findShort in RV mode; it
   * writes the same shared fields.
   */
  public Hashtable getPositionFromRV(String srvPos, String mode){
    
    Hashtable h = new Hashtable();
    Hashtable rec = new Hashtable();
    Iterator it = flatLinesRV.iterator();
    String shortSrvPos = "";
    
    if (mode.equals("short")) {
      shortSrvPos = srvPos.replace("(","").replace(")","");
      srvPos = findShort(shortSrvPos, "RV");
    }
    
    while (it.hasNext()){
      h = (Hashtable)it.next();
      s_srvpos = (String)h.get("srvpos");
      
      if (s_srvpos.equals(srvPos)){
        rec = h;
        extrow_t = (String)h.get("extrow");
        // This is the same four-character cut of extrow as in the AU lookup.
        extrow = extrow_t.substring(6,10);
        ktext1 = (String)h.get("ktext1");
        index_id = (String)h.get("index_id");
        srvpos = (String)h.get("srvpos");
        peinh = (String)h.get("peinh");
        meins = (String)h.get("meins");
        brtwr = (String)h.get("brtwr");
        lang_text = (String)h.get("lang_text");
        formelnr = (String)h.get("formelnr");
        frmval1 = (String)h.get("frmval1");
        frmval2 = (String)h.get("frmval2");
        frmval3 = (String)h.get("frmval3");
        frmval4 = (String)h.get("frmval4");
        frmval5 = (String)h.get("frmval5");
        menge = (String)h.get("menge");
        packno = (String)h.get("packno");
        systnumber = (String)h.get("systnumber");
        systmandt = (String)h.get("systmandt");
        satzart = (String)h.get("satzart");
        mandt = (String)h.get("mandt");
        introw = (String)h.get("introw");
        rang = (String)h.get("rang");
        ext_group = (String)h.get("ext_group");
        sub_packno = (String)h.get("sub_packno");
        lbnum = (String)h.get("lbnum");
        ausgb = (String)h.get("ausgb");
        stlvpos = (String)h.get("stlvpos");
        extsrvno = (String)h.get("extsrvno");
        frompos = (String)h.get("frompos");
        topos = (String)h.get("topos");
        vrtkz = (String)h.get("vrtkz");
        hpackno = (String)h.get("hpackno");
        pernr = (String)h.get("pernr");
        lgart = (String)h.get("lgart");
        alt_introw = (String)h.get("alt_introw");
        basic = (String)h.get("basic");
        alternat = (String)h.get("alternat");
        bidder = (String)h.get("bidder");
        supple = (String)h.get("supple");
        freeqty = (String)h.get("freeqty");
        inform = (String)h.get("inform");
        pausch = (String)h.get("pausch");
        eventual = (String)h.get("eventual");
        pln_extrow = (String)h.get("pln_extrow");
        knt_extrow = (String)h.get("knt_extrow");
        pln_packno = (String)h.get("pln_packno");
        pln_introw = (String)h.get("pln_introw");
        sdate = (String)h.get("sdate");
        begtime = (String)h.get("begtime");
        endtime = (String)h.get("endtime");
        persext = (String)h.get("persext");
        userf1_num = (String)h.get("userf1_num");
        userf2_num = (String)h.get("userf2_num");
        userf1_txt = (String)h.get("userf1_txt");
        userf2_txt = (String)h.get("userf2_txt");
        prs_chg = (String)h.get("prs_chg");
        mwskz = (String)h.get("mwskz");
        mwspr = (String)h.get("mwspr");
      }
    }
    return rec;
  }
  
}
