package host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Host stand-in for Android's SAXParserFactory: on a phone SAXParserFactory.newInstance() gives
 * namespace-aware parsers (android.sax matches elements by local name), the JDK's default doesn't.
 * This one hands on to the JDK's parser with namespaces on; picked up through
 * src/test/resources/META-INF/services/javax.xml.parsers.SAXParserFactory.
 */
public class AndroidSAXParserFactory extends SAXParserFactory {
	private final SAXParserFactory mFactory = SAXParserFactory.newDefaultInstance();

	public AndroidSAXParserFactory() {
		mFactory.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return mFactory.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		mFactory.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return mFactory.getFeature(name);
	}
}
