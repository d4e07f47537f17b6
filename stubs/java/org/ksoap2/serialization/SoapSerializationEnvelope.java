// Stand-in for ksoap2, which no package registry serves: the members the app calls. HttpTransportSE
// really POSTs the SOAP 1.1 envelope and keeps the raw response text in responseDump.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/** The envelope the app builds; dotNet is kept for the caller's setting, the request shape is the same. */
public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }
}
