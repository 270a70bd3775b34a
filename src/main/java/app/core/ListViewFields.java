package app.core;

import android.widget.AbsListView;

import java.lang.reflect.Field;

/**
 * AbsListView's hidden child-enabled flag, read and written directly before API 33; null where
 * the field is missing.
 */
public final class ListViewFields {
    public static final Field childViewEnabledField;

    static {
        Field field = null;
        try {
            field = AbsListView.class.getDeclaredField("mIsChildViewEnabled");
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        childViewEnabledField = field;
    }
}
