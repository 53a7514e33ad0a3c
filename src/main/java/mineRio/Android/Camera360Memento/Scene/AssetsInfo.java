/*
 * Reads template metadata from the app's Info.xml asset, finds the templates bundled in the asset
 * root, then hands out their base names and copies their files out. The constructor does all of
 * this at once. GetInfo fills the public mTag_ fields through readXMLFile, whose SAX listeners
 * from GetXmlProperty write each child element's text into a map. GetValidTemplateFiles then fills
 * mBaseFileList with the names whose .png and _ef.jpg companions exist. Callers walk the list with
 * getCount and getBaseName and pull files with CopyFile or getStreamFromFile.
 */
package mineRio.Android.Camera360Memento.Scene;

import android.content.Context;
import android.content.res.AssetManager;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

// 直接内置的模板处理类
public class AssetsInfo
{
		private final String TAG = "GSceneInstall";
		private Context mContext;
		private AssetManager mAssManager;
		/**
		 * Base names without extension, in the order AssetManager.list returned them; filled once
		 * by the constructor and not changed afterwards.
		 */
		private ArrayList<String> mBaseFileList;
		
		private final String tag_root 			= "info";
		private final String tag_name 			= "name";
		private final String tag_name_cn 		= "name_cn";
		private final String tag_path 			= "path";
		private final String tag_desc 			= "desc";
		private final String tag_author 		= "author";
		private final String tag_ver 			= "ver";
		/**
		 * These defaults only last until the constructor runs GetInfo, which overwrites all five
		 * fields with map lookups, so a key missing from Info.xml leaves its field null rather
		 * than "test".
		 */
		public String mTag_TypeName = "test";
		public String mTag_TypePath = "test";
		public String mTag_Desc = "test";
		public String mTag_Author = "test";
		public String mTag_Ver = "test";
		
		private void LogI(String strInfoTag)
		{
				Log.i(TAG, strInfoTag);
		}
		
		private void LogI(String strInfoTag, String strInfo)
		{
				LogI(strInfoTag + ":" + strInfo);
		}
		
