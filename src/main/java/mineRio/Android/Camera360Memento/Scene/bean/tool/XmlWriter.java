/*
 * Builds a small XML document that holds a sort name under a tag chosen from the default locale,
 * and writes it to a file. writeSortInfo calls createSortInfoXmlString first, so the whole
 * document is in memory before the file is opened.
 */
package mineRio.Android.Camera360Memento.Scene.bean.tool;

import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Locale;

import org.xmlpull.v1.XmlSerializer;

public class XmlWriter {

	/**
	 * 写入分类属性信息到指定文件
	 * @param FilePath
	 * @param SortName
	 */
	public static void writeSortInfo(String FilePath,String SortName)
	{
		String str = createSortInfoXmlString(SortName);
		FileOutputStream fos = null;
		try {
			File file =new 	File(FilePath);
			// FileOutputStream truncates an existing file, so each call replaces the previous
			// contents. Open and write errors are caught below, and the method returns normally
			// either way.
			fos= new FileOutputStream(file);
			OutputStreamWriter osr = new OutputStreamWriter(fos);
			osr.write(str);
			osr.close();
			fos.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			// Covers the path where write throws before the explicit close calls run; closing an
			// already closed FileOutputStream has no effect.
			try { if (fos != null) fos.close(); } catch (IOException e) {}
		}
	}
	
	private static String createSortInfoXmlString(String SortName)
	{

		String KeyStr="en";
		 Locale currLocale = Locale.getDefault();
        // The double negation is true when the default locale equals any of the four simplified
        // Chinese constants. Matching uses exact equals, so zh_TW falls to the next branch and
        // gets zh-tw, while de_AT matches neither de nor de_DE and keeps en.
        if (!(!currLocale.equals(Locale.CHINA)
        		&& !currLocale.equals(Locale.CHINESE)
        		&& !currLocale.equals(Locale.PRC)
        		&& !currLocale.equals(Locale.SIMPLIFIED_CHINESE))) {
        			KeyStr = "zh";
        }
        else if (currLocale.equals(Locale.TAIWAN)
        		|| currLocale.equals(Locale.TRADITIONAL_CHINESE)) {
        			KeyStr = "zh-tw";
        }
        else if (currLocale.equals(Locale.KOREA)
        		|| currLocale.equals(Locale.KOREAN)) {
        			KeyStr = "ko";
        }
        else if (currLocale.equals(Locale.GERMAN)
        		|| currLocale.equals(Locale.GERMANY)) {
        			KeyStr = "de";
        }
        else if (currLocale.equals(Locale.FRANCE)
        		|| currLocale.equals(Locale.FRENCH)) {
        			KeyStr = "fr";
        }
        else if (currLocale.equals(Locale.JAPAN)
        		|| currLocale.equals(Locale.JAPANESE)) {
        			KeyStr = "ja";
        }
        else if (currLocale.equals(Locale.ITALIAN)
        		|| currLocale.equals(Locale.ITALY)) {
        			KeyStr = "it";
        }
	
		XmlSerializer serializer=Xml.newSerializer();

		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// The output is a standalone UTF-8 declaration, then sort-name wrapping one element
			// named by the locale key, for example a zh element that holds the sort name.
			serializer.startDocument("utf-8", true);
			serializer.startTag("", "sort-name");
		
			serializer.startTag("",KeyStr);
			serializer.text(SortName);		
			serializer.endTag("",KeyStr);
			
			serializer.endTag("", "sort-name");
			serializer.endDocument();

			
		} catch (IllegalArgumentException e) {
		} 
		catch (IllegalStateException e) {
		}
		catch (IOException e) {
		}
		// If the serializer throws, whatever was written up to that point is returned, so the
		// document may be incomplete.
		return writer.toString();
	}
	
}
