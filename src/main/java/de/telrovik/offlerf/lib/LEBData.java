/*
 * Keeps the lines of a document as a list of string maps, plus one current record that every
 * setter and getter acts on. A line is built by calling initRec, filling fields through the
 * setters and then addLine, which appends the current map itself to the list. getPositionByID
 * makes a stored line the current record, so setters then edit that line in place, while
 * updateLine and deleteLine replace or remove lines by their id value. getUniquePosNr and
 * getLastExtrow derive the next free numeric id and extrow from the stored lines.
 */
package de.telrovik.offlerf.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Speichern des LEB des Dokuments.
 */
public class LEBData 
{
	/**
	 * Stored lines; the search methods cast each element to Hashtable and read its "id" or
	 * "extrow" value as a String.
	 */
	ArrayList leb = new ArrayList();
	/**
	 * The current record; it starts empty, so a getter called before initRec, getPositionByID or
	 * setRec finds no key and throws a NullPointerException.
	 */
	Hashtable rec = new Hashtable();
	
	/**
	 *Initialisiert leeren Satz 
	 */
	public void initRec()
	{
		// A new map is created instead of clearing the old one, because the old map may already
		// sit in leb after addLine, and clearing it would blank that stored line.
		rec=new Hashtable();
	
		//alle Initialisieren
		rec.put("id","");
		// Every key gets an empty string so each getter can call toString without a null check,
		// but getUniquePosNr and getLastExtrow cannot parse an empty "id" or "extrow", so both
		// must be set before a line is stored.
		rec.put("extrow","");
		rec.put("srvpos","");
		rec.put("ktext1","");
		rec.put("gesamt","");
		rec.put("meins","");
		rec.put("peinh","");
		rec.put("menge","");
		rec.put("brtwr","");
		rec.put("langtext","");
		rec.put("formelnr","");
		rec.put("frmval1","");
		rec.put("frmval2","");
		rec.put("frmval3","");
		rec.put("frmval4","");
		rec.put("frmval5","");
		rec.put("multi","");
		rec.put("lvtype","");
		rec.put("rab","");	
		rec.put("packno","");
		rec.put("systnumber","");
		rec.put("systmandt","");
		rec.put("satzart","");
		rec.put("mandt","");
		rec.put("introw","");
		rec.put("rang","");
		rec.put("ext_group","");
		rec.put("sub_packno","");
		rec.put("lbnum","");
		rec.put("ausgb","");
		rec.put("stlvpos","");
		rec.put("extsrvno","");
		rec.put("frompos","");
		rec.put("topos","");
		rec.put("vrtkz","");
		rec.put("hpackno","");
		rec.put("pernr","");
		rec.put("lgart","");
		rec.put("alt_introw","");
		rec.put("basic","");
		rec.put("alternat","");
		rec.put("bidder","");
		rec.put("supple","");
		rec.put("freeqty","");
		rec.put("inform","");
		rec.put("pausch","");
		rec.put("eventual","");
		rec.put("pln_extrow","");
		rec.put("knt_extrow","");
		rec.put("pln_packno","");
		rec.put("pln_introw","");
		rec.put("sdate","");
		rec.put("begtime","");
		rec.put("endtime","");
		rec.put("persext","");
		rec.put("userf1_num","");
		rec.put("userf2_num","");
		rec.put("userf1_txt","");
		rec.put("userf2_txt","");
		rec.put("prs_chg","");
		rec.put("mwskz","");
		rec.put("mwspr","");
	}
	/**
	 * Each setter stores its value under a fixed key of the current record, and the key can differ
	 * from the method name, as setEinheit writes "meins"; Hashtable rejects null values, so
	 * passing null throws a NullPointerException.
	 */
	public void setID(String t){rec.put("id",t);}
	public void setExtrow(String t){rec.put("extrow",t);}
	public void setSrvPos(String t){rec.put("srvpos",t);}
	public void setKText1(String t){rec.put("ktext1",t);}
	public void setGesamt(String t){rec.put("gesamt",t);}
	public void setEinheit(String t){rec.put("meins",t);}
	public void setPEinheit(String t){rec.put("peinh",t);}
	public void setMenge(String t){rec.put("menge",t);}
	public void setBrtwr(String t){rec.put("brtwr",t);}
	public void setLangtext(String t){rec.put("langtext",t);}
	public void setFormelNr(String t){rec.put("formelnr",t);}
	public void setFrmval1(String t){rec.put("frmval1",t);}
	public void setFrmval2(String t){rec.put("frmval2",t);}
	public void setFrmval3(String t){rec.put("frmval3",t);}
	public void setFrmval4(String t){rec.put("frmval4",t);}
	public void setFrmval5(String t){rec.put("frmval5",t);}
	public void setMulti(String t){rec.put("multi",t);}
	public void setLVType(String t){rec.put("lvtype",t);}
	public void setRAB(String t){rec.put("rab",t);}
	public void setPackno(String t){rec.put("packno",t);}
	public void setSystnumber(String t){rec.put("systnumber",t);}
	public void setSystmandt(String t){rec.put("systmandt",t);}
	public void setSatzart(String t){rec.put("satzart",t);}
	public void setMandt(String t){rec.put("mandt",t);}
	public void setIntrow(String t){rec.put("introw",t);}
	public void setRang(String t){rec.put("rang",t);}
	public void setExt_group(String t){rec.put("ext_group",t);}
	public void setSub_packno(String t){rec.put("sub_packno",t);}
	public void setLbnum(String t){rec.put("lbnum",t);}
	public void setAusgb(String t){rec.put("ausgb",t);}
	public void setStlvpos(String t){rec.put("stlvpos",t);}
	public void setExtsrvno(String t){rec.put("extsrvno",t);}
	public void setFrompos(String t){rec.put("frompos",t);}
	public void setTopos(String t){rec.put("topos",t);}
	public void setVrtkz(String t){rec.put("vrtkz",t);}
	public void setHpackno(String t){rec.put("hpackno",t);}
	public void setPernr(String t){rec.put("pernr",t);}
	public void setLgart(String t){rec.put("lgart",t);}
	public void setAlt_introw(String t){rec.put("alt_introw",t);}
	public void setBasic(String t){rec.put("basic",t);}
	public void setAlternat(String t){rec.put("alternat",t);}
	public void setBidder(String t){rec.put("bidder",t);}
	public void setSupple(String t){rec.put("supple",t);}
	public void setFreeqty(String t){rec.put("freeqty",t);}
	public void setInform(String t){rec.put("inform",t);}
	public void setPausch(String t){rec.put("pausch",t);}
	public void setEventual(String t){rec.put("eventual",t);}
	public void setPln_extrow(String t){rec.put("pln_extrow",t);}
	public void setKnt_extrow(String t){rec.put("knt_extrow",t);}
	public void setPln_packno(String t){rec.put("pln_packno",t);}
	public void setPln_introw(String t){rec.put("pln_introw",t);}
	public void setSdate(String t){rec.put("sdate",t);}
	public void setBegtime(String t){rec.put("begtime",t);}
	public void setEndtime(String t){rec.put("endtime",t);}
	public void setPersext(String t){rec.put("persext",t);}
	public void setUserf1_num(String t){rec.put("userf1_num",t);}
	public void setUserf2_num(String t){rec.put("userf2_num",t);}
	public void setUserf1_txt(String t){rec.put("userf1_txt",t);}
	public void setUserf2_txt(String t){rec.put("userf2_txt",t);}
	public void setPrs_chg(String t){rec.put("prs_chg",t);}
	public void setMwskz(String t){rec.put("mwskz",t);}
	public void setMwspr(String t){rec.put("mwspr",t);}
	
