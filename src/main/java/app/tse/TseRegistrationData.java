/*
 * Holds the company and tax data sent for a TSE registration, plus a state code and the TSE
 * identifiers. The settings view model builds it in one of three ways: empty for states 0 to 3
 * (demo, trial, no finance API account, missing TSS subscription), from company settings before
 * the TSE exists (state 4), or from cash account settings once the backend has created it. The
 * form edits it through setters, and toJson serializes the editable fields for the setup request.
 * Comparing an edited copy with matches shows whether anything changed.
 */
package app.tse;

import org.json.JSONException;
import org.json.JSONObject;

import app.model2.CompanySettings;
import app.viewmodel.Copyable;
import settings.CashAccountSettings;

/**
 * Daten zu Anmeldung TSE
 */
public class TseRegistrationData implements Copyable<TseRegistrationData> {

	/**
	 * @see TseSettingsViewModel
	 */
	private int state;
	/**
	 * Firmenname, im Backend als "name" geschrieben.
	 */
	private String name;
	/**
	 * Firmeninhaber Vorname
	 */
	private String firstName;
	/**
	 * Firmeninhaber Nachname
	 */
	private String lastName;
	/**
	 * Adresszeile, z.B. Straße und Hausnummer
	 */
	private String address;
	/**
	 * Postleitzahl
	 */
	private String zipCode;
	/**
	 * Stadt / Gemeinde, im Backend als "town" geschrieben.
	 */
	private String town;
	/**
	 * Steuernr.
	 */
	private String taxNumber;
	/**
	 * USt.ID
	 */
	private String vatId;
	/**
	 * Indikator, ob Kleinunternehmer
	 */
	private boolean vatExempt;
	/**
	 * TSE-Serialnummer
	 */
	private final String serialNumber;
	/**
	 * TSE-Clientnummer
	 */
	private final String clientId;
	/**
	 * TSE-Id
	 */
	private final String tseId;

	/**
	 * Leere Daten mit dem angegebenen Status.
	 */
	public TseRegistrationData(int state) {
		this.state = state;
		this.name = "";
		this.firstName = "";
		this.lastName = "";
		this.address = "";
		this.zipCode = "";
		this.town = "";
		this.taxNumber = "";
		this.vatId = "";
		// Empty data counts as VAT exempt. So toJson sends an empty vat_id, and matches ignores
		// the VAT id, until exemption is switched off.
		this.vatExempt = true;
		this.serialNumber = "";
		this.clientId = "";
		this.tseId = "";
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("name", this.name);
		json.put("firstName", this.firstName);
		json.put("lastName", this.lastName);
		json.put("address_line1", this.address);
		json.put("zip", this.zipCode);
		json.put("town", this.town);
		json.put("tax_number", this.taxNumber);
		// A VAT-exempt business sends an empty vat_id even when a VAT id is stored. The state and
		// the three TSE identifiers are not part of the body.
		json.put("vat_id", this.vatExempt ? "" : this.vatId);
		return json;
	}

	/**
	 * @return true, wenn sich die Daten von {@code item} unterscheiden
	 */
	@Override
	public boolean matches(TseRegistrationData item) {
		// Fields are compared in a fixed order, and the first difference returns true. Data that
		// agrees on every compared field returns false.
		if (!this.name.equals(item.name)) {
			return true;
		}
		if (!this.firstName.equals(item.firstName)) {
			return true;
		}
		if (!this.lastName.equals(item.lastName)) {
			return true;
		}
		if (!this.address.equals(item.address)) {
			return true;
		}
		if (!this.zipCode.equals(item.zipCode)) {
			return true;
		}
		if (!this.town.equals(item.town)) {
			return true;
		}
		if (!this.taxNumber.equals(item.taxNumber)) {
			return true;
		}
		if (this.vatExempt != item.vatExempt) {
			return true;
		}
		// The VAT id only counts while not exempt. Two exempt records holding different stored ids
		// therefore compare as unchanged.
		if (!this.vatExempt && !this.vatId.equals(item.vatId)) {
			return true;
		}
		return false;
	}

