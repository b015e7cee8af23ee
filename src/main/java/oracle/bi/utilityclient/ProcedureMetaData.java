package oracle.bi.utilityclient;

/**
 * Description of a server procedure's parameters.
 */
public class ProcedureMetaData
{
}
