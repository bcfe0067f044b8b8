/*
 * Remote SOAP port offering a test call on two integers and an exchange of TagSoapMessageData
 * messages.
 */
package cn.com.tallelix.wsdl;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SoapCommunicationPortType extends Remote {
    public Integer test(int inputNum, int userId) throws RemoteException;

    public TagSoapMessageData sendRemoteMessage(TagSoapMessageData tagsoap) throws RemoteException;
}
