package oracle.bi.jdbc;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * This class represents the implementation of the SQL_C_TINY
 * data type.
 *
 */
class ByteField extends NumberField
{
	/*
	 * Default constructor
	 */
	public ByteField()
	{
		// default
	}

	/*----------------------------------*/
	//
	// Get methods
	//
	/*----------------------------------*/

	/**
	 * This method returns the byte of this byte field.
	 */
	public byte getByte()
	{
		return ((Number)data).byteValue();
	}

	/*----------------------------------*/
	//
	// Set methods 
	//
	/*----------------------------------*/

	/**
	 * Constructor.
	 */
	public ByteField(byte rhs)
	{
		super(new Byte(rhs));
	}

	/**
	 * Set the int value.
	 */
	public void setInt(int rhs)
	{
		// The narrowing cast keeps the low 8 bits: setInt(300) stores 44, and setInt(255) stores
		// -1.
		setByte((byte) rhs);
	}
	
	/**
	 * Set the short value.
	 */
	public void setShort(short rhs)
	{
		setByte((byte) rhs);
	}

	/**
	 * Set the byte value.
	 */
	public void setByte(byte rhs)
	{
		this.data = new Byte(rhs);
	}

	/**
	 * Set the double value.
	 */
	public void setDouble(double rhs)
	{
		// Doubles truncate toward zero to an int first, then keep the low 8 bits: 300.7 becomes
		// 300, then 44.
		this.setByte((byte) rhs);
	}

	/**
	 * Set the float value.
	 */
	public void setFloat(float rhs)
	{
		this.setByte((byte) rhs);
	}

	/*
	 * -----------------------------------------------------------------
	 * Serialize and de-serialzie methods.
	 * -----------------------------------------------------------------
	 */

	/**
	 * Serialize one byte.
	 */
	void writeObject(DataOutput o) throws IOException
	{
		// Writes exactly one byte, matching the single byte that readObject reads back.
		o.writeByte(getByte());
	}

	/**
	 * De-serialize one byte.
	 */
	void readObject(DataInput i) throws IOException
	{
		// Reads one signed byte, so values range from -128 to 127.
		byte d = i.readByte();
		data = new Byte(d);
	}
}
