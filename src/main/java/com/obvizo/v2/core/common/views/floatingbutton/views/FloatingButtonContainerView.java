/*
 * Shows a main floating button that can expand into a vertical list of secondary buttons over a
 * background layer. initUI must be called first. It stores the main button parameters and creates
 * the adapter, which addSecondaryFloatingButton, getFloatingSecondaryEditor,
 * setOnMenuClickListener and onClick all use. Secondary buttons are staged in a
 * FloatingSecondaryEditor and only reach the list when cleanAndCommit is called. openMenu and
 * closeMenu swap the main icon, show or hide the list and background, and set the isMenuOpened
 * flag. The back-key handler reads that flag.
 */
package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.floatingbutton.indicators.FloatingSecondaryButtonIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;

import java.util.ArrayList;
import java.util.List;

public class FloatingButtonContainerView extends RelativeLayout implements View.OnClickListener {

    private FloatingButtonsRecyclerAdapter mRecyclerAdapter;
    private ViewGroup viewButtonsContainer;
    private GBRecyclerView recyclerView;
    private FloatingButtonView viewMainFloatingButton;
    private ViewGroup viewBackgroundLayout;
    private FloatingButtonView.FloatingButtonUIParameters mMainFloatButtonUIParameters;

    /**
     * Read by toggleMenuVisibility and by the back-key handler. Only openMenu and closeMenu set
     * it.
     */
    private boolean isMenuOpened = false;

    private OnClickListener onMainFloatingButtonListener;

    public FloatingButtonContainerView(Context context) {
        super(context);
        inflateLayout();
    }

    public FloatingButtonContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public FloatingButtonContainerView(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.floating_buttons_container, this, true);

