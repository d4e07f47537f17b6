// Stand-in for ksoap2, which no package registry serves: the members the app calls. HttpTransportSE
// really POSTs the SOAP 1.1 envelope and keeps the raw response text in responseDump.
package org.ksoap2.serialization;

/** One named parameter of a SOAP call. */
public class PropertyInfo {
    String name;
    String namespace;
    Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
