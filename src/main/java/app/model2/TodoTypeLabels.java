package app.model2;

import android.content.Context;

import com.BuhlData.MeinBuero2.R;

public class TodoTypeLabels {
    public static String getTodoTypeLabel(Context context, String todoType) {
        String result = null;
        switch (todoType) {
            case "attention":
                result = context.getString(R.string.todo_type_attention);
                break;
            case "process":
                result = context.getString(R.string.todo_type_process);
                break;
            case "signature":
                result = context.getString(R.string.todo_type_signature);
                break;
            case "release":
                result = context.getString(R.string.todo_type_release);
                break;
        }
        return result != null ? result : todoType;
    }
}
