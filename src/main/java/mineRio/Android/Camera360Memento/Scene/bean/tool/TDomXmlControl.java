/*
 * Wraps a DOM parser. A load method parses XML from a stream, a string or a file and keeps the
 * document root in mRootElement. The lookup methods read child elements and attributes, either
 * from that root or from any given element. A load must succeed before the root-based lookups are
 * used, since they work on whatever mRootElement holds.
 */
package mineRio.Android.Camera360Memento.Scene.bean.tool;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TDomXmlControl
{
	private DocumentBuilder mDocBuilder = null;
	private Document mDoc = null;
	public Element   mRootElement = null;

	public TDomXmlControl()
	{
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		// 不解析外部实体
		docBuilderFactory.setExpandEntityReferences(false);
		try
		{
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException e)
		{
			// 解析器不支持这些特性
		}
		try
		{
			// If this fails, mDocBuilder stays null and every later load throws
			// NullPointerException from parse.
			mDocBuilder = docBuilderFactory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
	}
	
	/*
	 * inStream 文件流，是要解析的XMl内容
	 */
	public boolean LoadXmlFromInputStream(InputStream inStream)
	{
		// 转化输入流到InputSource对象
		InputSource myInputSource = new InputSource(inStream);
		try
		{
			mDoc = mDocBuilder.parse(myInputSource);
		} catch (SAXException e)
		{
			mDoc = null;
			e.printStackTrace();
		} catch (IOException e)
		{
			mDoc = null;
			e.printStackTrace();
		}
		// 获取文档根元素
		if (mDoc != null)
		{
			// mRootElement is set only on success; after a failed load it keeps the root from any
			// earlier load, so callers must check the return value.
			mRootElement = mDoc.getDocumentElement();
			return true;
		}
		return false;
	}

	/**
	 * 解析给出的内容
	 * @param xmlInfo
	 * @return
	 */
	public boolean LoadXmlFromString(String xmlInfo)
	{
		// getBytes encodes the text with the platform default charset.
		InputStream inStream = new ByteArrayInputStream(xmlInfo.getBytes());
		return LoadXmlFromInputStream(inStream);
	}

	/**
	 * 解析给出的文件
	 * @param xmlFile
	 * @return
	 */
	public boolean LoadXmlFromFile(String xmlFile)
	{
		InputStream myInputStream = null;
		try
		{
			myInputStream = new FileInputStream(xmlFile);
		}
		catch (FileNotFoundException e)
		{
		}
		// When the file can't be opened, the stream is null and is still passed on for parsing.
		return LoadXmlFromInputStream(myInputStream);
	}
	/*
	 * 返回指定元素中参数
	 * 
	 * Parameters:
	 * 		aElement  待取得参数的元素
	 * 		strKey    待取得的参数名称
	 * Return值:
	 * 		返回参数的值, 有异常时返回NULL
	 */
	public String GetElementParam(Element aElement, String strKey)
	{
		String strValue = null;
		try
		{
			// getAttribute returns an empty string, not null, when the attribute is absent; null
			// comes back only when a failure is caught.
			strValue = aElement.getAttribute(strKey); 
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return strValue;
	}
	
	/*
	 * 返回根元素中指定的参数值
	 */
	public String GetParamFromRoot(String strKey)
	{
		return GetElementParam(mRootElement, strKey);
	}
	
	/*
	 * 在元素中查找指定的子元素
	 */
	public Element GetNodeWithName(Element aElement, String NodeName)
	{
		Element myElement = null;
		// Searches all descendants in document order, not only direct children; item(0) gives null
		// when nothing matches.
		NodeList myNodeList = aElement.getElementsByTagName(NodeName);
		if (myNodeList != null)
			myElement = (Element)myNodeList.item(0);
		return myElement;
	}
	
	/*
	 * 查找根文档的指定子元素
	 */
	public Element GetNodeWithNameFromRoot(String NodeName)
	{
		return GetNodeWithName(mRootElement, NodeName);
	}
	
	/**
	 * 
	 * @param node
	 * @param paraName
	 * @return 节点的指定属性值
	 */
	public String getNodeParam(Node node, String paraName){
		NamedNodeMap attri = node.getAttributes();
		// Throws NullPointerException when the attribute is missing or the node has no attributes.
		return attri.getNamedItem(paraName).getNodeValue();
	}

}
