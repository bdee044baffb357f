/*
 * Builds an XML document from a header object, a positions object and a Swing table, then writes
 * it to a file as UTF-8. The constructor stores the three inputs and creates an empty DOM document
 * in xmlDoc. generate() fills that document with one LEB root holding the header fields and one
 * LINE per table row. write() serializes xmlDoc to a file. The calls must come in that order:
 * write() sees only what generate() has already added, and a second generate() would try to add a
 * second root element, which a DOM document refuses.
 */
package de.telrovik.offlerf.lib;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LEB2XML {
	
	/**
	 * Shared by all three methods. It is null if the constructor's builder setup failed, and
	 * generate() then throws a NullPointerException at its first createElement call.
	 */
	Document xmlDoc;
    LEBHeadData oLEBHead;
    LEBData oLEB;
    JTable lebTable; 
	
	 /**
	  * The header, the positions and the table are held by reference and only read later by
	  * generate(), so changes made to them before that call show up in the output.
	  */
	 public LEB2XML(LEBHeadData oLEBHead1, LEBData oLEB1, JTable oLebTable ){
	      	      
	      this.oLEBHead = oLEBHead1;
	      this.oLEB = oLEB1;
	      this.lebTable = oLebTable;
	 
	      try {
	    	   DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	           DocumentBuilder builder;
	    	   builder = factory.newDocumentBuilder();
	           xmlDoc = builder.newDocument();
	           xmlDoc.setXmlStandalone (true);
	      } catch (Exception e) {
													// A builder failure is only printed here, so the
													// object is still constructed but has no document.
													e.printStackTrace();}
	    		  
	 }
	  
     /**
      * Adds elements in the order they are appended, which fixes the child order in the output:
      * SKZ to DOCDATE under LEB_HEAD, and LINES with one LINE per table row under LEB_POSITIONS.
      * The positions subtree is built detached and attached at the end, while the root's children
      * stay in the order LEB_HEAD, LEB_POSITIONS.
      */
     public void generate(){
    	  
    	   // The three parts are reused for both dates and are always reassigned before use in
    	   // each branch.
    	   String s_d1 = "", s_d2 ="", s_d3 ="";
    	    // LEB-Header --------------------------------------------------------------------------------
	        Element root = xmlDoc.createElement("LEB");
            // A DOM document accepts only one element child, so this line is why generate() can
            // run only once per instance.
            xmlDoc.appendChild(root);
   		    Element lebHead = xmlDoc.createElement("LEB_HEAD");
   		    
   		    // LEB_POSITIONS always holds exactly one LINES element, which is empty when the table
   		    // has no rows.
   		    Element lebPos = xmlDoc.createElement("LEB_POSITIONS");
   		    Element lebLines = xmlDoc.createElement("LINES");
   		   
	        // Under the DOM rules, setTextContent(null) removes the children and adds no text, so
	        // a null getter result gives an empty element rather than an error.
	        Element e_skz = xmlDoc.createElement("SKZ"); e_skz.setTextContent(this.oLEBHead.getSKZ());
	        Element e_sbnamag = xmlDoc.createElement("SBNAMAG"); e_sbnamag.setTextContent(this.oLEBHead.getSbnamag());      
	        Element e_lzvon = xmlDoc.createElement("LZVON");
	        
	        // The date is read as fixed positions DD.MM.YYYY, and the characters at indices 2 and
	        // 5 are skipped without being checked. For example, "ab.cd.efgh" becomes "efgh-cd-ab".
	        // A non-empty value shorter than 10 characters throws StringIndexOutOfBoundsException,
	        // and a null value throws at length().
	        if(this.oLEBHead.getLzvon().length()>0 ){
	        	s_d1 = this.oLEBHead.getLzvon().substring(0,2);
	        	s_d2 = this.oLEBHead.getLzvon().substring(3,5);
	        	s_d3 = this.oLEBHead.getLzvon().substring(6,10);
	        
	        	e_lzvon.setTextContent(s_d3+"-"+s_d2+"-"+s_d1); 
	        }
	        else{
	        	// The placeholder keeps the 10-character YYYY-MM-DD width: four spaces, a dash,
	        	// two spaces, a dash and two spaces.
	        	e_lzvon.setTextContent("    -  -  ");
	        }
	       
	        Element e_lzbis = xmlDoc.createElement("LZBIS");
	        
	        // The same fixed-position conversion as LZVON. For example, "ab.cd.efgh" becomes
	        // "efgh-cd-ab", and the same length and null limits apply.
	        if(this.oLEBHead.getLzbis().length()>0 ){
	        	s_d1 = this.oLEBHead.getLzbis().substring(0,2);
	        	s_d2 = this.oLEBHead.getLzbis().substring(3,5);
	        	s_d3 = this.oLEBHead.getLzbis().substring(6,10);
	        
	        	e_lzbis.setTextContent(s_d3+"-"+s_d2+"-"+s_d1); 
	        }
	        else{
	        	e_lzbis.setTextContent("    -  -  ");
	        }
	        
	        Element e_dlort = xmlDoc.createElement("DLORT"); e_dlort.setTextContent(this.oLEBHead.getDlort());      
	        Element e_kurztext = xmlDoc.createElement("KURZTEXT"); e_kurztext.setTextContent(this.oLEBHead.getKurztext());
	        // The header's LANGTEXT comes from the header object. Each LINE also has its own
	        // LANGTEXT element taken from the position data.
	        Element e_hlangtext = xmlDoc.createElement("LANGTEXT"); e_hlangtext.setTextContent(this.oLEBHead.getLangtext());
	         
	        Element e_ponumber = xmlDoc.createElement("PO_NUMBER"); e_ponumber.setTextContent(this.oLEBHead.getPonumber());
	        Element e_poitem = xmlDoc.createElement("PO_ITEM"); e_poitem.setTextContent(this.oLEBHead.getPoitem());
	        // Unlike LZVON and LZBIS, DOCDATE is copied as given, with no reordering.
	        Element e_docdate = xmlDoc.createElement("DOCDATE"); e_docdate.setTextContent(this.oLEBHead.getDocdate());
	         
	         
	         
	         lebHead.appendChild(e_skz);
	         lebHead.appendChild(e_sbnamag);
	         lebHead.appendChild(e_lzvon);
	         lebHead.appendChild(e_lzbis);
	        
	         lebHead.appendChild(e_dlort);
	         lebHead.appendChild(e_kurztext);
	         lebHead.appendChild(e_hlangtext);
	         lebHead.appendChild(e_ponumber);
	         lebHead.appendChild(e_poitem);
	         lebHead.appendChild(e_docdate);
	         
	         // LEB-Positionen
	         for(int i=0; i< this.lebTable.getRowCount(); i++){
	        	   
	        	   // Column 0 of each row must hold a String or null. Any other type throws
	        	   // ClassCastException and ends generation partway, with the header already
	        	   // built.
	        	   String id = (String) this.lebTable.getValueAt(i, 0);
	        	   // The return value is ignored. Every getter below is called on oLEB with no
	        	   // argument after this call, so the LINE's field values are whatever oLEB
	        	   // reports once it has been given this row's ID.
	        	   this.oLEB.getPositionByID(id);
	        	   
	        	   // A new LINE element is created for each row, so duplicate IDs in the table
	        	   // give duplicate LINE elements.
	        	   Element e_line = xmlDoc.createElement("LINE"); 
	        	      
	        	   // ID is taken from oLEB.getID(), not from the table cell read above, so the two
	        	   // can differ if the lookup does not switch to that ID.
	        	   Element e_id = xmlDoc.createElement("ID"); e_id.setTextContent(this.oLEB.getID());
	        	   Element e_extrow = xmlDoc.createElement("EXTROW"); e_extrow.setTextContent(this.oLEB.getExtrow());
	        	   Element e_srvpos = xmlDoc.createElement("SRVPOS"); e_srvpos.setTextContent(this.oLEB.getSrvPos());
	        	   Element e_ktext1 = xmlDoc.createElement("KTEXT1"); e_ktext1.setTextContent(this.oLEB.getKText1());
	        	   Element e_gesamt = xmlDoc.createElement("GESAMT"); e_gesamt.setTextContent(this.oLEB.getGesamt());
	        	   Element e_meins = xmlDoc.createElement("MEINS"); e_meins.setTextContent(this.oLEB.getEinheit());
	        	   
	        	   Element e_peinh = xmlDoc.createElement("PEINH"); e_peinh.setTextContent(this.oLEB.getPEinheit());
	        	   Element e_menge = xmlDoc.createElement("MENGE"); e_menge.setTextContent(this.oLEB.getMenge());
	        	   Element e_brtwr = xmlDoc.createElement("BRTWR"); e_brtwr.setTextContent(this.oLEB.getBrtwr());
	        	   Element e_langtext = xmlDoc.createElement("LANGTEXT"); e_langtext.setTextContent(this.oLEB.getLangtext());
	        	   
	        	   Element e_formelnr = xmlDoc.createElement("FORMELNR"); e_formelnr.setTextContent(this.oLEB.getFormelNr());
	        	   Element e_frmval1 = xmlDoc.createElement("FRMVAL1"); e_frmval1.setTextContent(this.oLEB.getFrmval1());
	        	   Element e_frmval2 = xmlDoc.createElement("FRMVAL2"); e_frmval2.setTextContent(this.oLEB.getFrmval2());
	        	   
	        	   Element e_frmval3 = xmlDoc.createElement("FRMVAL3"); e_frmval3.setTextContent(this.oLEB.getFrmval3());
	        	   Element e_frmval4 = xmlDoc.createElement("FRMVAL4"); e_frmval4.setTextContent(this.oLEB.getFrmval4());
	        	   Element e_frmval5 = xmlDoc.createElement("FRMVAL5"); e_frmval5.setTextContent(this.oLEB.getFrmval5());
	        	   
	        	   Element e_multi = xmlDoc.createElement("MULTI"); e_multi.setTextContent(this.oLEB.getMulti());
	           	   Element e_lvtype = xmlDoc.createElement("LVTYPE"); e_lvtype.setTextContent(this.oLEB.getLVType());
	           	   Element e_rab = xmlDoc.createElement("RAB"); e_rab.setTextContent(this.oLEB.getRAB());
	           	   
	           	   Element e_packno = xmlDoc.createElement("PACKNO"); e_packno.setTextContent(this.oLEB.getPackno());
	           	   Element e_systnumber = xmlDoc.createElement("SYSTNUMBER"); e_systnumber.setTextContent(this.oLEB.getSystnumber());
	           	   Element e_systmandt = xmlDoc.createElement("SYSTMANDT"); e_systmandt.setTextContent(this.oLEB.getSystmandt());
	           	
	        	   Element e_satzart = xmlDoc.createElement("SATZART"); e_satzart.setTextContent(this.oLEB.getSatzart());
	           	   Element e_mandt = xmlDoc.createElement("MANDT"); e_mandt.setTextContent(this.oLEB.getMandt());
	           	   Element e_introw = xmlDoc.createElement("INTROW"); e_introw.setTextContent(this.oLEB.getIntrow());
	          	   Element e_rang = xmlDoc.createElement("RANG"); e_rang.setTextContent(this.oLEB.getRang());
	          	   
	          	   Element e_ext_group = xmlDoc.createElement("EXT_GROUP"); e_ext_group.setTextContent(this.oLEB.getExt_group());
	          	   Element e_sub_packno = xmlDoc.createElement("SUB_PACKNO"); e_sub_packno.setTextContent(this.oLEB.getSub_packno());
	          	   Element e_lbnum = xmlDoc.createElement("LBNUM"); e_lbnum.setTextContent(this.oLEB.getLbnum());
	          	
	        	   Element e_ausgb = xmlDoc.createElement("AUSGB"); e_ausgb.setTextContent(this.oLEB.getAusgb());
	           	   Element e_stlvpos = xmlDoc.createElement("STLVPOS");e_stlvpos.setTextContent(this.oLEB.getStlvpos());
	           	   Element e_extsrvno = xmlDoc.createElement("EXTSRVNO"); e_extsrvno.setTextContent(this.oLEB.getExtsrvno());
	          	   Element e_frompos = xmlDoc.createElement("FROMPOS"); e_frompos.setTextContent(this.oLEB.getFrompos());
	          	   
	          	   Element e_topos = xmlDoc.createElement("TOPOS"); e_topos.setTextContent(this.oLEB.getTopos());
	          	   Element e_vrtkz = xmlDoc.createElement("VRTKZ"); e_vrtkz.setTextContent(this.oLEB.getVrtkz());
	          	   Element e_hpackno = xmlDoc.createElement("HPACKNO"); e_hpackno.setTextContent(this.oLEB.getHpackno());
	          	   
	        	   Element e_pernr = xmlDoc.createElement("PERNR"); e_pernr.setTextContent(this.oLEB.getPernr());
	           	   Element e_lgart = xmlDoc.createElement("LGART"); e_lgart.setTextContent(this.oLEB.getLgart());
	           	   Element e_alt_introw = xmlDoc.createElement("ALT_INTROW"); e_alt_introw.setTextContent(this.oLEB.getAlt_introw());
	           	 
	           	   Element e_basic = xmlDoc.createElement("BASIC"); e_basic.setTextContent(this.oLEB.getBasic());
	          	   Element e_alternat = xmlDoc.createElement("ALTERNAT"); e_alternat.setTextContent(this.oLEB.getAlternat());
	          	   Element e_bidder = xmlDoc.createElement("BIDDER"); e_bidder.setTextContent(this.oLEB.getBidder());
	          	   
	          	   Element e_supple = xmlDoc.createElement("SUPPLE"); e_supple.setTextContent(this.oLEB.getSupple());
	        	   Element e_freeqty = xmlDoc.createElement("FREEQTY"); e_freeqty.setTextContent(this.oLEB.getFreeqty());
	        	   Element e_inform = xmlDoc.createElement("INFORM"); e_inform.setTextContent(this.oLEB.getInform());
	           	   
	        	   Element e_pausch = xmlDoc.createElement("PAUSCH"); e_pausch.setTextContent(this.oLEB.getPausch());
	           	   Element e_eventual = xmlDoc.createElement("EVENTUAL"); e_eventual.setTextContent(this.oLEB.getEventual());
	           	   Element e_pln_extrow = xmlDoc.createElement("PLN_EXTROW"); e_pln_extrow.setTextContent(this.oLEB.getPln_extrow());
	           	  
	        	   Element e_knt_extrow = xmlDoc.createElement("KNT_EXTROW"); e_knt_extrow.setTextContent(this.oLEB.getKnt_extrow());
	        	   Element e_pln_packno = xmlDoc.createElement("PLN_PACKNO"); e_pln_packno.setTextContent(this.oLEB.getPln_packno());
	        	   Element e_pln_introw = xmlDoc.createElement("PLN_INTROW"); e_pln_introw.setTextContent(this.oLEB.getPln_introw());
	           	   
	        	   Element e_sdate = xmlDoc.createElement("SDATE"); e_sdate.setTextContent(this.oLEB.getSdate());
	           	   Element e_begtime = xmlDoc.createElement("BEGTIME"); e_begtime.setTextContent(this.oLEB.getBegtime());
	           	   Element e_endtime = xmlDoc.createElement("ENDTIME"); e_endtime.setTextContent(this.oLEB.getEndtime());
	           	  
	        	   Element e_persext = xmlDoc.createElement("PERSEXT"); e_persext.setTextContent(this.oLEB.getPersext());
	        	   Element e_userf1_num = xmlDoc.createElement("USERF1_NUM"); e_userf1_num.setTextContent(this.oLEB.getUserf1_num());
	        	   Element e_userf2_num = xmlDoc.createElement("USERF2_NUM"); e_userf2_num.setTextContent(this.oLEB.getUserf2_num());
	           	 
	        	   Element e_userf1_txt = xmlDoc.createElement("USERF1_TXT"); e_userf1_txt.setTextContent(this.oLEB.getUserf1_txt());
	        	   Element e_userf2_txt = xmlDoc.createElement("USERF2_TXT"); e_userf2_txt.setTextContent(this.oLEB.getUserf2_txt());
	        	   Element e_prs_chg = xmlDoc.createElement("PRS_CHG"); e_prs_chg.setTextContent(this.oLEB.getPrs_chg());
	           	 
	        	   Element e_mwskz = xmlDoc.createElement("MWSKZ"); e_mwskz.setTextContent(this.oLEB.getMwskz());
	        	   Element e_mwspr = xmlDoc.createElement("MWSPR"); e_mwspr.setTextContent(this.oLEB.getMwspr());
	           	 	          
	           	  
	        	   
	        	   // The append order here sets the output order of the LINE children, independent
	        	   // of the order in which the elements were created above.
	        	   e_line.appendChild(e_id);
	        	   e_line.appendChild(e_extrow);
	        	   e_line.appendChild(e_srvpos);
	        	   e_line.appendChild(e_ktext1);
	        	   e_line.appendChild(e_gesamt);
	        	   e_line.appendChild(e_meins);
	        	   e_line.appendChild(e_peinh);
	        	   e_line.appendChild(e_menge);
	        	   e_line.appendChild(e_brtwr);
	        	   e_line.appendChild(e_langtext);
	        	   
	        	   e_line.appendChild(e_formelnr);
	        	   e_line.appendChild(e_frmval1);
	        	   e_line.appendChild(e_frmval2);
	        	   e_line.appendChild(e_frmval3);
	        	   e_line.appendChild(e_frmval4);
	        	   e_line.appendChild(e_frmval5);
	        	   
	        	   e_line.appendChild(e_multi);
	        	   e_line.appendChild(e_lvtype);
	        	   e_line.appendChild(e_rab);
	        	   e_line.appendChild(e_packno);
	        	   e_line.appendChild(e_systnumber);
	        	   e_line.appendChild(e_systmandt);
	        	
	        	   e_line.appendChild(e_satzart);
	        	   e_line.appendChild(e_mandt);
	        	   e_line.appendChild(e_introw);
	        	   e_line.appendChild(e_rang);
	        	   
	        	   e_line.appendChild(e_ext_group);
	        	   e_line.appendChild(e_sub_packno);
	        	   e_line.appendChild(e_lbnum);
	        	
	        	   e_line.appendChild(e_ausgb);
	        	   e_line.appendChild(e_stlvpos);
	        	   e_line.appendChild(e_extsrvno);
	        	   e_line.appendChild(e_frompos);
	        	   
	        	   e_line.appendChild(e_topos);
	        	   e_line.appendChild(e_vrtkz);
	        	   e_line.appendChild(e_hpackno);
	        	
	        	   e_line.appendChild(e_pernr);
	        	   e_line.appendChild(e_lgart);
	        	   e_line.appendChild(e_alt_introw);
	        	
	        	   e_line.appendChild(e_basic);
	        	   e_line.appendChild(e_alternat);
	        	   e_line.appendChild(e_bidder);
	        	
	        	   e_line.appendChild(e_supple);
	        	   e_line.appendChild(e_freeqty);
	        	   e_line.appendChild(e_inform);
	        	
	        	   e_line.appendChild(e_pausch);
	        	   e_line.appendChild(e_eventual);
	        	   e_line.appendChild(e_pln_extrow);
	        	
	        	   e_line.appendChild(e_knt_extrow);
	        	   e_line.appendChild(e_pln_packno);
	        	   e_line.appendChild(e_pln_introw);
	        	
	        	   e_line.appendChild(e_sdate);
	        	   e_line.appendChild(e_begtime);
	        	   e_line.appendChild(e_endtime);
	        	
	        	   e_line.appendChild(e_persext);
	        	   e_line.appendChild(e_userf1_num);
	        	   e_line.appendChild(e_userf2_num);
	        	
	        	   e_line.appendChild(e_userf1_txt);
	        	   e_line.appendChild(e_userf2_txt);
	        	   e_line.appendChild(e_prs_chg);
	        	
	        	   e_line.appendChild(e_mwskz);
	        	   e_line.appendChild(e_mwspr);
	        	  
	        	   
	        	   // Lines are added to LINES in table row order, so the XML follows the table's
	        	   // current row order.
	        	   lebLines.appendChild(e_line);        	   
	           }         
	         
	         root.appendChild(lebHead);
	         root.appendChild(lebPos);
	         // Attaching LINES after LEB_POSITIONS is already in the tree is allowed in DOM, and
	         // the subtree built in the loop comes along with it.
	         lebPos.appendChild(lebLines);
	        
	         
    }
     
     /**
      * Serializes the whole of xmlDoc through an identity Transformer with no indent setting. An
      * existing file at fn is overwritten, because FileOutputStream opens it for writing from the
      * start.
      */
     public void write(String fn){
    	 
	     try 
		 {
		        TransformerFactory tFactory = TransformerFactory.newInstance();
				Transformer transformer = tFactory.newTransformer();
				// The path is used as given. A relative name resolves against the process's
				// working directory.
				File outputFile = new File(fn);
				FileOutputStream os = new FileOutputStream(outputFile);
				// If generate() has not run, the source is a document with no root element.
				DOMSource source = new DOMSource(xmlDoc);
				StreamResult result = new StreamResult(os);
				// The encoding set here is used both for writing the bytes and in the XML
				// declaration the transformer emits.
				transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                transformer.transform(source, result);
                // The stream is closed only after a successful transform. Any exception before
                // this point goes straight to the handler below.
                os.close();
		  }
		  catch(Exception e)
		  {
			   // The error is logged before the dialog, so the log entry exists even if the user
			   // never dismisses the dialog.
			   new WriteErrorLog(e);
	           // The dialog is modal, so the process exit below runs only after the user confirms
	           // the message.
	           JOptionPane.showMessageDialog(null, "Die LEB-Datei konnte nicht geschrieben werden - das Programm wird beendet !", "Fehler",JOptionPane.ERROR_MESSAGE);
	           // Exit status 1 tells the calling environment that the file was not written.
	           System.exit(1);
		  } 
       
         
    }
     
}
