/*
 * Plain holder of nine String fields with no constructor, no JSON names and no parcelling. Each
 * getter returns what its matching setter stored, and every field is null until set. Fields named
 * for amounts and remaining values are Strings too, so any number formatting or parsing happens
 * outside this class.
 */
package ph.com.calmebex.mypldtsmart.model;

public class Plan {
	private String txtItem;
	private String tvAmount;
	private String tvRemaining;
	private String addOns;
	private String tvItemMain;
	private String tvAmountMain;
	private String tvRemainingMain;
	private String tvAddOnsTitle;
	private String tvAddonExpiration;

	public String getAddOns() {
		return addOns;
	}
	public String getTvAddOnsTitle() {
		return tvAddOnsTitle;
	}
	public String getTvAddonExpiration() {
		return tvAddonExpiration;
	}
	public String getTvAmount() {
		return tvAmount;
	}
	public String getTvAmountMain() {
		return tvAmountMain;
	}
	public String getTvItemMain() {
		return tvItemMain;
	}
	public String getTvRemaining() {
		return tvRemaining;
	}
	public String getTvRemainingMain() {
		return tvRemainingMain;
	}
	public String getTxtItem() {
		return txtItem;
	}
	/**
	 * Stores the reference as given, with no checks, so null or empty text is kept as it is; every
	 * setter here behaves the same way.
	 */
	public void setAddOns(String addOns) {
		this.addOns = addOns;
	}
	public void setTvAddOnsTitle(String tvAddOnsTitle) {
		this.tvAddOnsTitle = tvAddOnsTitle;
	}
	public void setTvAddonExpiration(String tvAddonExpiration) {
		this.tvAddonExpiration = tvAddonExpiration;
	}
	public void setTvAmount(String tvAmount) {
		this.tvAmount = tvAmount;
	}
	public void setTvAmountMain(String tvAmountMain) {
		this.tvAmountMain = tvAmountMain;
	}
	public void setTvItemMain(String tvItemMain) {
		this.tvItemMain = tvItemMain;
	}
	public void setTvRemaining(String tvRemaining) {
		this.tvRemaining = tvRemaining;
	}
	public void setTvRemainingMain(String tvRemainingMain) {
		this.tvRemainingMain = tvRemainingMain;
	}
	public void setTxtItem(String txtItem) {
		this.txtItem = txtItem;
	}
}
