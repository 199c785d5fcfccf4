/*
 * Plain mutable holder with the same seven balance fields as Inclusion but with no JSON names and
 * no parcelling. It is built and changed only through its constructor and setters.
 */
package ph.com.calmebex.mypldtsmart.model;

public class PasadataModel {
	private String endDate;
	private String name;
	private double balance;
	private double usedAmount;
	private boolean allowPasaData;
	private int walletID;
	private String unit;

	/**
	 * Takes six of the seven fields; usedAmount is not a parameter and stays 0.0 until
	 * setUsedAmount is called.
	 */
	public PasadataModel(String endDate, String name, double balance, boolean allowPasaData, int walletID, String unit) {
		this.endDate = endDate;
		this.name = name;
		this.balance = balance;
		this.allowPasaData = allowPasaData;
		this.walletID = walletID;
		this.unit = unit;
	}

	public double getBalance() {
		return balance;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getName() {
		return name;
	}

	public String getUnit() {
		return unit;
	}

	public double getUsedAmount() {
		return usedAmount;
	}

	public int getWalletID() {
		return walletID;
	}

	public boolean isAllowPasaData() {
		return allowPasaData;
	}

	public void setAllowPasaData(boolean allowPasaData) {
		this.allowPasaData = allowPasaData;
	}

	/**
	 * The setters replace values without checks, so a negative or NaN balance is stored as given.
	 */
	public void setBalance(double balance) {
		this.balance = balance;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUsedAmount(double usedAmount) {
		this.usedAmount = usedAmount;
	}

	public void setWalletID(int walletID) {
		this.walletID = walletID;
	}
}
