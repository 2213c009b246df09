/*
 * Checks both ways a color state list is obtained. A plain color resource goes through
 * AppCompatResources. A framework selector is inflated by AppCompatColorStateListInflater and
 * compared with the framework's own result.
 */
package android.support.v7.content.res;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Colour state lists from colour resources and from selector XML. */
@RunWith(RobolectricTestRunner.class)
public class ColorStateListTest {

	final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void colourResourceGivesItsColorStateList() {
		// For a plain color, isColorInt skips XML parsing and the framework path answers, so the
		// list's default must equal that color.
		ColorStateList colors = AppCompatResources.getColorStateList(context, android.R.color.holo_red_dark);

		assertEquals(context.getColor(android.R.color.holo_red_dark), colors.getDefaultColor());
	}

	@Test
	public void selectorIsInflatedIntoItsColoursAndStates() throws Exception {
		Resources resources = context.getResources();
		int selector = android.R.color.primary_text_light;

		// Calls the inflater directly, so it is exercised even where getColorStateList would hand
		// off to the framework.
		ColorStateList inflated = AppCompatColorStateListInflater.createFromXml(resources, resources.getXml(selector), context.getTheme());

		ColorStateList framework = context.getColorStateList(selector);
		// An empty set, then negated ids, which stand for states that must be absent, as the
		// inflater stores a false state.
		int[][] states = {
			{},
			{ -android.R.attr.state_enabled },
			{ android.R.attr.state_enabled, -android.R.attr.state_window_focused },
			{ android.R.attr.state_enabled, android.R.attr.state_window_focused, android.R.attr.state_pressed },
		};
		for (int[] state : states) {
			// The two defaults differ on purpose: if a state matched no item, the framework would
			// give 0 and the inflated list 1, and the assertion would fail.
			assertEquals(framework.getColorForState(state, 0), inflated.getColorForState(state, 1));
		}
		assertEquals(framework.getDefaultColor(), inflated.getDefaultColor());
	}
}
