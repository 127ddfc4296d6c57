/*
 * Holds the business and address data that the TSE setup form edits and posts, together with the
 * TSE identifiers read back from the cash-account settings. A numeric state chosen by the
 * constructors tells the view model which case applies. The CompanySettings constructor fixes it
 * at 4, and the CashAccountSettings constructor maps the creation step count to 4, 5 or 6. toJson
 * builds the request body for the setup call, and accepts compares two instances field by field so
 * the form can tell whether anything changed. getItem hands out a copy through the copy
 * constructor.
 */
package app.cashregister;

import app.contract2.ItemFilter;
import app.model2.CompanySettings;
import settings.CashAccountSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inställningar för kassans TSE
 */
public class CashRegisterTseSettings implements ItemFilter<CashRegisterTseSettings> {

	/**
	 * Case code for the screen; createStatus in the view model validates the fields only when this
	 * is 4.
	 */
	private int state;

	private String name;
	private String firstName;
	private String lastName;
	private String street;
	private String zipCode;
	private String city;
	private String taxNumber;
	private String vatNumber;
	private boolean noVatId;

	private final String tseId;
	private final String tseSerial;
	private final String tseCertificate;

	/**
	 * Builds an instance that carries only a state code, with empty text fields and noVatId true,
	 * so toJson would send an empty vat_id.
	 */
	public CashRegisterTseSettings(int state) {
		this.state = state;
		this.name = "";
		this.firstName = "";
		this.lastName = "";
		this.street = "";
		this.zipCode = "";
		this.city = "";
		this.taxNumber = "";
		this.vatNumber = "";
		this.noVatId = true;
		this.tseId = "";
		this.tseSerial = "";
		this.tseCertificate = "";

	}

	public JSONObject toJson() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("name", name);
		result.put("firstName", firstName);
		result.put("lastName", lastName);
		result.put("address_line1", street);
		result.put("zip", zipCode);
		result.put("town", city);
		result.put("tax_number", taxNumber);
		// While noVatId is set, the stored vatNumber is not sent and an empty string goes out
		// instead, so turning the flag back off restores the number typed earlier.
		result.put("vat_id", noVatId ? "" : vatNumber);
		return result;
	}

	@Override
	public boolean accepts(CashRegisterTseSettings aOther) {
		// Returns true when at least one field differs, meaning the item counts as changed.
		// vatNumber is compared only when neither side has noVatId set. For example, two instances
		// with noVatId true and different vatNumber text count as equal, which matches what toJson
		// would send. state and the TSE ids are not compared.
		return !(this.name.equals(aOther.name) &&
				this.firstName.equals(aOther.firstName) &&
				this.lastName.equals(aOther.lastName) &&
				this.street.equals(aOther.street) &&
				this.zipCode.equals(aOther.zipCode) &&
				this.city.equals(aOther.city) &&
				this.taxNumber.equals(aOther.taxNumber) &&
				this.noVatId == aOther.noVatId &&
				(this.noVatId || this.vatNumber.equals(aOther.vatNumber)));
	}

	/**
	 * Prefills the form from company data when no TSE exists yet, using state 4 so the fields are
	 * validated. The owner's first and last name fill the person fields.
	 */
	public CashRegisterTseSettings(CompanySettings aItem) {
		this.state = 4;
		this.name = aItem.getCompanyAddress().getCompanyName();
		this.firstName = aItem.getOwnerFirstName();
		this.lastName = aItem.getOwnerLastName();
		this.street = aItem.getCompanyAddress().getStreet();
		this.zipCode = aItem.getCompanyAddress().getZipCode();
		this.city = aItem.getCompanyAddress().getCity();
		this.taxNumber = aItem.getTaxNumber();
		this.vatNumber = aItem.getVatNumber();
		// Calls isEmpty, so getVatNumber must return a non-null string here.
		this.noVatId = this.vatNumber.isEmpty();
		this.tseId = "";
		this.tseSerial = "";
		this.tseCertificate = "";
	}

	public CashRegisterTseSettings(CashAccountSettings aItem) {
		// Maps the creation step count onto a state: 0 gives 4, 5 gives 6, and any other count,
		// such as 3, gives 5. lastName stays empty because the location supplies only a single
		// creator name.
		if (aItem.getFiskalyTssCreationSteps() == 0)
			this.state = 4;
		else if (aItem.getFiskalyTssCreationSteps() == 5)
			this.state = 6;
		else this.state = 5;
		this.name = aItem.getPosLocation().getName();
		this.firstName = aItem.getPosLocation().getCreatedByUser();
		this.lastName = "";
		this.street = aItem.getPosLocation().getAddressLine1();
		this.zipCode = aItem.getPosLocation().getZip();
		this.city = aItem.getPosLocation().getTown();
		this.taxNumber = aItem.getPosLocation().getTaxNumber();
		this.vatNumber = aItem.getPosLocation().getVatId();
		this.noVatId = this.vatNumber.isEmpty();
		this.tseId = aItem.getTssId();
		this.tseSerial = aItem.getOrganizationId();
		this.tseCertificate = aItem.getClientId();
	}

	/**
	 * Copies every field one by one, so edits made through the setters on the copy leave the
	 * source unchanged.
	 */
	public CashRegisterTseSettings(CashRegisterTseSettings aItem) {
		this.state = aItem.state;
		this.name = aItem.name;
		this.firstName = aItem.firstName;
		this.lastName = aItem.lastName;
		this.street = aItem.street;
		this.zipCode = aItem.zipCode;
		this.city = aItem.city;
		this.taxNumber = aItem.taxNumber;
		this.vatNumber = aItem.vatNumber;
		this.noVatId = aItem.noVatId;
		this.tseId = aItem.tseId;
		this.tseSerial = aItem.tseSerial;
		this.tseCertificate = aItem.tseCertificate;
	}

	/**
	 * Returns a fresh copy, so a caller editing it does not alter this instance.
	 */
	@Override
	public CashRegisterTseSettings getItem() {
		return new CashRegisterTseSettings(this);
	}

	public String getCity() {
		return city;
	}

	public String getTseCertificate() {
		return tseCertificate;
	}

	public String getName() {
		return name;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getTseSerial() {
		return tseSerial;
	}

	public int getState() {
		return state;
	}

	public String getStreet() {
		return street;
	}

	public String getTaxNumber() {
		return taxNumber;
	}

	public String getTseId() {
		return tseId;
	}

	public String getVatNumber() {
		return vatNumber;
	}

	public String getZipCode() {
		return zipCode;
	}

	public boolean isNoVatId() {
		return noVatId;
	}

	/**
	 * Only the address, name and VAT fields have setters; state and the TSE ids change only by
	 * building a new instance.
	 */
	public void setCity(String city) {
		this.city = city;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setNoVatId(boolean noVatId) {
		this.noVatId = noVatId;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setTaxNumber(String taxNumber) {
		this.taxNumber = taxNumber;
	}

	public void setVatNumber(String vatNumber) {
		this.vatNumber = vatNumber;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