	/**
	 * Returns the live list, not a copy, so changes made by the caller alter the stored lines
	 * directly.
	 */
	public ArrayList getList(){return this.leb;}
	/**
	 * Sucht die Datensatz mit der übergebenen ID
	 * @param id
	 */
	public void getPositionByID(String id)
	{
		 // Nothing is returned: the first line whose id equals the argument becomes the current
		 // record by reference, so later setters change that line inside leb. If no line matches,
		 // rec stays as it was, and a stored line without an "id" key makes equals throw a
		 // NullPointerException.
		 Hashtable h = new Hashtable();
		    
		 Iterator it = leb.iterator();
		    
		 while ( it.hasNext() )
		 {
		 	h = (Hashtable)it.next();
		 	String s_id = (String)h.get("id");
		 	if (s_id.equals(id))
		 	{
			  this.rec=h;
		 	  break;
		 	}
		   
		 }
	}
	/**
	 * A map installed through setRec that lacks a key yields null here, and toString then throws a
	 * NullPointerException.
	 */
	public String getID(){return rec.get("id").toString();}
	public String getExtrow(){return rec.get("extrow").toString();}
	public String getSrvPos(){return rec.get("srvpos").toString();}
	public String getKText1(){return rec.get("ktext1").toString();}
	public String getGesamt(){return rec.get("gesamt").toString();}
	public String getEinheit(){return rec.get("meins").toString();}
	public String getPEinheit(){return rec.get("peinh").toString();}
	public String getMenge(){return rec.get("menge").toString();}
	public String getBrtwr(){return rec.get("brtwr").toString();}
	public String getLangtext(){return rec.get("langtext").toString();}
	public String getFormelNr(){return rec.get("formelnr").toString();}
	public String getFrmval1(){return rec.get("frmval1").toString();}
	public String getFrmval2(){return rec.get("frmval2").toString();}
	public String getFrmval3(){return rec.get("frmval3").toString();}
	public String getFrmval4(){return rec.get("frmval4").toString();}
	public String getFrmval5(){return rec.get("frmval5").toString();}
	public String getMulti(){return rec.get("multi").toString();}
	public String getLVType(){return rec.get("lvtype").toString();}
	public String getRAB(){return rec.get("rab").toString();}
	public String getPackno(){return rec.get("packno").toString();}
	public String getSystnumber(){return rec.get("systnumber").toString();}
	public String getSystmandt(){return rec.get("systmandt").toString();}
	public String getSatzart(){return rec.get("satzart").toString();}
	public String getMandt(){return rec.get("mandt").toString();}
	public String getIntrow(){return rec.get("introw").toString();}
	public String getRang(){return rec.get("rang").toString();}
	public String getExt_group(){return rec.get("ext_group").toString();}
	public String getSub_packno(){return rec.get("sub_packno").toString();}
	public String getLbnum(){return rec.get("lbnum").toString();}
	public String getAusgb(){return rec.get("ausgb").toString();}
	public String getStlvpos(){return rec.get("stlvpos").toString();}
	public String getExtsrvno(){return rec.get("extsrvno").toString();}
	public String getFrompos(){return rec.get("frompos").toString();}
	public String getTopos(){return rec.get("topos").toString();}
	public String getVrtkz(){return rec.get("vrtkz").toString();}
	public String getHpackno(){return rec.get("hpackno").toString();}
	public String getPernr(){return rec.get("pernr").toString();}
	public String getLgart(){return rec.get("lgart").toString();}
	public String getAlt_introw(){return rec.get("alt_introw").toString();}
	public String getBasic(){return rec.get("basic").toString();}
	public String getAlternat(){return rec.get("alternat").toString();}
	public String getBidder(){return rec.get("bidder").toString();}
	public String getSupple(){return rec.get("supple").toString();}
	public String getFreeqty(){return rec.get("freeqty").toString();}
	public String getInform(){return rec.get("inform").toString();}
	public String getPausch(){return rec.get("pausch").toString();}
	public String getEventual(){return rec.get("eventual").toString();}
	public String getPln_extrow(){return rec.get("pln_extrow").toString();}
	public String getKnt_extrow(){return rec.get("knt_extrow").toString();}
	public String getPln_packno(){return rec.get("pln_packno").toString();}
	public String getPln_introw(){return rec.get("pln_introw").toString();}
	public String getSdate(){return rec.get("sdate").toString();}
	public String getBegtime(){return rec.get("begtime").toString();}
	public String getEndtime(){return rec.get("endtime").toString();}
	public String getPersext(){return rec.get("persext").toString();}
	public String getUserf1_num(){return rec.get("userf1_num").toString();}
	public String getUserf2_num(){return rec.get("userf2_num").toString();}
	public String getUserf1_txt(){return rec.get("userf1_txt").toString();}
	public String getUserf2_txt(){return rec.get("userf2_txt").toString();}
	public String getPrs_chg(){return rec.get("prs_chg").toString();}
	public String getMwskz(){return rec.get("mwskz").toString();}
	public String getMwspr(){return rec.get("mwspr").toString();}
	
