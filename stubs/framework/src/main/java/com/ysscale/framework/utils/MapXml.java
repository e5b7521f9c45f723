/*
 * Replacement of the maker's library com.ysscale.framework.utils.MapXml (not served): a flat
 * XML document, such as a WeChat push, as a map.
 */
package com.ysscale.framework.utils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MapXml {

    /**
     * Each child element of the root by its name, with its text; empty for blank or broken XML.
     */
    public static Map<String, String> parseXml(String xml) {
        Map<String, String> map = new LinkedHashMap<>();
        if (xml == null || xml.trim().isEmpty()) {
            return map;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            NodeList nodes = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                    .getDocumentElement().getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    map.put(node.getNodeName(), node.getTextContent());
                }
            }
        } catch (Exception e) {
            map.clear();
        }
        return map;
    }
}
