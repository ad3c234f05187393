/*
 * Drives the scenery screens from start to finish. The launcher opens the category screen, a
 * category opens the picture grid, and a grid cell opens one picture; each screen is started from
 * the intent the screen before it fired. colour reads the top-left pixel of a shown picture, so
 * the checks compare pictures by colour. A second case checks that a category with no pictures
 * shows the no-data view and an empty grid.
 */
package com.dk.mp.apps.scenery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dk.mp.AppTest;
import com.dk.mp.apps.scenery.entity.SceneryEntity;
import com.dk.mp.framework.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SceneryTest extends AppTest {

	/** The colour of the picture an item shows, 0 while it has none. */
	static int colour(View item) {
		Drawable d = ((ImageView) item.findViewById(R.id.scenery_image)).getDrawable();
		// Returns 0 while the ImageView has no drawable yet, so a waitFor on a colour keeps
		// failing until a picture is set; a drawable that is not a BitmapDrawable would throw
		// ClassCastException.
		return d == null ? 0 : ((BitmapDrawable) d).getBitmap().getPixel(0, 0);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the app named 校园风光 and returns the row container inside the ScrollView. The wait is
	 * needed because the rows arrive as the ScrollView's single child only after loading, and
	 * getChildAt(0) is null before that.
	 */
	static LinearLayout categories(Activity home) throws Exception {
		SceneryMainActivity main = (SceneryMainActivity) openApp(home, "校园风光");
		ScrollView scroll = (ScrollView) main.findViewById(R.id.sceneryScrollView);
		waitFor(() -> scroll.getChildCount() == 1);
		return (LinearLayout) scroll.getChildAt(0);
	}

	@Test
	public void fromTheHomeGridDownToOnePicture() throws Exception {
		login("student1", "123456");
		LinearLayout types = categories(startLauncher());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < types.getChildCount(); i++) {
			names.add(((TextView) types.getChildAt(i).findViewById(R.id.scenery_name)).getText().toString());
		}
		// The names come in row order, so index 1 below is 四季美景 and index 2 is 校园活动.
		assertEquals(List.of("校园建筑", "四季美景", "校园活动"), names);
		waitFor(() -> colour(types.getChildAt(0)) == Color.rgb(200, 60, 60));

		types.getChildAt(1).performClick();
		// The category row's context is the category activity, which fired the intent that starts
		// the list screen.
		SceneryListActivity list = (SceneryListActivity) startNext(from((Activity) types.getContext()));
		assertEquals("四季美景", text(list, R.id.title));
		GridView grid = (GridView) list.findViewById(R.id.scenerygridview);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("秋日银杏", ((SceneryEntity) grid.getAdapter().getItem(1)).getName());
		// getView with a null convertView builds a fresh cell for position 1, which loads its own
		// picture; that is why its colour is waited for.
		View cell = grid.getAdapter().getView(1, null, grid);
		waitFor(() -> colour(cell) == Color.rgb(230, 120, 20));

		// The detail title is expected as position plus one over the count: 1 + 1 over 2 gives
		// 2/2.
		grid.performItemClick(null, 1, 1);
		SceneryDetailsActivity detail = (SceneryDetailsActivity) startNext(from(list));
		assertEquals("2/2", text(detail, R.id.title));
		assertEquals("秋日银杏", text(detail, R.id.scenery_name));
		// The decor view covers the whole window, so colour finds the scenery_image view on the
		// detail screen as well.
		waitFor(() -> colour(detail.getWindow().getDecorView()) == Color.rgb(230, 120, 20));
	}

	@Test
	public void aCategoryWithNoPicturesShowsTheNoDataView() throws Exception {
		login("teacher1", "123456");
		LinearLayout types = categories(startLauncher());
		// Index 2 is 校园活动, the category whose list must come out empty.
		types.getChildAt(2).performClick();
		SceneryListActivity list = (SceneryListActivity) startNext(from((Activity) types.getContext()));
		assertEquals("校园活动", text(list, R.id.title));
		View zwsj = list.findViewById(R.id.zwsj);
		// The no-data view becomes visible only after the empty answer arrives, so its visibility
		// is waited for before its text is read.
		waitFor(() -> zwsj.getVisibility() == View.VISIBLE);
		assertEquals(list.getString(R.string.nodata), text(list, R.id.zwsj_text));
		assertEquals(0, ((GridView) list.findViewById(R.id.scenerygridview)).getAdapter().getCount());
	}
}
