package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.renmerix.mooda.tv.utils.NativeUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The parental filter's adult categories: a name with an adult term hides the category, in any
 * case and inside a longer name; the native and the managed path agree.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdultCategoryFilterTest {
    private static final List<Category> CATEGORIES = Arrays.asList(
            new Category("1", "Sports", null),
            new Category("2", "  XXX Night ", null),
            new Category("3", "Kids", 0),
            new Category("4", "Movies 18+", 3),
            new Category("5", "Essex News", null));

    @Test
    public void adultTermsInNamesHideTheirCategories() {
        // "Essex" contains "sex": the match is a plain substring, as the filter defines it
        assertEquals(new HashSet<>(Arrays.asList("2", "4", "5")),
                AdultCategoryFilter.INSTANCE.getAdultCategoryIds(new ArrayList<>(CATEGORIES)));
    }

    @Test
    public void nativeAndManagedPathsAgree() {
        // A subclass of ArrayList is not a plain list, so it takes the managed path
        ArrayList<Category> plain = new ArrayList<>(CATEGORIES);
        ArrayList<Category> custom = new ArrayList<Category>(CATEGORIES) { };
        assertTrue(NativeUtils.INSTANCE.isNativeLoaded());
        assertEquals(AdultCategoryFilter.INSTANCE.getAdultCategoryIds(plain),
                AdultCategoryFilter.INSTANCE.getAdultCategoryIds(custom));
    }
}
