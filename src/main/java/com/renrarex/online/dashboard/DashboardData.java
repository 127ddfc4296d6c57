/*
 * Models the dashboard statistics returned by the backend as a tree of immutable value objects,
 * each built by its constructor from one JSON object wrapped in JsonWrapper. DashboardData itself
 * is a mutable holder whose five sections start null and are filled one by one through setters.
 * Nested constructors read sub-objects by key and hand them to the next constructor down, so a
 * sales response flows from SalesVolume2 to SalesPerYear to YearSales to MonthSales.
 * ExpensesPerYear reuses the SalesPerYear shape, so expense months carry the same fields as sales
 * months, and static parseList helpers turn JSON arrays into lists of these objects.
 */
package com.renrarex.online.dashboard;

import app.util.JsonWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardData
{
	/**
	 * Each section stays null until its setter runs; DashboardFragment treats a null section as no
	 * data for that part of the screen.
	 */
	private CategoryStats articleCategory;
	private CategoryStats customerCategory;
	private SalesVolume2 salesVolume;
	private InvoicesAndOffers invoicesAndOffers;
	private ExpensesPerYear expenses;

	public DashboardData()
	{
	}

	public CategoryStats getArticleCategory()
	{
		return articleCategory;
	}

	public CategoryStats getCustomerCategory()
	{
		return customerCategory;
	}

	public ExpensesPerYear getExpenses()
	{
		return expenses;
	}

	public SalesVolume2 getSalesVolume()
	{
		return salesVolume;
	}

	public InvoicesAndOffers getInvoicesAndOffers()
	{
		return invoicesAndOffers;
	}

	public void setArticleCategory(CategoryStats articleCategory)
	{
		this.articleCategory = articleCategory;
	}

	public void setCustomerCategory(CategoryStats customerCategory)
	{
		this.customerCategory = customerCategory;
	}

	public void setExpenses(ExpensesPerYear expenses)
	{
		this.expenses = expenses;
	}

	public void setSalesVolume(SalesVolume2 salesVolume)
	{
		this.salesVolume = salesVolume;
	}

	public void setInvoicesAndOffers(InvoicesAndOffers invoicesAndOffers)
	{
		this.invoicesAndOffers = invoicesAndOffers;
	}

	/**
	 * Sales grouped by a category, read from a "total" number and a "categories" array of name and
	 * sales entries.
	 */
	public static class CategoryStats
	{
		private final double total;
		private final ArrayList<CategorySales> categories;

		public CategoryStats(JSONObject jsonObject)
		{
			JsonWrapper json = new JsonWrapper(jsonObject);
			total = json.getDouble("total");
			categories = CategorySales.parseList(json.getJsonArray("categories"));
		}

		public ArrayList<CategorySales> getCategories()
		{
			return categories;
		}
	}

	/**
	 * Expense figures reuse the year-over-year layout of sales: the constructor unwraps the
	 * "expensesPerYear" sub-object and passes it to SalesPerYear, which then reads its
	 * "currentYear" and "lastYear" keys from there rather than from the top level.
	 */
	public static class ExpensesPerYear extends SalesVolume2.SalesPerYear
	{
		public ExpensesPerYear(JSONObject jsonObject)
		{
			super(new JsonWrapper(jsonObject).getJsonObject("expensesPerYear"));
		}
	}

	public static class SalesVolume2
	{
		private final SalesPerYear salesPerYear;
		private final SalesPerMonth salesPerMonth;
		private final BestSellers bestCustomer;
		private final BestSellers bestArticle;

		/**
		 * Builds the four parts from the sub-objects "salesVolumePerYear", "salesVolumePerMonth",
		 * "bestCustomer" and "bestArticle" of the same response, each parsed by its own
		 * constructor.
		 */
		public SalesVolume2(JSONObject jsonObject)
		{
			JsonWrapper json = new JsonWrapper(jsonObject);
			salesPerYear = new SalesPerYear(json.getJsonObject("salesVolumePerYear"));
			salesPerMonth = new SalesPerMonth(json.getJsonObject("salesVolumePerMonth"));
			bestCustomer = new BestSellers(json.getJsonObject("bestCustomer"));
			bestArticle = new BestSellers(json.getJsonObject("bestArticle"));
		}

		public BestSellers getBestCustomer()
		{
			return bestCustomer;
		}

		public SalesPerYear getSalesPerYear()
		{
			return salesPerYear;
		}

		/**
		 * Holds the top entry for two periods, each a name with its sales figure, read from the
		 * "year" and "month" sub-objects.
		 */
		public static class BestSellers
		{
			private final CategorySales year;
			private final CategorySales month;

			public BestSellers(JSONObject jsonObject)
			{
				JsonWrapper json = new JsonWrapper(jsonObject);
				year = new CategorySales(json.getJsonObject("year"));
				month = new CategorySales(json.getJsonObject("month"));
			}

			public CategorySales getYear()
			{
				return year;
			}
		}

		/**
		 * Compares the current month with the same month of the previous year, each as a per-day
		 * breakdown plus a total.
		 */
		public static class SalesPerMonth
		{
			private final MonthSalesDetail currentMonth;
			private final MonthSalesDetail monthLastYear;

			public SalesPerMonth(JSONObject jsonObject)
			{
				JsonWrapper json = new JsonWrapper(jsonObject);
				currentMonth = new MonthSalesDetail(json.getJsonObject("currentMonth"));
				monthLastYear = new MonthSalesDetail(json.getJsonObject("monthLastYear"));
			}

			public static class MonthSalesDetail
			{
				private final ArrayList<DaySales> days;
				private final double total;

				public MonthSalesDetail(JSONObject jsonObject)
				{
					JsonWrapper json = new JsonWrapper(jsonObject);
					days = DaySales.parseList(json.getJsonArray("days"));
					total = json.getDouble("total");
				}

				public static class DaySales
				{
					private final int day;
					private final int month;
					private final int year;
					private final double sales;

					public DaySales(JSONObject jsonObject)
					{
						JsonWrapper json = new JsonWrapper(jsonObject);
						day = json.getInt("day");
						month = json.getInt("month");
						year = json.getInt("year");
						sales = json.getDouble("sales");
					}

					/**
					 * Parses elements in order and skips any element that is not a JSON object,
					 * since optJSONObject yields null for it; for example an array of an object, a
					 * number and another object gives a two-element list. An empty array gives an
					 * empty list.
					 */
					public static ArrayList<DaySales> parseList(JSONArray jsonList)
					{
						ArrayList<DaySales> list = new ArrayList<>();
						for (int i = 0; i < jsonList.length(); i++)
						{
							JSONObject jsonObject = jsonList.optJSONObject(i);
							if (jsonObject != null)
								list.add(new DaySales(jsonObject));
						}
						return list;
					}
				}
			}
		}

		public static class SalesPerYear
		{
			private final YearSales currentYear;
			private final YearSales lastYear;

			public SalesPerYear(JSONObject jsonObject)
			{
				JsonWrapper json = new JsonWrapper(jsonObject);
				currentYear = new YearSales(json.getJsonObject("currentYear"));
				lastYear = new YearSales(json.getJsonObject("lastYear"));
			}

			public YearSales getCurrentYear()
			{
				return currentYear;
			}

			public YearSales getLastYear()
			{
				return lastYear;
			}

			/**
			 * One year of figures: a list of per-month entries and the year's total, both taken as
			 * given from the JSON rather than computed here.
			 */
			public static class YearSales
			{
				private final ArrayList<MonthSales> months;
				private final double total;

				public YearSales(JSONObject jsonObject)
				{
					JsonWrapper json = new JsonWrapper(jsonObject);
					months = MonthSales.parseList(json.getJsonArray("months"));
					total = json.getDouble("total");
				}

				public ArrayList<MonthSales> getMonths()
				{
					return months;
				}

				public double getTotal()
				{
					return total;
				}

				/**
				 * One month entry; sales is what the dashboard's sales chart plots and sum is what
				 * its expenses chart plots, so both keys are read for every entry whether it comes
				 * from a sales or an expense response.
				 */
				public static class MonthSales
				{
					private final int month;
					private final int year;
					private final double sales;
					private final double sum;

					public MonthSales(JSONObject jsonObject)
					{
						JsonWrapper json = new JsonWrapper(jsonObject);
						month = json.getInt("month");
						year = json.getInt("year");
						sales = json.getDouble("sales");
						sum = json.getDouble("sum");
					}

					/**
					 * Same rule as DaySales.parseList: array order is kept and non-object elements
					 * are dropped.
					 */
					public static ArrayList<MonthSales> parseList(JSONArray jsonList)
					{
						ArrayList<MonthSales> list = new ArrayList<>();
						for (int i = 0; i < jsonList.length(); i++)
						{
							JSONObject jsonObject = jsonList.optJSONObject(i);
							if (jsonObject != null)
								list.add(new MonthSales(jsonObject));
						}
						return list;
					}

					public int getMonth()
					{
						return month;
					}

					public double getSales()
					{
						return sales;
					}

					public double getSum()
					{
						return sum;
					}

					public int getYear()
					{
						return year;
					}
				}
			}
		}
	}

	/**
	 * A named amount, used both for category slices and for the best customer or article of a
	 * period.
	 */
	public static class CategorySales
	{
		private final String name;
		private final double sales;

		public CategorySales(JSONObject jsonObject)
		{
			JsonWrapper json = new JsonWrapper(jsonObject);
			name = json.getString("name");
			sales = json.getDouble("sales");
		}

		/**
		 * Keeps array order and drops elements that are not JSON objects, so an empty array or one
		 * without objects gives an empty list.
		 */
		public static ArrayList<CategorySales> parseList(JSONArray jsonList)
		{
			ArrayList<CategorySales> list = new ArrayList<>();
			for (int i = 0; i < jsonList.length(); i++)
			{
				JSONObject jsonObject = jsonList.optJSONObject(i);
				if (jsonObject != null)
					list.add(new CategorySales(jsonObject));
			}
			return list;
		}

		public String getName()
		{
			return name;
		}

		public double getSales()
		{
			return sales;
		}
	}

	/**
	 * Combines two separate backend responses, one for invoices and one for offers, so callers
	 * pass both JSON objects at once.
	 */
	public static class InvoicesAndOffers
	{
		private final InvoiceStats invoices;
		private final OfferStats offers;

		public InvoicesAndOffers(JSONObject invoiceJsonObject, JSONObject offerJsonObject)
		{
			invoices = new InvoiceStats(invoiceJsonObject);
			offers = new OfferStats(offerJsonObject);
		}

		public InvoiceStats getInvoices()
		{
			return invoices;
		}

		public OfferStats getOffers()
		{
			return offers;
		}

		public static class InvoiceStats
		{
			private final int count;
			private final double total;
			private final int overDueCount;
			private final double overDueTotal;

			public InvoiceStats(JSONObject jsonObject)
			{
				// The figures live one level down under "invoiceStats", so the wrapper steps into
				// that key before reading them; the overdue count and total sit beside the overall
				// count and total.
				JsonWrapper json = new JsonWrapper(jsonObject).getJsonWrapper("invoiceStats");
				count = json.getInt("count");
				total = json.getDouble("total");
				overDueCount = json.getInt("overDueCount");
				overDueTotal = json.getDouble("overDueTotal");
			}

			public int getCount()
			{
				return count;
			}

			public double getOverDueTotal()
			{
				return overDueTotal;
			}

			public double getTotal()
			{
				return total;
			}
		}
		
		public static class OfferStats
		{
			private final int count;
			private final double total;
			
			public OfferStats(JSONObject jsonObject)
			{
				// As in InvoiceStats, the fields are read from the nested "offerStats" object, not
				// from the top level of the response.
				JsonWrapper json = new JsonWrapper(jsonObject).getJsonWrapper("offerStats");
				count = json.getInt("count");
				total = json.getDouble("total");
			}

			public int getCount()
			{
				return count;
			}

			public double getTotal()
			{
				return total;
			}
		}
	}
}
