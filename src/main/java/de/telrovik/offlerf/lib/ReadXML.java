package de.telrovik.offlerf.lib;

import java.io.File;
import java.nio.file.Files;

/**
 * Liest den Inhalt einer XML-Datei als Text (UTF-8)
 */
public class ReadXML
{
	String content = "";

	/**
	 * A missing or unreadable file, or a null path, leaves the content empty.
	 */
	public ReadXML( String path )
	{
		try
		{
			content = new String( Files.readAllBytes( new File( path ).toPath() ), "UTF-8" );
		}
		catch (Exception e)
		{
			content = "";
		}
	}

	public String getContent()
	{
		return content;
	}
}
