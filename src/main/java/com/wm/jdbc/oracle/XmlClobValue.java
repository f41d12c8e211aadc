/*
 * Keeps an undecoded image of an object, collection or XMLTYPE value in a PacketBuffer and decodes
 * it again on each getter call. unmarshal stores the image after a leading zero byte. getClob,
 * getString, getArray and getObject wrap the buffer in a DataInputReader and pass it to
 * createArray or createStructValue, which call each other and createValue recursively to build
 * StructValue, ArrayValue and scalar values. The descriptor chooses the path: no descriptor or a
 * structured type goes through createArray, and a collection type goes through createStructValue.
 * writeTo and readFrom move the NULL flag, the type names, lobFlag and the bytes in one fixed
 * order.
 */
package com.wm.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.ArrayResult;
import com.wm.driver.jdbc.oraclebase.BaseConnection;
import com.wm.driver.jdbc.oraclebase.BufferedValue;
import com.wm.driver.jdbc.oraclebase.ErrorMessages;
import com.wm.driver.jdbc.oraclebase.ObjectAccessor;
import com.wm.driver.jdbc.oraclebase.ObjectValue;
import com.wm.driver.jdbc.oraclebase.DataDescriptor;
import com.wm.driver.jdbc.oraclebase.MessageReader;
import com.wm.driver.jdbc.oraclebase.MessageWriter;
import com.wm.driver.jdbc.oraclebase.StatementImpl;
import com.wm.driver.jdbc.oraclebase.Value;
import com.wm.driver.jdbc.oraclebase.ValueTypes;
import com.wm.dd.jdbc.oracle.net8.DataInputReader;
import com.wm.dd.jdbc.oracle.net8.DataStream;
import com.wm.dd.jdbc.oracle.net8.ExtendedPacketReader;
import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.dd.oracleutil.CharsetConverter;
import com.wm.dd.oracleutil.NetException;
import com.wm.dd.oracleutil.PacketBuffer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Value representing XMLTYPE data.
 */
