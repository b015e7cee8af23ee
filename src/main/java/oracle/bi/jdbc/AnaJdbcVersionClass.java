package oracle.bi.jdbc;

/** Specifies the major version, minor version, major build and minor build.
*/
public class AnaJdbcVersionClass
{
    /* The four components of an extended version number. */
    static String NQUIRE_FILE_VERSION_MAJOR = "11";
    static String NQUIRE_FILE_VERSION_MINOR = "1";
    static String NQUIRE_FILE_VERSION_BUILD_MAJOR = "1";
    /**
     * Kept as a string, so this part can hold a dotted value.
     */
    static String NQUIRE_FILE_VERSION_BUILD_MINOR = "8.0";
}
