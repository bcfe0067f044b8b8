/*
 * A JavaBean carrying three strings, the form in which messages travel through
 * SoapCommunicationStub. The static TypeDesc maps each property to an unqualified xsd:string
 * element that may be absent or nil, under the XML type tagSoapMessageData in
 * SoapCommunicationStub.NS. getSerializer and getDeserializer give that TypeDesc to Axis's bean
 * serializer and deserializer, so the element names and properties line up only through this
 * table.
 */
package cn.com.tallelix.wsdl;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

/**
 * The message exchanged with the backup client: a command, its parameters and the reply id.
 */
public class TagSoapMessageData implements java.io.Serializable {
    private String szCommand;

    private String szParameters;

    private String szResponseID;

    /**
     * The bean deserializer needs a no-argument constructor to create an instance before it fills
     * the fields.
     */
    public TagSoapMessageData() {
    }

    public String getSzCommand() {
        return szCommand;
    }

    public void setSzCommand(String szCommand) {
        this.szCommand = szCommand;
    }

    public String getSzParameters() {
        return szParameters;
    }

    public void setSzParameters(String szParameters) {
        this.szParameters = szParameters;
    }

    public String getSzResponseID() {
        return szResponseID;
    }

    public void setSzResponseID(String szResponseID) {
        this.szResponseID = szResponseID;
    }

    // Type metadata
    private static TypeDesc typeDesc = new TypeDesc(TagSoapMessageData.class, true);

    static {
        typeDesc.setXmlType(new QName(SoapCommunicationStub.NS, "tagSoapMessageData"));
        // Each name must equal a bean property name (szCommand → getSzCommand), because the bean
        // serializer finds the accessors by that field name.
        for (String name : new String[] { "szCommand", "szParameters", "szResponseID" }) {
            ElementDesc elemField = new ElementDesc();
            elemField.setFieldName(name);
            elemField.setXmlName(new QName("", name));
            elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
            // minOccurs 0 with nillable true means a null property is accepted on either side.
            elemField.setMinOccurs(0);
            elemField.setNillable(true);
            typeDesc.addFieldDesc(elemField);
        }
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(String mechType, Class<?> _javaType, QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType, Class<?> _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
