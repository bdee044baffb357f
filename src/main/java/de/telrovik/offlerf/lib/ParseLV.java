package de.telrovik.offlerf.lib;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * parst ein Leistungsverzeichnis (LV): LV_HEAD, darunter ein NODE als Wurzel mit Gruppen (NODE)
 * und Positionen (LINE). Jeder Kopf und jede Zeile wird eine Hashtable: Feldname klein
 * geschrieben, Text des Feldes als Wert.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ParseLV
{
	String xml = "";
	Document xmlDoc = null;

	public ParseLV( String xml )
	{
		this.xml = xml;
	}

	/**
	 * Parses the text. False when it is no XML or its root element is not LV.
	 */
	public Boolean Init()
	{
		try
		{
			xmlDoc = parse( xml );
		}
		catch (Exception e)
		{
			return false;
		}
		return xmlDoc.getDocumentElement().getNodeName().equals( "LV" );
	}

	public Hashtable getHead()
	{
		return getFields( (Element) xmlDoc.getElementsByTagName( "LV_HEAD" ).item(0) );
	}

	/**
	 * INDEX_ID of the NODE right under LV.
	 */
	public String getRootIndex()
	{
		ArrayList roots = getChildren( xmlDoc.getDocumentElement(), "NODE" );
		return (String) ( (Hashtable) roots.get(0) ).get( "index_id" );
	}

	/**
	 * The groups (NODE) right under the NODE with this INDEX_ID.
	 */
	public ArrayList getNodes( String index )
	{
		return getChildren( findNode( index ), "NODE" );
	}

	public ArrayList getFlatLines( String index )
	{
		return getNodeLines( index );
	}

	/**
	 * The positions (LINE) right under the NODE with this INDEX_ID; "ALL" gives every position
	 * of the catalog.
	 */
	public ArrayList getNodeLines( String index )
	{
		if( index.equals( "ALL" ) )
		{
			return getAllLines( xmlDoc );
		}
		return getChildren( findNode( index ), "LINE" );
	}

	Element findNode( String index )
	{
		NodeList nl = xmlDoc.getElementsByTagName( "NODE" );
		for( int i = 0; i < nl.getLength(); i++ )
		{
			Element e = (Element) nl.item(i);
			if( index.equals( getFields( e ).get( "index_id" ) ) )
			{
				return e;
			}
		}
		return null;
	}

	ArrayList getChildren( Element parent, String name )
	{
		ArrayList rows = new ArrayList();
		if( parent == null )
		{
			return rows;
		}
		NodeList nl = parent.getChildNodes();
		for( int i = 0; i < nl.getLength(); i++ )
		{
			if( nl.item(i).getNodeName().equals( name ) )
			{
				rows.add( getFields( (Element) nl.item(i) ) );
			}
		}
		return rows;
	}

	/**
	 * Parses XML text given as a string; throws when it is no XML.
	 */
	static Document parse( String xml ) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.parse( new ByteArrayInputStream( xml.getBytes("UTF-8") ) );
	}

	/**
	 * Every LINE of the document, wherever it stands, as a Hashtable of its fields.
	 */
	static ArrayList getAllLines( Document doc )
	{
		ArrayList lines = new ArrayList();
		NodeList nl = doc.getElementsByTagName( "LINE" );
		for( int i = 0; i < nl.getLength(); i++ )
		{
			lines.add( getFields( (Element) nl.item(i) ) );
		}
		return lines;
	}

	/**
	 * The field elements right under e, without its NODE and LINE children.
	 */
	static Hashtable getFields( Element e )
	{
		Hashtable rec = new Hashtable();
		NodeList nl = e.getChildNodes();
		for( int i = 0; i < nl.getLength(); i++ )
		{
			Node n = nl.item(i);
			if( n.getNodeType() == Node.ELEMENT_NODE && !n.getNodeName().equals( "NODE" ) && !n.getNodeName().equals( "LINE" ) )
			{
				rec.put( n.getNodeName().toLowerCase(), n.getTextContent() );
			}
		}
		return rec;
	}
}
