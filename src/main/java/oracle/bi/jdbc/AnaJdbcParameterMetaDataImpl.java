/*
 * Answers JDBC parameter-metadata questions from an NQRecordMetaData, which setMetadata must
 * supply before any lookup. Each lookup turns the caller's 1-based index into a 0-based descriptor
 * index, then maps the native type or flag to its JDBC value. Every parameter is reported as an
 * input parameter, and getParameterClassName always throws.
 */
package oracle.bi.jdbc;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

import oracle.bi.utilityclient.NQRecordMetaData;
import oracle.bi.utilityclient.NQRecordMetaData.FieldDescriptor;

public class AnaJdbcParameterMetaDataImpl {

	NQRecordMetaData nativeMetaData;

	protected void setMetadata(NQRecordMetaData metadata) {
		nativeMetaData = metadata;
	}

	public int getParameterCount() throws SQLException {
		// Taken straight from the native field count, so positions 1 through this count are the
		// valid parameter indexes.
		return nativeMetaData.countField_;
	}

	public int getParameterMode(int colIndex) throws SQLException {
		return ParameterMetaData.parameterModeIn;
	}

	public int getParameterType(int colIndex) throws SQLException {
		// JDBC numbers parameters from 1 and the descriptors from 0, so parameter 1 reads
		// descriptor 0.
		FieldDescriptor desc = nativeMetaData.getDesc(colIndex - 1);
		return NQRecordMetaData.getSqlTypeFromNQType(desc.dataType_);
	}

	public int getPrecision(int colIndex) throws SQLException {
		FieldDescriptor desc = nativeMetaData.getDesc(colIndex - 1);
		return desc.decmalPrecision_;
	}

	public int getScale(int colIndex) throws SQLException {
		FieldDescriptor desc = nativeMetaData.getDesc(colIndex - 1);
		return desc.scale_;
	}

	public int isNullable(int colIndex) throws SQLException {
		FieldDescriptor desc = nativeMetaData.getDesc(colIndex - 1);
		return (desc.isNullable_) ? ParameterMetaData.parameterNullable
				: ParameterMetaData.parameterNoNulls;
	}

	public boolean isSigned(int colIndex) throws SQLException {
		FieldDescriptor desc = nativeMetaData.getDesc(colIndex - 1);
		return NQRecordMetaData.isSigned(desc.dataType_);
	}

	public String getParameterClassName(int arg0)
			throws AnaUnsupportedException {
		// Always fails with the function-not-supported SQLState, whatever index is given.
		throw new AnaUnsupportedException(
				Messages.getString("AnaJdbcStatement.Unsupported_Function"),
				Messages
						.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public String getParameterTypeName(int colIndex) throws SQLException {
		FieldDescriptor desc = nativeMetaData.getDesc(colIndex - 1);
		return NQRecordMetaData.getSqlTypeNameFromNQType(desc.dataType_);
	}
}
