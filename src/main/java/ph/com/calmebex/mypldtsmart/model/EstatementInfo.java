/*
 * Plain holder of three public strings: date text, invoice number and file path.
 */
package ph.com.calmebex.mypldtsmart.model;

public class EstatementInfo {

    public String dateText, invoiceNumber, filePath;

}
