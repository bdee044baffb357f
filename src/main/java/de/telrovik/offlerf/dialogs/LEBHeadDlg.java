/*
 * A Swing window that shows one record's order reference and document date and lets the user edit
 * a yes/no flag, a service period from/to, a place, a clerk name, a short text and a long text.
 * The constructor copies the values of the passed data object into the fields, and focus listeners
 * tidy the two masked date fields when they lose focus. On Save, actionPerformed writes every
 * field back into the same object and then validates. The window closes only if all checks pass,
 * while Abort closes it without writing anything. A read-only setting in the parameter object
 * disables the input fields and Save.
 */
package de.telrovik.offlerf.dialogs;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.telrovik.offlerf.lib.LEBHeadData;
import de.telrovik.offlerf.lib.ParameterFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.MaskFormatter;

//==============================================================//
public class LEBHeadDlg extends JFrame implements ActionListener
//==============================================================//
{
	// Members

	LEBHeadData     oLEBHead;
	/**
	 * Read only in the constructor, for its read-only setting.
	 */
	ParameterFile   oParam;
	JButton         SAVE_END;
	JButton         ABORT;

	/**
	 * rb01 ("nein") stands for flag value "0" and rb02 ("ja") for "1"; rbGroup below makes them
	 * mutually exclusive.
	 */
	JRadioButton    rb01;
	JRadioButton    rb02;

	ButtonGroup     rbGroup;
	
	JFormattedTextField tfSKZ;
	JFormattedTextField tfLZVon;
	JFormattedTextField tfLZBis;
	JFormattedTextField tfDlort;
	JFormattedTextField tfSbnamag;
	JFormattedTextField tfKurztext;
	JTextArea           taLangText;

	//==========================================================================//
	//Konstruktor
	//==========================================================================//

	public LEBHeadDlg(LEBHeadData oLEBHead, ParameterFile oParam)
	{
		// Held by reference: Save writes the edited values into this same object, so the caller
		// sees them after the window closes.
		this.oLEBHead = oLEBHead;
		
		//Icon laden und setzen
		
		Image image = Toolkit.getDefaultToolkit().getImage("Offlerf.png");
		// The icon path is resolved relative to the working directory; if the file is absent the
		// frame just has no custom icon.
		setIconImage(image);

		//----------------------------------------------------------------------
		// Paramerterfile Klasse

		this.oParam = oParam;

		//----------------------------------------------------------------------
		// Algemein, GUI

		JPanel pCenter   = new JPanel();

		JPanel p00       = new JPanel();  //LEB-Head Daten Übertrag
		JPanel p01      = new JPanel(); //Sonstige Parameter
		JPanel p02      = new JPanel(); //Buttons, Footer
		JPanel pRB      = new JPanel(); //Panel für Radiobuttons

		// Button

		SAVE_END = new JButton("Speichern");
		ABORT    = new JButton("Abbruch");
		SAVE_END.addActionListener(this);
		SAVE_END.setMnemonic(KeyEvent.VK_S);
		ABORT.addActionListener(this);
		ABORT.setMnemonic(KeyEvent.VK_A);

		//==========================================================================//

		JLabel         lblPonumber      = new JLabel(oLEBHead.getPonumber() +" / "+oLEBHead.getPoitem());

		// Belegdatum im Format JJJJ-MM-TT in TT.MM.JJJJ umsetzen

		String s_d1 = oLEBHead.getDocdate().substring(0,4);
		// The document date is expected as JJJJ-MM-TT, so characters 0-3, 5-6 and 8-9 are year,
		// month and day; a shorter string throws StringIndexOutOfBoundsException here.
		String s_d2 = oLEBHead.getDocdate().substring(5,7);
		String s_d3 = oLEBHead.getDocdate().substring(8,10);

		JLabel               lblDocdate       = new JLabel(s_d3+"."+s_d2+"."+s_d1);
		//==========================================================================//

		FormLayout               l0         = new FormLayout ("80dlu,5dlu,300dlu,10dlu","pref,3dlu,pref,3dlu");
		// CC1 is reused for the p01 layout further down.
		CellConstraints        CC1         = new CellConstraints ();
		p00.setLayout(l0);
		p00.setBackground(new Color(170,170,170));

		p00.add ((new JLabel("zugeh. Auftrag:")),CC1.xy(1,1));
		p00.add (lblPonumber,                   CC1.xy(3,1));
		p00.add ((new JLabel("Auftragsdatum:")), CC1.xy(1,3));
		p00.add (lblDocdate,                    CC1.xy(3,3));

		//-----------------------------------------------------------------------------------
		rbGroup  = new ButtonGroup();
		rb01     = new JRadioButton("nein");
		rb02     = new JRadioButton("ja");

		String isSKZ = oLEBHead.getSKZ();
		// Only the exact string "1" selects "ja"; any other value selects "nein". A null flag
		// would throw here.
		if (isSKZ.equals("1"))
		{
			rb01.setSelected(false);
			rb02.setSelected(true);
		}
		else
		{
			rb01.setSelected(true);
			rb02.setSelected(false);
		}
		pRB.setLayout(new FlowLayout());
		pRB.add(rb01);
		pRB.add(rb02);
		rbGroup.add(rb01);
		rbGroup.add(rb02);
		//-----------------------------------------------------------------------------------

		try
		{
			//------------------------------------------------
			// MaskedTextField ¨LZVon¨ ist etwas schwerfällig
			//------------------------------------------------
			MaskFormatter     mf_tfLZVon;
			// Each # accepts one digit and the dots are literals, so an empty field reads as "  .
			// .    " (blanks in place of digits). That blank text is the sentinel compared against
			// throughout this class.
			mf_tfLZVon = new MaskFormatter("##.##.####");
			mf_tfLZVon.setOverwriteMode(true);
			tfLZVon     =  new JFormattedTextField(mf_tfLZVon);
			tfLZVon.setToolTipText("Pflichtfeld - Datum mit zwei- oder vierstelliger Jahreszahl");
			mf_tfLZVon.install( tfLZVon );
		}
		catch (Exception e1) {
		}

		// A stored blank-mask value is shown as an empty field rather than as literal blanks.
		if ( oLEBHead.getLzvon().equals("  .  .    ") )
		{
			tfLZVon.setValue("");
		}
		else
		{
			tfLZVon.setValue(oLEBHead.getLzvon().trim());
		}

		tfLZVon.addFocusListener(new FocusListener()
		{
			public void focusGained (FocusEvent e)
			{
				// Deferred with invokeLater so the selection is made after the field's own focus
				// handling, which would otherwise reset the caret and drop it.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						tfLZVon.selectAll();
					};
				});
			}
			public void focusLost (FocusEvent e)
			{
	            String date_res;
		        String[] res;

                // Trace: "01.02.23  " becomes "01/02/23  ", splits into "01", "02", "23", and the
                // two-digit year is written back as "01.02.2023". A four-digit year is kept, and a
                // 1- or 3-digit year clears the field.
                date_res  = tfLZVon.getText();

			    String xdate = date_res.replace(".", "/");
				// This is the position of the first separator, not a count; for masked text it is
				// always 2.
				int count = xdate.indexOf("/");

				if (count > 0)
				{
					res = xdate.split("/");
					String s_01 = res[0].trim();
					String s_02 = res[1].trim();
					String s_03 = res[2].trim();

				    // Zweistellige Jahreszahl wird zu 20JJ ergänzt

					if ( s_03.length() == 2 )
					{
						tfLZVon.setValue(s_01+"."+s_02+".20"+s_03);
					}
					else
					{
						tfLZVon.setValue(s_01+"."+s_02+"."+s_03);
					}

					 // Unvollständige Jahreszahl (1 oder 3 Stellen) löschen

					if (( s_03.length() == 1) || (s_03.length() == 3))
					{
						tfLZVon.setValue ("");
					}
				}

				// A blank mask reaches the branch above with an empty year and is written as "..",
				// so the field is cleared here.
				if ( date_res.equals("  .  .    ") )
				{
					tfLZVon.setValue("");
				}
			}
		});
		
		try
		{
			//------------------------------------------------
			// MaskedTextField ¨LZBis¨ ist etwas schwerfällig
			//------------------------------------------------
			
			MaskFormatter     mf_tfLZBis;
			// Same mask and focus handling as the from-date, except that a mask setup failure
			// shows an error dialog.
			mf_tfLZBis = new MaskFormatter("##.##.####");
			mf_tfLZBis.setOverwriteMode(true);
			tfLZBis     =  new JFormattedTextField(mf_tfLZBis);
			tfLZBis.setToolTipText("Pflichtfeld - Datum mit zwei- oder vierstelliger Jahreszahl");
			mf_tfLZBis.install( tfLZBis );
		}
		catch (ParseException pe) {
			JOptionPane.showMessageDialog(null, "Datumsfehler","Fehler",JOptionPane.ERROR_MESSAGE);
		}

		if ( oLEBHead.getLzbis().equals("  .  .    ") )
		{
			tfLZBis.setValue("");
		}
		else
		{
			tfLZBis.setValue(oLEBHead.getLzbis().trim());
		}

		tfLZBis.addFocusListener(new FocusListener()
		{
			public void focusGained (FocusEvent e)
			{
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						tfLZBis.selectAll();
					};
				});
			}
			public void focusLost (FocusEvent e)
			{
	            String date_res;
		        String[] res;

                date_res  = tfLZBis.getText();

			    String xdate = date_res.replace(".", "/");
				int count = xdate.indexOf("/");

				if (count > 0)
				{
					res = xdate.split("/");
					String s_01 = res[0].trim();
					String s_02 = res[1].trim();
					String s_03 = res[2].trim();

				    // Zweistellige Jahreszahl wird zu 20JJ ergänzt

					if ( s_03.length() == 2 )
					{
						tfLZBis.setValue(s_01+"."+s_02+".20"+s_03);
					}
					else
					{
						tfLZBis.setValue(s_01+"."+s_02+"."+s_03);
					}

					 // Unvollständige Jahreszahl (1 oder 3 Stellen) löschen

					if (( s_03.length() == 1) || (s_03.length() == 3))
					{
						tfLZBis.setValue ("");
					}
				}

                if ( date_res.equals("  .  .    ") )
				{
		    		tfLZBis.setValue("");
				}
			}
		});

		// Free text with no formatter and no length limit.
		tfDlort          = new JFormattedTextField();
		tfDlort.setToolTipText("Pflichtfeld");
		try
		{
			// Each * accepts any character, so this mask caps input at 12 characters and pads
			// shorter input with blanks.
			tfSbnamag        = new JFormattedTextField(new MaskFormatter("************"));
			tfSbnamag.setToolTipText("Pflichtfeld - maximal 12 Zeichen");
			
			// Same idea with 40 positions.
			tfKurztext       = new JFormattedTextField(new MaskFormatter("****************************************"));
			tfKurztext.setToolTipText("Pflichtfeld - maximal 40 Zeichen");
		}
		catch (ParseException pe) {
		}

		tfDlort.setValue(oLEBHead.getDlort());
		tfSbnamag.setValue(oLEBHead.getSbnamag());
		tfKurztext.setText(oLEBHead.getKurztext());

		// The long text is optional: 10 rows by 40 columns preferred size, wrapped at word
		// boundaries.
		taLangText       = new JTextArea(10,40);
		taLangText.setText(oLEBHead.getLangtext());
		taLangText.setLineWrap(true);
		taLangText.setWrapStyleWord(true);
		taLangText.setDragEnabled(true);

		// Wenn ReadOnly auf TRUE gesestzt wurde wird das Eingabefenster
		// als ReadOnly Dialoag dargstellt.

		if (oParam.getReadOnly().equals("true"))
		{
			// Only the exact string "true" triggers read-only. The radio buttons and Abort stay
			// enabled, but with Save disabled nothing can be written back.
			tfLZVon.setEnabled(false);
			tfLZBis.setEnabled(false);
			tfDlort.setEnabled(false);
			tfSbnamag.setEnabled(false);
			tfKurztext.setEnabled(false);
			taLangText.setEnabled(false);
			SAVE_END.setEnabled(false);
		}

		JScrollPane taScroller = new JScrollPane(taLangText);

		//==========================================================================//

		FormLayout l1      = new FormLayout ("80dlu,5dlu,145dlu,5dlu,230,10dlu","pref,3dlu,pref,3dlu,pref,3dlu,pref,3dlu,pref,3dlu,pref,3dlu,pref,3dlu,pref,3dlu");

		p01.setLayout(l1);
		
		p01.add ((new JLabel("Schlussaufma\u00df*:")), CC1.xy(1,1));
		p01.add (pRB,               CC1.xy(3,1,"left,center"));

		p01.add ((new JLabel("Leistungszeitraum von*:")),   CC1.xy(1,3));
		p01.add (tfLZVon,                                   CC1.xy(3,3));

		p01.add ((new JLabel("Leistungszeitraum bis*:")), CC1.xy(1,5));
		p01.add (tfLZBis,                                 CC1.xy(3,5));

		p01.add ((new JLabel("Leistungsort*:")),        CC1.xy(1,7));
		p01.add (tfDlort,                               CC1.xy(3,7));

		p01.add ((new JLabel("Sachbearbeiter*:")),      CC1.xy(1,9));
		p01.add (tfSbnamag,                             CC1.xy(3,9));

		p01.add ((new JLabel("Kurztext*:")),            CC1.xy(1,11));
		// The short and long text span columns 3 to 5, so they are wider than the single-column
		// inputs.
		p01.add (tfKurztext,                            CC1.xyw(3,11,3));

		p01.add ((new JLabel("Langtext:")),             CC1.xy(1,13));
		p01.add (taScroller,                            CC1.xyw(3,13,3));


		//==========================================================================//

		FormLayout l2      = new FormLayout ("80dlu,5dlu,80dlu","pref");
		CellConstraints        CC2  = new CellConstraints ();
		p02.setLayout(l2);

		p02.add (ABORT,                         CC2.xy(1,1));
		p02.add (SAVE_END,                      CC2.xy(3,1));

		//==========================================================================//

		FormLayout               l_co         = new FormLayout ("10px,590px","10px,pref,10dlu,pref,40dlu,pref,3dlu");
		CellConstraints        CC_CO        = new CellConstraints ();
		pCenter.setLayout(l_co);
		pCenter.add (p00,CC_CO.xy(2,2));
		pCenter.add (p01,CC_CO.xy(2,4)); // Sonstige Parameter
		// The buttons sit right-aligned at the bottom of the 40dlu row below the input panel.
		pCenter.add (p02,CC_CO.xy(2,5,"right,bottom"));

		Container        pMain = getContentPane();

		pMain.setLayout(new BorderLayout());
		pMain.add(pCenter,  BorderLayout.CENTER);

	}

	//==========================================================================//
	public void actionPerformed(ActionEvent ev)
	{
		//==========================================================================//

		Object obj = ev.getSource();

		//==========================================================================//

		if (obj ==  ABORT) {
			// Abort leaves the data object exactly as it was passed in.
			this.setVisible(false);
			this.dispose();
		}

		//==========================================================================//

		if (obj ==  SAVE_END)
		{
           // ok gathers the result of all checks. Each failing check shows its own dialog, so
           // several messages can appear in a row.
           Boolean ok = true;

			// All values are copied before validation, so the object keeps them even when a check
			// fails. Only invalid dates are reset to the blank-mask sentinel below.
			oLEBHead.setSKZ("0");
			oLEBHead.setLzvon(tfLZVon.getText());
			oLEBHead.setLzbis(tfLZBis.getText());
			oLEBHead.setDlort(tfDlort.getText());
			oLEBHead.setSbnamag(tfSbnamag.getText());
			oLEBHead.setKurztext(tfKurztext.getText());
			oLEBHead.setLangtext(taLangText.getText());

			if (rb01.isSelected())
			{
				oLEBHead.setSKZ("0");
			}
			else
			{
				oLEBHead.setSKZ("1");
			}

			/*++++++++++++++++++++++++++++++++++++++++++++++++++++++*/

			if (tfLZVon.getText().length() == 0 || (tfLZVon.getText().equals("  .  .    ") ))
			{
				 // A blank field also fails isDate below, so the user sees two messages for it.
				 JOptionPane.showMessageDialog(null, "Bitte füllen Sie das Feld [Leistungszeitraum von] aus.","Fehler",JOptionPane.ERROR_MESSAGE);
				 ok = false;
			}

			/*============================*/

			if ( ! isDate(tfLZVon.getText()) )
			{
				 // Parsing is strict, so a day or month out of range (day 31 in February, month
				 // 13) is rejected. Both the field and the object are then blanked.
				 JOptionPane.showMessageDialog(null, "Der Datumswert ist nicht korrekt [Leistungszeitraum von].","Fehler",JOptionPane.ERROR_MESSAGE);
				 tfLZVon.setValue("");
				 oLEBHead.setLzvon("  .  .    ");
				 ok = false;
			}

			/*++++++++++++++++++++++++++++++++++++++++++++++++++++++*/

			if (tfLZBis.getText().length() == 0 || (tfLZBis.getText().equals("  .  .    ") ))
			{
				 JOptionPane.showMessageDialog(null, "Bitte füllen Sie das Feld [Leistungszeitraum bis] aus.","Fehler",JOptionPane.ERROR_MESSAGE);
				 ok = false;
			}

			/*============================*/

			if( ! isDate(tfLZBis.getText()) )
			{
				 JOptionPane.showMessageDialog(null, "Der Datumswert ist nicht korrekt [Leistungszeitraum bis].","Fehler",JOptionPane.ERROR_MESSAGE);
				 tfLZBis.setValue("");
				 oLEBHead.setLzbis("  .  .    ");
				 ok = false;
			}

			/*++++++++++++++++++++++++++++++++++++++++++++++++++++++*/
	
			if( ! compareDate(tfLZVon.getText(),tfLZBis.getText()))
			{
				 // compareDate reports failure only when both dates parse and the start is later
				 // than the end. In that case both dates are cleared.
				 JOptionPane.showMessageDialog(null, "Das Ende des Leistungszeitraumes liegt vor dem Beginn","Fehler",JOptionPane.ERROR_MESSAGE);
				 tfLZVon.setValue("");
				 oLEBHead.setLzvon("  .  .    ");
				 tfLZBis.setValue("");
				 oLEBHead.setLzbis("  .  .    ");
				 ok = false;
			 }

			/*++++++++++++++++++++++++++++++++++++++++++++++++++++++*/
	
			if (tfSbnamag.getText().trim().length() == 0)
			{
				 // trim is needed because the mask pads an empty field with blanks. The place
				 // field below has no mask and is not trimmed, so blanks alone pass its check.
				 JOptionPane.showMessageDialog(null, "Bitte füllen Sie das Feld [Sachbearbeiter] aus.","Fehler",JOptionPane.ERROR_MESSAGE);
				 ok = false;
			}

			/*++++++++++++++++++++++++++++++++++++++++++++++++++++++*/

			if (tfDlort.getText().length() == 0)
			{
				 JOptionPane.showMessageDialog(null, "Bitte füllen Sie das Feld [Leistungsort] aus.","Fehler",JOptionPane.ERROR_MESSAGE);
				 ok = false;
			}

			/*++++++++++++++++++++++++++++++++++++++++++++++++++++++*/

			if (tfKurztext.getText().trim().length() == 0)
			{
				 JOptionPane.showMessageDialog(null, "Bitte füllen Sie das Feld [Kurztext] aus.","Fehler",JOptionPane.ERROR_MESSAGE);
				 ok = false;
			}

			/*++++++++++++++++++++++++++++++++++++++++++++++++++++++*/

           if (ok)
           {
				// The window closes only when every check above has passed; otherwise it stays
				// open for correction.
				this.setVisible(false);
				this.dispose();	             
           }
		}
	}

	//==========================================================================//

	public boolean validateFrmvals(String val)
	{
	      // Checks each character against digits, comma, blank and slash and returns false at the
	      // first one outside that set. An empty string returns true.
	      Boolean isValid = false;
	      String allowed[] = { "0","1","2","3","4","5","6","7","8","9",",", " " , "/"};

	      for(int x = 0; x < val.length(); x++)
	      {
	         isValid = false;

	         for(int y = 0 ; y < allowed.length; y++)
	         {
	            if( val.substring(x,x+1).equals(allowed[y]) )
	            {
	              isValid = true;
	             }
	         }

        if(!isValid)
        {
           return (isValid);
        }

	       }

	       return (true);
	   }

	//==========================================================================//

	public boolean isDate(String date)
	{
		// Non-lenient, so out-of-range fields fail instead of rolling over into the next month or
		// year. A null argument lands in the generic catch and yields false.
		SimpleDateFormat df = new SimpleDateFormat( "dd.MM.yyyy" );
		df.setLenient(false);

		try
		{
			//---- Wenn ein ungültiges Datum übergeben wurde
			//---- wird eine Exception geworfen

			df.parse(date);
			// Reaching here means parse found a valid date in the pattern dd.MM.yyyy.
			return true;
		}
		catch (ParseException pe)
		{
			return false;
		}
		catch (Exception e) 
		{
			return false;
		}
	}

    public boolean compareDate(String date_von, String date_bis)
    {
		// Lenient by default, and isOK starts true, so a parse failure on either string leaves the
		// result true and the caller's range check does not fire.
		SimpleDateFormat df = new SimpleDateFormat( "dd.MM.yyyy" );
		Boolean isOK = true;

		// es darf durchaus das gleiche Datum sein
		try
		{
			Date von = df.parse(date_von);
			Date bis = df.parse(date_bis);

			// Equal dates pass: from 05.03 to 05.03 of the same year gives true, and only from
			// after to gives false.
			if (von.equals(bis))
			{
				isOK = true;
			}

			if (von.before(bis))
			{
				isOK = true;
			}

			if (von.after(bis))
			{
				isOK = false;
			}

		}
		catch (Exception e)
		{}

		return isOK;
	}

}
