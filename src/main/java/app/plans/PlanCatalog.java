/*
 * Builds an in-memory pricing catalog from a JSON object: the constructor takes either the given
 * source or a built-in JSON document, then turns its arrays into lists of plans, top-level modules
 * and footnotes through the nested classes. Each nested class wraps its JSON in a JsonWrapper and
 * sets its final fields once, in its constructor. Plan, ModuleInfo and TextItem each have a static
 * parseList that walks a JSONArray in order and skips entries that are not objects, and ModuleInfo
 * recurses into its sub-modules. Lookups by plan name or module id scan these lists from the
 * start.
 */
package app.plans;

import app.util.JsonWrapper;

import com.renrarex.online.core.App;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanCatalog {

	/**
	 * Plans in source array order; findPlan relies on this order when names repeat.
	 */
	private final ArrayList<Plan> plans;

	/**
	 * Catalog-wide module definitions, kept apart from the module list each Plan holds; findModule
	 * searches only this list.
	 */
	private final ArrayList<ModuleInfo> modules;

	private final FootNotes footNotes;
	private final String yearlyHint;
	private final String monthlyHint;

	/**
	 * Parses a JSON literal holding three top-level modules, yearly and monthly footnotes and four
	 * plans; the last plan has price values and the others have oldPrice and text. If the literal
	 * ever fails to parse, an empty JSONObject is returned instead of an exception.
	 */
	private JSONObject fallbackConfig() {
		try {
			String text = "{\"modules\": [{\"id\": \"user\", \"type\": \"string\", \"text\": [], \"isDetail\": true, \"subModules\": [], \"mobile\": true, \"web\": true, \"styles\": []}, {\"id\": \"features\", \"type\": \"string\", \"text\": [], \"isDetail\": true, \"subModules\": [], \"mobile\": true, \"web\": true, \"styles\": []}, {\"id\": \"support\", \"type\": \"string\", \"text\": [], \"isDetail\": true, \"subModules\": [], \"mobile\": true, \"web\": true, \"styles\": []}], \"yearlyHint\": \"\", \"monthlyHint\": \"\", \"footNodes\": {\"yearly\": [\"*Preis gilt monatlich bei jährlicher Abrechnung zzgl. Mehrwertsteuer, 12 Monate Mindestlaufzeit. In der Startphase sind alle Funktionen im Nutzungsumfang inbegriffen. Wir behalten uns vor, spezielle Funktionen zukünftig in kostenpflichtige Module auszulagern.\" ], \"monthly\": [\"*Preis gilt monatlich zzgl. Mehrwertsteuer, 1 Monat Mindestlaufzeit. In der Startphase sind alle Funktionen im Nutzungsumfang inbegriffen. Wir behalten uns vor, spezielle Funktionen zukünftig in kostenpflichtige Module auszulagern\" ]}, \"plans\": [{\"name\": \"s_2021_2\", \"title\": \"Basic\", \"subtitle\": \"Das einfache Rechnungsprogramm\nbis 22.000 € Jahresumsatz\", \"isHighlighted\": false, \"monthly\": {\"oldPrice\": 0, \"text\": \"*Preis gilt monatlich zzgl. Mehrwertsteuer, 1 Monat Mindestlaufzeit. In der Startphase sind alle Funktionen im Nutzungsumfang inbegriffen. Wir behalten uns vor, spezielle Funktionen zukünftig in kostenpflichtige Module auszulagern\"}, \"yearly\": {\"oldPrice\": 0, \"text\": \"*Preis gilt monatlich bei jährlicher Abrechnung zzgl. Mehrwertsteuer, 12 Monate Mindestlaufzeit. In der Startphase sind alle Funktionen im Nutzungsumfang inbegriffen. Wir behalten uns vor, spezielle Funktionen zukünftig in kostenpflichtige Module auszulagern.\"}, \"modules\": [{\"id\": \"user\", \"text\": [{\"value\": \"1 Nutzer\", \"type\": \"string\", \"styles\": [\"main\" ]}], \"isDetail\": true}, {\"id\": \"features\", \"text\": [{\"value\": \"Kunden\", \"type\": \"string\", \"styles\": [\"checked\" ]}, {\"value\": \"Artikel\", \"type\": \"string\", \"styles\": [\"checked\" ]}, {\"value\": \"Angebote\", \"type\": \"string\", \"styles\": [\"checked\" ]}, {\"value\": \"Rechnungen\", \"type\": \"string\", \"styles\": [\"checked\" ]}, {\"value\": \"DATEV-Export\", \"type\": \"string\", \"styles\": [\"checked\" ]}], \"isDetail\": true}, {\"id\": \"support\", \"text\": [{\"value\": \"Kostenloser Support per E-Mail, Telefon und Live-Chat\", \"type\": \"string\", \"styles\": [\"checked\" ]}], \"isDetail\": true}], \"disabled\": false}, {\"name\": \"m_2021_2\", \"title\": \"Smart\", \"subtitle\": \"Die intelligente Buchhaltung\nbis 200.000 € Jahresumsatz\", \"isHighlighted\": true, \"monthly\": {\"oldPrice\": 0, \"text\": \"*Preis gilt monatlich zzgl. Mehrwertsteuer, 1 Monat Mindestlaufzeit. In der Startphase sind alle Funktionen im Nutzungsumfang inbegriffen. Wir behalten uns vor, spezielle Funktionen zukünftig in kostenpflichtige Module auszulagern\"}, \"yearly\": {\"oldPrice\": 0, \"text\": \"*Preis gilt monatlich bei jährlicher Abrechnung zzgl. Mehrwertsteuer, 12 Monate Mindestlaufzeit. In der Startphase sind alle Funktionen im Nutzungsumfang inbegriffen. Wir behalten uns vor, spezielle Funktionen zukünftig in kostenpflichtige Module auszulagern.\"}, \"modules\": [{\"id\": \"user\", \"text\": [{\"value\": \"1 Nutzer\", \"type\": \"string\", \"styles\": [\"main\" ]}, {\"value\": \"Alle Funktionen von Basic\", \"type\": \"string\", \"styles\": [\"main\", \"checked\" ]}], \"isDetail\": true}, {\"id\": \"features\", \"text\": [{\"value\": \"Zusätzlich\", \"type\": \"string\", \"styles\": []}, {\"value\": \"Aufträge und Lieferschein\", \"type\": \"string\", \"styles\": [\"plus\" ]}, {\"value\": \"Mahnwesen\", \"type\": \"string\", \"styles\": [\"plus\" ]}, {\"value\": \"Intelligente Belegerkennung\", \"type\": \"string\", \"styles\": [\"plus\" ]}, {\"value\": \"Dokumentenverwaltung\", \"type\": \"string\", \"styles\": [\"plus\" ]}, {\"value\": \"Online-Banking\", \"type\": \"string\", \"styles\": [\"plus\" ]}, {\"value\": \"1 Shop-Anbindung\", \"type\": \"string\", \"styles\": [\"plus\" ]}, {\"value\": \"Erweiterung zubuchbar\", \"type\": \"string\", \"styles\": [\"plus\" ]}], \"isDetail\": true}, {\"id\": \"support\", \"text\": [{\"value\": \"Kostenloser Support per E-Mail, Telefon und Live-Chat\", \"type\": \"string\", \"styles\": [\"checked\" ]}], \"isDetail\": true}], \"disabled\": false}, {\"name\": \"l_2021_2\", \"title\": \"Business\", \"subtitle\": \"Die All-in-One Lösung für Teams\nbis 500.000 € Jahresumsatz\", \"isHighlighted\": true, \"monthly\": {\"oldPrice\": 0, \"text\": \"*Preis gilt monatlich zzgl. Mehrwertsteuer, 1 Monat Mindestlaufzeit. In der Startphase sind alle Funktionen im Nutzungsumfang inbegriffen. Wir behalten uns vor, spezielle Funktionen zukünftig in kostenpflichtige Module auszulagern\"}, \"yearly\": {\"oldPrice\": 0, \"text\": \"*Preis gilt monatlich bei jährlicher Abrechnung zzgl. Mehrwertsteuer, 12 Monate Mindestlaufzeit. In der Startphase sind alle Funktionen im Nutzungsumfang inbegriffen. Wir behalten uns vor, spezielle Funktionen zukünftig in kostenpflichtige Module auszulagern.\"}, \"modules\": [{\"id\": \"user\", \"text\": [{\"value\": \"2 Nutzer\", \"type\": \"string\", \"styles\": [\"main\" ]}, {\"value\": \"Alle Funktionen von Smart\", \"type\": \"string\", \"styles\": [\"main\", \"checked\" ]}], \"isDetail\": true}, {\"id\": \"features\", \"text\": [{\"value\": \"Zusätzlich\", \"type\": \"string\", \"styles\": []}, {\"value\": \"Lagerbestände\", \"type\": \"string\", \"styles\": [\"plus\" ]}, {\"value\": \"Artikelreservierungen\", \"type\": \"string\", \"styles\": [\"plus\" ]}, {\"value\": \"Autm. Lagerbewegung\", \"type\": \"string\", \"styles\": [\"plus\" ]}, {\"value\": \"Versandanbindung\", \"type\": \"string\", \"styles\": [\"plus\" ]}, {\"value\": \"Erweitung zubuchbar\", \"type\": \"string\", \"styles\": [\"plus\" ]}, {\"value\": \"Nutzer zubuchbar\", \"type\": \"string\", \"styles\": [\"plus\" ]}], \"isDetail\": true}, {\"id\": \"support\", \"text\": [{\"value\": \"Kostenloser Support per E-Mail, Telefon und Live-Chat\", \"type\": \"string\", \"styles\": [\"checked\" ]}], \"isDetail\": true}], \"disabled\": false}, {\"id\": \"20\", \"name\": \"xl_2021\", \"title\": \"Select\", \"subtitle\": \"Die Individuallösung für komplexe Anforderungen\", \"isHighlighted\": true, \"monthly\": {\"price\": 119}, \"yearly\": {\"price\": 1188}, \"modules\": [{\"id\": \"features\", \"text\": [{\"value\": \"Wir finden die auf Sie zugeschnittene Lösung.\", \"type\": \"string\", \"styles\": []}, {\"value\": \"Rufen Sie uns dazu einfach unter 01234 56 789 an!\", \"type\": \"string\", \"styles\": []}], \"isDetail\": true}], \"disabled\": false}]}";
			return new JSONObject(text);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public PlanCatalog(JSONObject src) {
		// Uses the built-in catalog unless the app reports it is enabled
		JsonWrapper json = new JsonWrapper(!App.isEnabled() ? fallbackConfig() : src);
		// Each key read here must match the built-in document as well as any given source, since
		// both go through the same reads.
		modules = ModuleInfo.parseList(json.getJsonArray("modules"));
		yearlyHint = json.getString("yearlyHint");
		monthlyHint = json.getString("monthlyHint");
		// The footnote block is read under the key footNodes, the spelling the built-in document
		// uses.
		footNotes = new FootNotes(json.getJsonObject("footNodes"));
		plans = Plan.parseList(json.getJsonArray("plans"));
	}

	/**
	 * Returns the first plan whose name equals the argument, or null when none match. A null
	 * argument throws NullPointerException because equals is called on it, while a plan with a
	 * null name simply does not match.
	 */
	public Plan findPlan(String name) {
		for (Plan plan: plans) {
			if (name.equals(plan.getName()))
				return plan;
		}
		return null;
	}

	/**
	 * Searches only the top-level modules, not sub-modules or the modules inside plans, and
	 * returns the first id match or null.
	 */
	public ModuleInfo findModule(String id) {
		for (ModuleInfo e: modules) {
			if (id.equals(e.getId()))
				return e;
		}
		return null;
	}

	/**
	 * Returns the same FootNotes object the constructor built, so its lists already start with the
	 * web-availability note.
	 */
	public FootNotes getFootNotes() {
		return footNotes;
	}

	/**
	 * Returns the internal list itself, so changes made by a caller change the catalog.
	 */
	public ArrayList<ModuleInfo> getModules() {
		return modules;
	}

	/**
	 * One plan as read from a plans entry: display texts, a highlight flag, separate monthly and
	 * yearly price blocks, its own module list and a disabled flag.
	 */
	public static class Plan {

		private final int id;
		private final String name;
		private final String title;
		private final String subtitle;
		private final boolean highlighted;
		private final PriceInfo monthlyPrice;
		private final PriceInfo yearlyPrice;
		private final ArrayList<ModuleInfo> modules;
		private final boolean disabled;

		public Plan(JSONObject src) {
			JsonWrapper json = new JsonWrapper(src);
			// In the built-in document only the last plan has an id, and it is the string "20";
			// how a missing or string id becomes an int is left to JsonWrapper.getInt.
			id = json.getInt("id");
			name = json.getString("name");
			title = json.getString("title");
			subtitle = json.getString("subtitle");
			highlighted = json.getBoolean("isHighlighted");
			// Both price blocks are constructed unconditionally, so getMonthlyPrice and
			// getYearlyPrice return an object even for a plan without that block.
			monthlyPrice = new PriceInfo(json.getJsonObject("monthly"));
			yearlyPrice = new PriceInfo(json.getJsonObject("yearly"));
			modules = ModuleInfo.parseList(json.getJsonArray("modules"));
			disabled = json.getBoolean("disabled");
		}

		/**
		 * Builds plans in array order and skips elements that optJSONObject does not return as an
		 * object; an array of three objects and one string gives three plans. src must not be
		 * null.
		 */
		public static ArrayList<Plan> parseList(JSONArray src) {
			ArrayList<Plan> list = new ArrayList<>();
			for (int i = 0; i < src.length(); i++) {
				JSONObject json = src.optJSONObject(i);
				if (json != null)
					list.add(new Plan(json));
			}
			return list;
		}

		/**
		 * Searches only this plan's own modules and returns the first id match or null; a null id
		 * throws NullPointerException.
		 */
		public ModuleInfo findModule(String id) {
			for (ModuleInfo e: modules) {
				if (id.equals(e.getId()))
					return e;
			}
			return null;
		}

		public PriceInfo getMonthlyPrice() {
			return monthlyPrice;
		}

		public String getName() {
			return name;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public String getTitle() {
			return title;
		}

		public PriceInfo getYearlyPrice() {
			return yearlyPrice;
		}

		@Override
		public String toString() {
			return String.format("Plan{enabled: %b, name: %s, title: %s, subtitle: %s, description}",
					!disabled, name, title, subtitle);
		}

	}

	/**
	 * One line of display text with a type tag and style names; in the built-in document, for
	 * example, the value "Mahnwesen" carries the style "plus".
	 */
	public static class TextItem {

		private final String value;
		private final String type;
		private final ArrayList<String> styles;

		public TextItem(JSONObject src) {
			JsonWrapper json = new JsonWrapper(src);
			value = json.getString("value");
			type = json.getString("type");
			styles = json.getStringList("styles");
		}

		/**
		 * Same pattern as Plan.parseList: array order is kept and non-object entries are skipped.
		 */
		public static ArrayList<TextItem> parseList(JSONArray src) {
			ArrayList<TextItem> list = new ArrayList<>();
			for (int i = 0; i < src.length(); i++) {
				JSONObject json = src.optJSONObject(i);
				if (json != null)
					list.add(new TextItem(json));
			}
			return list;
		}

		public ArrayList<String> getStyles() {
			return styles;
		}

		public String getType() {
			return type;
		}

		public String getValue() {
			return value;
		}

	}

	/**
	 * A module section that can nest: sub-modules go through this same constructor, so a tree of
	 * any depth is built. Module entries inside plans in the built-in document carry only id, text
	 * and isDetail.
	 */
	public static class ModuleInfo {

		private final String id;
		private final String type;
		private final ArrayList<TextItem> texts;
		private final ArrayList<String> styles;
		private final ArrayList<ModuleInfo> subModules;
		private final boolean detail;
		private final boolean mobile;
		private final boolean web;

		public ModuleInfo(JSONObject src) {
			JsonWrapper json = new JsonWrapper(src);
			id = json.getString("id");
			type = json.getString("type");
			// The JSON key is "text" while the field holds a list of TextItem objects.
			texts = TextItem.parseList(json.getJsonArray("text"));
			detail = json.getBoolean("isDetail");
			// Recursion stops at a module whose subModules array has no object entries.
			subModules = parseList(json.getJsonArray("subModules"));
			mobile = json.getBoolean("mobile");
			web = json.getBoolean("web");
			styles = json.getStringList("styles");
		}

		/**
		 * Used both for the catalog's top-level list and for each plan's and module's own lists.
		 */
		public static ArrayList<ModuleInfo> parseList(JSONArray src) {
			ArrayList<ModuleInfo> list = new ArrayList<>();
			for (int i = 0; i < src.length(); i++) {
				JSONObject json = src.optJSONObject(i);
				if (json != null)
					list.add(new ModuleInfo(json));
			}
			return list;
		}

		public String getId() {
			return id;
		}

		public boolean isMobile() {
			return mobile;
		}

		public ArrayList<ModuleInfo> getSubModules() {
			return subModules;
		}

		public ArrayList<TextItem> getTexts() {
			return texts;
		}

		public String getType() {
			return type;
		}

		public boolean isDetail() {
			return detail;
		}

		@Override
		public String toString() {
			return String.format("Module{id: %s, type: %s, isDetail: %b, mobile: %b, web: %b}",
					id, type, detail, mobile, web);
		}

	}

	/**
	 * All three values are read as strings, including numeric JSON values such as the price 119 in
	 * the built-in document.
	 */
	public static class PriceInfo {

		private final String price;
		private final String oldPrice;
		private final String text;

		public PriceInfo(JSONObject src) {
			JsonWrapper json = new JsonWrapper(src);
			price = json.getString("price");
			oldPrice = json.getString("oldPrice");
			text = json.getString("text");
		}

		public String getText() {
			return text;
		}

	}

	/**
	 * Keeps yearly and monthly footnote lines, each list led by a fixed web-availability note.
	 */
	public static class FootNotes {

		private final ArrayList<String> yearlyNotes;
		private final ArrayList<String> monthlyNotes;

		public FootNotes(JSONObject src) {
			JsonWrapper json = new JsonWrapper(src);
			yearlyNotes = json.getStringList("yearly");
			monthlyNotes = json.getStringList("monthly");
			// A yearly list that came back empty gets a default per-month line first, so after the
			// insert below it always has at least two entries.
			if (yearlyNotes.isEmpty())
				yearlyNotes.add("*Pro Monat bei jährlicher Abbuchung");
			// The insert comes after the empty check on purpose: inserting first would make the
			// list non-empty and the default line would never be added. The one built-in yearly
			// note becomes two, with this note at index 0.
			yearlyNotes.add(0, "Ausgewählte Funktionen nur im Web verfügbar");
			if (monthlyNotes.isEmpty())
				monthlyNotes.add("*Pro Monat bei monatlicher Abbuchung");
			// Same order as for yearly: the default line is added before the shared note is put
			// first.
			monthlyNotes.add(0, "Ausgewählte Funktionen nur im Web verfügbar");
		}

		public ArrayList<String> getMonthlyNotes() {
			return monthlyNotes;
		}

		public ArrayList<String> getYearlyNotes() {
			return yearlyNotes;
		}

	}

}
