// Stand-in for ksoap2, which no package registry serves: the members the app calls. HttpTransportSE
// really POSTs the SOAP 1.1 envelope and keeps the raw response text in responseDump.
package org.ksoap2;

/** A SOAP envelope of a given version, holding the request object. */
public class SoapEnvelope {
    public static final int VER11 = 110;

    public final int version;
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
