/*
 * Validates a parsed LEB document: it checks required header fields, looks up each position's
 * srvpos by exact key in the AU list and then the RV list, and notes when there are no positions.
 * All of this runs in the constructor; each failure becomes an error record in Errors, and flags
 * tell the caller which kind of check failed.
 */
package de.telrovik.offlerf.util;

import de.telrovik.offlerf.lib.LEBHeadData;
import de.telrovik.offlerf.lib.WriteErrorLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class CheckLEB {
  
  /**
   * Each entry is a Hashtable with keys id, srvpos, extrow, error_nr and error_text; header errors
   * and the empty-document error use id "0" with empty srvpos and extrow.
   */
  ArrayList Errors = new ArrayList();
  /**
   * The flags start in the passing state, and the constructor only ever sets them to the failing
   * one.
   */
  Boolean isHeadOK = true;
  Boolean isPositionEmpty = false;
  Boolean isPositionOK = true;
  
  public CheckLEB(ArrayList flatLinesAU, ArrayList flatLinesRV, ArrayList linesLEB, LEBHeadData oLEBHead){
    Hashtable h = new Hashtable();
    Iterator it = linesLEB.iterator();
    SearchPositions oSearch = new SearchPositions(flatLinesAU, flatLinesRV);
    
    /** Prüfen, ob die notwendigen Belegkopfinformationen gesetzt sind */
    if (oLEBHead.getSKZ().length()==0){
      Hashtable rec = new Hashtable();
      rec.put("id","0");
      rec.put("srvpos","");
      rec.put("extrow","");
      rec.put("error_nr","1");
      rec.put("error_text",  "Belegkopf-Informationen unvollstaendig (Feld: Schlussaufmass-Kenzeichen].");
      isHeadOK = false;
      Errors.add(rec);
    }
    if (oLEBHead.getSbnamag().trim().length()==0){
      Hashtable rec = new Hashtable();
      rec.put("id","0");
      rec.put("srvpos","");
      rec.put("extrow","");
      rec.put("error_nr","2");
      rec.put("error_text", "Belegkopf-Informationen unvollstaendig (Feld: Sachbearbeiter).");
      isHeadOK = false;
      Errors.add(rec);
    }
    // A date equal to the blank mask "  .  .    " counts as missing, as does an empty string; the
    // other header checks look only at length, with getSbnamag trimmed first.
    if (oLEBHead.getLzvon().length()==0 || oLEBHead.getLzvon().equals("  .  .    ")){
      Hashtable rec = new Hashtable();
      rec.put("id","0");
      rec.put("srvpos","");
      rec.put("extrow","");
      rec.put("error_nr","3");
      rec.put("error_text",  "Belegkopf-Informationen unvollstaendig (Feld: Leistungszeitraum von).");
      isHeadOK = false;
      Errors.add(rec);
    }
    if (oLEBHead.getLzbis().length()==0 || oLEBHead.getLzbis().equals("  .  .    ")){
      Hashtable rec = new Hashtable();
      rec.put("id","0");
      rec.put("srvpos","");
      rec.put("extrow","");
      rec.put("error_nr","4");
      rec.put("error_text", "Belegkopf-Informationen unvollstaendig (Feld: Leistungszeitraum bis).");
      isHeadOK = false;
      Errors.add(rec);
    }
    if (oLEBHead.getDlort().length()==0){
      Hashtable rec = new Hashtable();
      rec.put("id","0");
      rec.put("srvpos","");
      rec.put("extrow","");
      rec.put("error_nr","5");
      rec.put("error_text", "Belegkopf-Informationen unvollstaendig (Feld: Leistungsort).");
      isHeadOK = false;
      Errors.add(rec);
    }
    
    
    /** Positionsnummern prüfen */
    while (it.hasNext()){
      h = (Hashtable)it.next();
      Hashtable rec = new Hashtable();
      String leb_id = (String)h.get("id");
      String leb_srvpos = (String)h.get("srvpos");
      String leb_extrow = (String)h.get("extrow");
      
      // Long mode compares whole srvpos keys; a position is reported as error 6 only when neither
      // the AU nor the RV list holds it.
      Hashtable searchRecord = oSearch.getPositionFromAU(leb_srvpos, "long");
      if (searchRecord.size()==0){
        searchRecord = oSearch.getPositionFromRV(leb_srvpos, "long");
        if (searchRecord.size()==0){
          // Hashtable.put rejects null values, so a line without id, srvpos or extrow throws here;
          // that case is treated as an invalid file, logged, and the program exits.
          try{
            rec.put("id",leb_id);
            rec.put("srvpos",leb_srvpos);
            rec.put("extrow",leb_extrow);
            rec.put("error_nr","6");
            rec.put("error_text",  "Die Positionsnummer: "+leb_extrow+" (Srvpos-Nr.: "+leb_srvpos+") wurde nicht in den Katalogen gefunden.");
            isPositionOK = false;
            Errors.add(rec);
          }catch(Exception e){
            new WriteErrorLog(e);
            JOptionPane.showMessageDialog(null, "LEB-Datei ist nicht valide - das Programm wird beendet !", "Fehler", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
          }
        }
      }
    }
    
    // This runs after the loop, so an empty list sets isPositionEmpty while isPositionOK stays
    // true; isOK still reports failure.
    if (linesLEB.size()==0){
      Hashtable rec = new Hashtable();
      rec.put("id","0");
      rec.put("srvpos","");
      rec.put("extrow","");
      rec.put("error_nr","7");
      rec.put("error_text",  "Das LEB enthaelt keine Positionen");
      Errors.add(rec);
      isPositionEmpty = true;
    }
  }
  
  /**
   * True only when no error record of any kind was added.
   */
  public Boolean isOK(){
    if (Errors.size() > 0) return false;
    return true;
  }
  
  public Boolean isHeadOK(){
    return this.isHeadOK;
  }
  
  public Boolean isPositionEmpty(){
    return this.isPositionEmpty;
  }
  
  public Boolean isPositionOK(){
    return this.isPositionOK;
  }
  
  public ArrayList getErrors(){
    return this.Errors;
  }
}
