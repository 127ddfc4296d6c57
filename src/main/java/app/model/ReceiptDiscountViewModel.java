/*
 * Applies one discount value to every article on the current cash register receipt. attach must be
 * called before onStart, because onStart reads the receipt through the stored model. onRefresh
 * loads a fresh DoubleValue. onStart sets its value as each article's discount, then marks the
 * article state ready with "update" and this view model ready with "save".
 */
package app.model;

import app.cashregister3.CashRegisterReceipt;
import app.cashregister4.CashRegisterViewModel;
import app.viewmodel.AbstractItemViewModel;
import app.viewmodel.ItemViewModel;
import cashregister.article.ArticleData;

public class ReceiptDiscountViewModel extends AbstractItemViewModel<DoubleValue> {
	
	private CashRegisterViewModel model;

	public ItemViewModel<DoubleValue> attach(CashRegisterViewModel model) {
		this.model = model;
		return viewModel;
	}
	
	@Override
	protected void onStart() {
		double scale = getValue().getValue();
		CashRegisterReceipt receipt = model.getArticleState().getValue();
		for (ArticleData a : receipt.getArticles()) {
			a.setDiscount(scale);
		}
		model.getArticleState().setReady("update");
		viewModel.setReady("save");
	}
	
	@Override
	protected void onRefresh() {
		viewModel.setLoaded("create", new DoubleValue());
	}

}