	/**
	 * TSE noch nicht angelegt, übernimmt die Daten der Firma.
	 */
	public TseRegistrationData(CompanySettings settings) {

		// State 4 is the only state in which the view model validates the fields, so this data is
		// ready to be edited and submitted.
		this.state = 4;

		this.name = settings.getCompanyAddress().getCompanyName();
		this.firstName = settings.getOwnerFirstName();
		this.lastName = settings.getOwnerLastName();
		this.address = settings.getCompanyAddress().getStreet();
		this.zipCode = settings.getCompanyAddress().getZipCode();
		this.town = settings.getCompanyAddress().getCity();
		this.taxNumber = settings.getTaxNumber();
		this.vatId = settings.getVatNumber();
		// Exemption is derived rather than read: an empty VAT number makes the business exempt,
		// and any text makes it liable.
		this.vatExempt = this.vatId.isEmpty();

		this.serialNumber = "";
		this.clientId = "";
		this.tseId = "";
	}

	/**
	 * TSE-Setup wurde mit Backend durchgeführt, übernimmt die Daten aus den Kassen-Einstellungen.
	 */
	public TseRegistrationData(CashAccountSettings settings) {
		// For example, 0 steps gives state 4, 5 gives state 6, and 3 gives state 5.
		if (settings.getFiskalyTssCreationSteps() == 0) {
			// TSE im Backend angelegt, steps = 0, d.h. muss noch lokal angemeldet werden
			this.state = 4;
		} else if (settings.getFiskalyTssCreationSteps() == 5) {
			// TSE ist vollständig angemeldet, step = 5
			this.state = 6;
		} else {
			// TSE Status kann nicht sicher ermittelt werden
			this.state = 5;
		}
		this.name = settings.getPosLocation().getName();
		this.firstName = settings.getPosLocation().getCreatedByUser();
		// The location supplies no last name. With 0 steps the state is 4, so validation reports
		// this empty field until the user enters one.
		this.lastName = "";
		this.address = settings.getPosLocation().getAddressLine1();
		this.zipCode = settings.getPosLocation().getZip();
		this.town = settings.getPosLocation().getTown();
		this.taxNumber = settings.getPosLocation().getTaxNumber();
		this.vatId = settings.getPosLocation().getVatId();
		this.vatExempt = this.vatId.isEmpty();

		this.serialNumber = settings.getTssId();
		this.clientId = settings.getOrganizationId();
		this.tseId = settings.getClientId();
	}

	/**
	 * Copy-Constructor
	 */
	public TseRegistrationData(TseRegistrationData item) {
		// Strings are immutable, so sharing references still yields an independent copy. Setters
		// on the copy leave this object untouched, which lets matches report the edits.
		this.state = item.state;
		this.name = item.name;
		this.firstName = item.firstName;
		this.lastName = item.lastName;
		this.address = item.address;
		this.zipCode = item.zipCode;
		this.town = item.town;
		this.taxNumber = item.taxNumber;
		this.vatExempt = item.vatExempt;
		this.vatId = item.vatId;
		this.serialNumber = item.serialNumber;
		this.clientId = item.clientId;
		this.tseId = item.tseId;
	}

	@Override
	public TseRegistrationData copy() {
		return new TseRegistrationData(this);
	}

	public String getTown() {
		return this.town;
	}

	public String getTseId() {
		return this.tseId;
	}

	public String getName() {
		return this.name;
	}

	public String getFirstName() {
		return this.firstName;
	}

	public String getLastName() {
		return this.lastName;
	}

	public String getClientId() {
		return this.clientId;
	}

	public int getState() {
		return this.state;
	}

	public String getAddress() {
		return this.address;
	}

	public String getTaxNumber() {
		return this.taxNumber;
	}

	public String getSerialNumber() {
		return this.serialNumber;
	}

	public String getVatId() {
		return this.vatId;
	}

	public String getZipCode() {
		return this.zipCode;
	}

	public boolean isVatExempt() {
		return this.vatExempt;
	}

	public void setTown(String town) {
		this.town = town;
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

	/**
	 * Changing this leaves vatId stored. While exempt, toJson, matches and validation all ignore
	 * it.
	 */
	public void setVatExempt(boolean vatExempt) {
		this.vatExempt = vatExempt;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTaxNumber(String taxNumber) {
		this.taxNumber = taxNumber;
	}

	public void setVatId(String vatId) {
		this.vatId = vatId;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

}
