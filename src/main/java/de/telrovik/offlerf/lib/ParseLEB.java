package de.telrovik.offlerf.lib;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * parst ein LEB, wie LEB2XML es schreibt: LEB_HEAD und LEB_POSITIONS/LINES/LINE
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ParseLEB
{
	Document xmlDoc = null;

	/**
	 * Throws when the text is no XML, e.g. for a new, still empty LEB.
	 */
	public ParseLEB( String xml ) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		xmlDoc = builder.parse( new ByteArrayInputStream( xml.getBytes("UTF-8") ) );
	}

	/**
	 * The children of LEB_HEAD. LZVON and LZBIS are turned back from JJJJ-MM-TT into TT.MM.JJJJ,
	 * by position, so the empty "    -  -  " gives the unfilled mask "  .  .    ".
	 */
	public Hashtable getHead()
	{
		Hashtable head = ParseLV.getFields( (Element) xmlDoc.getElementsByTagName( "LEB_HEAD" ).item(0) );
		String[] dates = { "lzvon", "lzbis" };
		for( String key : dates )
		{
			String d = (String) head.get( key );
			head.put( key, d.substring(8,10) + "." + d.substring(5,7) + "." + d.substring(0,4) );
		}
		return head;
	}

	public ArrayList getFlatLines()
	{
		ArrayList lines = new ArrayList();
		NodeList nl = xmlDoc.getElementsByTagName( "LINE" );
		for( int i = 0; i < nl.getLength(); i++ )
		{
			lines.add( ParseLV.getFields( (Element) nl.item(i) ) );
		}
		return lines;
	}
}
