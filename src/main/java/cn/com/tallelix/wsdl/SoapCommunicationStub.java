/*
 * Builds an Axis RPC client for two operations, "test" and "sendRemoteMessage". Both are described
 * once in the static block and looked up by their position in _operations. Each public method
 * packs its arguments into an Object array and hands the position to invoke. invoke needs
 * cachedEndpoint to be set, builds a Call from the stub's cached settings, fixes SOAP 1.1, an
 * empty SOAPAction and the operation name in namespace NS, and returns the decoded reply. The
 * encoding style and the TagSoapMessageData bean mapping are registered inside createCall only
 * when firstCall() reports the stub's first call.
 */
package cn.com.tallelix.wsdl;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.soap.SOAPConstants;

/**
 * Client stub of the port (rpc/encoded, SOAP 1.1, empty SOAPAction).
 */
public class SoapCommunicationStub extends org.apache.axis.client.Stub implements SoapCommunicationPortType {
    /**
     * TagSoapMessageData uses this namespace for its XML type, so both must name the same QName.
     */
    static final String NS = "urn:SoapCommunication";
    private static final QName XSD_INT = new QName("http://www.w3.org/2001/XMLSchema", "int");
    private static final QName MESSAGE = new QName(NS, "tagSoapMessageData");

    /**
     * The slot order is a contract: test() passes index 0 and sendRemoteMessage() passes index 1
     * to invoke.
     */
    static OperationDesc[] _operations = new OperationDesc[2];

    static {
        OperationDesc oper = new OperationDesc();
        oper.setName("test");
        // The parameters are unqualified xsd:int values, and their order here is the order of the
        // Object[] passed to invoke: inputNum first, then userId.
        oper.addParameter(new ParameterDesc(new QName("", "inputNum"), ParameterDesc.IN, XSD_INT, int.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", "userId"), ParameterDesc.IN, XSD_INT, int.class, false, false));
        oper.setReturnType(XSD_INT);
        oper.setReturnClass(Integer.class);
        oper.setReturnQName(new QName("", "result"));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        _operations[0] = oper;

        oper = new OperationDesc();
        oper.setName("sendRemoteMessage");
        // The request and the reply are both the bean type MESSAGE, which the type mapping
        // registered in createCall serializes.
        oper.addParameter(new ParameterDesc(new QName("", "tagsoap"), ParameterDesc.IN, MESSAGE, TagSoapMessageData.class, false, false));
        oper.setReturnType(MESSAGE);
        oper.setReturnClass(TagSoapMessageData.class);
        oper.setReturnQName(new QName("", "tagsoap"));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        _operations[1] = oper;
    }

    /**
     * Passes a null service, which the one-argument constructor replaces with a new Service.
     * cachedEndpoint stays null, so invoke throws NoEndPointException unless an endpoint is set
     * later.
     */
    public SoapCommunicationStub() throws AxisFault {
        this(null);
    }

    public SoapCommunicationStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        this(service);
        // Set after the delegated constructor call, because Java requires this(...) to come first.
        super.cachedEndpoint = endpointURL;
    }

    public SoapCommunicationStub(javax.xml.rpc.Service service) throws AxisFault {
        super.service = service == null ? new org.apache.axis.client.Service() : service;
        ((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
    }

    protected Call createCall() throws RemoteException {
        try {
            Call _call = super._createCall();
            // The session flag is copied only when it was explicitly set, so Axis's default
            // applies otherwise.
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            // Copies every cached property onto each new Call; the cast assumes every key is a
            // String.
            Enumeration<Object> keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // The lock stops two threads from both seeing the first call. Registering on the first
            // Call is what lets TagSoapMessageData be encoded at all.
            synchronized (this) {
                if (firstCall()) {
                    _call.setEncodingStyle(Constants.URI_SOAP11_ENC);
                    _call.registerTypeMapping(TagSoapMessageData.class, MESSAGE, BeanSerializerFactory.class,
                            BeanDeserializerFactory.class, false);
                }
            }
            return _call;
        } catch (Throwable _t) {
            // Any failure, including the ClassCastException from a non-String property key,
            // reaches the caller as an AxisFault.
            throw new AxisFault("Failure trying to get the Call object", _t);
        }
    }

    private Object invoke(int op, Object[] args) throws RemoteException {
        // Checked before createCall, so a stub without an address fails without building a Call.
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call _call = createCall();
        _call.setOperation(_operations[op]);
        // The SOAPAction header is sent, but with an empty value.
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new QName(NS, _operations[op].getName()));
        setRequestHeaders(_call);
        setAttachments(_call);
        Object _resp = _call.invoke(args);
        // Axis can hand back a RemoteException as the result instead of throwing it; rethrowing it
        // here keeps callers from casting it.
        if (_resp instanceof RemoteException) {
            throw (RemoteException) _resp;
        }
        extractAttachments(_call);
        return _resp;
    }

    public Integer test(int inputNum, int userId) throws RemoteException {
        // The ints are autoboxed into the argument array; the reply is cast to Integer, matching
        // the operation's return class.
        return (Integer) invoke(0, new Object[] { inputNum, userId });
    }

    public TagSoapMessageData sendRemoteMessage(TagSoapMessageData tagsoap) throws RemoteException {
        return (TagSoapMessageData) invoke(1, new Object[] { tagsoap });
    }
}
