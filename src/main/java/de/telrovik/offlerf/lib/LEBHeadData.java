/*
 * Holds the header fields of a document in one string map: initRec resets it with ten empty
 * values, the setters fill single keys and the getters read them back as strings.
 */
package de.telrovik.offlerf.lib;

import java.util.Hashtable;

public class LEBHeadData 
{
	/**
	 * Starts empty, so each getter throws a NullPointerException until initRec or its matching
	 * setter has put the key.
	 */
	Hashtable rec = new Hashtable();

	public LEBHeadData() {
		super();
	}
	/**
	 * Initialisiert die Rec-Variable
	 *
	 */
	public void initRec()
	{
		// A fresh map is created, so a map obtained earlier through getList keeps its old values.
		rec = new Hashtable();
		 rec.put("skz",""); 
		 rec.put("sbnamag","");
		 rec.put("lzvon","");
		 rec.put("lzbis","");
		 rec.put("dlort","");
		 rec.put("kurztext","");
		 rec.put("langtext","");
		 rec.put("po_number","");
		 rec.put("po_item","");
		 rec.put("doc_date","");
	}
	
	public void setSKZ(String t){rec.put("skz",t);}
	public void setSbnamag(String t){rec.put("sbnamag",t);}
	public void setLzvon(String t){rec.put("lzvon",t);}
	public void setLzbis(String t){rec.put("lzbis",t);}
	public void setDlort(String t){rec.put("dlort",t);}
	public void setKurztext(String t){rec.put("kurztext",t);}
	public void setLangtext(String t){rec.put("langtext",t);}
	public void setPonumber(String t){rec.put("po_number",t);}
	public void setPoitem(String t){rec.put("po_item",t);}
	public void setDocdate(String t){rec.put("doc_date",t);}
	
	 /**
	  * Returns the header map itself, not a list or a copy, so changes the caller makes reach the
	  * getters.
	  */
	 public Hashtable getList(){return this.rec;}
	 public String getSKZ(){return rec.get("skz").toString();}
	 public String getSbnamag(){return rec.get("sbnamag").toString();}
	 public String getLzvon(){return rec.get("lzvon").toString();}
	 public String getLzbis(){return rec.get("lzbis").toString();}
	 public String getDlort(){return rec.get("dlort").toString();}
	 public String getKurztext(){return rec.get("kurztext").toString();}
	 public String getLangtext(){return rec.get("langtext").toString();}
	 public String getPonumber(){return rec.get("po_number").toString();}
	 public String getPoitem(){return rec.get("po_item").toString();}
	 public String getDocdate(){return rec.get("doc_date").toString();}
	    /**
	     * Schreibt den kompletten Inhalt der Hashtable auf Console raus
	     */
	    public void printRaw()
	    {
	  	  System.out.println(this.rec);
	    }
}
