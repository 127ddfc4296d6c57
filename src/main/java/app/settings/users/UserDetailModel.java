/*
 * Backs the user detail screen: it loads one user by id or saves the edited user on a background
 * thread. It also checks the edited user for a missing or invalid email and for missing roles.
 */
package app.settings.users;

import android.content.Context;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;
import app.model2.User2;
import app.presenter.SelectionViewModel;
import app.util.EmailValidator;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

public class UserDetailModel extends SelectionViewModel<User2> {

    /**
     * Collects every field problem instead of stopping at the first, and returns null when none is
     * found. For example, an empty email plus no roles give one ApiError holding two FieldErrors,
     * with the email error first. With no user loaded, it returns error code -10 instead.
     */
    @Override
    public ApiError createStatus(Context context) {
        ArrayList<FieldError> errorList = new ArrayList<>();

        if (getData() == null) {
            return new ApiError(-10);
        }

        if (getData().getEmail().isEmpty()) {
            errorList.add(new FieldError("email", context.getString(R.string.validation_no_value)));
        }
        else if (EmailValidator.validate(getData().getEmail(), true) != EmailValidator.OK) {
            errorList.add(new FieldError("email", context.getString(R.string.validation_no_email)));
        }

        if (getData().getRoles().isEmpty()) {
            errorList.add(new FieldError("roles", context.getString(R.string.validation_no_user_role)));
        }

        return errorList.isEmpty() ? null : new ApiError(errorList);
    }

    private void loadUser() {
        deliverResult(Action.load, new UserRepository().load(getDataId()));
    }

    private void saveUser() {
        deliverResult(Action.save, new UserRepository().save(getData()));
    }

    @Override
    public String getSubtitle(User2 item) {
        return (arguments.hasFlagOne()) ? "select" : "";
    }

    public void loadInBackground() {
        new Thread(this::loadUser).start();
    }

    public void saveInBackground() {
        new Thread(this::saveUser).start();
    }
}
