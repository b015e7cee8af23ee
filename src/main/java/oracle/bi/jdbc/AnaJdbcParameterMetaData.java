package oracle.bi.jdbc;

import java.sql.ParameterMetaData;

public class AnaJdbcParameterMetaData extends AnaJdbcParameterMetaDataImpl implements ParameterMetaData {
}