	/**
	 * Erzeugt ein eindeutige Positionsnummer
	 * anhand der bereits vorhandenen Zeilen (höchste ID + 1)
	 * @return neue Positionsnummer
	 */
	public String getUniquePosNr()
	{
		Hashtable h = new Hashtable();
	    
	    Iterator itLEB = leb.iterator();
	    ArrayList lSort = new ArrayList();
	    Integer i_id;
	    String s_id;
	    // Seeding the list with 0 keeps it non-empty and the result at least 1; with no lines the
	    // method returns "1".
	    lSort.add(Integer.valueOf(0));
	    while (itLEB.hasNext())
	    {
	      h = (Hashtable)itLEB.next();
	      s_id = (String)h.get("id");
	      // Every id must be a decimal integer string, otherwise parseInt throws
	      // NumberFormatException.
	      i_id = Integer.parseInt(s_id);
	      lSort.add(i_id);
	    }
	    Collections.sort(lSort);
	    
	   // After sorting, the last element is the maximum. Example: ids "3", "10" and "7" give [0,
	   // 3, 7, 10] and the result "11"; sorting numbers rather than strings keeps 10 above 7. A
	   // maximum of Integer.MAX_VALUE wraps the int addition to -2147483648.
	   Integer lastID = ((Integer)lSort.get(lSort.size()-1)).intValue() + 1;
	    
	   return lastID.toString();
	}
	/**
	 * Ermittelt die nächste freie ExtRow
	 * anhand der bereits vorhandenen Zeilen (höchste ExtRow + 1)
	 * @return nächste ExtRow
	 */
	public String getLastExtrow()
	{
		Hashtable h = new Hashtable();
	    
	    Iterator itLEB = leb.iterator();
	    ArrayList lSort = new ArrayList();
	    Integer i_extrow;
	    String s_extrow;
	    // Same scheme as getUniquePosNr applied to "extrow": the method returns the highest extrow
	    // plus one, so extrows "20" and "5" yield "21", and an empty list yields "1".
	    lSort.add(Integer.valueOf(0));
	    while (itLEB.hasNext())
	    {
	      h = (Hashtable)itLEB.next();
	      s_extrow = (String)h.get("extrow");
	      i_extrow = Integer.parseInt(s_extrow);
	      lSort.add(i_extrow);
	    }
	    Collections.sort(lSort);
	    
	   Integer lastID = ((Integer)lSort.get(lSort.size()-1)).intValue() + 1;
	    
	   return lastID.toString();
	}
	public void printRawArray()
	{
		// Prints each line through the toString of the list and Hashtable, so keys appear in hash
		// order, not insertion order.
		System.out.println(leb+"\n");	
	}
	
