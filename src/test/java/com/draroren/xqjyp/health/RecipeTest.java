/*
 * Checks the weekly recipe screen: a view pager with one tab per weekday, each page a fragment
 * that loads that day's menu from the test server. `loaded` finds a page's fragment by the tag the
 * pager gives it and waits until the fragment's progress view is hidden, which marks the menu as
 * loaded. The screen is tested both from the home grid and as a recreated activity.
 */
package com.draroren.xqjyp.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.func.home.recipe.RecipeActivity;
import com.draroren.xqjyp.func.home.recipe.RecipeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** J37 the weekly recipe: one tab a weekday, each with that day's menu. */
public class RecipeTest extends HealthTestBase {

    @Test
    public void eachWeekdayTabShowsThatDaysMenu() throws Exception {
        RecipeActivity recipe = openCell("食谱");
        assertEquals("食谱", text(recipe, R.id.tv_title));
        List<View> tabs = find(recipe.findViewById(R.id.scroll_tab_view), TextView.class, null);
        assertEquals(7, tabs.size());
        assertEquals("星期一", ((TextView) tabs.get(0)).getText().toString());

        RecipeFragment monday = loaded(recipe, 0);
        assertEquals(3, monday.getAdapter().getItemCount());
        List<View> rows = rows(monday.getMRvList().getRecyclerView());
        // The meal category is drawn one character per line, so the text holds a newline.
        assertEquals("早\n餐", text(rows.get(0), R.id.tv_category));
        TextView meal = rows.get(0).findViewById(R.id.tv_category);
        // The measured text height plus padding must fit in the view, or the vertical meal name
        // would be clipped.
        assertTrue("the meal name is cut", meal.getLayout().getHeight() + meal.getTotalPaddingTop()
                + meal.getTotalPaddingBottom() <= meal.getHeight());
        assertEquals("小米粥、鸡蛋、花卷", text(rows.get(0), R.id.tv_foods));
        assertEquals("午点", text(rows.get(2), R.id.tv_category).replace("\n", ""));

        click(tabs.get(1));
        RecipeFragment tuesday = loaded(recipe, 1);
        assertEquals(2, tuesday.getAdapter().getItemCount());
        assertEquals("牛奶、蒸南瓜、包子", text(rows(tuesday.getMRvList().getRecyclerView()).get(0), R.id.tv_foods));

        click(tabs.get(6));
        // The seventh day has no menu, so its list is empty.
        assertEquals(0, loaded(recipe, 6).getAdapter().getItemCount());
    }

    @Test
    public void aRotatedRecipeKeepsEachPagesDay() {
        logInOneChild();
        ActivityController<RecipeActivity> recipe = Robolectric.buildActivity(RecipeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecipeActivity.class).putExtra("title", "食谱")).setup();
        loaded(recipe.get(), 1);
        // Recreating the activity rebuilds its fragments, and page 1 must still load Tuesday's two
        // meals, not another day's.
        recipe.recreate();
        assertEquals(2, loaded(recipe.get(), 1).getAdapter().getItemCount());
    }

    /** The page's fragment once its answer has arrived (its progress hidden). */
    private static RecipeFragment loaded(RecipeActivity recipe, int page) {
        // The tag `FragmentPagerAdapter` gives each page's fragment: pager view id, then page
        // position.
        String tag = "android:switcher:" + R.id.view_pager + ":" + page;
        await(() -> {
            RecipeFragment f = (RecipeFragment) recipe.getSupportFragmentManager().findFragmentByTag(tag);
            // The fragment's view may not exist yet, so it is checked before the progress view is
            // read.
            return f != null && f.getView() != null && f.getMRvList().getProgressView().getVisibility() != View.VISIBLE;
        });
        return (RecipeFragment) recipe.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
