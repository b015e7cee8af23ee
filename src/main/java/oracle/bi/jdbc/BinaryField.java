package oracle.bi.jdbc;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.HexFormat;

/**
 * A class representing the binary data.
 * JDBC 4.0 specific methods.
 *
 */
class BinaryField extends Field implements Blob
{

    public BinaryField(byte[] inputData)
    {
        super(inputData);
    }

    public Blob getBlob() throws TypeConversionError
    {
        // A Blob of its own, so it keeps this row's bytes when a scrollable result refills the field.
        return new BinaryField((byte[])data);
    }

    public byte[] getBytes() throws TypeConversionError
    {
        // Returns the stored array itself; a caller writing into it changes this field's value.
        return (byte[])data;
    }

    public String getSQLValueString()
    {
        return "X'" + HexFormat.of().formatHex((byte[])data) + "'";
    }

    /**
     * Written as its length and bytes, which readObject reads back.
     */
    void writeObject(DataOutput out) throws IOException
    {
        out.writeInt(((byte[])data).length);
        out.write((byte[])data);
    }

    void readObject(DataInput in) throws IOException
    {
        data = new byte[in.readInt()];
        in.readFully((byte[])data);
    }

    public InputStream getBinaryStream() throws SQLException
    {
        // Each call gives a fresh stream starting at byte 0 of the same array.
        return new ByteArrayInputStream((byte[])data);
    }




    /*----------------------------------*/
	//
	// JDBC 4.0 specific methods
	//
	/*----------------------------------*/

	/**
	 * Truncation is not supported.
	 */
	public void truncate(long length) throws SQLException
	{
        //Unimplemented or Unsupported.  TBD.
        throw new SQLException("not supported function");
	}

	/**
	 * Freeing the resources is not supported.
	 */
	public void free() throws SQLException
	{
        //Unimplemented or Unsupported.  TBD.
        throw new SQLException("not supported function");
    }

	/**
	 * Partial input streams are not supported.
	 */
	public InputStream getBinaryStream(long position, long length) throws SQLException
	{
        //Unimplemented or Unsupported.  TBD.
        throw new SQLException("not supported function");
	}

	/**
	 * Writing bytes is not supported.
	 */
    public int setBytes(long position, byte[] b) throws SQLException
    {
        //Unimplemented or Unsupported.  TBD.
        throw new SQLException("not supported function");
	}

	/**
	 * Writing bytes is not supported.
	 */
    public int setBytes(long position, byte[] b, int offset, int len) throws SQLException
    {
        //Unimplemented or Unsupported.  TBD.
        throw new SQLException("not supported function");
	}

	/**
	 * Output streams are not supported.
	 */
	public OutputStream setBinaryStream(long pos) throws SQLException
	{
        //Unimplemented or Unsupported.  TBD.
        throw new SQLException("not supported function");
	}

    /**
	 * Pattern search is not supported.
	 */
    public long position(byte[] pattern, long pos) throws SQLException
    {
        // Not supported, always returns 0.
        return 0;
    }

    /**
	 * Pattern search is not supported.
	 */
    public long position(Blob pattern, long start) throws SQLException
    {
        // Not supported, always returns 0.
        return 0;
    }

    /**
     * Return the size measured in bytes of the BLOB value designated
     * by this Blob object.
     */

    public long length() throws SQLException
    {
        byte[] byteData = (byte[])data;

        return byteData.length;
    }

    /**
     * Retrieve length bytes starting at position in the BLOB value
     * that this Blob object designates.  Note that this starts with 1.
     */
    public byte[] getBytes(long pos, int length) throws SQLException
    {
        // Positions start at 1, and the result is always exactly length bytes long. With 5 stored
        // bytes, pos 4 and length 4, the result holds bytes 4 and 5 followed by two zeros. A pos
        // past the end gives all zeros.
        byte[] output = new byte[length];

        byte[] byteData = (byte[])data;

        if (pos > byteData.length)
        {
            // The requested portion exceeds the data range
            length = byteData.length;
        }

        // Stops at the end of the stored data, so reading never goes past the array.
        for (long i = 0; i < length && pos - 1 + i < byteData.length; i++)
        {
            output[(int)i] = byteData[(int)(pos - 1 + i)];
        }

        return output;
    }

}