		private void GetInfo()
		{
				String strFileName;
				try
				{
						strFileName = "Info.xml";
						
						// Stays empty if readXMLFile fails, because that method logs its own
						// exceptions and returns normally; every get below then yields null.
						Map<String, String> myInfo = new HashMap();
						readXMLFile(strFileName, myInfo);
						
						Locale locale = Locale.getDefault();
		        // Locale.CHINA is zh_CN and Locale.CHINESE is plain zh, so those two pick name_cn
		        // while other Chinese variants such as zh_TW fall back to name.
		        if(locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE)) 
		        {
		        		mTag_TypeName = myInfo.get(tag_name_cn);
		        } 
		        else 
		        {
		        		mTag_TypeName = myInfo.get(tag_name);
		        }
						
						mTag_TypePath = myInfo.get(tag_path);
						mTag_Desc 		= myInfo.get(tag_desc);
						mTag_Author 	= myInfo.get(tag_author);
						mTag_Ver 			= myInfo.get(tag_ver);
						
				}
				catch (Exception e)
				{
		
				}
		}

		/**
		 * 读xml配置文件
		 */
		private void readXMLFile(String fileName, final Map<String, String> myInfo)
		{
				LogI("read xml");
				
				// Listeners are attached only to direct children of the info root; elements nested
				// deeper are not captured.
				RootElement element = new RootElement(tag_root);
				
				GetXmlProperty(element, tag_name, myInfo);
				GetXmlProperty(element, tag_name_cn, myInfo);
				GetXmlProperty(element, tag_path, myInfo);
				GetXmlProperty(element, tag_desc, myInfo);
				GetXmlProperty(element, tag_author, myInfo);
				GetXmlProperty(element, tag_ver, myInfo);
				
				try
				{
						SAXParserFactory factory = SAXParserFactory.newInstance();
	            XMLReader xmlReader = factory.newSAXParser().getXMLReader();
	            xmlReader.setContentHandler(element.getContentHandler());
	            
	            InputStream stream = mAssManager.open(fileName);
	            
	            // Parsing is synchronous, so by the time parse returns every end-text listener has
	            // already written into myInfo.
	            xmlReader.parse(new InputSource(stream));
				}
				catch(Exception e)
				{
						Log.e(TAG, fileName + ":" + e.toString());
				}
				
		}
		
		private void GetXmlProperty(RootElement element, final String tag, final Map<String, String> myInfo)
		{
				// Fires at the child's closing tag; if the element appears more than once, the
				// later text replaces the earlier one in the map.
				element.getChild(tag).setEndTextElementListener(new EndTextElementListener()
				{
						public void end(String body)
						{
								myInfo.put(tag, body);
								LogI(tag, body);
			  		}
	      });
				
		}
		
		public AssetsInfo(Context context)
		{
				mContext 			= context;
				mAssManager 	= mContext.getAssets();
				mBaseFileList = new ArrayList<String>();
				// GetInfo must run after mAssManager is set, since readXMLFile opens the asset
				// through it.
				GetInfo();
				GetValidTemplateFiles();
		}
		
		private void GetValidTemplateFiles()
		{
				String[] arrAllList;
				String strBaseFile;
				try
				{
						// An empty path lists only the top level of the assets folder; subfolders
						// are not searched.
						arrAllList = mAssManager.list("");
						if( arrAllList == null )
						{
								return;
						}
						
						for(int i = 0; i < arrAllList.length; i++)
						{
								strBaseFile 	= arrAllList[i];
								boolean bOK = strBaseFile.toLowerCase().endsWith(".xml");
								if( bOK )
								{
										// Cuts the four-character extension, e.g. "Frame01.XML"
										// (11 chars) becomes "Frame01"; the check above accepts
										// ".xml" in any case, so Info.xml is also tried and kept
										// only if it has png and jpg companions.
										strBaseFile = strBaseFile.substring(0, strBaseFile.length() - 4);
										bOK = IsValidTemplateFile(strBaseFile, arrAllList); 
										if( bOK )
										{
												mBaseFileList.add(strBaseFile);
												Log.i(TAG, strBaseFile);
										}
								}
						}
				}
				catch (Exception e)
				{
						e.printStackTrace();
				}
		}
		
		private boolean IsValidTemplateFile(String strBaseFile, String[] arrAllList)
		{
				// Matching ignores case: base "Frame01" needs both "frame01.png" and
				// "frame01_ef.jpg" among the listed names, and the loop stops as soon as both are
				// found.
				String strPngFile = strBaseFile.toLowerCase() + ".png";
				String strJpgFile = strBaseFile.toLowerCase() + "_ef.jpg";
				String strFileName;
				int iCount = arrAllList.length;
				boolean bPngOk = false;
				boolean bJpgOk = false;
				for(int i = 0; i < iCount; i++)
				{
						strFileName = arrAllList[i].toLowerCase();
						if (strFileName.equals(strPngFile))
						{
								bPngOk = true;
						}
						
						if (strFileName.equals(strJpgFile))
						{
								bJpgOk = true;
						}
						
						if( bPngOk && bJpgOk )
						{
								break;
						}
				}
				return bPngOk && bJpgOk;
		}
		
		public boolean CopyFile(String strSrcFile, String strDstFile)
		{
				InputStream is = null;
				FileOutputStream fos = null;
				try
				{
						is = mAssManager.open(strSrcFile);
						
						File f = new File(strDstFile);
						// An existing destination is deleted first so the copy replaces it rather
						// than adding to it.
						if( f.exists() )
						{
								f.delete();
						}
						fos = new FileOutputStream(strDstFile);
						byte[] buffer = new byte[4096];
						int iReaded = 0;
						// Copies in 4096-byte chunks until read returns -1; true comes back only
						// after the whole asset is written, and any exception falls through to
						// false.
						while( (iReaded = is.read(buffer)) != -1)
						{
								fos.write(buffer, 0, iReaded);
						}
						fos.flush();
						fos.close();
						is.close();
						
						buffer = null;
						System.gc();
						return true;
				}
				catch (Exception e){
						e.printStackTrace();
				}
				finally
				{
						// Closing again here covers the exception path; after a successful copy
						// these calls close streams that are already closed.
						try { if (fos != null) fos.close(); } catch (IOException e) {}
						try { if (is != null) is.close(); } catch (IOException e) {}
				}
				return false;
		}
		
		public int getCount()
		{
				return mBaseFileList.size();
		}
		
		public String getBaseName(int Index)
		{
				// Out-of-range indexes, negative ones included, give null instead of throwing.
				if( Index >= 0 && Index < mBaseFileList.size() )
				{
						return mBaseFileList.get(Index);
				}
				return null;
		}
		
		public InputStream getStreamFromFile(String strFileName)
		{
				InputStream ins = null;
				try 
				{
						// Null when the asset cannot be opened; the caller owns the returned
						// stream and must close it.
						ins 	= mAssManager.open(strFileName);
				} 
				catch (IOException e) 
				{
				}
				return ins;
		}
}
