// Stand-in for ksoap2, which no package registry serves: the members the app calls. HttpTransportSE
// really POSTs the SOAP 1.1 envelope and keeps the raw response text in responseDump.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** The method element of a SOAP call, with its parameters. */
public class SoapObject {
    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    /** The method element as XML, each parameter a child element with its escaped text. */
    public String toXml() {
        StringBuilder xml = new StringBuilder("<").append(name).append(" xmlns=\"").append(escape(namespace)).append("\">");
        for (PropertyInfo property : properties) {
            xml.append('<').append(property.name).append('>');
            if (property.value != null) {
                xml.append(escape(property.value.toString()));
            }
            xml.append("</").append(property.name).append('>');
        }
        return xml.append("</").append(name).append('>').toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