public class XmlClobValue
    extends BufferedValue
    implements DataAccessor
{
    private static String footprint = "$Revision: #8 $";
    /**
     * Type used to decode the buffer; it may be null, in which case the image is read as XMLTYPE.
     */
    private TypeInfo descriptor;
    /**
     * Passed as the authFlag argument of every createArray and createStructValue call that the
     * getters make.
     */
    boolean lobFlag;
    boolean isXmlType;

    ProtocolStep handler;

    /**
     * Copies the flags and the descriptor but not the buffer or the handler; duplicate adds the
     * buffer copy.
     */
    public XmlClobValue(XmlClobValue another) {
        super(another.context, another.typeCode);
        isNull = another.isNull;
        descriptor = another.descriptor;
        lobFlag = another.lobFlag;
        isXmlType = another.isXmlType;
    }

    public XmlClobValue(OracleImplConnection con, DataDescriptor col) {
        super(con.baseConnection, 172);
        // Only this constructor creates a buffer; values built by the copy constructor get one
        // from duplicate, copyFrom or readFrom.
        buffer = new PacketBuffer(Integer.MAX_VALUE);
    }

    @Override
    public boolean isXmlType() {
        return isXmlType;
    }

    public TypeInfo getDescriptor()
    { return descriptor; }

    public void setDescriptor(TypeInfo desc)
    {
        descriptor = desc;
        isXmlType = false;
        // The match is exact and case-sensitive, and a null descriptor leaves isXmlType false.
        if (desc != null && desc.sqlDescription.compareTo("XMLTYPE") == 0) {
            isXmlType = true;
        }
    }

    public void setHandler(ProtocolStep h)
    { handler = h; }

    public void setLobFlag(boolean flag)
    { lobFlag = flag; }

    public void unmarshal(PacketReader in)
        throws NetException, SQLException
    {
        // Resetting first means that a NULL read leaves no bytes from an earlier row.
        buffer.reset();
        int remaining = 4+in.remaining();
        in.skip(remaining);

        // A length of zero is the only NULL case; any other value, negative included, leads to a
        // data read.
        int clen = (int)in.readNumber();
        in.endSegment();

        if(clen == 0) {
            isNull = true;
        } else {
            isNull = false;
            // The image is stored from offset 1, behind one zero byte. readInto fills the buffer
            // from that offset, and any failure is rethrown as an SQLException through the
            // connection's error messages.
            buffer.writeByte(0L, (byte)0);
            try {
                in.readInto(1L, buffer);
            }catch(Exception e) {
                throw context.getErrorMessages().wrapException(e);
            }

        }
        // Runs for NULL and non-NULL values alike, after the data has been consumed.
        handler.execute(in);
    }

    public void unmarshalLobArray(PacketReader in)
        throws NetException, SQLException
    {
        // Delegates so that both entry points share the reset, the NULL test and the handler call.
        unmarshal(in);
    }

    public void unmarshalBytes(DataStream in, int length)
        throws NetException, SQLException
    {
        buffer.reset();
        // Unlike unmarshal, no leading zero byte is written, so the bytes start at offset 0; a
        // length of zero leaves the value NULL.
        byte[] temp = new byte[length];
        in.readBytes(temp, 0, length);

        buffer.write(buffer.length(), temp);
        isNull = buffer.length() == 0L;
    }


    public void writeData(ExtendedPacketReader in)
        throws NetException, SQLException
    {
        // Skip to the length field.
        int remaining = 4+in.remaining();
        in.skip(remaining);

        // Read length, then skip two bytes.
        int length       = (int)in.readNumber();
        in.skip(2);

        // A marker follows only when the length is nonzero; nothing read in this method is stored
        // in the value.
        if (length != 0)
            in.skipMarker();
        handler.execute(in);
    }

    public void reset() {
    }

    @Override
    public Value duplicate()
        throws SQLException
    {
        // The bytes are copied through toBytes into a new PacketBuffer, so each value owns its own
        // buffer.
        XmlClobValue copy = new XmlClobValue(this);
        if (buffer != null) {
            try {
                copy.buffer = new PacketBuffer(Integer.MAX_VALUE);
                copy.buffer.write(0L, buffer.toBytes());
            } catch (Exception e) {
                throw context.getErrorMessages().wrapException(e);
            }
        }
        return copy;
    }

    @Override
    public void copyFrom(Value other)
        throws SQLException
    {
        // isNull is tested after the superclass copy, so a value that is NULL at that point gets
        // no descriptor or bytes.
        super.copyFrom(other);
        if (isNull)
            return;
        // Type-specific state is copied only from another value with type code 172; any other
        // source gets just the superclass copy.
        if (other.getTypeCode() == 172) {
            XmlClobValue o = (XmlClobValue)other;
            descriptor = o.descriptor;
            lobFlag = o.lobFlag;

            if (buffer == null)
                buffer = new PacketBuffer(Integer.MAX_VALUE);
            else
            {
                try {
                    // An existing buffer is truncated to zero and rewritten from offset 0, so no
                    // bytes from the earlier contents remain after a shorter copy.
                    buffer.truncate(0L);
                }
                catch(NetException e) {
                    throw context.getErrorMessages().wrapException(e);
                }
            }
            try
            {
                buffer.write(0L, ((BufferedValue)o).buffer.toBytes());
            } catch (Exception e) {
                throw context.getErrorMessages().wrapException(e);
            }
        }
    }

    @Override
    public void writeTo(MessageWriter out)
        throws SQLException
    {
        // The order is NULL flag, sqlName, sqlDescription, lobFlag, then the bytes, and readFrom
        // must read in the same order; a non-NULL value needs a descriptor here.
        out.writeBoolean(isNull);
        if (! isNull) {
            out.writeString(descriptor.sqlName);
            out.writeString(descriptor.sqlDescription);
            out.writeBoolean(lobFlag);
            out.writeBytes(buffer.toBytes(), false);
        }
    }

    @Override
    public void readFrom(MessageReader in)
        throws SQLException
    {
        isNull = in.readBoolean();
        if (! isNull) {
            String sn = in.readString();
            String sd = in.readString();
            // The descriptor is looked up again by name and description, and setDescriptor
            // recomputes isXmlType from it.
            setDescriptor(((OracleImplConnection)context.implConnection).findType(sn, sd));
            lobFlag = in.readBoolean();

            InputStream is = in.readStream();

            if (buffer == null)
                buffer = new PacketBuffer(Integer.MAX_VALUE);
            else
            {
                try {
                    buffer.truncate(0L);
                }
                catch(NetException e) {
                    throw context.getErrorMessages().wrapException(e);
                }
            }

            try
            {
                // The stream is copied into the buffer from offset 0, and failures are rethrown as
                // SQLException.
                buffer.writeStream(0L, is);
            } catch (Exception e) {
                throw context.getErrorMessages().wrapException(e);
            }
        }
        // These inherited fields are cleared for NULL and non-NULL reads alike.
        isPending = false;
        cachedValue = null;
    }


    public static Value createValue(int len,
                                    DataStream in,
                                    TypeInfo typeDesc,
                                    ErrorMessages errors,
                                    OracleImplConnection con,
                                    boolean authFlag)
        throws SQLException
    {
        try {
            // typeDesc must be an AttributeTypeInfo; its charset form, the descriptor itself and
            // its scale are passed to newValue to build the value.
            Value val = con.newValue(((AttributeTypeInfo)typeDesc).charsetForm, (AttributeTypeInfo)typeDesc,
                                     ((AttributeTypeInfo)typeDesc).scale);
            // A length of zero or less gives a NULL value and consumes no bytes; otherwise exactly
            // len bytes are read.
            if (len <= 0)
                val.setNull();
            else
                ((DataAccessor)val).unmarshalBytes(in, len);
            return val;
        } catch (NetException e) {
            throw errors.wrapException(e);
        }
    }

    public static Value createArray(StructTypeInfo type,
                                    DataStream in,
                                    boolean isTopLevel,
                                    ErrorMessages errors,
                                    OracleImplConnection con,
                                    boolean authFlag)
        throws SQLException
    {
        try {
            // A value without a descriptor is read as an XMLTYPE image, which has no attributes.
            int m = type == null ? 0 : type.attributes.size();
            // Top-level values and XMLTYPE images start with a length, where -1 means NULL. Nested
            // objects start instead with a boolean NULL flag, and for them null is returned so the
            // caller can put a NULL value in its place.
            if (isTopLevel || m == 0) {
                int v = in.readLength();                // Read bytes.

                if (v == -1) {
                    Value ret = con.newValue(20, ValueTypes.NULL);
                    ret.setNull();
                    return ret;
                } else
                    in.readByte();

                in.writeInt(1);
            } else {
                if (in.readBoolean()) {                 // isNull
                    in.writeInt(1);
                    return null;
                }
            }
            int i;
            if (m == 0) {
                int xmlLen = 0;

                // The image length uses one byte or, when that signed byte is -2, a following int.
                // A byte of 64 gives 64 - 3 = 61, and -2 followed by 300 gives 300 - 7 = 293.
                byte b = in.readByte();
                if (b == -2)
                {
                    int xmlLen1 = in.readInt();             // read xml length.
                    xmlLen = xmlLen1 - 7;
                }
                else
                {
                    int xmlLen1 = (b&0xff);               // 1 byte length.
                    xmlLen = xmlLen1 - 3;
                }
                AttributeTypeInfo useInfo = con.defaultInfo;
                boolean xmltype = true;

                // now read the type info; i holds the number of bytes to skip afterwards.
                in.writeInt(1);
                // Each readByte in these conditions consumes a new byte, so the else-if compares
                // the second byte to 2, not the first byte again. A first byte of 1, or a third
                // byte of 2, means no value is built, and null is returned after i bytes are
                // passed over.
                if (in.readByte() == 1)
                {
                    xmltype = false;
                    i = xmlLen -2;
                    xmlLen = 0;
                }
                else if (in.readByte() == 2)
                {
                    b = in.readByte();
                    if (b == 2)
                    {
                        xmltype = false;
                        i = xmlLen -4;
                        xmlLen = 0;
                    }
                    else
                    {
                        // Here a byte of 25 keeps defaultInfo, sets 20 bytes to skip and takes 25
                        // off the length; otherwise 5 comes off and a byte of 4 or 20 picks
                        // fixedInfo. Example: a length of 61 and a byte of 4 give createValue(56,
                        // ...) with fixedInfo.
                        b = in.readByte();
                        if (b == 25)
                        {
                            i = 20;
                            xmlLen = xmlLen -25;
                        }
                        else
                        {
                            xmlLen = xmlLen -5;
                            i = 0;
                            switch(b)
                            {
                                case 4:
                                case 20:
                                    useInfo = con.fixedInfo;
                                    break;
                                default:
                                    useInfo = con.defaultInfo;
                            }
                        }
                    }
                }
                else
                {
                    // Follows the same rule as the branch above, except that 4 or 20 selects
                    // varInfo instead of fixedInfo.
                    in.writeInt(1);
                    b = in.readByte();
                    if (b == 25)
                    {
                        useInfo = con.defaultInfo;
                        i = 20;
                        xmlLen = xmlLen -25;
                    }
                    else
                    {
                        xmlLen = xmlLen -5;
                        i = 0;
                        switch(b)
                        {
                            case 4:
                            case 20:
                                useInfo = con.varInfo;
                                break;
                            default:
                                useInfo = con.defaultInfo;
                        }
                    }
                }

                if (i > 0)
                    in.writeInt(i);
                // createValue turns a length of zero or less into a NULL value, so a short image
                // still yields a Value.
                if (xmltype)
                    return createValue(xmlLen, in, useInfo, errors, con, authFlag);
                else
                    return null;
            }
            else
            {
                // For objects with attributes this length is read and discarded; the attributes
                // follow in declaration order.
                in.readLength();
            }

            StructValue st = new StructValue((StructTypeInfo)type, false, con.baseConnection);
            for (i = 0; i < m; i++) {
                TypeInfo f = (TypeInfo)type.attributes.get(i);
                Value v;
                int len;
                // Nested objects use the boolean NULL form (isTopLevel false), and a null result
                // is replaced by a NULL value built with code 10, so this slot never stays null.
                if (f.isStructured) {
                    v = createArray((StructTypeInfo)f,
                                        in, false, errors, con, authFlag);
                    if (v == null)
                    {
                        v = con.newValue(10, ValueTypes.NULL);
                        v.setNull();
                        st.values[i] = v;
                    }
                    else
                    {
                        st.values[i] = v;
                    }

                } else if (f.isCollection) {
                    // The collection result is stored as returned, which is null when its length
                    // was -1.
                    v = createStructValue((ArrayTypeInfo)f, in,
                                              errors, con, authFlag);
                    st.values[i] = v;
                } else {
                    // Scalar attributes carry their own length before their bytes.
                    len = in.readLength();
                    Value val = createValue(len, in, f, errors,
                                                con, authFlag);
                    st.values[i] = val;
                }
            }
            return st;
        } catch (NetException e) {
            throw errors.wrapException(e);
        }
    }


    public static ArrayValue createStructValue(ArrayTypeInfo type,
                                               DataStream in,
                                               ErrorMessages errors,
                                               OracleImplConnection con,
                                               boolean authFlag)
        throws SQLException
    {
        try  {
            // A length of -1 means a NULL collection, and null is returned.
            int v = in.readLength();
            
            if (v == -1)
                return null;
            
            in.writeInt(1);
            in.writeInt(1);
            
            // This second length is read but not used; the element count comes from the third
            // readLength, after the flush.
            v = in.readLength();
            
            in.flush();
            in.writeInt(1);
            
            int m = in.readLength();

            // One slot per element, filled below in order.
            ArrayValue arr = new ArrayValue(type, m, con.baseConnection);
            int i;
            // Element dispatch mirrors the attribute loop in createArray, except that object
            // elements are read with isTopLevel true, so each one starts with a length where -1
            // means NULL.
            if (((TypeInfo)type.elementType).isStructured) {
                StructTypeInfo ptype =
                    (StructTypeInfo)type.elementType;
                for (i = 0; i < m; i++) {
                    Value val = createArray(ptype, in, true, errors, con, authFlag);
                    if (val == null)
                    {
                        val = con.newValue(10, ValueTypes.NULL);
                        val.setNull();
                    }
                    arr.values[i] = val;
                }
            } else if (((TypeInfo)type.elementType).isCollection) {
                ArrayTypeInfo ptype =
                    (ArrayTypeInfo)type.elementType;
                for (i = 0; i < m; i++) {
                    Value val = createStructValue(ptype, in,
                                              errors, con, authFlag);
                    arr.values[i] = val;
                }
            } else {
                for (i = 0; i < m; i++) {
                    int len = in.readLength();
                    Value val = createValue(len, in, type.elementType,
                                            errors, con, authFlag);
                    arr.values[i] = val;
                }
            }
            return arr;
        } catch (NetException e) {
            throw errors.wrapException(e);
        }
    }

    @Override
    public Clob getClob(BaseConnection con, ErrorMessages errors)
        throws SQLException
    {
        // The whole buffer is decoded again on every call; a null descriptor reaches createArray
        // as a null StructTypeInfo and so takes the XMLTYPE path.
        DataInputReader in = new DataInputReader(new ByteArrayInputStream(buffer.toBytes()));
        Value value = createArray((StructTypeInfo)descriptor,
                                      in, true, errors, (OracleImplConnection)context.implConnection,
                                      lobFlag);
        // null comes back only from the XMLTYPE path, when the type bytes mark the image as
        // holding no value, and it becomes error 7051.
        if (value == null)
            throw errors.createException(7051);
        return value.getClob(con, errors);
    }

    @Override
    public ArrayResult getArray(int column, ErrorMessages errors)
            throws SQLException
        {
            if (isNull)
                return null;
            // Only a non-null collection descriptor can be read as an array; objects and XMLTYPE
            // images raise the unsupported error.
            if(descriptor == null || descriptor.isStructured)
            {
                throw unsupported(errors);
            }
            DataInputReader in = new DataInputReader(new ByteArrayInputStream(buffer.toBytes()));
            ArrayValue arrayValue = createStructValue((ArrayTypeInfo)descriptor,
                                                      in, errors, (OracleImplConnection)context.implConnection,
                                                      lobFlag);
            return new ArrayResult(context, arrayValue);
        }

    @Override
    public ArrayResult getArray(int column, StatementImpl stmt)
                throws SQLException
            {
                if (isNull)
                    return null;
                if(descriptor == null || descriptor.isStructured)
                {
                    throw unsupported(stmt.getErrors());
                }
                // Same as the overload above, except that errors come from the statement.
                DataInputReader in = new DataInputReader(new ByteArrayInputStream(buffer.toBytes()));
                ArrayValue arrayValue = createStructValue((ArrayTypeInfo)descriptor,
                                                          in, stmt.getErrors(), (OracleImplConnection)context.implConnection,
                                                          lobFlag);
                return new ArrayResult(context, arrayValue);
            }
    @Override
    public String getString(int column, ErrorMessages errors)
                       throws SQLException
    {
        if (isNull)
            return null;

        // Strings are offered only for XMLTYPE data, meaning no descriptor or a description equal
        // to XMLTYPE; the parsed value supplies the text.
        if(descriptor == null || descriptor.sqlDescription.compareTo("XMLTYPE") == 0)
        {
            DataInputReader in = new DataInputReader(new ByteArrayInputStream(buffer.toBytes()));
            Value value = createArray((StructTypeInfo)descriptor,
                                      in, true, errors, (OracleImplConnection)context.implConnection,
                                      lobFlag);

            if (value == null)
                throw errors.createException(7051);
            return value.getString(column, errors);
        }
        throw unsupported(errors);
    }

    @Override
    public Object getObject(int type, int column,
                            int scale, BaseConnection con,
                            ErrorMessages errors)
        throws SQLException
    {
        if (isNull)
            return null;
        // Without a descriptor the value is treated as XMLTYPE and returned as a Clob.
        if(descriptor == null)
            return getClob(con, errors);
            
        DataInputReader in = new DataInputReader(new ByteArrayInputStream(buffer.toBytes()));
        if (descriptor.isStructured)
        {
            Value value = createArray((StructTypeInfo)descriptor,
                                      in, true, errors, (OracleImplConnection)context.implConnection,
                                      lobFlag);
            if (value == null)
                throw errors.createException(7051);
            // A parsed value with type code 23 is wrapped in an ObjectAccessor; anything else,
            // such as the value createValue builds for an XMLTYPE image, is returned as a Clob.
            if (value.getTypeCode() == 23) {
                return new ObjectAccessor(con, (ObjectValue)value);
            } else {
                return value.getClob(con, errors);
            }
        } else {
            ArrayValue arrayValue = createStructValue((ArrayTypeInfo)descriptor,
                                                      in, errors, (OracleImplConnection)context.implConnection,
                                                      lobFlag);
            // Unlike getArray, this binds the result to the con argument instead of this value's
            // context.
            return new ArrayResult(con, arrayValue);
        }

    }

    @Override
    public byte[] getBytes(int column,
                           CharsetConverter cs,
                           ErrorMessages errors)
        throws SQLException
    {
        // Bytes are never returned: a NULL value yields null only while a context exists and the
        // connection status is 0, and every other case raises the unsupported error.
        if (isNull && context != null && context.implConnection.status == 0)
            return null;
        throw unsupported(errors);
    }
    
    @Override
    public InputStream getBinaryStream(int column,
                                       BaseConnection con,
                                       ErrorMessages errors,
                                       boolean isAsciiStream)
            throws SQLException
    {
        // Delegates to getBytes with column -1 and no converter, so it returns null or throws
        // exactly as getBytes does.
        byte[] rawData = this.getBytes(-1, (CharsetConverter) null, errors);
        if (rawData == null)
            return null;
        return new ByteArrayInputStream(rawData, 0, rawData.length);
    }
    
}
