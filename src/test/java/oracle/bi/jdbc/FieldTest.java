/*
 * Exercises the Field classes that hold one column value: conversions between numeric types,
 * string parsing, rendering as SQL literals, and a Record writing its fields to a RandomAccessFile
 * and reading them back. A conversion that doesn't fit the target range throws SQLException
 * "Numeric Overflow", while one between unrelated kinds throws TypeConversionError.
 */
package oracle.bi.jdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.bi.utilityclient.NQRecordMetaData;

class FieldTest
{
  @Test
  void numbersConvertAndReportOverflow() throws Exception
  {
    // Widening succeeds, but 300 exceeds a byte's maximum of 127 and overflows.
    assertEquals(300L, new IntegerField(300).getLong());
    assertEquals("Numeric Overflow", assertThrows(SQLException.class, () -> new IntegerField(300).getByte()).getMessage());
    // 1L << 40 is 1,099,511,627,776, far above Integer.MAX_VALUE.
    assertEquals("Numeric Overflow", assertThrows(SQLException.class, () -> new LongField(1L << 40).getInt()).getMessage());
    assertEquals("Numeric Overflow", assertThrows(SQLException.class, () -> new ShortField((short) 200).getByte()).getMessage());
    // A nonzero number reads as true.
    assertTrue(new ByteField((byte) 1).getBoolean());
    assertEquals(2.5, new FloatField(2.5f).getDouble());
    DoubleField d = new DoubleField();
    d.setLong(7L);
    assertEquals(7.0, d.getDouble());
    // StringField trims spaces before parsing, so " 42 " gives 42.
    assertEquals(42, new StringField(" 42 ").getInt());
    assertThrows(TypeConversionError.class, () -> new StringField("x").getInt());
    assertThrows(TypeConversionError.class, () -> new IntegerField(1).getDate());
  }

  @Test
  void valuesBelowTheRangeOverflowToo()
  {
    // Lower bounds are checked as well as upper ones: -300 is below a byte's -128 and -70000 below
    // a short's -32768.
    assertEquals("Numeric Overflow", assertThrows(SQLException.class, () -> new ShortField((short) -300).getByte()).getMessage());
    assertThrows(SQLException.class, () -> new IntegerField(-70000).getShort());
    assertThrows(SQLException.class, () -> new DoubleField(-1e10).getInt());
    assertThrows(SQLException.class, () -> new FloatField(-1e20f).getLong());
    // 3000000000 parses as a number but exceeds the int range.
    assertThrows(SQLException.class, () -> new StringField("3000000000").getInt());
    assertThrows(SQLException.class, () -> new StringField("-200").getByte());
  }

  @Test
  void valuesBecomeSqlLiterals()
  {
    // A single quote is doubled inside the literal.
    assertEquals("'O''Brien'", new StringField("O'Brien").getSQLValueString());
    assertEquals("12", new IntegerField(12).getSQLValueString());
    // Bytes are written as lower-case hex, so 10 and -1 become 0a and ff.
    assertEquals("X'0aff'", new BinaryField(new byte[] { 10, -1 }).getSQLValueString());
    // A time is sent as a timestamp on 1970-01-01 cast to TIME.
    assertEquals("CAST(TIMESTAMP'1970-01-01 10:00:00.0' AS TIME)", new TimeField(java.sql.Time.valueOf("10:00:00")).getSQLValueString());
    assertEquals("TIMESTAMP'2024-02-29 13:45:30.5'", new TimestampField(Timestamp.valueOf("2024-02-29 13:45:30.5")).getSQLValueString());
  }

  @Test
  void aRecordComesBackFromItsFileAsWritten(@TempDir File dir) throws Exception
  {
    NQRecordMetaData md = new NQRecordMetaData();
    // Each type code is paired with the field put at the same index below, and every column is
    // nullable so nulls can be written.
    for (int type : new int[] { 0, 2, 5, 9, 11, 13, 14, 18, 20 })
    {
      NQRecordMetaData.FieldDescriptor desc = new NQRecordMetaData.FieldDescriptor();
      desc.dataType_ = type;
      desc.isNullable_ = true;
      md.addDesc(desc);
    }
    Record row = new Record(md);
    row.putField(0, new ByteField((byte) 1));
    row.putField(1, new StringField("text"));
    row.putField(2, new BinaryField(new byte[] { 9, 8 }));
    row.putField(3, new ShortField((short) -2));
    row.putField(4, new IntegerField(70000));
    row.putField(5, new FloatField(1.5f));
    // Column 6 gets no field, only the null flag, and must still read back as null.
    row.setNull(6, true);
    row.putField(7, new DateField(Date.valueOf("2024-02-29")));
    // A TimestampField holding null reads back as a null Timestamp.
    row.putField(8, new TimestampField(null));
    try (RandomAccessFile file = new RandomAccessFile(new File(dir, "rows"), "rw"))
    {
      row.writeRecord(file);
      // Seek back to the start, because writing leaves the file pointer after the record.
      file.seek(0);
      Record back = new Record(md);
      back.readRecord(file);
      assertTrue(back.getBoolean(0));
      assertEquals("text", back.getString(1));
      assertArrayEquals(new byte[] { 9, 8 }, back.getBytes(2));
      assertEquals(-2, back.getShort(3));
      assertEquals(70000, back.getInteger(4));
      assertEquals(1.5f, back.getFloat(5));
      assertTrue(back.isNull(6));
      assertFalse(back.isNull(7));
      // The date is read back as text in yyyy-MM-dd form.
      assertEquals("2024-02-29", back.getString(7));
      assertNull(back.getTimestamp(8));
    }
  }
}