	public Hashtable getRec() {
		return rec;
	}
	public void setRec(Hashtable rec) {
		// The caller's map becomes the current record by reference; the getters expect every key
		// set by initRec to be present.
		this.rec = rec;
	}
	
	/**
	 * Setzt der Inhalt von rec in den ArrayList
	 *
	 */
	public void addLine()
	{
		// Adds the map itself, not a copy; setters called afterwards without initRec or setRec
		// change the line just added, and a second addLine stores the same map twice.
		leb.add(rec);
	}
	public void updateLine(String id)
	{
		// The first line with the given id is removed and then the current record is appended, so
		// the updated line moves to the end of the list; if no line matches, the record is only
		// appended. The argument need not equal the current record's id.
		this.deleteLine(id);
		this.addLine();
	}
	/**
	 * Löscht die Zeile mit angegebenen ID
	 * @param id
	 */
	public void deleteLine(String id)
	{
		Hashtable h = new Hashtable();
	    
	    Iterator it = leb.iterator();
	    
	    while ( it.hasNext() )
	    {
	    	h = (Hashtable)it.next();
	    	String s_id = (String)h.get("id");
	    	if (s_id.equals(id))
	    	{
	    	  // Removing through the iterator keeps the loop valid; only the first match goes, so
	    	  // later lines with the same id stay.
	    	  it.remove();
	    	  break;
	    	}
	      
	    }
	}
	/**
	 * Prüft ob die ExtRow schon vorhanden ist
	 *  @param sExtRow
	 */
	public Boolean isExtRow(String sExtRow)
	{
		Boolean isExtRow = false;
		
		Hashtable h = new Hashtable();
	    
	    Iterator itLEB = leb.iterator();
	    
	    while (itLEB.hasNext())
	    {
	      h = (Hashtable)itLEB.next();
	      String s_extrow = (String)h.get("extrow");
	      
	      // Comparison is by exact string, so "7" and "07" count as different extrows even though
	      // getLastExtrow parses both as 7.
	      if (s_extrow.equals(sExtRow))
	      {
	      	isExtRow = true;
	      	break;
	      }
	    }
	    
	    return isExtRow;
	}
}
