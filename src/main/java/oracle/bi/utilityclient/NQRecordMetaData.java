package oracle.bi.utilityclient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import oracle.bi.rpc.BlobUtil;

/**
 * Describes the fields of a binary record: the columns of a result or the input parameters of a
 * request. The static methods fix the type codes, widths and alignment that both ends of the wire
 * use to lay records out.
 */
public class NQRecordMetaData
{
  /**
   * One field of the record.
   */
  public static class FieldDescriptor
  {
    public int dataType_;
    public int objectLength_;
    public int decmalPrecision_;
    public int scale_;
    public boolean isNullable_;
    public boolean columnUnicode_;
    /** Position of the field in the record, from 0. */
    public int fieldId_;
    public String fieldName_;
    public String aliasName_;
    /** Offset of the value from the start of an input record. */
    public int byteOffset_;
    /** Offset of the null indicator from the start of an input record. */
    public int nullOffset_;
    /** Number of nullable fields before this one. */
    public int compactNullOffset;
  }

  public int countField_;
  public int nullIndicatorCount_;
  private int binaryRecordSize_;
  private final ArrayList<FieldDescriptor> fields_ = new ArrayList<FieldDescriptor>();

  public NQRecordMetaData()
  {
  }

  public FieldDescriptor getDesc(int index)
  {
    return fields_.get(index);
  }

  /**
   * Finds a field by its alias or, failing that, its name, ignoring case.
   */
  public FieldDescriptor getDesc(String name) throws SQLException
  {
    for (FieldDescriptor desc : fields_)
      if (name.equalsIgnoreCase(desc.aliasName_))
        return desc;
    for (FieldDescriptor desc : fields_)
      if (name.equalsIgnoreCase(desc.fieldName_))
        return desc;
    throw new SQLException("Column not found: " + name);
  }

  public int getBinaryRecordSize()
  {
    return binaryRecordSize_;
  }

  public void setBinaryRecordSize(int size)
  {
    binaryRecordSize_ = size;
  }

  /**
   * Appends a field, numbering it and counting it among the null indicators when it is nullable.
   */
  public void addDesc(FieldDescriptor desc)
  {
    desc.fieldId_ = countField_;
    desc.compactNullOffset = nullIndicatorCount_;
    if (desc.isNullable_)
      nullIndicatorCount_++;
    fields_.add(desc);
    countField_++;
  }

  /**
   * Reads a record description: field count, record size, then each field. It replaces what the
   * metadata held, so a statement prepared again describes only its new fields.
   */
  public void readDescription(InputStream is) throws IOException
  {
    fields_.clear();
    countField_ = 0;
    nullIndicatorCount_ = 0;
    int count = BlobUtil.readInt(is);
    binaryRecordSize_ = BlobUtil.readInt(is);
    for (int i = 0; i < count; i++)
    {
      FieldDescriptor desc = new FieldDescriptor();
      desc.dataType_ = BlobUtil.readInt(is);
      desc.objectLength_ = BlobUtil.readInt(is);
      desc.decmalPrecision_ = BlobUtil.readInt(is);
      desc.scale_ = BlobUtil.readInt(is);
      desc.isNullable_ = BlobUtil.readBoolean(is);
      desc.columnUnicode_ = BlobUtil.readBoolean(is);
      desc.byteOffset_ = BlobUtil.readInt(is);
      desc.nullOffset_ = BlobUtil.readInt(is);
      desc.fieldName_ = BlobUtil.readString(is);
      desc.aliasName_ = BlobUtil.readString(is);
      addDesc(desc);
    }
  }

  /**
   * Writes the description in the layout readDescription reads.
   */
  public void writeDescription(OutputStream os) throws IOException
  {
    BlobUtil.toByteVector(os, countField_);
    BlobUtil.toByteVector(os, binaryRecordSize_);
    for (FieldDescriptor desc : fields_)
    {
      BlobUtil.toByteVector(os, desc.dataType_);
      BlobUtil.toByteVector(os, desc.objectLength_);
      BlobUtil.toByteVector(os, desc.decmalPrecision_);
      BlobUtil.toByteVector(os, desc.scale_);
      BlobUtil.toByteVector(os, desc.isNullable_);
      BlobUtil.toByteVector(os, desc.columnUnicode_);
      BlobUtil.toByteVector(os, desc.byteOffset_);
      BlobUtil.toByteVector(os, desc.nullOffset_);
      BlobUtil.toByteVector(os, desc.fieldName_);
      BlobUtil.toByteVector(os, desc.aliasName_);
    }
  }

