package com.melrerex.gzmetro.module.SmartTravel.adapter;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.WalkPath;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.module.SmartTravel.model.MapPath;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LineSearchAdapterTest {

    private static int selectMark(String flag) {
        LineSearchAdapter adapter = new LineSearchAdapter(Collections.singletonList(new MapPath(new WalkPath())), i -> { }, flag);
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        LineSearchAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView.findViewById(R.id.iv_select).getVisibility();
    }

    /** A route list opened to navigate (from a saved trip) offers no route to pick for a new trip. */
    @Test
    public void navigationRowsHaveNoSelectMark() {
        assertEquals(View.GONE, selectMark("navigation"));
        assertEquals(View.VISIBLE, selectMark(null));
    }

    /** A bus route that came back without steps is listed with an empty step line. */
    @Test
    public void busRouteWithoutStepsHasAnEmptyStepLine() {
        assertEquals("", LineSearchAdapter.getBusPathStep(new BusPath()));
    }
}
