package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renmerix.mooda.tv.R;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;

/**
 * The id tables hold resource numbers as literals: public.xml must give the generated R the same
 * numbers, or a lookup through a table finds another resource. A layout not written yet has no R
 * field and is skipped.
 */
public class ResourceIdTablesTest {

    private static int check(Class<?> table, Class<?> rType) throws Exception {
        int matched = 0;
        for (Field f : table.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
            Field r;
            try {
                r = rType.getField(f.getName());
            } catch (NoSuchFieldException e) {
                continue;
            }
            assertEquals(table.getSimpleName() + "." + f.getName(), r.getInt(null), f.getInt(null));
            matched++;
        }
        return matched;
    }

    @Test
    public void tablesHoldTheNumbersOfTheGeneratedR() throws Exception {
        int matched = check(ViewIds.class, R.id.class) + check(ViewIdResources.class, R.id.class)
                + check(ResourceIds.class, R.id.class) + check(ResourceIds2.class, R.id.class)
                + check(LayoutIds.class, R.layout.class) + check(LayoutIds2.class, R.layout.class)
                + check(LayoutIds3.class, R.layout.class) + check(DimenIds.class, R.dimen.class)
                + check(RecyclerDimens.class, R.dimen.class) + check(BrowserActionsIds.class, R.dimen.class)
                + check(ActionBarResourceIds.class, R.bool.class) + check(MenuLabelIds.class, R.array.class);
        // every view id is defined, so the view tables alone match in full
        assertTrue(matched >= 876);
    }
}
