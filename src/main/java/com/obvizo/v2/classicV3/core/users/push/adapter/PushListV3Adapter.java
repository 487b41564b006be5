/*
 * Wraps each GBPush from incoming data in a PushListV3Indicator and hands the wrapped list to the
 * base recycler adapter, which shows it as a single-column linear list.
 */
package com.obvizo.v2.classicV3.core.users.push.adapter;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.classicV3.core.users.push.indicator.PushListV3Indicator;
import com.obvizo.v2.core.data.models.GBPush;

import java.util.ArrayList;
import java.util.List;

public final class PushListV3Adapter extends GBBaseRecyclerAdapter {

    public PushListV3Adapter(Context context, GBBaseAdapterConfigs configs, String section) {
        super(context, configs, section);
    }

    @Override
    public void addListData(List list, boolean refreshCell) {
        final ArrayList<PushListV3Indicator> pushIndicators = new ArrayList<>();
        if (list != null) {
            for (GBPush push : (List<GBPush>) list) {
                pushIndicators.add(new PushListV3Indicator(push));
            }
        }
        addGBListIndicators(pushIndicators, refreshCell);
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

}
