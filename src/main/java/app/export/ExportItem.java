package app.export;

/**
 * Base of the accountant export entries: a job already created (ExportJob) or a period still to
 * be exported (ExportPeriod).
 */
public abstract class ExportItem {
}
