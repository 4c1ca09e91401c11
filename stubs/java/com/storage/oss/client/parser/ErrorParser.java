// Stand-in for the object-storage client library: reads the XML error body
// <Error><Code/><Message/><RequestId/></Error>.
package com.storage.oss.client.parser;

import com.storage.oss.client.model.OssError;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ErrorParser {

	public OssError parse(InputStream in) throws IOException {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			return new OssError(text(root, "Code"), text(root, "Message"), text(root, "RequestId"));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
	}

	private static String text(Element root, String name) {
		NodeList nodes = root.getElementsByTagName(name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}
}
