/*
 * Base for JDBC field values that keep a java.util.Date in the inherited data slot. The getters
 * wrap its epoch milliseconds in a new java.sql Date, Time or Timestamp, or return null when
 * nothing is held. The calendar getters read through getTimestamp and shift with
 * convertFromTimeZone, while the calendar constructor shifts with convertToTimeZone. The value
 * crosses the wire as a single long.
 */
package oracle.bi.jdbc;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

abstract class AbstractDateField extends Field {

	protected AbstractDateField() {
		super();
	}

	protected AbstractDateField(java.util.Date date) {
		super(date);
	}

	protected AbstractDateField(java.util.Date date, Calendar cal) {
		super(date);
		// Rewrites the millis of the passed Date object itself, so the caller's Date is changed
		// too.
		date.setTime(convertToTimeZone(date.getTime(), cal.getTimeZone()));
	}

	public java.sql.Date getDate() throws TypeConversionError {
		return (data == null) ? null : new java.sql.Date(((java.util.Date) data).getTime());
	}

	public Time getTime() throws TypeConversionError {
		return (data == null) ? null : new Time(((java.util.Date) data).getTime());
	}

	public Timestamp getTimestamp() {
		return (data == null) ? null : new Timestamp(((java.util.Date) data).getTime());
	}

	public java.sql.Date getDate(Calendar cal) throws TypeConversionError {
		// Reads the raw value first, then takes its wall-clock reading in the calendar's time zone.
		// A null field stays null.
		Timestamp ts = getTimestamp();
		return (ts == null) ? null : new java.sql.Date(convertFromTimeZone(ts.getTime(), cal.getTimeZone()));
	}

	public Time getTime(Calendar cal) throws TypeConversionError {
		Timestamp ts = getTimestamp();
		return (ts == null) ? null : new Time(convertFromTimeZone(ts.getTime(), cal.getTimeZone()));
	}

	public Timestamp getTimestamp(Calendar cal) throws TypeConversionError {
		Timestamp ts = getTimestamp();
		return (ts == null) ? null : new Timestamp(convertFromTimeZone(ts.getTime(), cal.getTimeZone()));
	}

	void writeObject(DataOutput out) throws IOException {
		// A value must be held; a null data throws NullPointerException at this cast and call.
		out.writeLong(((java.util.Date) data).getTime());
	}

	void readObject(DataInput in) throws IOException {
		long ts = in.readLong();
		data = new java.util.Date(ts);
	}

	public void setDate(java.sql.Date rhs) throws TypeConversionError {
		// Each setter stores a new Date, so later changes to rhs do not reach the field; a null
		// rhs throws NullPointerException.
		data = new java.util.Date(rhs.getTime());
	}

	public void setTime(Time rhs) throws TypeConversionError {
		data = new java.util.Date(rhs.getTime());
	}

	public void setTimestamp(Timestamp rhs) throws TypeConversionError {
		data = new java.util.Date(rhs.getTime());
	}

}
