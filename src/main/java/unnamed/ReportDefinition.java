package unnamed;

/** The definition of a report handed to ReportModule.getJasperPrintReport (a parameter type; no module reads it yet). */
public class ReportDefinition {
}