        viewBackgroundLayout = (ViewGroup) findViewById(R.id.layout_floating_background);
        viewButtonsContainer = (ViewGroup) findViewById(R.id.layout_floating_buttons_container);
        recyclerView = (GBRecyclerView) findViewById(R.id.list_recyclerview);
        viewMainFloatingButton = (FloatingButtonView) findViewById(R.id.btn_main_floating_button);
    }

    /**
     * A main button with no committed secondary buttons never opens the menu.
     */
    private boolean isMenuExpandable() {
        return mRecyclerAdapter.getGBItemsCount() > 0;
    }

    /**
     * Each call starts a new editor, so chain further buttons on the result and finish with
     * cleanAndCommit. For example,
     * addSecondaryFloatingButton(a).addSecondaryFloatingButton(b).cleanAndCommit() shows a and b.
     */
    public FloatingSecondaryEditor addSecondaryFloatingButton(FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters pUIParams) {
        FloatingSecondaryEditor lFloatingSecondaryEditor = new FloatingSecondaryEditor(mRecyclerAdapter);
        return lFloatingSecondaryEditor.addSecondaryFloatingButton(pUIParams);
    }

    /**
     * Puts back the main icon from the stored parameters, so initUI must have set them. The
     * scrim's click listener is removed so it stops catching taps once hidden.
     */
    public void closeMenu() {
        viewMainFloatingButton.getViewImageIcon().setContentDescription(Languages.getAccessibilityFloatingOpenMenuButton());
        viewMainFloatingButton.getViewImageIcon().setImageDrawable(mMainFloatButtonUIParameters.mIcon);
        if (mMainFloatButtonUIParameters.shouldPaintIcon) {
            viewMainFloatingButton.getViewImageIcon().setColorFilter(mMainFloatButtonUIParameters.mIconColor);
        }

        recyclerView.hideRecyclerChildsWithAnim(R.anim.pop_out);
        recyclerView.setVisibility(View.INVISIBLE);
        viewBackgroundLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out));
        viewBackgroundLayout.setVisibility(View.INVISIBLE);
        viewBackgroundLayout.setOnClickListener(null);
        clearFocus();
        isMenuOpened = false;
    }

    /**
     * Runs before any input method gets the key, so back closes the open menu first. A first press
     * while the menu is open is tracked and consumed. The release closes the menu only if the view
     * still has focus, which openMenu requests. Repeated presses, and presses while the menu is
     * closed, go to the default handling.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && isMenuOpened) {
                    state.startTracking(event, this);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && state.isTracking(event)) {
                    if (hasFocus()) {
                        closeMenu();
                    }
                    return true;
                }
            }
        }

        return super.dispatchKeyEventPreIme(event);
    }

    public FloatingSecondaryEditor getFloatingSecondaryEditor() {
        return new FloatingSecondaryEditor(mRecyclerAdapter);
    }

    /**
     * The adapter is created on the first call only and reused after that. Every call then resets
     * its content and ends with closeMenu, so the view always starts collapsed with the main icon
     * showing.
     */
    public void initUI(String pDataId, int pPageBackgroundColor, FloatingButtonView.FloatingButtonUIParameters pMainFloatButtonUIParameters) {
        mMainFloatButtonUIParameters = pMainFloatButtonUIParameters;

        viewBackgroundLayout.setBackgroundColor(pPageBackgroundColor);
        viewMainFloatingButton.initUI(FloatingButtonView.FloatingButtonType.FLOATING_NORMAL_SIZE, pMainFloatButtonUIParameters);
        viewMainFloatingButton.setOnClickListener(this);
        if (mRecyclerAdapter == null) {
            // 1 = vertical orientation
            GBBaseAdapterConfigs configs = new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(1).build();
            mRecyclerAdapter = new FloatingButtonsRecyclerAdapter(getContext(), configs, pDataId);
            recyclerView.setGBAdapter(mRecyclerAdapter);
        }
        mRecyclerAdapter.resetContent();

        recyclerView.setVisibility(INVISIBLE);
        closeMenu();

    }

    /**
     * Uses a fixed default background color.
     */
    public void initUI(String pDataId, FloatingButtonView.FloatingButtonUIParameters pMainFloatButtonUIParameters) {
        initUI(pDataId, Color.parseColor("#B3000000"), pMainFloatButtonUIParameters);
    }

    /**
     * The external listener always runs first, and the menu toggles only when there are secondary
     * buttons.
     */
    @Override
    public void onClick(View v) {
        if (v == viewMainFloatingButton) {
            if (onMainFloatingButtonListener != null)
                onMainFloatingButtonListener.onClick(v);
            if (isMenuExpandable())
                toggleMenuVisibility();
        }
    }

    /**
     * Swaps in a cross icon and lets a tap on the background close the menu. Focus is requested so
     * the back-key handler's hasFocus check passes.
     */
    public void openMenu() {
        viewMainFloatingButton.getViewImageIcon().setContentDescription(Languages.getAccessibilityFloatingCloseMenuButton());
        viewMainFloatingButton.getViewImageIcon().setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.cross));
        if (mMainFloatButtonUIParameters.shouldPaintIcon) {
            viewMainFloatingButton.getViewImageIcon().setColorFilter(mMainFloatButtonUIParameters.mIconColor);
        }
        recyclerView.setVisibility(VISIBLE);
        viewBackgroundLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_faster));
        viewBackgroundLayout.setVisibility(VISIBLE);
        viewBackgroundLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        isMenuOpened = true;
        requestFocus();
        recyclerView.showRecyclerChildsWithAnim(R.anim.pop_in, true);
    }

    public void setOnMainFloatingButtonListener(OnClickListener onMainFloatingButtonListener) {
        this.onMainFloatingButtonListener = onMainFloatingButtonListener;
    }

    /**
     * Throws NullPointerException if called before initUI, because the adapter does not exist
     * until then.
     */
    public void setOnMenuClickListener(GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener pListener) {
        mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(pListener);
    }

    public void toggleMenuVisibility() {
        if (isMenuOpened) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    /**
     * Single-column linear adapter for the secondary buttons.
     */
    private class FloatingButtonsRecyclerAdapter extends GBBaseRecyclerAdapter {

        public FloatingButtonsRecyclerAdapter(Context pContext, GBBaseAdapterConfigs pConfig, String pDataId) {
            super(pContext, pConfig, pDataId);
        }

        @Override
        public GBRecyclerLayoutManagerType getLayoutManagerType() {
            return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
        }

        @Override
        public int getGBColumnsCount() {
            return 1;
        }

        /**
         * The raw list is copied into an indicator list without type checks, so every element is
         * expected to be a GBRecyclerViewIndicator.
         */
        @Override
        public void addListData(List pNewData, boolean pResetList) {
            addGBListIndicators(new ArrayList<GBRecyclerViewIndicator>(pNewData), pResetList);
        }
    }

    /**
     * Collects secondary button indicators locally until cleanAndCommit replaces the adapter's
     * list with them.
     */
    public class FloatingSecondaryEditor {
        private FloatingButtonsRecyclerAdapter adapter;
        private List listItems = new ArrayList();

        protected FloatingSecondaryEditor(FloatingButtonsRecyclerAdapter pAdapter) {
            adapter = pAdapter;
        }

        public FloatingSecondaryEditor addSecondaryFloatingButton(FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters pUIParams) {
            listItems.add(new FloatingSecondaryButtonIndicator(pUIParams));
            return this;
        }

        /**
         * Passes a copy and resets the list, so earlier buttons are replaced and not appended.
         * Clearing the buffer afterwards lets the same editor build a new set.
         */
        public void cleanAndCommit() {
            adapter.addListData(new ArrayList(listItems), true); // clean
            listItems.clear();
        }
    }
}
