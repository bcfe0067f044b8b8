/*
 * JAX-RPC service interface that supplies the SOAP endpoint address and creates port stubs, either
 * for the default address or for a given URL.
 */
package cn.com.tallelix.wsdl;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface SoapCommunication extends Service {
    public String getSoapCommunicationAddress();

    public SoapCommunicationPortType getSoapCommunication() throws ServiceException;

    public SoapCommunicationPortType getSoapCommunication(URL portAddress) throws ServiceException;
}
