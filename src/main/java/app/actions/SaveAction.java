package app.actions;

import app.contract2.Result;
import app.viewmodel.ItemViewModel;
import settings.CashRegisterSettings;
import settings.SettingsRepository;
import settings2.SettingsItemViewModel;

/**
 * Marks the item pending as "save" before the synchronous save call; either outcome then ends that
 * state through setLoaded or setError.
 */
public class SaveAction extends SettingsItemViewModel {

    @Override
    protected void onStart() {
        itemViewModel.setPending("save");

        SettingsRepository repository = new SettingsRepository();
        Result<CashRegisterSettings> result = repository.save(itemViewModel.getCurrent());
        if(result.isNotFailed())
            ((ItemViewModel) itemViewModel).setLoaded("save", result.getData());
        else
            itemViewModel.setError(result.getError());
    }
}
