/*
 * Reads a parameter XML file into string fields and writes a fresh XML file from those fields. The
 * constructor parses the file into a DOM. parse() copies the leb attributes, the paths of the two
 * catalogs and the state flag into fields. writeNew() rebuilds a document from the same fields
 * plus the error list. Callers run parse() before the getters or writeNew() return read values,
 * while setStateReady() and setErrors() change what writeNew() writes; a parse or write failure is
 * logged, shown in a dialog and ends the process.
 */
package de.telrovik.offlerf.lib;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * parst eine XML-Datei auf die LEB-Parameter
 * schreibt eine XML-Datei mit den LEB-Parametern
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ParameterFile
{
	String parameterFile = null;
	// Parsed input document, set by the constructor and read only by parse().
	Document xmlDoc = null;
	// Output document, built anew from scratch on every writeNew() call.
	Document xmlNewDoc = null;
	
	String lebPath = null;
	String lebCheckOnly = null;
	String lebReadOnly = null;
	
	String auPath = null;
	String auDattyp = null;
	
	String rvPath = null;
	String rvDattyp = null;

	String stateReady = null;
	
	// Each entry is a Hashtable that writeNew() reads under the keys error_nr and error_text; the
	// list stays empty until setErrors() replaces it.
	ArrayList Errors = new ArrayList();

	public ParameterFile( String parameterFile )
	{
		this.parameterFile = parameterFile;
		
		ReadXML xmlContent = new ReadXML( parameterFile );
		String xml = xmlContent.getContent();
		// Every LF becomes CR LF before parsing, e.g. "a\nb" turns into "a\r\nb"; the text is then
		// encoded as UTF-8 bytes for the parser.
		String xmlConvert = xml.replaceAll("\n", "\r\n");

		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// keine externen Entities / DTDs laden
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			xmlDoc = builder.parse( new ByteArrayInputStream( xmlConvert.getBytes("UTF-8") ) );
		}
		catch (Exception e)
		{
			new WriteErrorLog( e );
			
			JOptionPane.showMessageDialog(null, "Parameterdatei ist nicht valide - das Programm wird beendet !", "Fehler", JOptionPane.ERROR_MESSAGE);
			// The process ends here with exit status 0, so any object that finishes construction
			// holds a parsed document for parse().
			System.exit( 0 );
		}
	}
	
	public void parse()
	{
		Node catNode = null;
		NodeList catList = null;
		
		// Only the first leb element in document order is read, wherever it sits in the tree.
		NodeList ndRoot = xmlDoc.getElementsByTagName( "leb" );
		Node rootNode = ndRoot.item(0);
		NamedNodeMap attributes = rootNode.getAttributes();

		Node attribute = attributes.getNamedItem( "path" );
		this.lebPath = attribute.getNodeValue();
		
		attribute = attributes.getNamedItem( "checkonly" );
		this.lebCheckOnly = attribute.getNodeValue();
		
		try
		{
			// getNamedItem returns null when readonly is absent, so the call on it throws and the
			// catch below supplies the default.
			attribute = attributes.getNamedItem( "readonly" );
			this.lebReadOnly = attribute.getNodeValue();
		}
		catch( Exception e )
		{
			// Attribut "readonly" fehlt: Standardwert
			this.lebReadOnly = "false";
		}
		
		ndRoot = xmlDoc.getElementsByTagName( "lerf" );
		rootNode = ndRoot.item(0);
		// Only direct children of the first lerf element are scanned; whitespace text nodes and
		// elements with other names fail the name test and are skipped.
		catList = rootNode.getChildNodes();
		
		for( int i = 0; i < catList.getLength(); i++ )
		{
			catNode = catList.item( i );
			
			if( catNode.getNodeName().equals( "catalog" ) )
			{
				attributes = catNode.getAttributes();
				
				attribute = attributes.getNamedItem( "dattyp" );
				String s_dattyp = attribute.getNodeValue();

				attribute = attributes.getNamedItem( "path" );
				String s_path = attribute.getNodeValue();
				
				// Catalogs are sorted by their dattyp text: "30" fills the AU fields, "31" the RV
				// fields, and any other value is ignored. A later catalog with the same dattyp
				// overwrites an earlier one.
				if( s_dattyp.equals( "30" ) )
				{
					this.auPath = s_path;
					this.auDattyp = s_dattyp;
				}
				
				if( s_dattyp.equals( "31" ) )
				{
					this.rvPath = s_path;
					this.rvDattyp = s_dattyp;
				}
			}
		}
		
		// As with leb, only the first state element counts, and its ready attribute is kept as
		// text.
		ndRoot = xmlDoc.getElementsByTagName( "state" );
		rootNode = ndRoot.item(0);
		attributes = rootNode.getAttributes();

		attribute = attributes.getNamedItem( "ready" );
		this.stateReady = attribute.getNodeValue();
	}
	
	public String getAUPath()
	{
		return auPath;
	}
	
	public String getAUDattyp()
	{
		return auDattyp;
	}
	
	public String getRVPath()
	{
		return rvPath;
	}
	
	public String getRVDattyp()
	{
		return rvDattyp;
	}
	
	public String getLEBPath()
	{
		return lebPath;
	}
	
	public String getStateReady()
	{
		return stateReady;
	}
	
	public String getCheckOnly()
	{
		return lebCheckOnly;
	}
	
	public String getReadOnly()
	{
		return lebReadOnly;
	}
	
	// Replaces the value that writeNew() puts into the ready attribute of the state element.
	public void setStateReady( String t )
	{
		stateReady = t;
	}
	
	// Replaces the whole list by reference; writeNew() iterates it only when the LEB check failed.
	public void setErrors( ArrayList Errors )
	{
		this.Errors = Errors;
	}
	
	// Writes to the path passed in, which need not be the one the constructor read. The output is
	// lerf holding leb (checkonly, readonly, path, optional errors), then the AU catalog, the RV
	// catalog and state, all taken from the current fields.
	public void writeNew( Boolean isLEBOK, String parameterFile )
	{
	    try
	    {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			xmlNewDoc = builder.newDocument();
			xmlNewDoc.setXmlStandalone( true );
	    }
	    catch( Exception e ) {}
	    
	    Element root = xmlNewDoc.createElement( "lerf" );
	    xmlNewDoc.appendChild( root );
	    
	    Element e_leb = xmlNewDoc.createElement( "leb" );
	    root.appendChild( e_leb );
	    
	    Attr a_checkonly = xmlNewDoc.createAttribute( "checkonly" );
	    a_checkonly.setTextContent( this.getCheckOnly() );
	    e_leb.setAttributeNode( a_checkonly );

	    Attr a_readonly = xmlNewDoc.createAttribute( "readonly" );
	    a_readonly.setTextContent( this.getReadOnly() );
	    e_leb.setAttributeNode( a_readonly );
	    
	    Attr a_lebpath = xmlNewDoc.createAttribute( "path" );
	    a_lebpath.setTextContent( this.getLEBPath() );
	    e_leb.setAttributeNode( a_lebpath );
	    
	    // The errors element is written only for a failed check; with the default empty list it
	    // comes out with no error children.
	    if( !isLEBOK )
	    {
	    	Element e_errors = xmlNewDoc.createElement( "errors" );
		    e_leb.appendChild( e_errors );
		    
		    Hashtable h = new Hashtable();
		    
		    Iterator it = this.Errors.iterator();
		    while( it.hasNext() )
		    {
		    	// Each list entry becomes one error element whose code and text attributes come
		    	// from error_nr and error_text.
		    	h = (Hashtable) it.next();
		    	
		    	Element e_error = xmlNewDoc.createElement( "error" );
		    	e_errors.appendChild( e_error );
			    
			    String errorCode = (String) h.get( "error_nr" );
			    String errorText = (String) h.get( "error_text" );
			    
			    Attr a_error_nr = xmlNewDoc.createAttribute( "code" );
			    a_error_nr.setTextContent( errorCode );
				e_error.setAttributeNode( a_error_nr );
				
				Attr a_error_text = xmlNewDoc.createAttribute( "text" );
			    a_error_text.setTextContent( errorText );
				e_error.setAttributeNode( a_error_text );
		    }
	    }
	    
	    // The AU catalog is always written before the RV catalog, whatever order the input file
	    // had.
	    Element e_au_catalog = xmlNewDoc.createElement( "catalog" );
	    root.appendChild( e_au_catalog );
	    
	    Attr a_au_dattyp = xmlNewDoc.createAttribute( "dattyp" );
	    a_au_dattyp.setTextContent( this.getAUDattyp() );
	    e_au_catalog.setAttributeNode( a_au_dattyp );
	    
	    Attr a_au_path = xmlNewDoc.createAttribute( "path" );
	    a_au_path.setTextContent( this.getAUPath() );
	    e_au_catalog.setAttributeNode( a_au_path );
	    
	    Element e_rv_catalog = xmlNewDoc.createElement( "catalog" );
	    root.appendChild( e_rv_catalog );
	    
	    Attr a_rv_dattyp = xmlNewDoc.createAttribute( "dattyp" );
	    a_rv_dattyp.setTextContent( this.getRVDattyp() );
	    e_rv_catalog.setAttributeNode( a_rv_dattyp );
	    
	    Attr a_rv_path = xmlNewDoc.createAttribute( "path" );
	    a_rv_path.setTextContent( this.getRVPath() );
	    e_rv_catalog.setAttributeNode( a_rv_path );
	    
	    Element e_state = xmlNewDoc.createElement( "state" );
	    root.appendChild( e_state );
	    
	    Attr a_ready = xmlNewDoc.createAttribute( "ready" );
	    a_ready.setTextContent( this.getStateReady() );
	    e_state.setAttributeNode( a_ready );
	    
	    try
	    {
	    	TransformerFactory tFactory = TransformerFactory.newInstance();
	    	Transformer transformer = tFactory.newTransformer();
	    	File outputFile = new File( parameterFile );
	    	FileOutputStream os = new FileOutputStream( outputFile );
	    	DOMSource source = new DOMSource( xmlNewDoc );
	    	StreamResult result = new StreamResult( os );
	    	// The DOM is serialized with UTF-8 declared as the output encoding into a stream that
	    	// replaces the previous file content.
	    	transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
	    	transformer.transform(source, result);
	    	os.close();
	    }
	    catch( Exception e )
	    {
			// A failed write ends the program with exit status 1 once the error is logged and
			// shown.
			new WriteErrorLog( e );

	    	JOptionPane.showMessageDialog(null, "Die Parameterdatei konnte nicht geschrieben werden - das Programm wird beendet !", "Fehler", JOptionPane.ERROR_MESSAGE);
	    	System.exit( 1 );
	    }
	}
}
