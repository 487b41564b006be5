/*
 * Base for the sound list fragments that keeps the cells' player indicators in step with the
 * shared sound player: it redraws every cell whenever the player state changes and again on
 * resume. Automatic load-more is switched off in the constructor.
 */
package com.obvizo.v2.core.sounds.list.fragments;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;

public abstract class SoundBaseListFragment extends AbsAutomaticLoadMoreListFragment {

    public SoundBaseListFragment() {
        super();
        setAutomaticLoadMoreEnabled(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subscribe sound player status for update indicator view
        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe(SoundBaseListFragment.this, new Observer<PlayerState>() {
            @Override
            public void onChanged(PlayerState playerState) {
                getRecyclerAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Update indicator view
        getRecyclerAdapter().notifyDataSetChanged();
    }
}
