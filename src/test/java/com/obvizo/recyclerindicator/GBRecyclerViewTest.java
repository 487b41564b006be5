package com.obvizo.recyclerindicator;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.redux.companionapp.core.actions.list.adapters.ActionListAdapter;
import com.obvizo.redux.companionapp.core.actions.list.views.ActionListCell;
import com.obvizo.redux.companionapp.models.GlobalActionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GBRecyclerViewTest {

    private static GlobalActionEntity action(int i) {
        GlobalActionEntity entity = new GlobalActionEntity();
        entity.setMActionID("id" + i);
        entity.setMStoreID("Store" + i);
        entity.setMActionName("Action" + i);
        entity.setMPayload("payload " + i);
        entity.setMPayloadJSON("");
        return entity;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    @Test
    public void listShowsItsCellsAndFollowsAnUpdate() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GBRecyclerView recyclerView = new GBRecyclerView(activity);
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(1080, 4000));
        ActionListAdapter adapter = new ActionListAdapter(activity,
                new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(1).build(), "-1");
        recyclerView.setGBAdapter(adapter);

        List<GlobalActionEntity> actions = new ArrayList<>();
        for (int i = 0; i < 3; i++) actions.add(action(i));
        adapter.addListData(actions, true);
        layout(recyclerView);
        assertEquals(3, recyclerView.getChildCount());
        ActionListCell first = (ActionListCell) recyclerView.getChildAt(0);
        assertEquals("Action0", first.getActionTitleView().getText().toString());
        assertEquals("Store0", first.getStoreTitleView().getText().toString());

        actions.subList(1, 3).clear();
        actions.add(action(7));
        adapter.addListData(actions, true);
        layout(recyclerView);
        assertEquals(2, recyclerView.getChildCount());
        assertEquals("Action7", ((ActionListCell) recyclerView.getChildAt(1)).getActionTitleView().getText().toString());
    }
}