  /**
   * Rounds offset up to the boundary of the value that starts there.
   */
  public static int getAlignmentBoundary(int type, int offset, boolean unicode)
  {
    int boundary;
    switch (type)
    {
      case 1:
        boundary = unicode ? 2 : 1;
        break;
      case 9:
      case 10:
        boundary = 2;
        break;
      case 2:
      case 3:
      case 5:
      case 6:
      case 11:
      case 12:
      case 13:
      case 18:
      case 19:
      case 20:
      case 21:
        boundary = 4;
        break;
      case 14:
        boundary = 8;
        break;
      default:
        boundary = 1;
    }
    return (offset + boundary - 1) / boundary * boundary;
  }

  /**
   * The most bytes a value of the type takes in a record.
   */
  public static int getByteLength(int type, int objectLength)
  {
    switch (type)
    {
      case 0:
      case 7:
      case 8:
      case 24:
        return 1;
      case 9:
      case 10:
        return 2;
      case 11:
      case 12:
      case 13:
        return 4;
      case 14:
        return 8;
      case 18:
      case 19:
      case 20:
      case 21:
        return 16;
      case 1:
        return (1 + objectLength) * 3;
      case 2:
      case 3:
        return 4 + objectLength * 3 + 1;
      case 4:
        return objectLength;
      case 5:
      case 6:
        return 4 + objectLength;
      default:
        return 0;
    }
  }

  public static int getSqlTypeFromNQType(int type)
  {
    switch (type)
    {
      case 0: return Types.BIT;
      case 1: return Types.CHAR;
      case 2: return Types.VARCHAR;
      case 3: return Types.LONGVARCHAR;
      case 4: return Types.BINARY;
      case 5: return Types.VARBINARY;
      case 6: return Types.LONGVARBINARY;
      case 7:
      case 8: return Types.TINYINT;
      case 9:
      case 10: return Types.SMALLINT;
      case 11:
      case 12: return Types.INTEGER;
      case 13: return Types.REAL;
      case 14: return Types.DOUBLE;
      case 18: return Types.DATE;
      case 19: return Types.TIME;
      case 20:
      case 21: return Types.TIMESTAMP;
      case 24: return Types.BOOLEAN;
      default: return Types.OTHER;
    }
  }

  public static String getSqlTypeNameFromNQType(int type)
  {
    switch (getSqlTypeFromNQType(type))
    {
      case Types.BIT: return "BIT";
      case Types.CHAR: return "CHAR";
      case Types.VARCHAR: return "VARCHAR";
      case Types.LONGVARCHAR: return "LONGVARCHAR";
      case Types.BINARY: return "BINARY";
      case Types.VARBINARY: return "VARBINARY";
      case Types.LONGVARBINARY: return "LONGVARBINARY";
      case Types.TINYINT: return "TINYINT";
      case Types.SMALLINT: return "SMALLINT";
      case Types.INTEGER: return "INTEGER";
      case Types.REAL: return "REAL";
      case Types.DOUBLE: return "DOUBLE";
      case Types.DATE: return "DATE";
      case Types.TIME: return "TIME";
      case Types.TIMESTAMP: return "TIMESTAMP";
      case Types.BOOLEAN: return "BOOLEAN";
      default: return "OTHER";
    }
  }

  /**
   * Only the signed numeric codes; 8, 10 and 12 are their unsigned twins.
   */
  public static boolean isSigned(int type)
  {
    return type == 7 || type == 9 || type == 11 || type == 13 || type == 14;
  }

  /**
   * Display size in characters, at least 1.
   */
  public static int getTextLength(int type, int objectLength, int precision)
  {
    int length;
    switch (type)
    {
      case 0: length = 1; break;
      case 24: length = 5; break;
      case 7: length = 4; break;
      case 8: length = 3; break;
      case 9: length = 6; break;
      case 10: length = 5; break;
      case 11: length = 11; break;
      case 12: length = 10; break;
      case 13: length = 14; break;
      case 14: length = 24; break;
      case 18: length = 10; break;
      case 19: length = 8; break;
      case 20:
      case 21: length = 29; break;
      case 4:
      case 5:
      case 6: length = objectLength * 2; break;
      default: length = objectLength;
    }
    return Math.max(length, 1);
  }
}
