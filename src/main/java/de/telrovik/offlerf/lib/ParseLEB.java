package de.telrovik.offlerf.lib;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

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
		xmlDoc = ParseLV.parse( xml );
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
		return ParseLV.getAllLines( xmlDoc );
	}
}
