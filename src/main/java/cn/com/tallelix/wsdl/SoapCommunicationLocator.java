package cn.com.tallelix.wsdl;

import base.util.PropertiesTools;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * Service locator; the backup client's address is config key edbSoapUrl.
 */
public class SoapCommunicationLocator extends org.apache.axis.client.Service implements SoapCommunication {

    private String SoapCommunication_address = PropertiesTools.getConfigProperties("edbSoapUrl");

    public String getSoapCommunicationAddress() {
        return SoapCommunication_address;
    }

    public SoapCommunicationPortType getSoapCommunication() throws ServiceException {
        try {
            return getSoapCommunication(new URL(SoapCommunication_address));
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
    }

    public SoapCommunicationPortType getSoapCommunication(URL portAddress) throws ServiceException {
        try {
            SoapCommunicationStub _stub = new SoapCommunicationStub(portAddress, this);
            _stub.setPortName("SoapCommunication");
            // Axis waits 600 s by default; a page must not hang that long on an unreachable client.
            _stub.setTimeout(10000);
            return _stub;
        } catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }
}
